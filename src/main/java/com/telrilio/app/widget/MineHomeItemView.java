/*
 * A menu-row widget with an icon, a name label and a divider line, set up from the MineHomeItem
 * styleable. Both constructors inflate the layout and find the three children. The XML constructor
 * then walks the attributes that are present and sets the name, icon, divider visibility and name
 * color. The public methods read or replace the name and show or hide the divider at run time.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;

public class MineHomeItemView extends LinearLayout {

    private ImageView tvMineHomeItemImage;
    private TextView tvMineHomeItemName;
    private ImageView tvMineHomeItemLine;
    /**
     * Fallback for the name color, used only when the color attribute is present but cannot be
     * resolved.
     */
    private int defaultColor = 0x505050;

    public MineHomeItemView(Context context) {
        super(context);
        initView(context);
    }

    public MineHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Index 0 is the name, 1 the icon, 2 whether the divider shows, and 3 the name color.
        // Attributes missing from the XML are skipped, so the layout's defaults stay.
        TypedArray attrs_mine_home_item  = context.obtainStyledAttributes(attrs, R.styleable.MineHomeItem);
        int count = attrs_mine_home_item.getIndexCount();
        for(int i=0;i<count;i++) {
            int index = attrs_mine_home_item.getIndex(i);
            switch (index) {
                case 0:
                    tvMineHomeItemName.setText(attrs_mine_home_item.getString(index));
                    break;
                case 1:
                    // The icon attribute must point to a bitmap image, because the drawable is
                    // cast to BitmapDrawable before its bitmap is taken.
                    BitmapDrawable drawable = (BitmapDrawable) attrs_mine_home_item.getDrawable(index);
                    tvMineHomeItemImage.setImageBitmap(drawable.getBitmap());
                    break;
                case 2:
                    boolean isVisible = attrs_mine_home_item.getBoolean(index, false);
                    // GONE removes the divider from the layout, so the row gets shorter by its
                    // height.
                    tvMineHomeItemLine.setVisibility(isVisible?VISIBLE:GONE);
                    break;
                case 3:
                    tvMineHomeItemName.setTextColor(attrs_mine_home_item.getColor(index, defaultColor));
                    break;

            }
        }
        attrs_mine_home_item.recycle();
    }

    private void assignViews() {
        tvMineHomeItemImage = (ImageView) findViewById(R.id.iv_mine_home_item_image);
        tvMineHomeItemName = (TextView) findViewById(R.id.tv_mine_home_item_name);
        tvMineHomeItemLine = (ImageView) findViewById(R.id.iv_mine_home_item_line);
    }


    private void initView(Context context){
        View.inflate(context, R.layout.mine_home_item_entity, this);
        assignViews();
    }

    /**
     * Trimmed, so names that differ only by surrounding spaces compare as equal.
     */
    public String getItemName() {
        return tvMineHomeItemName.getText().toString().trim();
    }

    /**
     * Lets a list hide the divider on its last row, for example, after inflation.
     */
    public void setLineVisible(boolean isVisible){
        tvMineHomeItemLine.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setItemName(String name){
        tvMineHomeItemName.setText(name);
    }
}

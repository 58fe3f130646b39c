/*
 * A relative-layout row with an icon, a name, a divider and an optional value text. It reuses the
 * MineHomeItem attribute set but inflates the org_home_item layout. Both constructors inflate and
 * find the children. The XML constructor then applies the name, icon and divider visibility. At
 * run time, callers read or replace the name, toggle the divider and reveal the value text through
 * setItemValue.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilio.app.R;

public class OrgHomeItemView extends RelativeLayout {

    private ImageView tvMineHomeItemImage;
    private TextView tvMineHomeItemName;
    private TextView tvMineHomeItemValue;
    /**
     * A plain View, so the layout can draw the divider with any view type.
     */
    private View tvMineHomeItemLine;

    private void assignViews() {
        tvMineHomeItemImage = (ImageView) findViewById(R.id.iv_mine_home_item_image);
        tvMineHomeItemName = (TextView) findViewById(R.id.tv_mine_home_item_name);
        tvMineHomeItemLine = findViewById(R.id.iv_mine_home_item_line);

        // Starts with whatever visibility the layout gives it; setItemValue is what makes it
        // visible.
        tvMineHomeItemValue = (TextView) findViewById(R.id.tv_mine_home_item_value);
    }
    public OrgHomeItemView(Context context) {
        super(context);
        initView(context);
    }
    public OrgHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Shares the MineHomeItem styleable with MineHomeItemView. Only indexes 0 to 2 (name,
        // icon, divider) are handled, so a name color at index 3 is ignored here.
        TypedArray attrs_mine_home_item  = context.obtainStyledAttributes(attrs, R.styleable.MineHomeItem);
        int count = attrs_mine_home_item.getIndexCount();
        for(int i=0;i<count;i++) {
            int index = attrs_mine_home_item.getIndex(i);
            switch (index) {
                case 0:
                    tvMineHomeItemName.setText(attrs_mine_home_item.getString(index));
                    break;
                case 1:
                    // The icon must be a bitmap resource, because of the cast to BitmapDrawable.
                    BitmapDrawable drawable = (BitmapDrawable) attrs_mine_home_item.getDrawable(index);
                    tvMineHomeItemImage.setImageBitmap(drawable.getBitmap());
                    break;
                case 2:
                    boolean isVisible = attrs_mine_home_item.getBoolean(index, false);
                    tvMineHomeItemLine.setVisibility(isVisible?VISIBLE:GONE);
                    break;


            }
        }
        attrs_mine_home_item.recycle();
    }

    private void initView(Context context){
        View.inflate(context, R.layout.org_home_item, this);
        assignViews();
    }

    public String getItemName() {
        // Trimmed text, so any leading or trailing spaces in the label are dropped from the
        // result.
        return tvMineHomeItemName.getText().toString().trim();
    }

    public void setLineVisible(boolean isVisible){
        tvMineHomeItemLine.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setItemName(String name){
        tvMineHomeItemName.setText(name);
    }

    /**
     * The value becomes visible on the first call and stays visible, because this class has no
     * method that hides it again.
     */
    public void setItemValue(String value){
        tvMineHomeItemValue.setVisibility(VISIBLE);
        tvMineHomeItemValue.setText(value);


    }
}

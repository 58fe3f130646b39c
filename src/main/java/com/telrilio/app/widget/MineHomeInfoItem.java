/*
 * A relative-layout info tile with a data value, a title and a news indicator. Both constructors
 * inflate the layout into this view and find the three children. The XML constructor then applies
 * any attributes that are set, and setData and setVisible change the value and the indicator at
 * run time.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilio.app.R;

public class MineHomeInfoItem extends RelativeLayout {

    private TextView tvMineHomeItemData;
    private TextView tvMineHomeItemDataTitle;
    /**
     * Held as a plain View, so the layout can use any view type for the indicator.
     */
    private View tvMineAHomeItemDataNews;

    private void assignViews() {
        tvMineHomeItemData = (TextView) findViewById(R.id.tv_mine_home_item_data);
        tvMineHomeItemDataTitle = (TextView) findViewById(R.id.tv_mine_home_item_data_title);
        tvMineAHomeItemDataNews = findViewById(R.id.tv_mine_home_item_data_news);
    }

    public MineHomeInfoItem(Context context) {
        super(context);
        initView(context);
    }

    public MineHomeInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Only attributes written in the XML appear in the index list. Index 0 sets the data text,
        // 1 the title, and 2 the indicator visibility. If the attribute is left out, the indicator
        // keeps the visibility given in the layout.
        TypedArray attr  = context.obtainStyledAttributes(attrs, R.styleable.MineHomeInfoItem);
        int count  = attr.getIndexCount();
        for(int i=0;i<count;i++) {
            int index = attr.getIndex(i);
            switch (index){
                case 0:
                    tvMineHomeItemData.setText(attr.getString(index));
                    break;
                case 1:
                    tvMineHomeItemDataTitle.setText(attr.getString(index));
                    break;
                case 2:
                    boolean isVisible = attr.getBoolean(index, false);
                    // GONE, not INVISIBLE, so a hidden indicator also gives up its space in the
                    // layout.
                    tvMineAHomeItemDataNews.setVisibility(isVisible ? VISIBLE: GONE);
                    break;
            }
        }
        attr.recycle();
    }

    private void initView(Context context){
        View.inflate(context, R.layout.mine_home_info_item, this);
        assignViews();
    }

    public void setData(String data){
        tvMineHomeItemData.setText(data);
    }

    /**
     * The runtime version of the XML indicator flag: true shows it, false removes it from the
     * layout.
     */
    public void setVisible(boolean isVisible){
        tvMineAHomeItemDataNews.setVisibility(isVisible?VISIBLE:GONE);
    }
}

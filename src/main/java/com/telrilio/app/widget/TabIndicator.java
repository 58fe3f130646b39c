/*
 * Tab item that inflates tab_indicator_item into itself and exposes two setters: the radio button
 * shows the tab name and the text view shows a count string. The attribute-set constructor also
 * reads the ChangeColorIconView styleable attributes from XML.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilio.app.R;

public class TabIndicator extends RelativeLayout {
    private RadioButton ccivItem;
    private TextView textView;

    public TabIndicator(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.tab_indicator_item, this);
        ccivItem = (RadioButton) findViewById(R.id.rb_main_activity_item);
        textView = (TextView) findViewById(R.id.tv_tab_indicator_item_prompt);
    }

    public void setCount(String count) {
        // The count is shown exactly as passed, so formatting such as limits or empty values is up
        // to the caller.
        textView.setText(count);
    }

    public void setTabName(String name) {
        ccivItem.setText(name);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The TypedArray must be recycled after reading, which happens after the loop.
        TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.ChangeColorIconView);

        int count = attr.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = attr.getIndex(i);
            switch (index) {
                case 1:
                    BitmapDrawable drawable = (BitmapDrawable) attr.getDrawable(index);
                    break;
            }
        }
        attr.recycle();
    }
}

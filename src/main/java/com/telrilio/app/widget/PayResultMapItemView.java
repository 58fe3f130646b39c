/*
 * A two-column key/value row for a payment result screen. Both constructors inflate the
 * pay_result_map layout and find the key and value text views. The XML constructor then fills them
 * from the PayResultMapItemView styleable. The setters and getters let code fill in or read back
 * each side at run time as plain strings.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;

public class PayResultMapItemView extends LinearLayout {
    private TextView tvPayResultMapItemKey;
    private TextView tvPayResultMapItemValue;
    private int iTextBold = 0x2;
    private void assignViews() {
        tvPayResultMapItemKey = (TextView) findViewById(R.id.tv_pay_result_map_item_key);
        tvPayResultMapItemValue = (TextView) findViewById(R.id.tv_pay_result_map_item_value);
    }
    public PayResultMapItemView(Context context) {
        super(context);
        initView(context);
    }

    public PayResultMapItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Index 0 fills the value and index 1 fills the key. Attributes left out of the XML are
        // skipped, so those texts keep the layout's defaults.
        TypedArray attrs_pay_result_map_item  = context.obtainStyledAttributes(attrs, R.styleable.PayResultMapItemView);
        int count = attrs_pay_result_map_item.getIndexCount();
        for(int i=0;i<count;i++){
            int index = attrs_pay_result_map_item.getIndex(i);
            switch (index) {
                case 0:
                    tvPayResultMapItemValue.setText(attrs_pay_result_map_item.getString(index));
                    break;
                case 1:
                    tvPayResultMapItemKey.setText(attrs_pay_result_map_item.getString(index));
                    break;
            }
        }
        attrs_pay_result_map_item.recycle();
    }

    private void initView(Context context){
        View.inflate(context, R.layout.pay_result_map, this);
        assignViews();
    }

    /**
     * Replaces whatever the XML set for the key.
     */
    public void setKey(String key) {
        tvPayResultMapItemKey.setText(key);
    }

    public void setValue(String value)  {
        tvPayResultMapItemValue.setText(value);
    }

    /**
     * Returns the shown text as a String, so an empty label gives an empty string.
     */
    public String getKey(){
      return  tvPayResultMapItemKey.getText().toString();
    }

    /**
     * Reads the value back from the view itself, so the result reflects the last setValue call or
     * the XML attribute, whichever came last.
     */
    public String getValue(){
        return  tvPayResultMapItemValue.getText().toString();
    }
}

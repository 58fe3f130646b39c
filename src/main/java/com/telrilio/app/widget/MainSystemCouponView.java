/*
 * A counter widget with plus and minus buttons whose value is saved in shared preferences, under
 * the key read from the string resource ivMainSystemNum. initView inflates the layout, finds the
 * child views, routes clicks to onClick and restores the saved value, which defaults to 0. onClick
 * reads the shown number, steps it by one and clamps it to 0..15, then passes it to setNum. setNum
 * writes the value to the screen and to the preference. The XML constructor then applies styled
 * attributes to the label text.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

public class MainSystemCouponView extends LinearLayout implements View.OnClickListener{

    private TextView tvMainSystemCount;
    private ImageView ivMainSystemAdd;
    private ImageView ivMainSystemLine;
    private ImageView ivMainSystemMinus;
    private String number;
    private TextView ivMainSystemNum;
    private int defaultColor = 0x505050;
    private Context mContext;

    public MainSystemCouponView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public MainSystemCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
        // Attributes are read after initView, so tvMainSystemCount already exists. getIndex gives
        // the position in the styleable array: 0 sets the label color, 1 sets its text and 2 sets
        // its size.
        TypedArray attr  = context.obtainStyledAttributes(attrs, R.styleable.MainSystemCouponView);
        int count= attr.getIndexCount();
        for(int i =0;i<count;i++){
            int index = attr.getIndex(i);
            switch (index){
               case 0:
                   tvMainSystemCount.setTextColor(attr.getColor(index, defaultColor));
                   break;
               case 1:
                   tvMainSystemCount.setText(attr.getText(index));
                   break;
               case 2:
                   // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                   // scaled again; 15 px is used only if the value cannot be resolved.
                   tvMainSystemCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, attr.getDimension(index, 15));
            }
        }
        attr.recycle();
    }

    private void assignViews() {
        tvMainSystemCount = (TextView) findViewById(R.id.tv_main_system_count);
        ivMainSystemAdd = (ImageView) findViewById(R.id.iv_main_system_add);
        ivMainSystemNum = (TextView) findViewById(R.id.iv_main_system_num);
        ivMainSystemMinus = (ImageView) findViewById(R.id.iv_main_system_minus);
        ivMainSystemLine = (ImageView) findViewById(R.id.iv_main_system_line);
    }


    private void initView(Context context){
        View.inflate(context, R.layout.main_system_coupon, this);
        assignViews();
        ivMainSystemAdd.setOnClickListener(this);
        // A click on the number itself reaches onClick but matches no case, so the value stays the
        // same.
        ivMainSystemNum.setOnClickListener(this);
        ivMainSystemMinus.setOnClickListener(this);

        // Each instance starts from the last saved value, so every counter in the app that uses
        // this key shows the same number.
        ivMainSystemNum.setText(String.valueOf(SharedPreferenceUtils.getInt(mContext, UIUtils.getString(R.string.ivMainSystemNum), 0)));
    }

    @Override
    public void onClick(View v) {
        number = ivMainSystemNum.getText().toString();
        // Integer.parseInt needs digits, so empty text is read as 0 before the arithmetic.
        if (number == null || "".equals(number)) {
            number = "0";
        }
        switch (v.getId()) {
            case R.id.iv_main_system_add:
                int add = Integer.parseInt(number) + 1;
                // Upper bound, for example 15 + 1 = 16 is stored as 15.
                if(add>15){
                    add = 15;
                }
                setNum(add);
                break;
            case R.id.iv_main_system_minus:
                int min = Integer.parseInt(number) - 1;
                // Lower bound, for example 0 − 1 = −1 is stored as 0.
                if(min<0){
                    min = 0;
                }
                setNum(min);
                break;
        }
    }

    /**
     * Does not clamp, so only onClick keeps the 0..15 range. It persists the value right away, so
     * it survives the view being recreated.
     */
    public void setNum(int num) {
        this.ivMainSystemNum.setText(String.valueOf(num));
        SharedPreferenceUtils.putInt(mContext, UIUtils.getString(R.string.ivMainSystemNum), num);
    }
}

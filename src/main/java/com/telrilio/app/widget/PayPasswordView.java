/*
 * A six-digit payment password panel that reports user actions through OnClickCallBack. An
 * EditText holds the typed text. A TextWatcher copies it into passwordText and shows one dot image
 * per character typed. When the OK row (rl_welcome_root) is GONE, the watcher commits
 * automatically at six characters. Otherwise the OK button commits. setOkVisable switches between
 * the OK row and the forgot-password link, and so also chooses between manual and automatic
 * commit. With no listener set, clicks and the automatic commit do nothing.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PayPasswordView extends LinearLayout implements View.OnClickListener{

    private final String TAG= "PayPasswordView";
    private View tvPayPasswordInputClose;
    private TextView tvPayPasswordInputOk;
    private TextView tvPayPasswordInputPrompt;
    private EditText password;
    private TextView tvPayPasswordInputLoseP;
    private ImageView ivPayPasswordInput1;
    private ImageView ivPayPasswordInput2;
    private ImageView ivPayPasswordInput3;
    private ImageView ivPayPasswordInput4;
    private ImageView ivPayPasswordInput5;
    private ImageView ivPayPasswordInput6;
    /**
     * The text as of the last change. It is null until the first edit, so an early commit can pass
     * null.
     */
    private String passwordText;
    /**
     * Filled in order from dot 1 to dot 6, so list index i stands for the (i+1)th character.
     */
    private List<ImageView> listIV = new ArrayList<ImageView>();
    private OnClickCallBack listener;
    private TextView tvPayPasswordTitle;

    public PayPasswordView(Context context) {
        super(context);
        initView(context);
    }

    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void assignViews() {
        tvPayPasswordInputClose = findViewById(R.id.tv_pay_password_input_close);
        password = (EditText) findViewById(R.id.et_feed_back_content);
        tvPayPasswordTitle = (TextView) findViewById(R.id.tv_pay_password_title);

        tvPayPasswordInputLoseP = (TextView) findViewById(R.id.tv_pay_password_input_loseP);
        tvPayPasswordInputPrompt = (TextView) findViewById(R.id.tv_pay_password_input_prompt);

        ivPayPasswordInput1 = (ImageView) findViewById(R.id.iv_pay_password_input_1);
        ivPayPasswordInput2 = (ImageView) findViewById(R.id.iv_pay_password_input_2);
        ivPayPasswordInput3 = (ImageView) findViewById(R.id.iv_pay_password_input_3);
        ivPayPasswordInput4 = (ImageView) findViewById(R.id.iv_pay_password_input_4);
        ivPayPasswordInput5 = (ImageView) findViewById(R.id.iv_pay_password_input_5);
        ivPayPasswordInput6 = (ImageView) findViewById(R.id.iv_pay_password_input_6);

        tvPayPasswordInputOk = (TextView) findViewById(R.id.tv_pay_password_input_ok);


        // This order decides which dots light up first; the watcher relies on it.
        listIV.add(ivPayPasswordInput1);
        listIV.add(ivPayPasswordInput2);
        listIV.add(ivPayPasswordInput3);
        listIV.add(ivPayPasswordInput4);
        listIV.add(ivPayPasswordInput5);
        listIV.add(ivPayPasswordInput6);
    }


    private void initView(Context context){
        View.inflate(context, R.layout.pay_password_input, this);
        assignViews();
        tvPayPasswordInputClose.setOnClickListener(this);
        tvPayPasswordInputOk.setOnClickListener(this);
        tvPayPasswordInputLoseP.setOnClickListener(this);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 按输入长度显示密码圆点，输满6位且无确定按钮时自动提交
                LogUtils.d(TAG, String.valueOf(password.getText().length()));
                passwordText = password.getText().toString();
                int textLength = password.getText().length();
                // A dot shows only when its index is below the text length. Example: length 3
                // shows indexes 0 to 2 and hides 3 to 5; any length from 6 up shows all six.
                for(int i = 0; i<listIV.size();i++){
                    if(i>(textLength-1)){
                        listIV.get(i).setVisibility(INVISIBLE);
                    }else{
                        listIV.get(i).setVisibility(VISIBLE);
                    }
                }
                // Fires only when the length is exactly 6, so a seventh character does not commit
                // again. The OK row is looked up on each edit, so a later setOkVisable call takes
                // effect right away.
                if(textLength == 6 &&  findViewById(R.id.rl_welcome_root).getVisibility()==GONE) {
                    if(listener!=null)
                    listener.commit(getPasswordText());
                }

            }
        });
    }

    /**
     * Holds one listener; each call replaces the previous one.
     */
    public void setOnClickCallBack(OnClickCallBack listener){
        this.listener = listener;
    }

    public String getPasswordText() {
        return passwordText;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps on close, forgot-password and OK are ignored.
        if(listener==null) return;
        switch (v.getId()){
            case R.id.tv_pay_password_input_close:
                listener.close();
                break;
            case R.id.tv_pay_password_input_loseP:
                listener.forgetPwd();
                break;
            // Commits whatever text is there, of any length, with no check for six digits.
            case R.id.tv_pay_password_input_ok:
                listener.commit(getPasswordText());
                break;
        }
    }

    public void setTitle(String title) {
        this.tvPayPasswordTitle.setText(title);
    }

    public void setContent(String money){
        // The amount is joined into the HTML markup, so it shows in orange after the currency
        // sign.
        tvPayPasswordInputPrompt.setText(Html.fromHtml("实付金额：<font color=\"#fea105\">￥ "+ money +"</font>"));
    }

    /**
     * The two views switch together: a visible OK row hides the forgot-password link and turns off
     * the automatic commit, and a hidden OK row does the opposite.
     */
    public void setOkVisable(boolean isVisable){
        findViewById(R.id.rl_welcome_root).setVisibility(isVisable?VISIBLE:GONE);
        tvPayPasswordInputLoseP.setVisibility(isVisable?GONE:VISIBLE);

    }

    /**
     * Setting null clears the field, which runs the watcher, so all dots hide and passwordText
     * becomes an empty string.
     */
    public void cleanPassword(){
        password.setText(null);
    }

    /**
     * Carries the three user actions out of the panel: close, forgot password, and commit with the
     * entered text.
     */
    public interface OnClickCallBack{
        public void  close();
        public void  forgetPwd();
        public void commit(String psw);
    }
}

/*
 * Lets the member set a six-character payment password through one text field drawn as six dot
 * images. Each edit refreshes passwordText, shows one image per entered character and enables
 * submit only at exactly six characters; tapping the dot row opens the soft keyboard. Submitting
 * sends the member id and the password, passed through CommonUtil.string2MD5, via
 * SetPayPasswordProtocol. The inner callback reports problems by toast, or on the success code
 * records a per-member flag, shows a confirmation dialog and reopens the account settings page.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.SetPayPasswordProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：设置支付密码
 */
public class SetPayPasswordFragment extends SuperAccountFragment implements View.OnClickListener {

    private ImageView ivPayPasswordInput1;
    private ImageView ivPayPasswordInput2;
    private ImageView ivPayPasswordInput3;
    private ImageView ivPayPasswordInput4;
    private ImageView ivPayPasswordInput5;
    private ImageView ivPayPasswordInput6;
    private LinearLayout layoutPasswordGroup;
    private EditText etFraSetPayPassword;
    private Button btnFraSetPayPasswordSubmit;
    /**
     * Dot images in on-screen order; index i stands for the (i+1)-th typed character, which
     * afterTextChanged relies on.
     */
    private List<ImageView> listIV = new ArrayList<>();
    private SetPayPasswordHttpCallBack callBack = new SetPayPasswordHttpCallBack();

    /**
     * Latest text of the password field, refreshed on every edit and read when submit is clicked;
     * it stays null until the first edit.
     */
    private String passwordText;

    private void assignViews(View containView) {
        layoutPasswordGroup = (LinearLayout) containView.findViewById(R.id.layout_password_group);
        etFraSetPayPassword = (EditText) containView.findViewById(R.id.et_fra_set_pay_password);
        // Focus goes to the field so typed characters land there without a tap first.
        etFraSetPayPassword.requestFocus();
        ivPayPasswordInput1 = (ImageView) containView.findViewById(R.id.iv_pay_password_input_1);
        ivPayPasswordInput2 = (ImageView) containView.findViewById(R.id.iv_pay_password_input_2);
        ivPayPasswordInput3 = (ImageView) containView.findViewById(R.id.iv_pay_password_input_3);
        ivPayPasswordInput4 = (ImageView) containView.findViewById(R.id.iv_pay_password_input_4);
        ivPayPasswordInput5 = (ImageView) containView.findViewById(R.id.iv_pay_password_input_5);
        ivPayPasswordInput6 = (ImageView) containView.findViewById(R.id.iv_pay_password_input_6);
        btnFraSetPayPasswordSubmit = (Button) containView.findViewById(R.id.btn_fra_set_pay_password_submit);

        // Cleared first so a second inflate leaves no images from an old view in the list, which
        // keeps the index-to-character match.
        listIV.clear();
        listIV.add(ivPayPasswordInput1);
        listIV.add(ivPayPasswordInput2);
        listIV.add(ivPayPasswordInput3);
        listIV.add(ivPayPasswordInput4);
        listIV.add(ivPayPasswordInput5);
        listIV.add(ivPayPasswordInput6);
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.set_pay_password, null);
        assignViews(view);
        setBarTitle("设置支付密码");
        btnFraSetPayPasswordSubmit.setOnClickListener(this);
        layoutPasswordGroup.setOnClickListener(this);

        etFraSetPayPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordText = etFraSetPayPassword.getText().toString();
                int length = etFraSetPayPassword.getText().length();
                // Example: with 3 characters, length - 1 is 2, so images 0 to 2 are shown and 3 to
                // 5 are hidden; with an empty field every image is hidden.
                for (int i = 0; i < listIV.size(); i++) {
                    if (i > length - 1) {
                        listIV.get(i).setVisibility(View.INVISIBLE);
                    } else {
                        listIV.get(i).setVisibility(View.VISIBLE);
                    }
                }
                // Submit is enabled only at exactly six characters; any other length disables it.
                if (passwordText.length() == 6)
                    btnFraSetPayPasswordSubmit.setEnabled(true);
                else
                    btnFraSetPayPasswordSubmit.setEnabled(false);


            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_password_group) {
            // A tap on the dot row brings up the soft keyboard so the user can keep typing into
            // the field.
            CommonUtil.showSoftInput(mContext);
        } else if (v.getId() == R.id.btn_fra_set_pay_password_submit) {
            SetPayPasswordProtocol protocol = new SetPayPasswordProtocol();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("memberId", AccountFactory.getIShowAccount().getMemberId());
            // The password is sent through CommonUtil.string2MD5, not as typed.
            paramMap.put("payPwd", CommonUtil.string2MD5(passwordText));
            protocol.setParam(paramMap);
            protocol.getDataFromNet(callBack);
        }
    }

    class SetPayPasswordHttpCallBack implements BaseProtocol.HttpListener<SimpleDataBean> {

        @Override
        public void onFailure(Exception e) {
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }

        @Override
        public void onSuccess(SimpleDataBean databean) {
            if (databean != null) {
                // Only the success code counts; any other code shows the server's message as a
                // toast.
                if (databean.code.equals(UIUtils.getString(R.string.SuccessCode))) {
                    String memberId = AccountFactory.getIShowAccount().getMemberId();
                    // The key includes the member id, so the flag is kept per account on this
                    // device.
                    SharedPreferenceUtils.putString(mContext, "setPayPassword"+ memberId, UIUtils.getString(R.string.setPayPassword));
                    // mContext must be a DetailActivity here; the cast throws otherwise.
                    CommonUtil.closeKeyboard((DetailActivity) mContext);
                    DialogManager.showOKDialog(mContext, "确定", "提示", "设置成功!", new DialogManager.OnYesNoClickListener() {
                        @Override
                        public void onYesClick(View view) {
                            ((DetailActivity)mContext).finish();
                            // After the current activity is finished, a new DetailActivity is
                            // opened on the account settings fragment, selected by the
                            // CurrentFragmentParams argument.
                            Bundle bundle = new Bundle();
                            bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.AccountSet));
                            CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
                        }
                    });
                } else {
                    CommonUtil.showToast(databean.message);
                }
            } else {
                // A null reply is reported as a busy system rather than as a network error.
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            }
        }

        @Override
        public void onLoadingCache(SimpleDataBean cache) {

        }
    }
}

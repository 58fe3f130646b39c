/*
 * Second step of resetting the payment password. An EditText receives the new password while six
 * ImageView slots show how many characters have been typed. afterTextChanged makes the first n
 * slots visible for n characters and enables submit whenever the text is non-empty. Clicking the
 * slot group raises the soft keyboard. Submit sends the stored account's member id and an MD5
 * digest of the trimmed password as newPayKey through ResetPayPasswordProtocol. On a success code,
 * an OK dialog closes the current DetailActivity and opens a new one on the account settings
 * screen.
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
import android.widget.RelativeLayout;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.ResetPayPasswordProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重置支付密码第二步
 */
public class ResetPayPasswordNextFragment extends SuperAccountFragment implements TextWatcher, View.OnClickListener {

    private RelativeLayout layoutPasswordGroup;
    private ImageView ivPayPasswordInput1;
    private ImageView ivPayPasswordInput2;
    private ImageView ivPayPasswordInput3;
    private ImageView ivPayPasswordInput4;
    private ImageView ivPayPasswordInput5;
    private ImageView ivPayPasswordInput6;
    /**
     * Slots in display order: index i becomes visible once the password has more than i
     * characters.
     */
    List<ImageView> listIV = new ArrayList<>();
    private EditText etFraResetPayPasswordNewPassword;
    private Button btnFraResetPayPasswordSubmit;

    private ResetPayPasswordHttpCallBack resetPasswordcallBack = new ResetPayPasswordHttpCallBack();

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.reset_pay_password_step2, null);
        assignViews(view);
        setBarTitle("忘记支付密码");

        return view;
    }

    /**
     * 初始化控件
     *
     * @param view 父View
     */
    private void assignViews(View view) {
        layoutPasswordGroup = (RelativeLayout) view.findViewById(R.id.layout_password_group);
        // Focus is requested on the group container when the views are assigned.
        layoutPasswordGroup.requestFocus();

        etFraResetPayPasswordNewPassword = (EditText) view.findViewById(R.id.et_fra_reset_pay_password_new_password);
        btnFraResetPayPasswordSubmit = (Button) view.findViewById(R.id.btn_fra_reset_pay_password_submit);

        ivPayPasswordInput1 = (ImageView) view.findViewById(R.id.iv_pay_password_input_1);
        ivPayPasswordInput2 = (ImageView) view.findViewById(R.id.iv_pay_password_input_2);
        ivPayPasswordInput3 = (ImageView) view.findViewById(R.id.iv_pay_password_input_3);
        ivPayPasswordInput4 = (ImageView) view.findViewById(R.id.iv_pay_password_input_4);
        ivPayPasswordInput5 = (ImageView) view.findViewById(R.id.iv_pay_password_input_5);
        ivPayPasswordInput6 = (ImageView) view.findViewById(R.id.iv_pay_password_input_6);

        // Cleared first so that creating the view again does not append a second set of six slots.
        listIV.clear();
        listIV.add(ivPayPasswordInput1);
        listIV.add(ivPayPasswordInput2);
        listIV.add(ivPayPasswordInput3);
        listIV.add(ivPayPasswordInput4);
        listIV.add(ivPayPasswordInput5);
        listIV.add(ivPayPasswordInput6);
        initListener();
    }

    public void initListener() {
        etFraResetPayPasswordNewPassword.addTextChangedListener(this);

        // Taps on the slot group go to this fragment's onClick, which only raises the soft
        // keyboard.
        layoutPasswordGroup.setOnClickListener(this);

        btnFraResetPayPasswordSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ResetPayPasswordProtocol resetPayPasswordProtocol = new ResetPayPasswordProtocol();
                // The member id is read from the stored account at click time.
                IShowAccount account = AccountFactory.getIShowAccount();

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("memberId", account.getMemberId());
                // The digest is taken from the trimmed text, and the request is sent for any text,
                // whatever its length.
                paramMap.put("newPayKey", CommonUtil.string2MD5(etFraResetPayPasswordNewPassword.getText().toString()
                        .trim()));

                resetPayPasswordProtocol.setParam(paramMap);

                resetPayPasswordProtocol.getDataFromNet(resetPasswordcallBack);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newPassWord = etFraResetPayPasswordNewPassword.getText().toString();
        // For example, with 3 characters slots 0 to 2 are visible and 3 to 5 invisible; with six
        // or more characters all six are visible.
        for (int i = 0; i < listIV.size(); i++) {
            if (i < newPassWord.length()) {
                listIV.get(i).setVisibility(View.VISIBLE);
            } else {
                listIV.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // Submit is enabled only while the field holds text.
        if (etFraResetPayPasswordNewPassword.getText().toString().equals("")) {
            btnFraResetPayPasswordSubmit.setEnabled(false);
        } else {
            btnFraResetPayPasswordSubmit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // This is the only click handled through the fragment itself; the submit button has its
        // own listener.
        CommonUtil.showSoftInput(mContext);
    }

    class ResetPayPasswordHttpCallBack implements BaseProtocol.HttpListener<RelievePhoneBean> {

        @Override
        public void onFailure(Exception e) {
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }

        @Override
        public void onSuccess(RelievePhoneBean data) {
            if (null != data) {
                if (data.code.equals(UIUtils.getString(R.string.SuccessCode))) {

                    // The dialog's confirm handler restarts navigation, so nothing changes until
                    // the user taps it.
                    DialogManager.showOKDialog(mContext, "确定", "提示", "支付密码重置成功!",
                            new DialogManager.OnYesNoClickListener() {
                                @Override
                                public void onYesClick(View view) {
                                    ((DetailActivity) mContext).finish();
                                    // The new DetailActivity receives CurrentFragmentParams set to
                                    // AccountSet, which picks the screen it opens on.
                                    Bundle bundle = new Bundle();
                                    bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),
                                            UIUtils.getString(R.string.AccountSet));
                                    CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
                                }
                            });
                } else {
                    // Any non-success code shows the server's message and leaves the user on this
                    // step to retry.
                    CommonUtil.showToast(data.message);
                }
            } else {
                // A null response body shows the busy-system message, separate from the network
                // failure path in onFailure.
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            }
        }

        @Override
        public void onLoadingCache(RelievePhoneBean data) {

        }
    }
}

/*
 * Login screen: initView inflates the layout, binds the mobile and password fields and the three
 * buttons, and hides the toolbar, while initData only starts a version check. Both fields share
 * one TextWatcher, which enables submit only while both fields are non-empty. Submit checks the
 * mobile number, shows a loading dialog, and sends the mobile number plus the password passed
 * through string2MD5 via LoginProtocol. The shared callBack dismisses the dialog and, on a success
 * code, replaces the stored account, sets the login flag, opens the home screen and finishes.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.HomeActivity;
import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.api.VersionHandler;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.MemberLoginInfo;
import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.LoginProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends SuperAccountFragment implements TextWatcher {


    /**
     * /验证码
     */
    private LinearLayout llFraLogoCode;
    //提交    手机号码    密码
    private Button btnFraLogoSubmit;
    private EditText etFraLogoMobile;
    private EditText etFraLogoPassword;
    /**
     * 注册
     */
    private TextView btnLoginRegister;
    private TextView btnLoginGetpassword;
    private final static String TAG = "LoginFragment";
    /**
     * This dialog is shown by login and dismissed by both callback outcomes; it is created in
     * assignViews, so login must not run before initView.
     */
    private LoadingDialogManager manager;

    /**
     * /初使化
     *
     * @param view
     */
    private void assignViews(View view) {
        LogUtils.i(TAG, "初使化登录页面控件！");
        etFraLogoMobile = (EditText) view.findViewById(R.id.et_fra_logo_mobile);
        etFraLogoPassword = (EditText) view.findViewById(R.id.et_fra_logo_password);
        btnFraLogoSubmit = (Button) view.findViewById(R.id.btn_fra_logo_submit);
        btnFraLogoSubmit.setTextColor(UIUtils.getResources().getColor(R.color.register_submit_text));
        btnLoginRegister = (TextView) view.findViewById(R.id.btn_login_register);
        btnLoginGetpassword = (TextView) view.findViewById(R.id.btn_login_getpassword);
        // Listeners are attached only after every field above is assigned, because the listeners
        // read those fields.
        initListener();
        manager = new LoadingDialogManager(mContext);
    }

    private void initListener() {
        LogUtils.i(TAG, "登录页面控件添加监听事件！");
        etFraLogoMobile.addTextChangedListener(this);
        etFraLogoPassword.addTextChangedListener(this);
        btnFraLogoSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a number accepted by CommonUtil.checkMobile triggers a request; otherwise a
                // toast is shown and nothing is sent.
                if (CommonUtil.checkMobile(etFraLogoMobile.getText().toString())) {
                    login();
                } else {
                    CommonUtil.showToast("手机号码不合法！");
                }

            }
        });
        //注册点击
        btnLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a LoginActivity; any other host throws ClassCastException on
                // this click.
                LogUtils.i(TAG,"跳转注册！");
                ((LoginActivity) mContext).register();
            }
        });
        //找回密码
        btnLoginGetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same LoginActivity requirement as the register link.
                LogUtils.i(TAG,"跳转找回密码！");
                ((LoginActivity) (mContext)).forgetPassword();
            }
        });
    }

    /**
     * /登录
     */
    private void login() {
        // Any exception while building or sending the request is caught and only logged, so no
        // toast appears for it.
        try {
            LogUtils.i(TAG,"执行登录！");
            manager.show();
            LoginProtocol loginProtocol = new LoginProtocol();
            Map<String, String> params = new HashMap<>();
            params.put("mobile", etFraLogoMobile.getText().toString());
            // The password is not sent as typed but after passing through CommonUtil.string2MD5.
            params.put("pwd", CommonUtil.string2MD5(etFraLogoPassword.getText().toString()));
            loginProtocol.setParam(params);
            loginProtocol.getDataFromNet(callBack);
        } catch (Exception e) {
            LogUtils.e(TAG,"登录出现异常:"+e.getMessage());
        }
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.login, null);
        assignViews(view);
        setToolbarVisible(false);
        return view;
    }

    @Override
    //输入框之前
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    //输入框之后
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    /**
     * /判断提交按钮是否可以点击
     */
    public void afterTextChanged(Editable s) {
        LogUtils.i(TAG,"输入手机号码！");
        // Both fields use this one watcher, so each edit rechecks both fields: e.g. a filled
        // mobile with an empty password disables submit, and both filled enables it. The two
        // conditions are complementary, so exactly one of them applies.
        if (etFraLogoMobile.getText().toString().equals("") || etFraLogoPassword.getText().toString().equals("")) {
            btnFraLogoSubmit.setEnabled(false);
        }
        if (!etFraLogoMobile.getText().toString().equals("") && !etFraLogoPassword.getText().toString().equals("")) {
            btnFraLogoSubmit.setEnabled(true);
        }

    }

    @Override
    public void initData() {
        // 检查是否需要升级
        new VersionHandler(mContext).checkVersion();

    }

    //登录返回数据
    LoginHttpCallBack callBack = new LoginHttpCallBack();

    /**
     * One instance is reused for every login request.
     */
    class LoginHttpCallBack implements BaseProtocol.HttpListener<MemberLoginInfo> {

        @Override
        public void onSuccess(MemberLoginInfo member) {
            // The dialog is dismissed before any branch, so it closes whether the reply is null,
            // rejected or accepted.
            manager.dismiss();
            if (member != null) {
                if (member.code.equals(UIUtils.getString(R.string.SuccessCode))) {// 登录成功
                    MemberLoginInfo.MemberInfo memberInfo = member.data;
                    //保存在数据库中
                    AccountFactory.getInstance();
                    AccountDao accountDao = AccountFactory.getAccountDao();
                    IShowAccount account = accountDao.getCurrentAccount();
                    // Any current account is deleted before the new one is added, so the stored
                    // account becomes this member's.
                    if (account != null) {
                        accountDao.deleteAccount();
                    }
                    account = new IShowAccount();
                    account.setDay(memberInfo.day);
                    account.setMonth(memberInfo.month);
                    account.setYear(memberInfo.year);
                    account.setMemberId(memberInfo.memberId);
                    account.setPwd(memberInfo.pwd);
                    account.setMobile(memberInfo.mobile);
                    accountDao.addAccount(account);
                    // The IsLoginParams flag in shared preferences records that a member is logged
                    // in.
                    SharedPreferenceUtils.putBoolean(UIUtils.getContext(), UIUtils.getString(R.string.IsLoginParams), true);
                    //友盟统计记录登录账号
                    MobclickAgent.onProfileSignIn(account.getMobile());
                    //转到主界面
                    CommonUtil.intent2Element(mContext,HomeActivity.class);
                    //记录登录触点
                    AppRecordHandler.getInstance().post(mContext, null, null, AppRecordHandler.AppRecordType.LOGIN_201);
                    finish();
                } else {
                    CommonUtil.showToast(member.message);
                    // On a rejected code, the server message is shown and only the password is
                    // cleared, which also disables submit through the text watcher.
                    etFraLogoPassword.setText("");
                }
            } else {
                // A null reply is reported as a busy system rather than as a network failure.
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            }
        }

        @Override
        public void onLoadingCache(MemberLoginInfo cache) {

        }

        @Override
        public void onFailure(Exception e) {
            // A network failure also closes the dialog and shows the disconnect message, and the
            // fields keep their text.
            manager.dismiss();
            LogUtils.i(TAG,"登录请求失败！");
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }
    }
}

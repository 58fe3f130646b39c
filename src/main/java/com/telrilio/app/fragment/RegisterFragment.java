/*
 * Runs the first registration step: the user types a mobile number, asks for an SMS code, and
 * moves on once both fields are filled. Every text change that leaves a valid-looking number sends
 * a server check, and its callback sets isRegister. The code and next-step handlers refuse to go
 * on while that flag is true. initData starts a location client whose callback, run on the main
 * thread, writes the coordinates and then the optional profile and device fields into
 * registerParamMap. The next-step click adds the mobile and code to that map and passes it to
 * LoginActivity.registerNext().setData. A TimeCount countdown keeps the code button unclickable
 * for about 60 seconds after each request.
 */
package com.telrilio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.bean.VerifyCodeBean;
import com.telrilio.app.manager.LocationServerManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.GetVerifyCodeProtocol;
import com.telrilio.app.protocol.RegisterCheckProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.MobileInfoUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面的第一步 输入手机号
 */
public class RegisterFragment extends SuperAccountFragment implements TextWatcher {
    /**
     * layoutRegisterStep1, layoutRegisterStep2 and register are bound in assignViews and used
     * nowhere else in this class.
     */
    private LinearLayout layoutRegisterStep1, layoutRegisterStep2;
    private LinearLayout register;
    private EditText etFraRegisterMobile;
    private EditText etFraRegisterVerifycode;
    private Button btnFraRegisterNextstep;
    private Button btnFraRegisterGetverifycode;
    private ImageView tvFraRegisterHelp;
    /**
     * A new timer replaces this one on each accepted code request.
     */
    private TimeCount time;//倒计时组件
    /**
     * Only RegisterCheckCallBack writes this flag. It starts false, and a failed or empty check
     * response leaves it unchanged.
     */
    private boolean isRegister = false;// true 表示当前手机号已经注册了，不能进行注册第二步(判断手机号是否已经注册)

    /**
     * The location callback fills both fields: location as "latitude,longitude" and address from
     * the location's address string.
     */
    private String location = "";
    private String address = "";

    // 编辑注册信息
    Map<String, String> registerParamMap = new HashMap<>();


    // 构造注册页面控件的回掉 --> 发送验证码
    private SendCodeHttpCallBack sendCodeCallBack = new SendCodeHttpCallBack();

    // 构造注册验证的回掉类
    private RegisterCheckCallBack registerCheckCallBack = new RegisterCheckCallBack();


    /**
     * 注册页面没有请求服务器返回数据
     */
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The view is inflated with the fragment's context and wired at once, since no server data
        // is needed to build it.
        View rootView = View.inflate(mContext, R.layout.register_step1, null);
        assignViews(rootView);
        return rootView;
    }


    private void assignViews(View rootView) {
        layoutRegisterStep1 = (LinearLayout) rootView.findViewById(R.id.layout_register_step1);
        layoutRegisterStep2 = (LinearLayout)rootView.findViewById(R.id.layout_register_step2);
        register = (LinearLayout)rootView.findViewById(R.id.register);
        etFraRegisterMobile = (EditText) rootView.findViewById(R.id.et_fra_register_mobile);
        etFraRegisterVerifycode = (EditText) rootView.findViewById(R.id.et_fra_register_verifycode);

        btnFraRegisterNextstep = (Button) rootView.findViewById(R.id.btn_fra_register_nextstep);
        // Both buttons get the same text color from resources, and afterTextChanged sets their
        // enabled state later.
        btnFraRegisterNextstep.setTextColor(UIUtils.getResources().getColor(R.color.register_get_code_text));

        btnFraRegisterGetverifycode = (Button) rootView.findViewById(R.id.btn_fra_register_getverifycode);
        btnFraRegisterGetverifycode.setTextColor(UIUtils.getResources().getColor(R.color.register_get_code_text));
        tvFraRegisterHelp = (ImageView) rootView.findViewById(R.id.tv__fra_register_help);
        initListener();
    }

    /**
     * 给控件添加监听事件
     */
    private void initListener() {
        LogUtils.i("LoginFragment", "登录页面控件添加监听事件！");

        // One watcher serves both fields, so editing either one runs the same afterTextChanged
        // checks.
        etFraRegisterMobile.addTextChangedListener(this);
        etFraRegisterVerifycode.addTextChangedListener(this);

        btnFraRegisterGetverifycode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: empty number, length other than 11, then already
                // registered. Only when all pass does the countdown start and the SMS go out.
                if ("".equals(etFraRegisterMobile.getText().toString().trim())) {
                    CommonUtil.showToast(UIUtils.getString(R.string.input_mobile));
                } else if (etFraRegisterMobile.getText().toString().trim().length() != 11) {
                    CommonUtil.showToast(UIUtils.getString(R.string.mobile_length_error));
                } else if (isRegister) {
                    CommonUtil.showToast("当前手机号码已经注册！");
                } else {
                    // 60000 ms in total with a 1000 ms interval ticks roughly once a second until
                    // onFinish makes the button clickable again.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    sendSMS();
                }
            }
        });

        btnFraRegisterNextstep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("RegisterFragment", "注册，进入下一步……");
                // Relies on the latest check answer. If the check has not answered yet, isRegister
                // still holds its earlier value.
                if (isRegister) {
                    CommonUtil.showToast("当前手机号码已经注册！");
                } else {
                    CommonUtil.closeKeyboard((LoginActivity) mContext);
                    // The mobile is stored as typed, without trimming, next to the code, so the
                    // next step receives both.
                    registerParamMap.put("mobile", etFraRegisterMobile.getText().toString());
                    registerParamMap.put("code", etFraRegisterVerifycode.getText().toString());// 验证码由服务器在注册时校验
                    // 进入下一个界面之前，将信息传送给下一个界面
                    ((LoginActivity) mContext).registerNext().setData(registerParamMap);
                }
            }
        });

        // Closes the keyboard before handing over to LoginActivity.sendVerifyCodeHelp.
        tvFraRegisterHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.closeKeyboard((LoginActivity) mContext);

                ((LoginActivity) mContext).sendVerifyCodeHelp();
            }
        });
    }

    /**
     * 发送短信
     */
    public void sendSMS() {
        // 发送短信到服务器获取验证码
        GetVerifyCodeProtocol protocol = new GetVerifyCodeProtocol();
        // Each call builds a fresh request map holding the number as typed and the type value 2.
        Map<String, String> param = new HashMap<>();
        param.put("mobile", etFraRegisterMobile.getText().toString());

		/*
         * 验证码类型
		 * 1：忘记密码；
		 * 2：会员注册；
		 * 3：修改手机号码验证码（修改前手机）；
		 * 4：修改手机号码验证码（修改后手机）
		 */
        param.put("type", "2");

        protocol.setParam(param); // 设置参数
        protocol.getDataFromNet(sendCodeCallBack); // 进行请求，传入接口的回掉
    }

    /**
     * 发送短信验证码的回调
     */
    class SendCodeHttpCallBack implements BaseProtocol.HttpListener<VerifyCodeBean> {
        /**
         * Success is silent. A non-success code shows the server message, and a null response
         * shows the busy prompt. The countdown already started keeps running in every case.
         */
        @Override
        public void onSuccess(VerifyCodeBean data) { // 处理单个数据
            if (data != null) {
                if (!data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
                    CommonUtil.showToast(data.message);
                }

                return;
            }

            CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
        }

        @Override
        public void onFailure(Exception e) { // 处理Exception的错误
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }

        @Override
        public void onLoadingCache(VerifyCodeBean cache) {

        }
    }


    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.register));
        // Stores the location field's value at call time. The real coordinates arrive later
        // through the location callback, which overwrites this entry.
        registerParamMap.put("location", getLocation(mContext.getApplicationContext()));
    }

    public String getLocation(Context context) {
        try {
            // The client is created and started here. Its listener can fire more than once, and
            // each time it rewrites the map.
            final LocationClient mLocationClient = LocationServerManager.createLocation(context,new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // For example, latitude 30.5 and longitude 114.3 give "30.5,114.3".
                    StringBuffer sb = new StringBuffer("");
                    sb.append(bdLocation.getLatitude() + ",");
                    sb.append(bdLocation.getLongitude());
                    location = sb.toString();
                    // address is updated only for location types 61 and 161. For any other type it
                    // keeps its earlier value.
                    if (bdLocation.getLocType() == 61
                            || bdLocation.getLocType() == 161) {
                        address = bdLocation.getAddrStr();
                    }
                    // The map writes and getMobileInfo run on the main thread, the same thread as
                    // the click handlers that read and write registerParamMap.
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            registerParamMap.put("location", location);
                            getMobileInfo();
                        }
                    });
                }
            });
            mLocationClient.start();
            // Returns at once, before the listener has received any location.
            return location;
        } catch (Exception e) {
            // Any exception while creating or starting the client gives an empty location.
            LogUtils.i("", "取用户坐标出错：" + e.getMessage());
            return "";
        }
    }

    public void getMobileInfo() {
        // 选填参数 ,需要初始化的Map
        registerParamMap.put("birth", "19000101");// 用户出生日期(yyyyMMdd)
        registerParamMap.put("province", "");// 用户所在省
        registerParamMap.put("city", "");// 用户所在市
        registerParamMap.put("area", "");// 用户所在区县
        registerParamMap.put("addresss", address == null ? "" : address);// 用户所在详细地址

        registerParamMap.put("name", "");// 收货人姓名
        registerParamMap.put("sex", "");// 用户性别
        registerParamMap.put("coupon", "");// 代金券卡号
        registerParamMap.put("card", "");// 礼品卡卡号
        registerParamMap.put("give", "");// 赠品卡卡号
        registerParamMap.put("real", "");
        registerParamMap.put("score", "");//积分卡卡号

        // 以下为手机参数（选填）
        registerParamMap.put("brand", MobileInfoUtils.getMobileBrand()); // 手机品牌

        registerParamMap.put("model", MobileInfoUtils.getModel()); // 手机型号

        registerParamMap.put("height", MobileInfoUtils.getHeight(mContext)); // 手机屏幕长

        registerParamMap.put("width", MobileInfoUtils.getWeith(mContext)); // 手机屏幕宽

        registerParamMap.put("os", MobileInfoUtils.getOS()); // 当前操作系统

        registerParamMap.put("verson", MobileInfoUtils.getOSVersion()); // 操作系统版本

        registerParamMap.put("mac", MobileInfoUtils.getMacAddress(mContext)); // 手机Mac地址

        registerParamMap.put("cpu", MobileInfoUtils.getCpuInfo()); // 手机CPU信息

        registerParamMap.put("rom", MobileInfoUtils.getTotalMemory(mContext)); // 手机ROM信息

        String imei = MobileInfoUtils.getIMEIInfo(mContext); // 手机IMEI码
        registerParamMap.put("imei", imei == null ? "" : imei);

        registerParamMap.put("status", "0");
    }

    /**
     * An inner class, so its callbacks can reach this fragment's code button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Runs when the countdown ends, so the user can request a new code.
            btnFraRegisterGetverifycode.setText("重新获取");
            btnFraRegisterGetverifycode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            LogUtils.i("RegisterFragment", "倒计时" + millisUntilFinished);
            // Re-applied on every tick, so the button stays unclickable for the whole countdown.
            btnFraRegisterGetverifycode.setClickable(false);
            // Whole seconds left come from integer division, e.g. 45300 ms shows 45.
            btnFraRegisterGetverifycode.setText("已发送" + millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 输入完成之后进行的检查手机号是否存在操作
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Each edit of either field, with a mobile that passes CommonUtil.checkMobile, sends a new
        // registration check, so typing the code also repeats the check.
        if (!etFraRegisterMobile.getText().toString().equals("") && CommonUtil.checkMobile(etFraRegisterMobile.getText().toString())) {
            //如果发送手机号号段正确学可点击此按钮
            btnFraRegisterGetverifycode.setEnabled(true);
            CheckMobile();
        } else {
            btnFraRegisterGetverifycode.setEnabled(false);
        }
        // Next step needs a non-empty mobile that passes checkMobile and a non-empty code. It does
        // not depend on isRegister, which the click handler checks instead.
        if (!etFraRegisterMobile.getText().toString().equals("") && !etFraRegisterVerifycode.getText().toString().equals("") && CommonUtil.checkMobile(etFraRegisterMobile.getText().toString())) {
            btnFraRegisterNextstep.setEnabled(true);
        } else {
            btnFraRegisterNextstep.setEnabled(false);
        }
    }

    /**
     * 注册网络检查的网络请求
     */
    public void CheckMobile() {
        // Sends the trimmed mobile, and the answer lands in the shared registerCheckCallBack.
        RegisterCheckProtocol checkProtocol = new RegisterCheckProtocol();
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", etFraRegisterMobile.getText().toString().trim());
        checkProtocol.setParam(param);
        checkProtocol.getDataFromNet(registerCheckCallBack);
    }

    /**
     * 注册检查回调
     */
    class RegisterCheckCallBack implements BaseProtocol.HttpListener<SimpleDataBean> {
        @Override
        public void onLoadingCache(SimpleDataBean cache) {

        }

        @Override
        public void onSuccess(SimpleDataBean data) { // 处理单个数据
            if (data != null) {

                // Any code other than SuccessCode marks the number as registered and shows the
                // server message, while SuccessCode clears the flag.
                if (!data.code.equals(UIUtils.getString(R.string.SuccessCode))) {

                    CommonUtil.showToast(data.message);

                    isRegister = true;
                } else {
                    isRegister = false;
                }
            } else {
                // A null response shows the busy prompt and leaves isRegister as it was.
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            }
        }

        @Override
        public void onFailure(Exception e) { // 处理Exception的错误
            // A network failure also leaves isRegister as it was.
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }
    }
}

/*
 * Binds one order to a payment screen: it shows the store's logo, name and stored balance, and
 * works out the amount payable from the order money, the non-deductible part, the member discount
 * and a coupon cap. The coupon adapter reports each change of selection back through onSelCoupon,
 * which replaces the payable amount and the discount. On the commit button, the selected coupons
 * are joined into comma-separated id and value strings. Payment then goes to one of two routes.
 * Stored-balance payment runs through a password dialog, which may first check or set a password,
 * or send the user to recharge. Alipay and WeChat payment go through a network protocol and
 * OrderPayCallBack. The isClickPay flag blocks repeat submissions until a callback or a dialog
 * button clears it.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.adaptor.OrderPayConponsAdapter;
import com.telrilio.app.api.OrderObserver;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.bean.IShowOrderPay;
import com.telrilio.app.bean.OrderPayResult;
import com.telrilio.app.bean.PayBean;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.pay.AliPay;
import com.telrilio.app.pay.OrderPayResultStateImpl;
import com.telrilio.app.pay.PayController;
import com.telrilio.app.pay.PayEnum;
import com.telrilio.app.pay.WXPay;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.AbstactPayProtocol;
import com.telrilio.app.protocol.CheckIsSetPayKeyProtocol;
import com.telrilio.app.protocol.IShowPayProtocol;
import com.telrilio.app.protocol.SetPayPasswordProtocol;
import com.telrilio.app.protocol.ThirdOrderPayWXProtocol;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.PayPasswordView;
import com.telrilio.app.widget.PayResultMapItemView;
import com.telrilio.app.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderPayHolder extends BaseHolder<IShowOrderPay.OrderInfo> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OrderObserver {
    /**
     * Copy of getData() taken in refreshView; onClick and checkBalance read it, so they depend on
     * refreshView having run with non-null data.
     */
    private IShowOrderPay.OrderInfo data;

    private String Tag = "OrderPayHolder";
    private ImageView ivOrderPayLogo;
    private TextView tvOrderPayName;
    private TextView tvOrderPayBalance;

    private ListView lvCoupons;//优惠卷
    private LinearLayout llPayResulOrg;
    private PayResultMapItemView prsPayResulTotalConsume;
    private PayResultMapItemView prsPayResulNoduct;
    private PayResultMapItemView prsPayResulMemberDiscount;
    private TextView prsPayResulRealPay;

    private RadioButton rbPayTypeBalance;
    private RadioButton rbPayTypeAlipay;
    private RadioButton rbPayTypeWxpay;
    private RadioGroup payTypeContainer;
    private Button btnPayTypePayCommit;


    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Height of one coupon row in dp; refreshView multiplies it by the coupon count and converts
     * to pixels, e.g. 3 coupons give a list 195dp tall.
     */
    private int couponItemHeight = 65;
    private LinearLayout llConpons;
    /**
     * Amount payable; first set in refreshView, then replaced by onSelCoupon, and formatted to two
     * decimals before it is sent.
     */
    private double realPay = 0;//应付
    private double noDeduct = 0;//不参与
    private double memberDiscount = 0;//会员折扣
    /**
     * Static, so one value is shared by every instance and the latest refreshView overwrites it; 0
     * means no cap on the reduction.
     */
    public static double maxCoupon;// 最多可用抵扣卷

    /**
     * Tags handed to OrderPayCallBack so that one callback class can pick the Alipay or WeChat SDK
     * flow.
     */
    private final int ALIPAY = 1;
    private final int WXPAY = 2;
    /**
     * Request object of the current payment attempt; a new one is created on each attempt.
     */
    private AbstactPayProtocol protocol = null;
    /**
     * The password dialog on screen; both close() callbacks dismiss whatever dialog this field
     * holds at that moment.
     */
    private AlertDialog dialog;
    /**
     * Mirrors the adapter's current selection; onClick turns it into couponIds and couponValues.
     */
    private List<IShowOrderPay.CouponList> selectCoupon = new ArrayList<IShowOrderPay.CouponList>();
    private String couponIds = "";
    private String couponValues = "";
    /**
     * Stores give the member discount on a 10-point scale, e.g. "8.5" means 85%; dividing by this
     * gives the factor 0.85, and multiplying restores the scale for display and for the request.
     */
    private int discountMod = 10;//会员折扣比列
    /**
     * Guard against double submission; set on the first click and cleared by the response
     * callbacks and the dialog buttons.
     */
    private boolean isClickPay = false;

    /**
     * Sets up the logo placeholder that is shown when the logo URL is empty or fails to load.
     */
    public OrderPayHolder(Context context) {
        super(context);
        initImageLoader(R.mipmap.weishangchuan);
    }

    /**
     * 初始化图片加载类
     */
    private void initImageLoader(int resId) {
        // Shared ImageLoader singleton; the options cache logos in memory and on disk and use the
        // placeholder on failure.
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)  // default
                .build();
    }

    /**
     * Looks up every widget that refreshView and the listeners use, so it must run before either
     * of them.
     */
    private void  assignViews(View view){
        payTypeContainer = (RadioGroup) view.findViewById(R.id.bg_main_activity_container);
        prsPayResulTotalConsume = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_total_consume);
        prsPayResulNoduct = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_noduct);
        prsPayResulMemberDiscount = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_member_discount);
        llPayResulOrg = (LinearLayout) view.findViewById(R.id.ll_pay_resul_org);
        prsPayResulRealPay = (TextView) view.findViewById(R.id.prs_pay_resul_real_pay);
        lvCoupons = (ListView) view.findViewById(R.id.lv_order_pay_coupon);
        llConpons = (LinearLayout) view.findViewById(R.id.ll_coupon_detail_all);
        rbPayTypeBalance = (RadioButton) view.findViewById(R.id.rb_pay_type_balance);
        rbPayTypeAlipay = (RadioButton) view.findViewById(R.id.rb_pay_type_alipay);
        rbPayTypeWxpay = (RadioButton) view.findViewById(R.id.rb_pay_type_wxpay);
        btnPayTypePayCommit = (Button) view.findViewById(R.id.btn_pay_type_pay_commit);
        ivOrderPayLogo = (ImageView) view.findViewById(R.id.iv_order_pay_logo);
        tvOrderPayName = (TextView) view.findViewById(R.id.tv_order_pay_name);
        tvOrderPayBalance = (TextView) view.findViewById(R.id.tv_order_pay_balance);
    }

    @Override
    public void refreshView() {
        data = getData();

        if (data != null) {
            IShowOrderPay.OrderMap orderMap = data.orderMap;
            IShowOrderPay.StoreMap storeMap = data.storeMap;

            // Publishes the order's org id to a static field of OrderPayResultStateImpl before any
            // payment starts.
            OrderPayResultStateImpl.orgId = orderMap.org_id;

            String store_logo = Constants.LOGO_URL + orderMap.org_logo;
            loader.displayImage(store_logo, ivOrderPayLogo, options);
            tvOrderPayName.setText(orderMap.org_name + "【" + orderMap.store_name + "】");
            double consumeMoney = orderMap.order_money;
            noDeduct = orderMap.no_deduct;
            // Turns the 10-point discount string into a factor, e.g. "9" gives 0.9.
            memberDiscount = Double.parseDouble(storeMap.memeber_discount) / discountMod;
            // The coupon cap applies only when the order money lies inside the inclusive min/max
            // range; otherwise maxCoupon becomes 0.
            if (consumeMoney >= orderMap.min_consume_money && consumeMoney <= orderMap.max_consume_money) {
                maxCoupon = orderMap.deduct_denomination;
            } else {
                maxCoupon = 0;
            }
            tvOrderPayBalance.setText(storeMap.real_balance + " 元");
            //本次消费
            prsPayResulTotalConsume.setValue("￥ " + orderMap.order_money);
            //不可参与优惠
            prsPayResulNoduct.setValue("￥ " + orderMap.no_deduct);
            //会员折扣
            prsPayResulMemberDiscount.setValue(storeMap.memeber_discount + " 折");
            //实际应付
            double shouPay = (orderMap.order_money - orderMap.no_deduct) * memberDiscount + orderMap.no_deduct;
            // Caps the total reduction at maxCoupon, e.g. with a cap of 10 the reduction of 16 is
            // too large, so payable becomes 100 − 10 = 90; a cap of 0 means no cap.
            if (orderMap.order_money - shouPay > maxCoupon && maxCoupon > 0 ) {
                shouPay = orderMap.order_money - maxCoupon;
            }
            realPay = shouPay;
            prsPayResulRealPay.setText(format(realPay));

            //优惠卷列表
            final List<IShowOrderPay.CouponList> couponList = data.couponList;
            if (couponList != null && couponList.size() > 0) {
                // Sizes the ListView to fit every row, so all coupons show without the list
                // scrolling inside the page.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, couponList.size() * UIUtils.dip2px(couponItemHeight));
                lvCoupons.setLayoutParams(layoutParams);
                // Passes this holder as the observer, so selection changes come back through
                // onSelCoupon with the amounts recomputed.
                lvCoupons.setAdapter(new OrderPayConponsAdapter(couponList, lvCoupons, this, consumeMoney, noDeduct, memberDiscount));
            } else {
                // A null or empty coupon list hides the whole coupon section, not only the list.
                llConpons.setVisibility(View.GONE);
            }

            //储值余额付款
            rbPayTypeBalance.setText(Html.fromHtml(UIUtils.getString(R.string.pay_type_balance)+
                    " &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#656565\">￥ "+storeMap.real_balance+"</font>"));
        }
    }

    @Override
    public View initView() {
        // The view is not attached to a parent; the holder's caller adds it.
        View inflate = View.inflate(UIUtils.getContext(), R.layout.order_pay, null);
        assignViews(inflate);
        // Listeners are attached only after assignViews has found the button and the radio group.
        initEvent();
        return inflate;
    }

    private void initEvent() {
        btnPayTypePayCommit.setOnClickListener(this);
        payTypeContainer.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click while a payment is in flight is ignored; the flag is set before the view id is
        // checked.
        if(!isClickPay){
            isClickPay = true;
            IShowOrderPay.OrderMap orderMap = data.orderMap;
            // Rebuilt from scratch on each click so strings from an earlier attempt do not pile
            // up.
            couponIds = "";
            couponValues = "";
            if (selectCoupon.size() > 0) {
                for (IShowOrderPay.CouponList coupon : selectCoupon) {
                    couponIds += coupon.member_coupon_id + ",";
                    // Each entry is type-amount: type 0 sends the denomination, any other type
                    // sends the discount. For example, two coupons give ids "12,15," and values
                    // "0-10,1-8.5,".
                    couponValues += coupon.coupon_type + "-" + (coupon.coupon_type == 0 ? coupon.denomination : coupon.discount) + ",";
                }
            }
            // Strips the single trailing comma the loop leaves; with no coupons both strings stay
            // empty.
            if (couponIds.endsWith(",")) {
                couponIds = couponIds.substring(0, couponIds.length() - 1);
            }
            if (couponValues.endsWith(",")) {
                couponValues = couponValues.substring(0, couponValues.length() - 1);
            }

            String realPay = format(this.realPay);
            // Converts the factor back to the 10-point scale for the server, e.g. 0.85 gives
            // "8.50".
            String memberDiscount = format(this.memberDiscount * discountMod);
            switch (v.getId()) {
                case R.id.btn_pay_type_pay_commit:
                    if (rbPayTypeBalance.isChecked()) {//储值余额付款
                        // A locally cached flag lets the server check be skipped once a pay
                        // password is known to exist.
                        boolean isSetPayPassword = SharedPreferenceUtils.getBoolean(UIUtils.getContext(), UIUtils.getString(R.string.IsSetPayPassordParams), false);
                        if(isSetPayPassword){
                            showPayDialog(orderMap, realPay, memberDiscount);
                        }else{
                            balancePay(orderMap, realPay, memberDiscount);
                        }
                    } else if (rbPayTypeAlipay.isChecked()) {// 支付宝付款
                        // The Alipay route uses the same protocol class as WeChat; only the
                        // parameter setter differs.
                        protocol = new ThirdOrderPayWXProtocol();
                        protocol.setAliPayParams(realPay, orderMap.trade_no, couponValues, couponIds, memberDiscount);
                        protocol.getDataFromNet(new OrderPayCallBack(ALIPAY));
                    } else if (rbPayTypeWxpay.isChecked()){//微信支付
                        protocol = new ThirdOrderPayWXProtocol();
                        protocol.setWxParams(realPay, orderMap.trade_no, couponValues, couponIds, memberDiscount);
                        protocol.getDataFromNet(new OrderPayCallBack(WXPAY));
                    }
                    break;
            }
        }
    }

    /**
     * 余额支付
     */
    private void balancePay(final IShowOrderPay.OrderMap orderMap, final String realPay, final String memberDiscount) {
        // Asks the server whether a pay password exists before showing the payment dialog.
        CheckIsSetPayKeyProtocol protocol = new CheckIsSetPayKeyProtocol();
        protocol.getDataFromNet(new AbstactHttpListener<SimpleDataBean>() {
            @Override
            public void onFailure(Exception e) {
                isClickPay = false;
                CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
            }

            @Override
            public void onSuccess(SimpleDataBean bean) {
                // The flag is cleared before branching, so the user can tap pay again after either
                // outcome.
                isClickPay = false;
                String success_code = UIUtils.getString(R.string.SuccessCode);
                // Per the code, a success code here leads to the prompt to set a password; any
                // other reply is treated as a password already set.
                if(bean!=null && success_code.equals(bean.code)){//没有设置过支付密码
                    DialogManager.showDialogYesNo(getContext(), UIUtils.getString(R.string.gotoSeting), UIUtils.getString(R.string.later_say),
                            UIUtils.getString(R.string.titlePropmt), UIUtils.getString(R.string.noPayPassword), new DialogManager.OnYesNoClickListener() {
                                @Override
                                public void onYesClick(View view) {
                                    showSettingDialog();
                                }
                            });
                }else{//已经设置
                    // Caches the answer so later payments skip this request.
                    SharedPreferenceUtils.putBoolean(UIUtils.getContext(),UIUtils.getString(R.string.IsSetPayPassordParams), true);
                    showPayDialog(orderMap, realPay, memberDiscount);
                }
            }
        });
    }

    /**
     * 显示设置支付密码对话框
     */
    private void showSettingDialog() {
        PayPasswordView payPasswordView = new PayPasswordView(getContext());
        payPasswordView.setTitle(UIUtils.getString(R.string.set_pay_password));
        // The OK button is shown for setting a password and hidden when paying.
        payPasswordView.setOkVisable(true);

        payPasswordView.setOnClickCallBack(new PayPasswordView.OnClickCallBack() {
            @Override
            public void commit(String password) {
                if (TextUtils.isEmpty(password)) {
                    CommonUtil.showToast(UIUtils.getString(R.string.input_pay_password));
                } else {
                    SetPayPasswordProtocol protocol = new SetPayPasswordProtocol();
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("memberId", AccountFactory.getIShowAccount().getMemberId());
                    // Only the MD5 hash of the entered password is sent.
                    paramMap.put("payPwd", CommonUtil.string2MD5(password));
                    protocol.setParam(paramMap);
                    protocol.getDataFromNet(new AbstactHttpListener<SimpleDataBean>() {
                        @Override
                        public void onFailure(Exception e) {
                            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
                            // close() also clears isClickPay and dismisses the dialog.
                            close();
                        }

                        @Override
                        public void onSuccess(SimpleDataBean bean) {
                            isClickPay = false;
                            if(bean!=null){
                                String codeStr = UIUtils.getString(R.string.SuccessCode);
                                // The dialog closes only on success; on an error message it stays
                                // open for another try.
                                if(codeStr.equals(bean.code)){
                                    SharedPreferenceUtils.putBoolean(UIUtils.getContext(),
                                            UIUtils.getString(R.string.IsSetPayPassordParams), true);
                                    CommonUtil.showToast(UIUtils.getString(R.string.setting_success));
                                    close();
                                }else {
                                    CommonUtil.showToast(bean.message);
                                }
                            }else{
                                //系统繁忙
                                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
                            }
                        }
                    });
                }
            }

            // Casts the context to DetailActivity, so the holder must live inside that activity or
            // the cast throws ClassCastException.
            @Override
            public void forgetPwd() {
                ((DetailActivity) getContext()).resetPayPassword();
                close();
            }

            @Override
            public void close() {
                isClickPay = false;
                // Works because the callbacks can only fire after showDialogByView below has
                // assigned the dialog field.
                dialog.dismiss();
            }
        });
        dialog = DialogManager.showDialogByView(getContext(), payPasswordView);
        // Forces the soft keyboard open so the password can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 显示支付密码输入对话框
     */
    private void showPayDialog(final IShowOrderPay.OrderMap orderMap, final String realPay, final String memberDiscount) {
        // Stops here when the balance is short; the recharge prompt's buttons then clear
        // isClickPay.
        if (!checkBalance()) return;

        final PayPasswordView payPasswordView = new PayPasswordView(getContext());
        payPasswordView.setOkVisable(false);
        // Shows the formatted amount to be paid above the password field.
        payPasswordView.setContent(realPay);

        payPasswordView.setOnClickCallBack(new PayPasswordView.OnClickCallBack() {
            @Override
            public void commit(String password) {
                if (TextUtils.isEmpty(password)) {
                    CommonUtil.showToast(UIUtils.getString(R.string.input_pay_password));
                } else {
                    // PayController handles the success and failure outcome of the order payment.
                    final PayController controller = new PayController(getContext(), PayEnum.ORDER);
                    final LoadingDialogManager loadingDialog = new LoadingDialogManager(getContext());
                    loadingDialog.show();
                    protocol = new IShowPayProtocol();
                    // Sends the amount, trade number, coupon strings built in onClick, the
                    // 10-point discount and the MD5 of the password.
                    protocol.setBalancePayParams(realPay, orderMap.trade_no, couponValues, couponIds, memberDiscount, CommonUtil.string2MD5(password));
                    protocol.getDataFromNet(new AbstactHttpListener<OrderPayResult>() {
                        @Override
                        public void onFailure(Exception e) {
                            loadingDialog.dismiss();
                            // A network failure is reported through the controller, and close()
                            // resets the flag.
                            controller.payFailure();
                            close();
                        }

                        @Override
                        public void onSuccess(OrderPayResult bean) {
                            loadingDialog.dismiss();
                            isClickPay = false;
                            if(bean!=null){
                                String Code = UIUtils.getString(R.string.SuccessCode);
                                if(Code.equals(bean.code)){
                                    // Success hands the trade number to the controller, then
                                    // closes the dialog.
                                    controller.paySuccess(orderMap.trade_no);
                                    close();
                                }else{
                                    CommonUtil.showToast(bean.message);
                                    // On a server rejection, such as a wrong password, the dialog
                                    // stays open and its input is cleared for a retry.
                                    payPasswordView.cleanPassword();
                                }
                            }else{
                                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
                            }
                        }
                    });
                }
            }

            @Override
            public void forgetPwd() {
                ((DetailActivity) getContext()).resetPayPassword();
                close();
            }

            @Override
            public void close() {
                isClickPay = false;
                dialog.dismiss();
            }
        });
        dialog = DialogManager.showDialogByView(getContext(), payPasswordView);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Compares the stored balance with the current payable amount, e.g. balance 50 against 84
     * shows the recharge prompt and returns false.
     */
    private boolean checkBalance() {
        if (data.storeMap.real_balance < realPay)//余额不足
        {
            DialogManager.showDialogYesNo(getContext(), UIUtils.getString(R.string.goto_recharge), UIUtils.getString(R.string.no_enough_recharge), new DialogManager.OnYesNoClickListener() {

                @Override
                public void onYesClick(View view) {
                    isClickPay = false;
                    final IShowOrderPay.OrderMap orderMap = data.orderMap;
                    // BalanceItem is an inner class, so it is built through a new IShowBalanceInfo
                    // instance.
                    final IShowBalanceInfo.BalanceItem balanceItem = (new IShowBalanceInfo()).new BalanceItem();
                    balanceItem.orgId = orderMap.org_id;
                    balanceItem.orgName = orderMap.org_name;
                    balanceItem.memberMoney = data.storeMap.real_balance + "";//实际储值
                    // If the recharge agreement for this org has not been accepted,
                    // RechargeProtocolHolder is shown first and its click continues to recharge.
                    boolean isAgree = CacheUtil.getProtocolValue(orderMap.org_id);
                    if (!isAgree) {
                        final RechargeProtocolHolder holder = new RechargeProtocolHolder(getContext());
                        holder.setData(balanceItem);
                        holder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoRecharge(orderMap, balanceItem);
                            }
                        });
                    } else {
                        gotoRecharge(orderMap, balanceItem);
                    }
                }

                @Override
                public void onNoClick(View view) {
                    isClickPay = false;
                }
            });
            return false;
        }else{
            return true;
        }
    }

    /**
     * Gets the recharge fragment from DetailActivity and gives it the store id as an argument plus
     * the balance item as its data.
     */
    private void gotoRecharge(final IShowOrderPay.OrderMap orderMap, final IShowBalanceInfo.BalanceItem balanceItem) {
        SuperFragment tabFragment = ((DetailActivity) getContext()).rechargeRecord();
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.StoreIdParams), orderMap.store_id);
        tabFragment.setArguments(bundle);
        tabFragment.setData(balanceItem);
    }

    @Override
    public void onSelCoupon(double realPayMoney, double memberDiscount, List<IShowOrderPay.CouponList> selCoupons) {
        this.realPay = realPayMoney;
        this.memberDiscount = memberDiscount;
        prsPayResulRealPay.setText(format(realPay));
        prsPayResulMemberDiscount.setValue(format(discountMod * memberDiscount) + " 折");
        // Clear then addAll, so the list holds exactly the adapter's latest selection.
        selectCoupon.clear();
        selectCoupon.addAll(selCoupons);
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale, e.g. 84.0 gives
     * "84.00", which matters because these strings go to the server.
     */
    private String format(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * Same as format with one decimal place, e.g. 8.5 gives "8.5".
     */
    private String onePoint(double money) {
        return String.format(Locale.US, "%.1f", money);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //切换支付方式
        btnPayTypePayCommit.setEnabled(true);
    }

    /**
     * Handles the order-creation reply for a third-party payment; payType chooses which SDK
     * receives the returned payment data.
     */
    class OrderPayCallBack extends AbstactHttpListener<PayBean> {
        private int payType;

        public OrderPayCallBack(int payType) {
            this.payType = payType;
        }

        @Override
        public void onFailure(Exception e) {
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
            isClickPay = false;
        }

        @Override
        public void onSuccess(PayBean data) {
            // The flag is cleared on any reply, so a failed SDK launch does not lock the button.
            isClickPay = false;
            // A null reply shows the busy message; a reply with null data shows nothing.
            if (data == null) {
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            } else if (data.data != null) {
                LogUtils.i(Tag, data.toString());
                PayBean.PayRet dataRet = data.data;
                if(dataRet!=null){
                    switch (payType) {
                        case ALIPAY://支付宝支付
                            AliPay aliPay = new AliPay(PayEnum.ORDER);
                            // AliPay needs the context cast to BaseActivity, plus the payment
                            // string and the trade number from the reply.
                            aliPay.pay((BaseActivity) OrderPayHolder.this.getContext(), dataRet.result, dataRet.out_trade_no);
                            break;
                        case WXPAY://微信支付
                            WXPay pay = new WXPay(OrderPayHolder.this.getContext(), PayEnum.ORDER);
                            // Stores the trade number in WXPayEntryActivity's static field before
                            // the WeChat request is sent.
                            WXPayEntryActivity.tradeNo = dataRet.out_trade_no;
                            pay.sendPayReq(dataRet.result);
                            break;
                    }
                }
            }
        }
    }
}

/*
 * Assembles a store's home page from child holders and handles its two action buttons. refreshView
 * passes the same StoreHome to the banner, detail-item and description holders, and to a union
 * holder when the store has union partners, adding each root view into its own FrameLayout. The
 * bill button asks CheckOrderProtocol whether the store has an unpaid order: if so it offers to
 * open order payment, otherwise it opens input payment. The recharge button checks a cached
 * per-org agreement flag and shows RechargeProtocolHolder first when the flag is not set, then
 * opens the recharge screen. Every navigation step casts getContext() to DetailActivity.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.CreateOrderBean;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.CheckOrderProtocol;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 商家主页的holder对象
 */
public class StoreHomeHolder extends BaseHolder<StoreHomeBean.StoreHome> implements View.OnClickListener {
    /**
     * The value of order.data.flag that means the store has a pending order.
     */
    public static final String orderTag = "1";
    /**
     * Cached in refreshView and read by the click handlers, so the buttons rely on a refresh
     * having happened first.
     */
    StoreHomeBean.StoreHome data;
    private FrameLayout flOrgHomeBanner;
    private Button        btnOrgHomeBill;
    private Button        btnOrgHomeRecharge;
    private FrameLayout   flOrgHomeItem;
    private FrameLayout   flOrgHomeDes;
    private FrameLayout   flOrgHomeUnion;

    private void assignViews(View rootView) {
        flOrgHomeBanner = (FrameLayout) rootView.findViewById(R.id.fl_org_home_banner);
        btnOrgHomeBill = (Button) rootView.findViewById(R.id.btn_org_home_bill);
        btnOrgHomeRecharge = (Button) rootView.findViewById(R.id.btn_org_home_recharge);
        flOrgHomeItem = (FrameLayout) rootView.findViewById(R.id.fl_org_home_item);
        flOrgHomeDes = (FrameLayout) rootView.findViewById(R.id.fl_org_home_des);
        flOrgHomeUnion = (FrameLayout) rootView.findViewById(R.id.fl_org_home_union);

        // Both buttons share this holder as their listener; onClick tells them apart by id.
        btnOrgHomeBill.setOnClickListener(this);
        btnOrgHomeRecharge.setOnClickListener(this);
    }

    public StoreHomeHolder(Context mContext) {
        super(mContext);
    }

    @Override
    public void refreshView() {
        data = getData();
        // 商家促销栏
        StoreHomeBannerHolder banner = new StoreHomeBannerHolder();
        // The banner and description holders take no context; the item holder gets this page's
        // context for its click navigation.
        banner.setData(data);
        flOrgHomeBanner.addView(banner.getRootView());

        // 商家详情栏
        StoreHomeItemHolder homeItem = new StoreHomeItemHolder(getContext());
        homeItem.setData(data);
        flOrgHomeItem.addView(homeItem.getRootView());

        // 商家简介
        StoreHomeDesHolder desHolder = new StoreHomeDesHolder();
        desHolder.setData(data);
        flOrgHomeDes.addView(desHolder.getRootView());
        // 联盟商家
        if (data.orgUnion != null && data.orgUnion.size() > 0) {
            StoreHomeUnion orgHomeUnion = new StoreHomeUnion();
            orgHomeUnion.setContext(getContext());
            orgHomeUnion.setData(data);
            flOrgHomeUnion.addView(orgHomeUnion.getRootView());
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.org_home, null);
        assignViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_org_home_bill:// 账单
                checkOrder();
                break;
            case R.id.btn_org_home_recharge:// 充值
                recharge();
                break;
        }
    }

    /**
     * 账单
     */
    private void checkOrder() {
        CheckOrderProtocol protocol = new CheckOrderProtocol();
        // The pending-order query is keyed by the store's orgId.
        protocol.setParams(data.orgId);
        protocol.getDataFromNet(new BaseProtocol.HttpListener<CreateOrderBean>() {
            @Override
            public void onLoadingCache(CreateOrderBean cacheData) {

            }

            @Override
            public void onFailure(Exception e) {
                // Any request failure is reported as a network-disconnect toast.
                CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
            }

            @Override
            public void onSuccess(CreateOrderBean order) {
                // Success needs a non-null response whose code equals the SuccessCode string
                // resource; any other response shows the busy-system toast.
                if (order != null && (UIUtils.getString(R.string.SuccessCode)).equals(order.code)) {
                    if ((orderTag).equals(order.data.flag)) {// 有订单
                        // Tells the user they have an unpaid order at the named store and must pay
                        // it or ask the store to cancel it first.
                        String promptContent = "您在“" + data.storeName + "”有待支付的订单，请先支付或联系商家取消订单";
                        DialogManager.showDialogYesNo(getContext(), UIUtils.getString(R.string.goto_pay), UIUtils.getString(R.string.later_say), UIUtils.getString(R.string.titlePropmt), promptContent, new DialogManager.OnYesNoClickListener() {
                            @Override
                            public void onYesClick(View view) {
                                // Choosing to pay opens DetailActivity's order payment screen,
                                // with orgId passed in its arguments under the OrgIdParams key.
                                Bundle bundle = new Bundle();
                                bundle.putString(UIUtils.getString(R.string.OrgIdParams), data.orgId);
                                ((DetailActivity) getContext()).orderPay().setArguments(bundle);
                            }
                        });

                    } else {
                        // 没有待支付的订单，进入输入支付
                        ((DetailActivity) getContext()).inputPay().setData(data);
                    }
                } else {
                    CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
                }
            }
        });
    }


    /**
     * 充值，提醒同意充值协议
     */
    private void recharge() {
        // Reads the cached agreement flag for this orgId; when it is true, the protocol prompt is
        // skipped and recharge opens directly.
        boolean isAgree = CacheUtil.getProtocolValue(data.orgId);
        if (!isAgree) {

            // The protocol holder gets a BalanceItem built from the store's id, name and real
            // balance, and its click listener continues to gotoRecharge.
            RechargeProtocolHolder protocol = new RechargeProtocolHolder(getContext());
            IShowBalanceInfo balanceInfo = new IShowBalanceInfo();
            // BalanceItem is an inner class, so it needs an IShowBalanceInfo instance to be
            // created.
            IShowBalanceInfo.BalanceItem balanceItem = balanceInfo.new BalanceItem();
            balanceItem.orgId = data.orgId;
            balanceItem.orgName = data.orgName;
            balanceItem.memberMoney = data.realBalance;
            protocol.setData(balanceItem);
            protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoRecharge();
                }
            });
        } else {
            gotoRecharge();
        }
    }


    /**
     * Opens DetailActivity's recharge screen, passing storeId in the arguments bundle and a
     * BalanceItem with orgId and balance as its data. Unlike the prompt path, it leaves orgName
     * unset.
     */
    private void gotoRecharge() {
        SuperFragment tabFragment = ((DetailActivity) getContext()).rechargeRecord();
        IShowBalanceInfo balanceInfo = new IShowBalanceInfo();
        IShowBalanceInfo.BalanceItem balanceItem = balanceInfo.new BalanceItem();
        balanceItem.orgId = data.orgId;
        balanceItem.memberMoney = data.realBalance;
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.StoreIdParams), data.storeId);
        tabFragment.setArguments(bundle);
        tabFragment.setData(balanceItem);
    }

}

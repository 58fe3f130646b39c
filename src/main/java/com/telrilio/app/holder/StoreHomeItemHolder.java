/*
 * Shows a store's detail rows (address, phone, opening hours, balance, coupons, score, QR code and
 * branches) and routes taps on them to DetailActivity screens. initView inflates the layout,
 * caches the rows and registers this holder as the click listener for every row except opening
 * hours. refreshView writes the StoreHome values and uses the static isOneStore flag to hide the
 * branch row. onClick dispatches on view id, and the context given to the constructor must be a
 * DetailActivity, since each navigation step casts it.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.impl.StoreController;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.manager.AppManager;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.OrgHomeItemView;

public class StoreHomeItemHolder extends BaseHolder<StoreHomeBean.StoreHome> implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; nothing in this class assigns it, and each
     * refresh reads it.
     */
    public static boolean isOneStore;
    /**
     * Assigned in refreshView and read by the click handlers.
     */
    StoreHomeBean.StoreHome data;
    private         OrgHomeItemView tvOrgHomeItemContainerAddress;
    private         OrgHomeItemView tvOrgHomeItemContainerPhone;
    private TextView        tvOrgHomeItemContainerBusinessTime;
    private OrgHomeItemView tvOrgHomeItemContainerBalance;
    private OrgHomeItemView tvOrgHomeItemContainerCoupon;
    private OrgHomeItemView tvOrgHomeItemContainerScore;
    private OrgHomeItemView tvOrgHomeItemContainerQrCode;
    private OrgHomeItemView tvOrgHomeItemContainerBranch;
    /**
     * Used for every navigation step and dialog in this class.
     */
    private Context         context;

    private void assignViews(View rootView) {
        tvOrgHomeItemContainerAddress = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_address);
        tvOrgHomeItemContainerPhone = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_phone);
        tvOrgHomeItemContainerBusinessTime = (TextView) rootView.findViewById(R.id.tv_org_home_item_container_business_time);
        tvOrgHomeItemContainerBalance = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_balance);
        tvOrgHomeItemContainerCoupon = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_coupon);
        tvOrgHomeItemContainerScore = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_score);
        tvOrgHomeItemContainerQrCode = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_qrCode);
        tvOrgHomeItemContainerBranch = (OrgHomeItemView) rootView.findViewById(R.id.tv_org_home_item_container_branch);

    }
    public StoreHomeItemHolder(Context context) {
        this.context = context;
    }

    @Override
    public void refreshView() {
        data = getData();
        if (data != null) {
            tvOrgHomeItemContainerAddress.setItemName(data.storeAddr);
            tvOrgHomeItemContainerPhone.setItemName(data.storePhone);
            tvOrgHomeItemContainerBusinessTime.setText(data.businessHours);
            // Values are shown as formatted text: a balance of 12.5 becomes "￥ 12.5", 3 coupons
            // become "3 张", and a score of 80 becomes "80 分".
            tvOrgHomeItemContainerBalance.setItemValue("￥ " + data.realBalance);
            tvOrgHomeItemContainerCoupon.setItemValue(data.couponNum + " 张");
            tvOrgHomeItemContainerScore.setItemValue(data.orgScore + " 分");
            // 多店时显示分店
            tvOrgHomeItemContainerBranch.setVisibility(isOneStore ? View.GONE : View.VISIBLE);
            // 最后一条显示横线
            tvOrgHomeItemContainerQrCode.setLineVisible(isOneStore ? false : true);
        }
    }

    @Override
    public View initView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.org_home_item_container, null);
        assignViews(view);
        // Listeners are attached as soon as the views are found, before any data is set, so a tap
        // can arrive before refreshView runs.
        initEvent();

        return view;
    }


    private void initEvent() {
        tvOrgHomeItemContainerAddress.setOnClickListener(this);
        tvOrgHomeItemContainerPhone.setOnClickListener(this);
        tvOrgHomeItemContainerBalance.setOnClickListener(this);
        tvOrgHomeItemContainerCoupon.setOnClickListener(this);
        tvOrgHomeItemContainerScore.setOnClickListener(this);
        tvOrgHomeItemContainerQrCode.setOnClickListener(this);
        // Opening hours is a plain TextView and gets no listener.
        tvOrgHomeItemContainerBranch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_org_home_item_container_address: { // 点击地址，进入地图
                // The address, coupon and QR handlers skip when data is null; the phone, balance,
                // score and branch handlers read data fields directly.
                if (data != null)
                    ((DetailActivity)context).storeMap().setParams(data.storeAddr,data.location);
                break;
            }
            case R.id.tv_org_home_item_container_phone: {// 拨打商家电话
                callPhone();
                break;
            }
            case R.id.tv_org_home_item_container_balance: {// 余额
                gotoBalance();
                break;
            }
            case R.id.tv_org_home_item_container_coupon: {// 优惠券
                if (data != null) {
                    SuperFragment superFragment = ((DetailActivity) context).coupons();
                    superFragment.setData(data.orgId);
                }
                break;
            }
            case R.id.tv_org_home_item_container_score: {// 积分
                score();
                break;
            }
            case R.id.tv_org_home_item_container_qrCode: {// 二维码
                if (data != null)
                    ((DetailActivity)context).createQrCode().setData(data);
                break;
            }
            case R.id.tv_org_home_item_container_branch:{// 分店
                queryStoreBranch();
                break;
            }
        }
    }

    /**
     * Opens the score list screen with orgId in its arguments under OrgIdParams.
     */
    private void score() {
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.OrgIdParams), data.orgId);
        SuperFragment  superFragment = ((DetailActivity)context).scoreListView();
        superFragment.setArguments(bundle);
    }

    /**
     * 显示商家的多个分店
     */
    private void queryStoreBranch() {
        // StoreController receives the context, the orgId and a null third argument.
        StoreController controller = new StoreController();
        controller.controller(context, data.orgId, null);
    }

    /**
     * 查看余额
     */
    private void gotoBalance() {
        // The balance list screen takes orgId under OrgIdParams, the same way as the score screen.
        SuperFragment tabFragment = ((DetailActivity)context).balanceItemList();
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.OrgIdParams), data.orgId);
        tabFragment.setArguments(bundle);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // AppManager shows the call dialog for the store's phone number.
        AppManager.showCallPhoneDialog(context, data.storePhone);
    }

}

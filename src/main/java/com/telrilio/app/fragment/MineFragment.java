/*
 * Builds the "mine" tab of the home screen. It shows the masked account mobile and four member
 * counters (cards, coupons, balance, score), and opens a detail screen for each entry row.
 * initData inflates the layout once, binds the views and attaches this fragment as the single
 * click listener. Each show() refreshes the coupon dot and the mobile, then requests member data
 * from MineProtocol. Cached, live and failed results all go to refresh(), which writes the
 * counters. Navigation works by putting a fragment key in a Bundle and starting DetailActivity
 * with it.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.HomeActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.IPointNotify;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.IShowMember;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.AppManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.MineProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.MineHomeInfoItem;
import com.telrilio.app.widget.MineHomeItemView;

/**
 * 我的Fragment-
 * <p/>
 *
 */
public class MineFragment extends TabFragment implements View.OnClickListener{

    private TextView tvMineHomeMobile;
    private LinearLayout llMineHomeLogo;
    private MineHomeInfoItem tvMineHomeCards;
    private MineHomeInfoItem tvMineHomeCoupon;
    private MineHomeInfoItem tvMineHomeMoney;
    private MineHomeInfoItem tvMineHomeScore;
    private MineHomeItemView tvMineHomeItemOrder;
    private MineHomeItemView tvMineHomeItemRechargeRecord;
    private MineHomeItemView tvMineHomeItemSetting;
    private MineHomeItemView tvMineHomeItemFeedBack;
    private MineHomeItemView tvMineHomeItemConsumerHotline;

    /**
     * One callback instance is reused by every request that show() starts, so cached and network
     * results for all requests go through the same refresh() path.
     */
    private MineHttpCallBack callBack = new MineHttpCallBack();
    /**
     * Holds the member info from the latest non-null response. It is replaced on each refresh()
     * that receives a member, and it can be null when the response carried no data.
     */
    private IShowMember.MemberInfo data;

    /**
     * Must run before initEvent(), because initEvent() registers listeners on these fields and
     * would hit null references otherwise.
     */
    private void assignViews(View view) {
        tvMineHomeMobile = (TextView) view.findViewById(R.id.tv_mine_home_mobile);
        llMineHomeLogo = (LinearLayout) view.findViewById(R.id.ll_mine_home_logo);
        tvMineHomeCards = (MineHomeInfoItem) view.findViewById(R.id.tv_mine_home_cards);
        tvMineHomeCoupon = (MineHomeInfoItem) view.findViewById(R.id.tv_mine_home_coupon);
        tvMineHomeMoney = (MineHomeInfoItem) view.findViewById(R.id.tv_mine_home_money);
        tvMineHomeScore = (MineHomeInfoItem) view.findViewById(R.id.tv_mine_home_score);
        tvMineHomeItemOrder = (MineHomeItemView) view.findViewById(R.id.tv_mine_home_item_order);
        tvMineHomeItemRechargeRecord = (MineHomeItemView) view.findViewById(R.id.tv_mine_home_item_recharge_record);
        tvMineHomeItemSetting = (MineHomeItemView) view.findViewById(R.id.tv_mine_home_item_setting);
        tvMineHomeItemFeedBack = (MineHomeItemView) view.findViewById(R.id.tv_mine_home_item_feed_back);
        tvMineHomeItemConsumerHotline = (MineHomeItemView) view.findViewById(R.id.tv_mine_home_item_consumer_hotline);
    }


    /**
     * Every bound view shares this fragment as its listener, so onClick() tells them apart by view
     * id. The mobile text view has no case there, so clicking it does nothing.
     */
    private void initEvent() {
        tvMineHomeMobile.setOnClickListener(this);
        llMineHomeLogo.setOnClickListener(this);
        tvMineHomeCards.setOnClickListener(this);
        tvMineHomeCoupon.setOnClickListener(this);
        tvMineHomeMoney.setOnClickListener(this);
        tvMineHomeScore.setOnClickListener(this);
        tvMineHomeItemOrder.setOnClickListener(this);
        tvMineHomeItemRechargeRecord.setOnClickListener(this);
        tvMineHomeItemSetting.setOnClickListener(this);
        tvMineHomeItemFeedBack.setOnClickListener(this);
        tvMineHomeItemConsumerHotline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made on each click. Every navigation case stores a screen key under
        // CurrentFragmentParams, and DetailActivity reads that key to pick the screen to show.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_mine_home_logo: //点击进入账号设置
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.AccountSet));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_cards: //会员卡列表
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.MemberCard));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_coupon:  //优惠券列表
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.CouponItemList));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                // The new-coupon flag is cleared only when the host implements IPointNotify. The
                // visibility check then runs again so the red dot reflects the cleared flag.
                if (mContext instanceof IPointNotify){
                    ((IPointNotify)mContext).setHasNewCoupon(false);
                    checkNewsCoupon();
                }
                break;
            case R.id.tv_mine_home_money:   //余额
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.BalanceItemList));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_score:  //积分列表
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.ScoreList));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_item_order:  //点餐记录列表
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.OrderItemList));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_item_recharge_record: //充值记录列表，跳转到内嵌与网页（带有登录参数）
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.Webview));
                IShowAccount myAccount = AccountFactory.getIShowAccount();
                // The member id from the current account is added as a query parameter, and the
                // page is opened in the embedded web view screen.
                String rechargeRecordUrl = Constants.RECHARGE_RECORD_LIST_URL + "?member_id=" + myAccount.getMemberId();
                bundle.putString(UIUtils.getString(R.string.WebUrlParams), rechargeRecordUrl);
                bundle.putString(UIUtils.getString(R.string.WebPostParams), "password=" + myAccount.getPwd());
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_item_setting: //设置
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.MainSystem));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_item_feed_back://意见反馈
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.FeedBack));
                CommonUtil.intent2Element(mContext, DetailActivity.class,bundle);
                break;
            case R.id.tv_mine_home_item_consumer_hotline: //拨打客户热线
                makePhone();
                break;
        }

    }

    /**
     * 打电话
     */
    private void makePhone() {
        // Takes the number from the row's display text as the second token after splitting on a
        // single space. For example, "Hotline 123" gives "123".
        String hotline = tvMineHomeItemConsumerHotline.getItemName();
        String[] split = hotline.split(" ");
        String phone = null;
        // If the text has no space, split returns one element, so phone stays null and the fixed
        // default number is used.
        if (split.length > 1) {
            phone = split[1];
        }
        LogUtils.i(getClass().getSimpleName(),"拨打电话：" + phone);
        AppManager.showCallPhoneDialog(mContext, phone == null?"4000-000-000":phone);
    }


    @Override
    public void initData() {
        // Runs once to build the tab. The inflated layout is bound, wired and then added to the
        // fragment's container.
        setBarTitle(UIUtils.getString(R.string.mine));
        setLiftInVisable();
        View view = View.inflate(UIUtils.getContext(), R.layout.mine_home, null);
        assignViews(view);
        initEvent();
        addView(view);
    }


    @Override
    public void show() {
        // Runs each time the tab is shown, so the coupon dot, the mobile and the counters are all
        // refreshed on every visit, not only the first.
        checkNewsCoupon();
        //显示手机号
        showAccountMobile();
        //加载数据
        MineProtocol mineProtocol = new MineProtocol();
        mineProtocol.getDataFromNet(callBack);
    }

    /**
     * Masks the middle of the mobile number for display.
     */
    private void showAccountMobile() {
        IShowAccount myAccount = AccountFactory.getIShowAccount();
        String mobile = myAccount.getMobile();
        String encode = "";
        for (int i = 0; i < mobile.length(); i++) {
            // The condition keeps indices 0–2 and every index above length−3, which is the last
            // two characters. An 11-character number keeps indices 0–2 and 9–10 and shows six
            // asterisks in between.
            if (i < 3 || i > mobile.length() - 3) {
                encode += mobile.charAt(i);
            }else {
                encode += "*";
            }
        }
        tvMineHomeMobile.setText(encode);
    }


    /**
     * Delegates to the hosting activity, which decides whether the coupon red dot should show.
     */
    private void checkNewsCoupon() {
        ((HomeActivity)mContext).checkCouponIsVisable();
    }

    /**
     * 刷新界面
     * @param member
     */
    private void refresh(IShowMember member) {
        // A null member, or a member whose data is null, shows "0" for the counters and "0.00" for
        // the balance, so a failure never leaves stale numbers on screen.
        if (member != null) {
            data = member.data;
            tvMineHomeCards.setData(data != null ? data.cardsNum : "0");
            tvMineHomeCoupon.setData(data != null ? data.couponNum : "0");
            tvMineHomeMoney.setData(data != null ? data.moneyTotal : "0.00");
            tvMineHomeScore.setData(data != null ? data.scoreTotal : "0");
        }else{
            String value = "0";
            tvMineHomeCards.setData(value);
            tvMineHomeCoupon.setData(value);
            tvMineHomeMoney.setData("0.00");
            tvMineHomeScore.setData(value);
        }
    }


    /**
     * All three outcomes go to refresh(). A failure passes null so the counters reset to zero, and
     * the cached result is shown before the network result replaces it.
     */
    class MineHttpCallBack implements BaseProtocol.HttpListener<IShowMember>{
        @Override
        public void onFailure(Exception e) {
            refresh(null);
        }

        @Override
        public void onSuccess(IShowMember data) {
            refresh(data);
        }

        @Override
        public void onLoadingCache(IShowMember data) {
            refresh(data);
        }
    }

    /**
     * 显示优惠券红点提醒
     */
    public void setCouponPromptVisable(boolean isViable){
        // Called from outside this fragment to toggle the red-dot prompt on the coupon counter.
        tvMineHomeCoupon.setVisible(isViable);
    }
}

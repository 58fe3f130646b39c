/*
 * Builds the home tab: initData inflates the home layout, binds its six shortcut buttons and
 * banner image, and adds the view to the tab. Every shortcut click goes through the shared
 * onClick, which puts a mode or page key into a Bundle and opens either the QR scanning screen or
 * the detail screen. The banner image opens the detail screen on the new-guide page. loaderBanner
 * turns banner data into image and target URL lists on a pool thread, then swaps a fresh
 * RollViewPager into the banner container on the main thread.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.telrilio.app.CaptureActivity;
import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.IPointNotify;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.HomeBanner;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.RollViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @关于首页的具体的实现
 */

public class HomeFragment extends TabFragment implements View.OnClickListener {
    private String Tag = "HomeFragment";
    private FrameLayout flHomeBannerContainer;
    private RadioButton rbHomeItemAddMember;
    private RadioButton rbHomeItemScanPlay;
    private RadioButton rbHomeItemCoupon;
    private RadioButton rbHomeItemOrder;
    private RadioButton rbHomeItemScore;
    private RadioButton rbHomeItemRecharge;
    private ImageView ivBanner;
    /**
     * While this is true, initData calls show() after the view has been added.
     */
    private boolean isFirst = true;

    /**
     * A new instance is created on each banner load, and only the newest one is attached to the
     * container.
     */
    RollViewPager rollViewPager;

    /**
     * Looks up every widget in the inflated home layout; it must run before initEvent, which
     * dereferences the six buttons.
     */
    private void assignViews(View  view) {
        flHomeBannerContainer = (FrameLayout)view.findViewById(R.id.fl_home_banner_container);
        rbHomeItemAddMember = (RadioButton) view.findViewById(R.id.rb_home_item_add_member);
        rbHomeItemScanPlay = (RadioButton) view.findViewById(R.id.rb_home_item_scan_play);
        rbHomeItemCoupon = (RadioButton) view.findViewById(R.id.rb_home_item_coupon);
        rbHomeItemOrder = (RadioButton) view.findViewById(R.id.rb_home_item_order);
        rbHomeItemScore = (RadioButton) view.findViewById(R.id.rb_home_item_score);
        rbHomeItemRecharge = (RadioButton) view.findViewById(R.id.rb_home_item_recharge);

        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        // The banner image has its own listener instead of the shared onClick, and always opens
        // the detail screen with the new-guide page chosen through the CurrentFragmentParams key.
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.NewGuide));
                CommonUtil.intent2Element(UIUtils.getContext(), DetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        setBarTitle(UIUtils.getString(R.string.home));
        setLiftInVisable();
        View view = View.inflate(UIUtils.getContext(), R.layout.home, null);
        // Order matters: assignViews fills the fields that initEvent reads, and both run on the
        // detached view before addView.
        assignViews(view);
        initEvent();
        addView(view);
        if (isFirst){
            show();

        }
    }

    @Override
    public void show() {

    }

    /**
     * A null bean does nothing; otherwise the URL lists are built off the main thread, and the
     * pager is created and attached on the main thread, since Android views may only be touched
     * there.
     */
    private void loaderBanner(HomeBanner bean) {
        if (bean != null) {
            final List<HomeBanner.Banner> data = bean.data;
            ThreadManager.getPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    // Builds two parallel lists, so index i of imgs and of gotoUrls comes from the
                    // same banner; e.g. a banner with url "a.png" adds Constants.LOGO_URL +
                    // "a.png" to imgs and its gotoUrl unchanged. An empty data list gives two
                    // empty lists.
                    Iterator<HomeBanner.Banner> it = data.iterator();
                    final List<String> imgs = new ArrayList();
                    final List<String> gotoUrls = new ArrayList<>();
                    while (it.hasNext()) {
                        HomeBanner.Banner next = it.next();
                        String url = Constants.LOGO_URL + next.url;
                        imgs.add(url);
                        gotoUrls.add(next.gotoUrl);
                    }

                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            rollViewPager = new RollViewPager(UIUtils.getContext());
                            rollViewPager.setImgClicked(true);
                            // The container is cleared first, so a reload replaces the previous
                            // pager instead of stacking another one.
                            flHomeBannerContainer.removeAllViews();
                            flHomeBannerContainer.addView(rollViewPager.getRootView());
                            rollViewPager.initData(imgs,gotoUrls);
                       
                        }
                    });
                }
            });
        }
    }


    private void initEvent() {
        rbHomeItemAddMember.setOnClickListener(this);
        rbHomeItemScanPlay.setOnClickListener(this);
        rbHomeItemCoupon.setOnClickListener(this);
        rbHomeItemOrder.setOnClickListener(this);
        rbHomeItemScore.setOnClickListener(this);
        rbHomeItemRecharge.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // A fresh Bundle is made for each click, so extras from one shortcut never carry over to
        // the next.
        Bundle bundle  = new Bundle();
        // Ids not listed here fall through without opening anything.
        switch (v.getId()) {
            case R.id.rb_home_item_add_member://加入会员
                showLog("加入会员");
                // Both QR shortcuts open the same scanner; only the QrCodeParams value tells it
                // whether the scan is for joining as a member or for paying.
                bundle.putString(UIUtils.getString(R.string.QrCodeParams), UIUtils.getString(R.string.AddMemberQrCodeParams));
                CommonUtil.intent2Element(mContext, CaptureActivity.class,bundle);
                break;
            case R.id.rb_home_item_scan_play://扫码支付
                showLog("扫码支付");
                bundle.putString(UIUtils.getString(R.string.QrCodeParams), UIUtils.getString(R.string.PayQrCodeParams));
                CommonUtil.intent2Element(mContext, CaptureActivity.class,bundle);
                break;
            case R.id.rb_home_item_coupon://优惠券
                showLog("优惠券");
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.CouponItemList));
                CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
                // The host is only notified when it implements IPointNotify, which avoids a
                // ClassCastException in other hosts; opening the coupon list clears its new-coupon
                // flag.
                if (mContext instanceof  IPointNotify){
                    ((IPointNotify)mContext).setHasNewCoupon(false);
                }
                break;
            case R.id.rb_home_item_order://订单
                showLog("订单");
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrderItemList));
                CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
                break;
            case R.id.rb_home_item_score://积分
                showLog("积分");
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.ScoreList));
                CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
                break;
            case R.id.rb_home_item_recharge: //充值
                showLog("充值");
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.BalanceItemList));
                CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
                break;
        }
    }
    private void showLog(String msg){
        // Uses the runtime class's simple name as the tag, so a subclass would log under its own
        // name.
        LogUtils.i(getClass().getSimpleName(),msg);
    }
}

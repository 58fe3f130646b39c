/*
 * Shows one member card in a list. initView inflates the card item, binds its views, and builds
 * the image loader and display options, and refreshView then copies the MemberCard data into those
 * views. It loads the store logo from Constants.LOGO_URL plus orgLogo, and it fills in the name,
 * balance, coupon count, validity range and level. It also toggles two badges from isunion and
 * from the days counted to expireDate. setCouponContainerVisible lets subclasses or classes in the
 * same package show or hide the rl_member_coupon_a_time region.
 */
package com.telrilio.app.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SvgImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MemberHolder extends BaseHolder<IShowMemberCard.MemberCard> {

    private SvgImageView ivMembershipCardItemImage;
    private TextView tvMembershipCardItemTitle;
    private TextView tvMembershipCardItemBalance;
    private ImageView dalanceProgress;
    private TextView tvMembershipCardItemCoupon;
    private ImageView couponProgress;
    private TextView tvMembershipCardDateLimit;
    private TextView tvMembershipCardItemLevel;

    /**
     * loader and options are created in initView, so refreshView must run after it.
     */
    private ImageLoader loader;
    private ImageView ivMembershipCardItemJiama;
    private DisplayImageOptions options;

    /**
     * Near-expiry badge, shown or hidden at the end of refreshView.
     */
    private ImageView tvMembershipCardExpire;

    /**
     * 应对动画而混淆的显示区域
     */
    private RelativeLayout rlContainer;


    private void assignViews(View view) {
        ivMembershipCardItemImage = (SvgImageView) view.findViewById(R.id.iv_membership_card_item_image);
        tvMembershipCardItemTitle = (TextView) view.findViewById(R.id.tv_membership_card_item_title);
        tvMembershipCardItemBalance = (TextView) view.findViewById(R.id.tv_membership_card_item_balance);
        dalanceProgress = (ImageView) view.findViewById(R.id.dalance_progress);
        tvMembershipCardItemCoupon = (TextView) view.findViewById(R.id.tv_membership_card_item_coupon);
        couponProgress = (ImageView) view.findViewById(R.id.coupon_progress);
        tvMembershipCardDateLimit = (TextView) view.findViewById(R.id.tv_membership_card_date_limit);
        tvMembershipCardItemLevel = (TextView) view.findViewById(R.id.tv_membership_card_item_level);
        ivMembershipCardItemJiama = (ImageView) view.findViewById(R.id.iv_membership_card_item_jiama);

        tvMembershipCardExpire = (ImageView) view.findViewById(R.id.tv_membership_card_expire);


        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_member_coupon_a_time);
    }

    @Override
    public void refreshView() {
        IShowMemberCard.MemberCard data = getData();

        String url = Constants.LOGO_URL + data.orgLogo;

        loader.displayImage(url, ivMembershipCardItemImage, options);
        tvMembershipCardItemTitle.setText(data.orgName);
        tvMembershipCardItemBalance.setText(data.realBalance);//余额
        tvMembershipCardItemCoupon.setText(data.couponNum);//优惠券
        LogUtils.i(getClass().getSimpleName(), data.createTime + "-->" + data.expireDate);
        // The start date goes through CommonUtil.getDateFormat, while the end date is shown as
        // stored; the two are joined by 至.
        tvMembershipCardDateLimit.setText(CommonUtil.getDateFormat(data.createTime) + "至" + data.expireDate);//卡有效期
        tvMembershipCardItemLevel.setText(data.memberLevel);

        // Only the exact string "0" hides this icon; null or any other value shows it.
        ivMembershipCardItemJiama.setVisibility("0".equals(data.isunion) ? View.GONE : View.VISIBLE);
        // The badge shows when getDaysByDateTime, reading expireDate as yyyy-MM-dd, returns less
        // than 90. A result of 89 shows it and 90 hides it.
        boolean isShowTag = CommonUtil.getDaysByDateTime(data.expireDate, "yyyy-MM-dd") < 90;
        tvMembershipCardExpire.setVisibility(isShowTag ? View.VISIBLE : View.GONE);

    }

    /**
     * 动画隐藏卡包
     *
     * @param isVisable
     */
    protected void setCouponContainerVisible(boolean isVisable) {
        rlContainer.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    @Override
    public View initView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.membership_card_item, null);
        assignViews(view);
        loader = ImageLoader.getInstance();
        // Uses default_member_card for an empty URI or a failed load. Images are cached in memory
        // and on disk, the old image is kept while loading, and bitmaps decode as ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_member_card)
                .showImageOnFail(R.mipmap.default_member_card)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return view;
    }
}

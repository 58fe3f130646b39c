package com.telrilio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrilio.app.api.IPointNotify;
import com.telrilio.app.api.VersionHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.NewsMsgCoupon;
import com.telrilio.app.factory.FragmentFactory;
import com.telrilio.app.fragment.MineFragment;
import com.telrilio.app.lbs.LBSService;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.msmpash.ConnectivityReceiver;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.MsgCouponProtocol;
import com.telrilio.app.utils.UIUtils;

import java.util.concurrent.ScheduledFuture;

/**
 * Hosts the four main tabs in a ViewPager and keeps the bottom radio buttons in step with the
 * page. A timer also refreshes the unread message and coupon badges.
 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        IPointNotify, CompoundButton.OnCheckedChangeListener {

    /**
     * These indices are pager positions. onPageSelected handles only these four, and the page
     * count comes from the home_tab array length, so that array must have exactly four entries.
     */
    public static final int HOME = 0;
    public static final int MEMBEMCARD = 1;
    public static final int MESSAGE = 2;
    public static final int MIME = 3;

    /**
     * Set to true only in initView and cleared in onStop. Being static, it is shared with every
     * other class that reads it.
     */
    public static boolean isOnResume = true;
    public static int currentPosition;
    public static int newMesCount;

    private ViewPager vpContainer;
    private RadioButton rbHomeMainActivityText;
    private RadioButton rbMemberCardMainActivityText;
    private RadioButton rbMessageMainActivityText;
    private RadioButton rbMineMainActivityText;

    private Bundle bundleExtra;
    private String currentFragment;
    private TextView tvTabIndicatorItemPrompt;
    private TextView tvTabIndicatorCouponPrompt;

    // 第一次延迟的时间
    private final int delayed = 3;
    // 之后的间隔执行时间
    private final long period = 900;

    private final int maxNoReadMsgCount = 99;
    private ScheduledFuture<?> badgeTimer;

    private void assignViews() {
        vpContainer = (ViewPager) this
                .findViewById(R.id.vp_main_activity_container);
        vpContainer.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));

        rbHomeMainActivityText = (RadioButton) this
                .findViewById(R.id.rb_home_main_activity_text);

        rbMemberCardMainActivityText = (RadioButton) this
                .findViewById(R.id.rb_memberCard_main_activity_text);

        rbMessageMainActivityText = (RadioButton) this
                .findViewById(R.id.rb_message_main_activity_text);
        tvTabIndicatorItemPrompt = (TextView) this
                .findViewById(R.id.tv_tab_indicator_item_prompt);

        rbMineMainActivityText = (RadioButton) this
                .findViewById(R.id.rb_mine_main_activity_text);
        tvTabIndicatorCouponPrompt = (TextView) this
                .findViewById(R.id.tv_tab_indicator_coupon_prompt);
    }

    @Override
    public void initView() {
        isOnResume = true;
        // The layout must be set before assignViews looks up its views.
        setContentView(R.layout.activity_main);
        assignViews();
        // Must run after assignViews, because it registers listeners on the fields that
        // assignViews fills; gotoMessage below needs both.
        initEnvent();

        bundleExtra = getIntent()
                .getBundleExtra(UIUtils.getString(R.string.BundleParams));
        if (bundleExtra != null) {
            currentFragment = bundleExtra
                    .getString(UIUtils
                            .getString(R.string.CurrentFragmentParams));
            if (UIUtils.getString(R.string.MessageList).equals(currentFragment)) {
                // After the pager's first layout, which makes the messages page before showing it.
                vpContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        gotoMessage();
                    }
                });
            }
        }

        checkVersion();
        // 计时器
        badgeTimer = ThreadManager.getPoolProxy().timer(new HomeRunnable(), delayed, period);

        Intent intent = new Intent();
        intent.setAction(ConnectivityReceiver.CONNECTIVITYRECEIVER_ACTION);
        sendBroadcast(intent);

        startService(new Intent(this, LBSService.class));
    }

    private void initEnvent() {
        vpContainer.addOnPageChangeListener(this);

        rbHomeMainActivityText.setOnCheckedChangeListener(this);
        rbMessageMainActivityText.setOnCheckedChangeListener(this);
        rbMemberCardMainActivityText.setOnCheckedChangeListener(this);
        rbMineMainActivityText.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        RadioButton currentRadio = null;
        // Static, so the last selected tab stays readable from outside this activity.
        currentPosition = position;
        switch (position) {
            case HOME:
                currentRadio = rbHomeMainActivityText;
                // Checking a radio fires onCheckedChanged, which calls setCurrentItem with this
                // same position. The pager is already on that page, so the selection does not
                // loop. Unchecking the other radios fires it with false, which it ignores.
                currentRadio.setChecked(true);
                rbMemberCardMainActivityText.setChecked(false);
                rbMineMainActivityText.setChecked(false);
                rbMessageMainActivityText.setChecked(false);
                break;
            case MEMBEMCARD:
                currentRadio = rbMemberCardMainActivityText;
                currentRadio.setChecked(true);
                rbHomeMainActivityText.setChecked(false);
                rbMineMainActivityText.setChecked(false);
                rbMessageMainActivityText.setChecked(false);
                break;
            case MESSAGE:
                currentRadio = rbMessageMainActivityText;
                currentRadio.setChecked(true);
                rbHomeMainActivityText.setChecked(false);
                rbMineMainActivityText.setChecked(false);
                rbMemberCardMainActivityText.setChecked(false);
                break;
            case MIME:
                currentRadio = rbMineMainActivityText;
                currentRadio.setChecked(true);
                rbHomeMainActivityText.setChecked(false);
                rbMessageMainActivityText.setChecked(false);
                rbMemberCardMainActivityText.setChecked(false);
                break;

            default:
                break;
        }
        currentRadio.setChecked(true);
        FragmentFactory.createFragment(position).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnResume=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer ends with this screen; a Home made again starts its own.
        badgeTimer.cancel(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are built by FragmentFactory from their position, and the page count follows the
     * home_tab array.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return UIUtils.getStringArray(R.array.home_tab).length;
        }
    }

    @Override
    public void readingMsg(int noReadMesCount) {
        // A count of zero or less hides the badge. Above 99 the text is capped, so 150 shows "99+"
        // and 7 shows "7".
        tvTabIndicatorItemPrompt
                .setVisibility(noReadMesCount > 0 ? View.VISIBLE : View.GONE);
        tvTabIndicatorItemPrompt
                .setText(noReadMesCount > maxNoReadMsgCount ? maxNoReadMsgCount
                        + "+"
                        : noReadMesCount+"");
    }

    @Override
    public void setHasNewCoupon(boolean hasNewCoupon) {
        // The coupon badge is shown when the flag is true. The poller passes couponCount > 0.
        tvTabIndicatorCouponPrompt
                .setVisibility(hasNewCoupon ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the coupon badge's current visibility onto the mine tab's fragment, if the factory
     * returns one.
     */
    public void checkCouponIsVisable() {
        MineFragment mine = (MineFragment) FragmentFactory
                .createFragment(MIME);
        if (mine != null) {
            mine.setCouponPromptVisable(tvTabIndicatorCouponPrompt
                    .getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // position stays -1 only when isChecked is false, and that case never reaches
        // setCurrentItem.
        int position = -1;
        if (buttonView == rbHomeMainActivityText && isChecked) {
            position = HOME;
        } else if (buttonView == rbMemberCardMainActivityText && isChecked) {
            position = MEMBEMCARD;
        } else if (buttonView == rbMessageMainActivityText && isChecked) {
            position = MESSAGE;
        } else if (buttonView == rbMineMainActivityText && isChecked) {
            position = MIME;
        }

        if (isChecked) {
            // false switches pages without the scroll animation.
            vpContainer.setCurrentItem(position, false);
        }
    }

    class HomeRunnable implements Runnable {

        @Override
        public void run() {
            MsgCouponProtocol protocol = new MsgCouponProtocol();
            protocol.getDataFromNet(new AbstactHttpListener<NewsMsgCoupon>() {

                @Override
                public void onSuccess(NewsMsgCoupon data) {
                    // If the response or its data is null, both badges keep their previous state.
                    if (data != null && data.data != null) {
                        NewsMsgCoupon.MsgCoupon msgCoupon = data.data;
                        // Stores the count in the static newMesCount before the badge is updated.
                        readingMsg(newMesCount = msgCoupon.messageCount);
                        setHasNewCoupon(msgCoupon.couponCount > 0);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                }

            });
        }
    }

    public void gotoMessage() {
        // Checking this radio triggers onCheckedChanged, which moves the pager to MESSAGE.
        rbMessageMainActivityText.setChecked(true);
    }

    public void checkVersion() {
        new VersionHandler(this).checkVersion();
    }
}

/*
 * Checks Home's tabs and badges, its shortcut buttons, the Mine tab's totals and its repeating
 * badge task. Each test seeds back-end state, opens Home and checks the pager page, the checked
 * RadioButton, or the string extra of the started screen. Screens are told apart by the extra
 * under the CurrentFragmentParams or QrCodeParams key. timers() reaches ThreadManager's private
 * pool by reflection and counts the periodic tasks in its queue that are not cancelled.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrilio.app.manager.ThreadManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import backend.State;

/** J9 tabs and badges, J10 the home shortcuts, J15 the Mine tab's totals. */
public class HomeTest extends HomeTestCase {

    @Test
    public void tabsSwitchByTapAndSwipeAndBadgesShowTheBackEndsCounts() throws Exception {
        String id = member();
        card(id, "1");
        server.state.giveCoupon(id, server.state.org("1").coupons.get(0));
        server.state.newMessage(id, "1", "新品", "本周新品");
        server.state.newMessage(id, null, "通知", "欢迎");
        HomeActivity home = home();
        ViewPager pager = view(home, R.id.vp_main_activity_container);

        click(home, R.id.rb_mine_main_activity_text);
        assertEquals(HomeActivity.MIME, pager.getCurrentItem());
        // Setting the page directly stands for a swipe. The radio buttons must follow the pager,
        // not only the other way round.
        pager.setCurrentItem(HomeActivity.MEMBEMCARD);
        assertTrue(((RadioButton) view(home, R.id.rb_memberCard_main_activity_text)).isChecked());
        assertFalse(((RadioButton) view(home, R.id.rb_mine_main_activity_text)).isChecked());
        // Waiting for a card row shows that the card tab has loaded its list.
        view(home, R.id.tv_membership_card_item_title);
        click(home, R.id.rb_home_main_activity_text);
        assertEquals(HomeActivity.HOME, pager.getCurrentItem());

        // the badges come from the back end's counts a few seconds after Home opens
        final TextView messages = home.findViewById(R.id.tv_tab_indicator_item_prompt);
        final View coupons = home.findViewById(R.id.tv_tab_indicator_coupon_prompt);
        waitFor("badges", () -> messages.isShown() && coupons.isShown());
        // One message for an org plus one without an org gives a badge of "2".
        assertEquals("2", messages.getText().toString());
        // the coupon shortcut reads the new coupons
        click(home, R.id.rb_home_item_coupon);
        // click idles the looper, so the coupon badge must be hidden right after the shortcut
        // opens.
        assertFalse(coupons.isShown());
    }

    @Test
    public void everyShortcutOpensItsScreen() throws Exception {
        HomeActivity home = loggedIn(MOBILE);
        String screen = home.getString(R.string.CurrentFragmentParams);
        String qr = home.getString(R.string.QrCodeParams);

        click(home, R.id.rb_home_item_add_member);
        assertEquals("addMemberQrCode", started(CaptureActivity.class).getString(qr));
        click(home, R.id.rb_home_item_scan_play);
        assertEquals("payQrCode", started(CaptureActivity.class).getString(qr));
        // The two arrays are read in step: shortcut i must open screen i.
        int[] shortcuts = {R.id.rb_home_item_coupon, R.id.rb_home_item_order, R.id.rb_home_item_score,
                R.id.rb_home_item_recharge};
        String[] screens = {"CouponItemList", "OrderItemList", "ScoreList", "BalanceItemList"};
        for (int i = 0; i < shortcuts.length; i++) {
            click(home, shortcuts[i]);
            assertEquals(screens[i], started(DetailActivity.class).getString(screen));
        }
        click(home, R.id.iv_banner);
        DetailActivity guide = follow(DetailActivity.class);
        ViewPager pages = view(guide, R.id.vp_guide);
        // The banner opens the guide pager, which is expected to have 4 pages.
        assertEquals(4, pages.getAdapter().getCount());
    }

    @Test
    public void mineShowsTheMembersTotals() throws Exception {
        String id = member();
        State.Card one = card(id, "1");
        one.balance = 88.5;
        server.state.addPoints(one, 30, "消费");
        State.Card two = card(id, "2");
        two.balance = 11.25;
        server.state.addPoints(two, 5, "消费");
        server.state.giveCoupon(id, server.state.org("1").coupons.get(0));
        State.Coupon used = server.state.giveCoupon(id, server.state.org("2").coupons.get(0));
        // Status 1 marks this coupon as used, so the coupon total counts only the other one,
        // giving "1".
        used.status = 1;
        HomeActivity home = home();
        click(home, R.id.rb_mine_main_activity_text);
        // 88.5 + 11.25 gives the balance "99.75", and 30 + 5 points gives "35". The test waits
        // because the totals arrive after a request.
        waitFor("totals", () -> "99.75".equals(total(home, R.id.tv_mine_home_money)));
        // The mobile number is expected masked, keeping its first three and last two digits.
        assertEquals("139******01", ((TextView) view(home, R.id.tv_mine_home_mobile)).getText().toString());
        assertEquals("2", total(home, R.id.tv_mine_home_cards));
        assertEquals("1", total(home, R.id.tv_mine_home_coupon));
        assertEquals("35", total(home, R.id.tv_mine_home_score));

        click(home, R.id.tv_mine_home_item_setting);
        assertEquals("MainSystem", started(DetailActivity.class).getString(home.getString(R.string.CurrentFragmentParams)));
    }

    /** Home's badge timer ends with it: Home made again (as on a rotation) leaves one timer. */
    @Test
    public void homeMadeAgainLeavesOneBadgeTimer() throws Exception {
        HomeActivity home = loggedIn(MOBILE);
        assertEquals(1, timers());
        // recreate destroys Home and builds it again. Idling runs the posted work, and a count of
        // 1 afterwards means the old timer was cancelled.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, timers());
    }

    /** The repeating tasks that the app's pool still holds. */
    private static long timers() throws Exception {
        Field pool = ThreadManager.class.getDeclaredField("poolProxy");
        Field executor = ThreadManager.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        executor.setAccessible(true);
        // Cancelled tasks can stay in a ScheduledThreadPoolExecutor queue until their time comes,
        // so they are filtered out and not counted.
        return ((ScheduledThreadPoolExecutor) executor.get(pool.get(null))).getQueue().stream()
                .filter(r -> ((RunnableScheduledFuture<?>) r).isPeriodic() && !((Future<?>) r).isCancelled())
                .count();
    }

    private static String total(HomeActivity home, int item) {
        // Each Mine item is a container, and its tv_mine_home_item_data child holds the total.
        return ((TextView) home.findViewById(item).findViewById(R.id.tv_mine_home_item_data)).getText().toString();
    }
}

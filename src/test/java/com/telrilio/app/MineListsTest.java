/*
 * Robolectric tests drive the Mine tab of the home screen: feedback, balances with recharge,
 * coupons, points and orders. Each test first seeds the fake back end's `server.state` (member,
 * cards, coupons, orders), then opens the app with `home()` and walks the screens, checking both
 * the rendered rows and what the back end recorded. `mine` reads the `home` field, so each test
 * assigns it before the first call. `rows` and the row indices start from 1 because every list
 * here shows two rows besides its data, child 0 being a header.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilio.app.adaptor.BalanceAdapter;
import com.telrilio.app.adaptor.OrdersAdapter;
import com.telrilio.app.adaptor.ScoreAdapter;
import com.telrilio.app.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.State;

/** J34-J38 from the Mine tab: feedback, balances and recharge, coupons, points, orders. */
public class MineListsTest extends HomeTestCase {
    /**
     * Assigned by each test from `home()` before `mine` is called; `mine` would fail with a null
     * activity otherwise.
     */
    private HomeActivity home;

    /**
     * Taps the Mine tab, then the given item on it, and follows the DetailActivity that the second
     * tap started.
     */
    private DetailActivity mine(int item) throws Exception {
        click(home, R.id.rb_mine_main_activity_text);
        click(home, item);
        return follow(DetailActivity.class);
    }

    /**
     * Reads the text of the TextView with this id inside a list row; a view of another type throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown list with this id, once its adapter has this many data rows. */
    private static ListView rows(DetailActivity activity, int id, int rows) throws Exception {
        ListView list = view(activity, id);
        // `getCount()` includes two non-data rows, so `rows` = 2 waits for a count of 4; the null
        // check keeps the poll from passing before any adapter is set.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getCount() - 2 == rows);
        return list;
    }

    @Test
    public void feedbackWithAContactReachesTheBackEnd() throws Exception {
        // Creates and logs in the member whose id the back end records with the feedback.
        String id = member();
        home = home();
        DetailActivity activity = mine(R.id.tv_mine_home_item_feed_back);
        type(activity, R.id.et_feed_back_content, "希望支持夜间模式");
        // With only the content filled, the send button stays disabled until a contact is typed.
        assertFalse(activity.findViewById(R.id.btn_feed_back_send).isEnabled());
        type(activity, R.id.et_feed_back_phone_or_email, "me@example");
        // A contact without a domain ending is rejected on the device with a toast, before
        // anything is sent.
        click(activity, R.id.btn_feed_back_send);
        assertEquals("邮箱或者电话号码格式不正确，请检查", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_feed_back_phone_or_email, "me@example.com");
        click(activity, R.id.btn_feed_back_send);
        assertEquals("提交成功,感谢您的反馈!", this.<TextView>dialogView(R.id.tv_fr_message_content).getText().toString());
        // Closing the success dialog finishes the feedback screen.
        dialogView(R.id.btn_select_level_commit).performClick();
        assertTrue(activity.isFinishing());
        // Exactly one record proves the rejected first attempt never reached the back end.
        assertEquals(1, server.state.feedback.size());
        assertEquals("希望支持夜间模式", server.state.feedback.get(0).get("content"));
        assertEquals("me@example.com", server.state.feedback.get(0).get("link"));
        assertEquals(id, server.state.feedback.get(0).get("member_id"));
        assertEquals(MOBILE, server.state.feedback.get(0).get("mobile"));
    }

    @Test
    public void balancePerOrgAndRechargeNow() throws Exception {
        String id = member();
        // Two cards, one in org 1 with 88.5 and one in org 2 with 12, give two balance rows.
        State.Card card = card(id, "1");
        card.balance = 88.5;
        card(id, "2").balance = 12;
        home = home();
        DetailActivity activity = mine(R.id.tv_mine_home_money);
        ListView list = list(activity, BalanceAdapter.class, 2);
        View row = list.getChildAt(1);
        assertEquals("禾家小馆", text(row, R.id.tv_balance_item_name));
        // The balance is shown with two decimals: 88.5 becomes "88.50".
        assertEquals("88.50", text(row, R.id.tv_balance_item_value));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The validity line runs from the card's createTime to its expireTime, both formatted as
        // yyyy-MM-dd in the default time zone.
        assertEquals(day.format(new Date(card.createTime)) + " 至 " + day.format(new Date(card.expireTime)),
                text(row, R.id.tv_balance_item_effective_date));
        assertEquals("12.00", text(list.getChildAt(2), R.id.tv_balance_item_value));

        // Recharge goes through two dialogs: first the agreement, which must be checked before
        // commit, then a store picker.
        row.findViewById(R.id.btn_balance_item_immediate).performClick();
        this.<CheckBox>dialogView(R.id.ck_recharge_protocol_check).setChecked(true);
        dialogView(R.id.btn_recharge_protocol_commit).performClick();
        ListView stores = dialogView(R.id.lv_select_level);
        // The store picker also carries two extra rows, so two stores make a count of 4.
        waitFor("stores", () -> stores.getCount() - 2 == 2);
        // Position 2 is the second of the two stores.
        stores.performItemClick(stores.getChildAt(2), 2, 2);
        dialogView(R.id.btn_select_level_commit).performClick();
        // The recharge screen names the tapped row's org and shows its current balance.
        TextView title = view(activity, R.id.tv_recharge_record_title);
        assertEquals("禾家小馆", title.getText().toString());
        assertEquals("88.50", this.<TextView>view(activity, R.id.tv_recharge_record_value).getText().toString());
        // Accepting the agreement is stored on the card in the back end.
        assertTrue(card.agreed);
    }

    @Test
    public void couponsUsableAndExpiredAndTheNearestStore() throws Exception {
        String id = member();
        // Kind 1001 stays usable; the kind 1002 coupon ended a second ago, so it belongs to the
        // expired tab.
        State.Coupon cash = server.state.giveCoupon(id, server.state.couponKind("1001"));
        server.state.giveCoupon(id, server.state.couponKind("1002")).endTime = System.currentTimeMillis() - 1000;
        position(39.914, 116.375); // beside store 102
        home = home();
        DetailActivity activity = mine(R.id.tv_mine_home_coupon);
        // In the usable list, child 1 carries the expiry line and child 2 the coupon's own
        // details.
        ListView usable = rows(activity, R.id.lv_order_item_all, 2);
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(cash.endTime));
        assertEquals(end + "  即将过期", text(usable.getChildAt(1), R.id.tv_coupon_item_out_date));
        View row = usable.getChildAt(2);
        assertEquals("满100减20", text(row, R.id.tv_coupon_item_des));
        assertEquals("20元", text(row, R.id.tv_coupon_item_discount));
        assertEquals("有效期至" + end, text(row, R.id.tv_coupon_item_effective_date));
        // The new marker shows the first time the coupon is listed, and listing it sets its
        // readStatus to 1 on the back end.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_coupon_item_news).getVisibility());
        assertEquals(1, cash.readStatus); // new once: listed, it is read

        click(activity, R.id.btn_order_item_wait_pay);
        // The second tab holds only the expired coupon.
        ListView expired = rows(activity, R.id.lv_order_item_wait_pay, 1);
        assertEquals("9折券", text(expired.getChildAt(1), R.id.tv_coupon_item_des));
        assertEquals("9折", text(expired.getChildAt(1), R.id.tv_coupon_item_discount));

        click(activity, R.id.btn_order_item_all);
        // Tapping the coupon opens its detail; the store name arrives later, hence the wait rather
        // than an immediate assert.
        usable.performItemClick(row, 2, 2);
        TextView store = view(activity, R.id.tv_coupon_detail_store_name);
        waitFor("nearest store", () -> "禾家小馆（西单店）".equals(store.getText().toString()));
        assertEquals("北京市西城区西单北大街120号", this.<TextView>view(activity, R.id.tv_coupon_detail_store_address).getText().toString());
        // The link counts the org's stores, two here.
        assertEquals("查看全部2分店", this.<TextView>view(activity, R.id.tv_coupon_detail_org_all).getText().toString());
        assertEquals("代金券(20元)", this.<TextView>view(activity, R.id.tv_coupon_detail_value).getText().toString());
        assertEquals("可与会员卡同时使用\n不可与其他优惠券同时使用\n消费满100元可用一张",
                this.<TextView>view(activity, R.id.tv_coupon_detail_rule_value).getText().toString().trim());

        activity.onBackPressed();
        // With the coupon removed, the detail request finds nothing and the screen falls back to
        // its empty view.
        server.state.coupons.remove(cash); // gone from the back end meanwhile: no detail comes back
        usable.performItemClick(row, 2, 2);
        view(activity, R.id.iv_empty);
    }

    @Test
    public void pointsPerOrgAndTheirHistoryPage() throws Exception {
        String id = member();
        // The org 1 card gets 35 points; the org 2 card keeps 0.
        server.state.addPoints(card(id, "1"), 35, "消费");
        card(id, "2");
        home = home();
        DetailActivity activity = mine(R.id.tv_mine_home_score);
        ListView list = list(activity, ScoreAdapter.class, 2);
        assertEquals("禾家", text(list.getChildAt(1), R.id.tv_org_name));
        assertEquals("35", text(list.getChildAt(1), R.id.tv_org_score));
        assertEquals("0", text(list.getChildAt(2), R.id.tv_org_score));
        tapRow(list, 0);
        final WebView[] page = new WebView[1];
        // The WebView may be attached after the fragment starts, so each poll searches the window
        // again and keeps it in the array, as a lambda may only write to an effectively final
        // holder.
        waitFor("page", () -> (page[0] = webView(activity.getWindow().getDecorView())) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        // The page URL carries the member id, the org id and the point total of the tapped row.
        assertEquals("http://localhost:18089/IShowOrg/score/detail.act?member_id=" + id + "&org_id=1&total=35",
                shadowOf(page[0]).getLastLoadedUrl());

        // two links deep in the page, one press of the back key goes back one page
        for (int i = 0; i < 3; i++) shadowOf(page[0]).pushEntryToHistory("http://localhost:18089/page" + i);
        // The fragment is found by the tag held in the Webview string resource.
        WebViewFragment web = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.Webview));
        // A full key press sends both ACTION_DOWN and ACTION_UP; one goBack in total shows the
        // fragment acts on only one of the two.
        web.onKey(page[0], KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.onKey(page[0], KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page[0]).getGoBackInvocations());
    }

    /**
     * Depth-first search that returns the first WebView under this view, or null if there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Seeds an order for org 1 store 101 with the identify code "8" plus its number. A paid
     * order's realPay is 95 %, so 60 gives 57.00; an unpaid one keeps 0 and is never passed to
     * `paid`.
     */
    private State.Order order(String memberId, double money, boolean paid) {
        State.Order o = new State.Order();
        o.orderNo = server.state.newId();
        o.identifyCode = "8" + o.orderNo;
        o.memberId = memberId;
        o.orgId = "1";
        o.storeId = "101";
        o.orderMoney = money;
        o.realPay = paid ? money * 0.95 : 0;
        o.createTime = System.currentTimeMillis();
        server.state.orders.add(o);
        if (paid) server.state.paid(o, "余额");
        return o;
    }

    @Test
    public void ordersTheirDetailAndAnUnpaidOneToPayment() throws Exception {
        String id = member();
        card(id, "1");
        State.Order paid = order(id, 60, true);
        order(id, 30, false);
        home = home();
        DetailActivity activity = mine(R.id.tv_mine_home_item_order);
        // The unpaid order, made second, is listed above the paid one.
        ListView all = rows(activity, R.id.lv_order_item_all, 2);
        assertEquals("待支付", text(all.getChildAt(1), R.id.tv_order_item_isPay));
        assertEquals("已支付", text(all.getChildAt(2), R.id.tv_order_item_isPay));
        assertEquals(paid.identifyCode, text(all.getChildAt(2), R.id.tv_order_item_security_code));
        // 60 × 0.95 = 57.00.
        assertEquals("57.00", text(all.getChildAt(2), R.id.tv_order_item_real_pay));

        // an order made meanwhile shows in both lists after a pull, and the pull header closes
        card(id, "2");
        // The new order belongs to org 2 store 201, which the card in org 2 made above lets the
        // member see.
        State.Order made = order(id, 158, false);
        made.orgId = "2";
        made.storeId = "201";
        pull(all);
        rows(activity, R.id.lv_order_item_all, 3);
        // Only after the next layout does the pull header collapse to height 0.
        waitFor("layout", () -> !all.isLayoutRequested());
        assertEquals(0, all.getChildAt(0).getHeight());
        // The newest order, of 158, is now first.
        assertEquals("悦享茶饮", text(all.getChildAt(1), R.id.tv_order_item_title));
        assertEquals("158.00", text(all.getChildAt(1), R.id.tv_order_item_consume));

        tapRow(all, 2);
        // The paid order's detail shows its org and the 57.00 actually paid.
        assertEquals("禾家小馆", this.<TextView>view(activity, R.id.tv_pay_resul_org_name).getText().toString());
        assertEquals("57.00", this.<TextView>view(activity, R.id.prs_pay_resul_real_pay).getText().toString());
        activity.onBackPressed();

        click(activity, R.id.btn_order_item_wait_pay);
        // The unpaid tab lists the 30 and 158 orders.
        ListView unpaid = list(activity, OrdersAdapter.class, 2);
        tapRow(unpaid, 1);
        view(activity, R.id.btn_pay_type_pay_commit);
        // The pay screen shows 28.50, which is 30 × 0.95.
        assertEquals("28.50", this.<TextView>view(activity, R.id.prs_pay_resul_real_pay).getText().toString());
    }
}

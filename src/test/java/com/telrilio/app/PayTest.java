/*
 * Robolectric tests for paying: a cashier's order code typed or scanned, a store's own QR code
 * leading to joining, amount entry or the pending order, paying without a code, recharging, and
 * the caps on stacked coupons. Each test compares the prices shown with what the fake back end
 * charged. `member` seeds an org 1 card and sets the `mobile` and `home` fields that `typedCode`,
 * `storeCode` and `scanned` rely on; tests that call `loggedIn` directly set those fields
 * themselves. Dialog helpers poll `ShadowDialog.getShownDialogs()` for a showing dialog with the
 * wanted content, click it, then idle the main looper so the click's effects have run before the
 * next step.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.ZxingCode;
import com.telrilio.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.State;

/** J22-J27: paying by code, by amount, an order with coupons and balance, and recharging. */
public class PayTest extends AppTestCase {

    /** A member of org 1 at the gold level (9.5 折) with a balance and a 9折 coupon for store 101. */
    private State.Card member(String mobile, double balance, String payPassword) throws Exception {
        // Kept for `storeCode`, which looks the member id up again from this number.
        this.mobile = mobile;
        HomeActivity home = loggedIn(mobile);
        String id = server.memberId(mobile);
        State.Org org = server.state.org("1");
        State.Card card = server.state.newCard(id, org, server.state.level(org, "12"));
        // The card also gets the balance and a coupon of kind 1002.
        card.balance = balance;
        server.state.giveCoupon(id, server.state.couponKind("1002"));
        // The pay password is stored as `string2MD5` of the text, the same form a later test
        // asserts after setting one in the app.
        if (payPassword != null) server.state.member(id).payPwd = CommonUtil.string2MD5(payPassword);
        this.home = home;
        return card;
    }

    private HomeActivity home;
    private String mobile;

    /** Scan-to-pay from Home, then the typed code of a cashier's order. */
    private DetailActivity typedCode(String code) throws Exception {
        // Opens the scanner from Home, then its manual code entry, which shows an input dialog.
        click(home, R.id.rb_home_item_scan_play);
        CaptureActivity capture = follow(CaptureActivity.class);
        click(capture, R.id.qr_input_code);
        final Dialog[] input = new Dialog[1];
        // Several dialogs share the content id, so the input dialog is the showing one whose
        // content view is an EditText; the last match wins.
        waitFor("code dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.default_dialog_content) instanceof EditText) {
                    input[0] = dialog;
                }
            }
            return input[0] != null;
        });
        ((EditText) input[0].findViewById(R.id.default_dialog_content)).setText(code);
        input[0].findViewById(R.id.default_dialog_commit).performClick();
        // The code's commit starts a DetailActivity even when the order does not exist, so the
        // caller decides what to expect on it.
        return follow(DetailActivity.class);
    }

    /** A store's own code, as CreateQrCodeFragment makes it. */
    private Bitmap storeCode(String storeId, String orgId) {
        // The code's query names the store, the org and the current member as recommender;
        // `mobile` must already be set.
        return ZxingCode.Create2DCode("http://qr.example/syn/addmemberobject.noth?old_store_id=" + storeId
                + "&old_org_id=" + orgId + "&old_recommend_member=" + server.memberId(mobile));
    }

    /** Scan-to-pay from Home, the camera shown this code; the screen the app opens. */
    private DetailActivity scanned(Bitmap code) throws Exception {
        click(home, R.id.rb_home_item_scan_play);
        CaptureActivity capture = follow(CaptureActivity.class);
        // The capture screen finishing means the scan result has been acted on; only then is the
        // next screen started.
        scan(capture, code);
        waitFor("scan handled", capture::isFinishing);
        return follow(DetailActivity.class);
    }

    /** Store 101's own code scanned and this amount typed: the pay screen of the order made. */
    private DetailActivity ordered(String money) throws Exception {
        // Scans store 101's code, types the amount and commits; the amount screen finishes once
        // the back end has made the order, and the pay screen follows.
        DetailActivity amount = scanned(storeCode("101", "1"));
        type(amount, R.id.tv_input_pay_money, money);
        click(amount, R.id.btn_pay_type_pay_commit);
        waitFor("order made", amount::isFinishing);
        return follow(DetailActivity.class);
    }

    /** Pays the pay screen's order by balance with this pay password, the pay choices on the screen. */
    private void paidByBalance(DetailActivity pay, String password) throws Exception {
        // First checks that the WeChat choice and the pay button fit on the screen, then pays by
        // balance through the password dialog.
        onScreen(view(pay, R.id.rb_pay_type_wxpay));
        onScreen(view(pay, R.id.btn_pay_type_pay_commit));
        click(pay, R.id.rb_pay_type_balance);
        click(pay, R.id.btn_pay_type_pay_commit);
        ((EditText) dialogView(R.id.et_feed_back_content)).setText(password);
        // The order just made is the last one in the back end's list, and status 1 marks it paid.
        waitFor("paid", () -> server.state.orders.get(server.state.orders.size() - 1).status == 1);
    }

    /** The view, scrolled to, lies within the window, with a height of its own. */
    private static void onScreen(View view) throws Exception {
        // Layout must settle before the view has a size to measure. The check requires a positive
        // height and a bottom within the root view: y 1700 plus height 120 in a 1776 high window
        // fails.
        waitFor("layout", () -> !view.isLayoutRequested());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("off the screen: y " + at[1] + ", height " + view.getHeight(),
                view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    /** Taps the row of the list shown last that shows this text. */
    private static void tapRow(Activity activity, String text) throws Exception {
        // Each poll finds the last shown ListView, then the last of its child rows whose subtree
        // contains the text. The click uses that row's adapter position, and idling the looper
        // lets the click's work run.
        final View[] row = new View[1];
        final ListView[] list = new ListView[1];
        waitFor("row " + text, () -> {
            list[0] = lastList(activity.getWindow().getDecorView());
            // Cleared each poll so a row from an earlier list is never clicked.
            row[0] = null;
            for (int i = 0; list[0] != null && i < list[0].getChildCount(); i++) {
                if (shows(list[0].getChildAt(i), text)) row[0] = list[0].getChildAt(i);
            }
            return row[0] != null;
        });
        list[0].performItemClick(row[0], list[0].getPositionForView(row[0]), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hidden subtrees are skipped; a later list in traversal order, or one nested inside another,
     * replaces the earlier find.
     */
    private static ListView lastList(View view) {
        if (!view.isShown()) return null;
        ListView found = view instanceof ListView ? (ListView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = lastList(((ViewGroup) view).getChildAt(i));
                if (l != null) found = l;
            }
        }
        return found;
    }

    private static boolean shows(View view, String text) {
        // A substring match, so "悦享" also finds a row whose name is longer.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Answers yes in the dialog that says this. */
    private static void confirm(String says) throws Exception {
        // Same as `answer` with the dialog's commit button.
        answer(says, R.id.default_dialog_commit);
    }

    /** Taps this button of the dialog that says this. */
    private static void answer(String says, int button) throws Exception {
        // Takes the last showing dialog whose content contains this text; a dialog without the
        // button keeps the wait going.
        final View[] yes = new View[1];
        waitFor("dialog " + says, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView content = dialog.isShowing() ? dialog.findViewById(R.id.default_dialog_content) : null;
                if (content != null && content.getText().toString().contains(says)) {
                    yes[0] = dialog.findViewById(button);
                }
            }
            return yes[0] != null;
        });
        yes[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) throws Exception {
        return AppTestCase.<TextView>view(activity, id).getText().toString();
    }

    /** The detail screen the app starts once its answer is back. */
    private DetailActivity next() throws Exception {
        // Waits until the app has queued the start of another activity, which may come after a
        // back-end answer.
        waitFor("next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(DetailActivity.class);
    }

    /** The page the app opens after a payment that Alipay or WeChat left unpaid. */
    private DetailActivity failurePage() throws Exception {
        // The page is known by its result button; the view lookup fails the test if that button
        // never appears.
        DetailActivity page = next();
        view(page, R.id.tv_pay_success_but);
        return page;
    }

    @Test
    public void typedCashierCodeShowsItemsAndIsPaidByBalanceWithCoupon() throws Exception {
        // Balance 100 and pay password 123456.
        State.Card card = member("13800000001", 100, "123456");
        // An unknown order number gets a message dialog and creates no order.
        DetailActivity wrong = typedCode("9999999#1#101#1");
        waitFor("no such order", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView says = dialog.isShowing() ? dialog.findViewById(R.id.tv_fr_message_content) : null;
                if (says != null && "订单编号不存在!".equals(says.getText().toString())) return true;
            }
            return false;
        });
        assertTrue(server.state.orders.isEmpty());
        // The failed screen is closed so the next code starts from Home again.
        wrong.finish();
        DetailActivity detail = typedCode("8800001#1#101#1");
        assertEquals("8800001", this.<TextView>view(detail, R.id.tv_order_desk_msg_original).getText().toString());
        // The order's item table holds three rows.
        assertEquals(3, this.<TableLayout>view(detail, R.id.tl_order_item).getChildCount());
        assertEquals("60.00", this.<TextView>view(detail, R.id.tv_order_item_dish_total_consume).getText().toString());
        // 60.00 × 0.95 = 57.00 to pay.
        assertEquals("57.00", this.<TextView>view(detail, R.id.tv_order_item_dish_total_will_pay).getText().toString());

        // The 1001 coupon is given only now, so the pay step loads it together with the 1002
        // coupon.
        server.state.giveCoupon(server.memberId(mobile), server.state.couponKind("1001"));
        click(detail, R.id.btn_confirm);
        TextView realPay = view(detail, R.id.prs_pay_resul_real_pay);
        assertEquals("57.00", realPay.getText().toString());
        ListView coupons = view(detail, R.id.lv_order_pay_coupon);
        assertEquals(2, coupons.getAdapter().getCount()); // the 9折券 and the list's last row: 满100减20 needs 100
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        assertEquals("54.00", realPay.getText().toString()); // 9折, not with the card's 9.5折

        click(detail, R.id.rb_pay_type_balance);
        click(detail, R.id.btn_pay_type_pay_commit);
        EditText password = dialogView(R.id.et_feed_back_content);
        password.setText("654321");
        // A wrong password gives a toast and leaves the dialog open, so the same field is typed
        // again.
        waitForToast("支付密码错误");
        password.setText("123456");
        waitFor("paid", () -> server.state.orders.get(0).status == 1);
        waitFor("result page", () -> {
            // the app asks for the paid state 2 s after the payment
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        DetailActivity result = follow(DetailActivity.class);
        State.Order order = server.state.orders.get(0);
        assertEquals(getString(R.string.pay_success_real_price) + "54.00",
                this.<TextView>view(result, R.id.tv_pay_success_realPrice).getText().toString());
        assertEquals(getString(R.string.pay_success_id_code) + order.identifyCode,
                this.<TextView>view(result, R.id.tv_pay_success_code).getText().toString());
        click(result, R.id.tv_pay_success_but);
        assertEquals("禾家小馆", text(result, R.id.tv_pay_resul_org_name));
        // 100 − 54 = 46 left; the points equal the 54 paid.
        assertEquals(46.0, card.balance, 0.001);
        assertEquals(54, card.points);
        // Coupon 0 is the 1002 coupon that `member` gave, now used.
        assertEquals(1, server.state.coupons.get(0).status);
    }

    @Test
    public void scanningAStoresOwnCodeOpensJoiningTheAmountOrThePendingOrder() throws Exception {
        // No balance and no pay password.
        member("13800000002", 0, null);
        click(home, R.id.rb_home_item_scan_play);
        CaptureActivity other = follow(CaptureActivity.class);
        // A code that is not one of the app's is refused with a toast and the scanner stays open.
        scan(other, ZxingCode.Create2DCode("http://qr.example/menu?table=12"));
        waitForToast(getString(R.string.disable_qrcode));
        assertTrue(!other.isFinishing());
        scan(other, ZxingCode.Create2DCode("http://qr.example/syn/addmemberobject.noth")); // no store named
        assertTrue(!other.isFinishing());
        // The member has no card in org 2, so that store's code opens joining.
        DetailActivity join = scanned(storeCode("201", "2"));
        view(join, R.id.btn_add_member);

        DetailActivity amount = scanned(storeCode("101", "1"));
        // Committing without an amount gives a toast.
        click(amount, R.id.btn_pay_type_pay_commit);
        waitForToast(getString(R.string.input_money));
        type(amount, R.id.tv_input_pay_money, "120");
        click(amount, R.id.ch_input_pay_noduct); // a part that takes no discount, its amount left out
        click(amount, R.id.btn_pay_type_pay_commit);
        // With the no-discount box checked but its amount left empty, the input is rejected.
        waitForToast(getString(R.string.input_error));
        click(amount, R.id.ch_input_pay_noduct);
        click(amount, R.id.btn_pay_type_pay_commit);
        waitFor("order made", amount::isFinishing);
        DetailActivity pay = follow(DetailActivity.class);
        // 120 × 0.95 = 114.00, while the back end keeps 120 as the order money.
        assertEquals("114.00", text(pay, R.id.prs_pay_resul_real_pay));
        assertEquals(120.0, server.state.orders.get(0).orderMoney, 0.001);

        server.state.giveCoupon(server.memberId(mobile), server.state.couponKind("1001"));
        // With an unpaid order in org 1, scanning another org 1 store opens that order instead of
        // a new amount screen.
        DetailActivity pending = scanned(storeCode("102", "1"));
        assertEquals("114.00", text(pending, R.id.prs_pay_resul_real_pay));
        // The order is store 101's: its 9折券 and 满100减20 both go, neither with another coupon.
        ListView coupons = view(pending, R.id.lv_order_pay_coupon);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        assertEquals("108.00", text(pending, R.id.prs_pay_resul_real_pay)); // 9折 without the card's
        coupons.performItemClick(coupons.getChildAt(1), 1, 0);
        assertEquals("105.00", text(pending, R.id.prs_pay_resul_real_pay)); // 20 off, then 9.5折: org 1 takes 15 at most
        waitForToast("选择的优惠券金额已超过最大可抵扣金额!");
        // Picking the second coupon left the first unchecked.
        assertTrue(!((CheckBox) coupons.getChildAt(0).findViewById(R.id.cb_coupon)).isChecked());
        // The cashier code in its underscore form also meets the pending order: the confirm dialog
        // opens it and no new order is made.
        DetailActivity cashier = scanned(ZxingCode.Create2DCode("8800001_1_101_1"));
        confirm("待支付");
        assertEquals("114.00", text(cashier, R.id.prs_pay_resul_real_pay));
        assertEquals(1, server.state.orders.size());
    }

    @Test
    public void billAtAStoreTakesAnAmountThenOffersTheUnpaidOrderAndThirdPartiesLeaveItUnpaid() throws Exception {
        HomeActivity home = loggedIn(mobile = "13800000003");
        State.Org org = server.state.org("2");
        // Level 0 of org 2 leaves the 30 undiscounted, as 30.00 shows.
        server.state.newCard(server.memberId(mobile), org, org.levels.get(0));
        server.state.member(server.memberId(mobile)).payPwd = CommonUtil.string2MD5("123456");
        click(home, R.id.rb_memberCard_main_activity_text);
        // The member card tab lists the org's row, which opens the org home.
        tapRow(home, "悦享");
        DetailActivity store = next();
        click(store, R.id.btn_org_home_bill);
        type(store, R.id.tv_input_pay_money, "30");
        click(store, R.id.btn_pay_type_pay_commit);
        assertEquals("30.00", text(store, R.id.prs_pay_resul_real_pay));
        assertTrue(!view(store, R.id.btn_pay_type_pay_commit).isEnabled()); // until a pay choice
        onScreen(view(store, R.id.rb_pay_type_wxpay));
        // Alipay leaves the order unpaid in the test setting, so the failure page opens and status
        // stays 0.
        click(store, R.id.rb_pay_type_alipay);
        click(store, R.id.btn_pay_type_pay_commit);
        failurePage();
        assertEquals(0, server.state.orders.get(0).status);

        click(home, R.id.rb_memberCard_main_activity_text);
        tapRow(home, "悦享");
        store = next();
        click(store, R.id.btn_org_home_bill);
        // The unpaid order is offered in a dialog before a new amount can be typed.
        confirm("待支付");
        assertEquals("30.00", text(store, R.id.prs_pay_resul_real_pay));
        click(store, R.id.rb_pay_type_balance);
        click(store, R.id.btn_pay_type_pay_commit);
        // A zero balance opens the recharge offer, which is declined.
        answer(getString(R.string.no_enough_recharge), R.id.default_dialog_cancle);
        click(store, R.id.btn_pay_type_pay_commit); // the pay password now known to be set
        answer(getString(R.string.no_enough_recharge), R.id.default_dialog_cancle);
        // WeChat goes through WXPayEntryActivity and ends on the same failure page, still with the
        // one unpaid order.
        click(store, R.id.rb_pay_type_wxpay);
        click(store, R.id.btn_pay_type_pay_commit);
        waitFor("WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        follow(WXPayEntryActivity.class);
        failurePage();
        assertEquals(1, server.state.orders.size());
        assertEquals(0, server.state.orders.get(0).status);
    }

    @Test
    public void payingWithoutACodePicksCardStoreAndAmount() throws Exception {
        HomeActivity home = loggedIn(mobile = "13800000004");
        // Cards in orgs 2 and 3 give two orgs to pick from.
        for (String id : new String[]{"2", "3"}) {
            State.Org org = server.state.org(id);
            server.state.newCard(server.memberId(mobile), org, org.levels.get(0));
        }
        click(home, R.id.rb_home_item_scan_play);
        CaptureActivity capture = follow(CaptureActivity.class);
        click(capture, R.id.qr_code_manual);
        DetailActivity manual = follow(DetailActivity.class);
        // Manual paying asks for the org, then the store; this store is paused and answers with a
        // toast.
        tapRow(manual, "星辰");
        tapRow(manual, "望京店");
        waitForToast("该门店已暂停营业");
        manual.onBackPressed();
        tapRow(manual, "悦享");
        tapRow(manual, "三里屯店");
        type(manual, R.id.tv_input_pay_money, "25");
        click(manual, R.id.btn_pay_type_pay_commit);
        waitFor("order made", manual::isFinishing);
        DetailActivity pay = follow(DetailActivity.class);
        assertEquals("25.00", text(pay, R.id.prs_pay_resul_real_pay));
        // Store 201 is the one picked second.
        assertEquals("201", server.state.orders.get(0).storeId);
    }

    @Test
    public void rechargeAfterTheAgreementAndAStoreReachesTheUnpaidPage() throws Exception {
        HomeActivity home = loggedIn(mobile = "13800000005");
        State.Org org = server.state.org("1");
        State.Card card = server.state.newCard(server.memberId(mobile), org, org.levels.get(0));
        click(home, R.id.rb_home_item_recharge);
        DetailActivity balances = follow(DetailActivity.class);
        click(balances, R.id.btn_balance_item_immediate);
        ((View) dialogView(R.id.ck_recharge_protocol_check)).performClick();
        ((View) dialogView(R.id.btn_recharge_protocol_commit)).performClick();
        // Accepting the agreement is recorded on the card before the store picker fills.
        waitFor("agreed", () -> card.agreed);
        ListView stores = dialogView(R.id.lv_select_level);
        // More than two children means at least one store row besides the picker's extra rows.
        waitFor("stores", () -> stores.getChildCount() > 2);
        for (int i = 0; i < stores.getChildCount(); i++) {
            if (shows(stores.getChildAt(i), "西单店")) stores.performItemClick(stores.getChildAt(i), i, 0);
        }
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
        // Recharging 100 by Alipay ends on the failure page with the balance unchanged.
        type(balances, R.id.et_recharge_record_input_money, "100");
        click(balances, R.id.btn_recharge_record_alipay);
        click(balances, R.id.btn_recharge_record_pay_commit);
        view(balances, R.id.tv_pay_success_but);
        assertEquals(getString(R.string.recharge_failure), text(balances, R.id.toolbar_title));
        assertEquals(0, card.balance, 0.001);
    }

    @Test
    public void aStoreFarDownALongListIsTheOneRecharged() throws Exception {
        HomeActivity home = loggedIn(mobile = "13800000007");
        State.Org org = server.state.org("2");
        server.state.newCard(server.memberId(mobile), org, org.levels.get(0));
        List<State.Store> added = new ArrayList<>();
        // Thirty stores with ids "290" to "2929" make the picker long enough to scroll.
        for (int i = 0; i < 30; i++) {
            State.Store store = new State.Store();
            store.storeId = "29" + i;
            store.storeName = "分店" + i;
            store.org = org;
            added.add(store);
        }
        org.stores.addAll(added); // the data file's org: taken out again at the end
        try {
            click(home, R.id.rb_home_item_recharge);
            click(follow(DetailActivity.class), R.id.btn_balance_item_immediate);
            ((View) dialogView(R.id.ck_recharge_protocol_check)).performClick();
            ((View) dialogView(R.id.btn_recharge_protocol_commit)).performClick();
            ListView stores = dialogView(R.id.lv_select_level);
            int last = stores.getCount() - 2; // the list's last store, before its load-more row
            stores.setSelection(last);
            // The load-more row just after the last store being visible means the list has
            // scrolled to its end.
            waitFor("the list's end", () -> stores.getLastVisiblePosition() == last + 1);
            // Children are numbered from the first visible position, so the row is found at `last
            // − getFirstVisiblePosition()`.
            stores.performItemClick(stores.getChildAt(last - stores.getFirstVisiblePosition()), last, last);
            stores.setSelection(0);
            waitFor("the list's top", () -> stores.getFirstVisiblePosition() <= 1);
            // Back at the top, no shown radio button is checked: the pick far down did not carry
            // over to recycled row views.
            for (int i = 0; i < stores.getChildCount(); i++) {
                RadioButton shown = stores.getChildAt(i).findViewById(R.id.rb_select_level);
                assertFalse(shown != null && shown.isChecked());
            }
            ((View) dialogView(R.id.btn_select_level_commit)).performClick();
            waitFor("recharge page", () -> recordTypes().contains("605"));
            // Store i = 29 has id "29" + "29" = "2929", the one sent with the first request of
            // type "605".
            assertEquals("2929", server.records().get(recordTypes().indexOf("605")).get("store_id"));
        } finally {
            org.stores.removeAll(added);
        }
    }

    @Test
    public void stackedVouchersAreCappedBySpendAndTheBackEndAgrees() throws Exception {
        HomeActivity home = loggedIn(mobile = "13800000006");
        this.home = home;
        String id = server.memberId(mobile);
        State.Org org = server.state.org("2");
        State.Card card = server.state.newCard(id, org, org.levels.get(0));
        // Balance 50 and two coupons of kind 2001.
        card.balance = 50;
        for (int i = 0; i < 2; i++) server.state.giveCoupon(id, server.state.couponKind("2001"));
        DetailActivity detail = typedCode("8800002#2#201#1");
        click(detail, R.id.btn_confirm);
        TextView realPay = view(detail, R.id.prs_pay_resul_real_pay);
        // 22.00 before any coupon.
        assertEquals("22.00", realPay.getText().toString());
        click(detail, R.id.rb_pay_type_balance);
        ListView coupons = view(detail, R.id.lv_order_pay_coupon);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        // One voucher takes 5 off: 22 − 5 = 17.00.
        assertEquals("17.00", realPay.getText().toString());
        coupons.performItemClick(coupons.getChildAt(1), 1, 0);
        waitForToast("该种类型的代金券最多只能使用1张!");
        // The second voucher is refused with a toast and the amount stays 17.00.
        assertEquals("17.00", realPay.getText().toString());
        click(detail, R.id.btn_pay_type_pay_commit);
        // With no pay password yet, the app offers to set one; the new one is stored hashed on the
        // back end.
        confirm(getString(R.string.noPayPassword));
        ((EditText) dialogView(R.id.et_feed_back_content)).setText("112233");
        ((View) dialogView(R.id.tv_pay_password_input_ok)).performClick();
        waitForToast(getString(R.string.setting_success));
        assertEquals(CommonUtil.string2MD5("112233"), server.state.member(id).payPwd);
        click(detail, R.id.btn_pay_type_pay_commit);
        ((EditText) dialogView(R.id.et_feed_back_content)).setText("112233");
        waitFor("paid", () -> server.state.orders.get(0).status == 1);
        // 50 − 17 = 33; the statuses summing to 1 show exactly one voucher was used.
        assertEquals(33.0, card.balance, 0.001);
        assertEquals(1, server.state.coupons.get(0).status + server.state.coupons.get(1).status);
    }

    @Test
    public void uncheckingOneOfTwoStackedVouchersLeavesTheOtherCounted() throws Exception {
        home = loggedIn(mobile = "13800000008");
        String id = server.memberId(mobile);
        State.Org org = server.state.org("2");
        server.state.newCard(id, org, org.levels.get(0));
        for (int i = 0; i < 3; i++) server.state.giveCoupon(id, server.state.couponKind("2001"));
        DetailActivity amount = scanned(storeCode("201", "2"));
        type(amount, R.id.tv_input_pay_money, "66"); // the spend takes four 5元, the coupon itself two
        click(amount, R.id.btn_pay_type_pay_commit);
        waitFor("order made", amount::isFinishing);
        DetailActivity pay = follow(DetailActivity.class);
        ListView coupons = view(pay, R.id.lv_order_pay_coupon);
        // Row 1 is toggled three times and ends checked; the third voucher, row 2, exceeds the cap
        // of two.
        for (int row : new int[]{0, 1, 1, 1, 2}) coupons.performItemClick(coupons.getChildAt(row), row, 0);
        waitForToast("该种类型的代金券最多只能使用2张!");
        // 66 − 2 × 5 = 56.00.
        assertEquals("56.00", text(pay, R.id.prs_pay_resul_real_pay));
    }

    @Test
    public void theBackEndChargesTheShownAmountToTheCentAndWithinTheOrgsCap() throws Exception {
        // Balance 200 and pay password 123456.
        State.Card card = member("13800000007", 200, "123456");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        DetailActivity pay;
        try {
            pay = ordered("17.30");
            assertEquals("16.44", text(pay, R.id.prs_pay_resul_real_pay)); // 17.30 x 0.95 = 16.435
            paidByBalance(pay, "123456");
        } finally {
            // Restored in finally so a failure leaves the default locale for later tests.
            Locale.setDefault(locale);
        }
        // The back end charged the amount shown, 16.44, not 16.435.
        assertEquals(16.44, server.state.orders.get(0).realPay, 0.001);
        // 200 − 16.44 = 183.56.
        assertEquals(183.56, card.balance, 0.001);

        // Six more coupons of kind 1001 alongside the 1002 one.
        for (int i = 0; i < 6; i++) server.state.giveCoupon(server.memberId(mobile), server.state.couponKind("1001"));
        pay = ordered("120");
        ListView coupons = view(pay, R.id.lv_order_pay_coupon);
        waitFor("7 coupon rows", () -> !coupons.isLayoutRequested() && coupons.getChildCount() >= 7);
        assertEquals(coupons.getHeight(), coupons.getChildAt(6).getBottom()); // the rows fill what the list is sized to
        tapRow(pay, "满100减20"); // 95.00 with the card's 9.5折, but org 1 takes 15 off at most
        assertEquals("105.00", text(pay, R.id.prs_pay_resul_real_pay));
        paidByBalance(pay, "123456");
        // 183.56 − 105 = 78.56.
        assertEquals(78.56, card.balance, 0.001);

        server.state.cashierOrder("8800001").items.get(0).num = 10; // 402.00: 20.10 off at 9.5折, 15 capped
        DetailActivity cashier = typedCode("8800001#1#101#1");
        // 402.00 − 15 = 387.00.
        assertEquals("387.00", text(cashier, R.id.tv_order_item_dish_total_will_pay));
        assertEquals("15.00", text(cashier, R.id.tv_order_item_dish_total_discount));
        click(cashier, R.id.btn_confirm);
        assertEquals("387.00", text(cashier, R.id.prs_pay_resul_real_pay));
    }

    /**
     * Reads a string resource from the test application.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

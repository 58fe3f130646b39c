package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telrilio.app.utils.CommonUtil;

import org.junit.Test;

import java.time.Duration;

import backend.State;

/** J22-J27: paying by code, by amount, an order with coupons and balance, and recharging. */
public class PayTest extends AppTestCase {

    /** A member of org 1 at the gold level (9.5 折) with a balance and a 9折 coupon for store 101. */
    private State.Card member(String mobile, double balance, String payPassword) throws Exception {
        HomeActivity home = loggedIn(mobile);
        String id = server.memberId(mobile);
        State.Org org = server.state.org("1");
        State.Card card = server.state.newCard(id, org, server.state.level(org, "12"));
        card.balance = balance;
        server.state.giveCoupon(id, server.state.couponKind("1002"));
        if (payPassword != null) server.state.member(id).payPwd = CommonUtil.string2MD5(payPassword);
        this.home = home;
        return card;
    }

    private HomeActivity home;

    /** Runs the main looper's clock on, for the app's delayed steps. */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Scan-to-pay from Home, then the typed code of a cashier's order. */
    private DetailActivity typedCode(String code) throws Exception {
        click(home, R.id.rb_home_item_scan_play);
        CaptureActivity capture = follow(CaptureActivity.class);
        click(capture, R.id.qr_input_code);
        ((EditText) dialogView(R.id.default_dialog_content)).setText(code);
        dialogView(R.id.default_dialog_commit).performClick();
        return follow(DetailActivity.class);
    }

    @Test
    public void typedCashierCodeShowsItemsAndIsPaidByBalanceWithCoupon() throws Exception {
        State.Card card = member("13800000001", 100, "123456");
        DetailActivity detail = typedCode("8800001#1#101#1");
        assertEquals("8800001", this.<TextView>view(detail, R.id.tv_order_desk_msg_original).getText().toString());
        assertEquals(3, this.<TableLayout>view(detail, R.id.tl_order_item).getChildCount());
        assertEquals("60.00", this.<TextView>view(detail, R.id.tv_order_item_dish_total_consume).getText().toString());
        assertEquals("57.00", this.<TextView>view(detail, R.id.tv_order_item_dish_total_will_pay).getText().toString());

        click(detail, R.id.btn_confirm);
        TextView realPay = view(detail, R.id.prs_pay_resul_real_pay);
        assertEquals("57.00", realPay.getText().toString());
        ListView coupons = view(detail, R.id.lv_order_pay_coupon);
        View row = coupons.getChildAt(0);
        coupons.performItemClick(row, 0, 0);
        assertEquals("54.00", realPay.getText().toString()); // 9折, not with the card's 9.5折

        click(detail, R.id.rb_pay_type_balance);
        click(detail, R.id.btn_pay_type_pay_commit);
        EditText password = dialogView(R.id.et_feed_back_content);
        password.setText("654321");
        waitForToast("支付密码错误");
        password.setText("123456");
        waitFor("paid", () -> server.state.orders.get(0).status == 1);
        later(3);
        waitFor("result page", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DetailActivity result = follow(DetailActivity.class);
        State.Order order = server.state.orders.get(0);
        assertEquals(getString(R.string.pay_success_real_price) + "54.00",
                this.<TextView>view(result, R.id.tv_pay_success_realPrice).getText().toString());
        assertEquals(getString(R.string.pay_success_id_code) + order.identifyCode,
                this.<TextView>view(result, R.id.tv_pay_success_code).getText().toString());
        assertEquals(46.0, card.balance, 0.001);
        assertEquals(54, card.points);
        assertEquals(1, server.state.coupons.get(0).status);
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}

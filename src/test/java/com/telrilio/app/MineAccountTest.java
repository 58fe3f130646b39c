/*
 * Drives account settings from the Mine tab and checks each change on the back end's member
 * record, then by logging in or paying. accountSet logs in, stores Home in the home field and
 * opens the settings screen, so it must run before logOut or balancePayment, which both use that
 * field. confirm closes a success dialog and returns the settings screen opened anew, while code
 * reads the SMS code the back end made for a phone and type. Pay-password changes end in
 * balancePayment, which pays an order so that only the current password is accepted.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrilio.app.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.State;

/** J28-J33: account settings from the Mine tab: phone, login password, pay password. */
public class MineAccountTest extends AppTestCase {
    private static final String MOBILE = "13900000008";
    private static final String BIRTH = "19900215";
    /**
     * Set by accountSet and null until then.
     */
    private HomeActivity home;

    /** Logged in, Mine tab, the account settings row. */
    private DetailActivity accountSet() throws Exception {
        return accountSet(null);
    }

    /** The same, with this pay password set on the back end before the screen asks. */
    private DetailActivity accountSet(String payPwd) throws Exception {
        // member() needs the member that loggedIn leaves on the back end, so the pay password is
        // written only after login, yet before the settings screen asks for it.
        home = loggedIn(MOBILE);
        if (payPwd != null) {
            // Stored as the MD5 the app sends.
            member().payPwd = CommonUtil.string2MD5(payPwd);
        }
        click(home, R.id.rb_mine_main_activity_text);
        click(home, R.id.ll_mine_home_logo);
        return follow(DetailActivity.class);
    }

    private State.Member member() {
        // Looks the member up by MOBILE, so it reflects the member only while that phone is still
        // theirs.
        return server.state.member(server.memberId(MOBILE));
    }

    /** The success dialog's button: the app closes the screen and opens account settings anew. */
    private DetailActivity confirm(String message, DetailActivity activity) throws Exception {
        final Dialog[] shown = new Dialog[1];
        // Each poll scans every shown dialog for a showing one whose content reads the message; if
        // several match, the last one is kept.
        waitFor("dialog " + message, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView content = dialog.findViewById(R.id.default_dialog_content);
                if (dialog.isShowing() && content != null && message.equals(content.getText().toString())) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        shown[0].findViewById(R.id.default_dialog_commit).performClick();
        // The commit must finish the current screen; follow then takes the settings screen started
        // in its place.
        assertTrue(activity.isFinishing());
        return follow(DetailActivity.class);
    }

    /** Asks for a code on a phone-change / reset screen and returns the one the SMS carries. */
    private String code(DetailActivity activity, int button, String mobile, String type) throws Exception {
        click(activity, button);
        // The back end holds the code once it has sent the SMS; settle lets the app finish
        // handling that answer before the code is returned.
        waitFor("SMS code", () -> server.lastSmsCode(mobile, type) != null);
        settle();
        return server.lastSmsCode(mobile, type);
    }

    private static String other(String code) {
        // Returns a six-digit code that surely differs: "000000" gives "111111", and any other
        // code gives "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    private void assertPayRows(DetailActivity activity, boolean set) throws Exception {
        // With set true the set row is hidden and the change and reset rows are shown; with false
        // it is the reverse.
        waitFor("pay password rows", () -> activity.findViewById(R.id.tv_fra_account_set_pay_pwd).isShown() != set
                && activity.findViewById(R.id.tv_fra_account_update_pay_pwd).isShown() == set);
        assertEquals(set, activity.findViewById(R.id.tv_fra_account_get_pay_pwd).isShown());
    }

    /** Mine tab, settings, log out, and log in again on the login screen the app opens. */
    private LoginActivity logOut() throws Exception {
        click(home, R.id.rb_mine_main_activity_text);
        click(home, R.id.tv_mine_home_item_setting);
        DetailActivity settings = follow(DetailActivity.class);
        click(settings, R.id.tv_main_system_exit);
        // Logging out asks for confirmation in a dialog first.
        dialogView(R.id.default_dialog_commit).performClick();
        return follow(LoginActivity.class);
    }

    /**
     * A gold card at org 1 with 100 yuan; from Home, the cashier order 8800001 (57.00) typed in and
     * paid by balance: the wrong password is refused, the right one pays.
     */
    private void balancePayment(String wrong, String right) throws Exception {
        State.Org org = server.state.org("1");
        // A gold card at org 1 with 100 yuan of balance to pay from.
        State.Card card = server.state.newCard(member().memberId, org, server.state.level(org, "12"));
        card.balance = 100;
        click(home, R.id.rb_home_main_activity_text);
        click(home, R.id.rb_home_item_scan_play);
        CaptureActivity capture = follow(CaptureActivity.class);
        // The order is typed into the manual input dialog instead of being scanned.
        click(capture, R.id.qr_input_code);
        ((EditText) dialogView(R.id.default_dialog_content)).setText("8800001#1#101#1");
        dialogView(R.id.default_dialog_commit).performClick();
        DetailActivity detail = follow(DetailActivity.class);
        click(detail, R.id.btn_confirm);
        click(detail, R.id.rb_pay_type_balance);
        click(detail, R.id.btn_pay_type_pay_commit);
        EditText password = dialogView(R.id.et_feed_back_content);
        // Setting the text alone submits the password; no button is pressed.
        password.setText(wrong);
        // refused: the dialog clears the field and nothing is paid
        waitFor("wrong password refused", () -> password.getText().length() == 0);
        // Doubles compared with zero tolerance, so the balance must be exactly unchanged.
        assertEquals(100, card.balance, 0);
        password.setText(right);
        // 100 minus the order's 57.00 leaves 43.
        waitFor("paid by balance", () -> card.balance == 43);
    }

    @Test
    public void payPasswordRowsFollowTheBackEnd() throws Exception {
        DetailActivity first = accountSet("123456");
        // The rows reflect the pay password set on the back end.
        assertPayRows(first, true);
        // the next time, the saved state shows the rows at once, before the back end answers
        first.finish();
        click(home, R.id.ll_mine_home_logo);
        DetailActivity again = follow(DetailActivity.class);
        // Asserted without waiting, so the row must come from saved state rather than from a new
        // answer.
        assertTrue(again.findViewById(R.id.tv_fra_account_update_pay_pwd).isShown());

        // the birthday is changed by the hotline: the dialer is asked to call it
        click(again, R.id.tv_fra_account_update_birthday);
        dialogView(R.id.default_dialog_commit).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The hotline is dialled through an ACTION_CALL intent.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());
        // The manifest must request CALL_PHONE for that call.
        assertTrue(Arrays.asList(again.getPackageManager().getPackageInfo(again.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    public void changedPhoneIsShownAndLogsIn() throws Exception {
        final String newMobile = "13911112222";
        DetailActivity activity = accountSet();
        String memberId = server.memberId(MOBILE);
        click(activity, R.id.tv_fra_account_update_mobile);
        type(activity, R.id.et_fra_update_mobile_mobile, MOBILE);
        // The old phone's code is asked with type "3"; the new phone's code at the next step with
        // type "4".
        type(activity, R.id.et_fra_update_mobile_verifycode,
                code(activity, R.id.btn_fra_update_mobile_getverifycode, MOBILE, "3"));
        type(activity, R.id.et_fra_update_mobile_birthday, BIRTH);
        click(activity, R.id.btn_fra_update_mobile_nextstep);
        type(activity, R.id.et_fra_update_mobile_next_new_mobile, newMobile);
        type(activity, R.id.et_fra_update_mobile_next_verifycode,
                code(activity, R.id.btn_fra_update_mobile_next_getverifycode, newMobile, "4"));
        click(activity, R.id.btn_fra_update_mobile_submit);
        confirm("手机号修改成功!", activity);
        // The member id moves to the new phone and the old phone maps to none.
        assertEquals(memberId, server.memberId(newMobile));
        assertNull(server.memberId(MOBILE));

        // Switching tabs and back makes the Mine tab show the new phone masked: "13911112222"
        // keeps its first three and last two digits, giving "139******22".
        click(home, R.id.rb_home_main_activity_text);
        click(home, R.id.rb_mine_main_activity_text);
        TextView shown = view(home, R.id.tv_mine_home_mobile);
        assertEquals("139******22", shown.getText().toString());
        LoginActivity login = logOut();
        type(login, R.id.et_fra_logo_mobile, MOBILE);
        type(login, R.id.et_fra_logo_password, "secret1");
        click(login, R.id.btn_fra_logo_submit);
        // The old phone no longer logs in; the password is unchanged, so the new phone logs in
        // with it.
        waitForToast("手机号或密码错误");
        logIn(login, newMobile, "secret1");
    }

    @Test
    public void phoneChangeChecksPhoneCodeAndBirthday() throws Exception {
        DetailActivity activity = accountSet();
        click(activity, R.id.tv_fra_account_update_mobile);
        type(activity, R.id.et_fra_update_mobile_mobile, "13900000009");
        // A phone that is not the member's is refused with a toast.
        click(activity, R.id.btn_fra_update_mobile_getverifycode);
        waitForToast("手机号码错误！");
        type(activity, R.id.et_fra_update_mobile_mobile, MOBILE);
        String code = code(activity, R.id.btn_fra_update_mobile_getverifycode, MOBILE, "3");
        // A wrong code with the right birthday isolates the code check.
        type(activity, R.id.et_fra_update_mobile_verifycode, other(code));
        type(activity, R.id.et_fra_update_mobile_birthday, BIRTH);
        click(activity, R.id.btn_fra_update_mobile_nextstep);
        waitForToast("验证码错误");
        type(activity, R.id.et_fra_update_mobile_verifycode, code);
        // A right code with a wrong birthday then isolates the birthday check.
        type(activity, R.id.et_fra_update_mobile_birthday, "19900216");
        click(activity, R.id.btn_fra_update_mobile_nextstep);
        waitForToast("生日不正确");
        type(activity, R.id.et_fra_update_mobile_birthday, "");
        // Emptying the birthday disables the next step.
        assertFalse(activity.findViewById(R.id.btn_fra_update_mobile_nextstep).isEnabled());

        // A phone someone else has is refused at the end, and the member keeps the old one.
        server.addMember("13922223333", CommonUtil.string2MD5("x"), BIRTH);
        // The birthday and a new code for the old phone are entered again to pass the first step.
        type(activity, R.id.et_fra_update_mobile_birthday, BIRTH);
        type(activity, R.id.et_fra_update_mobile_verifycode,
                code(activity, R.id.btn_fra_update_mobile_getverifycode, MOBILE, "3"));
        click(activity, R.id.btn_fra_update_mobile_nextstep);
        // This phone belongs to the member added above, so submit is refused and the member keeps
        // MOBILE.
        type(activity, R.id.et_fra_update_mobile_next_new_mobile, "13922223333");
        type(activity, R.id.et_fra_update_mobile_next_verifycode,
                code(activity, R.id.btn_fra_update_mobile_next_getverifycode, "13922223333", "3"));
        click(activity, R.id.btn_fra_update_mobile_submit);
        waitForToast("该手机号已注册");
        assertEquals(MOBILE, member().mobile);
    }

    @Test
    public void changedLoginPasswordLogsInAndOldOneFails() throws Exception {
        DetailActivity activity = accountSet();
        click(activity, R.id.tv_fra_account_update_pwd);
        // A wrong old password with a valid new one is refused with a toast.
        type(activity, R.id.et_fra_update_password_old_password, "wrong1");
        type(activity, R.id.et_fra_update_password_new_password, "secret2");
        click(activity, R.id.btn_fra_update_password_submit);
        waitForToast("原密码错误");
        type(activity, R.id.et_fra_update_password_old_password, "secret1");
        // The new password stays typed from before; only the old one is corrected.
        click(activity, R.id.btn_fra_update_password_submit);
        confirm("密码修改成功!", activity);

        LoginActivity login = logOut();
        // After logging out, the old password fails and the new one logs in.
        type(login, R.id.et_fra_logo_mobile, MOBILE);
        type(login, R.id.et_fra_logo_password, "secret1");
        click(login, R.id.btn_fra_logo_submit);
        waitForToast("手机号或密码错误");
        logIn(login, MOBILE, "secret2");
    }

    @Test
    public void setPayPassword() throws Exception {
        DetailActivity activity = accountSet();
        assertPayRows(activity, false);
        click(activity, R.id.tv_fra_account_set_pay_pwd);
        type(activity, R.id.et_fra_set_pay_password, "12345");
        // Five digits keep submit disabled; six enable it.
        assertFalse(activity.findViewById(R.id.btn_fra_set_pay_password_submit).isEnabled());
        type(activity, R.id.et_fra_set_pay_password, "123456");
        click(activity, R.id.btn_fra_set_pay_password_submit);
        // confirm returns the settings screen opened anew, which must now show the change and
        // reset rows.
        assertPayRows(confirm("设置成功!", activity), true);
        assertEquals(CommonUtil.string2MD5("123456"), member().payPwd);
        // 654321 must be refused and 123456 must pay.
        balancePayment("654321", "123456");
    }

    @Test
    public void changePayPasswordChecksTheOldOne() throws Exception {
        DetailActivity activity = accountSet("123456");
        click(activity, R.id.tv_fra_account_update_pay_pwd);
        // A wrong old pay password is refused and the back end keeps the old hash.
        type(activity, R.id.et_fra_update_pay_password_old_password, "654321");
        type(activity, R.id.et_fra_update_pay_password_new_password, "222222");
        click(activity, R.id.btn_fra_update_pay_password_submit);
        waitForToast("原支付密码错误");
        assertEquals(CommonUtil.string2MD5("123456"), member().payPwd);
        type(activity, R.id.et_fra_update_pay_password_old_password, "123456");
        click(activity, R.id.btn_fra_update_pay_password_submit);
        confirm("支付密码修改成功!", activity);
        assertEquals(CommonUtil.string2MD5("222222"), member().payPwd);
        // The old pay password is now refused at payment and the new one pays.
        balancePayment("123456", "222222");
    }

    @Test
    public void resetPayPasswordAfterPhoneCodeAndBirthday() throws Exception {
        DetailActivity activity = accountSet("123456");
        click(activity, R.id.tv_fra_account_get_pay_pwd);
        type(activity, R.id.et_fra_reset_pay_password_mobile, MOBILE);
        String code = code(activity, R.id.btn_fra_reset_pay_password_getverifycode, MOBILE, "3");
        // A wrong code, then a right code with a wrong birthday, are each refused with their
        // toast.
        type(activity, R.id.et_fra_reset_pay_password_verifycode, other(code));
        type(activity, R.id.et_fra_reset_pay_password_birthday, BIRTH);
        click(activity, R.id.btn_fra_reset_pay_password_nextstep);
        waitForToast("验证码错误");
        type(activity, R.id.et_fra_reset_pay_password_verifycode, code);
        type(activity, R.id.et_fra_reset_pay_password_birthday, "19910215");
        click(activity, R.id.btn_fra_reset_pay_password_nextstep);
        waitForToast("生日不正确");
        type(activity, R.id.et_fra_reset_pay_password_birthday, BIRTH);
        // With code and birthday both right, the new password step opens.
        click(activity, R.id.btn_fra_reset_pay_password_nextstep);
        type(activity, R.id.et_fra_reset_pay_password_new_password, "333333");
        click(activity, R.id.btn_fra_reset_pay_password_submit);
        confirm("支付密码重置成功!", activity);
        assertEquals(CommonUtil.string2MD5("333333"), member().payPwd);
        // The old 123456 is refused and 333333 pays.
        balancePayment("123456", "333333");
    }
}

/*
 * Checks the forgotten-password flow for one member, added before each test with the MD5 of
 * "oldpass" and birthday 19850310. resetScreen opens the reset form from the login screen.
 * identify enters the phone and the type "1" code, picks a birthday in a DatePickerDialog and
 * presses next. Tests then check which password logs in, or which toast refuses a wrong birthday
 * or code.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.telrilio.app.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J4: reset a forgotten login password with phone, SMS code and birthday; J5 from there. */
public class ResetPasswordTest extends AppTestCase {
    private static final String MOBILE = "13700000003";

    @Before
    public void member() {
        // The birthday is stored as yyyyMMdd, 19850310.
        server.addMember(MOBILE, CommonUtil.string2MD5("oldpass"), "19850310");
    }

    private LoginActivity resetScreen() throws Exception {
        LoginActivity activity = loginScreen();
        click(activity, R.id.btn_login_getpassword);
        view(activity, R.id.et_fra_forget_password_mobile);
        return activity;
    }

    /** Phone, code and birthday as a member gives them; the birthday comes from the picker. */
    private void identify(LoginActivity activity, int year, int month, int day) throws Exception {
        type(activity, R.id.et_fra_forget_password_mobile, MOBILE);
        click(activity, R.id.btn_fra_forget_password_getverifycode);
        waitFor("SMS code", () -> server.lastSmsCode(MOBILE, "1") != null);
        settle();
        type(activity, R.id.et_fra_forget_password_verifycode, server.lastSmsCode(MOBILE, "1"));
        // Clicking the birthday field opens a DatePickerDialog, which is found as Robolectric's
        // latest dialog.
        view(activity, R.id.et_fra_forget_password_birthday).performClick();
        waitFor("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so (1985, 2, 10) is 10 March 1985 and matches 19850310, while
        // day 11 is one day off.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.btn_fra_forget_password_nextstep);
    }

    @Test
    public void newPasswordLogsInAndOldOneFails() throws Exception {
        final LoginActivity activity = resetScreen();
        identify(activity, 1985, 2, 10);
        type(activity, R.id.et_fra_forget_password_new_password, "newpass");
        click(activity, R.id.btn_fra_forget_password_submit);
        waitFor("back to login", () -> activity.isFinishing());
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_fra_logo_mobile, MOBILE);
        type(login, R.id.et_fra_logo_password, "oldpass");
        click(login, R.id.btn_fra_logo_submit);
        // The old password must fail before logIn shows that the new one works.
        waitForToast("手机号或密码错误");
        logIn(login, MOBILE, "newpass");
    }

    @Test
    public void wrongBirthdayIsRefused() throws Exception {
        LoginActivity activity = resetScreen();
        identify(activity, 1985, 2, 11);
        waitForToast("生日不正确");
        // The stored password is still the MD5 of "oldpass", so the refused reset changed nothing.
        assertEquals(CommonUtil.string2MD5("oldpass"), server.memberPassword(MOBILE));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity activity = resetScreen();
        type(activity, R.id.et_fra_forget_password_mobile, MOBILE);
        click(activity, R.id.btn_fra_forget_password_getverifycode);
        waitFor("SMS code", () -> server.lastSmsCode(MOBILE, "1") != null);
        settle();
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance.
        type(activity, R.id.et_fra_forget_password_verifycode,
                server.lastSmsCode(MOBILE, "1").equals("000000") ? "111111" : "000000");
        // Here the birthday is typed straight into the field, so only the code can cause the
        // refusal.
        type(activity, R.id.et_fra_forget_password_birthday, "19850310");
        click(activity, R.id.btn_fra_forget_password_nextstep);
        waitForToast("验证码错误");
    }

    @Test
    public void smsHelpOpensFromReset() throws Exception {
        LoginActivity activity = resetScreen();
        click(activity, R.id.tv__fra_register_help);
        TextView title = view(activity, R.id.toolbar_title);
        assertEquals(activity.getString(R.string.sendVerifyCodeHelp), title.getText().toString());
    }
}

/*
 * Drives the register flow on LoginActivity against the back end. registerScreen opens it from the
 * login screen. upToPassword enters a phone, waits until the back end holds a type "2" code for
 * it, types that code, submits password "secret1" and stops once the birthday picker shows. Each
 * test then checks what the back end stored, which screen opened or which toast the app showed.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.DatePicker;

import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** J2: register with phone, SMS code, password and birthday; J5: the SMS help page. */
public class RegisterTest extends AppTestCase {

    private LoginActivity registerScreen() throws Exception {
        LoginActivity activity = loginScreen();
        click(activity, R.id.btn_login_register);
        // view() is used here to wait for the register form's mobile field to exist.
        view(activity, R.id.et_fra_register_mobile);
        return activity;
    }

    /** Phone and code, then the password screen. */
    private LoginActivity upToPassword(String mobile) throws Exception {
        final LoginActivity activity = registerScreen();
        type(activity, R.id.et_fra_register_mobile, mobile);
        click(activity, R.id.btn_fra_register_getverifycode);
        // Register codes are looked up with type "2", while ResetPasswordTest uses "1" for its
        // codes.
        waitFor("SMS code", () -> server.lastSmsCode(mobile, "2") != null);
        settle();
        type(activity, R.id.et_fra_register_verifycode, server.lastSmsCode(mobile, "2"));
        click(activity, R.id.btn_fra_register_nextstep);
        type(activity, R.id.et_fra_register_password, "secret1");
        click(activity, R.id.btn_fra_register_submit);
        // The birthday picker appearing shows that the password step was accepted.
        view(activity, R.id.dp_fra_register_birthday);
        return activity;
    }

    @Test
    public void registersAndOpensHome() throws Exception {
        // The last known GPS fix is set before the flow so the register request can carry it, and
        // the expected value "30.5,114.25" is latitude then longitude.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final LoginActivity activity = upToPassword("13900000002");
        // the register request carried where the phone was
        Map<?, ?> sent = (Map<?, ?>) ((SuperFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.RegisterNext))).getData();
        assertEquals("30.5,114.25", sent.get("location"));
        DatePicker picker = view(activity, R.id.dp_fra_register_birthday);
        // DatePicker months count from zero, so month 4 is May and the stored birthday must be
        // 19920520.
        picker.updateDate(1992, 4, 20);
        click(activity, R.id.btn_fra_fillbirthday_submit);
        waitFor("home", () -> activity.isFinishing());
        follow(HomeActivity.class);
        // The back end keeps the MD5 of the password as CommonUtil.string2MD5 computes it.
        assertEquals(CommonUtil.string2MD5("secret1"), server.memberPassword("13900000002"));
        assertEquals("19920520", server.memberBirthday("13900000002"));
        // The record list is polled until a type "202" record appears.
        waitFor("register record", () -> recordTypes().contains("202"));
    }

    @Test
    public void birthdayPickerStartsOnFirstOfJanuary() throws Exception {
        // Submitting without touching the picker stores its starting date, 19900101.
        final LoginActivity activity = upToPassword("13900000002");
        click(activity, R.id.btn_fra_fillbirthday_submit);
        waitFor("home", () -> activity.isFinishing());
        assertEquals("19900101", server.memberBirthday("13900000002"));
    }

    @Test
    public void startWithoutBirthdayOpensBirthdayScreen() throws Exception {
        // Registration stops before the birthday here, so a fresh launch must go back to the
        // birthday screen instead of Home.
        upToPassword("13900000002");
        LoginActivity again = launch();
        view(again, R.id.dp_fra_register_birthday);
    }

    @Test
    public void takenPhoneIsRefused() throws Exception {
        // The phone already belongs to a member, so typing it gives one toast and asking for a
        // code gives another, and no code is ever issued.
        server.addMember("13900000002", CommonUtil.string2MD5("other"), "19800101");
        LoginActivity activity = registerScreen();
        type(activity, R.id.et_fra_register_mobile, "13900000002");
        waitForToast("该手机号已注册");
        click(activity, R.id.btn_fra_register_getverifycode);
        waitForToast("当前手机号码已经注册！");
        assertEquals(null, server.lastSmsCode("13900000002", "2"));
    }

    /** The back end checks the code: one sent to another phone does not register this one. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity activity = registerScreen();
        type(activity, R.id.et_fra_register_mobile, "13900000002");
        click(activity, R.id.btn_fra_register_getverifycode);
        waitFor("SMS code", () -> server.lastSmsCode("13900000002", "2") != null);
        settle();
        // The code was issued for ...002 but the phone is switched to ...003 before the next step,
        // so the back end must refuse it and create no member for ...003.
        type(activity, R.id.et_fra_register_mobile, "13900000003");
        type(activity, R.id.et_fra_register_verifycode, server.lastSmsCode("13900000002", "2"));
        click(activity, R.id.btn_fra_register_nextstep);
        type(activity, R.id.et_fra_register_password, "secret1");
        click(activity, R.id.btn_fra_register_submit);
        waitForToast("验证码错误");
        assertEquals(null, server.memberId("13900000003"));
    }

    @Test
    public void smsHelpOpensFromRegister() throws Exception {
        LoginActivity activity = registerScreen();
        click(activity, R.id.tv__fra_register_help);
        android.widget.TextView title = view(activity, R.id.toolbar_title);
        assertEquals(activity.getString(R.string.sendVerifyCodeHelp), title.getText().toString());
    }
}

package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import com.telrilio.app.utils.CommonUtil;

import org.junit.Test;

/** J2: register with phone, SMS code, password and birthday; J5: the SMS help page. */
public class RegisterTest extends AppTestCase {

    private LoginActivity registerScreen() throws Exception {
        LoginActivity activity = loginScreen();
        click(activity, R.id.btn_login_register);
        view(activity, R.id.et_fra_register_mobile);
        return activity;
    }

    /** Phone and code, then the password screen. */
    private LoginActivity upToPassword(String mobile) throws Exception {
        final LoginActivity activity = registerScreen();
        type(activity, R.id.et_fra_register_mobile, mobile);
        click(activity, R.id.btn_fra_register_getverifycode);
        waitFor("SMS code", () -> server.lastSmsCode(mobile, "2") != null);
        settle();
        type(activity, R.id.et_fra_register_verifycode, server.lastSmsCode(mobile, "2"));
        click(activity, R.id.btn_fra_register_nextstep);
        type(activity, R.id.et_fra_register_password, "secret1");
        click(activity, R.id.btn_fra_register_submit);
        view(activity, R.id.dp_fra_register_birthday);
        return activity;
    }

    @Test
    public void registersAndOpensHome() throws Exception {
        final LoginActivity activity = upToPassword("13900000002");
        DatePicker picker = view(activity, R.id.dp_fra_register_birthday);
        picker.updateDate(1992, 4, 20);
        click(activity, R.id.btn_fra_fillbirthday_submit);
        waitFor("home", () -> activity.isFinishing());
        follow(HomeActivity.class);
        assertEquals(CommonUtil.string2MD5("secret1"), server.memberPassword("13900000002"));
        assertEquals("19920520", server.memberBirthday("13900000002"));
        waitFor("register record", () -> recordTypes().contains("202"));
    }

    @Test
    public void birthdayPickerStartsOnFirstOfJanuary() throws Exception {
        final LoginActivity activity = upToPassword("13900000002");
        click(activity, R.id.btn_fra_fillbirthday_submit);
        waitFor("home", () -> activity.isFinishing());
        assertEquals("19900101", server.memberBirthday("13900000002"));
    }

    @Test
    public void startWithoutBirthdayOpensBirthdayScreen() throws Exception {
        upToPassword("13900000002");
        LoginActivity again = launch();
        view(again, R.id.dp_fra_register_birthday);
    }

    @Test
    public void takenPhoneIsRefused() throws Exception {
        server.addMember("13900000002", CommonUtil.string2MD5("other"), "19800101");
        LoginActivity activity = registerScreen();
        type(activity, R.id.et_fra_register_mobile, "13900000002");
        waitForToast("该手机号已注册");
        click(activity, R.id.btn_fra_register_getverifycode);
        waitForToast("当前手机号码已经注册！");
        assertEquals(null, server.lastSmsCode("13900000002", "2"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity activity = registerScreen();
        type(activity, R.id.et_fra_register_mobile, "13900000002");
        click(activity, R.id.btn_fra_register_getverifycode);
        waitFor("SMS code", () -> server.lastSmsCode("13900000002", "2") != null);
        settle();
        String wrong = server.lastSmsCode("13900000002", "2").equals("000000") ? "111111" : "000000";
        type(activity, R.id.et_fra_register_verifycode, wrong);
        click(activity, R.id.btn_fra_register_nextstep);
        waitForToast("验证码错误！");
        assertEquals(null, activity.findViewById(R.id.et_fra_register_password));
    }

    @Test
    public void smsHelpOpensFromRegister() throws Exception {
        LoginActivity activity = registerScreen();
        click(activity, R.id.tv__fra_register_help);
        android.widget.TextView title = view(activity, R.id.toolbar_title);
        assertEquals(activity.getString(R.string.sendVerifyCodeHelp), title.getText().toString());
    }
}

/*
 * Seeds one member before each test, then drives the login screen's phone, password and submit
 * controls.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telrilio.app.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;

/** J3: log in with phone and password; a wrong password shows the back end's message. */
public class LoginTest extends AppTestCase {

    @Before
    public void member() {
        // The back end keeps the MD5 of the password, the form in which the app sends it.
        server.addMember("13800000001", CommonUtil.string2MD5("secret1"), "19900215");
    }

    @Test
    public void logsInAndOpensHome() throws Exception {
        HomeActivity home = logIn(loginScreen(), "13800000001", "secret1");
        view(home, R.id.vp_main_activity_container);
        // Records arrive asynchronously, so type 101 is awaited; 201 must be there as well and
        // carry the logged-in member's id.
        waitFor("login and use records", () -> recordTypes().contains("101"));
        assertTrue(recordTypes().toString(), recordTypes().contains("201"));
        assertEquals(server.memberId("13800000001"), server.records().get(recordTypes().indexOf("201")).get("member_id"));
    }

    @Test
    public void wrongPasswordShowsMessage() throws Exception {
        LoginActivity activity = loginScreen();
        type(activity, R.id.et_fra_logo_mobile, "13800000001");
        type(activity, R.id.et_fra_logo_password, "wrong");
        click(activity, R.id.btn_fra_logo_submit);
        waitForToast("手机号或密码错误");
        // After the refusal the password field is emptied.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_fra_logo_password)).getText().toString());
    }

    @Test
    public void invalidPhoneIsNotSent() throws Exception {
        LoginActivity activity = loginScreen();
        type(activity, R.id.et_fra_logo_mobile, "12345");
        type(activity, R.id.et_fra_logo_password, "secret1");
        click(activity, R.id.btn_fra_logo_submit);
        // A five-digit phone is refused with a toast.
        waitForToast("手机号码不合法！");
    }

    @Test
    public void emptyFieldKeepsSubmitDisabled() throws Exception {
        LoginActivity activity = loginScreen();
        type(activity, R.id.et_fra_logo_mobile, "13800000001");
        type(activity, R.id.et_fra_logo_password, "");
        // An empty password keeps submit disabled, so nothing can be sent.
        assertTrue(!activity.findViewById(R.id.btn_fra_logo_submit).isEnabled());
    }
}

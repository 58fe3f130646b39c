/*
 * Starts the app through launch and checks where the splash routes each start and which boot
 * record type the back end stores for it. expiredLoginLogsOut changes the password straight
 * through the local back end's HTTP endpoint, so the app's saved login no longer holds when Home
 * loads.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.telrilio.app.utils.CommonUtil;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** J1: the splash routes each start; J7: boot records, and a "login expired" answer logs out. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        LoginActivity activity = launch();
        ViewPager pager = view(activity, R.id.vp_guide);
        // The guide has four pages; jumping to the last one without animation brings up the start
        // button.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        click(activity, R.id.btn_guide_start_experience);
        view(activity, R.id.et_fra_logo_mobile);
        // Exactly one record exists at this point, and it is of type 102.
        waitFor("first boot record", () -> recordTypes().size() == 1);
        assertEquals("102", recordTypes().get(0));
    }

    @Test
    public void laterStartsGoToLoginOrHome() throws Exception {
        server.addMember("13800000001", CommonUtil.string2MD5("secret1"), "19900215");
        // Seeing the login screen once means the next launch skips the guide, goes to login and
        // records type 103.
        loginScreen();
        final LoginActivity again = launch();
        view(again, R.id.et_fra_logo_mobile);
        waitFor("boot record", () -> recordTypes().contains("103"));
        logIn(again, "13800000001", "secret1");
        final LoginActivity third = launch();
        // With a saved login the splash finishes and starts Home.
        waitFor("home", () -> third.isFinishing());
        follow(HomeActivity.class);
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        String memberId = server.addMember("13800000001", CommonUtil.string2MD5("secret1"), "19900215");
        logIn(loginScreen(), "13800000001", "secret1");
        // the password is changed on another phone
        HttpURLConnection http = (HttpURLConnection) new URL(
                "http://localhost:18089/IShowMember/member/updatePassword.act").openConnection();
        // The form body carries the MD5 of the old and new passwords, the form in which the app
        // sends them.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("memberId=" + memberId + "&oldPassword=" + CommonUtil.string2MD5("secret1")
                    + "&newPassword=" + CommonUtil.string2MD5("changed")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // The saved login still opens Home, where the back end's answer brings up the expiry
        // dialog.
        launch();
        follow(HomeActivity.class);
        TextView message = dialogView(R.id.tv_fr_message_content);
        assertEquals("登录已过期，请重新登录", message.getText().toString());
        ((Button) dialogView(R.id.btn_select_level_commit)).performClick();
        LoginActivity login = follow(LoginActivity.class);
        view(login, R.id.et_fra_logo_mobile);
        // A further launch lands on login again, so logging out cleared the saved login.
        final LoginActivity next = launch();
        view(next, R.id.et_fra_logo_mobile);
    }
}

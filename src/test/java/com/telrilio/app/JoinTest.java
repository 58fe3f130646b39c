package com.telrilio.app;

import static org.junit.Assert.assertTrue;

import com.telrilio.app.utils.ZxingCode;

import org.junit.Test;

/** J18-J21: my invite QR, scanning it to join, partner merchants, picking a level. */
public class JoinTest extends AppTestCase {

    @Test
    public void qrOfNoStoreIsRefused() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        click(home, R.id.rb_home_item_add_member);
        CaptureActivity capture = follow(CaptureActivity.class);
        scan(capture, ZxingCode.Create2DCode("http://qr.example/menu?table=12"));
        waitForToast("二维码已失效");
        assertTrue(!capture.isFinishing());
    }
}

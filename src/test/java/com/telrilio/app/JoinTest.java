package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilio.app.fragment.MemberCardFragment;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.ZxingCode;
import com.telrilio.app.widget.IShowToast;
import com.telrilio.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.State;

/** J18-J21: my invite QR, scanning it to join, partner merchants, picking a level. */
public class JoinTest extends AppTestCase {

    /** A store's join link as the invite QR holds it (CreateQrCodeFragment's form). */
    private static Bitmap inviteQr(String storeId, String orgId, String memberId) {
        return ZxingCode.Create2DCode("http://qr.example/syn/addmemberobject.noth?old_store_id=" + storeId
                + "&old_org_id=" + orgId + "&old_recommend_member=" + memberId);
    }

    /** Scans the code on the scan screen that this click opens; the app's next screen. */
    private DetailActivity scanned(HomeActivity home, int button, Bitmap qr) throws Exception {
        return scanned(view(home, button), qr);
    }

    private DetailActivity scanned(View button, Bitmap qr) throws Exception {
        button.performClick();
        CaptureActivity capture = follow(CaptureActivity.class);
        scan(capture, qr);
        assertTrue(capture.isFinishing());
        return follow(DetailActivity.class);
    }

    /** Taps join on the join screen and picks the level of this name (null: none) in the level picker. */
    private void pickLevel(DetailActivity join, String levelName) throws Exception {
        click(join, R.id.btn_add_member);
        ListView levels = dialogView(R.id.lv_select_level);
        if (levelName != null) {
            boolean shown = false;
            for (int i = 0; i < levels.getChildCount(); i++) {
                View row = levels.getChildAt(i);
                TextView name = row.findViewById(R.id.tv_select_level_name);
                if (name != null && levelName.equals(name.getText().toString())) {
                    levels.performItemClick(row, levels.getPositionForView(row), 0);
                    shown = true;
                }
            }
            assertTrue("level " + levelName + " not shown", shown);
        }
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scanningAnInviteOpensTheStoresJoinScreenAndAFreeLevelJoins() throws Exception {
        String inviter = server.addMember("13800000010", CommonUtil.string2MD5("x"), "19800101");
        HomeActivity home = loggedIn("13800000011");
        DetailActivity join = scanned(home, R.id.rb_home_item_add_member, inviteQr("101", "1", inviter));
        View page = view(join, R.id.btn_add_member).getRootView();
        assertEquals("禾家小馆", text(page, R.id.tv_add_member_org_name));
        pickLevel(join, "普通会员");
        waitFor("join", join::isFinishing);
        DetailActivity store = follow(DetailActivity.class);
        assertTrue(store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.OrgHome)) != null);
        String me = server.memberId("13800000011");
        assertEquals(1, server.state.cardsOf(me).size());
        assertEquals("11", server.state.cardsOf(me).get(0).levelId);
        waitFor("join record", () -> recordTypes().contains("301"));
    }

    @Test
    public void qrOfNoStoreIsRefused() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        click(home, R.id.rb_home_item_add_member);
        CaptureActivity capture = follow(CaptureActivity.class);
        scan(capture, ZxingCode.Create2DCode("http://qr.example/menu?table=12"));
        waitForToast("二维码已失效");
        assertTrue(!capture.isFinishing());
    }

    @Test
    public void aPaidLevelGoesToAlipayOrWeChatWhichAnswerUnpaid() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        click(home, R.id.rb_memberCard_main_activity_text);
        View add = null;
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MemberCardFragment) add = tab.getView().findViewById(R.id.toolbar_right);
        }
        assertEquals("加入", ((TextView) add).getText().toString());
        DetailActivity join = scanned(add, inviteQr("101", "1", ""));
        pickLevel(join, "金卡会员");
        assertEquals("100.0", ((TextView) dialogView(R.id.tv_select_pay_money)).getText().toString());
        ((View) dialogView(R.id.rb_pay_type_alipay)).performClick();
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
        waitForToast("支付繁忙，请稍后再试");

        IShowToast.getInstance().removeToast();
        pickLevel(join, "金卡会员");
        ((View) dialogView(R.id.rb_pay_type_wxpay)).performClick();
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
        waitFor("WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WXPayEntryActivity weChat = follow(WXPayEntryActivity.class);
        assertTrue(weChat.isFinishing());
        assertEquals("支付繁忙，请稍后再试", toast());
        assertTrue(server.state.cardsOf(server.memberId("13800000011")).isEmpty());
    }

    @Test
    public void joinRefusalsShowTheirMessages() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        String me = server.memberId("13800000011");
        DetailActivity join = scanned(home, R.id.rb_home_item_add_member, inviteQr("101", "1", ""));
        pickLevel(join, null);
        waitForToast("请选择门店");

        // The store made me a member meanwhile: the join is refused and recorded as such.
        State.Org org = server.state.org("1");
        server.state.newCard(me, org, server.state.level(org, "12"));
        pickLevel(join, "普通会员");
        waitForToast("系统繁忙，请稍后再试");
        waitFor("record 302", () -> recordTypes().contains("302"));
        assertEquals(1, server.state.cardsOf(me).size());

        // Already a member: the store's page opens instead of the join screen.
        DetailActivity again = scanned(home, R.id.rb_home_item_add_member, inviteQr("102", "1", ""));
        waitFor("store page", () -> again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.OrgHome)) != null);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.AddMember)) == null);

        // A closed store.
        scanned(home, R.id.rb_home_item_add_member, inviteQr("301", "3", ""));
        assertEquals("该商户暂时未营业!", ((TextView) dialogView(R.id.tv_fr_message_content)).getText().toString());
    }
}

/*
 * Tests the join flow end to end against the test back end: invite codes are built as QR bitmaps
 * and fed to the scan screen. The screen the scan opens is then driven through the level picker,
 * and the UI and the back end's cards and records are checked. scanned chains a click, the scan
 * screen, two frames of one code and a check that exactly one screen opened. pickLevel then drives
 * the level dialog on that screen, and storePage reaches a store page through the member card tab.
 * Cases such as an existing membership are set up by writing server.state directly between steps,
 * so where those writes fall against the app's requests matters.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
        // Query values are joined as they are, with no URL encoding, so an id holding & or = would
        // change the link's fields; the invite QR test compares the app's own code against exactly
        // this form.
        return ZxingCode.Create2DCode("http://qr.example/syn/addmemberobject.noth?old_store_id=" + storeId
                + "&old_org_id=" + orgId + "&old_recommend_member=" + memberId);
    }

    /** Scans the code on the scan screen that this click opens; the app's next screen. */
    private DetailActivity scanned(HomeActivity home, int button, Bitmap qr) throws Exception {
        // Resolves the button on Home through view and hands it to the overload that runs the
        // scan.
        return scanned(view(home, button), qr);
    }

    private DetailActivity scanned(View button, Bitmap qr) throws Exception {
        button.performClick();
        // The click must have started the scan screen; follow yields it so that frames can be fed
        // to it.
        CaptureActivity capture = follow(CaptureActivity.class);
        scan(capture, qr);
        // The second frame checks that a repeated code is ignored: if it opened another screen, an
        // intent would still be pending after the follow below and the assertNull would fail.
        scan(capture, qr); // the camera's next frame, of the same code
        assertTrue(capture.isFinishing());
        DetailActivity next = follow(DetailActivity.class);
        // peekNextStartedActivity reads without consuming, so this only observes what is left
        // after follow took the first DetailActivity.
        assertNull("one scan opened two screens", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return next;
    }

    /** Taps join on the join screen and picks the level of this name (null: none) in the level picker. */
    private void pickLevel(DetailActivity join, String levelName) throws Exception {
        // The join button opens the level dialog, whose list and commit button are then reached
        // through dialogView.
        click(join, R.id.btn_add_member);
        ListView levels = dialogView(R.id.lv_select_level);
        // With null no row is tapped, so the commit goes out with no level chosen; the refusal
        // test relies on this to get its toast.
        if (levelName != null) {
            tapRow(levels, levelName);
        }
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
    }

    /** Taps the list's row that shows this text. */
    private static void tapRow(final ListView list, final String text) throws Exception {
        // A one-element array because the lambda cannot assign a local; it carries the matched row
        // out of waitFor.
        final View[] row = new View[1];
        waitFor("row " + text, () -> {
            // populateItems makes the ListView lay out rows from its adapter so that getChildAt
            // sees them; it runs on every poll so that rows arriving later are picked up.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                // There is no break, so when several rows show the text the last one wins.
                if (shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        // The position is taken from the row itself, so any header is accounted for; the id passed
        // is 0. Idling the main looper then runs the work the click posted.
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike HomeTestCase's shows, this version does not check isShown, so it also matches text in
     * rows that are laid out but not visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first, returning the first ListView it meets; storePage relies on the card list being
     * the first one in the card tab.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Fragment tab(HomeActivity home, Class<?> type) {
        // Only fragments the manager currently holds are searched, so the tab must have been
        // created, as clicking its radio button does beforehand.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) return tab;
        }
        // Failing here with the tab's name gives a clearer failure than a null later on.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The next screen the app starts, once it does. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // Peek leaves the intent pending so follow can take it; waiting is needed where the start
        // happens only after an answer arrives.
        waitFor(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(type);
    }

    /** From Home's member card tab, the card of this org: the page of its only store. */
    private DetailActivity storePage(HomeActivity home, String orgName) throws Exception {
        // Selecting the card tab first makes MemberCardFragment exist before tab looks for it.
        click(home, R.id.rb_memberCard_main_activity_text);
        Fragment cards = tab(home, MemberCardFragment.class);
        waitFor("cards", () -> listIn(cards.getView()) != null);
        tapRow(listIn(cards.getView()), orgName);
        DetailActivity store = next(DetailActivity.class);
        // Looking up the QR entry checks that the opened screen is the store page, whose entry
        // callers click next.
        view(store, R.id.tv_org_home_item_container_qrCode);
        return store;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scanningAnInviteOpensTheStoresJoinScreenAndAFreeLevelJoins() throws Exception {
        // The inviter exists on the back end, so the recommending member id in the QR refers to a
        // real member.
        String inviter = server.addMember("13800000010", CommonUtil.string2MD5("x"), "19800101");
        HomeActivity home = loggedIn("13800000011");
        DetailActivity join = scanned(home, R.id.rb_home_item_add_member, inviteQr("101", "1", inviter));
        // The org name sits in the same window as the join button, so its root view is searched.
        View page = view(join, R.id.btn_add_member).getRootView();
        assertEquals("禾家小馆", text(page, R.id.tv_add_member_org_name));
        // The level picked here needs no payment, so committing joins at once with no pay step.
        pickLevel(join, "普通会员");
        waitFor("join", join::isFinishing);
        DetailActivity store = follow(DetailActivity.class);
        // After the join the join screen finishes and a new DetailActivity shows the store page,
        // recognised by its OrgHome fragment tag.
        assertTrue(store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.OrgHome)) != null);
        String me = server.memberId("13800000011");
        assertEquals(1, server.state.cardsOf(me).size());
        // The single new card must carry level id "11", the one behind the picked row.
        assertEquals("11", server.state.cardsOf(me).get(0).levelId);
        // The join record of type 301 arrives asynchronously, so it is awaited rather than
        // asserted.
        waitFor("join record", () -> recordTypes().contains("301"));
        // Home is still alive, and its card tab must now list the org just joined.
        click(home, R.id.rb_memberCard_main_activity_text);
        Fragment cards = tab(home, MemberCardFragment.class);
        waitFor("my new card", () -> shows(cards.getView(), "禾家小馆"));
    }

    @Test
    public void aPaidLevelGoesToAlipayOrWeChatWhichAnswerUnpaid() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        click(home, R.id.rb_memberCard_main_activity_text);
        // The card tab's toolbar button is a second way into the scan screen, so scanned is given
        // the view itself.
        View add = tab(home, MemberCardFragment.class).getView().findViewById(R.id.toolbar_right);
        assertEquals("加入", ((TextView) add).getText().toString());
        DetailActivity join = scanned(add, inviteQr("101", "1", ""));
        pickLevel(join, "金卡会员");
        // The pay dialog shows the level's price as a double's string, "100.0".
        assertEquals("100.0", ((TextView) dialogView(R.id.tv_select_pay_money)).getText().toString());
        ((View) dialogView(R.id.rb_pay_type_alipay)).performClick();
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
        // The first pay type is answered by the refusal toast.
        waitForToast("支付繁忙，请稍后再试");

        // Clearing the toast keeps the second attempt's check from matching the first attempt's
        // message.
        IShowToast.getInstance().removeToast();
        pickLevel(join, "金卡会员");
        ((View) dialogView(R.id.rb_pay_type_wxpay)).performClick();
        ((View) dialogView(R.id.btn_select_level_commit)).performClick();
        // The other pay type starts WXPayEntryActivity, which is already finishing and leaves the
        // same toast.
        WXPayEntryActivity weChat = next(WXPayEntryActivity.class);
        assertTrue(weChat.isFinishing());
        assertEquals("支付繁忙，请稍后再试", toast());
        // Neither refused payment created a card.
        assertTrue(server.state.cardsOf(server.memberId("13800000011")).isEmpty());
    }

    @Test
    public void joinRefusalsShowTheirMessages() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        String me = server.memberId("13800000011");
        click(home, R.id.rb_home_item_add_member);
        CaptureActivity capture = follow(CaptureActivity.class);
        // A code that is not a join link is refused with a toast.
        scan(capture, ZxingCode.Create2DCode("http://qr.example/menu?table=12"));
        waitForToast("二维码已失效");
        // The scan screen stays open for another try.
        assertTrue(!capture.isFinishing());

        DetailActivity join = scanned(home, R.id.rb_home_item_add_member, inviteQr("101", "1", ""));
        // Committing with no level chosen is refused with a toast.
        pickLevel(join, null);
        waitForToast("请选择门店");

        // The store made me a member meanwhile: the join is refused and recorded as such.
        State.Org org = server.state.org("1");
        // The card is written straight into server state while the join screen is open, so the
        // app's next join request meets an existing membership.
        server.state.newCard(me, org, server.state.level(org, "12"));
        pickLevel(join, "普通会员");
        waitForToast("系统繁忙，请稍后再试");
        // The refused join is recorded as type 302, and no second card appears.
        waitFor("record 302", () -> recordTypes().contains("302"));
        assertEquals(1, server.state.cardsOf(me).size());

        // Already a member: the store's page opens instead of the join screen.
        DetailActivity again = scanned(home, R.id.rb_home_item_add_member, inviteQr("102", "1", ""));
        // Scanning the org's other store now opens its store page, and no AddMember fragment may
        // appear.
        waitFor("store page", () -> again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.OrgHome)) != null);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.AddMember)) == null);

        // A closed store.
        scanned(home, R.id.rb_home_item_add_member, inviteQr("301", "3", ""));
        // The closed store's refusal comes as a message dialog, read through its content view.
        assertEquals("该商户暂时未营业!", ((TextView) dialogView(R.id.tv_fr_message_content)).getText().toString());
    }

    @Test
    public void myInviteQrOfAStoreHoldsItsJoinLinkWithMyMemberId() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        String me = server.memberId("13800000011");
        State.Org org = server.state.org("2");
        // The first level of org 2 is given directly, so the member can reach that org's store
        // page from the card tab.
        server.state.newCard(me, org, org.levels.get(0));
        DetailActivity store = storePage(home, "悦享茶饮");
        click(store, R.id.tv_org_home_item_container_qrCode);
        ImageView qr = view(store, R.id.iv_org_qr_code);
        // The bitmap the app drew is taken from the ImageView and scanned back in, so the app's
        // own encoding is what gets checked.
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();

        // Going back to the home tab makes the add-member button reachable.
        click(home, R.id.rb_home_main_activity_text);
        click(home, R.id.rb_home_item_add_member);
        scan(follow(CaptureActivity.class), code);
        // Peek leaves the intent for follow below; its bundle holds the decoded link under
        // AddMemberQrCodeParams, which must name store 201, org 2 and the member's own id.
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("http://qr.example/syn/addmemberobject.noth?old_store_id=201&old_org_id=2&old_recommend_member=" + me,
                join.getBundleExtra(store.getString(R.string.BundleParams)).getString(store.getString(R.string.AddMemberQrCodeParams)));
        // I am a member already: the store's page opens.
        DetailActivity again = follow(DetailActivity.class);
        waitFor("store page", () -> again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.OrgHome)) != null);
    }

    @Test
    public void aPartnerMerchantOnAStorePageIsJoinedOrOpened() throws Exception {
        HomeActivity home = loggedIn("13800000011");
        String me = server.memberId("13800000011");
        State.Org org = server.state.org("2");
        // Membership in org 2 gives a store page whose partner list, lv_org_home_item_union, is
        // then tapped.
        server.state.newCard(me, org, org.levels.get(0));
        DetailActivity store = storePage(home, "悦享茶饮");
        tapRow(view(store, R.id.lv_org_home_item_union), "禾家小馆");
        // The join screen opens inside the same store activity, so pickLevel is run on store.
        View page = view(store, R.id.btn_add_member).getRootView();
        assertEquals("禾家小馆", text(page, R.id.tv_add_member_org_name));
        pickLevel(store, "普通会员");
        // Joining finishes that activity and starts a new DetailActivity, taken by next.
        waitFor("join", store::isFinishing);
        next(DetailActivity.class);
        // One card from org 2 plus the new one from org 1.
        assertEquals(2, server.state.cardsOf(me).size());

        // A member of the partner already: its stores are listed.
        DetailActivity again = storePage(home, "悦享茶饮");
        // Tapping the partner again, now as its member, must show its StoreItem fragment, and no
        // card is added.
        tapRow(view(again, R.id.lv_org_home_item_union), "禾家小馆");
        waitFor("the partner's stores", () -> again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.StoreItem)) != null);
        assertEquals(2, server.state.cardsOf(me).size());
    }
}

/*
 * Covers log-out, the account store, the settings screen and the web pages the app opens, building
 * on HomeTestCase for MOBILE, member(), card() and home(). settings() reaches the settings screen
 * through the Mine tab and waits for the DetailActivity it opens. The switch and cache checks read
 * the app's "HUIYUAN" preferences. The update check follows the download to an ACTION_VIEW intent
 * and compares the file byte for byte. The recharge page's URL and POST body are read from the web
 * fragment's arguments and then fetched over HTTP with fetch().
 */
package com.telrilio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import backend.State;

/** J8 log out, J16 settings, J17 the web pages the app opens. */
public class SettingsTest extends HomeTestCase {

    private DetailActivity settings(HomeActivity home) throws Exception {
        click(home, R.id.rb_mine_main_activity_text);
        click(home, R.id.tv_mine_home_item_setting);
        return opened(DetailActivity.class);
    }

    @Test
    public void logOutGoesToLoginAndTheNextLaunchToo() throws Exception {
        HomeActivity home = loggedIn(MOBILE);
        DetailActivity settings = settings(home);
        // Exit asks for confirmation, and the dialog's commit button confirms it.
        click(settings, R.id.tv_main_system_exit);
        ((View) dialogView(R.id.default_dialog_commit)).performClick();
        LoginActivity login = opened(LoginActivity.class);
        view(login, R.id.et_fra_logo_mobile);
        // Both Home and settings must be finishing, so going back cannot reach a logged-in screen.
        assertTrue(home.isFinishing() && settings.isFinishing());

        LoginActivity again = launch();
        view(again, R.id.et_fra_logo_mobile);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // After log-out a fresh launch must stay on login: either no activity started, or the one
        // that did is not HomeActivity.
        assertTrue(next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void anAccountStoreForgetsTheAccountItDeletes() throws Exception {
        loggedIn(MOBILE);
        AccountDao dao = AccountFactory.getAccountDao();
        assertEquals(MOBILE, dao.getCurrentAccount().getMobile());
        dao.deleteAccount();
        assertNull(dao.getCurrentAccount());
    }

    @Test
    public void switchesAreKeptCacheIsClearedHelpAndAboutShow() throws Exception {
        HomeActivity home = loggedIn(MOBILE);
        DetailActivity settings = settings(home);
        View tips = view(settings, R.id.spi_main_system_tix);
        ImageView tipsSwitch = tips.findViewById(R.id.iv_arrows);
        // The switch starts on (k_open), and after one click and a reopen it must show g_close.
        // Reading the preference with default true shows the false was really written.
        assertEquals(R.mipmap.k_open, shadowOf(tipsSwitch.getDrawable()).getCreatedFromResId());
        tipsSwitch.performClick();
        settings.finish();
        DetailActivity reopened = settings(home);
        ImageView kept = view(reopened, R.id.spi_main_system_tix).findViewById(R.id.iv_arrows);
        assertEquals(R.mipmap.g_close, shadowOf(kept.getDrawable()).getCreatedFromResId());
        assertFalse(prefs().getBoolean(reopened.getString(R.string.spiMainSystemTix), true));

        File cached = new File(reopened.getCacheDir(), "page");
        Files.write(cached.toPath(), new byte[]{1});
        assertTrue(prefs().getAll().keySet().toString().contains("http://"));
        click(reopened, R.id.tv_main_system_flashRma);
        waitForToast("清除缓存成功!");
        assertFalse(cached.exists());
        assertFalse(prefs().getAll().keySet().toString().contains("http://"));

        click(reopened, R.id.tv_main_system_help);
        assertEquals("帮助", ((TextView) view(reopened, R.id.toolbar_title)).getText().toString());
        // Back from the help page returns to the settings list so that About can be clicked.
        reopened.onBackPressed();
        click(reopened, R.id.tv_main_system_wo);
        assertEquals("关于我们", ((TextView) view(reopened, R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void updateFromSettingsIsDownloadedAndInstalled() throws Exception {
        HomeActivity home = loggedIn(MOBILE);
        DetailActivity settings = settings(home);
        view(settings, R.id.tv_main_system_version);
        // Clearing earlier starts makes the wait below see only intents that follow the download.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(settings, R.id.ll_main_system_version);
        TextView download = dialogView(R.id.default_dialog_commit);
        assertEquals("立即下载", download.getText().toString());
        download.performClick();
        final Intent[] install = new Intent[1];
        // Each poll takes one started activity off the queue and keeps it only if it is
        // ACTION_VIEW.
        waitFor("installer", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        File apk = new File(install[0].getData().getPath());
        assertEquals("huiyuan_2.0.2.apk", apk.getName());
        // The installer's data path must name the downloaded file, whose bytes equal
        // stubs/backend/huiyuan_2.0.2.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/huiyuan_2.0.2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void rechargeRecordsPageIsTheMembersOwn() throws Exception {
        String id = member();
        card(id, "1");
        // A 100 recharge at org 1, store 102, is put into back-end state directly for this member.
        State.Recharge r = new State.Recharge();
        r.memberId = id;
        r.orgId = "1";
        r.storeId = "102";
        r.money = 100;
        r.time = System.currentTimeMillis();
        server.state.recharges.add(r);
        HomeActivity home = home();
        click(home, R.id.rb_mine_main_activity_text);
        click(home, R.id.tv_mine_home_item_recharge_record);
        DetailActivity page = opened(DetailActivity.class);
        final WebView[] web = new WebView[1];
        // The assignment inside the lambda keeps the WebView it finds while testing for it.
        waitFor("web view", () -> (web[0] = webView(page.getWindow().getDecorView())) != null);
        // the password goes in the page's POST body, not in its address
        android.os.Bundle args = page.fm.findFragmentByTag(page.getString(R.string.Webview)).getArguments();
        String url = args.getString(page.getString(R.string.WebUrlParams));
        assertTrue(url, url.endsWith("/recharge/recordList.act?member_id=" + id));
        String body = args.getString(page.getString(R.string.WebPostParams));
        assertEquals("password=" + CommonUtil.string2MD5("secret1"), body);
        // The page is fetched with the same POST body the WebView would send, and must show its
        // title, the store name and +100.00.
        String html = fetch(url, body);
        assertTrue(html, html.contains("<title>充值记录</title>") && html.contains("禾家小馆（西单店）")
                && html.contains("+100.00"));
        // with another password the records are not shown
        String other = fetch(url, body.replace("password=", "password=x"));
        assertFalse(other.contains("+100.00"));
        // Home's view tree holds no WebView, so the page lives only in the DetailActivity.
        assertNull(webView(home.getWindow().getDecorView()));
    }

    private static SharedPreferences prefs() {
        // This is the app's private "HUIYUAN" file, the same one read by the switch and cache
        // checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("HUIYUAN", Context.MODE_PRIVATE);
    }

    private static WebView webView(View view) {
        // Searches the view tree depth first and returns the first WebView found, or null if there
        // is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String fetch(String url, String post) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST instead of a GET.
        c.setDoOutput(true);
        c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        // For codes of 400 and above the error stream is read, so a refused request still yields
        // its body instead of throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter reads the whole stream as one token, and an empty body gives "".
        try (Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}

/*
 * Runs the app against a push server that is started before each test on PushServer.PORT, with the
 * back-end `server` passed in so its state changes go out as pushes. Each push test logs a member
 * in, waits until that member is online on the push server, and then changes back-end state under
 * the server's lock. It then waits for the resulting notification by its title. The helpers poll
 * the shadow NotificationManager through waitFor, and tap fires a notification's content intent,
 * drains the main looper and follows the app to the screen it opened. The reconnect test swaps the
 * shadow ConnectivityManager's active network, and the location test feeds the shadow
 * LocationManager a fix and drives the service Home started.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.telrilio.app.fragment.CouponsFragment;
import com.telrilio.app.fragment.OrdersFragment;
import com.telrilio.app.lbs.LBSService;
import com.telrilio.app.msmpash.PushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.PushServer;
import backend.State;

/** J39-J41: pushes from the back end (the push server stand-in in-process), reconnecting, the position. */
public class PushTest extends AppTestCase {
    private PushServer push;

    @Before
    public void startPush() throws Exception {
        push = PushServer.start(server, PushServer.PORT);
    }

    @After
    public void stopPush() {
        // The PushMessage singleton outlives a single test, so it is disposed here before the
        // server it talks to is stopped.
        PushMessage.getInstance().dispose();
        push.stop();
    }

    /** J39: Home connects and logs in; a new message shows a notification that opens the messages tab. */
    @Test
    public void messagePushNotifiesAndOpensMessagesTab() throws Exception {
        // State changes come only after online() sees the member logged in on the push server, so
        // the app is listening when the push is sent.
        loggedIn("13800000021");
        String id = online("13800000021");
        // In this file, every write to server.state is made inside synchronized(server).
        synchronized (server) {
            server.state.newMessage(id, "1", "店庆通知", "本周全场八折");
        }
        // notification() blocks until a notification with this title has been posted, so the text
        // check runs against the delivered push.
        Notification n = notification("店庆通知");
        assertEquals("本周全场八折", shadowOf(n).getContentText().toString());
        // The messages radio button being checked and the pager standing at HomeActivity.MESSAGE
        // together show that the tap opened the messages tab.
        HomeActivity messages = tap(n, HomeActivity.class);
        assertTrue(((RadioButton) messages.findViewById(R.id.rb_message_main_activity_text)).isChecked());
        assertEquals(HomeActivity.MESSAGE,
                ((ViewPager) messages.findViewById(R.id.vp_main_activity_container)).getCurrentItem());
    }

    /** A coupon push lights the coupon dot and opens the coupons; an order paid opens the orders. */
    @Test
    public void couponAndOrderPushesOpenTheirLists() throws Exception {
        HomeActivity home = loggedIn("13800000022");
        String id = online("13800000022");
        // The coupon dot starts GONE, so seeing it VISIBLE after the push shows that the push
        // turned it on.
        View dot = home.findViewById(R.id.tv_tab_indicator_coupon_prompt);
        assertEquals(View.GONE, dot.getVisibility());
        State.Org org = server.state.org("1");
        synchronized (server) {
            server.state.giveCoupon(id, org.coupons.get(0));
        }
        Notification coupon = notification("您获得了一张优惠券");
        assertEquals(View.VISIBLE, dot.getVisibility());
        DetailActivity coupons = tap(coupon, DetailActivity.class);
        assertTrue(coupons.getSupportFragmentManager()
                .findFragmentByTag(coupons.getString(R.string.CouponItemList)) instanceof CouponsFragment);

        // The order is built by hand and added to the back-end orders before paid() marks it paid
        // by "balance".
        State.Order order = new State.Order();
        order.orderNo = "P1";
        order.memberId = id;
        order.orgId = org.orgId;
        order.realPay = 12.5;
        synchronized (server) {
            server.state.orders.add(order);
            server.state.paid(order, "balance");
        }
        Notification paid = notification("订单支付成功");
        // realPay 12.5 must appear with two decimals, as 12.50, after the org name.
        assertEquals(org.orgName + "：实付12.50元", shadowOf(paid).getContentText().toString());
        DetailActivity orders = tap(paid, DetailActivity.class);
        assertTrue(orders.getSupportFragmentManager()
                .findFragmentByTag(orders.getString(R.string.OrderItemList)) instanceof OrdersFragment);
    }

    /** A push for another member, or lines that are no message, show nothing. */
    @Test
    public void othersPushesAndBadLinesShowNothing() throws Exception {
        loggedIn("13800000023");
        String id = online("13800000023");
        // This second member exists only as the addressee of a message that the logged-in member
        // must not see.
        String other = server.addMember("13800000024", "x", "19900101");
        synchronized (server) {
            server.state.newMessage(other, null, "别人的消息", "不该显示");
        }
        // Both malformed pushes go to the logged-in member's own connection, so only their content
        // can keep them from showing.
        push.send(id, Arrays.asList("not a push", ""));
        push.send(id, Arrays.asList("eyJ0aXRsZTEiOg==", ""));  // Base64 of {"title1":
        synchronized (server) {
            // This message is sent last and is awaited before counting, and the count of 1 then
            // means that neither the other member's message nor the bad lines produced a
            // notification.
            server.state.newMessage(id, null, "自己的消息", "应该显示");
        }
        notification("自己的消息");
        assertEquals(1, notifications().size());
    }

    /** J40: the network goes and comes back; the app logs in on the push server again. */
    @Test
    public void networkChangeReconnects() throws Exception {
        loggedIn("13800000025");
        String id = online("13800000025");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved here so that it can be put back after the outage.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network plus the CONNECTIVITY_ACTION broadcast tells the app the network
        // is gone, and the push server must then see the member offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("disconnect", () -> !push.online(id));

        // Restoring the saved network and broadcasting again must make the app log in anew, and
        // the message sent afterwards proves the new connection delivers.
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("reconnect", () -> push.online(id));
        synchronized (server) {
            server.state.newMessage(id, null, "重新连接", "收到了");
        }
        notification("重新连接");
    }

    /** J41: the location service Home starts posts the member's position to the back end. */
    @Test
    public void locationServicePostsPosition() throws Exception {
        loggedIn("13800000026");
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Robolectric records startService intents without running the service, so the intent Home
        // sent is taken from the queue and the service is built and created from it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LBSService.class.getName(), started.getComponent().getClassName());
        ServiceController<LBSService> controller = Robolectric.buildService(LBSService.class, started).create();
        LBSService service = controller.get();
        waitFor("position", () -> !server.positions().isEmpty());
        Map<String, Object> position = server.positions().get(0);
        // The record must carry the member's back-end id, with lon matching the longitude and lat
        // matching the latitude to within 1e-9.
        assertEquals(server.memberId("13800000026"), position.get("member_id"));
        assertEquals(121.4737, (Double) position.get("lon"), 1e-9);
        assertEquals(31.2304, (Double) position.get("lat"), 1e-9);

        // the service's next reading (it starts one every 30 minutes) posts where the member is then
        fix.setLatitude(31.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // locationClient is read by reflection so that start() can trigger the next reading
        // without waiting out the interval.
        Field client = LBSService.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        ((LocationClient) client.get(service)).start();
        // Exactly two records are expected, the first fix and the moved one at latitude 31.3.
        waitFor("second position", () -> server.positions().size() == 2);
        assertEquals(31.3, (Double) server.positions().get(1).get("lat"), 1e-9);

        // destroying the service stops its readings and ends its thread
        controller.destroy();
        assertFalse(((LocationClient) client.get(service)).isStarted());
        // Every live thread's stack trace is scanned for the LBSService$TradeLBS class, and the
        // wait ends once no thread runs it.
        waitFor("thread ends", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("LBSService$TradeLBS")));
    }

    /** The member's id, once the app has logged in with it on the push server. */
    private String online(String mobile) throws Exception {
        String id = server.memberId(mobile);
        waitFor("push login", () -> push.online(id));
        return id;
    }

    private static List<Notification> notifications() {
        // Returns every notification posted so far, as recorded by the shadow NotificationManager.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The notification with this title, once shown. */
    private static Notification notification(String title) throws Exception {
        // The one-element array lets the lambda hand out its match, and if several notifications
        // share the title, the last one in the list wins.
        final Notification[] found = new Notification[1];
        waitFor("notification " + title, () -> {
            for (Notification n : notifications()) {
                // String.valueOf turns a null title into "null" instead of throwing.
                if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the notification and follows the app to the screen it opens. */
    private <T extends android.app.Activity> T tap(Notification n, Class<T> type) throws Exception {
        // Idling the main looper runs the activity start that the PendingIntent queued, so
        // follow() can find the new screen.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return follow(type);
    }
}

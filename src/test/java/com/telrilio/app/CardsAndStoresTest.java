/*
 * Seeds back-end state through server.state, opens Home, switches to the card tab and checks the
 * card list, a card's store list, a store's home page and the store map. List rows are read by
 * child index: child 0 is the pull header, so data rows start at child 1, while tapRow is given
 * the data index. Tests that stop the server start it again in a finally block. AppTestCase only
 * starts a back end when the static field is null, so later tests would otherwise meet a dead
 * server. StoreMapFragment's private fields are read by reflection to follow the route search and
 * the location client.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telrilio.app.adaptor.MemberAdapter;
import com.telrilio.app.adaptor.StoreItemListAdapter;
import com.telrilio.app.fragment.StoreMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import backend.State;

/** J11 member cards, J12 a card's stores and a store's home page, J13 the store on the map. */
public class CardsAndStoresTest extends HomeTestCase {

    @Test
    public void cardsListAndPullToRefresh() throws Exception {
        String id = member();
        // A balance of 88.5 is expected to show with two decimals, as "88.50".
        card(id, "1").balance = 88.5;
        server.state.giveCoupon(id, server.state.org("1").coupons.get(0));
        HomeActivity home = home();
        click(home, R.id.rb_memberCard_main_activity_text);
        ListView cards = list(home, MemberAdapter.class, 1);
        assertEquals("禾家小馆", text(cards.getChildAt(1), R.id.tv_membership_card_item_title));
        assertEquals("88.50", text(cards.getChildAt(1), R.id.tv_membership_card_item_balance));
        // One coupon was given from this org, so the coupon count reads "1".
        assertEquals("1", text(cards.getChildAt(1), R.id.tv_membership_card_item_coupon));
        assertEquals("金卡会员", text(cards.getChildAt(1), R.id.tv_membership_card_item_level));
        // A height is only final after layout, so the check waits until the list has no layout
        // pending.
        waitFor("layout", () -> !cards.isLayoutRequested());
        assertEquals(0, cards.getChildAt(0).getHeight()); // the pull header, closed at rest

        // a card made meanwhile shows after a pull
        card(id, "2");
        pull(cards);
        // The card made after the first load is expected at child 2, after the header and the
        // first card.
        ListView refreshed = list(home, MemberAdapter.class, 2);
        assertEquals("悦享茶饮", text(refreshed.getChildAt(2), R.id.tv_membership_card_item_title));
    }

    @Test
    public void aNewMemberSeesTheEmptyState() throws Exception {
        // A fresh member has no cards, so the tab shows the empty state, and its button opens the
        // "NewGuide" screen.
        HomeActivity home = loggedIn(MOBILE);
        click(home, R.id.rb_memberCard_main_activity_text);
        assertEquals("您还没有会员卡", ((TextView) view(home, R.id.tv_empty_content)).getText().toString());
        click(home, R.id.btn_empty);
        assertEquals("NewGuide", started(DetailActivity.class).getString(home.getString(R.string.CurrentFragmentParams)));
    }

    @Test
    public void storesByDistanceThenTheStoresHomePageThenTheMap() throws Exception {
        String id = member();
        State.Card card = card(id, "1");
        card.balance = 88.5;
        server.state.addPoints(card, 30, "消费");
        server.state.giveCoupon(id, server.state.org("1").coupons.get(0));
        server.state.giveCoupon(id, server.state.org("2").coupons.get(0));
        // The device position is placed close to one store, so that store should sort first at
        // 0.34km.
        position(39.913, 116.370); // by the second store of the org
        HomeActivity home = home();
        click(home, R.id.rb_memberCard_main_activity_text);
        tapRow(list(home, MemberAdapter.class, 1), 0);
        DetailActivity stores = opened(DetailActivity.class);
        final ListView list = list(stores, StoreItemListAdapter.class, 2);
        // The sort by distance can land after the rows first appear, so the test waits for it
        // rather than asserting at once.
        waitFor("nearest first", () -> "禾家小馆（西单店）".equals(text(list.getChildAt(1), R.id.tv_store_item_name)));
        assertEquals("0.34km", text(list.getChildAt(1), R.id.tv_store_item_distance));
        // Only the leading "7." is checked, so rounding of the far store's distance does not
        // matter.
        assertTrue(text(list.getChildAt(2), R.id.tv_store_item_distance).startsWith("7."));

        tapRow(list, 1);
        DetailActivity store = opened(DetailActivity.class);
        // Waiting for the bill button makes sure the store home page is showing before its rows
        // are read.
        view(store, R.id.btn_org_home_bill);
        assertEquals("北京市朝阳区建国路88号", item(store, R.id.tv_org_home_item_container_address, R.id.tv_mine_home_item_name));
        assertEquals("010-65000101", item(store, R.id.tv_org_home_item_container_phone, R.id.tv_mine_home_item_name));
        assertEquals("10:00-22:00", ((TextView) view(store, R.id.tv_org_home_item_container_business_time)).getText().toString());
        assertEquals("￥ 88.50", item(store, R.id.tv_org_home_item_container_balance, R.id.tv_mine_home_item_value));
        assertEquals("1 张", item(store, R.id.tv_org_home_item_container_coupon, R.id.tv_mine_home_item_value));
        // The 30 points from addPoints above show with the unit suffix.
        assertEquals("30 分", item(store, R.id.tv_org_home_item_container_score, R.id.tv_mine_home_item_value));
        assertTrue(view(store, R.id.tv_org_home_item_container_branch).isShown());
        assertEquals("会员消费享九五折，每消费1元积1分。",
                ((TextView) view(store, R.id.expandable_text)).getText().toString());
        assertEquals("悦享茶饮", ((TextView) view(store, R.id.tv_message_item_title)).getText().toString());

        // the branch row lists the org's stores
        click(store, R.id.tv_org_home_item_container_branch);
        list(store, StoreItemListAdapter.class, 2);
        // Going back returns to the store home page so the next row can be tapped.
        store.onBackPressed();
        // the coupon row lists my coupons of this org
        click(store, R.id.tv_org_home_item_container_coupon);
        shows(store, "满100减20");
        // A coupon given from org "2" must not appear among this org's coupons.
        assertFalse(shows(store.getWindow().getDecorView(), "5元代金券"));
        store.onBackPressed();

        // the map: the walking route to the store is found
        click(store, R.id.tv_org_home_item_container_address);
        final StoreMapFragment map = (StoreMapFragment) store.getSupportFragmentManager()
                .findFragmentByTag(store.getString(R.string.StoreMap));
        final Field duration = StoreMapFragment.class.getDeclaredField("duration");
        duration.setAccessible(true);
        // duration stays 0 until a walking route comes back, so a positive value marks the route
        // as found.
        waitFor("route", () -> duration.getInt(map) > 0);
        Field lat = StoreMapFragment.class.getDeclaredField("latitude");
        Field lng = StoreMapFragment.class.getDeclaredField("longitude");
        lat.setAccessible(true);
        lng.setAccessible(true);
        // 39.909, 116.46 is the point the test expects as the store's position.
        double metres = DistanceUtil.getDistance(new LatLng(lat.getDouble(map), lng.getDouble(map)),
                new LatLng(39.909, 116.46));
        // The expected duration is the distance divided by 1.2, within 1. For example, 1200 m
        // gives 1000.
        assertEquals(metres / 1.2, duration.getInt(map), 1);
        // the info window shows the store's address over the map
        assertTrue(shows(view(store, R.id.mv_store_map), "北京市朝阳区建国路88号"));

        // leaving the map stops its location readings
        LocationClient readings = readings(map);
        store.onBackPressed();
        // The client stops through work on the main looper, so the test polls instead of checking
        // once.
        waitFor("readings stop", () -> !readings.isStarted());
    }

    @Test
    public void aMapThatLoadsBeforeTheFirstFixRoutesFromThatFix() throws Exception {
        card(member(), "3"); // one store: its home page opens at once
        HomeActivity home = home();
        click(home, R.id.rb_memberCard_main_activity_text);
        tapRow(list(home, MemberAdapter.class, 1), 0);
        DetailActivity store = opened(DetailActivity.class);
        click(store, R.id.tv_org_home_item_container_address);
        final StoreMapFragment map = (StoreMapFragment) store.getSupportFragmentManager()
                .findFragmentByTag(store.getString(R.string.StoreMap));
        final Field duration = StoreMapFragment.class.getDeclaredField("duration");
        duration.setAccessible(true);
        // settle runs the looper for about half a second. No position has been set yet, so
        // duration must still be 0.
        settle(); // the map has loaded; the device knows no position yet
        assertEquals(0, duration.getInt(map));

        // the first fix comes with the client's next reading
        position(39.99, 116.47);
        // Starting the fragment's own client again delivers a reading at the position set just
        // above.
        readings(map).start();
        waitFor("route", () -> duration.getInt(map) > 0);
        // 39.996, 116.481 is the point this test expects as the store's position.
        double metres = DistanceUtil.getDistance(new LatLng(39.99, 116.47), new LatLng(39.996, 116.481));
        assertEquals(metres / 1.2, duration.getInt(map), 1);
    }

    private static LocationClient readings(StoreMapFragment map) throws Exception {
        Field client = StoreMapFragment.class.getDeclaredField("mLocClient");
        client.setAccessible(true);
        return (LocationClient) client.get(map);
    }

    @Test
    public void aClosedStoreAndAnOrgWithOneStore() throws Exception {
        String id = member();
        card(id, "1");
        card(id, "3");
        // Status 0 marks the store closed. The finally block opens it again even when an assertion
        // fails, so other tests find it open.
        server.state.store("101").status = 0; // the data file's store: opened again at the end
        try {
            closedStoreAndOneStore();
        } finally {
            server.state.store("101").status = 1;
        }
    }

    private void closedStoreAndOneStore() throws Exception {
        HomeActivity home = home();
        click(home, R.id.rb_memberCard_main_activity_text);
        tapRow(list(home, MemberAdapter.class, 2), 0);
        DetailActivity stores = opened(DetailActivity.class);
        ListView list = list(stores, StoreItemListAdapter.class, 2);
        // closed is the data index of the closed store. If child 1 is that store, closed is 0 and
        // the open row is child 2. Otherwise closed is 1, the closed row is child 2 and the open
        // row is child 1.
        int closed = "禾家小馆（国贸店）".equals(text(list.getChildAt(1), R.id.tv_store_item_name)) ? 0 : 1;
        assertTrue(list.getChildAt(closed + 1).findViewById(R.id.tv_store_item_stop).isShown());
        assertFalse(list.getChildAt(2 - closed).findViewById(R.id.tv_store_item_stop).isShown());
        tapRow(list, closed);
        waitForToast("该门店已暂停营业");
        // No started intent is queued, so tapping the closed store opened no screen.
        assertTrue(shadowOf(RuntimeEnvironment()).getNextStartedActivity() == null);

        // one store: its home page opens at once, without the branch row
        tapRow(list(home, MemberAdapter.class, 2), 1);
        DetailActivity store = opened(DetailActivity.class);
        assertEquals("北京市朝阳区望京街10号", item(store, R.id.tv_org_home_item_container_address, R.id.tv_mine_home_item_name));
        // The page was already shown by the view call above, so findViewById is used without
        // waiting.
        assertFalse(store.findViewById(R.id.tv_org_home_item_container_branch).isShown());
    }

    @Test
    public void aFailedRequestShowsTheErrorPage() throws Exception {
        card(member(), "1");
        HomeActivity home = home();
        click(home, R.id.rb_memberCard_main_activity_text);
        ListView cards = list(home, MemberAdapter.class, 1);
        // The server stops only after the card list has loaded, so only the store request fails.
        server.stop();
        try {
            tapRow(cards, 0);
            DetailActivity stores = opened(DetailActivity.class);
            shows(stores, stores.getString(R.string.network_disconnect));
        } finally {
            server = backend.BackendServer.start(backend.BackendServer.DEFAULT_PORT);
        }
    }

    /** The next member on this device sees none of the last one's cards, the back end out of reach. */
    @Test
    public void anotherMemberSeesNoneOfTheLastMembersCards() throws Exception {
        card(member(), "1");
        LoginActivity login = loginScreen();
        type(login, R.id.et_fra_logo_mobile, MOBILE);
        type(login, R.id.et_fra_logo_password, "secret1");
        click(login, R.id.btn_fra_logo_submit);
        waitFor("login", login::isFinishing);
        // The controller is kept so this Home can be taken through pause, stop and destroy after
        // logging out.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment()).getNextStartedActivity()).setup();
        HomeActivity home = first.get();
        click(home, R.id.rb_memberCard_main_activity_text);
        list(home, MemberAdapter.class, 1);
        click(home, R.id.rb_mine_main_activity_text);
        click(home, R.id.tv_mine_home_item_setting);
        click(opened(DetailActivity.class), R.id.tv_main_system_exit);
        ((View) dialogView(R.id.default_dialog_commit)).performClick();
        first.pause().stop().destroy(); // Android ends the Home that logging out finished
        server.addMember("13900000002", com.telrilio.app.utils.CommonUtil.string2MD5("secret1"), "19900215");
        HomeActivity other = logIn(opened(LoginActivity.class), "13900000002", "secret1");
        // The back end is stopped before the second member opens the card tab. Whatever the tab
        // shows can then only come from data on the device.
        server.stop();
        try {
            click(other, R.id.rb_memberCard_main_activity_text);
            shows(other, "您还没有会员卡");
        } finally {
            server = backend.BackendServer.start(backend.BackendServer.DEFAULT_PORT);
        }
    }

    /**
     * Returns the Robolectric application. It is named like the class so the calls above read as
     * they would with that class.
     */
    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the text of a child view of a row. It throws if the child is missing or is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the row is shown, then reads the text of the given child inside it.
     */
    private static String item(DetailActivity activity, int row, int id) throws Exception {
        return text(view(activity, row), id);
    }
}

package com.telrilio.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import backend.State;

/** Helpers of the Home tests: a seeded member, the device's position, rows of the app's lists. */
public abstract class HomeTestCase extends AppTestCase {
    protected static final String MOBILE = "13900000001";

    /** The member of loggedIn(MOBILE), made ahead so that the test can give it cards and messages. */
    protected String member() throws Exception {
        server.addMember(MOBILE, com.telrilio.app.utils.CommonUtil.string2MD5("secret1"), "19900215");
        return server.memberId(MOBILE);
    }

    protected HomeActivity home() throws Exception {
        return logIn(loginScreen(), MOBILE, "secret1");
    }

    protected static State.Card card(String memberId, String orgId) {
        State.Org org = server.state.org(orgId);
        return server.state.newCard(memberId, org, org.levels.get(org.levels.size() - 1));
    }

    /** Where the device says it is (GPS). */
    protected static void position(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The shown list whose adapter is of this type, once it has this many rows of data. */
    protected static ListView list(final Activity activity, final Class<?> adapter, final int rows) throws Exception {
        final ListView[] found = new ListView[1];
        waitFor(adapter.getSimpleName() + " with " + rows + " rows", () -> {
            found[0] = find(activity.getWindow().getDecorView(), adapter);
            // the adapter's last row is its load-more row, the list's first its header
            return found[0] != null && found[0].getCount() - 2 == rows;
        });
        return found[0];
    }

    private static ListView find(View view, Class<?> adapter) {
        if (!view.isShown()) return null;
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
                && adapter.isInstance(((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter())) {
            return (ListView) view;
        }
        ListView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = find(((ViewGroup) view).getChildAt(i), adapter);
                if (l != null) found = l;
            }
        }
        return found;
    }

    /** Waits until a shown text of the activity reads this. */
    protected static void shows(final Activity activity, final String text) throws Exception {
        waitFor("text " + text, () -> shows(activity.getWindow().getDecorView(), text));
    }

    protected static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A finger pulls the list down from its top well past the refresh height and lets go. */
    protected static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the data row at this index (the list's row index + 1, after its header). */
    protected static void tapRow(ListView list, int index) {
        list.performItemClick(list.getChildAt(index + 1), index + 1, index + 1);
    }

    /** Waits for the app to start an activity of this type (answers come back later), and builds it. */
    protected static <T extends Activity> T opened(Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor("start of " + type.getSimpleName(),
                () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The bundle of the activity that the app asked Android to start last (not started here). */
    protected static Bundle started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(RuntimeEnvironment.getApplication().getString(R.string.BundleParams));
    }
}

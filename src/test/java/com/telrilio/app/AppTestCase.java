package com.telrilio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.telrilio.app.factory.FragmentFactory;
import com.telrilio.app.manager.IShowOpenHelper;
import com.telrilio.app.widget.IShowToast;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the stand-in back end on this machine (BaseUrl's port).
 * Each test starts the app anew: the back end forgets its members, and the app's static state,
 * which in a real process dies with the process, is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(BackendServer.DEFAULT_PORT);
        }
    }

    @Before
    public void freshApp() throws Exception {
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, LoginActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        ((Map<?, ?>) staticField(FragmentFactory.class, "hashMap").get(null)).clear();
        staticField(IShowOpenHelper.class, "instance").set(null, null);
        Constructor<IShowToast> toast = IShowToast.class.getDeclaredConstructor();
        toast.setAccessible(true);
        staticField(IShowToast.class, "ourInstance").set(null, toast.newInstance());
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the app from the launcher. */
    protected LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Builds the activity that the app asked Android to start last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: answers come back on OkHttp's threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static <V extends View> V view(Activity activity, int id) throws Exception {
        final Activity a = activity;
        final int i = id;
        waitFor("view " + activity.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = a.findViewById(i);
                return v != null && v.isShown();
            }
        });
        @SuppressWarnings("unchecked")
        V v = (V) activity.findViewById(id);
        return v;
    }

    protected static void type(Activity activity, int id, String text) throws Exception {
        EditText edit = view(activity, id);
        edit.setText(text);
    }

    protected static void click(Activity activity, int id) throws Exception {
        View v = view(activity, id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is disabled", v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that the app's own toast (IShowToast, a window of its own) shows now. */
    protected static String toast() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            TextView text = windows.getRootView(name).findViewById(R.id.tv_toast);
            if (text != null && text.isAttachedToWindow()) {
                return text.getText().toString();
            }
        }
        return null;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

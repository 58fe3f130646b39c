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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.factory.FragmentFactory;
import com.telrilio.app.manager.IShowOpenHelper;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.utils.CommonUtil;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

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
        ((Map<?, ?>) field(FragmentFactory.class, "hashMap").get(null)).clear();
        field(IShowOpenHelper.class, "instance").set(null, null);
        field(BaseActivity.class, "activeFlag").set(null, false);
        field(BaseActivity.class, "isAppInBackground").set(null, false);
        // The pool, with Home's timer, outlives the test: a late tick would read this test's database.
        Field pool = field(ThreadManager.class, "poolProxy");
        Field executor = field(ThreadManager.class, "executorService");
        ((ExecutorService) executor.get(pool.get(null))).shutdownNow();
        Constructor<ThreadManager> threads = ThreadManager.class.getDeclaredConstructor();
        threads.setAccessible(true);
        pool.set(null, threads.newInstance());
        Constructor<IShowToast> toast = IShowToast.class.getDeclaredConstructor();
        toast.setAccessible(true);
        field(IShowToast.class, "ourInstance").set(null, toast.newInstance());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the app from the launcher. */
    protected LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** From the launcher through the guide (a first start) to the login screen. */
    protected LoginActivity loginScreen() throws Exception {
        LoginActivity activity = launch();
        ((ViewPager) view(activity, R.id.vp_guide)).setCurrentItem(3, false);
        click(activity, R.id.btn_guide_start_experience);
        view(activity, R.id.et_fra_logo_mobile);
        return activity;
    }

    /** Logs in on the login screen and follows the app to Home. */
    protected HomeActivity logIn(final LoginActivity activity, String mobile, String password) throws Exception {
        type(activity, R.id.et_fra_logo_mobile, mobile);
        type(activity, R.id.et_fra_logo_password, password);
        click(activity, R.id.btn_fra_logo_submit);
        waitFor("login", () -> activity.isFinishing());
        return follow(HomeActivity.class);
    }

    /** A member (password "secret1", birthday 1990-02-15) logged in from the launcher, on Home. */
    protected HomeActivity loggedIn(String mobile) throws Exception {
        server.addMember(mobile, CommonUtil.string2MD5("secret1"), "19900215");
        return logIn(loginScreen(), mobile, "secret1");
    }

    /** The operation types of the usage records that reached the back end, in order. */
    protected static List<Object> recordTypes() {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> record : server.records()) {
            types.add(record.get("operation_type"));
        }
        return types;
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
            assertTrue("timed out waiting for " + what + " (toast: " + toast() + ")",
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets answers that are on their way reach the app (no screen shows them arriving). */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor("answers", () -> System.currentTimeMillis() > end);
    }

    /** The shown view with this id; of several, the one added last (the top screen's). */
    protected static <V extends View> V view(final Activity activity, final int id) throws Exception {
        waitFor("view " + activity.getResources().getResourceEntryName(id),
                () -> find(activity.getWindow().getDecorView(), id) != null);
        @SuppressWarnings("unchecked")
        V v = (V) find(activity.getWindow().getDecorView(), id);
        return v;
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = find(group.getChildAt(i), id);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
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

    /** A view of a dialog that shows now; of several, the one shown last. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V dialogView(final int id) throws Exception {
        final View[] found = new View[1];
        waitFor("dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog.findViewById(id);
                }
            }
            return found[0] != null;
        });
        return (V) found[0];
    }

    /**
     * Holds a QR code (a bitmap, e.g. one the app drew) before the scan screen's camera: the window
     * makes the screen's preview surface, then the camera hands the app one preview frame (NV21,
     * the code centred on white) through Robolectric's camera.
     */
    protected static void scan(CaptureActivity activity, Bitmap code) throws Exception {
        SurfaceView preview = findSurface(activity.getWindow().getDecorView());
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = (Camera) field(CaptureActivity.class, "camera").get(activity);
        assertTrue("the scan screen has no camera open", camera != null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        int side = Math.min(w, h) * 9 / 10;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int c = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                frame[((h - side) / 2 + y) * w + (w - side) / 2 + x] = (byte) lum;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

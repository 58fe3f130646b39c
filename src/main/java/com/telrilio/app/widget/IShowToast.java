/*
 * A process-wide singleton that shows one line of text in a window-level overlay for three
 * seconds. The instance initializer inflates the toast layout once, finds its text view, gets the
 * WindowManager and builds the layout params. After that, showToast and removeToast only attach
 * and detach that same view. The shared counter shownCount lets only the timer of the newest
 * message take the overlay down.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

public class IShowToast {

    /**
     * Created eagerly, so the instance initializer runs when the class is first used, and
     * UIUtils.getContext() must already return a usable context by then.
     */
    private static IShowToast ourInstance = new IShowToast();

    public static IShowToast getInstance() {
        return ourInstance;
    }

    private IShowToast() {

    }
    private TextView tvToast;
    private WindowManager wm;
    private WindowManager.LayoutParams params;

    private View toastView;
    private int shownCount;

    /**
     * Wrap-content size, no focus and no touch, so the overlay never takes input from the screen
     * beneath it; translucent format with the toast window type.
     */
    private WindowManager.LayoutParams buildParams(){
        WindowManager.LayoutParams params  = new WindowManager.LayoutParams();
        params.height =WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        return params;
    }

    public void showToast(String text) {

        // Detaching first keeps the single view attached at most once, because
        // WindowManager.addView throws if the view is already attached.
        removeToast();

        tvToast.setText(text);
        wm.addView(toastView, params);
        // 实现吐司框消失
        final int shown = ++shownCount;
        // Example: show A (counter 1), then show B two seconds later (counter 2); at three seconds
        // A's timer sees 1 ≠ 2 and does nothing, and B's timer removes B at five seconds.
        UIUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An earlier message's timer leaves a later message on screen.
                if (shown != shownCount) return;
                removeToast();
            }
        }, 3000);

    }

    /**
     * removeView throws when the view is not attached, for example on the first showToast or after
     * the timer has already removed it; catching that lets callers invoke this at any time.
     */
    public void removeToast() {
        try {
            wm.removeView(toastView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    {
        Context context = UIUtils.getContext();
        // 吐司是系统级别的框体,需要用windowmanager加载
        toastView = View.inflate(context, R.layout.toast, null);
        tvToast = (TextView) toastView.findViewById(R.id.tv_toast);

        // 加载子控件 在窗体上显示内容
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = buildParams();
    }

}

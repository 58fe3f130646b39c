/*
 * Base for account screens. It hides the soft keyboard each time the screen resumes and whenever
 * the user touches down on the page content.
 */
package com.telrilio.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.telrilio.app.utils.CommonUtil;

public abstract class SuperAccountFragment<T> extends SuperFragment {

    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.closeKeyboard((BaseActivity) mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // subContainer is assigned in SuperFragment.onCreateView, which runs before
        // onActivityCreated, so it is already set here.
        subContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = (Activity) mContext;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CommonUtil.closeKeyboard(activity);
                // The keyboard closes only on ACTION_DOWN, once per gesture. Passing the event on
                // to the view's own onTouchEvent keeps its usual touch handling.
                return v.onTouchEvent(event);
            }
        });
    }
}

/*
 * Base for view holders: construction builds the root view through the subclass's initView and
 * tags it with the holder, and setData stores the item then calls refreshView to bind it.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T> {

    private Context mContext;
    private T data;
    private View view;

    public BaseHolder() {
        init();
    }

    public BaseHolder(Context context) {
        mContext = context;
        init();
    }

    private void init() {

        // Runs inside this constructor, before subclass field initializers, so initView must not
        // rely on those fields.
        view = initView();

        view.setTag(this);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(T data) {
        this.data = data;
        refreshView();
    }

    public T getData() {
        return data;
    }

    public View getRootView() {
        return view;
    }


    public abstract View initView();

    public abstract void refreshView();

}

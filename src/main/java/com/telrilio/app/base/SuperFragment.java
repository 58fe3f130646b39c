/*
 * Base fragment that wraps each page's content in a shared container with a toolbar, title,
 * right-hand text and back button. onCreateView inflates that container, makes its toolbar the
 * activity's action bar and places the subclass's initView result inside. onActivityCreated then
 * calls initData. Back, from the toolbar button or clickBack, goes through the hosting
 * BaseActivity's back-stack handling. The host must be a BaseActivity, since several methods cast
 * to it.
 */
package com.telrilio.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrilio.app.R;

public abstract class SuperFragment<T> extends Fragment{
    public FragmentManager fm;
    protected Context mContext;
    public Toolbar tbDetailContainerBar;
    protected TextView barRight;
    private TextView barTitle;
    protected FrameLayout flDetailContainer;
    protected View barBack;
    public abstract View initView(LayoutInflater inflater, Bundle savedInstanceState);
    protected View subContainer;
    private String[] params;
    /**
     * A generic value for subclasses, set through setData; nothing in this class reads it.
     */
    private T data;


    /**
     * 用来保存数据
     */
    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * 用来保存参数
     */
    public void setParams(String... params) {
        this.params = params;
    }

    public String[] getParams() {
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate has run; finish and subclasses rely on it after that.
        mContext = getContext();
    }

    private void assignViews(View view) {
        tbDetailContainerBar = (Toolbar) view.findViewById(R.id.tb_detail_container_bar);
        flDetailContainer = (FrameLayout) view.findViewById(R.id.fl_detail_container);
        barTitle = (TextView) view.findViewById(R.id.toolbar_title);
        barRight = (TextView) view.findViewById(R.id.toolbar_right);
        barBack = view.findViewById(R.id.ib_back);
        BaseActivity activity = (BaseActivity) getActivity();
        fm = activity.getSupportFragmentManager();
        // Each fragment installs its own toolbar as the action bar when its view is created, so
        // the most recently created page owns it. The framework title is hidden so only barTitle
        // shows text.
        activity.setSupportActionBar(tbDetailContainerBar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        tbDetailContainerBar.setTitle(null);
        barBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
    }

    public void clickBack() {
        ((BaseActivity) getActivity()).clickBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.detail_container, null);
        assignViews(view);
        flDetailContainer.addView(subContainer = initView(inflater, savedInstanceState));
        // A clickable content frame consumes touches, so they do not reach pages underneath. This
        // matters because addFragmentToBackStack adds pages over earlier ones without removing
        // them.
        flDetailContainer.setClickable(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
    }

    protected void finish() {
        ((BaseActivity) mContext).finish();
    }

    /**
     * Usable only after onCreateView has assigned the toolbar views; before that the fields are
     * null.
     */
    public void setBarTitle(String title) {
        barTitle.setText(title);
    }

    public void setBarRight(String text) {
        barRight.setText(text);
    }

    public void setToolbarVisible(boolean isVisable) {
        tbDetailContainerBar.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    public void setLiftInVisable() {
        barBack.setVisibility(View.GONE);
    }

}

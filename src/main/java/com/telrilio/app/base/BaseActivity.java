/*
 * Base for the app's activities. Each one uses a single container layout, registers with the
 * application on create, unregisters on destroy, and calls the subclass's initView last in
 * onCreate. Pages are fragments placed in one container, either pushed onto the back stack or
 * replacing the current page. Back and the toolbar navigation click both pop one entry, or finish
 * the activity when at most one entry is left. Two static flags shared by all instances make a
 * usage record post once per return to the foreground, and never from the login screen.
 */
package com.telrilio.app.base;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.widget.IShowToast;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate before initView runs, so subclasses can use it inside initView.
     */
    public FragmentManager fm;
    private static boolean isAppInBackground;
    private static boolean activeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ((BaseApplication) getApplication()).addActivity(this);
        fm = getSupportFragmentManager();
        initView();
    }

    public abstract void initView();

    /**
     * 向BaseActivity中添加页面(Fragment)，并加入回退栈<br/>
     *
     * @param alias    页面别名
     * @param fragment 页面(Fragment)
     */
    public void addFragmentToBackStack(String alias, SuperFragment fragment) {
        LogUtils.i(getClass().getSimpleName(), alias + " fragment is opening ");
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_activity_container, fragment, alias);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(alias);
        // commitAllowingStateLoss lets this run after state has been saved, at the cost that the
        // change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换当前页面(Fragment)，不加入回退栈
     *
     * @param alias    页面别名
     * @param fragment 页面(Fragment)
     */
    public void replaceCommitFragment(String alias, SuperFragment fragment) {
        LogUtils.i(getClass().getSimpleName(), alias + " fragment is opening ");
        FragmentTransaction ft = fm.beginTransaction();
        // Replaced pages are not on the back stack, so Back skips them and goes to the previous
        // stack entry or finishes the activity.
        ft.replace(R.id.fl_activity_container, fragment, alias);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }

    public void removeFragment(SuperFragment fragment){
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    public void clickBack() {
        int count = fm.getBackStackEntryCount();
        LogUtils.d("", "count : " + count);
        // With a single entry, popping would leave an empty container, so the activity finishes
        // instead. Example: one page added with addFragmentToBackStack gives count 1, and Back
        // closes the activity.
        if (count <= 1) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.i(getClass().getSimpleName(), "点击NavigationIcon回退了!");
        clickBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
        // isAppInBackground is set in onStop when the app's process left the foreground. Coming back
        // from there clears both flags, so the use record below is posted again.
        if (isAppInBackground && activeFlag) {
            activeFlag = false;
            isAppInBackground = false;
        }
        // On a fresh start both flags are false, so the first resume posts APP_USE_101 and sets
        // activeFlag. Later activities resume with activeFlag true and post nothing until a
        // background return clears it.
        if (!(this instanceof LoginActivity) && !activeFlag && !isAppInBackground) {
            activeFlag = true;
            AppRecordHandler.getInstance().post(this, null, null,
                    AppRecordHandler.AppRecordType.APP_USE_101);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked at every stop. While the process itself stays in the foreground,
        // isAppInBackground stays false.
        checkAndSetBackgroundFlag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any toast still showing is removed so it does not outlive the activity.
        IShowToast.getInstance().removeToast();
        ((BaseApplication) getApplication()).removeActivity(this);
    }

    private void checkAndSetBackgroundFlag() {
        // Whether this app's own process is still in the foreground decides whether the app went
        // to the background (the running tasks show only the app's own).
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground, such as visible or cached, counts as background.
        isAppInBackground = info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}

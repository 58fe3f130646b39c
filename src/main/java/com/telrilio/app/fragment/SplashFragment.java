/*
 * Splash screen that spins a progress image, logs a boot record and sends the user on. initView
 * hides the toolbar, starts the rotation and at once decides the next screen from two
 * shared-preference flags. The host context must be a LoginActivity, since every branch casts it.
 * initData records either a first-boot or a regular-boot event and clears the first-boot mark.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrilio.app.HomeActivity;
import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 引导页
 */

public class SplashFragment extends SuperFragment {

    private LinearLayout rlWelcomeRoot;
    private ImageView rlWelcomeRootProgress;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        setToolbarVisible(false);
        View view = View.inflate(mContext, R.layout.splash, null);
        assignView(view);
        refreshAnim();
        enterMainUIOrGuideUI();
        return view;
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private void assignView(View view) {
        rlWelcomeRoot = (LinearLayout) view.findViewById(R.id.rl_welcome_root);
        rlWelcomeRootProgress = (ImageView) view.findViewById(R.id.rl_welcome_root_progress);
    }

    @Override
    public void initData() {
        boolean firstBoot = CacheUtil.getFirstBoot();
        if(firstBoot){
            // The flag is flipped before the record is posted, so later launches take the
            // APP_BOOT_103 branch.
            CacheUtil.putFirstBoot();
            AppRecordHandler.getInstance().post(mContext,null,null, AppRecordHandler.AppRecordType.FIRST_BOOT);
        }else{
            AppRecordHandler.getInstance().post(mContext,null,null, AppRecordHandler.AppRecordType.APP_BOOT_103);
        }
    }

    /**
     * 进入主页面或者引导页
     */
    private void enterMainUIOrGuideUI() {
        // isFirstOpen defaults to true and isLogin to false, so a fresh install with no stored
        // values goes to the guide.
        boolean isFirstOpen = SharedPreferenceUtils.getBoolean(getContext(), UIUtils.getString(R.string.isFirstOpen), true);
        boolean isLogin = SharedPreferenceUtils.getBoolean(getContext(), UIUtils.getString(R.string.IsLoginParams), false);
        if (isLogin) {
            AccountFactory.getInstance();
            IShowAccount account = AccountFactory.getAccountDao().getCurrentAccount();
            // A birth year that is null, empty or "1900" counts as not filled in and sends the
            // user to fillBirthDay instead of home.
            if (account.getYear() == null || account.getYear().equals("") || account.getYear().equals("1900")) {
                ((LoginActivity) getContext()).fillBirthDay();
            } else {
                CommonUtil.intent2Element(mContext, HomeActivity.class);
                ((LoginActivity) getContext()).finish();
            }
        } else if (isFirstOpen) {
            ((LoginActivity) getContext()).guider();
        } else {
            ((LoginActivity) getContext()).login();
        }
        // Clears any animation on the root layout; the spinner runs on the separate progress image
        // and is not stopped here.
        rlWelcomeRoot.clearAnimation();
    }


    /**
     * 添加progress动画
     */
    private void refreshAnim() {
        Animation rotateAnima = AnimationUtils.loadAnimation(mContext, R.anim.rotate_progress);
        rlWelcomeRootProgress.startAnimation(rotateAnima);
    }
}

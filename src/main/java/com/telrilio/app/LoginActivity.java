package com.telrilio.app;

import android.os.Bundle;
import android.view.View;

import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.fragment.FillBirthdayFragment;
import com.telrilio.app.fragment.ForgetPasswordFragment;
import com.telrilio.app.fragment.ForgetPasswordNextFragment;
import com.telrilio.app.fragment.GuilderFragment;
import com.telrilio.app.fragment.LoginFragment;
import com.telrilio.app.fragment.LogoutFragment;
import com.telrilio.app.fragment.RegisterFragment;
import com.telrilio.app.fragment.RegisterNextFragment;
import com.telrilio.app.fragment.SMSHelpFragment;
import com.telrilio.app.fragment.SplashFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * Shows the splash, guide, login, registration and password screens as fragments. Each method
 * reuses a fragment already held under its tag and only creates a new one when none is found.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";

	private Bundle bundleExtra;
	private String currentFragment;

	@Override
	public void initView() {
		bundleExtra = getIntent().getBundleExtra(UIUtils.getString(R.string.BundleParams));
		// With a bundle, only the Login value opens a screen. Any other value adds no fragment
		// here.
		if (bundleExtra != null) {
			currentFragment = bundleExtra
					.getString(UIUtils.getString(R.string.CurrentFragmentParams));
			if (UIUtils.getString(R.string.Login).equals(currentFragment)) {
				login();
			}
		} else {
			// Without a bundle the flow starts at the splash screen.
			splash();
		}
	}

	public void splash() {
		String tag = UIUtils.getString(R.string.Splash);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new SplashFragment();
		}
		// Splash and guider go through replaceCommitFragment. Every other screen here goes through
		// addFragmentToBackStack.
		replaceCommitFragment(tag, fragment);
	}

	public void guider() {
		String tag = UIUtils.getString(R.string.Guider);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new GuilderFragment();
		}
		replaceCommitFragment(tag, fragment);
	}

	public void login() {
		// Tags are read from string resources, so two screens with the same string value would
		// share one fragment.
		String tag = UIUtils.getString(R.string.Login);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new LoginFragment();
		}
		addFragmentToBackStack(tag, fragment);
	}

	public void logout() {
		String tag = UIUtils.getString(R.string.Logout);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new LogoutFragment();
		}
		addFragmentToBackStack(tag, fragment);
	}

	public void register() {
		String tag = UIUtils.getString(R.string.Register);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new RegisterFragment();
		}
		addFragmentToBackStack(tag, fragment);
	}	

	/**
	 * Returns the instance that was actually shown, whether reused or new, so the caller works on
	 * that same fragment.
	 */
	public SuperFragment registerNext() {
		String tag = UIUtils.getString(R.string.RegisterNext);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new RegisterNextFragment();
		}
		addFragmentToBackStack(tag, fragment);
		return fragment;
	}

	public SuperFragment fillBirthDay() {
		String tag = UIUtils.getString(R.string.FillBirthday);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new FillBirthdayFragment();
		}
		addFragmentToBackStack(tag, fragment);
		return fragment;
	}

	public void forgetPassword() {
		String tag = UIUtils.getString(R.string.ForgetPassword);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new ForgetPasswordFragment();
		}
		addFragmentToBackStack(tag,fragment);
	}

	public SuperFragment forgetPasswordNext() {
		String tag = UIUtils.getString(R.string.ForgetPasswordNextStep);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new ForgetPasswordNextFragment();
		}
		addFragmentToBackStack(tag,fragment);
		return fragment;
	}

	public SuperFragment sendVerifyCodeHelp() {
		String tag = UIUtils.getString(R.string.SendVerifyCodeHelp);
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		if(fragment==null){
			fragment = new SMSHelpFragment();
		}
		addFragmentToBackStack(tag,fragment);
		return fragment;
	}
}

/*
 * Settings screen: it wires the cache, help, about, version and exit rows to one click handler,
 * and saves two reminder switches to shared preferences. When the view is built it starts a
 * version check. A successful response whose version differs from the installed one stores
 * mVersionInfo and shows the update marker. Tapping the version row then reads mVersionInfo to
 * offer a download, and a finished download is handed to AppManager for installing. The help and
 * about rows, and the version dialogs, use mContext, which the help and about rows cast to
 * DetailActivity.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.VersionBean;
import com.telrilio.app.factory.HttpClientFactory;
import com.telrilio.app.manager.AppManager;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.CheckVersionProtocol;
import com.telrilio.app.protocol.IHttpClient;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.MainSystemCouponView;
import com.telrilio.app.widget.SettingPromptItem;

import java.io.File;

/**
 * @Desc:设置页面
 */
public class MainSystemFragment extends SuperFragment implements View.OnClickListener {

	/**
	 * Reminder switch whose state is saved under the key given by its own label string,
	 * R.string.spiMainSystemTix.
	 */
	private SettingPromptItem spiMainSystemTix;
	private MainSystemCouponView mcvMainSystemCoupon;
	private SettingPromptItem spiMainSystemCouponTixday;//提醒当天优惠劵显示
	private TextView tvMainSystemFlashRma;//清除缓存
	private LinearLayout tvMainSystemHelp;//帮助说明
	private LinearLayout tvMainSystemWo;//关于我们
	private LinearLayout llMainSystemVersion;//版本更新
	private TextView tvMainSystemVersion;//版本更新
	private TextView tvMainSystemExit;//退出系统
	private TextView tvVersion;
	/**
	 * Stays null until a version response reports a version different from the installed one;
	 * changeVersion does nothing while it is null.
	 */
	private VersionBean.VersionInfo mVersionInfo;

	private void assignViews(View view) {
		spiMainSystemTix = (SettingPromptItem) view.findViewById(R.id.spi_main_system_tix);
		mcvMainSystemCoupon = (MainSystemCouponView) view.findViewById(R.id.mcv_main_system_coupon);
		spiMainSystemCouponTixday = (SettingPromptItem) view.findViewById(R.id.spi_main_system_coupon_tixday);
		tvMainSystemFlashRma = (TextView) view.findViewById(R.id.tv_main_system_flashRma);
		tvMainSystemHelp = (LinearLayout) view.findViewById(R.id.tv_main_system_help);
		tvMainSystemWo = (LinearLayout) view.findViewById(R.id.tv_main_system_wo);
		llMainSystemVersion = (LinearLayout) view.findViewById(R.id.ll_main_system_version);
		tvMainSystemVersion = (TextView) view.findViewById(R.id.tv_main_system_version);
		tvMainSystemExit = (TextView) view.findViewById(R.id.tv_main_system_exit);
		tvVersion = (TextView) view.findViewById(R.id.tv_version);
	}


	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_system_set, null);
		assignViews(view);
		tvMainSystemFlashRma.setOnClickListener(this);
		tvMainSystemHelp.setOnClickListener(this);
		tvMainSystemWo.setOnClickListener(this);
		llMainSystemVersion.setOnClickListener(this);
		tvMainSystemExit.setOnClickListener(this);

		// One listener instance serves both switches and tells them apart by view id in onSwitch.
		MSOnSwitchListener listener = new MSOnSwitchListener();
		spiMainSystemTix.setOnSwitchListener(listener);
		// The label resource used here is the same string onSwitch uses as the preference key, so
		// changing one changes where the flag is stored.
		spiMainSystemTix.initIvArrows(UIUtils.getString(R.string.spiMainSystemTix), true);

		spiMainSystemCouponTixday.setOnSwitchListener(listener);
		spiMainSystemCouponTixday.initIvArrows(UIUtils.getString(R.string.spiMainSystemCouponTixday), true);

		//版本更新
		checkVersion();
		return view;
	}

	@Override
	public void initData() {
		setBarTitle("设置");
		// Shows the version prefix string followed by the installed version name, the same value
		// compared against the server in onSuccess.
		tvVersion.setText(UIUtils.getString(R.string.version) + CommonUtil.getVersionName());
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		CheckVersionProtocol checkVersionProtocol = new CheckVersionProtocol();
		checkVersionProtocol.getDataFromNet(new MSHttpListener());
	}

	class MSHttpListener extends AbstactHttpListener<VersionBean> {
		@Override
		public void onFailure(Exception e) {

		}

		@Override
		public void onSuccess(VersionBean bean) {
			// The marker is hidden first, so it stays visible only when this response carries a
			// success code and a different version; a null bean or other code leaves it hidden.
			tvMainSystemVersion.setVisibility(View.GONE);
			if (bean != null && UIUtils.getString(R.string.SuccessCode).equals(bean.code)) {
				// Any difference counts, not only a higher version: installed "1.2.0" against
				// server "1.1.9" still stores the info and shows the marker.
				if (!CommonUtil.getVersionName().equals(bean.data.version)) {

					mVersionInfo = bean.data;

					tvMainSystemVersion.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_main_system_flashRma://清除缓存
				File cacheDir = UIUtils.getContext().getCacheDir();
				clearCache();
				if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
					for (File item : cacheDir.listFiles()) {
						item.delete();
					}
				}
				CommonUtil.showToast("清除缓存成功!");
				break;
			case R.id.tv_main_system_wo://关于我们
				setWoFragment();
				break;
			case R.id.tv_main_system_help://帮助
				setHelpFragment();
				break;
			case R.id.ll_main_system_version://版本
				// mVersionInfo may still be null here, for example before the check returns or
				// when versions match; changeVersion then shows nothing.
				changeVersion(mVersionInfo);
				break;
			case R.id.tv_main_system_exit://退出
				exitSystem();
				break;
			default:
				break;
		}
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		CacheUtil.clearByKey("http://");
	}

	/**
	 * 退出系统
	 */
	private void exitSystem() {
		// Only the yes button has a callback, which calls CommonUtil.exitLogin; the no button just
		// closes the dialog.
		DialogManager.showDialogYesNo(
				mContext,
				UIUtils.getString(R.string.commit),
				UIUtils.getString(R.string.is_exit_login),
				new DialogManager.OnYesNoClickListener() {

					@Override
					public void onYesClick(View view) {
						CommonUtil.exitLogin();
					}
				}
		);
	}

	/**
	 * 版本更新
	 */
	private void changeVersion(final VersionBean.VersionInfo updateInfo) {
		if (updateInfo != null) {
			// The installed version is compared again, so the dialog appears only while the stored
			// info still differs from it.
			if (!CommonUtil.getVersionName().equals(updateInfo.version)) {
				DialogManager.showDialogYesNo(mContext, "立即下载", "稍后再说", "提示",
						updateInfo.description,
						new DialogManager.OnYesNoClickListener() {
							@Override
							public void onYesClick(View view) {
								downLoad(updateInfo);
							}
						}
				);
			}
		}
	}

	/**
	 * The saved file name is the last path segment of appname, e.g. "files/app.apk" gives
	 * "app.apk"; apkurl is the download source and DownLoadVersion receives the result.
	 */
	public void downLoad(VersionBean.VersionInfo updateInfo) {
		HttpClientFactory.getInstance()
				.getHttpClient()
				.downloadAsyn(
						updateInfo.apkurl,
						new File(updateInfo.appname).getName(),
						new DownLoadVersion()
				);
	}

	class DownLoadVersion extends IHttpClient.HttpDownLoadCallBack {
		@Override
		public void onFailure(Exception e) {
			// Uses the fragment's getContext() for the toast, not mContext.
			Toast.makeText(getContext(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(File response) {
			// The downloaded file is passed to AppManager.installHuiYuan together with mContext.
			AppManager.installHuiYuan(mContext, response);
		}
	}

	/**
	 * 跳转到关于我们页面
	 */
	private void setWoFragment() {
		((DetailActivity) mContext).webWo();
	}

	/**
	 * As with setWoFragment, mContext is cast to DetailActivity, so both rows require this
	 * fragment to be hosted by that activity or the cast throws ClassCastException.
	 */
	private void setHelpFragment() {
		((DetailActivity) mContext).webHelp();
	}

	/**
	 * 提醒开关事件
	 */
	class MSOnSwitchListener implements SettingPromptItem.OnSwitchListener {

		@Override
		public void onSwitch(View view, boolean flag) {
			// Each switch writes its new flag under the key equal to its label string; any other
			// view id is ignored.
			switch (view.getId()) {
				case R.id.spi_main_system_tix:
					SharedPreferenceUtils.putBoolean(mContext, UIUtils.getString(R.string.spiMainSystemTix), flag);
					break;
				case R.id.spi_main_system_coupon_tixday:
					SharedPreferenceUtils.putBoolean(mContext, UIUtils.getString(R.string.spiMainSystemCouponTixday), flag);
					break;
			}
		}

	}

}

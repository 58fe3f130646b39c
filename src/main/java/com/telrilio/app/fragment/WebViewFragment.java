/*
 * Shows a web page inside the detail screen. initData builds a WebView and loads the URL from the
 * fragment arguments, as a POST when a post body is given and as a GET otherwise. MyWebViewClient
 * shows a loading dialog while a page loads, sets the bar title when it finishes, and shows the
 * empty view on error. MyWebChromeClient updates the title as soon as one arrives. Both the
 * hardware back key and the bar's back button first step back through the WebView history. When no
 * history is left, the score list fragment is reloaded, and the bar button then falls through to
 * the default back handling.
 */
package com.telrilio.app.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示网页数据
 */
public class WebViewFragment extends TabFragment implements View.OnKeyListener {
	/**
	 * Created in initData, and the lifecycle methods below use it on that basis.
	 */
	private WebView webView;
	private LoadingDialogManager manager;

	@Override
	public void initData() {
		manager = new LoadingDialogManager(mContext);
		Bundle arguments = getArguments();
		webView = new WebView(UIUtils.getContext());
		Map<String, String> map = new HashMap<>();
		map.put("Content-Encoding", "gzip");
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//一行显示
		settings.setUseWideViewPort(true);//支持viewport属性
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);//可执行javascript脚本
		String url = arguments.getString(UIUtils.getString(R.string.WebUrlParams));
		String post = arguments.getString(UIUtils.getString(R.string.WebPostParams));
		// A non-null WebPostParams value becomes the request body of a POST to url. For example,
		// "a=1&b=2" is sent as the bytes of that string.
		if (post != null) {
			webView.postUrl(url, post.getBytes());
		} else {
			// The GET path sends the map as extra request headers, here a single Content-Encoding
			// entry.
			webView.loadUrl(url, map);
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.setOnKeyListener(this);
		webView.setWebChromeClient(new MyWebChromeClient());
		addView(webView);
	}

	/**
	 * 处于前台时回调, 可以在这里启动WebView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The WebView is resumed and paused only when the device's SDK version is Honeycomb or
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}
	}

	/**
	 * 离开前台时回调, 可以在这里停止WebView.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.destroy();
		}
	}

	private void closeDialog() {
		manager.dismiss();
	}

	private void showDialog() {
		manager.show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 点击物理返回键(按下时一次)，返回上次浏览页面，与点击左上角的返回键一致
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back press is consumed only when the WebView stepped back. Otherwise false lets
			// the key reach the default handling.
			return goBack();
		}
		return false;
	}

	private boolean goBack() {
		boolean canGoBack = false;
		if (webView.canGoBack()) {
			canGoBack = true;
			webView.goBack();
		} else {
			//当webview不可以back时，表示不能再返回，那么刷新积分区
			ScoreListFragment scoreListFragment = ((DetailActivity) mContext).getScoreListFragment();
			if (scoreListFragment != null) {
				scoreListFragment.loadScoreList();
			}
		}
		// True means a history step happened, and false means the score list was refreshed
		// instead.
		return canGoBack;
	}

	@Override
	public void clickBack() {
		// The base back behaviour runs only when there is no earlier page to return to.
		if (!goBack()) {
			super.clickBack();
		}
	}

	/**
	 * 复写WebViewClient类,使得网页在本WebView中展示
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d(getClass().getSimpleName(), "----------------shouldOverrideUrlLoading-------------------" + url);
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setBarTitle(view.getTitle());
			closeDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.d(getClass().getSimpleName(), "开始访问网页了" + url);
			showDialog();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A load error replaces the content with the empty view, and the loading dialog is
			// left to onPageFinished.
			showEmptyView();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			setBarTitle(title);
			super.onReceivedTitle(view, title);
		}
	}
}

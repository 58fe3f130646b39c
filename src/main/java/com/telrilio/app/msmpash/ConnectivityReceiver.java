/*
 * Reacts to the system connectivity broadcast and to the app's own reconnect action by rebuilding
 * the push connection. onReceive reads the login flag, the push client and the current account on
 * the broadcast thread, then hands the work to the shared thread pool. There, under a class-wide
 * lock so overlapping broadcasts run one at a time, it disposes the old connector. If the user is
 * logged in and the network is up, it then reconnects and registers the member id; if offline or
 * logged out, it only disposes.
 */
package com.telrilio.app.msmpash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 监听网络广播 并且重新连接
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * PushMessage broadcasts this action after a session exception, so connection errors loop back
	 * through this receiver.
	 */
	public static final String CONNECTIVITYRECEIVER_ACTION = "com.telrilio.connectivity";

	private PushMessage instance;

	@Override
	public void onReceive(final Context context, Intent intent) {

		LogUtils.e(getClass().getSimpleName(),
				"切换网络，正在努力连着到服务器" + intent.getAction());
		final boolean isLogin = SharedPreferenceUtils.getBoolean(context, UIUtils
				.getString(R.string.IsLoginParams), false);
		instance = PushMessage.getInstance();
		final String action = intent.getAction();
		final IShowAccount account = AccountFactory.getIShowAccount();

		// The work leaves the broadcast thread because PushMessage.connect blocks until the socket
		// attempt finishes.
		ThreadManager.getPoolProxy().execute(new Runnable() {

			@Override
			public void run() {
				synchronized (ConnectivityReceiver.class) {
					if (isLogin) {// 登录了账号了
						if (ConnectivityManager.CONNECTIVITY_ACTION
								.equals(action)
								|| CONNECTIVITYRECEIVER_ACTION.equals(action)) {
							// 重新连接
							if (instance != null) {
								// Releasing the current connector first matters because connect
								// replaces the field with a new one and would otherwise leave the
								// old connector running.
								instance.dispose();
							}
							boolean netConnected = CommonUtil
									.isNetConnected(context);
							if (netConnected) {// 连。。。。。
								LogUtils.d(ConnectivityReceiver.this
										.getClass().getSimpleName(),
										"切换网络，正在努力连着到服务器");

								instance.connect();
								LogUtils.d(ConnectivityReceiver.this
										.getClass().getSimpleName(),
										"dao.getCurrentAccount()"
												+ account);

								if (account != null) {
									// Registers this client with the server as one JSON text line,
									// e.g. {"member_id":"42"}, sent through the line codec.
									instance.send("{\"member_id\":\""
											+ account.getMemberId() + "\"}");
								}
							} else {
								LogUtils.d(ConnectivityReceiver.this
										.getClass().getSimpleName(), "没有网络");

								instance.dispose();
							}
						}
					} else { // 没登陆账号
						instance.dispose(); 
					}
				}

			}
		});
	}

}

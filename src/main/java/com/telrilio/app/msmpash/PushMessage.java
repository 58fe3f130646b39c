/*
 * Keeps a single client for a long-lived, line-based push socket built on Apache MINA. connect
 * creates a connector with a text-line codec, blocks until the TCP attempt completes and keeps the
 * session; send writes through that session, and dispose tears the connector down. As the
 * connector's own handler, it buffers incoming lines until an empty line arrives. It then decodes
 * the buffered text and hands it to PushMessageHandler on the main thread. On any session
 * exception it broadcasts the reconnect action that ConnectivityReceiver handles.
 */
package com.telrilio.app.msmpash;

import android.content.Intent;
import android.text.TextUtils;

import com.telrilio.app.R;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class PushMessage extends IoHandlerAdapter {

	private static PushMessage instance;

	private PushMessage() {
	}

	/**
	 * Creates the instance on first use; the inner null check inside the lock stops two threads
	 * that both passed the outer check from each creating one.
	 */
	public static PushMessage getInstance() {
		if (instance == null) {
			synchronized (PushMessage.class) {
				if (instance == null) {
					instance = new PushMessage();
				}

			}
		}
		return instance;
	}

	private IoConnector connector;
	private IoSession session;
	private StringBuilder sb=null;
	public void connect() {

		try {
			// 1,创建一个socket连接
			connector = new NioSocketConnector();
			// 3，添加过滤器
			DefaultIoFilterChainBuilder chain = connector.getFilterChain();

			// The text-line codec splits incoming bytes into lines, so messageReceived gets one
			// String per line, and written strings go out as lines.
			chain.addLast("myChin", new ProtocolCodecFilter(
					new TextLineCodecFactory()));

			// 4,注册handler
			connector.setHandler(this);
			// 5,创建连接
			String host = "push.example";
			if (!Constants.BAST_SERVER.contains(UIUtils.getString(R.string.MemberBaseUrl))) {
				host = Constants.HOSTS.split("://")[1].split(":")[0];
			}
			LogUtils.e(getClass().getSimpleName(), "host=" + host);
			// The wait below blocks the calling thread, so connect must run off the main thread.
			// Any exception here is only printed, so a failed attempt leaves session as it was.
			ConnectFuture connFuture = connector.connect(new InetSocketAddress(
					host, Constants.PORT));

			// 6,等待连接创建完成
			connFuture.awaitUninterruptibly();
			// 7，获取session
			session = connFuture.getSession();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void send(Object msg) {
		// Messages are dropped without notice while no session exists.
		if (session != null) {
			session.write(msg);
		}
	}
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		cause.printStackTrace();
		LogUtils.w(getClass().getSimpleName(), "与服务器建立长连接失败，出现异常了");
		// 重新连接
		reconnect();

	}

	/**
	 * Reconnecting by broadcast rather than calling connect directly moves the rebuild onto
	 * ConnectivityReceiver's locked pool task instead of this I/O callback thread.
	 */
	private void reconnect() {
		Intent intent = new Intent();
		intent.setAction(ConnectivityReceiver.CONNECTIVITYRECEIVER_ACTION);
		UIUtils.getContext().sendBroadcast(intent);

	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		LogUtils.d(getClass().getSimpleName(), "message::=" + message);
		// An empty line ends a message: lines "abc", "def", "" give the buffer "abcdef", which is
		// decoded and dispatched. An empty line with nothing buffered starts an empty buffer
		// instead.
		if (TextUtils.isEmpty((String) message) && sb != null) {
			LogUtils.e(getClass().getSimpleName(), "sb=" + sb.toString());
			// The handler is built on the I/O thread but run on the main thread, since onReceive
			// touches open activities and posts notifications.
			final PushMessageHandler handler = new PushMessageHandler(CommonUtil.decode(sb.toString()), UIUtils.getContext());
			UIUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					handler.onReceive();
				}
			});
			// Clearing the buffer makes the next line start a new message.
			sb=null;
		} else {
			if (sb == null) {
				sb = new StringBuilder();
			}
			sb.append((String) message);
		}

	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		LogUtils.d(getClass().getSimpleName(), "client messageSent");

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		LogUtils.d(getClass().getSimpleName(), "client sessionClosed");

	}
	@Override
	public void sessionCreated(IoSession session) throws Exception {

		LogUtils.d(getClass().getSimpleName(), "client sessionCreated");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		LogUtils.d(getClass().getSimpleName(), "client sessionIdle");

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		LogUtils.d(getClass().getSimpleName(), "client sessionOpened");

	}
	/**
	 * 释放资源
	 */
	public void dispose(){
		LogUtils.w(getClass().getSimpleName(), "connector===>"+connector);
		// The null check makes repeated dispose calls harmless; passing true waits for the
		// connector's threads to terminate.
		if (connector!=null) {
			connector.dispose(true);
			connector = null;
		}
	}
	
	/**
	 * Returns false once dispose has run, because the connector is then null.
	 */
	public boolean isActive(){
		boolean isActive=false;
		if (connector!=null) {
			isActive=connector.isActive();
		}
		return isActive;
	}

}

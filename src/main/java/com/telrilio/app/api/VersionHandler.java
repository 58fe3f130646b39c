/*
 * Checks the server's version and, when it differs from the installed version name, gets the new
 * package installed. If no package file exists under the app's external-storage folder, old
 * huiyuan*.apk files are deleted and the package is downloaded silently on Wi-Fi or after a dialog
 * otherwise. If a file exists, a pool thread compares its size with the server's Content-Length to
 * choose between downloading again and prompting install. udpateVersion stores mVersionInfo, which
 * every later step reads. A state of "0" marks a forced update, where declining a dialog closes
 * the current activity.
 */
package com.telrilio.app.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.telrilio.app.HomeActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.VersionBean;
import com.telrilio.app.bean.VersionBean.VersionInfo;
import com.telrilio.app.factory.HttpClientFactory;
import com.telrilio.app.manager.AppManager;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.CheckVersionProtocol;
import com.telrilio.app.protocol.IHttpClient;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.FileUtils;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionHandler {
	private Context context;
	/**
	 * Guards foreground downloads only; DownLoadCallBack resets it on success and on failure.
	 */
	private boolean downing=false;

	public VersionHandler(Context context) {
		this.context = context;
	}

	public void checkVersion() {
		CheckVersionProtocol checkVersionProtocol = new CheckVersionProtocol();
		// A failed check is ignored, with no retry or message.
		checkVersionProtocol.getDataFromNet(new AbstactHttpListener<VersionBean>() {

			@Override
			public void onSuccess(VersionBean bean) {
				udpateVersion(bean);
			}

			@Override
			public void onFailure(Exception e) {
				
			}
		});
	}

	private VersionInfo mVersionInfo;
	/**
	 * Compared against the server's state; when equal, the "later" or "not now" button also
	 * finishes the activity.
	 */
	private final String FORCE_UPDATE = "0";

	public void udpateVersion(VersionBean bean) {
		// Versions are compared by exact string equality, so any difference, lower ones too,
		// counts as an update: "1.2.0" against "1.2" triggers it.
		if (bean != null && UIUtils.getString(R.string.SuccessCode).equals(bean.code)) {

			mVersionInfo = bean.data;
			String version = CommonUtil.getVersionName();
			// 版本号不同时才执行安装或下载版本
			if (!bean.data.version.equals(version)) {
				// The path is external storage, then the folder named by the huiyuan string
				// resource, then the server-given app name.
				String destPath = Environment.getExternalStorageDirectory() + File.separator
						+ UIUtils.getString(R.string.huiyuan) + File.separator + bean.data.appname;

				// 是否存在安装包
				boolean existFile = FileUtils.isFileExist(destPath);
				if (!existFile) {
					checkNetDownLoad();
				} else {
					checkFile(destPath);
				}
			}

		}

	}
	/**
	 * 更新状态下载
	 */
	private void checkNetDownLoad() {
		String filePath = Environment.getExternalStorageDirectory() + File.separator + UIUtils.getString(R.string.huiyuan);
		// Removes earlier packages before a fresh download; only files named huiyuan*.apk are
		// touched.
		deletedHuiYuanApp(filePath);
		// Wi-Fi downloads silently in the background; otherwise the user is asked first.
		if (CommonUtil.checkWifiConnection(UIUtils.getContext())) {
			backDownLoad(mVersionInfo);
		} else {
			showDialog(mVersionInfo);
		}
	}
	/**
	 * 删除旧版本
	 * @param filePath
	 */
	private void deletedHuiYuanApp(String filePath) {
		File rootFile = new File(filePath);
		if(rootFile!=null){
			// listFiles returns null when the folder does not exist or is not a directory, which
			// the next check skips.
			File[] files = rootFile.listFiles();
			if(files!=null){
				for(File file:files){
					if(file!=null && file.isFile()&& file.getName().startsWith("huiyuan")
							&&
							file.getName().endsWith(".apk")){
						file.delete();
					}
				}
			}
		}
		
	}

	/**
	 * 后台下载
	 */
	public void backDownLoad(final VersionInfo updateInfo) {
			IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
			// The URL comes from mVersionInfo and the file name from the parameter; on success the
			// callback shows the install prompt instead of installing directly.
			httpClient.downloadAsyn(mVersionInfo.apkurl, updateInfo.appname, new BackDownLoadCallBack());
			
	}

	/**
	 * 非wifi环境下显示更新对话框
	 * 
	 * @param updateInfo
	 *            下载版本信息
	 */
	private void showDialog(final VersionInfo updateInfo) {
		DialogManager.OnYesNoCancleListener onYesNoCancleListener = null;
			// For a forced update, declining runs the default handling and then closes the
			// activity; for an optional one, only the Yes action is overridden.
			if (FORCE_UPDATE.equals(updateInfo.state)) {
				onYesNoCancleListener = new DialogManager.OnYesNoCancleListener() {

					@Override
					public void onYesClick(DialogInterface dialogInterface) {
						foregroundDownLoad(updateInfo);

					}
					@Override
					public void onNoClick(DialogInterface dialogInterface) {
						super.onNoClick(dialogInterface);
						finish();
					}

				};
				DialogManager.showYesNoDialogByCancleListener(context, "立即更新", "稍后再说", "提示", updateInfo.description,
						onYesNoCancleListener);
			} else {
				onYesNoCancleListener = new DialogManager.OnYesNoCancleListener() {

					@Override
					public void onYesClick(DialogInterface dialogInterface) {
						foregroundDownLoad(updateInfo);

					}
				};
				DialogManager.showYesNoDialogByCancleListener(context, "立即更新", "稍后再说", "提示", updateInfo.description,
						onYesNoCancleListener);
			}
	}
	

	/**
	 * 关闭当前Activity
	 */
	private void finish() {
		((BaseActivity) context).finish();
	}

	/**
	 * 前台下载
	 * @param updateInfo 版本信息
	 */
	private void foregroundDownLoad(final VersionInfo updateInfo) {
		// Repeated Yes taps while a download is running start no second download.
		if(!downing){
			downing=true;
			IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
			httpClient.downloadAsyn(updateInfo.apkurl, updateInfo.appname, new DownLoadCallBack());	
		}	
	}

	/**
	 * @param destPath
	 *            本地安装包路径
	 */
	private void checkFile(final String destPath) {
		// The network call runs on a pool thread because connecting is not allowed on the main
		// thread.
		ThreadManager.getPoolProxy().execute(new Runnable() {

			@Override
			public void run() {
				// 无法获取服务器安装包大小时,直接提示安装本地已有文件
				HttpURLConnection connection = null;
				try {
					URL url = new URL(mVersionInfo.apkurl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					// Only a read timeout of 3000 ms is set here.
					connection.setReadTimeout(3000);
					// 检测网络是否能连接
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int fileNetLength = connection.getContentLength();
						/**
						 * 2根据文件大小覆盖文件
						 */
						File localFile = new File(destPath);
						// getContentLength returns -1 when the header is absent, which never
						// matches a file length, so that case also deletes and downloads again;
						// equal sizes go straight to the install prompt.
						if (localFile.length() != fileNetLength) {
							localFile.delete();
							// 对话框只能在主线程创建
							UIUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									checkNetDownLoad();
								}
							});
						} else {
							tipInstall(new File(destPath));
						}
					} else {
						// A non-200 response or an IOException falls back to offering the existing
						// local file without any size check.
						tipInstall(new File(destPath));
					}
				} catch (IOException e) {
					e.printStackTrace();
					tipInstall(new File(destPath));
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});

	}

	/**
	 * 提示安装
	 * 
	 * @param file
	 *            安装应用程序
	 */
	public void tipInstall(final File file) {

		UIUtils.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The prompt is shown only while HomeActivity is resumed; otherwise nothing
				// happens, and the file remains for the next check.
				if (HomeActivity.isOnResume) {
					if (FORCE_UPDATE.equals(mVersionInfo.state)) {
						DialogManager.OnYesNoCancleListener onYesNoCancleListener = new DialogManager.OnYesNoCancleListener() {

							@Override
							public void onYesClick(DialogInterface dialogInterface) {
								AppManager.installHuiYuan(context, file);
							}

							@Override
							public void onNoClick(DialogInterface dialogInterface) {
								super.onNoClick(dialogInterface);
								finish();
							}

						};
						DialogManager.showYesNoDialogByCancleListener(context, "立即安装", "暂不更新", "提示", mVersionInfo.description,
								onYesNoCancleListener);
					} else {
						DialogManager.OnYesNoCancleListener onYesNoCancleListener = new DialogManager.OnYesNoCancleListener() {

							@Override
							public void onYesClick(DialogInterface dialogInterface) {
								AppManager.installHuiYuan(context, file);
								// Only the optional dialog is dismissed after starting install;
								// the forced one stays open.
								dialogInterface.dismiss();
							}

						};
						DialogManager.showYesNoDialogByCancleListener(context, "立即安装", "暂不更新", "提示", mVersionInfo.description,
								onYesNoCancleListener);
					}
				}

			}
		});

	}

	/**
	 * A background download failure is only logged; nothing retries here.
	 */
	class BackDownLoadCallBack extends IHttpClient.HttpDownLoadCallBack {

		@Override
		public void onSuccess(File response) {
			tipInstall(response);
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	public class DownLoadCallBack extends IHttpClient.HttpDownLoadCallBack {

		private ProgressDialog pb;

		{
			// The progress dialog is built when the callback object is created, using the
			// handler's context.
			pb = new ProgressDialog(context);
		}

		@Override
		public void onStart() {
			CommonUtil.showToast("开始下载新版本");
			pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pb.setCancelable(false);
			pb.show();
			// The maximum of 100 matches onLoading passing progress straight to setProgress as a
			// percentage.
			pb.setMax(100);
		}

		@Override
		public void onSuccess(File response) {
			// Clearing the flag lets the user start another foreground download later.
			downing=false;
			pb.dismiss();

			// 安装应用
			AppManager.installHuiYuan(context, response);
		}

		@Override
		public void onLoading(long progress) {
			LogUtils.d(this.getClass().getSimpleName(), "下载进度是" + progress);
			pb.setProgress((int) progress);
		}

		@Override
		public void onFailure(Exception e) {
			downing=false;
			CommonUtil.showToast("下载失败，请检查网络");
			pb.dismiss();
		}
	}

}

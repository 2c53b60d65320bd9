/*
 * Starts an APK download through DownloadService for an OActivity and reports the outcome to a
 * DownloadListener. download() checks the URL, refuses to start while DownloadService.isRunning is
 * true, stores the URL in DownloadService's static field and starts the service. The result comes
 * back as a broadcast, so registerReceiver must be called first for downloaded() or the failure
 * toast to happen; unregisterReceiver undoes it. The registered flag makes repeated register and
 * unregister calls harmless.
 */
package com.ixvoro.nine.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.ixvoro.nine.service.DownloadService;
import com.ixvoro.nine.ui.OActivity;
import com.ixvoro.nine.wxali.Constants;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 功能：（使用步骤）
 * <p>
 * 1.获得实例
 * </p>
 * <p>
 * 2.设置文件名字（可选）
 * </p>
 * <p>
 * 3.执行下载
 * </p>
 *
 */
public class DownLoadApkManager {

	public static String ACTION_DOWNLOAD_BROADCAST = "com.ixvoro.nine.downloaded.apk";

	private final String DEF_DIR = Environment.getExternalStorageDirectory()+"/NineDownload";

	private String destDir = DEF_DIR;
	private DownloadListener mListener;

	private String fileName;

	private OActivity mContext;
	private String mUrl;
	private String def_fileName;

	private boolean logable = true;
	private boolean registered;
	private final String TAG = getClass().getSimpleName();

	/**
	 * A DOWNLOAD_STATE extra of true reports the saved file's path as Constants.DOWNLOAD_DIR + "/"
	 * + FILE_NAME. Anything else shows a toast even when no listener is set.
	 */
	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			if(intent.getBooleanExtra(DownloadService.DOWNLOAD_STATE, false))
			{
				if (mListener != null) {
					mListener.downloaded(Constants.DOWNLOAD_DIR+"/"+intent.getStringExtra(DownloadService.FILE_NAME));
				}
			}
			else
			{
				mContext.showToast("下载失败，请确保网络畅通", false);
			}
		};
	};

	private DownLoadApkManager() {
	}

	/**
	 * 功能：构造子
	 * @param context
	 */
	public DownLoadApkManager(OActivity context) {
		this();
		mContext = context;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private void log(String msg) {
		if (logable) {
			Log.e(TAG, msg);
		}
	}

	public boolean isDownloading() {
		return DownloadService.isRunning;
	}

	/**
	 * 功能：开始下载
	 * @param url
	 */
	public void download(String url, DownloadListener downloadListener) {

		// A null listener is replaced by one that only writes to the log, so later calls on
		// mListener don't need null checks.
		if (downloadListener == null) {
			mListener = new DownloadListener() {
				public void update(int percent) {
					log("[update]percent=" + percent);
				};

				public void start() {
					log("[start]");
				};

				public void failed(String reason) {
					log("[failed]reason=" + reason);
				};

				public void downloaded(String uri) {
					log("[downloaded]uri=" + uri);
				};
			};
		} else {
			mListener = downloadListener;
		}
		if (DownloadService.isRunning) {
			mListener.failed("下载正在进行");

		} else {
			try {
				new URL(url);
				// Without setFileName, the name is the text after the last "/". For example,
				// ".../nine-2.apk" gives "nine-2.apk".
				if (fileName == null) {
					def_fileName = url.substring(url.lastIndexOf("/") + 1);

				} else {
					def_fileName = fileName;
				}
			} catch (MalformedURLException e) {
				mListener.failed("url:" + url + " 有误");
				return;
			}

			mUrl = url;
			DownloadService.URL_DOWNLOAD = url;
			mListener.start();
			Intent intent = new Intent(mContext,DownloadService.class);
			mContext.startService(intent);
		}
	}

	/**
	 * 功能：获得当前的版本
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 if the package can't be found.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.ixvoro.nine", 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 功能：下载监听
	 *
	 */
	public interface DownloadListener {

		void update(int percent);

		void start();

		void failed(String reason);

		void downloaded(String uri);
	}



	public void registerReceiver(Context context){
		// The flag prevents a second registration. It also keeps unregisterReceiver from calling
		// the platform with a receiver that isn't registered, which would throw.
		if(!registered){
			IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD_BROADCAST);
			context.registerReceiver(downloadedReceiver, filter);
			registered = true;
		}
	}

	public void unregisterReceiver(Context context){
		if(registered){
			context.unregisterReceiver(downloadedReceiver);
			registered = false;
		}
	}
}

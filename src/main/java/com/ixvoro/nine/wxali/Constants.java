package com.ixvoro.nine.wxali;

import android.content.Context;
import android.os.Environment;

/**
 * 服务器地址与下载目录
 */
public class Constants {

	/** The setting that holds the server's address; this machine when unset. */
	public static final String SERVER_SETTING = "nine.server";
	public static final String DEFAULT_URL = "http://127.0.0.1:8090";

	/** 微信开放平台 AppID（占位） */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Built once when the class loads, from the external storage path.
	 */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/NineDownload";

	/** Reads only the setting: ZhuCeActivity calls it before its Context is ready. */
	public static String getURL(Context context) {
		// The context is not used, so a test can redirect the app with the system property alone.
		return System.getProperty(SERVER_SETTING, DEFAULT_URL);
	}

	public static String getImageURL(Context context) {
		// Image paths are appended to the same base address as the API.
		return getURL(context);
	}
}

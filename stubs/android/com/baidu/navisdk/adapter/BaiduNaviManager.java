// Stand-in for the Baidu navigation SDK's BaiduNaviManager. The SDK's key check is a licence check and
// this stand-in always refuses it: init reports onAuthResult(AUTH_REFUSED, ...) (the engine itself
// starts), and launchNavigator plans no route without a key: the listener gets onRoutePlanFailed().
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	/** The status onAuthResult always gets (0 would mean the key was accepted). */
	private static final int AUTH_REFUSED = 1;

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	/** Runs on the calling thread. The last argument (callers pass null) is not used. */
	public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener, Object unused) {
		listener.initStart();
		listener.onAuthResult(AUTH_REFUSED, "没有有效的key");
		inited = true;
		listener.initSuccess();
	}

	/** Without an accepted key no route is planned. */
	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean gpsNavigation,
			RoutePlanListener listener) {
		listener.onRoutePlanFailed();
	}
}

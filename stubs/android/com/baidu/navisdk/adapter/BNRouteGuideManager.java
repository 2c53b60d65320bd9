// Stand-in for the Baidu navigation SDK's BNRouteGuideManager: hands the guide screen its view for a route
// that starts at the given node. No route is planned without an accepted key (see BaiduNaviManager), so the
// view names the start and says that there is no route to guide.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {
	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	public View onCreate(Activity activity, BNRoutePlanNode start) {
		TextView view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setText((start == null ? "" : "起点：" + start.getName() + "\n") + "没有规划好的路线，无法导航");
		return view;
	}
}

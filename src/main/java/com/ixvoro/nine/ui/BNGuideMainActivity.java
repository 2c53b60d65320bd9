/*
 * Prepares a folder on external storage, hands it to the Baidu navigation SDK for initialisation,
 * and shows the key-check result in a toast. If the SDK reports that it is initialised, it plans a
 * fixed WGS84 route between two hard-coded points and launches the navigator. When the SDK jumps
 * to navigation, DemoRoutePlanListener opens BNGuideActivity and passes the start node under
 * ROUTE_PLAN_NODE.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixvoro.nine.R;
import com.ixvoro.nine.util.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BNGuideMainActivity extends OActivity {
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private static final String APP_FOLDER_NAME = "BNSDKDemo";
	public static final String TAG = "NaviSDkDemo";
	private String mSDCardPath = null;
	Button kaishi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bnguidemain);
		if (initDirs()) {
			initNavi();
		}
		// Route planning happens only if the engine reports itself initialised at this point;
		// otherwise the screen just shows its layout.
		if (BaiduNaviManager.isNaviInited()) {
			routeplanToNavi(BNRoutePlanNode.CoordinateType.WGS84);
		}
	}
	/**
	 * Returns false when external storage is not mounted or mkdir throws, and true otherwise, so
	 * initNavi runs only with a usable root path.
	 */
	private boolean initDirs() {
		boolean z = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return z;
				}
			}
			z = true;
		}
		return z;
	}

	private void initNavi() {

		// The SDK gets the storage root and folder name from initDirs; the listener reports the
		// key check and the init lifecycle.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				// The message goes through the authinfo field and is posted to the UI thread so
				// that showToast runs there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(authinfo,true);
					}
				});
			}

			public void initSuccess() {
				MyLog.log("百度导航引擎初始化成功");
			}

			public void initStart() {
				MyLog.log("百度导航引擎初始化开始");
			}

			public void initFailed() {
				MyLog.log("百度导航引擎初始化失败");
			}
		}, null);
	}
	String authinfo = null;

	private String getSdcardDir() {
		// Returns null when storage is not mounted, which makes initDirs return false.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		// Only WGS84 builds nodes; any other type leaves both null, and no navigator is launched.
		switch (coType) {
		case WGS84: {
			sNode = new BNRoutePlanNode(116.300821, 40.050969, "百度大厦", null, coType);
			eNode = new BNRoutePlanNode(116.397491, 39.908749, "北京天安门", null, coType);
		}
			break;
		default:
			;
		}
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The list order sets the route: start node first, then end node.
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
		}
	}
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(BNGuideMainActivity.this, BNGuideActivity.class);
			Bundle bundle = new Bundle();
			// Only the start node is handed on, as a Serializable extra.
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {

		}
	}
}

/*
 * Builds its content entirely from the route guide manager: it reads the node extra back as a
 * serializable and passes it with this activity to BNRouteGuideManager.onCreate, and the returned
 * view becomes the whole layout.
 */
package com.ixvoro.nine.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航界面：显示导航引擎为 BNGuideMainActivity 传来的起点 "routePlanNode" 给出的导航视图
 */
public class BNGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(BNGuideMainActivity.ROUTE_PLAN_NODE);
		setContentView(BNRouteGuideManager.getInstance().onCreate(this, node));
	}
}

/*
 * Order details screen fed through the static ORDER field, which a caller must set before starting
 * it; when ORDER is null it logs and finishes at once.
 */
package com.ixvoro.nine.ui;

import android.os.Bundle;
import android.view.Window;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.DingDan;
import com.ixvoro.nine.util.MyLog;

/**
 * 我的订单详情
 * 
 */
public class OrderDetailsFirstActivity extends OActivity {

	/**
	 * 订单
	 */
	public static DingDan ORDER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_0);
		
		if (ORDER != null) {
			MyLog.log("订单详情:" + ORDER.toString());
		} else {
			MyLog.log(OrderDetailsFirstActivity.class.getSimpleName() + "请传入参数ORDER");
			finish();
		}
		
	}

}

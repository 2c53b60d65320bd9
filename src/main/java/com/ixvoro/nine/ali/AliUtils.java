/*
 * The constructor fixes the order text, and pay may be called after it. Each call to pay starts
 * its own thread and posts its own message, so two calls produce two results.
 */
package com.ixvoro.nine.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：按订单号、金额、标题、描述拼出订单信息，在后台线程调起支付，
 * 把支付结果字符串交给调用者的 Handler（msg.what = SDK_PAY_FLAG）
 */
public class AliUtils {

	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler handler;
	private String orderInfo;

	public AliUtils(Activity activity, Handler handler, String orderNo, String price, String subject, String body) {
		this.activity = activity;
		this.handler = handler;
		// Each value is wrapped in double quotes and the pairs are joined with &.
		orderInfo = "out_trade_no=\"" + orderNo + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"";
	}

	public void pay() {
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay waits for the payment flow to finish, which is why it runs on this
				// thread and not the caller's.
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}
}

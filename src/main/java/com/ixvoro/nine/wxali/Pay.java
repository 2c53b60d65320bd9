/*
 * Runs on its own thread. run builds one PayReq from the constructor's fields, registers the app
 * id from Constants with a WeChat API instance and sends the request. It then posts message 3 to
 * the caller's handler. That message follows right after sendReq returns, not after payment
 * finishes.
 */
package com.ixvoro.nine.wxali;

import android.content.Context;
import android.os.Handler;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：按商品描述、订单号、终端IP、金额（分）、附加信息拼出支付请求，经 IWXAPI 发给微信；
 * 发出后通知调用者的 Handler（msg.what = 3）关闭加载框。支付结果由 wxapi.WXPayEntryActivity 收到
 */
public class Pay extends Thread {

	private static final int MSG_SENT = 3;

	private Context context;
	private Handler handler;
	private String body, orderNo, ip, totalFee, attach;

	public Pay(Context context, Handler handler, String body, String orderNo, String ip, String totalFee, String attach) {
		this.context = context;
		this.handler = handler;
		this.body = body;
		this.orderNo = orderNo;
		this.ip = ip;
		this.totalFee = totalFee;
		this.attach = attach;
	}

	@Override
	public void run() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		// Whole seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The order fields go in as a query string in this fixed order.
		req.packageValue = "body=" + body + "&out_trade_no=" + orderNo + "&spbill_create_ip=" + ip + "&total_fee="
				+ totalFee + "&attach=" + attach;
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		api.sendReq(req);
		handler.sendEmptyMessage(MSG_SENT);
	}
}

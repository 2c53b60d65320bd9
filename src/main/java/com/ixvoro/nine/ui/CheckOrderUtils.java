/*
 * Opens the detail screen that matches an order's state. showOrder either fetches the order by
 * number from the server, parses the JSON with Gson and keeps the first result in the static
 * SHOW_ORDER, or skips the fetch and reuses whatever SHOW_ORDER already holds. startOrderActivity
 * then reads that shared field to pick the target screen and starts it either normally or for a
 * result.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

public class CheckOrderUtils {

	/**
	 * Holds the order that startOrderActivity reads; when showOrder is called with checkOrder
	 * false it must already be set, since nothing fills it on that path.
	 */
	public static OrderJSON.Order SHOW_ORDER;

	public static final String KEY_ORDER_NUMBER = "Order_no";

	public static final int RESULT_CODE_FINISH = 818;
	public static final int RESULT_CODE_REFRESH = 819;
	public static final int RESULT_CODE_OPEN_AGAIN = 820;

	public static void showOrder(final OActivity activity, String orderNo,
			boolean forResult, final int requestCode, boolean checkOrder) {
		// Bad input only logs and returns, so no progress dialog or screen appears.
		if (TextUtils.isEmpty(orderNo) || activity == null) {
			MyLog.log("参数错误");
			return;
		}

		if (checkOrder) {
			String url = Constants.getURL(activity)
					+ "/oauth/order.aspx?operate=looks" + "&order_No="
					+ orderNo;
			activity.showProgress("正在加载订单", "");
			HttpService.getInstance().get(url, new HttpListener() {
				@Override
				public void onSuccess(byte[] data) {
					try {
						Gson gson = new Gson();
						OrderJSON jsons = gson.fromJson(new String(
								data), OrderJSON.class);

						// Only a retCode of "200" counts as found; a "200" reply whose list is
						// empty throws in get(0) and ends in the catch's error toast.
						if ("200".equals(jsons.getRetCode())) {

							SHOW_ORDER = jsons.getList().get(0);

							startOrderActivity(activity, requestCode,
									forResult);
						} else {
							activity.showToast("未找到此订单", false);
						}

					} catch (Exception ex) {
						activity.showToast("参数错误，请联系开发人员", false);
						ex.printStackTrace();
					}

					// This runs after both the success path and the exception path, so the
					// progress dialog is closed either way.
					activity.cancelProgress();
				}

				@Override
				public void onError(int errorCode) {
					activity.cancelProgress();
					activity.showToast("请确保网络顺畅", false);
				}

			});
		} else {
			startOrderActivity(activity, requestCode, forResult);
		}
	}

	private static void startOrderActivity(OActivity activity,
			int requestCode, boolean forResult) {
		String status = SHOW_ORDER.getOrder_state();

		Intent intent = new Intent();
		// Each known state picks a screen. The "zhuangtai" extra is a String for some states, an
		// int from 1 to 3 for others, and absent for the last two, so each receiver must read the
		// matching type.
		if ("等待付款".equals(status)) {
			intent.setClass(activity, WaitForPayActivity.class);
			intent.putExtra("zhuangtai", "等待付款");
		} else if ("订单取消".equals(status)) {
			intent.setClass(activity, CanceledOrderActivity.class);
			intent.putExtra("zhuangtai", "订单取消");
		} else if ("支付成功".equals(status)) {
			intent.setClass(activity, RuZhuActvity.class);
			intent.putExtra("zhuangtai", 1);
		} else if ("申请退款".equals(status)) {
			intent.setClass(activity, TKXiangQingActivity.class);
			intent.putExtra("zhuangtai", 2);
		} else if ("退款成功".equals(status)) {
			intent.setClass(activity, TKXiangQingActivity.class);
			intent.putExtra("zhuangtai", 3);
		} else if ("到店支付".equals(status)) {
			intent.setClass(activity, DaoDianZhiFuActivity.class);
			intent.putExtra("zhuangtai", "到店支付");
		} else if ("成功入住".equals(status)) {
			intent.setClass(activity, PingLunActivity.class);
		} else if ("等待确认".equals(status)) {
			intent.setClass(activity, WaitForConfirm.class);
		} else {
			// An unknown or null state shows a toast and returns without starting anything.
			activity.showToast("状态错误=====", true);
			return;
		}

		if (forResult) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

}

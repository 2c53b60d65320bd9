// Stands in for Alipay's SDK pay call (com.alipay.sdk.app.PayTask). A billing stand-in: no money moves and nothing
// is sent anywhere. pay() answers resultStatus 6001 (cancelled) unless a test has called setPaidForTest(true),
// then 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	/** For tests only: whether later pay calls report paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}

/*
 * Exercises the order screens through the OrderScreens helpers. openList logs the seed user in and
 * fills the list, and open taps an order's row and returns the screen it starts. back hands that
 * screen's result to the list and follows the screen the list opens next, and field reads an
 * order's stored value from the server replacement. Each test changes orders through the UI or
 * through direct server calls, then checks toasts, screen classes and stored fields. The PayTask
 * and WXAPIFactory paid flags are turned off in finally blocks, so a failed wait cannot leave
 * later payments succeeding.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.ixvoro.nine.R;
import com.ixvoro.nine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the order list, each state's screen and its actions against the server replacement. */
public class OrdersTest extends OrderScreens {

	@Test
	public void listPagesNewestFirstAndRefreshes() throws Exception {
		// Nine seed orders plus these two make eleven, one more than the ten rows the first page
		// holds.
		for (int i = 0; i < 2; i++) {
			get("/oauth/order.aspx?operate=add&user_id=1&hotel_id=6&roomType_id=601&order_count=1");
		}
		openList();
		assertEquals(10, rows());
		// Newest first: a just-added order heads the list, still unpaid.
		assertEquals("绿城主题酒店", text(row(0), R.id.name));
		assertEquals("等待付款", text(row(0), R.id.miaoshu));

		// Pulling up at the end loads the second page, which holds only the oldest seed order.
		pull(false);
		waitFor(() -> rows() == 11);
		assertEquals("订单号：" + REVIEWED, text(row(10), R.id.id));
		// A further pull finds nothing more, shows a toast and leaves the count at eleven.
		pull(false);
		waitFor(() -> "没有更多订单".equals(toast()));
		assertEquals(11, rows());

		get("/oauth/order.aspx?operate=updaea&order_No=" + PAY);
		// PAY was just canceled on the server. A refresh reloads only the first page, so the list
		// drops back to ten rows and shows PAY's new state.
		pull(true);
		waitFor(() -> rows() == 10);
		assertEquals("订单取消", text(row(index(PAY)), R.id.miaoshu));
	}

	@Test
	public void eachStateOpensItsScreen() throws Exception {
		openList();
		// Each case gives an order, the state text its row shows and the screen class its tap must
		// open.
		Object[][] cases = { { PAY, "等待付款", WaitForPayActivity.class }, { CONFIRM, "等待确认", WaitForConfirm.class },
				{ PAID, "等待入住", RuZhuActvity.class }, { REFUNDING, "申请退款", TKXiangQingActivity.class },
				{ REFUNDED, "退款成功", TKXiangQingActivity.class }, { CANCELED, "订单取消", CanceledOrderActivity.class },
				{ AT_HOTEL, "到店支付", DaoDianZhiFuActivity.class }, { STAYED, "未评价", PingLunActivity.class },
				{ REVIEWED, "已评价", PingLunActivity.class } };
		for (Object[] c : cases) {
			assertEquals(c[1], text(row(index((String) c[0])), R.id.miaoshu));
			Activity screen = open((String) c[0]);
			assertEquals(c[2], screen.getClass());
			// The refund details, pay-at-hotel and review screens are not checked for tv_order_no.
			if (!(screen instanceof TKXiangQingActivity || screen instanceof DaoDianZhiFuActivity || screen instanceof PingLunActivity)) {
				assertEquals(c[0], text(screen, R.id.tv_order_no));
			}
		}
	}

	@Test
	public void waitForPayCallsTheHotelAndCancels() throws Exception {
		openList();
		Activity pay = open(PAY);
		assertEquals("2025-07-01", text(pay, R.id.tv_date_in));
		// The call button asks first, and only the positive button starts the call.
		pay.findViewById(R.id.layout_call).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打酒店电话 0371-66001001", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click run before the started intent is read.
		settle(0);
		Intent dial = shadowOf(pay).getNextStartedActivity();
		// The intent uses ACTION_CALL with the number shown in the dialog.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0371-66001001", dial.getDataString());

		// Cancelling also needs confirmation; success finishes the screen and stores the cancelled
		// state on the server.
		pay.findViewById(R.id.quxiao).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(pay::isFinishing);
		assertEquals("取消成功", toast());
		assertEquals("订单取消", field(PAY, "order_state"));
		// back hands the finished screen's result to the list, which reopens the same order under
		// its new state.
		Activity canceled = back(pay);
		assertEquals(CanceledOrderActivity.class, canceled.getClass());
		assertEquals(PAY, text(canceled, R.id.tv_order_no));
	}

	/** Opens the pay popup, picks WeChat or Alipay and submits. */
	static void choosePay(Activity pay, int tool) {
		pay.findViewById(R.id.zhifu).performClick();
		// The pay choices sit in a popup window, reached as the application's latest popup rather
		// than through the activity's views.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(tool).performClick();
		popup.findViewById(R.id.tijiao).performClick();
	}

	@Test
	public void paymentAttemptsStayUnpaid() throws Exception {
		openList();
		Activity pay = open(PAY);
		choosePay(pay, R.id.weixinim);
		// Without the paid flag, WeChat pay starts WXPayEntryActivity, which reports a
		// cancellation and finishes.
		Activity wx = next(pay);
		assertEquals(WXPayEntryActivity.class, wx.getClass());
		assertEquals("取消支付", toast());
		assertTrue(wx.isFinishing());

		ShadowToast.reset();
		choosePay(pay, R.id.zhifubaoim);
		// Alipay without the paid flag also cancels; the pay screen stays open and the server
		// keeps the order unpaid.
		waitFor(() -> "取消支付".equals(toast()));
		assertFalse(pay.isFinishing());
		assertEquals("等待付款", field(PAY, "order_state"));
	}

	@Test
	public void alipayPaidMarksTheOrderPaid() throws Exception {
		openList();
		Activity pay = open(PAY);
		PayTask.setPaidForTest(true);
		try {
			choosePay(pay, R.id.zhifubaoim);
			waitFor(pay::isFinishing);
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertEquals("支付成功", toast());
		assertEquals("支付成功", field(PAY, "order_state"));
		// The paid order reopens on the waiting-to-stay screen.
		assertEquals(RuZhuActvity.class, back(pay).getClass());
	}

	@Test
	public void wechatPaidMarksTheOrderPaid() throws Exception {
		openList();
		Activity pay = open(PAY);
		WXAPIFactory.setPaidForTest(true);
		Activity wx;
		try {
			choosePay(pay, R.id.weixinim);
			// The WeChat result screen is captured while the flag is on; the success toast and the
			// state change are checked afterwards.
			wx = next(pay);
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		waitFor(() -> "支付成功".equals(toast()));
		assertEquals("支付成功", field(PAY, "order_state"));
		// Here the WeChat result screen, not the list, starts the paid order's screen.
		Activity paid = next(wx);
		assertEquals(RuZhuActvity.class, paid.getClass());
		assertEquals(PAY, text(paid, R.id.tv_order_no));
	}

	@Test
	public void refundFromConfirmedAndPaidOrders() throws Exception {
		openList();
		// The same refund flow runs for a confirmed order and for a paid one.
		for (String no : new String[] { CONFIRM, PAID }) {
			Activity screen = open(no);
			screen.findViewById(R.id.layout_refund).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The refund dialog shows the amount the server stores, prefixed with ￥.
			assertEquals("￥" + field(no, "order_money"), text(dialog.getWindow().getDecorView(), R.id.jiage));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(screen::isFinishing);
			assertEquals("申请退款", field(no, "order_state"));
			Activity details = back(screen);
			assertEquals(TKXiangQingActivity.class, details.getClass());
			// Both orders reopen as refund details in the processing state.
			assertEquals("平台正在处理您的退款申请，请耐心等待", text(details, R.id.clms));
		}
	}

	@Test
	public void refundDetailsShowTheSteps() throws Exception {
		openList();
		Activity refunding = open(REFUNDING);
		assertEquals("￥520.0", text(refunding, R.id.jiaqian));
		assertEquals("处理完成后退款将退回原支付账户", text(refunding, R.id.cgms));
		Activity refunded = open(REFUNDED);
		// A finished refund changes both the processing text and the result text, as in ￥268.0
		// returned.
		assertEquals("平台已处理您的退款申请", text(refunded, R.id.clms));
		assertEquals("￥268.0 已退回原支付账户", text(refunded, R.id.cgms));
	}

	@Test
	public void actionsOnAnOrderChangedElsewhereFail() throws Exception {
		openList();
		Activity pay = open(PAY);
		get("/oauth/order.aspx?operate=updaea&order_No=" + PAY);
		// The order was cancelled on the server behind the open screen, so the screen's cancel
		// fails and the screen stays open.
		pay.findViewById(R.id.quxiao).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消失败".equals(toast()));
		assertFalse(pay.isFinishing());

		// Even a payment the SDK reports as paid is refused for the cancelled order, and the order
		// stays cancelled.
		PayTask.setPaidForTest(true);
		try {
			choosePay(pay, R.id.zhifubaoim);
			waitFor(() -> "支付失败，请联系我们".equals(toast()));
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertEquals("订单取消", field(PAY, "order_state"));
	}
}

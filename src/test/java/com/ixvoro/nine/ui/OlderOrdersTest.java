/*
 * Robolectric tests of the order screens against AppTestBase's local server: the DinDanActivity
 * list with paging and pull-to-refresh, the screen each order state opens, cancelling, refunds,
 * payment, and booking from YuDingActivity to QueRenActivity. get sends a plain GET to that server
 * and returns the first line of the reply. Tests use it to change orders before acting and,
 * through order, to read an order's server record after a screen has acted. Many checks read
 * static fields such as DinDanActivity.listView, adapter and dans, or reset statics such as
 * CheckOrderUtils.SHOW_ORDER. Network failures are forced by pointing the Constants.SERVER_SETTING
 * system property at an address with no server, then restoring it to server.url().
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.model.DingDan;
import com.ixvoro.nine.util.AutoListView;
import com.ixvoro.nine.util.MapActivity;
import com.ixvoro.nine.wxali.Constants;
import com.ixvoro.nine.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Issue 15: the older order list, unpaid/cancelled/refund screens and the older booking and payment. */
public class OlderOrdersTest extends AppTestBase {

	/**
	 * Seeded order numbers on the test server: one awaiting payment, one paid and one set to pay
	 * at the hotel; tests change their server state, e.g. cancelling UNPAID.
	 */
	static final String UNPAID = "2025062010000001", PAID = "2025061015000003", AT_HOTEL = "2025062516000007";

	private String get(String path) throws Exception {
		// Only the first line of the reply is read, so replies are expected on one line;
		// try-with-resources closes the stream.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(server.url() + path).openStream(), "UTF-8"))) {
			return in.readLine();
		}
	}

	/** The server's record of the order (OrderJSON's field names). */
	private JSONObject order(String no) throws Exception {
		// operate=looks returns a List array and the first element is taken, so an unknown number
		// fails with a JSONException.
		return new JSONObject(get("/oauth/order.aspx?operate=looks&order_No=" + no)).getJSONArray("List").getJSONObject(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String text) throws Exception {
		// Waits until the most recent toast equals text; an earlier identical toast satisfies it
		// at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void loggedIn() throws Exception {
		// Logs in the first test account from a MapActivity screen, so screens that need a user
		// find one.
		login(launch(MapActivity.class, null), "13800000000", "123456");
	}

	// ---- DinDanActivity ----

	private static int rows() {
		// The list's adapter is wrapped with header or footer views, so order rows are counted on
		// the wrapped adapter.
		return ((HeaderViewListAdapter) DinDanActivity.listView.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(int i) {
		// Builds a new row view for index i with nothing to reuse, so it reflects the adapter's
		// current data.
		return DinDanActivity.adapter.getView(i, null, DinDanActivity.listView);
	}

	/** Row i's texts as the user sees them, joined by "|". */
	private static String cells(int i, int... ids) {
		View v = row(i);
		StringBuilder sb = new StringBuilder();
		// For ids name, miaoshu and menoy, row 0 yields "绿城主题酒店|等待付款|￥98".
		for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	private static DinDanActivity orders() throws Exception {
		loggedIn();
		DinDanActivity a = launch(DinDanActivity.class, null);
		// Waits for the wrapping adapter as well as for a row, since rows() casts the adapter.
		waitFor(() -> DinDanActivity.listView.getAdapter() instanceof HeaderViewListAdapter && rows() > 0);
		return a;
	}

	/** A drag down from the top of the list by the given pixels, then release. */
	private static void pull(AutoListView list, int px) {
		// First scrolls back to the top in at most 50 steps of 200 px, so the drag starts with the
		// first row shown.
		for (int k = 0; k < 50 && list.getFirstVisiblePosition() > 0; k++) list.scrollListBy(-200);
		long t = SystemClock.uptimeMillis();
		// The gesture goes straight to onTouchEvent: down at y 10, a move to 10 + px 50 ms later
		// and the release there after 100 ms; pull(list, 1000) drags 1000 px.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + px, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + px, 0));
	}

	/** Scrolls to the list's end and lets it settle, as a next page is asked for. */
	private static void toEnd(AutoListView list) {
		// Scrolls by up to 50 × 200 px until the last item is visible.
		for (int k = 0; k < 50 && list.getLastVisiblePosition() < list.getCount() - 1; k++) list.scrollListBy(200);
		// Calls the list's own onScrollStateChanged with SCROLL_STATE_IDLE, as a finished scroll
		// would.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listNextPageAndRefresh() throws Exception {
		// Three extra orders for user 1 fill a second page: the first load shows 10 rows and the
		// next page adds 2, making 12.
		for (int i = 0; i < 3; i++) get("/oauth/order.aspx?operate=add&user_id=1&hotel_id=6&roomType_id=601&order_count=1");
		orders();
		AutoListView list = DinDanActivity.listView;
		assertEquals(10, rows());
		assertEquals("绿城主题酒店|等待付款|￥98", cells(0, R.id.name, R.id.miaoshu, R.id.menoy));

		toEnd(list);
		waitFor(() -> rows() == 12);
		assertEquals("订单号：2025042810000009|已评价", cells(11, R.id.id, R.id.miaoshu));

		// The top order is changed on the server by operate=updaea, which the refreshed row shows
		// as cancelled.
		String top = DinDanActivity.dans.get(0).getId();
		get("/oauth/order.aspx?operate=updaea&order_No=" + top);
		// A refresh replaces the list with page 1 again, so the count falls back from 12 to 10.
		pull(list, 1000);
		waitFor(() -> rows() == 10);
		assertEquals("订单取消", cells(0, R.id.miaoshu));
	}

	/** Failed loads end their spinner and are asked again; a return to the screen starts again at page 1. */
	@Test
	public void failedLoadsAreRetriedAndReturnStartsAtPageOne() throws Exception {
		for (int i = 0; i < 3; i++) get("/oauth/order.aspx?operate=add&user_id=1&hotel_id=6&roomType_id=601&order_count=1");
		loggedIn();
		// Nothing answers on port 1 of the loopback address, so each request fails and the screen
		// shows its timeout toast.
		System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:1");
		launch(DinDanActivity.class, null);
		toast("网络请求超时");
		AutoListView list = DinDanActivity.listView;
		pull(list, 1000);
		// A failed refresh still hides the refreshing indicator, and the next pull loads page 1
		// once the real server is back.
		waitFor(() -> list.findViewById(R.id.refreshing).getVisibility() == View.GONE);
		System.setProperty(Constants.SERVER_SETTING, server.url());
		pull(list, 1000);
		waitFor(() -> rows() == 10);

		System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:1");
		toEnd(list);
		// The same holds for the next page: a failed load hides the loading footer, and the next
		// scroll to the end asks again and reaches 12 rows.
		waitFor(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		System.setProperty(Constants.SERVER_SETTING, server.url());
		toEnd(list);
		waitFor(() -> rows() == 12);

		// A new launch starts over at page 1, so the count is 10 again before the next page makes
		// it 12.
		launch(DinDanActivity.class, null);
		waitFor(() -> rows() == 10);
		toEnd(DinDanActivity.listView);
		waitFor(() -> rows() == 12);
	}

	/** 支付成功 and 成功入住 load their order first; the refund rows hand TKXiangQingActivity their amount. */
	@Test
	public void eachStateOpensItsScreen() throws Exception {
		// Reset before opening the screens that load their own order.
		CheckOrderUtils.SHOW_ORDER = null;
		DinDanActivity a = orders();
		// Each case holds the order number, the expected screen, and the zhuangtai extra to check,
		// or null when only the screen is checked.
		String[][] cases = { { UNPAID, DengDaiActivity.class.getName(), "等待付款" }, { "2025060112000006", QuXiaoActivity.class.getName(), "订单取消" },
				{ AT_HOTEL, DengDaiActivity.class.getName(), "到店支付" }, { PAID, RuZhuActvity.class.getName(), null },
				{ "2025052011000004", TKXiangQingActivity.class.getName(), null }, { "2025061513000008", PingLunActivity.class.getName(), null } };
		for (String[] c : cases) {
			// Finds the order's index in dans; an order missing from the list ends in an
			// IndexOutOfBoundsException from dans.get.
			int i = 0;
			while (!DinDanActivity.dans.get(i).getId().equals(c[0])) i++;
			// The position passed is one past the data index, since the wrapped list has a row
			// ahead of the orders.
			DinDanActivity.listView.performItemClick(row(i), i + 1, i + 1);
			// peek, unlike get, leaves the intent queued for follow(a) below.
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent next = shadowOf(a).peekNextStartedActivity();
			assertEquals(c[1], next.getComponent().getClassName());
			if (c[2] != null) {
				assertEquals(c[2], next.getStringExtra("zhuangtai"));
				assertEquals(c[0], next.getStringExtra("danhao"));
			}
			Activity shown = follow(a);
			// The paid order's screen shows its own number, the refund screen shows the row's
			// amount after ￥, and the review screen shows its title.
			if (shown instanceof RuZhuActvity) assertEquals(PAID, text(shown, R.id.tv_order_no));
			if (shown instanceof TKXiangQingActivity) assertEquals("￥" + DinDanActivity.dans.get(i).getMenoy(), text(shown, R.id.jiaqian));
			if (shown instanceof PingLunActivity) assertEquals("填写评论", text(shown, R.id.city));
		}
		// An order waiting for confirmation opens no screen; the click only shows the state-error
		// toast.
		int confirm = 0;
		while (!DinDanActivity.dans.get(confirm).getZt().equals("等待确认")) confirm++;
		DinDanActivity.listView.performItemClick(row(confirm), confirm + 1, confirm + 1);
		assertEquals("状态错误=====", ShadowToast.getTextOfLatestToast());
	}

	// ---- DengDaiActivity, QuXiaoActivity, TuiKuanActivity ----

	/** The extras DinDanActivity puts for an unpaid or pay-at-hotel order. */
	private static DengDaiActivity dengDai(String no, String money, String state) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DengDaiActivity.class);
		i.putExtra("name", "九号时尚酒店(二七广场店)");
		i.putExtra("danhao", no);
		i.putExtra("menoy", money);
		i.putExtra("date", "2025-07-01");
		i.putExtra("contact_phone", "0371-66001001");
		// The state decides what the screen offers; 到店支付 hides the online payment block.
		i.putExtra("zhuangtai", state);
		return launch(DengDaiActivity.class, i);
	}

	@Test
	public void dengDaiCallsTheHotelAndCancels() throws Exception {
		DengDaiActivity a = dengDai(UNPAID, "336", "等待付款");
		assertEquals("等待付款|￥336|" + UNPAID, text(a, R.id.tv_dengdai_title) + "|" + text(a, R.id.zhifujiner) + "|" + text(a, R.id.bianhao));
		a.findViewById(R.id.da).performClick();
		// Calling asks first; the dialog's positive button starts an intent whose data is a tel:
		// URI of the contact_phone extra.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		assertEquals("tel:0371-66001001", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.quxiao).performClick();
		// A successful cancel closes the screen and sets the server record to 订单取消.
		waitFor(() -> a.isFinishing());
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("订单取消", order(UNPAID).getString("order_state"));

		DengDaiActivity again = dengDai(UNPAID, "336", "等待付款");
		// Cancelling the same order again is refused: the screen shows 取消失败 and stays open.
		again.findViewById(R.id.quxiao).performClick();
		toast("取消失败");
		assertFalse(again.isFinishing());

		DengDaiActivity atHotel = dengDai(AT_HOTEL, "78", "到店支付");
		// Pay-at-hotel orders hide the online payment block.
		assertEquals(View.GONE, atHotel.findViewById(R.id.layout_dengdai_zhifu).getVisibility());
	}

	/** Opens the pay popup, picks WeChat or Alipay and submits. */
	private static void pay(int tool) {
		// The pay choice is a PopupWindow, found through the application shadow; tool is
		// R.id.weixinim or R.id.zhifubaoim.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(tool).performClick();
		popup.findViewById(R.id.tijiao).performClick();
	}

	@Test
	public void dengDaiPaymentStaysUnpaid() throws Exception {
		DengDaiActivity a = dengDai(UNPAID, "336", "等待付款");
		a.findViewById(R.id.zhifu).performClick();
		pay(R.id.zhifubaoim);
		// Alipay ends with the 支付失败 toast.
		toast("支付失败");
		a.findViewById(R.id.zhifu).performClick();
		pay(R.id.weixinim);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// WeChat hands over to WXPayEntryActivity; launching it with that intent leaves the order
		// unpaid and the waiting screen open.
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		launch(WXPayEntryActivity.class, wx);
		assertEquals("等待付款", order(UNPAID).getString("order_state"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void quXiaoShowsTheCancelledOrder() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuXiaoActivity.class);
		i.putExtra("name", "碧沙岗精品酒店");
		i.putExtra("danhao", "2025060112000006");
		i.putExtra("menoy", "198");
		i.putExtra("date", "2025-06-05");
		i.putExtra("zhuangtai", "订单取消");
		QuXiaoActivity a = launch(QuXiaoActivity.class, i);
		// The amount is shown after a ￥ sign; back closes the screen.
		assertEquals("碧沙岗精品酒店|2025060112000006|订单取消|￥198",
				text(a, R.id.name) + "|" + text(a, R.id.bianhao) + "|" + text(a, R.id.zhuangtai) + "|" + text(a, R.id.menoy));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	private static TuiKuanActivity tuiKuan(String no) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TuiKuanActivity.class);
		i.putExtra("danhao", no);
		i.putExtra("hzorderNo", "HZ" + no);
		i.putExtra("hotel_id", "4");
		// zhanghu, zhuangtai and numBer are passed as int extras, menoy as a string.
		i.putExtra("zhanghu", 2);
		i.putExtra("zhuangtai", 2);
		i.putExtra("name", "金水假日酒店");
		i.putExtra("numBer", 1);
		i.putExtra("menoy", "458");
		return launch(TuiKuanActivity.class, i);
	}

	@Test
	public void tuiKuanRequestsARefundOnce() throws Exception {
		TuiKuanActivity a = tuiKuan(PAID);
		assertEquals("金水假日酒店|1|￥458", text(a, R.id.heoldname) + "|" + text(a, R.id.shumu) + "|" + text(a, R.id.jiage));
		// Submitting records 申请退款 on the server and opens TKXiangQingActivity with zhuangtai 2 and
		// the amount as jiage.
		a.findViewById(R.id.tijiao).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(TKXiangQingActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("zhuangtai", 0));
		assertEquals("458", details.getStringExtra("jiage"));
		assertEquals("申请退款", order(PAID).getString("order_state"));
		// Cleared before the refund details screen is launched from that intent.
		CheckOrderUtils.SHOW_ORDER = null;
		Activity progress = launch(TKXiangQingActivity.class, details);
		assertEquals("￥458|平台正在处理您的退款申请，请耐心等待", text(progress, R.id.jiaqian) + "|" + text(progress, R.id.clms));

		// A second request for the same order is refused with the contact-us toast.
		tuiKuan(PAID).findViewById(R.id.tijiao).performClick();
		toast("退款失败，请联系我们");
	}

	// ---- YuDingActivity → QueRenActivity ----

	private static Button button(View v, String text) {
		// Depth-first search of the view tree for a Button whose text equals text exactly; the
		// first match in child order wins, and null means none.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static YuDingActivity yuDing() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YuDingActivity.class);
		// jiage is the unit price; the 63.0 and 136.0 in the discount test come from it.
		i.putExtra("jiage", "68");
		i.putExtra("warm_prompt", "入住需出示本人身份证。");
		i.putExtra("hotelid", "1");
		i.putExtra("time", "2025-07-01");
		i.putExtra("id", "101");
		i.putExtra("name", "九号时尚酒店(二七广场店)");
		i.putExtra("weizhi", "郑州市二七区解放路12号");
		i.putExtra("fangxing", "钟点大床房");
		i.putExtra("payType", "在线支付");
		return launch(YuDingActivity.class, i);
	}

	/** Not logged in: submitting asks for the login; its RESULT_OK books the room; paying stays unpaid. */
	@Test
	public void yuDingBooksAfterLoginAndQueRenPaymentStaysUnpaid() throws Exception {
		YuDingActivity a = yuDing();
		Button submit = button(a.getWindow().getDecorView(), "提交订单");
		((EditText) a.findViewById(R.id.phone)).setText("13800000000");
		// A phone number but no name: submit stops at the name check.
		submit.performClick();
		assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.name)).setText("王五");
		submit.performClick();
		// With a name but no login, submit starts LoginActivity.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		login(a, "13800000000", "123456");
		// Delivering RESULT_OK back to the booking screen resumes the submit, which creates the
		// order and starts the confirm screen with its number extra.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(a).peekNextStartedActivity();
		String no = confirm.getStringExtra("number");
		JSONObject o = order(no);
		// The server keeps the typed name, money 68.0 and the unpaid state.
		assertEquals("王五|68.0|等待付款", o.getString("order_Name") + "|" + o.getDouble("order_money") + "|" + o.getString("order_state"));

		QueRenActivity pay = (QueRenActivity) follow(a);
		assertEquals("￥68|" + no, text(pay, R.id.jiage) + "|" + text(pay, R.id.jianshu));
		pay.findViewById(R.id.zhifubaoim).performClick();
		// Alipay from the confirm screen ends with 取消支付, and the order stays unpaid.
		pay.findViewById(R.id.tijiao).performClick();
		toast("取消支付");
		assertEquals("等待付款", order(no).getString("order_state"));
	}

	private static void pickCoupon(YuDingActivity a, int item) throws Exception {
		// Reset so the wait below sees the new coupon dialog, not one left from an earlier pick.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.chakan).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// item indexes the dialog's list; in these tests 0 is no coupon and 2 the 5-yuan coupon.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		settle(0);
	}

	private static void useCode(YuDingActivity a) throws Exception {
		// tv_shade_1 switches to the promo code tab; the check button's text turning into 不使用优惠码
		// marks the code as accepted.
		a.findViewById(R.id.tv_shade_1).performClick();
		((EditText) a.findViewById(R.id.et_discount)).setText("NINE2015");
		a.findViewById(R.id.btn_check_discount).performClick();
		waitFor(() -> "不使用优惠码".equals(text(a, R.id.btn_check_discount)));
	}

	private static String submitted(YuDingActivity a) throws Exception {
		((EditText) a.findViewById(R.id.name)).setText("王五");
		while (shadowOf(a).getNextStartedActivity() != null) ; // an earlier screen's starts are not this one's
		// Returns the order number from the confirm screen's number extra.
		button(a.getWindow().getDecorView(), "提交订单").performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity().getStringExtra("number");
	}

	/** A 5-yuan coupon comes off; "no coupon", a switch back to coupons or a dropped promo code take nothing off. */
	@Test
	public void yuDingDiscountChoices() throws Exception {
		// The second test account is used here, since its coupons fill the picker.
		login(launch(MapActivity.class, null), "13900000000", "654321");
		YuDingActivity a = yuDing();
		pickCoupon(a, 2);
		// 68 − 5 = 63.0.
		assertEquals("￥63.0", text(a, R.id.jiage));
		pickCoupon(a, 0);
		useCode(a);
		// Switching back to coupons drops the code, and the check button's text resets.
		a.findViewById(R.id.tv_shade_0).performClick();
		assertEquals("使用优惠码", text(a, R.id.btn_check_discount));
		// jia adds a room: 2 × 68 = 136.0 with nothing taken off.
		a.findViewById(R.id.jia).performClick();
		assertEquals("￥136.0", text(a, R.id.jiage));
		submitted(a);
		String sent = "";
		// The last logged add request under the tag Nine is the one sent; it must carry the full
		// 136 with empty types and discount_id.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Nine")) if (l.msg.contains("operate=add")) sent = l.msg;
		assertTrue(sent, sent.contains("&Order_Money=136&") && sent.endsWith("&types=&discount_id="));

		YuDingActivity b = yuDing();
		// Applying the code and then dropping it leaves the order at the full 68.
		useCode(b);
		b.findViewById(R.id.btn_check_discount).performClick(); // 不使用优惠码
		assertEquals(68, order(submitted(b)).getDouble("order_money"), 0);
	}

	/** The default arrival is now + 30 minutes: at 23:36 in the device's zone it is 0:06 the next day. */
	@Test
	public void yuDingArrivesHalfAnHourFromNow() throws Exception {
		YuDingActivity a = launch(YuDingActivity.class, new Intent().putExtra("jiage", "68").putExtra("time", "2025-07-01"));
		TimeZone zone = TimeZone.getDefault();
		try {
			long now = System.currentTimeMillis(), day = 24 * 3600000L;
			// Offset that makes local time 23:36:05 now: 84965000 ms minus the UTC time of day,
			// kept within 0 to one day by adding a day before the modulo.
			int offset = (int) ((23 * 3600000L + 36 * 60000L + 5000L - now % day + day) % day);
			// Offsets past 12 h are moved a day back so the zone stays within ±12 h; the local
			// time of day is the same either way.
			TimeZone.setDefault(new SimpleTimeZone(offset > day / 2 ? offset - (int) day : offset, "test"));
			Calendar next = Calendar.getInstance();
			// Thirty minutes after 23:36 is 0:06 the next day; the expected text has no zero
			// padding on month, day or hour.
			next.add(Calendar.DATE, 1);
			String expected = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DATE) + " 0:06";
			assertEquals(expected, a.getDate());
		} finally {
			// Restores the default zone for later tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void detailsScreenNeedsItsOrderAndZhiFuBaoCloses() throws Exception {
		OrderDetailsFirstActivity.ORDER = null;
		// With no static ORDER the details screen finishes at once; with any DingDan it stays
		// open.
		assertTrue(launch(OrderDetailsFirstActivity.class, null).isFinishing());
		OrderDetailsFirstActivity.ORDER = new DingDan();
		assertFalse(launch(OrderDetailsFirstActivity.class, null).isFinishing());
		// Reset so later tests start with no order.
		OrderDetailsFirstActivity.ORDER = null;

		ZhiFuBaoActivity z = launch(ZhiFuBaoActivity.class, null);
		// fankiu closes the Alipay screen.
		z.findViewById(R.id.fankiu).performClick();
		assertTrue(z.isFinishing());
	}
}

/*
 * Exercises the booking form FillInOrderActivity with the extras that a room choice supplies.
 * room() builds those extras for hourly rooms (department "1") or dated rooms. open() logs in
 * first and waits for the form. submit() takes the Order_no from the RESULT_OK intent and fetches
 * that order back from the server as JSON. The tests compare totals, room counts, contact checks
 * and the coupon sheets left with what the server stored.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FillInOrderActivityTest extends AppTestBase {

	/** What the hotel details screen puts for a room; Monday 2029-03-05 and Tuesday cost the room's price. */
	private Intent room(String department, String hotelId, String roomId, String payType, String price) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FillInOrderActivity.class);
		i.putExtra(FillInOrderActivity.INDEX_DEPARTMENT, department);
		i.putExtra(FillInOrderActivity.KEY_HOTEL_ID, hotelId);
		i.putExtra(FillInOrderActivity.KEY_HOTEL_NAME, "九号时尚酒店(二七广场店)");
		i.putExtra(FillInOrderActivity.KEY_ROOM_ID, roomId);
		i.putExtra(FillInOrderActivity.KEY_ROOM_TYPE_NAME, "房型" + roomId);
		i.putExtra(FillInOrderActivity.KEY_PAY_TYPE, payType);
		i.putExtra(FillInOrderActivity.KEY_KINDLY_REMIND, "入住需出示本人身份证。");
		i.putExtra(FillInOrderActivity.KEY_PRICES_OF_EACH_ROOM, price);
		// An hourly room takes a duration and a count per day instead of dates.
		if ("1".equals(department)) {
			i.putExtra(FillInOrderActivity.KEY_DURATION, 4);
			i.putExtra(FillInOrderActivity.KEY_COUNTS_OF_EACH_DAY, 5);
		} else {
			// The price id is the room id times ten plus 2 for pay at the hotel or 1 otherwise, so
			// room 104 paid at the hotel gives 1042. These rooms book two nights.
			i.putExtra(FillInOrderActivity.KEY_PRICE_ID, Integer.parseInt(roomId) * 10 + ("到店支付".equals(payType) ? 2 : 1));
			i.putExtra(FillInOrderActivity.KEY_DAY_COUNT, 2);
			i.putExtra(FillInOrderActivity.KEY_START_DATE, "2029-03-05");
			i.putExtra(FillInOrderActivity.KEY_END_DATE, "2029-03-07");
		}
		return i;
	}

	private FillInOrderActivity open(Intent intent) throws Exception {
		// The form expects a logged-in user when it starts, so login happens on a separately built
		// OActivity before the launch.
		login(Robolectric.buildActivity(OActivity.class).setup().get(), "13800000000", "123456");
		FillInOrderActivity a = launch(FillInOrderActivity.class, intent);
		waitFor(() -> a.findViewById(R.id.btn_submit_order) != null);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Submits and returns the new order as the server replacement lists it. */
	private JsonObject submit(FillInOrderActivity a) throws Exception {
		click(a, R.id.btn_submit_order);
		waitFor(() -> a.isFinishing());
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		String no = s.getResultIntent().getStringExtra("Order_no");
		// The order is looked up by its number, and it is the first entry of the List array.
		return get("/oauth/order.aspx?operate=looks&order_No=" + no).getAsJsonArray("List").get(0).getAsJsonObject();
	}

	private JsonObject get(String path) throws Exception {
		try (InputStream in = new URL(server.url() + path).openStream()) {
			// The \\A delimiter makes next() return the whole body as one token.
			return JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** Coupon id → sheets left, as "id:count,..." in the server's order. */
	private String coupons() throws Exception {
		// Each id:count pair ends with a comma, the last one included.
		StringBuilder sb = new StringBuilder();
		get("/oauth/coupons.aspx?operate=looks&user_id=1").getAsJsonArray("List")
				.forEach(e -> sb.append(e.getAsJsonObject().get("id")).append(':').append(e.getAsJsonObject().get("count")).append(','));
		return sb.toString();
	}

	@Test
	public void booksTwoRoomsToPayAtTheHotelWithoutDiscount() throws Exception {
		FillInOrderActivity a = open(room("3", "1", "104", "到店支付", "198.00,198.00"));
		assertEquals(View.GONE, a.findViewById(R.id.layout_discount).getVisibility());
		RadioGroup times = (RadioGroup) a.findViewById(R.id.layout_arrive_text);
		// The second arrival choice is the one stored as "20:00之前".
		times.getChildAt(1).performClick();
		click(a, R.id.jia);
		assertEquals("2", text(a, R.id.shumu));
		// Two rooms for two nights at 198 make 792, with no discount when paying at the hotel.
		assertEquals("792.0", text(a, R.id.tv_price_all));
		((EditText) a.findViewById(R.id.name)).setText("王五");

		JsonObject order = submit(a);
		assertEquals("到店支付", order.get("order_state").getAsString());
		assertEquals(792, order.get("order_money").getAsDouble(), 0);
		assertEquals(2, order.get("order_count").getAsInt());
		assertEquals("20:00之前", order.get("datecome").getAsString());
		assertEquals("王五", order.get("order_Name").getAsString());
	}

	@Test
	public void booksWithTheCouponsPickedPerNight() throws Exception {
		FillInOrderActivity a = open(room("3", "1", "103", "网上支付", "168.00,168.00"));
		// the best coupons are chosen first: 20 on the first night, 10 on the second
		assertEquals("已使用2张优惠", text(a, R.id.tv_coupon_result));
		// 168 for each of two nights makes 336, and less 20 and 10 leaves 306.
		assertEquals("306.0", text(a, R.id.tv_price_all));

		click(a, R.id.layout_coupon);
		Intent pick = shadowOf(a).getNextStartedActivity();
		CouponsPickActivity p = launch(CouponsPickActivity.class, pick);
		ViewGroup grid = (ViewGroup) p.findViewById(R.id.layout_coupon);
		grid.getChildAt(0).performClick(); // takes the 20 off the first night
		grid.getChildAt(1).performClick(); // and gives it a 10
		assertEquals("剩余 1张", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_coupon_count)).getText().toString());
		click(p, R.id.btn_confirm);
		shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), null);
		// After the swap both nights carry a 10: 336 − 20 = 316, the same 20 the details popup
		// shows.
		assertEquals("316.0", text(a, R.id.tv_price_all));

		click(a, R.id.layout_details);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(shadowOf(popup).innerText().contains("优惠: ￥ -20.0"));
		((EditText) a.findViewById(R.id.name)).setText("张三");

		JsonObject order = submit(a);
		assertEquals("等待付款", order.get("order_state").getAsString());
		assertEquals(316, order.get("order_money").getAsDouble(), 0);
		assertEquals("1:1,2:1,", coupons());
	}

	@Test
	public void booksWithAPromoCodeKeptWhenTheRoomCountChanges() throws Exception {
		FillInOrderActivity a = open(room("1", "1", "101", "网上支付", "68.00"));
		click(a, R.id.layout_use_discount_code);
		// Opening the code field alone leaves the price at 68.
		assertEquals("68.0", text(a, R.id.tv_price_all));
		EditText code = (EditText) a.findViewById(R.id.et_discount_code);
		code.setText("NINE2014");
		click(a, R.id.btn_check_discount);
		waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));

		code.setText("NINE2015");
		click(a, R.id.btn_check_discount);
		waitFor(() -> "不使用优惠码".equals(((Button) a.findViewById(R.id.btn_check_discount)).getText().toString()));
		// NINE2015 takes 20 off, so 68 becomes 48. With a second room the total is 48 + 68 = 116,
		// so the code is counted once and not per room.
		assertEquals("48.0", text(a, R.id.tv_price_all));
		click(a, R.id.jia);
		assertEquals("116.0", text(a, R.id.tv_price_all));
		((EditText) a.findViewById(R.id.name)).setText("张三");

		JsonObject order = submit(a);
		assertEquals(116, order.get("order_money").getAsDouble(), 0);
		assertEquals(2, order.get("order_count").getAsInt());
		assertEquals("1:3,2:1,", coupons());
	}

	@Test
	public void refusesAnEmptyNameOrAWrongPhone() throws Exception {
		FillInOrderActivity a = open(room("1", "1", "101", "网上支付", "68.00"));
		// The phone field starts with the logged-in account.
		assertEquals("13800000000", text(a, R.id.phone));
		click(a, R.id.btn_submit_order);
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.name)).setText("张三");
		((EditText) a.findViewById(R.id.phone)).setText("1380000000");
		// A 10-digit number is refused.
		click(a, R.id.btn_submit_order);
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
		// Settling first means a submit that still went ahead would have finished the screen by
		// the check.
		settle(300);
		assertFalse(a.isFinishing());
	}
}

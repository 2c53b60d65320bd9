/*
 * Tests HotelDetailsActivity as the map and the hotel list open it, with different extras. From
 * the map, latitude and longitude are the hotel's own and the distance is measured from
 * MainActivity.latLng_loaction. From the list they are the search origin and the distance comes
 * ready in desc. field, set and setRooms change room hours or counts in the server's private state
 * before a screen loads. Other tests cover reserving rooms and the intents sent to
 * FillInOrderActivity, date picking, login on demand and the favourite toggle.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/** Issue 6 (and the favourite toggle of issue 12): the hotel details screen. */
public class HotelDetailsActivityTest extends AppTestBase {

	/** 九号精品酒店(紫荆山店), about 1.6 km from (LAT, LNG). */
	static final double H2_LAT = 34.7570, H2_LNG = 113.6830;

	/** The extras MainActivity's hotel pager puts: the hotel's own position. */
	static HotelDetailsActivity fromMap(String hotelId, String department) throws Exception {
		// This static position is what the screen measures the 1.6 km from.
		MainActivity.latLng_loaction = new LatLng(LAT, LNG);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailsActivity.class);
		intent.putExtra("hoteid", hotelId);
		intent.putExtra("latitude", H2_LAT);
		intent.putExtra("longitude", H2_LNG);
		intent.putExtra("name", "九号精品酒店(紫荆山店)");
		intent.putExtra("address", "郑州市金水区紫荆山路66号");
		intent.putExtra("panduan", "2");
		intent.putExtra("index_department", department);
		return loaded(launch(HotelDetailsActivity.class, intent));
	}

	/** The extras HotelListActivity puts: the search origin and the distance from it. */
	static HotelDetailsActivity fromList(String hotelId, String department) throws Exception {
		// It is cleared so the distance can only come from desc.
		MainActivity.latLng_loaction = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailsActivity.class);
		intent.putExtra("hoteid", hotelId);
		intent.putExtra("desc", "1.6");
		intent.putExtra("address", "郑州市金水区紫荆山路66号");
		intent.putExtra("panduan", "2");
		intent.putExtra("name", "九号精品酒店(紫荆山店)");
		intent.putExtra("latitude", LAT);
		intent.putExtra("longitude", LNG);
		intent.putExtra("index_department", department);
		return loaded(launch(HotelDetailsActivity.class, intent));
	}

	static HotelDetailsActivity loaded(HotelDetailsActivity a) throws Exception {
		// The room price view appearing marks the details as loaded.
		waitFor(() -> a.findViewById(R.id.tv_room_price) != null);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		// The date uses the same yyyy-MM-dd text as the calendar items, in local time.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Sets a field of each of the hotel's rooms in the server's state. */
	void setRooms(String hotelId, String name, Object value) throws Exception {
		// This walks st.hotels and, for each hotel whose id equals hotelId, sets the field on each
		// room. An unknown id changes nothing.
		for (Object h : (List<?>) field(field(server, "st"), "hotels")) {
			if (hotelId.equals(field(h, "id"))) {
				for (Object room : (List<?>) field(h, "rooms")) {
					set(room, name, value);
				}
			}
		}
	}

	/** The server's hourly rooms of the hotel can be booked at any time of day. */
	void openAllDay(String hotelId) throws Exception {
		// Hours from 00:00 to 23:59 let the hourly tests pass at any clock time.
		setRooms(hotelId, "start", "00:00");
		setRooms(hotelId, "end", "23:59");
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static Intent next(Activity a, Class<?> type) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void fromMapShowsHotelDistanceFromUserAndRooms() throws Exception {
		HotelDetailsActivity a = fromMap("2", "3");
		assertEquals("九号精品酒店(紫荆山店)", text(a, R.id.held));
		assertEquals("郑州市金水区紫荆山路66号", text(a, R.id.addss));
		// the extras hold the hotel's position: the distance is measured from the user's fix
		assertEquals("距离1.6km", text(a, R.id.zaiwo));
		assertEquals("电话：0371-66001002", text(a, R.id.dianhua));
		assertEquals("评分 2.2   1条点评", text(a, R.id.pinglun));
		assertEquals("3张", text(a, R.id.title_of_shumu));
		assertEquals("共1晚", text(a, R.id.tv_day_count));
		assertEquals("精品大床房", text(a, R.id.tv_deparment_type));
		assertEquals("238.00", text(a, R.id.tv_room_price));
		a.findViewById(R.id.dianhua).performClick();
		// Tapping the phone line asks before dialling.
		assertEquals("是否拨打酒店电话 0371-66001002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Logged in, an hourly room goes straight to the booking form; the order it makes is shown. */
	@Test
	public void hourlyFromListReservesRoom() throws Exception {
		openAllDay("1");
		HotelDetailsActivity a = fromList("1", "1");
		// Hourly rooms have no date picker.
		assertEquals(View.GONE, a.findViewById(R.id.layout_date_pick).getVisibility());
		assertEquals("钟点房", text(a, R.id.tv_deparment_type));
		assertEquals("钟点大床房", text(a, R.id.tv_room_type));
		// Logging in before reserving makes the click go straight to the form instead of the login
		// screen.
		login(a, "13800000000", "123456");
		a.findViewById(R.id.layout_reserve).performClick();
		Intent order = next(a, FillInOrderActivity.class);
		assertEquals("1", order.getStringExtra(FillInOrderActivity.INDEX_DEPARTMENT));
		assertEquals("1", order.getStringExtra(FillInOrderActivity.KEY_HOTEL_ID));
		assertEquals("101", order.getStringExtra(FillInOrderActivity.KEY_ROOM_ID));
		assertEquals("68.00", order.getStringExtra(FillInOrderActivity.KEY_PRICES_OF_EACH_ROOM));
		assertEquals(4, order.getIntExtra(FillInOrderActivity.KEY_DURATION, 0));
		assertEquals(5, order.getIntExtra(FillInOrderActivity.KEY_COUNTS_OF_EACH_DAY, 0));
		assertEquals("网上支付", order.getStringExtra(FillInOrderActivity.KEY_PAY_TYPE));
		Activity form = launch(FillInOrderActivity.class, order);
		waitFor(() -> form.findViewById(R.id.tv_hotel_name) != null);
		assertEquals("九号时尚酒店(二七广场店)", text(form, R.id.tv_hotel_name));
		assertEquals("钟点大床房", text(form, R.id.tv_room_type));

		// the form answers with the order's number: its screen opens
		shadowOf(a).receiveResult(order, Activity.RESULT_OK, new Intent().putExtra("Order_no", "2025062010000001"));
		// The order screen opens after the result is handled, so the test waits for it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WaitForPayActivity.class);
	}

	/** An hourly room outside its hours and an overnight room without rooms left on the dates are not reserved. */
	@Test
	public void fullRoomsAreNotReserved() throws Exception {
		// A window from 23:59 to 00:00 holds no time of day, so the room shows 满 (full) and a
		// reserve click starts nothing.
		setRooms("1", "start", "23:59");
		setRooms("1", "end", "00:00");
		HotelDetailsActivity a = fromList("1", "1");
		assertEquals("满", text(a, R.id.btn_room_select));
		a.findViewById(R.id.layout_reserve).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// With no rooms left at hotel 2, reserving gives the full-on-these-dates toast.
		setRooms("2", "count", 0);
		HotelDetailsActivity b = fromMap("2", "3");
		b.findViewById(R.id.layout_extra_bar).performClick();
		b.findViewById(R.id.layout_reserve).performClick();
		assertEquals("所选日期已满房", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void unknownHotel() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailsActivity.class);
		intent.putExtra("hoteid", "99");
		intent.putExtra("index_department", "1");
		launch(HotelDetailsActivity.class, intent);
		waitFor(() -> "酒店不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** From the list the extras hold the search origin; the map gets the hotel's own position. */
	@Test
	public void mapShowsHotelPosition() throws Exception {
		HotelDetailsActivity a = fromList("2", "3");
		assertEquals("距离1.6km", text(a, R.id.zaiwo));
		a.findViewById(R.id.dizhi).performClick();
		Intent map = next(a, PlaceAcitivity.class);
		// The map gets the hotel's own position even though the extras held the search origin.
		assertEquals(H2_LAT, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(H2_LNG, map.getDoubleExtra("longitude", 0), 1e-9);
		Activity place = launch(PlaceAcitivity.class, map);
		// The name is cut after 7 characters and followed by "...".
		assertEquals("九号精品酒店(...", text(place, R.id.city));
	}

	@Test
	public void changeDatesThenReserveAfterLogin() throws Exception {
		HotelDetailsActivity a = fromMap("2", "3");
		a.findViewById(R.id.layout_date_pick).performClick();
		Intent pick = next(a, CalendarPickActivity.class);
		Activity calendar = launch(CalendarPickActivity.class, pick);
		// Picking an earlier day after a later one makes it the check-in. The later cell then
		// shows just its day number, and parseInt drops a leading zero, e.g. "07" shows as 7.
		View later = pickDay(calendar, day(3));
		pickDay(calendar, day(2)); // an earlier check-in: the later cell goes back to its own day
		assertEquals("" + Integer.parseInt(day(3).substring(8)), ((TextView) later.findViewById(R.id.tv_calendar_day)).getText().toString());
		pickDay(calendar, day(4));
		assertTrue(calendar.isFinishing());
		// The result code is RESULT_CANCELED, yet the night count becomes 2.
		shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("共2晚", text(a, R.id.tv_day_count));
		// The room price view is waited for again so the test reads the reloaded details.
		loaded(a);
		assertEquals("收藏", text(a, R.id.shoucang));

		a.findViewById(R.id.layout_extra_bar).performClick();
		a.findViewById(R.id.layout_reserve).performClick();
		Intent login = next(a, LoginActivity.class);
		Activity form = launch(LoginActivity.class, login);
		((TextView) form.findViewById(R.id.username)).setText("13800000000");
		((TextView) form.findViewById(R.id.password)).setText("123456");
		form.findViewById(R.id.login).performClick();
		waitFor(() -> form.isFinishing());
		// The form's own result code is passed on to the details screen.
		shadowOf(a).receiveResult(login, shadowOf(form).getResultCode(), null);
		Intent order = next(a, FillInOrderActivity.class);
		waitFor(() -> "已收藏".equals(text(a, R.id.shoucang))); // the user collected hotel 2 before
		assertEquals("3", order.getStringExtra(FillInOrderActivity.INDEX_DEPARTMENT));
		assertEquals("202", order.getStringExtra(FillInOrderActivity.KEY_ROOM_ID));
		// 2021 follows the same pattern: room 202 times ten plus 1 for online payment.
		assertEquals(2021, order.getIntExtra(FillInOrderActivity.KEY_PRICE_ID, 0));
		assertEquals(day(2), order.getStringExtra(FillInOrderActivity.KEY_START_DATE));
		assertEquals(day(4), order.getStringExtra(FillInOrderActivity.KEY_END_DATE));
		assertEquals(2, order.getIntExtra(FillInOrderActivity.KEY_DAY_COUNT, 0));
		// There is one price for each of the two nights.
		assertEquals(2, order.getStringExtra(FillInOrderActivity.KEY_PRICES_OF_EACH_ROOM).split(",").length);
		Activity booking = launch(FillInOrderActivity.class, order);
		waitFor(() -> booking.findViewById(R.id.tv_order_desc) != null);
		assertTrue(text(booking, R.id.tv_order_desc).contains("共2晚"));
	}

	/**
	 * Searches every month's grid for the item equal to the date string and clicks a newly built
	 * cell for it. That cell is returned so its text can be read later. It throws if no month
	 * holds the date.
	 */
	static View pickDay(Activity calendar, String date) {
		LinearLayout months = (LinearLayout) calendar.findViewById(R.id.ll);
		for (int m = 0; m < months.getChildCount(); m++) {
			GridView grid = (GridView) months.getChildAt(m).findViewById(R.id.gv_calendar);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (date.equals(grid.getAdapter().getItem(i))) {
					View cell = grid.getAdapter().getView(i, null, grid);
					grid.performItemClick(cell, i, i);
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + date);
	}

	@Test
	public void collectAndRemoveFavourite() throws Exception {
		HotelDetailsActivity a = fromList("1", "1");
		assertEquals("收藏", text(a, R.id.shoucang));
		a.findViewById(R.id.shoucang).performClick();
		Intent login = next(a, LoginActivity.class);
		login(a, "13800000000", "123456");
		// The login result reaches the screen only after the test logged in, and settling lets it
		// reload before the favourite click.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		settle(500);
		a.findViewById(R.id.shoucang).performClick();
		waitFor(() -> "已收藏".equals(text(a, R.id.shoucang)));
		assertTrue(favourites().contains("\"id\":\"1\""));
		a.findViewById(R.id.shoucang).performClick();
		waitFor(() -> "收藏".equals(text(a, R.id.shoucang)));
		assertFalse(favourites().contains("\"id\":\"1\""));
		// Removing hotel 1 leaves hotel 2, which the user had already collected.
		assertTrue(favourites().contains("\"id\":\"2\""));
	}

	String favourites() throws Exception {
		try (InputStream in = new URL(server.url() + "/oauth/collection.aspx?operate=look&userid=1").openStream()) {
			// The \\A delimiter returns the whole response as one string.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}

/*
 * Tests of HotelListActivity as reached from MainActivity's list button with a placed device
 * location. `open` places the device, launches the map and waits for a city name. It then
 * optionally picks a department, taps the list button and waits via `loaded` until the loading
 * dialog is gone. `column` builds each adapter row to read the text of one view id. `drag` and
 * `slide` synthesize touch gestures. `addHotels` appends hotels to the running test server's store
 * through reflection. LieBiaoActivityTest reuses `column`, `loaded`, `drag`, `slide` and
 * `addHotels`.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.google.gson.Gson;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.application.NineApplication;
import com.ixvoro.nine.server.NineServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hotel list opened from the map's list button (issue 5). */
public class HotelListActivityTest extends AppTestBase {

	/** From the map screen with the device in the city: picks the department and taps the list button. */
	private HotelListActivity open(String city, int department) throws Exception {
		// "郑州" is placed at the base class's LAT/LNG; any other city gets a fixed coordinate with
		// a fixed district and street.
		if ("郑州".equals(city)) {
			placeDevice(LAT, LNG, "郑州市", "二七区", "解放路");
		} else {
			placeDevice(31.2304, 121.4737, city, "黄浦区", "南京东路");
		}
		MainActivity map = launch(MainActivity.class, new Intent());
		TextView shownCity = (TextView) map.findViewById(R.id.city);
		// An empty city label means location has not resolved yet, so buttons are pressed only
		// after it shows text.
		waitFor(() -> shownCity.getText().length() > 0);
		// Only department 1 clicks btn_department_0. Any other value, such as 3 here, keeps the
		// map's starting department.
		if (department == 1) {
			map.findViewById(R.id.btn_department_0).performClick();
		}
		map.findViewById(R.id.liebiao).performClick();
		HotelListActivity a = (HotelListActivity) follow(map);
		loaded();
		return a;
	}

	/** Waits until the loading dialog is gone and the list has been laid out. */
	static void loaded() throws Exception {
		// Reads the latest dialog as the loading one; the 100 ms settle then lets the list lay out
		// its rows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		settle(100);
	}

	/** The texts of one view id in the list's rows, top to bottom. */
	static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds every position with a null convertView, headers and footers included. Rows
			// without the id, such as the tab row, are skipped, so the result holds only hotel
			// rows.
			TextView t = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	private static List<String> names(Activity a) {
		return column(list(a), R.id.name);
	}

	/** A finger drag on the view from y0 to y1, as the pull gestures are made. */
	static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// Touches the horizontal centre so the gesture lands on the list.
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Ten moves, 20 ms apart, each covering a tenth of the distance: from 600 to 100 they
		// reach 550, 500 … 100, and the up event follows at t+220.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/** Adds copies of the first seed hotel (all its rooms, stateid 1) named 分店1.. at growing distance. */
	@SuppressWarnings("unchecked")
	static void addHotels(NineServer server, int count) throws Exception {
		// Reaches the server's private store `st` and its `hotels` list by field name, so renaming
		// either field breaks this helper.
		Field f = NineServer.class.getDeclaredField("st");
		f.setAccessible(true);
		Object st = f.get(server);
		Field hf = st.getClass().getDeclaredField("hotels");
		hf.setAccessible(true);
		// Holds the store's monitor while appending, the same lock that any code synchronized on
		// `st` takes.
		synchronized (st) {
			List<Object> hotels = (List<Object>) hf.get(st);
			Object seed = hotels.get(0);
			for (int i = 1; i <= count; i++) {
				// The Gson round trip builds a separate copy of the seed, so setting the id, name
				// and lat does not touch the seed. Copy i gets id 900+i and lat LAT+0.2+i·0.01;
				// copy 1 is at LAT+0.21 and copy 5 at LAT+0.25, so copies come last in distance
				// order.
				Object h = new Gson().fromJson(new Gson().toJson(seed), seed.getClass());
				set(h, "id", String.valueOf(900 + i));
				set(h, "name", "分店" + i);
				set(h, "lat", LAT + 0.2 + i * 0.01);
				hotels.add(h);
			}
		}
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static View popup() {
		// The popup helpers read the content view of the most recent PopupWindow known to the
		// application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void listLoadsForTheDepartment() throws Exception {
		HotelListActivity a = open("郑州", 1);
		// Department 1 titles the list "钟点房"; the department 3 list below is titled "特价汇" and has
		// 8 hotels.
		assertEquals("钟点房", ((TextView) a.findViewById(R.id.city)).getText().toString());
		// hourly rooms, chain hotels (the start tab outside Shanghai), nearest first
		assertEquals(Arrays.asList("城市快捷酒店(火车站店)", "九号精品酒店(紫荆山店)", "悦来商务酒店(花园路店)"), names(a));
		assertEquals(Arrays.asList("￥48", "￥88", "￥58"), column(list(a), R.id.jiage));
		assertEquals("1.0Km", column(list(a), R.id.juli).get(0));

		HotelListActivity b = open("郑州", 3);
		assertEquals("特价汇", ((TextView) b.findViewById(R.id.city)).getText().toString());
		assertEquals(8, names(b).size());
		assertEquals("九号时尚酒店(二七广场店)", names(b).get(0));
		assertEquals("￥168", column(list(b), R.id.jiage).get(0));
	}

	@Test
	public void sortsByDistanceAndPriceBothWays() throws Exception {
		HotelListActivity a = open("郑州", 3);
		// `digao` and `julidg` are checked ascending, and `gaodi` and `juligd` descending, by the
		// reversal below.
		int[] options = { R.id.digao, R.id.gaodi, R.id.juligd, R.id.julidg };
		for (int option : options) {
			a.findViewById(R.id.btn_seqence).performClick();
			assertFalse(popup().findViewById(R.id.tjpx).isShown()); // wired only in LieBiaoActivity
			popup().findViewById(option).performClick();
			loaded();
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			List<Float> values = new ArrayList<Float>();
			// Price options read jiage and distance options read juli. The currency sign and "Km"
			// are stripped before parsing, so "￥168" gives 168.0 and "1.0Km" gives 1.0.
			for (String s : column(list(a), option == R.id.digao || option == R.id.gaodi ? R.id.jiage : R.id.juli)) {
				values.add(Float.parseFloat(s.replace("￥", "").replace("Km", "")));
			}
			List<Float> sorted = new ArrayList<Float>(values);
			// A null comparator sorts by natural order, giving the ascending expectation.
			sorted.sort(null);
			if (option == R.id.gaodi || option == R.id.juligd) {
				java.util.Collections.reverse(sorted);
			}
			assertEquals(8, values.size());
			assertEquals(sorted, values);
		}
		// the chosen option is ticked
		assertEquals(View.VISIBLE, popup().findViewById(R.id.tu4).getVisibility());
		assertEquals(View.GONE, popup().findViewById(R.id.tu2).getVisibility());
	}

	/** Drags a RangeBar thumb from one tick to another. */
	static void slide(RangeBar bar, int from, int to) {
		// The thumb's half width is the inset at both ends; the rest is split into five steps,
		// giving ticks 0–5. For a 500 px bar with a 40 px thumb: half 20, step 92, tick 2 at
		// x=204.
		float half = BitmapFactory.decodeResource(bar.getResources(), com.edmodo.rangebar.R.drawable.seek_thumb_normal).getWidth() / 2f;
		float step = (bar.getWidth() - 2 * half) / 5;
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, half + from * step, y, 0));
		float x = half + to * step + (to == 0 ? 2 : to == 5 ? -2 : 0); // the ends just inside the bar
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the filter, picks the star label (or none) and the price ticks, and confirms. */
	private static void filter(HotelListActivity a, int star, int low, int high) throws Exception {
		a.findViewById(R.id.btn_filter).performClick();
		settle(100);
		// A star value of 0 leaves the star labels untouched.
		if (star != 0) {
			popup().findViewById(star).performClick();
		}
		RangeBar bar = (RangeBar) popup().findViewById(R.id.rangebar1);
		// The left thumb is moved before the right one, and the asserts confirm both reached the
		// wanted ticks.
		slide(bar, bar.getLeftIndex(), low);
		slide(bar, bar.getRightIndex(), high);
		assertEquals(low, bar.getLeftIndex());
		assertEquals(high, bar.getRightIndex());
		popup().findViewById(R.id.queding).performClick();
		loaded();
	}

	@Test
	public void filtersByStarAndPrice() throws Exception {
		HotelListActivity a = open("郑州", 1);
		// Switches to the theme tab before filtering, so the filters start from its 4 hotels.
		a.findViewById(R.id.tv_tab_activity).performClick();
		loaded();
		assertEquals(4, names(a).size());
		filter(a, 0, 2, 3); // 80–100 yuan
		assertEquals(Arrays.asList("绿城主题酒店"), names(a));
		filter(a, R.id.san, 2, 3); // three stars at that price: none
		assertEquals(0, names(a).size());
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		filter(a, R.id.san, 0, 5); // three stars, 30–500 yuan
		assertEquals(Arrays.asList("九号时尚酒店(二七广场店)", "碧沙岗精品酒店", "高新区商务酒店"), names(a));
	}

	@Test
	public void searchesByNameAndClearsTheKeyword() throws Exception {
		HotelListActivity a = open("郑州", 3);
		a.findViewById(R.id.btn_search).performClick();
		// An empty keyword only shows a toast; no search runs.
		assertEquals("请输入后搜索", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.et_search)).setText("假日");
		a.findViewById(R.id.btn_search).performClick();
		loaded();
		assertEquals(Arrays.asList("金水假日酒店", "郑东新区假日酒店"), names(a));
		assertEquals("搜索“假日”", ((TextView) a.findViewById(R.id.city)).getText().toString());
		TextView keyword = (TextView) a.findViewById(R.id.tv_search_content);
		assertEquals(View.VISIBLE, keyword.getVisibility());

		// Tapping the keyword label clears the search, reloads all 8 hotels and restores the
		// department title.
		keyword.performClick();
		loaded();
		assertEquals(8, names(a).size());
		assertEquals("特价汇", ((TextView) a.findViewById(R.id.city)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_sousuo).getVisibility());
	}

	@Test
	public void searchWithNoMatchEmptiesTheList() throws Exception {
		HotelListActivity a = open("郑州", 3);
		((TextView) a.findViewById(R.id.et_search)).setText("不存在的酒店");
		a.findViewById(R.id.btn_search).performClick();
		loaded();
		assertEquals(0, names(a).size());
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsSwitchBetweenThemeAndChain() throws Exception {
		HotelListActivity a = open("郑州", 1);
		TextView theme = (TextView) a.findViewById(R.id.zhuti), chain = (TextView) a.findViewById(R.id.liansuo);
		// The chain tab starts highlighted, and its own tab button is not clickable while
		// selected.
		assertEquals(Color.rgb(204, 1, 153), chain.getCurrentTextColor());
		assertFalse(a.findViewById(R.id.tv_tab_chat).isClickable());

		a.findViewById(R.id.tv_tab_activity).performClick();
		loaded();
		assertEquals(Arrays.asList("九号时尚酒店(二七广场店)", "碧沙岗精品酒店", "绿城主题酒店", "高新区商务酒店"), names(a));
		assertEquals(Color.rgb(204, 1, 153), theme.getCurrentTextColor());
		assertEquals(Color.rgb(126, 126, 126), chain.getCurrentTextColor());

		a.findViewById(R.id.tv_tab_chat).performClick();
		loaded();
		assertEquals(3, names(a).size());

		// only Shanghai starts on the theme tab; the tabs show for hourly rooms only
		HotelListActivity b = open("上海市", 1);
		assertEquals(Color.rgb(204, 1, 153), ((TextView) b.findViewById(R.id.zhuti)).getCurrentTextColor());
		HotelListActivity c = open("郑州", 3);
		// For department 3 the tab bar is not shown at all.
		assertFalse(c.findViewById(R.id.linearLayout1).isShown());
	}

	@Test
	public void pullUpLoadsTheNextPageAndPullDownReloads() throws Exception {
		// Five copies bring the store to 13 hotels, so the first page holds 10 and the next page
		// 3.
		addHotels(server, 5);
		HotelListActivity a = open("郑州", 3);
		View pull = a.findViewById(R.id.lv_hotel_list);
		assertEquals(10, names(a).size());

		list(a).setSelection(list(a).getCount() - 2); // the last hotel
		settle(100);
		// Dragging from 600 up to 100 at the list's end asks for the next page.
		drag(pull, 600, 100);
		waitFor(() -> names(a).size() == 13);
		assertEquals("分店5", names(a).get(12));

		// the last page is past: nothing more
		list(a).setSelection(list(a).getCount() - 2); // the last hotel
		settle(100);
		drag(pull, 600, 100);
		waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, names(a).size());

		// At the top, a downward drag reloads from the first page, back to 10 hotels.
		list(a).setSelection(0);
		settle(100);
		drag(pull, 100, 600);
		loaded();
		assertEquals(10, names(a).size());
		assertEquals("九号时尚酒店(二七广场店)", names(a).get(0));
	}

	@Test
	public void tappingAHotelOpensItsDetails() throws Exception {
		HotelListActivity a = open("郑州", 3);
		ListView list = list(a);
		// Position 1 is the tab row, so no activity starts. Position 3 is the first hotel, id 5.
		list.performItemClick(null, 1, 1); // the tab row
		assertNull(shadowOf(a).getNextStartedActivity());

		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("hoteid"));
		assertEquals("城市快捷酒店(火车站店)", next.getStringExtra("name"));
		assertEquals("郑州市二七区大同路3号", next.getStringExtra("address"));
		assertEquals("1.0", next.getStringExtra("desc"));
		assertEquals("2", next.getStringExtra("panduan"));
		assertEquals("3", next.getStringExtra("index_department"));
		// A delta of 0 means the device location is passed through unchanged.
		assertEquals(LAT, next.getDoubleExtra("latitude", 0), 0);
		assertEquals(LNG, next.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void mapButtonGoesBack() throws Exception {
		HotelListActivity a = open("郑州", 3);
		a.findViewById(R.id.btn_map).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void serverDownShowsANetworkError() throws Exception {
		// With the server stopped before the list opens, the request fails: a network-error toast
		// shows and the list is empty.
		server.stop();
		HotelListActivity a = open("郑州", 3);
		assertEquals("访问失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(0, names(a).size());
	}

	/** An image that failed while the server was down is fetched once it is back. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageFailedWhileTheServerWasDownLoadsLater() throws Exception {
		HotelListActivity a = open("郑州", 3);
		// Keeps the port so the restarted server answers the same image URLs.
		int port = new URL(server.url()).getPort();
		server.stop();
		// Scrolling to the last hotel while the server is down makes its image request fail.
		list(a).setSelection(list(a).getCount() - 2); // the last hotel
		settle(500);
		server = NineServer.start(port);
		// Scrolling away and back rebinds the row, so its image is requested again. The wait ends
		// once the bitmap is no longer the default hotel image.
		list(a).setSelection(0);
		settle(100);
		list(a).setSelection(list(a).getCount() - 2);
		waitFor(() -> ((BitmapDrawable) ((ImageView) list(a).findViewWithTag(7)).getDrawable()).getBitmap() != NineApplication.DEF_HOTEL_IMAGE);
	}
}

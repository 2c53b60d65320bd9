/*
 * Robolectric tests of the map home screen. Most tests place the device through AppTestBase's
 * placeDevice, launch MainActivity and read its state from the views: the city label, the hotel
 * pager and the map's marker children. card finds the pager page whose tag equals the current
 * item, and marker finds a map child by its Marker's exact coordinates. dragTo turns a wanted map
 * centre into a finger drag in screen pixels. Static fields of MainActivity (location_address,
 * hotleid, latLng_loaction) are read or set directly, so the tests depend on that shared state.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.model.HotelPager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode gives the marker bitmaps real pixels, which highlighted reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTestBase {

	/** Opens the map screen with the device in the seed city and waits for the hotels. */
	static MainActivity openMap() throws Exception {
		// LAT and LNG are inherited from AppTestBase; the city, district and street become the
		// located address the first test asserts.
		placeDevice(LAT, LNG, "郑州市", "二七区", "解放路");
		MainActivity main = launch(MainActivity.class, null);
		// card returns null until the pager has a page for its current item, so this waits for the
		// first hotel list to load.
		waitFor(() -> card(main, R.id.hotelname) != null);
		settle(200);
		return main;
	}

	/** A text of the card the pager shows. */
	static String card(MainActivity main, int id) {
		// Each page carries its position as its tag; the other children of the pager hold other
		// positions.
		HotelPager pager = (HotelPager) main.findViewById(R.id.viewpage);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) {
				return ((TextView) page.findViewById(id)).getText().toString();
			}
		}
		// Null when no child has the current position yet, e.g. before any hotel has loaded.
		return null;
	}

	/**
	 * Every MapView child is taken to be a marker view tagged with its Marker. The match uses
	 * exact double equality, so callers pass the same literals the hotels were placed at; the
	 * result is null when none matches.
	 */
	static View marker(MainActivity main, double lat, double lng) {
		MapView map = (MapView) main.findViewById(R.id.mapview_main);
		for (int i = 0; i < map.getChildCount(); i++) {
			Marker m = (Marker) map.getChildAt(i).getTag();
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
				return map.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Counts every child of the map, which are all taken to be markers.
	 */
	static int markerCount(MainActivity main) {
		return ((MapView) main.findViewById(R.id.mapview_main)).getChildCount();
	}

	/** popup_click (the highlighted marker) is pink, popup white. */
	private static boolean highlighted(View marker) {
		// Samples pixel (1, 1) of the marker bitmap and compares the full ARGB value, alpha
		// included.
		return ((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap().getPixel(1, 1) == 0xFFCC0199;
	}

	/** Drags the map with a finger so that its centre moves to (lat, lng). */
	static void dragTo(MainActivity main, double lat, double lng) {
		MapView map = (MapView) main.findViewById(R.id.mapview_main);
		MapStatus status = map.getMap().getMapStatus();
		// World width in pixels at this zoom, 256 × 2^zoom; at zoom 15 that is 8388608.
		double world = 256 * Math.pow(2, status.zoom);
		// The finger moves opposite to the centre shift: to move the centre 0.01° east at zoom 15,
		// dx = -0.01 / 360 × 8388608 ≈ -233 px, a drag to the left.
		float dx = (float) ((status.target.longitude - lng) / 360 * world);
		// Same for latitude on the Mercator scale, where y grows southward: a target further north
		// gives a positive dy, a downward drag.
		float dy = (float) ((mercatorY(status.target.latitude) - mercatorY(lat)) * world);
		long t = SystemClock.uptimeMillis();
		// All four events share one timestamp and start at (1, 1); the finger passes the halfway
		// point before the full offset, and the release lands there too.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1 + dx / 2, 1 + dy / 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1 + dx, 1 + dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1 + dx, 1 + dy, 0));
	}

	private static double mercatorY(double lat) {
		// Normalised Web Mercator y, 0 at the top of the world and 1 at the bottom; at the equator
		// s = 0 and log(1) = 0, so y = 0.5.
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	@Test
	public void locatesAndShowsNearbyHotelsNearestFirst() throws Exception {
		MainActivity main = openMap();
		assertEquals("郑州市", ((TextView) main.findViewById(R.id.city)).getText().toString());
		assertEquals("郑州市二七区解放路", MainActivity.location_address);
		// Seven hotels near the seed location each get one marker.
		assertEquals(7, markerCount(main));
		openMap(); // a second map screen, as a logout opens over the first, keeps its own cards
		HotelPager pager = (HotelPager) main.findViewById(R.id.viewpage);
		List<String> names = new ArrayList<String>();
		// Reading the shown card at each position gives the list order, which is expected nearest
		// first.
		for (int i = 0; i < 7; i++) {
			pager.setCurrentItem(i);
			names.add(card(main, R.id.hotelname));
		}
		assertEquals(Arrays.asList("九号时尚酒店(二七广场店)", "城市快捷酒店(火车站店)", "九号精品酒店(紫荆山店)",
				"碧沙岗精品酒店", "金水假日酒店", "中原国际大酒店", "郑东新区假日酒店"), names);
		pager.setCurrentItem(1);
		// The card at position 1 is the second nearest hotel, with its distance, address and
		// price.
		assertEquals("1.04km", card(main, R.id.distance));
		assertEquals("郑州市二七区大同路3号", card(main, R.id.dizhi));
		assertEquals("￥128", card(main, R.id.hotelprice));
	}

	@Test
	public void markerTapMovesThePagerAndTheCardHighlightsItsMarker() throws Exception {
		MainActivity main = openMap();
		// On load the first card is current, so the marker at the device coordinates, the nearest
		// hotel, is highlighted.
		assertTrue(highlighted(marker(main, LAT, LNG)));
		// Tapping a marker moves the pager to that hotel's card and moves the highlight with it.
		marker(main, 34.77, 113.7).performClick();
		assertEquals("金水假日酒店", card(main, R.id.hotelname));
		assertTrue(highlighted(marker(main, 34.77, 113.7)));
		assertFalse(highlighted(marker(main, LAT, LNG)));
		((HotelPager) main.findViewById(R.id.viewpage)).setCurrentItem(1);
		// The link also runs the other way: paging to position 1 highlights the second hotel's
		// marker.
		assertTrue(highlighted(marker(main, 34.746, 113.659)));
		assertFalse(highlighted(marker(main, 34.77, 113.7)));
		// Highlighting swaps the icon of an existing marker, so the count stays at seven.
		assertEquals(7, markerCount(main));
	}

	@Test
	public void cardTapOpensTheHotelDetails() throws Exception {
		MainActivity main = openMap();
		HotelPager pager = (HotelPager) main.findViewById(R.id.viewpage);
		pager.setCurrentItem(2);
		// Only the visible card is clicked, found by the same tag match as card.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(pager.getCurrentItem()).equals(pager.getChildAt(i).getTag())) {
				pager.getChildAt(i).performClick();
			}
		}
		// The click starts HotelDetailsActivity with the hotel's fields as extras and also stores
		// its id in MainActivity.hotleid.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("hoteid"));
		assertEquals("九号精品酒店(紫荆山店)", intent.getStringExtra("name"));
		assertEquals("郑州市金水区紫荆山路66号", intent.getStringExtra("address"));
		assertEquals(34.757, intent.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(113.683, intent.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("2", intent.getStringExtra("panduan"));
		assertEquals("3", intent.getStringExtra("index_department"));
		assertEquals("2", MainActivity.hotleid);
	}

	@Test
	public void departmentsSwitchAndReload() throws Exception {
		MainActivity main = openMap();
		// Department 0 reloads the markers: six hotels, one of them only in this list and one of
		// the seven left out.
		main.findViewById(R.id.btn_department_0).performClick();
		waitFor(() -> markerCount(main) == 6);
		assertTrue(marker(main, 34.78, 113.676) != null); // 悦来商务酒店: hourly rooms only
		assertNull(marker(main, 34.77, 113.7));
		// Department 1 restores the original seven.
		main.findViewById(R.id.btn_department_1).performClick();
		waitFor(() -> markerCount(main) == 7);
		assertNull(marker(main, 34.78, 113.676));
	}

	@Test
	public void movingTheMapFarReloadsAndBackReturnsToTheDevice() throws Exception {
		MainActivity main = openMap();
		// The view object is kept so a later identity check can tell whether the markers were
		// rebuilt.
		View first = marker(main, LAT, LNG);
		MapStatus status = ((MapView) main.findViewById(R.id.mapview_main)).getMap().getMapStatus();
		// 0.015° of longitude at about 34.75° N is 0.015 × 111.3 km × cos 34.75° ≈ 1.37 km.
		dragTo(main, status.target.latitude, status.target.longitude + 0.015); // about 1400 m: no reload
		settle(300);
		// Same object, not only the same place: the short move kept the existing markers.
		assertTrue(first == marker(main, LAT, LNG));
		dragTo(main, 34.81, 113.54); // the high-tech zone, about 13 km away
		waitFor(() -> marker(main, 34.81, 113.54) != null);
		// After the far move the original hotels' markers are gone and that area's hotels are
		// shown.
		assertNull(marker(main, 34.77, 113.77));
		assertEquals("高新区商务酒店", card(main, R.id.hotelname));
		View back = main.findViewById(R.id.backwz);
		// The back-to-location button reloads around the device and is still visible afterwards.
		back.performClick();
		waitFor(() -> marker(main, 34.77, 113.77) != null);
		assertNull(marker(main, 34.81, 113.54));
		assertEquals("九号时尚酒店(二七广场店)", card(main, R.id.hotelname));
		assertEquals(View.VISIBLE, back.getVisibility());
	}

	@Test
	public void noHotelsNearTheDevice() throws Exception {
		placeDevice(39.915, 116.404, "北京市", "东城区", "长安街");
		MainActivity main = launch(MainActivity.class, null);
		waitFor(() -> "没有找到目标酒店".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("北京市", ((TextView) main.findViewById(R.id.city)).getText().toString());
		MapStatus status = ((MapView) main.findViewById(R.id.mapview_main)).getMap().getMapStatus();
		// Even with no hotels found, the map centres on the device's fix.
		assertEquals(39.915, status.target.latitude, 1e-9);
		assertEquals(116.404, status.target.longitude, 1e-9);
		assertEquals(0, markerCount(main));
		// With no cards the pager is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.viewpage).getVisibility());
		View back = main.findViewById(R.id.backwz), map = main.findViewById(R.id.mapview_main);
		assertEquals(map.getBottom(), back.getBottom()); // at the bottom of the map, off the search bar
	}

	@Test
	public void buttonsBeforeAnyFix() throws Exception {
		MainActivity.latLng_loaction = null; // as on a fresh start
		MainActivity main = launch(MainActivity.class, null);
		waitFor(() -> "定位失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// No button starts a screen without a fix; the latest toast comes from the list button.
		main.findViewById(R.id.btn_department_0).performClick();
		main.findViewById(R.id.btn_department_1).performClick();
		main.findViewById(R.id.liebiao).performClick();
		assertEquals("暂时无地理位置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sideMenuEntries() throws Exception {
		MainActivity main = openMap();
		main.findViewById(R.id.cebianlan).performClick();
		assertTrue(main.findViewById(R.id.dingdan).isShown());
		// Each menu entry maps to the LoginActivity.MENU value at the same index.
		int[] ids = { R.id.dingdan, R.id.jifen, R.id.shoucang, R.id.geren };
		LoginActivity.MENU[] menus = { LoginActivity.MENU.OrderList, LoginActivity.MENU.CouponList,
				LoginActivity.MENU.CollectionList, LoginActivity.MENU.UserInfo };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the start from
			// its own click.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(menus[i], intent.getSerializableExtra(LoginActivity.MENU_KEY));
		}
		main.findViewById(R.id.women).performClick();
		assertEquals(GuanYuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listButtonOpensTheHotelList() throws Exception {
		MainActivity main = openMap();
		main.findViewById(R.id.btn_department_0).performClick();
		waitFor(() -> markerCount(main) == 6);
		main.findViewById(R.id.liebiao).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HotelListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("郑州市", intent.getStringExtra("city"));
		assertEquals(LAT, intent.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(LNG, intent.getDoubleExtra("longitude", 0), 1e-9);
		// After department 0 was chosen, the list screen receives department 1.
		assertEquals(1, intent.getIntExtra("department", 0));
	}
}

/*
 * Tests the city picker that the map's city button opens. Picking a city returns result code 2
 * with the name in "city", and the current-location row returns 3. Those results are fed back to
 * MainActivity through receiveResult, with the shadow geocoder set to return no place or one
 * address. Markers and hotel cards are checked with MainActivityTest's helpers.
 */
package com.ixvoro.nine.ui;

import static com.ixvoro.nine.ui.MainActivityTest.card;
import static com.ixvoro.nine.ui.MainActivityTest.dragTo;
import static com.ixvoro.nine.ui.MainActivityTest.marker;
import static com.ixvoro.nine.ui.MainActivityTest.markerCount;
import static com.ixvoro.nine.ui.MainActivityTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityListTest extends AppTestBase {

	private static CityList openCities(MainActivity main) {
		main.findViewById(R.id.city).performClick();
		return launch(CityList.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pickingACityLoadsItsHotels() throws Exception {
		placeDevice(39.915, 116.404, "北京市", "东城区", "长安街");
		MainActivity main = launch(MainActivity.class, null);
		// The first search around the placed device finds no hotel. Waiting for that toast lets
		// the start-up search end before the picker opens.
		waitFor(() -> "没有找到目标酒店".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		CityList cities = openCities(main);
		assertEquals("当前位置：北京市东城区长安街", ((TextView) cities.findViewById(R.id.cyte)).getText().toString());

		// the letter bar's last letter (Z) brings the Z cities into view
		View letters = cities.findViewById(R.id.cityLetterListView);
		long t = SystemClock.uptimeMillis();
		// A touch 2 px above the bottom edge of the letter bar lands on its last letter, Z.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() - 2, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, letters.getHeight() - 2, 0));
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		settle(100);
		// Only rows on screen are scanned, so 郑州 must be visible after the jump. The child index
		// plus getFirstVisiblePosition gives the adapter position for the click.
		int i = 0;
		while (!"郑州".equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
			i++;
		}
		TextView alpha = (TextView) list.getChildAt(i).findViewById(R.id.alpha);
		assertEquals("Z", alpha.getText().toString());
		assertEquals(View.VISIBLE, alpha.getVisibility());
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		assertEquals(2, shadowOf(cities).getResultCode());
		assertEquals("郑州", shadowOf(cities).getResultIntent().getStringExtra("city"));

		// no place found: the map stays
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.<Address>emptyList());
		// The same city result is delivered with an empty geocoder answer, and the label keeps
		// 北京市.
		shadowOf(main).receiveResult(cities.getIntent(), 2, shadowOf(cities).getResultIntent());
		settle(300);
		assertEquals("北京市", ((TextView) main.findViewById(R.id.city)).getText().toString());

		// the geocoder's answer for "郑州 郑州政府"
		Address address = new Address(Locale.CHINA);
		address.setLatitude(34.7466);
		address.setLongitude(113.6253);
		address.setLocality("郑州市");
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));
		shadowOf(main).receiveResult(cities.getIntent(), 2, shadowOf(cities).getResultIntent());
		// Both conditions are waited for because markers and the city label update separately.
		waitFor(() -> markerCount(main) > 0 && "郑州市".equals(((TextView) main.findViewById(R.id.city)).getText().toString()));
		assertEquals("碧沙岗精品酒店", card(main, R.id.hotelname));
	}

	@Test
	public void backToMyLocation() throws Exception {
		MainActivity main = openMap();
		dragTo(main, 34.81, 113.54);
		waitFor(() -> marker(main, 34.81, 113.54) != null);
		CityList cities = openCities(main);
		cities.findViewById(R.id.city_layout).performClick();
		// The location row answers with code 3 and no data. The marker at 34.77,113.77 then
		// replaces the one at the dragged point.
		assertEquals(3, shadowOf(cities).getResultCode());
		shadowOf(main).receiveResult(cities.getIntent(), 3, null);
		waitFor(() -> marker(main, 34.77, 113.77) != null);
		assertNull(marker(main, 34.81, 113.54));
		assertEquals("九号时尚酒店(二七广场店)", card(main, R.id.hotelname));
	}
}

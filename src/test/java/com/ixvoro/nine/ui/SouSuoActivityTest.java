/*
 * Robolectric tests of the hotel search screen reached from the map screen. openSearch taps the
 * map's search box and launches the intent that tap started. search fills the box and taps search.
 * back checks that the screen closed with result code 7 and hands that result to the map screen,
 * which then reloads its markers. Each test judges the outcome by the map's markers, the latest
 * toast and the search screen's history tabs.
 */
package com.ixvoro.nine.ui;

import static com.ixvoro.nine.ui.MainActivityTest.card;
import static com.ixvoro.nine.ui.MainActivityTest.marker;
import static com.ixvoro.nine.ui.MainActivityTest.markerCount;
import static com.ixvoro.nine.ui.MainActivityTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SouSuoActivityTest extends AppTestBase {

	/** Taps the map screen's search box and returns the search screen it opens. */
	private static SouSuoActivity openSearch(MainActivity main) {
		main.findViewById(R.id.layout_search).performClick();
		// getNextStartedActivity takes the started intent off the map screen's list, so every
		// openSearch needs its own tap.
		return launch(SouSuoActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Types the name, taps search and hands the result back to the map screen. */
	private static void search(MainActivity main, SouSuoActivity search, String name) {
		((EditText) search.findViewById(R.id.et_search)).setText(name);
		search.findViewById(R.id.btn_search).performClick();
		back(main, search);
	}

	private static void back(MainActivity main, SouSuoActivity search) {
		assertTrue(search.isFinishing());
		assertEquals(7, shadowOf(search).getResultCode());
		// The search screen's starting intent stands as the request, with the same result code and
		// result intent, so the map screen's result handling runs as it would after a real return.
		shadowOf(main).receiveResult(search.getIntent(), 7, shadowOf(search).getResultIntent());
	}

	@Test
	public void searchesByNameFromTheMap() throws Exception {
		MainActivity main = openMap();
		SouSuoActivity search = openSearch(main);
		assertEquals("郑州", search.getIntent().getStringExtra("city"));
		// With the box still empty, search only shows a toast and keeps the screen open.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入后搜索", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		search(main, search, "假日");
		waitFor(() -> markerCount(main) == 2);
		// Counting again after settle means a marker that arrives after the first two would fail
		// the check.
		settle(500);
		assertEquals(2, markerCount(main));
		assertEquals("金水假日酒店", card(main, R.id.hotelname));
		assertTrue(marker(main, 34.77, 113.77) != null);

		search(main, openSearch(main), "九号");
		// The second search replaces the first one's markers: the count stays two, and one of them
		// now sits at AppTestBase's coordinates.
		waitFor(() -> marker(main, AppTestBase.LAT, AppTestBase.LNG) != null);
		settle(500);
		assertEquals(2, markerCount(main));
		assertTrue(marker(main, 34.757, 113.683) != null);
	}

	@Test
	public void historyTabsAndNamesNotFound() throws Exception {
		MainActivity main = openMap();
		search(main, openSearch(main), "假日");
		waitFor(() -> markerCount(main) == 2);
		search(main, openSearch(main), "九号");
		waitFor(() -> marker(main, AppTestBase.LAT, AppTestBase.LNG) != null);
		search(main, openSearch(main), "假日");
		// Searching 假日 again takes away the marker at the base coordinates, so waiting for it to
		// vanish shows the third search has landed.
		waitFor(() -> marker(main, AppTestBase.LAT, AppTestBase.LNG) == null);

		SouSuoActivity search = openSearch(main);
		ViewGroup tabs = (ViewGroup) search.findViewById(R.id.layout_search_history);
		// Three searches leave two tabs. The repeated name is kept once and, as the latest, comes
		// first.
		assertEquals(2, tabs.getChildCount());
		TextView first = (TextView) tabs.getChildAt(0).findViewById(R.id.tv_history_tab);
		assertEquals("假日", first.getText().toString());
		assertEquals("九号", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_history_tab)).getText().toString());
		first.performClick();
		// Tapping a history tab returns its text as the search result under the extra "holedname".
		assertEquals("假日", shadowOf(search).getResultIntent().getStringExtra("holedname"));

		// 悦来 has hourly rooms only: nothing in this department, the markers stay
		search(main, openSearch(main), "悦来");
		// The not-found toast shows that the search finished. The map keeps its two earlier
		// markers and shows none at 34.78, 113.676.
		waitFor(() -> "没有找到目标酒店".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, markerCount(main));
		assertNull(marker(main, 34.78, 113.676));
	}
}

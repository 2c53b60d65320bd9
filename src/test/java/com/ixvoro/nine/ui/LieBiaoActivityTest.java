/*
 * Tests of LieBiaoActivity launched directly with latitude, longitude and "fenlei" extras, and of
 * the fallback screens NoActivity and NoXiangQing. The list helpers reuse HotelListActivityTest's
 * `column`, `loaded`, `drag`, `slide` and `addHotels`, here against an AutoListView. The tests
 * cover the theme list, tabs, search, the sort and filter popups, paging and refresh, opening
 * details online and offline, and recovery after the server was down.
 */
package com.ixvoro.nine.ui;

import static com.ixvoro.nine.ui.HotelListActivityTest.column;
import static com.ixvoro.nine.ui.HotelListActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.util.AutoListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The older hotel list and its fallback screens, started with the extras they read (issue 14). */
public class LieBiaoActivityTest extends AppTestBase {

	/**
	 * The theme tab's five hotels in distance order; the sort tests compare against this list and
	 * its reverse.
	 */
	private static final List<String> THEME = Arrays.asList("九号时尚酒店(二七广场店)", "碧沙岗精品酒店", "金水假日酒店", "绿城主题酒店", "高新区商务酒店");

	private LieBiaoActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LieBiaoActivity.class);
		// Every test opening through here starts on the "主题酒店" category at the base class's
		// location.
		intent.putExtra("latitude", LAT).putExtra("longitude", LNG).putExtra("fenlei", "主题酒店");
		LieBiaoActivity a = launch(LieBiaoActivity.class, intent);
		loaded();
		return a;
	}

	private static AutoListView list(Activity a) {
		return (AutoListView) a.findViewById(R.id.listView3);
	}

	private static List<String> names(Activity a) {
		return column(list(a), R.id.name);
	}

	private static List<Integer> prices(Activity a) {
		List<Integer> l = new ArrayList<Integer>();
		for (String s : column(list(a), R.id.jiage)) {
			// Drops the leading currency sign, so "￥58" becomes 58.
			l.add(Integer.parseInt(s.substring(1)));
		}
		return l;
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void offline() {
		// Clearing both wifi and mobile network info makes connectivity checks find no network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	@Test
	public void listsTheThemeHotelsNearestFirst() throws Exception {
		LieBiaoActivity a = open();
		assertEquals("主题酒店", ((TextView) a.findViewById(R.id.city)).getText().toString());
		assertEquals(THEME, names(a)); // every hotel of the page, the last one too
		assertEquals("0.0Km", column(list(a), R.id.juli).get(0));
		// With all five hotels on the first page, the footer shows its loadFull view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.loadFull).getVisibility());
	}

	@Test
	public void tabsSwitchBetweenThemeAndChain() throws Exception {
		LieBiaoActivity a = open();
		a.findViewById(R.id.tv_tab_chat).performClick();
		loaded();
		assertEquals(Arrays.asList("城市快捷酒店(火车站店)", "九号精品酒店(紫荆山店)", "悦来商务酒店(花园路店)", "中原国际大酒店", "郑东新区假日酒店"), names(a));
		// The selected tab's text is white and the other tab's text is lightwhite.
		int white = a.getResources().getColor(R.color.white), light = a.getResources().getColor(R.color.lightwhite);
		assertEquals(white, ((TextView) a.findViewById(R.id.liansuo)).getCurrentTextColor());
		assertEquals(light, ((TextView) a.findViewById(R.id.zhuti)).getCurrentTextColor());

		a.findViewById(R.id.tv_tab_activity).performClick();
		loaded();
		assertEquals(THEME, names(a));
		assertEquals(white, ((TextView) a.findViewById(R.id.zhuti)).getCurrentTextColor());
	}

	@Test
	public void searchesByName() throws Exception {
		LieBiaoActivity a = open();
		a.findViewById(R.id.sousuo).performClick();
		// An empty name only shows a toast; no search runs.
		assertEquals("请输入酒店名称", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.chazhao)).setText("假日");
		a.findViewById(R.id.sousuo).performClick();
		loaded();
		// Search results come back in their own order, not THEME's: 郑东新区假日酒店 comes first here.
		assertEquals(Arrays.asList("郑东新区假日酒店", "金水假日酒店"), names(a));

		((TextView) a.findViewById(R.id.chazhao)).setText("不存在的酒店");
		a.findViewById(R.id.sousuo).performClick();
		loaded();
		// A search with no match shows "暂无数据" and leaves the list empty.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, names(a).size());

		// the recommended order brings the tab back, and a pull keeps it
		a.findViewById(R.id.zonghepaixu).performClick();
		popup().findViewById(R.id.tjpx).performClick();
		loaded();
		HotelListActivityTest.drag(list(a), 100, 600);
		// lastUpdate becoming visible marks the pull refresh as done.
		waitFor(() -> a.findViewById(R.id.lastUpdate).getVisibility() == View.VISIBLE);
		assertEquals(5, names(a).size());
	}

	@Test
	public void sortPopupOrdersByPriceAndDistance() throws Exception {
		LieBiaoActivity a = open();
		a.findViewById(R.id.zonghepaixu).performClick();
		// Before any choice, the recommended option's tick, tu4, shows.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.tu4).getVisibility());

		// Price and distance sorts are checked at once, with no `loaded()`; only the recommended
		// choice below waits for a reload.
		popup().findViewById(R.id.digao).performClick();
		assertEquals(Arrays.asList(58, 68, 78, 98, 458), prices(a));
		a.findViewById(R.id.zonghepaixu).performClick();
		// After choosing `digao`, the popup ticks tu2 instead of tu4.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.tu2).getVisibility());
		popup().findViewById(R.id.gaodi).performClick();
		assertEquals(Arrays.asList(458, 98, 78, 68, 58), prices(a));
		a.findViewById(R.id.zonghepaixu).performClick();
		popup().findViewById(R.id.juligd).performClick();
		List<String> far = new ArrayList<String>(THEME);
		Collections.reverse(far);
		assertEquals(far, names(a));

		// recommended: the server's order again
		a.findViewById(R.id.zonghepaixu).performClick();
		popup().findViewById(R.id.tjpx).performClick();
		loaded();
		// The server's order differs from distance order: 绿城主题酒店 comes before 金水假日酒店.
		assertEquals(Arrays.asList("九号时尚酒店(二七广场店)", "碧沙岗精品酒店", "绿城主题酒店", "金水假日酒店", "高新区商务酒店"), names(a));
	}

	@Test
	public void filtersByStarAndPrice() throws Exception {
		LieBiaoActivity a = open();
		a.findViewById(R.id.xingji).performClick();
		settle(100);
		TextView four = (TextView) popup().findViewById(R.id.si);
		four.performClick();
		// A picked star label turns to the colour 0xFF9900CC.
		assertEquals(0xFF9900CC, four.getCurrentTextColor());
		RangeBar bar = (RangeBar) popup().findViewById(R.id.rangebar1);
		// Moves the left thumb from tick 0 to 1 and the right one from 5 to 3. The labels inside
		// the range, textview1 and textview3, turn fuchsia, while textview4, outside it, does not.
		HotelListActivityTest.slide(bar, 0, 1);
		HotelListActivityTest.slide(bar, 5, 3);
		int fuchsia = a.getResources().getColor(R.color.fuchsia);
		assertEquals(fuchsia, ((TextView) popup().findViewById(R.id.textview1)).getCurrentTextColor());
		assertEquals(fuchsia, ((TextView) popup().findViewById(R.id.textview3)).getCurrentTextColor());
		assertFalse(fuchsia == ((TextView) popup().findViewById(R.id.textview4)).getCurrentTextColor());
		popup().findViewById(R.id.queding).performClick();
		loaded();
		// four stars, 50–100 yuan: not 郑东新区假日酒店 (328), nor the three-star hotels
		assertEquals(Arrays.asList("九号精品酒店(紫荆山店)", "绿城主题酒店"), names(a));

		// a pull keeps the filter
		HotelListActivityTest.drag(list(a), 100, 600);
		waitFor(() -> a.findViewById(R.id.lastUpdate).getVisibility() == View.VISIBLE);
		assertEquals(2, names(a).size());
	}

	@Test
	public void loadsMoreAndRefreshes() throws Exception {
		// Eight copies give 13 hotels: the first page holds 10, and the rest come with the next
		// load.
		HotelListActivityTest.addHotels(server, 8);
		LieBiaoActivity a = open();
		AutoListView list = list(a);
		assertEquals(10, names(a).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.more).getVisibility());

		list.setSelection(list.getCount() - 2);
		settle(100);
		// Calls the scroll listener directly with an idle state while the list is near its end;
		// that call is what triggers loading more here.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(a).size() == 13);
		assertTrue(names(a).containsAll(THEME));
		assertEquals("分店8", names(a).get(12)); // the copies are the farthest
		assertEquals(View.VISIBLE, a.findViewById(R.id.loadFull).getVisibility());

		list.setSelection(0);
		settle(100);
		HotelListActivityTest.drag(list, 100, 600);
		// Pulling down at the top reloads the first page of 10.
		waitFor(() -> names(a).size() == 10);
		assertEquals("九号时尚酒店(二七广场店)", names(a).get(0));
	}

	@Test
	public void tappingAHotelOpensItsDetails() throws Exception {
		LieBiaoActivity a = open();
		AutoListView list = list(a);
		// The last position is the footer, so no activity starts.
		list.performItemClick(null, list.getCount() - 1, 0); // the footer
		assertNull(shadowOf(a).getNextStartedActivity());

		// Position 3 maps to hotel 8, whose distance extra is "2.3".
		list.performItemClick(null, 3, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8", next.getStringExtra("hoteid"));
		assertEquals("碧沙岗精品酒店", next.getStringExtra("name"));
		assertEquals("2.3", next.getStringExtra("desc"));
		assertEquals(LAT, next.getDoubleExtra("latitude", 0), 0.01);
		assertEquals(LNG, next.getDoubleExtra("longitude", 0), 0.01);
		// Launching the details screen with these extras checks that its rooms load.
		HotelDetailsActivityTest.loaded(launch(HotelDetailsActivity.class, next)); // its rooms show

		// Without a network, tapping a hotel opens NoXiangQing with the hotel id instead of the
		// details screen.
		offline();
		list.performItemClick(null, 2, 0);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(NoXiangQing.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("hoteid"));
	}

	@Test
	public void serverDownShowsTimeoutAndDropsTheDialog() throws Exception {
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LieBiaoActivity.class);
		// This launch omits the "fenlei" extra.
		LieBiaoActivity a = launch(LieBiaoActivity.class, intent.putExtra("latitude", LAT).putExtra("longitude", LNG));
		// A failed request shows a timeout toast and still dismisses the loading dialog.
		waitFor(() -> "网络请求超时".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// with the server back, a pull, a search and a filter show their hotels
		startServer();
		// After the restart, a pull reloads the same five hotels as a normal start.
		HotelListActivityTest.drag(list(a), 100, 600);
		waitFor(() -> a.findViewById(R.id.lastUpdate).getVisibility() == View.VISIBLE);
		assertEquals(5, names(a).size());
		((TextView) a.findViewById(R.id.chazhao)).setText("假日");
		a.findViewById(R.id.sousuo).performClick();
		loaded();
		assertEquals(Arrays.asList("郑东新区假日酒店", "金水假日酒店"), names(a));
		a.findViewById(R.id.xingji).performClick();
		settle(100);
		popup().findViewById(R.id.si).performClick();
		popup().findViewById(R.id.queding).performClick();
		loaded();
		assertEquals(3, names(a).size()); // the four-star hotels
	}

	@Test
	public void noDataScreenRetriesTheList() throws Exception {
		// NoActivity shows the "fenlei" extra as its title. Its refresh button starts
		// LieBiaoActivity and finishes itself.
		Activity a = launch(NoActivity.class, new Intent().putExtra("fenlei", "主题酒店"));
		assertEquals("主题酒店", ((TextView) a.findViewById(R.id.city)).getText().toString());
		a.findViewById(R.id.shuaxin).performClick();
		assertEquals(LieBiaoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		Activity b = launch(NoActivity.class, new Intent());
		// Offline, the refresh button only toasts and starts nothing.
		offline();
		b.findViewById(R.id.shuaxin).performClick();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void noDetailsScreenRetriesTheDetails() throws Exception {
		// NoXiangQing passes its hotel id on to the details screen it starts and finishes itself.
		Activity a = launch(NoXiangQing.class, new Intent().putExtra("hoteid", "8"));
		a.findViewById(R.id.shuaxin).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8", next.getStringExtra("hoteid"));
		assertTrue(a.isFinishing());
	}
}

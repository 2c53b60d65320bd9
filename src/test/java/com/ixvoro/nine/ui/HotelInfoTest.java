/*
 * Tests that open the hotel's info, photo and review screens from a details screen built by the
 * details test's helpers `fromMap` and `fromList`, then check what those screens show. Each test
 * taps one view on the details screen and takes the activity it starts through `open`. It reads
 * labels with the shared `text` helper. The review tests poll with `waitFor`, because counts and
 * rows only appear after the server's reply. The last test writes a review through the test
 * server's add URL and then refreshes the list with a synthetic pull-down gesture.
 */
package com.ixvoro.nine.ui;

import static com.ixvoro.nine.ui.HotelDetailsActivityTest.fromList;
import static com.ixvoro.nine.ui.HotelDetailsActivityTest.fromMap;
import static com.ixvoro.nine.ui.HotelDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.net.URLEncoder;

/** Issue 7: the hotel's info, photos and reviews, opened from its details. */
public class HotelInfoTest extends AppTestBase {

	/**
	 * Clicks the view with the given id on the details screen and returns the activity that the
	 * click started, as `follow` finds it.
	 */
	static Activity open(HotelDetailsActivity details, int id) throws Exception {
		details.findViewById(id).performClick();
		return follow(details);
	}

	@Test
	public void infoWithPhoneAndCollapsibleFacilities() throws Exception {
		Activity info = open(fromMap("2", "3"), R.id.xinxi);
		assertEquals("酒店电话：0371-66001002", text(info, R.id.phone));
		assertEquals("紫荆山公园旁，交通便利。", text(info, R.id.tv_hotel_introduction));
		ViewGroup groups = (ViewGroup) info.findViewById(R.id.layout_facilities);
		// Five facility groups show, and the first one lists three facilities before any tap.
		assertEquals(5, groups.getChildCount());
		assertEquals(3, ((ViewGroup) groups.getChildAt(0).findViewById(R.id.layout_facility_list)).getChildCount());
		// Tapping a group collapses only that group: its list drops to zero children while the
		// second group keeps its three.
		groups.getChildAt(0).performClick();
		assertEquals(0, ((ViewGroup) groups.getChildAt(0).findViewById(R.id.layout_facility_list)).getChildCount());
		assertEquals(3, ((ViewGroup) groups.getChildAt(1).findViewById(R.id.layout_facility_list)).getChildCount());

		// The phone label does not dial directly; the number is repeated in a confirm dialog
		// first.
		info.findViewById(R.id.phone).performClick();
		assertEquals("是否拨打酒店电话 0371-66001002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void hourlyHotelInfoHasNoFacilities() throws Exception {
		// A details screen built by `fromList` for this hotel gives an introduction but no
		// facility groups at all.
		Activity info = open(fromList("3", "1"), R.id.xinxi);
		assertEquals("花园路商圈核心位置。", text(info, R.id.tv_hotel_introduction));
		assertEquals(0, ((ViewGroup) info.findViewById(R.id.layout_facilities)).getChildCount());
	}

	@Test
	public void photosPageWithIndex() throws Exception {
		Activity photos = open(fromMap("2", "3"), R.id.slideshowView);
		// The index is one-based, shown as current/total, so page 2 of 3 reads "3/3".
		assertEquals("1/3", text(photos, R.id.image_index));
		((ViewPager) photos.findViewById(R.id.viewpage)).setCurrentItem(2);
		assertEquals("3/3", text(photos, R.id.image_index));
	}

	static ListView rows(Activity reviews) {
		// Unwraps the pull-to-refresh container to reach its inner ListView, whose adapter count
		// also includes header and footer views.
		return ((PullToRefreshListView) reviews.findViewById(R.id.listView3)).getRefreshableView();
	}

	/** Hotel 1 has one good and one middling review. */
	@Test
	public void reviewsWithTabsAndExpandedRows() throws Exception {
		Activity reviews = open(fromList("1", "1"), R.id.pinglun);
		// The tab counters fill in only after the reply, so the test waits for the total before
		// reading the good, middling and bad counts.
		waitFor(() -> "2".equals(text(reviews, R.id.quantiao)));
		assertEquals("1", text(reviews, R.id.haotiao));
		assertEquals("1", text(reviews, R.id.zhongtiao));
		assertEquals("0", text(reviews, R.id.chatiao));
		assertEquals("3.9", text(reviews, R.id.tv_avg));
		ListView list = rows(reviews);
		// Header and footer views are subtracted so only review rows count, here 1 good + 1
		// middling = 2.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		reviews.findViewById(R.id.zhongping).performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// Makes the shadow list create its child views, so `getChildAt` can return the review row.
		shadowOf(list).populateItems();
		// The first review row sits right after any header views.
		int row = list.getHeaderViewsCount();
		TextView content = (TextView) list.getChildAt(row).findViewById(R.id.nenrong);
		// A review row starts clamped to 5 lines; each item click toggles it to 100 lines and
		// back.
		assertEquals(5, content.getMaxLines());
		shadowOf(list).performItemClick(row);
		assertEquals(100, content.getMaxLines());
		shadowOf(list).performItemClick(row);
		assertEquals(5, content.getMaxLines());

		// a tab tapped before the last tab's reply came shows its own reviews only
		reviews.findViewById(R.id.quanbu).performClick();
		reviews.findViewById(R.id.haoping).performClick();
		// Waits long enough for both pending replies, so the count reflects whichever reply the
		// list kept.
		settle(500);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/** Hotel 6 has no reviews (the server answers 101); one written for a stay there shows on pulling down. */
	@Test
	public void noReviewsThenAWrittenOneOnPull() throws Exception {
		Activity reviews = open(fromList("6", "1"), R.id.pinglun);
		// A hotel without reviews still ends with a total of "0", and its averages are shown with
		// one decimal.
		waitFor(() -> "0".equals(text(reviews, R.id.quantiao)));
		assertEquals("0.0", text(reviews, R.id.tv_avg));
		assertEquals("卫生:0.0分", text(reviews, R.id.weisheng));
		ListView list = rows(reviews);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The rating and the text are URL-encoded as UTF-8; the orderid, user_id and htmls values
		// are sent as written.
		String add = "/oauth/comments.aspx?operate=add&orderid=2025061513000008&user_id=1&result="
				+ URLEncoder.encode("好评", "UTF-8") + "&contents=" + URLEncoder.encode("投影仪很好用", "UTF-8") + "&htmls=4,5|22,4";
		// Opening and closing the stream sends the GET to the test server; the body is never read.
		new URL(server.url() + add).openStream().close();
		// The new review appears only after this pull refreshes the list.
		pullDown(reviews.findViewById(R.id.listView3));
		waitFor(() -> "1".equals(text(reviews, R.id.quantiao)));
		assertEquals("1", text(reviews, R.id.haotiao));
		// The rows must be populated before `text` can find the review's content view.
		shadowOf(list).populateItems();
		assertEquals("投影仪很好用", text(reviews, R.id.nenrong));
	}

	/**
	 * Makes a downward drag: down at y=50, then moves at y=100, 200 … 1000, then up at 1000. All
	 * events share one timestamp.
	 */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 1000; y += 100) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}

/*
 * Checks the review screen and the list of the user's own reviews against the server replacement,
 * opening orders through OrderScreens. A review of the stayed order is written and submitted, then
 * read back in the read-only view. An empty text is refused, MyPingLun lists the seed review and
 * opens it, and a newly registered user with no reviews is shown a message.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.MD5;

import org.junit.Test;

/** Issue 11: writing a review of a stay, seeing it read-only, and my reviews. */
public class PingLunActivityTest extends OrderScreens {

	/**
	 * Reads a star bar's rating for the read-only checks.
	 */
	static float rating(Activity a, int id) {
		return ((RatingBar) a.findViewById(id)).getRating();
	}

	@Test
	public void reviewACheckedInOrderThenSeeItReadOnly() throws Exception {
		openList();
		Activity review = open(STAYED);
		assertEquals("填写评论", text(review, R.id.city));
		// After tapping layout_pingjia_1 and setting the first star bar to 2, rb_zhong must be
		// checked.
		review.findViewById(R.id.layout_pingjia_1).performClick();
		((RatingBar) review.findViewById(R.id.ratingBar1)).setRating(2);
		assertTrue(((RadioButton) review.findViewById(R.id.rb_zhong)).isChecked());
		((EditText) review.findViewById(R.id.add_content)).setText("投影仪很清晰");
		review.findViewById(R.id.tijiao).performClick();
		waitFor(review::isFinishing);
		assertEquals("评论成功", toast());
		// The server now holds the order as reviewed.
		assertEquals("是", field(STAYED, "sfpj"));

		Activity shown = back(review);
		// The read-only view fills in its text after opening, so the test waits on the text.
		waitFor(() -> text(shown, R.id.content_did).equals("投影仪很清晰"));
		assertEquals("您的评论", text(shown, R.id.city));
		assertEquals(2f, rating(shown, R.id.ratingBar1), 0);
		// ratingBar6 shows 4 although this test set only ratingBar1.
		assertEquals(4f, rating(shown, R.id.ratingBar6), 0);
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_zhong)).isChecked());
		assertEquals(View.GONE, shown.findViewById(R.id.tijiao).getVisibility());
		// The new review also appears among hotel 6's comments.
		assertTrue(get("/oauth/shoppingcomments.aspx?operate=look&hotelid=6").contains("投影仪很清晰"));
	}

	@Test
	public void emptyTextIsRefused() throws Exception {
		openList();
		Activity review = open(STAYED);
		review.findViewById(R.id.layout_pingjia_0).performClick();
		review.findViewById(R.id.tijiao).performClick();
		waitFor(() -> "请填写评论内容".equals(toast()));
		assertFalse(review.isFinishing());
		// Nothing was stored, so the order is still unreviewed.
		assertEquals("否", field(STAYED, "sfpj"));
	}

	@Test
	public void myReviewsListAndOpenTheReview() throws Exception {
		// MyPingLun keeps its rows in a static list; it is cleared so rows from an earlier test
		// are not counted.
		MyPingLun.list.clear();
		loginAs("13800000000");
		MyPingLun mine = launch(MyPingLun.class, null);
		ListView rows = (ListView) mine.findViewById(R.id.listView3);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("九号时尚酒店(二七广场店)", text(row, R.id.biaoti));
		assertEquals("房间干净，服务热情，性价比高。", text(row, R.id.nenrong));
		assertEquals(View.VISIBLE, row.findViewById(R.id.shi).getVisibility());

		// CheckOrderUtils.SHOW_ORDER is static and is cleared before the review is opened from
		// this list.
		CheckOrderUtils.SHOW_ORDER = null;
		rows.performItemClick(row, 0, 0);
		Activity shown = next(mine);
		assertEquals(PingLunActivity.class, shown.getClass());
		waitFor(() -> text(shown, R.id.content_did).equals("房间干净，服务热情，性价比高。"));
	}

	@Test
	public void noReviewsShowsItsMessage() throws Exception {
		get("/oauth/users.aspx?operate=register&telphone=13700000000");
		get("/oauth/users.aspx?operate=add&phone=13700000000&pwd=" + MD5.md5("123456") + "&code=" + server.lastSmsCode("13700000000"));
		// A newly registered user has no reviews.
		loginAs("13700000000");
		launch(MyPingLun.class, null);
		waitFor(() -> "您还没有评论过酒店呢。".equals(toast()));
	}
}

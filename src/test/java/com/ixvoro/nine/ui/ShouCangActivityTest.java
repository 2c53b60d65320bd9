/*
 * Checks the favourites list. A favourite is added on the server, the seed user logs in, and
 * LoginActivity opened with the CollectionList menu key leads on to ShouCangActivity. Tapping a
 * row opens hotel details with that row's extras, and a confirmed long press removes the favourite
 * from both the list and the server.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class ShouCangActivityTest extends AppTestBase {

	/**
	 * The \A delimiter makes the whole stream a single token, so the full reply is returned.
	 */
	private String get(String path) throws Exception {
		try (InputStream in = new URL(server.url() + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void listsOpensAndRemovesTheUsersFavourites() throws Exception {
		get("/oauth/collection.aspx?operate=add&userid=1&hotelid=1");
		login(Robolectric.buildActivity(OActivity.class).setup().get(), "13800000000", "123456");
		Intent menu = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra(LoginActivity.MENU_KEY, LoginActivity.MENU.CollectionList);
		// With a user signed in, LoginActivity goes on to the menu's screen, which follow returns.
		ShouCangActivity a = (ShouCangActivity) follow(launch(LoginActivity.class, menu));
		ListView list = (ListView) a.findViewById(R.id.listshou);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// populateItems builds the rows so that the text search can find the added hotel's
		// position.
		shadowOf(list).populateItems();
		int row = shadowOf(list).findIndexOfItemContainingText("九号时尚酒店(二七广场店)");

		shadowOf(list).performItemClick(row);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("hoteid"));
		assertEquals("1", details.getStringExtra("index_department"));
		assertEquals("郑州市二七区解放路12号", details.getStringExtra("address"));

		// The long-press listener is called directly with the row's view and position.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		String left = get("/oauth/collection.aspx?operate=look&userid=1");
		// The reply no longer holds an entry with id 1, while the entry with id 2 remains.
		assertFalse(left.contains("\"id\":\"1\""));
		assertTrue(left.contains("\"id\":\"2\""));
	}
}

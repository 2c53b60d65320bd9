/*
 * Lets the user assign at most one coupon to each tab, where a tab stands for a room or a day of
 * the stay. The selection map is copied in from FillInOrderActivity at start and edited through
 * tab and coupon clicks. It is written back only when confirm is pressed, so back discards the
 * changes. Every helper shares two keys: the tab index and the coupon index, which is its position
 * in FillInOrderActivity.mCouponList and also the tile's tag and child index. Remaining counts are
 * derived from the map on each redraw, not stored.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.YouHui;
import com.ixvoro.nine.util.MyLog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public class CouponsPickActivity extends OActivity implements View.OnClickListener {

	public static final String KEY_ROOM_COUNT = "roomCount";

	private GridLayout couponsLayout;

	private LinearLayout dateLayout;
	private LinearLayout.LayoutParams dateParams;
	private LinearLayout.LayoutParams couPonParams;

	/**
	 * Index of the highlighted tab; it starts at 0, which matches the clickDateView(0) call at the
	 * end of onCreate.
	 */
	private int index_select_date;
	/**
	 * Maps a tab index to the index of the coupon used on it; a tab with no key has no coupon.
	 */
	private HashMap<Integer, Integer> mSelected_date_coupon;

	private int department;
	private int roomCount;
	private int dayCount;
	private String startDateString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_pick);

		dateLayout = (LinearLayout) findViewById(R.id.layout_date_pick);
		couponsLayout = (GridLayout) findViewById(R.id.layout_coupon);

		dateParams = new LinearLayout.LayoutParams(300,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Coupon tiles are half the window wide and 3/10 of its width tall; for example, a 1080 px
		// window gives 540 by 324 px tiles.
		couPonParams = new LinearLayout.LayoutParams((int) (getWindowWidth()/2.0), (int) (getWindowWidth()*3.0/10.0));

		if (getIntent() != null) {
			String indexDepartment = getIntent().getStringExtra("index_department");
			if (indexDepartment == null) {
				department = 1;
			} else {
				// The department extra arrives as a String and is parsed here; 1 builds room tabs
				// and 3 builds day tabs.
				department = Integer.valueOf(indexDepartment);
			}

			switch (department) {
			case 1:
				// one tab per room
				roomCount = getIntent().getIntExtra(KEY_ROOM_COUNT, 1);

				// The map must be loaded before the loop, because changeDateLayoutStatus reads it
				// to label each tab.
				importSelected();

				for (int i = 0; i < roomCount; i++) {
					View v = getRoomView(i);
					dateLayout.addView(v, dateParams);
					v.setTag(i);
					v.setOnClickListener(dateClickListener);
					// Called after addView because it looks the tab up by child index i.
					changeDateLayoutStatus(i);
				}
				// With a single room the whole tab strip container is hidden.
				if (roomCount == 1) {
					findViewById(R.id.layout_date_pick_all)
							.setVisibility(View.GONE);
				}
				break;
			case 3:
				// one tab per day starting from the start date
				dayCount = getIntent().getIntExtra("dayCount", 1);
				startDateString = getIntent().getStringExtra("startDate");
				if (startDateString == null) {
					// Without a start date, today formatted with DATE_FORMAT_DATE is used.
					startDateString = FillInOrderActivity.DATE_FORMAT_DATE
							.format(new Date());
				}

				importSelected();

				Calendar calDay = Calendar.getInstance();
				try {
					calDay.setTime(FillInOrderActivity.DATE_FORMAT_DATE
							.parse(startDateString));
				} catch (ParseException e) {
					e.printStackTrace();
					finish();
				}

				for (int i = 0; i < dayCount; i++) {
					View v = getDateView(calDay);
					dateLayout.addView(v, dateParams);
					v.setTag(i);
					v.setOnClickListener(dateClickListener);

					// Advancing the calendar after building the view makes tab i show the start
					// date plus i days.
					calDay.add(Calendar.DATE, 1);
					changeDateLayoutStatus(i);
				}
				break;
			}

			// n gives each tile the same index as its coupon in mCouponList, which calRestCoupon
			// relies on when it reads the tile's tag.
			int n = 0;
			for (YouHui coupon : FillInOrderActivity.mCouponList) {
				View v = getLayoutInflater().inflate(
						R.layout.layout_coupon_item, null);
				v = getCouponView(v, coupon);

				v.setTag(n);
				v.setOnClickListener(couponClickListener);
				couponsLayout.addView(v, couPonParams);
				n++;
			}

			// Highlights the first tab and draws the coupon marks and counts for it.
			clickDateView(0);

			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.btn_confirm).setOnClickListener(this);

		} else {
			finish();
		}
	}

	private View getDateView(Calendar cal) {
		View v = getLayoutInflater().inflate(R.layout.layout_date_item, null);
		String dateTitle = FillInOrderActivity.DATE_FORMAT_DATE_NO_YEAR_CN
				.format(cal.getTime());
		TextView tView = (TextView) v.findViewById(R.id.tv_date_title);
		tView.setText(dateTitle);
		return v;
	}

	private View getRoomView(int index) {
		View v = getLayoutInflater().inflate(R.layout.layout_date_item, null);
		TextView tView = (TextView) v.findViewById(R.id.tv_date_title);
		tView.setText("房间" + (index + 1));
		return v;
	}

	private View getCouponView(View v, YouHui coupon) {
		TextView tView = (TextView) v.findViewById(R.id.tv_coupon_price);
		tView.setText("优惠额:" + coupon.getPrice() + "元");
		tView = (TextView) v.findViewById(R.id.tv_coupon_time);
		tView.setText("有效期至 " + coupon.getDue_date());
		return v;
	}

	/**
	 * Moves the highlight from the previous tab to index, redraws the coupons for the new tab, and
	 * only then updates index_select_date.
	 */
	private void clickDateView(int index) {
		View view = dateLayout.getChildAt(index_select_date);
		view.findViewById(R.id.view_selected_mark_0).setVisibility(View.GONE);

		view = dateLayout.getChildAt(index);
		view.findViewById(R.id.view_selected_mark_0).setVisibility(
				View.VISIBLE);

		changeCouponLayoutStatus(index);
		index_select_date = index;
	}

	// =============SUBVIEW CHANGE============
	private void changeDateLayoutStatus(int index_day) {
		View view = dateLayout.getChildAt(index_day);
		TextView tView = (TextView) view.findViewById(R.id.tv_date_result);
		tView.setText(mSelected_date_coupon.containsKey(index_day) ? "已使用" : "未使用");
	}

	/**
	 * Marks the coupon chosen for this tab and refreshes every tile's remaining count; -1 means
	 * none, so no tile matches it.
	 */
	private void changeCouponLayoutStatus(int index_day) {
		int index_selected = -1;
		if (mSelected_date_coupon.containsKey(index_day)) {
			index_selected = mSelected_date_coupon.get(index_day);
		}

		for (int i = 0; i < couponsLayout.getChildCount(); i++) {
			View view = couponsLayout.getChildAt(i);
			boolean selected = false;
			if (index_selected == i) {
				selected = true;
			}

			view.findViewById(R.id.layout_selected_mark).setVisibility(
					selected ? View.VISIBLE : View.GONE);

			int rest = calRestCoupon(i);

			TextView tView = (TextView) view
					.findViewById(R.id.tv_coupon_count);
			tView.setText("剩余 " + rest + "张");
		}
	}

	/**
	 * Remaining equals the coupon's count minus the number of tabs that use it; for example, a
	 * count of 2 with tabs 0 and 2 both mapped to it gives 0.
	 */
	private int calRestCoupon(int index_coupon) {
		int n = 0;
		for (Map.Entry<Integer, Integer> mEntry : mSelected_date_coupon.entrySet()) {
			if (index_coupon == mEntry.getValue()) {
				n++;
			}
		}
		return FillInOrderActivity.mCouponList.get(index_coupon).getCount() - n;
	}

	// =============LISTENER============

	private View.OnClickListener dateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			clickDateView((Integer) view.getTag());
		}
	};

	private View.OnClickListener couponClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int clickInt = (Integer) v.getTag();
			boolean selected = mSelected_date_coupon
					.containsKey(index_select_date);
			int ret = calRestCoupon(clickInt);
			// When none remain, the click only goes through if this tab already holds this coupon,
			// which lets it be deselected; a used-up coupon cannot be added to another tab.
			if (ret <= 0) {
				if (selected
						&& clickInt == mSelected_date_coupon.get(index_select_date)) {
					// 如果选择的优惠券已完全选中，则可取消
					clickCoupon((Integer) v.getTag());
				}
			} else {
				clickCoupon((Integer) v.getTag());
			}
		}
	};

	// EVENT

	private void clickCoupon(int couponInt) {
		// Toggles the coupon: a tab with no coupon takes this one, the same one is removed, and a
		// different one replaces it, so a tab never holds two.
		if (!mSelected_date_coupon.containsKey(index_select_date)) {
			mSelected_date_coupon.put(index_select_date, couponInt);
		} else {
			int n = mSelected_date_coupon.get(index_select_date);

			if (n == couponInt) {
				mSelected_date_coupon.remove(index_select_date);
			} else {
				mSelected_date_coupon.put(index_select_date, couponInt);
			}
		}

		// Both the tab label and the coupon tiles are redrawn, because a change alters the used or
		// unused text and the remaining counts.
		changeDateLayoutStatus(index_select_date);
		changeCouponLayoutStatus(index_select_date);
	}

	private void importSelected() {
		// A new map, so edits don't touch the shared one until exportSelected.
		mSelected_date_coupon = new HashMap<Integer, Integer>();

		for (Map.Entry<Integer, Integer> entry : FillInOrderActivity.mSelected_date_coupon
				.entrySet()) {
			mSelected_date_coupon.put(entry.getKey(), entry.getValue());
		}

		logHashMap(mSelected_date_coupon);
	}

	private void exportSelected() {
		// Replaces the shared map with this copy rather than merging into it.
		FillInOrderActivity.mSelected_date_coupon = mSelected_date_coupon;
	}

	public static void logHashMap(HashMap<Integer, Integer> hashMap) {
		for (Iterator<Map.Entry<Integer, Integer>> itorator = hashMap.entrySet()
				.iterator(); itorator.hasNext();) {
			Map.Entry<Integer, Integer> mEntry = itorator.next();
			MyLog.log("date:" + mEntry.getKey() + " coupon:" + mEntry.getValue());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// Confirm saves the selection and returns RESULT_OK; back finishes without saving.
		case R.id.btn_confirm:
			exportSelected();
			setResult(RESULT_OK);
			finish();
			break;
		}

	}

}

/*
 * Call setInDay and setOutDay before setTheDay, because the check-in and check-out marks are
 * applied only while the cells are built. Taps go through one click handler per grid, but the last
 * tapped cell and the marked cells are static, so every calendar instance on the page shares them.
 */
package com.ixvoro.nine.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.ui.CalendarPickActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一个月的日历：年月标题加按周排开的日期格子（周日在前）。
 * 入住、离店日期的格子标出并记在 viewIn、viewOut，点击某天时把上一次点击的格子和这一格交给 OnDaySelectListener。
 */
@SuppressLint("SimpleDateFormat")
public class MyCalendar extends LinearLayout {
	/**
	 * 标为入住日、离店日的格子
	 */
	public static View viewIn;
	/**
	 * These are assigned only when a built cell matches inDay or outDay, so a month without a
	 * match leaves whatever an earlier build stored.
	 */
	public static View viewOut;
	/**
	 * 上一次点击的格子，各月的日历共用
	 */
	private static View oldView;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tv_year, tv_month;
	private GridView gv_calendar;
	/**
	 * Formatted dates are never empty, so no cell is marked until a setter supplies yyyy-MM-dd
	 * text.
	 */
	private String inDay = "", outDay = "";
	private OnDaySelectListener listener;
	/**
	 * 每个格子的日期（yyyy-MM-dd），月初前的空格为 ""
	 */
	private List<String> days = new ArrayList<String>();
	private List<View> dayViews = new ArrayList<View>();

	public interface OnDaySelectListener {
		void onDaySelectListener(View oldView, View view, String dateString);
	}

	public MyCalendar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.comm_calendar, this, true);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		gv_calendar = (GridView) findViewById(R.id.gv_calendar);
		gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The listener receives the previously tapped cell first, and it may come from
					// another month's calendar because oldView is static; this cell only becomes
					// oldView afterwards.
					listener.onDaySelectListener(oldView, view, days.get(position));
				}
				oldView = view;
			}
		});
	}

	public void setInDay(String inDay) {
		this.inDay = inDay;
	}

	public void setOutDay(String outDay) {
		this.outDay = outDay;
	}

	public void setOnDaySelectListener(OnDaySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示 date 所在的月份
	 */
	public void setTheDay(Date date) {
		Calendar month = Calendar.getInstance();
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		tv_year.setText(month.get(Calendar.YEAR) + "年");
		tv_month.setText((month.get(Calendar.MONTH) + 1) + "月");
		// yyyy-MM-dd strings sort in date order, so the string comparisons below decide before,
		// equal and after.
		String today = format.format(new Date());

		days.clear();
		dayViews.clear();
		// SUNDAY is 1, so blank is the number of empty leading cells, 0 to 6; a month starting on
		// Wednesday (DAY_OF_WEEK 4) gets 3.
		int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int dayCount = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < blank + dayCount; i++) {
			View view = inflater.inflate(R.layout.common_calendar_gridview_item, gv_calendar, false);
			TextView textDayView = (TextView) view.findViewById(R.id.tv_calendar_day);
			TextView textView = (TextView) view.findViewById(R.id.tv_calendar);
			view.setBackgroundColor(Color.WHITE);
			if (i < blank) {
				days.add("");
			} else {
				// The same Calendar is reused for each day, so its day of month steps through 1 to
				// dayCount as i moves past the blanks.
				month.set(Calendar.DAY_OF_MONTH, i - blank + 1);
				String dateString = format.format(month.getTime());
				days.add(dateString);
				textDayView.setText(dateString.equals(today) ? "今天" : "" + (i - blank + 1));
				// 今天以前的日期灰显
				textDayView.setTextColor(dateString.compareTo(today) < 0 ? Color.GRAY : Color.BLACK);
				// If a date equals both inDay and outDay, only the check-in mark is applied.
				if (dateString.equals(inDay)) {
					view.setBackgroundColor(CalendarPickActivity.selected_color);
					textDayView.setTextColor(Color.WHITE);
					textView.setText(CalendarPickActivity.DATEIN_STRING);
					viewIn = view;
				} else if (dateString.equals(outDay)) {
					view.setBackgroundColor(CalendarPickActivity.selected_color);
					textDayView.setTextColor(Color.WHITE);
					textView.setText(CalendarPickActivity.DATEOUT_STRING);
					viewOut = view;
				}
			}
			dayViews.add(view);
		}

		// 日历放在滚动的页面里，格子全部展开，不在 GridView 里滚动
		int rows = (dayViews.size() + 6) / 7;
		ViewGroup.LayoutParams params = gv_calendar.getLayoutParams();
		params.height = rows * dayViews.get(0).getLayoutParams().height;
		gv_calendar.setLayoutParams(params);
		gv_calendar.setAdapter(new DayAdapter());
	}

	/**
	 * 每个位置总是同一个格子，点击后格子上的改动不会因复用而错位
	 */
	private class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dayViews.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Blank cells before the first day are disabled, so tapping them reaches no listener.
			return !"".equals(days.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return dayViews.get(position);
		}
	}
}

/*
 * Lets the user pick hotel check-in and check-out dates. It reads the stored dates and a reference
 * today from SPManager, then adds two MyCalendar month views starting at that date's month. The
 * first valid tap marks check-in, and inday holds it between taps. A later tap marks check-out,
 * saves both through SPManager.writeDate and closes the screen. Taps before today are ignored, and
 * taps too far ahead are refused with a toast.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.MyCalendar;
import com.ixvoro.nine.util.DateUtils;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.util.SPManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//该类为日历控件入口
@SuppressLint("SimpleDateFormat")
public class CalendarPickActivity extends OActivity implements MyCalendar.OnDaySelectListener {
	LinearLayout ll;
	MyCalendar myCalendar;
	/**
	 * Booking window in days from nowDate, used by the range checks in onDaySelectListener.
	 */
	public static final int click_day_number = 30;
	public static final int selected_color = Color.parseColor("#9900CC");
	public static final String DATEIN_STRING = "入住";
	public static final String DATEOUT_STRING = "离店";
	private SimpleDateFormat yearFormat, dayFormat, monthFormat, simpleDateFormat;
	/**
	 * Dates stored before this screen opened, used only for the initial highlight and for clean();
	 * inday and outday hold this session's picks.
	 */
	private String sp_inday, sp_outday;
	private String inday, outday;
	Calendar nowDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The formatters must exist before dates[2] is parsed and before init and getDateList use
		// them.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		yearFormat = new SimpleDateFormat("yyyy");
		monthFormat = new SimpleDateFormat("MM");
		dayFormat = new SimpleDateFormat("dd");
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.activity_calendar_pick);
		try {
			// Index 0 is the stored check-in, 1 the stored check-out, and 2 the reference today in
			// yyyy-MM-dd form.
			String[] dates = SPManager.getDates(this);
			sp_inday = dates[0];// 从sp 中获取入住时间
			sp_outday = dates[1];// 从sp 中获取离店时间
			nowDate = Calendar.getInstance();
			// If this parse fails, init is skipped and no month views are added.
			nowDate.setTime(simpleDateFormat.parse(dates[2]));
			ll = (LinearLayout) findViewById(R.id.ll);
			init();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		// Two entries produce two month views, the reference month and the next one.
		List<String> listDate = getDateList(2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < listDate.size(); i++) {
			myCalendar = new MyCalendar(this);
			myCalendar.setLayoutParams(params);
			Date date = null;
			try {
				date = simpleDateFormat.parse(listDate.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Empty stored dates are not passed on, so MyCalendar gets no initial selection for
			// them.
			if (!"".equals(sp_inday)) {
				myCalendar.setInDay(sp_inday);
			}
			if (!"".equals(sp_outday)) {
				myCalendar.setOutDay(sp_outday);
			}
			myCalendar.setTheDay(date);
			myCalendar.setOnDaySelectListener(this);
			ll.addView(myCalendar);
		}

	}

	/**
	 * 第一次点击选入住日期，第二次点击选离店日期
	 */
	@Override
	public void onDaySelectListener(View oldView, View view, String dateString) {
		try {
			boolean selected = false;
			Calendar clickDate = Calendar.getInstance();
			clickDate.setTime(simpleDateFormat.parse(dateString));
			// Both dates are parsed from yyyy-MM-dd and so sit at midnight; any day earlier than
			// the reference day is ignored silently.
			if (clickDate.before(nowDate)) {
				MyLog.log("0===============");
				return;
			}
			// True once a check-in has been chosen in this session; TextUtils.isEmpty also treats
			// null as empty.
			selected = !(null == inday || TextUtils.isEmpty(inday));
			// Whole days between the tap and nowDate, with integer division dropping any
			// remainder.
			int dayxc = Integer.valueOf(String.valueOf(Math.abs((clickDate.getTimeInMillis() - nowDate.getTimeInMillis()) / DateUtils.TIMEMILLS_OF_ONE_DAY)));
			if (!selected) {
				// Check-in may be at most 29 days ahead and check-out at most 30, so a check-in 29
				// days out can still take a check-out on the next day.
				if (dayxc > click_day_number - 1) {
					showToast("最多可预订30天后房间", false);
					return;
				}
			} else {
				if (dayxc > click_day_number) {
					showToast("最多可预订30天后房间", false);
					return;
				}
			}
			if (!selected) {
				MyLog.log("1-1===============");
				// On a first tap the highlights of the stored dates are cleared before the new
				// check-in is drawn.
				clean();
			}
			String dateDay = "" + clickDate.get(Calendar.DATE);
			TextView textDayView = (TextView) view.findViewById(R.id.tv_calendar_day);
			TextView textView = (TextView) view.findViewById(R.id.tv_calendar);
			// Every branch highlights the tapped cell first; the deselect branch then turns it
			// back to white.
			view.setBackgroundColor(selected_color);
			textDayView.setTextColor(Color.WHITE);
			if (!selected) {
				MyLog.log("1===============");
				textDayView.setText(dateDay);
				textView.setText(DATEIN_STRING);
				inday = dateString;
			} else {
				Calendar inDate = Calendar.getInstance();
				inDate.setTime(simpleDateFormat.parse(inday));
				// A tap before the current check-in moves check-in to that day and resets the
				// previous cell passed in as oldView.
				if (inDate.after(clickDate)) {
					MyLog.log("2===============" + Integer.valueOf(dateDay) + " " + nowDate.get(Calendar.DATE));
					textDayView.setText(dateDay);
					textView.setText(DATEIN_STRING);
					inday = dateString;
					if (oldView != null) {
						oldView.setBackgroundColor(Color.WHITE);
						textDayView = (TextView) oldView.findViewById(R.id.tv_calendar_day);
						textDayView.setText("" + inDate.get(Calendar.DATE));
						textDayView.setTextColor(Color.BLACK);
						((TextView) oldView.findViewById(R.id.tv_calendar)).setText("");
					}
				} else if (inDate.equals(clickDate)) {
					MyLog.log("3===============");
					view.setBackgroundColor(Color.WHITE);
					textDayView.setText(dateDay);
					// Only the day of the month is compared with nowDate, so the label 今天 is
					// restored whenever those numbers match.
					if (Integer.valueOf(dateDay) == nowDate.get(Calendar.DATE)) {
						textDayView.setText("今天");
					}
					textDayView.setTextColor(Color.BLACK);
					textView.setText("");
					inday = "";
				} else {
					MyLog.log("4===============");
					textDayView.setText(dateDay);
					textView.setText(DATEOUT_STRING);
					outday = dateString;
					SPManager.writeDate(inday, outday, this);
					finish();

				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 此处清除原来点击过的背景
	 */
	public void clean() {
		// Uses the static MyCalendar.viewIn and viewOut, and touches them only when the matching
		// stored date is non-empty.
		if (!"".equals(sp_inday)) {
			MyCalendar.viewIn.setBackgroundColor(Color.WHITE);// 背景变白
			((TextView) MyCalendar.viewIn.findViewById(R.id.tv_calendar_day)).setTextColor(Color.BLACK);
			((TextView) MyCalendar.viewIn.findViewById(R.id.tv_calendar)).setText("");
		}
		if (!"".equals(sp_outday)) {
			MyCalendar.viewOut.setBackgroundColor(Color.WHITE);
			((TextView) MyCalendar.viewOut.findViewById(R.id.tv_calendar_day)).setTextColor(Color.BLACK);
			((TextView) MyCalendar.viewOut.findViewById(R.id.tv_calendar)).setText("");
		}

	}

	/**
	 * 获取日历列表
	 */
	@SuppressLint("SimpleDateFormat")
	public List<String> getDateList(int monthCount) {
		List<String> list = new ArrayList<String>();

		/** 从当前日期开始 **/
		Calendar nowTemp = Calendar.getInstance();
		// Works on a copy, so the loop's month steps leave nowDate unchanged.
		nowTemp.setTime(nowDate.getTime());

		/** 根据monthCount获取指定个月的日历 **/
		for (int i = 0; i < monthCount; i++) {
			/** 获取年、月、日 **/
			String yyyy = yearFormat.format(nowTemp.getTime());
			String dd = dayFormat.format(nowTemp.getTime());
			String mm = monthFormat.format(nowTemp.getTime());

			String dateStr = yyyy + "-" + mm + "-" + dd;
			list.add(dateStr);
			// Calendar.add clamps to the end of a shorter month, so a day 31 becomes 30 in a
			// 30-day month and stays 30 after that.
			nowTemp.add(Calendar.MONTH, 1); // 月份加1，即到下个月
		}
		return list;
	}
}

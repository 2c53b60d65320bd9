/*
 * Draws a vertical list of room rows for one hotel, starting in a loading state that
 * setDayUseRooms or setOverNightRooms replaces with either an empty message or rows. Each setter
 * filters the caller's list into its own list, records the kind of data in typeIndex and calls
 * showViews, which discards every child and rebuilds one row per kept room through getView.
 * Day-use rows get the selection listener only while the room has stock and the current time falls
 * in its hours; overnight rows expand to show one sub-row per SubPrice. Tapping an overnight row's
 * bar toggles index_open and triggers a full rebuild, so at most one row is expanded.
 */
package com.ixvoro.nine.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.DayUseHotelDetails.DayUseRoomType;
import com.ixvoro.nine.model.OverNightHotelDetails.OverNightRoomType;
import com.ixvoro.nine.model.OverNightHotelDetails.OverNightRoomType.SubPrice;
import com.ixvoro.nine.util.UIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomTypeListView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater mLayoutInflater;
	private List<DayUseRoomType> dayUseRooms;
	private List<OverNightRoomType> overNightRooms;
	/**
	 * -1 means no data yet, 0 day-use via setDayUseRooms, 1 overnight via setOverNightRooms; getView
	 * and showViews draw nothing for other values.
	 */
	private int typeIndex = -1;
	private View.OnClickListener roomSelectedListener;
	/**
	 * Position, in the filtered overnight list, of the row whose sub-prices are shown; -1 means
	 * none is expanded.
	 */
	private int index_open = -1;

	public RoomTypeListView(Context context) {
		super(context);
		init(context);
	}

	public RoomTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoomTypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public RoomTypeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		// Shown at construction so the view reads as loading until data arrives.
		showProgressBar(context);
	}

	@SuppressWarnings("deprecation")
	public void showProgressBar(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(HORIZONTAL);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT,
				UIUtil.dp2px(context, 40));
		params.topMargin = UIUtil.dp2px(context, 10);
		params.bottomMargin = UIUtil.dp2px(context, 10);
		TextView textView = new TextView(context);
		textView.setText("房型加载中...");
		textView.setTextSize(18);
		ProgressBar bar = new ProgressBar(context);
		layout.addView(textView);
		layout.addView(bar);
		// Replaces whatever was shown, including room rows; typeIndex and the stored lists are
		// left unchanged.
		removeAllViews();
		addView(layout, params);
	}

	@SuppressWarnings("deprecation")
	public void showEmpty() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = UIUtil.dp2px(getContext(), 10);
		params.bottomMargin = UIUtil.dp2px(getContext(), 10);
		params.gravity = Gravity.CENTER;
		TextView tView = new TextView(getContext());
		tView.setText("抱歉,此酒店在所选日期内无房间");
		tView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		tView.setTextSize(18);
		tView.setBackgroundColor(Color.WHITE);
		removeAllViews();
		addView(tView, params);
	}

	private View getView(int position) {
		View v = null;
		String desc;
		switch (typeIndex) {
		case 0:
			DayUseRoomType dayUseRoom = dayUseRooms.get(position);
			if (TextUtils.isEmpty(dayUseRoom.getBedtype())) {
				desc = "";
			} else {
				// Area is appended only when a bed type is present, e.g. bed type A and area 25
				// give "A 面积：25㎡"; an area without a bed type gives an empty desc.
				desc = dayUseRoom.getBedtype()
						+ (TextUtils.isEmpty(dayUseRoom.getArea()) ? ("") : " 面积：" + dayUseRoom.getArea() + "㎡");
			}
			// A null listener is how the row is shown as full and left unclickable; verifyAll
			// decides this from stock and opening hours.
			v = getRoomViewForDayUse(dayUseRoom.getRoomType_name(), desc, dayUseRoom.getPrice(), position,
					verifyAll(dayUseRoom.getRoomcount(), position) ? roomSelectedListener : null);
			break;
		case 1:
			OverNightRoomType overNightRoom = overNightRooms.get(position);
			if (TextUtils.isEmpty(overNightRoom.getBedtype())) {
				desc = "";
			} else {
				desc = overNightRoom.getBedtype()
						+ (TextUtils.isEmpty(overNightRoom.getArea()) ? ("") : " 面积：" + overNightRoom.getArea() + "㎡");
			}
			// Overnight rows get roomSelectedListener without any stock or time check; it is
			// passed on to the sub-rows, not to the main row.
			v = getRoomViewForOverNight(overNightRoom.getRoomType_name(), desc, overNightRoom.getPrice(), position,
					roomSelectedListener);
			break;
		}

		return v;
	}

	private void showViews() {
		// Every call rebuilds from scratch, which is how the expand state and time-dependent
		// availability are refreshed.
		removeAllViews();
		switch (typeIndex) {
		case 0:
			for (int i = 0; i < dayUseRooms.size(); i++) {
				addView(getView(i));
			}
			break;
		case 1:
			for (int i = 0; i < overNightRooms.size(); i++) {
				addView(getView(i));
			}
			break;
		}
	}

	public void setDayUseRooms(List<DayUseRoomType> dataList, View.OnClickListener roomSelectedListener) {
		// A null list is ignored entirely and the current display stays.
		if (dataList != null) {
			typeIndex = 0;
			if (dayUseRooms != null) {
				dayUseRooms.clear();
			} else {
				dayUseRooms = new ArrayList<DayUseRoomType>();
			}
			// For an empty input the previously stored listener is kept.
			if (dataList.size() == 0) {
				showEmpty();
			} else {
				this.roomSelectedListener = roomSelectedListener;
				for (DayUseRoomType room : dataList) {
					if(TextUtils.isEmpty(room.getPrice()))
						continue ;
					// Prices are parsed as numbers and only positive ones are kept, e.g. "0" or
					// "-5" is dropped; a non-numeric price throws NumberFormatException out of
					// this method. Row tags are positions in this filtered list, not in dataList.
					if(Double.valueOf(room.getPrice()) > 0)
						dayUseRooms.add(room) ;
				}
				// If every room was filtered out, the empty message shows.
				if (dayUseRooms.size() == 0) {
					showEmpty();
				} else {
					showViews();
				}
			}
		}
	}

	public void setOverNightRooms(List<OverNightRoomType> dataList, View.OnClickListener roomSelectedListener) {
		if (dataList != null) {
			typeIndex = 1;
			if (overNightRooms != null) {
				overNightRooms.clear();
			} else {
				overNightRooms = new ArrayList<OverNightRoomType>();
			}
			// The listener is stored before the empty check here, unlike setDayUseRooms.
			this.roomSelectedListener = roomSelectedListener;
			if (dataList.size() == 0) {
				showEmpty();
			} else {
				for (OverNightRoomType room : dataList) {
					// Rooms without sub-prices are dropped, since expanding a row lists only its
					// SubPrice entries.
					if (room.getUnprice() != null && room.getUnprice().size() > 0) {
						overNightRooms.add(room);
					}
				}
				if (overNightRooms.size() == 0) {
					showEmpty();
				} else {
					showViews();
				}
			}
		}

	}

	public View getRoomViewForOverNight(String type, String desc, String price, int index,
			View.OnClickListener listener) {
		boolean open;
		if (index == index_open)
			open = true;
		else
			open = false;
		View view = mLayoutInflater.inflate(R.layout.layout_room_type_mutiple, null);
		View bar = view.findViewById(R.id.layout_extra_bar);
		bar.setOnClickListener(this);
		// The tag is the row position that onClick reads back as an Integer.
		bar.setTag(index);
		View tip = view.findViewById(R.id.iv_open_tip);
		LinearLayout subLayout = (LinearLayout) view.findViewById(R.id.layout_sub_layout);
		if (open) {
			tip.setBackgroundResource(R.drawable.opened_icon);
			subLayout.setVisibility(VISIBLE);
			// Reads the sub-prices from the stored list, so index must be a position in
			// overNightRooms.
			for (OverNightRoomType.SubPrice subPrice : overNightRooms.get(index).getUnprice()) {
				subLayout.addView(getSubRoomViewForOverNight(subPrice, listener));
			}
		} else {
			tip.setBackgroundResource(R.drawable.open_icon);
			subLayout.setVisibility(GONE);
			subLayout.removeAllViews();
		}

		TextView tv_type = (TextView) view.findViewById(R.id.tv_deparment_type);
		tv_type.setText(type);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_room_details);
		if (TextUtils.isEmpty(desc)) {
			tv_desc.setVisibility(View.GONE);
		} else {
			tv_desc.setText(desc);
		}
		TextView tv_price = (TextView) view.findViewById(R.id.tv_room_price);
		// The main row shows the price as given, without the decimal trimming used for sub-rows
		// and day-use rows.
		tv_price.setText(price);
		return view;
	}

	public View getSubRoomViewForOverNight(final SubPrice price, final View.OnClickListener listener) {
		View view = mLayoutInflater.inflate(R.layout.layout_sub_room_type, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_deparment_type);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_room_price);
		final View v = view.findViewById(R.id.layout_reserve);
		v.setOnClickListener(listener);
		// The tag is the SubPrice itself, so the listener gets the chosen price from the clicked
		// view's tag.
		v.setTag(price);
		tv_title.setText(price.getTitle());
		try {
			// Drops everything from the first dot, e.g. "128.50" becomes "128"; with no dot,
			// indexOf gives -1, substring throws and the catch shows the raw value, and a null
			// price lands in the catch too.
			tv_price.setText(price.getPrice().substring(0, price.getPrice().indexOf(".")));
		} catch (Exception e) {
			tv_price.setText(price.getPrice());
		}
		return view;
	}

	public View getRoomViewForDayUse(String type, String desc, String price, int index,
			final View.OnClickListener listener) {
		View view = mLayoutInflater.inflate(R.layout.layout_room_type, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_deparment_type);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_room_type);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_room_details);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_room_price);
		TextView btn_room_select = (TextView) view.findViewById(R.id.btn_room_select);
		// A null listener marks the room as full: the button changes look and the reserve area
		// gets no click handler.
		if (listener == null) {
			btn_room_select.setBackgroundResource(R.drawable.layout_manfang);
			btn_room_select.setText("满");
		} else {
			final View v = view.findViewById(R.id.layout_reserve);
			v.setOnClickListener(listener);
			// The tag is the position in the filtered day-use list; the listener must read it back
			// as an Integer.
			v.setTag(index);
		}
		tv_title.setText("钟点房");
		tv_type.setText(type);
		tv_desc.setText(desc);
		try {
			tv_price.setText(price.substring(0, price.indexOf(".")));
		} catch (Exception e) {
			tv_price.setText(price);
		}
		return view;
	}

	/**
	 * True only when roomCount is above zero and the room's hours contain the current time;
	 * typeIndex picks which stored list room_index refers to.
	 */
	private boolean verifyAll(int roomCount, int room_index) {
		boolean verify = false;
		if (typeIndex == 0) {
			final DayUseRoomType room = dayUseRooms.get(room_index);
			if (roomCount > 0 && verifyTime(room.getStartime(), room.getEndtime())) {
				verify = true;
			} else {
				verify = false;
			}
		} else if (1 == typeIndex) {
			final OverNightRoomType room = overNightRooms.get(room_index);
			if (roomCount > 0 && verifyTime(room.getStartime(), room.getEndtime())) {
				verify = true;
			} else {
				verify = false;
			}
		}
		return verify;
	}

	private boolean verifyTime(String startTimeString, String endTimeString) {
		boolean verify = true;
		Calendar nowDate = Calendar.getInstance();
		nowDate.setTimeInMillis(System.currentTimeMillis());

		// Null or empty hours default to 09:00 to 18:00.
		if (startTimeString == null || TextUtils.isEmpty(startTimeString)) {
			startTimeString = "09:00";
		}
		if (endTimeString == null || TextUtils.isEmpty(endTimeString)) {
			endTimeString = "18:00";
		}
		String[] tmp = startTimeString.split(":");
		Calendar startDate = Calendar.getInstance();
		// Both bounds are today's date with hour and minute replaced; seconds and milliseconds
		// stay from now, e.g. at 14:30:20 the bounds become 09:00:20 and 18:00:20.
		startDate.setTime(nowDate.getTime());
		// A value without a colon throws ArrayIndexOutOfBoundsException and a non-numeric part
		// throws NumberFormatException; neither is caught here.
		startDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(tmp[0]));
		startDate.set(Calendar.MINUTE, Integer.valueOf(tmp[1]));

		tmp = endTimeString.split(":");
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(nowDate.getTime());
		endDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(tmp[0]));
		endDate.set(Calendar.MINUTE, Integer.valueOf(tmp[1]));

		// Both ends are inclusive; a window whose end is before its start, such as 22:00 to 06:00,
		// never matches.
		if (nowDate.before(startDate) || nowDate.after(endDate)) {
			verify = false;
		}
		return verify;
	}

	public int getIndex_open() {
		return index_open;
	}

	@Override
	public void onClick(View v) {
		// Tapping the open row collapses it; tapping another row opens that one and closes the
		// previous one.
		if (index_open != (Integer) v.getTag())
			index_open = (Integer) v.getTag();
		else
			index_open = -1;
		showViews();
	}
}

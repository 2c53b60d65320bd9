/*
 * Shows one hotel's details and lets the user collect the hotel or book a room. onCreate reads the
 * hotel id, the department value and the distance origin from the intent, and for department "3"
 * it also reads the stay dates. load builds a query from these values and, on success, showDetails
 * fills the views and the room list. When no user is signed in, booking and collecting both go
 * through login first, and onActivityResult resumes the step by its request code. The department
 * value also picks the JSON model: "1" parses as day-use details with rows tagged by index, and
 * any other value as overnight details with rows tagged by SubPrice.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.ixvoro.nine.R;
import com.ixvoro.nine.model.DayUseHotelDetails;
import com.ixvoro.nine.model.DayUseHotelDetails.DayUseRoomType;
import com.ixvoro.nine.model.OverNightHotelDetails;
import com.ixvoro.nine.model.OverNightHotelDetails.OverNightRoomType;
import com.ixvoro.nine.model.OverNightHotelDetails.OverNightRoomType.SubPrice;
import com.ixvoro.nine.model.RoomTypeListView;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.model.XiangQingInfor;
import com.ixvoro.nine.util.CallUtils;
import com.ixvoro.nine.util.DateUtils;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.ImageUtil;
import com.ixvoro.nine.util.SPManager;
import com.ixvoro.nine.wxali.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 酒店详情：图片、评分、地址、电话、信息、日期（全日房）和房型，预订进入填写订单
 */
public class HotelDetailsActivity extends OActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell which started screen has returned; they
	 * only need to differ from one another.
	 */
	private static final int REQUEST_LOGIN_RESERVE = 1;
	private static final int REQUEST_LOGIN_COLLECT = 2;
	private static final int REQUEST_CALENDAR = 3;
	private static final int REQUEST_ORDER = 4;

	/**
	 * index_department is sent as hotelinfr_type, chooses the model class and decides whether
	 * dates are used.
	 */
	private String hotelId, name, index_department;
	/**
	 * Check-in and check-out strings in DateUtils.FORMATER_YMD form, null until readDates first
	 * runs.
	 */
	private String[] dates;
	/**
	 * 量距离的起点：列表页传来的是搜索原点（带 desc），地图页传来的是酒店自己的位置，这时从用户的定位量起
	 */
	private LatLng userPoint;
	/**
	 * The whole response is kept for its image list, and info is its first entry; info stays null
	 * until a load succeeds, which onClick checks.
	 */
	private XiangQingInfor details;
	private XiangQingInfor.XiangQingList info;
	private List<DayUseRoomType> dayUseRooms;
	private List<OverNightRoomType> overNightRooms;
	/**
	 * Order intent held while the user logs in, then started once login returns RESULT_OK.
	 */
	private Intent pendingOrder;

	private TextView tv_title, tv_collect, tv_image_count, tv_comment, tv_address, tv_distance, tv_phone, tv_intro;
	private TextView tv_date_in, tv_date_out, tv_day_count;
	private ImageView iv_image;
	private RoomTypeListView lv_room_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_details);
		Intent intent = getIntent();
		hotelId = intent.getStringExtra("hoteid");
		name = intent.getStringExtra("name");
		// 旧版的列表（LieBiaoActivity、NoXiangQing）不带 index_department，按全日房显示
		index_department = intent.hasExtra("index_department") ? intent.getStringExtra("index_department") : "3";
		if (intent.hasExtra("desc")) {
			// The coordinates default to 0 if their extras are missing.
			userPoint = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
		} else {
			// This value may be null; then no coordinates are sent and showDetails hides the
			// distance.
			userPoint = MainActivity.latLng_loaction;
		}

		tv_title = (TextView) findViewById(R.id.held);
		tv_collect = (TextView) findViewById(R.id.shoucang);
		iv_image = (ImageView) findViewById(R.id.slideshowView);
		tv_image_count = (TextView) findViewById(R.id.title_of_shumu);
		tv_comment = (TextView) findViewById(R.id.pinglun);
		tv_address = (TextView) findViewById(R.id.addss);
		tv_distance = (TextView) findViewById(R.id.zaiwo);
		tv_phone = (TextView) findViewById(R.id.dianhua);
		tv_intro = (TextView) findViewById(R.id.jieshao);
		tv_date_in = (TextView) findViewById(R.id.tv_date_in);
		tv_date_out = (TextView) findViewById(R.id.tv_date_out);
		tv_day_count = (TextView) findViewById(R.id.tv_day_count);
		lv_room_type = (RoomTypeListView) findViewById(R.id.lv_room_type);
		tv_title.setText(name);
		tv_address.setText(intent.getStringExtra("address"));

		findViewById(R.id.fanhui).setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		findViewById(R.id.dizhi).setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		findViewById(R.id.xinxi).setOnClickListener(this);
		// Only department "3" shows and uses the date picker, and readDates must run before load
		// because load appends the dates for this type.
		if ("3".equals(index_department)) {
			findViewById(R.id.layout_date_pick).setOnClickListener(this);
			readDates();
		} else {
			findViewById(R.id.layout_date_pick).setVisibility(View.GONE);
		}
		load();
	}

	/**
	 * 读出入住、离店日期并显示，日期变了返回 true
	 */
	private boolean readDates() {
		try {
			String[] d = SPManager.getDates(this);
			// The first read always counts as a change because dates is still null.
			boolean changed = dates == null || !d[0].equals(dates[0]) || !d[1].equals(dates[1]);
			dates = d;
			tv_date_in.setText(FillInOrderActivity.DATE_FORMAT_DATE_NO_YEAR_CN.format(DateUtils.FORMATER_YMD.parse(d[0])) + "入住");
			tv_date_out.setText(FillInOrderActivity.DATE_FORMAT_DATE_NO_YEAR_CN.format(DateUtils.FORMATER_YMD.parse(d[1])) + "离店");
			tv_day_count.setText("共" + getDayCount() + "晚");
			return changed;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	private int getDayCount() throws ParseException {
		long days = DateUtils.FORMATER_YMD.parse(dates[1]).getTime() - DateUtils.FORMATER_YMD.parse(dates[0]).getTime();
		// Divides the millisecond gap by one day's length and rounds to the nearest whole number,
		// so a gap slightly short of or past whole days still gives whole nights.
		return (int) Math.round((double) days / DateUtils.TIMEMILLS_OF_ONE_DAY);
	}

	private void load() {
		StringBuilder url = new StringBuilder(Constants.getURL(this));
		url.append("/oauth/shoppinginfo.aspx?operate=look&hotelid=").append(hotelId);
		url.append("&hotelinfr_type=").append(index_department);
		if ("3".equals(index_department)) {
			url.append("&datein=").append(dates[0]).append("&dateout=").append(dates[1]);
		}
		User user = User.getInstance("");
		if (user != null) {
			// Sending userid lets the reply say whether this user collected the hotel, which is
			// why a login triggers a reload.
			url.append("&userid=").append(user.getUserId());
		}
		if (userPoint != null) {
			url.append("&latitude=").append(userPoint.latitude).append("&longitude=").append(userPoint.longitude);
		}
		HttpService.getInstance().get(url.toString(), new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				// Gson fills the concrete subclass chosen by department, so showDetails can later
				// tell the two kinds apart with instanceof.
				XiangQingInfor json = new Gson().fromJson(new String(data),
						"1".equals(index_department) ? DayUseHotelDetails.class : OverNightHotelDetails.class);
				if ("200".equals(json.getRetCode())) {
					showDetails(json);
				} else {
					showToast(json.getRetDesc(), false);
				}
			}

			@Override
			public void onError(int error) {
				showToast("请确保网络连接正常", false);
			}
		});
	}

	private void showDetails(XiangQingInfor json) {
		details = json;
		// Only the first list entry is shown.
		info = json.getList().get(0);
		name = info.getHotel_name();
		tv_title.setText(name);
		tv_address.setText(info.getContact_address());
		if (userPoint != null) {
			// Locale.US keeps a dot as the decimal mark; a distance of 2345 shows as 距离2.3km.
			tv_distance.setText(String.format(Locale.US, "距离%.1fkm", info.getDistance() / 1000.0));
		} else {
			tv_distance.setVisibility(View.GONE);
		}
		tv_phone.setText("电话：" + info.getContact_mobile());
		tv_intro.setText(info.getHotel_desc());
		tv_comment.setText("评分 " + json.getScoure() + "   " + json.getPlcount() + "条点评");
		tv_image_count.setText(json.getImgcount() + "张");
		for (XiangQingInfor.XiangQingImagelist image : json.getImagelist()) {
			// Every image flagged as cover starts a load into the same single view.
			if (image.isIscover()) {
				ImageUtil.setSetBackGroundDirectly(true);
				ImageUtil.loadImage(this, Constants.getImageURL(this) + image.getImgurl(), iv_image);
			}
		}
		showCollection();
		if (json instanceof DayUseHotelDetails) {
			// setDayUseRooms 略去没有价格的房型，行上的序号指它留下的那些
			dayUseRooms = new ArrayList<DayUseRoomType>();
			for (DayUseRoomType room : ((DayUseHotelDetails) json).getRoomtyprList()) {
				// Rooms with an empty, zero or negative price are left out.
				if (!TextUtils.isEmpty(room.getPrice()) && Double.valueOf(room.getPrice()) > 0) {
					dayUseRooms.add(room);
				}
			}
			lv_room_type.setDayUseRooms(dayUseRooms, dayUseListener);
		} else {
			// Overnight room types are shown as received, with no filtering.
			overNightRooms = ((OverNightHotelDetails) json).getRoomtyprList();
			lv_room_type.setOverNightRooms(overNightRooms, overNightListener);
		}
	}

	private void showCollection() {
		tv_collect.setText(info.isCollected() ? "已收藏" : "收藏");
		tv_collect.setBackgroundResource(info.isCollected() ? R.drawable.collected : R.drawable.collect);
	}

	/**
	 * 钟点房的预订：行上的 tag 是房型序号
	 */
	private View.OnClickListener dayUseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DayUseRoomType room = dayUseRooms.get((Integer) v.getTag());
			Intent intent = orderIntent(room.getRoomType_id(), room.getRoomType_name(), room.getPayType());
			intent.putExtra(FillInOrderActivity.KEY_DURATION, room.getTimelog());
			intent.putExtra(FillInOrderActivity.KEY_PRICES_OF_EACH_ROOM, room.getSalePriceString());
			intent.putExtra(FillInOrderActivity.KEY_COUNTS_OF_EACH_DAY, room.getRoomcount());
			reserve(intent);
		}
	};

	/**
	 * 全日房的预订：行上的 tag 是所选的价格（SubPrice）
	 */
	private View.OnClickListener overNightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SubPrice price = (SubPrice) v.getTag();
			// A price with no rooms left stops here instead of opening the order form.
			if (price.getSaleroomcount() <= 0) {
				showToast("所选日期已满房", false);
				return;
			}
			String roomTypeName = null;
			// Finds the room type's display name by id; the last match wins, and the name stays
			// null if nothing matches.
			for (OverNightRoomType room : overNightRooms) {
				if (room.getRoomType_id().equals(price.getRoomtype_id())) {
					roomTypeName = room.getRoomType_name();
				}
			}
			Intent intent = orderIntent(price.getRoomtype_id(), roomTypeName, price.getPayType());
			intent.putExtra(FillInOrderActivity.KEY_PRICE_ID, price.getId());
			intent.putExtra(FillInOrderActivity.KEY_START_DATE, dates[0]);
			intent.putExtra(FillInOrderActivity.KEY_END_DATE, dates[1]);
			// The night count sent is the number of per-day sale prices for this price, not
			// getDayCount.
			intent.putExtra(FillInOrderActivity.KEY_DAY_COUNT, price.getSalepriceList().size());
			intent.putExtra(FillInOrderActivity.KEY_PRICES_OF_EACH_ROOM, price.getSaleprice());
			reserve(intent);
		}
	};

	private Intent orderIntent(String roomId, String roomTypeName, String payType) {
		Intent intent = new Intent(this, FillInOrderActivity.class);
		intent.putExtra(FillInOrderActivity.INDEX_DEPARTMENT, index_department);
		intent.putExtra(FillInOrderActivity.KEY_HOTEL_ID, hotelId);
		intent.putExtra(FillInOrderActivity.KEY_HOTEL_NAME, name);
		intent.putExtra(FillInOrderActivity.KEY_ROOM_ID, roomId);
		intent.putExtra(FillInOrderActivity.KEY_ROOM_TYPE_NAME, roomTypeName);
		intent.putExtra(FillInOrderActivity.KEY_PAY_TYPE, payType);
		intent.putExtra(FillInOrderActivity.KEY_KINDLY_REMIND, info.getWarm_prompt());
		return intent;
	}

	/**
	 * 没有登录时先登录，登录回来再进入填写订单
	 */
	private void reserve(Intent intent) {
		if (User.getInstance("") == null) {
			pendingOrder = intent;
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_RESERVE);
		} else {
			startActivityForResult(intent, REQUEST_ORDER);
		}
	}

	private void toggleCollection() {
		User user = User.getInstance("");
		if (user == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_COLLECT);
			return;
		}
		// The request asks for the opposite of the current state; the local flag and label change
		// only after a RetCode of "200".
		final boolean collect = !info.isCollected();
		String url = Constants.getURL(this) + "/oauth/collection.aspx?operate=" + (collect ? "add" : "del")
				+ "&userid=" + user.getUserId() + "&hotelid=" + hotelId;
		showProgress("", "");
		HttpService.getInstance().get(url, new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				cancelProgress();
				try {
					JSONObject object = new JSONObject(new String(data));
					if ("200".equals(object.getString("RetCode"))) {
						info.setCollection(collect);
						showCollection();
					}
					showToast(object.getString("RetDesc"), false);
				} catch (JSONException e) {
					showToast("数据错误，请联系我们", false);
				}
			}

			@Override
			public void onError(int error) {
				cancelProgress();
				showToast("请确保网络连接正常", false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOGIN_RESERVE:
			if (resultCode == RESULT_OK) {
				load();// 显示这个用户是否已收藏
				// load is asynchronous, so the order form opens before the refreshed details
				// arrive.
				startActivityForResult(pendingOrder, REQUEST_ORDER);
			}
			break;
		case REQUEST_LOGIN_COLLECT:
			// 登录后重新加载，显示这个用户是否已收藏
			if (resultCode == RESULT_OK) {
				load();
			}
			break;
		case REQUEST_CALENDAR:
			// 日历选好日期后写进 SPManager 就关闭，这里重新读出，变了就重新加载房价
			if (readDates()) {
				lv_room_type.showProgressBar(this);
				load();
			}
			break;
		case REQUEST_ORDER:
			if (resultCode == RESULT_OK && data != null) {
				// The order screen returns the order number, and CheckOrderUtils shows that order.
				CheckOrderUtils.showOrder(this, data.getStringExtra(CheckOrderUtils.KEY_ORDER_NUMBER), false, 0, true);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fanhui) {
			finish();
			return;
		}
		// Back and date picking work before the details load; every action below needs info.
		if (v.getId() == R.id.layout_date_pick) {
			startActivityForResult(new Intent(this, CalendarPickActivity.class), REQUEST_CALENDAR);
			return;
		}
		// 详情没有加载好之前，下面这些都还没有数据
		if (info == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.shoucang:
			toggleCollection();
			break;
		case R.id.slideshowView:
			// Builds full URLs for every image, not only the cover, for the gallery screen.
			List<XiangQingInfor.XiangQingImagelist> images = details.getImagelist();
			String[] urls = new String[images.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = Constants.getImageURL(this) + images.get(i).getImgurl();
			}
			intent = new Intent(this, ImageActivity.class);
			intent.putExtra("imageUrls", urls);
			intent.putExtra("hoteid", hotelId);
			startActivity(intent);
			break;
		case R.id.pinglun:
			intent = new Intent(this, JiuDianPingLun.class);
			intent.putExtra("hoteid", hotelId);
			startActivity(intent);
			break;
		case R.id.dizhi:
			intent = new Intent(this, PlaceAcitivity.class);
			intent.putExtra("latitude", info.getLatitude());
			intent.putExtra("longitude", info.getLongitude());
			// The distance goes on as kilometres with two decimals; a value of 2345 becomes
			// "2.35".
			intent.putExtra("desc", String.format(Locale.US, "%.2f", info.getDistance() / 1000.0));
			intent.putExtra("name", name);
			intent.putExtra("address", info.getContact_address());
			startActivity(intent);
			break;
		case R.id.dianhua:
			CallUtils.call(this, info.getContact_mobile());
			break;
		case R.id.xinxi:
			intent = new Intent(this, JDXinXiActivity.class);
			intent.putExtra(JDXinXiActivity.KEY_DEPARTMENT, index_department);
			intent.putExtra(JDXinXiActivity.KEY_INFO, info);
			startActivity(intent);
			break;
		}
	}
}

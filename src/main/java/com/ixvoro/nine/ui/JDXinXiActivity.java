/*
 * Shows a hotel's detail screen: a tap-to-call phone line, the hotel description and, for
 * department "3", five collapsible facility groups. onCreate reads the hotel record from the
 * "info" extra and, when facilities apply, calls loadFacilities and then loadFacilityViews.
 * loadFacilities fills facilityList, facilityNames and openMark, which loadFacilityViews,
 * createFacilityView and tipClickListener all read, so it has to run first. Tapping a group flips
 * its entry in openMark and redraws every group. getService separately fetches a hotel service
 * list over HTTP and parses it with Gson into list.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.SheShiAdapter;
import com.ixvoro.nine.model.SheShi;
import com.ixvoro.nine.model.SheShiJson;
import com.ixvoro.nine.model.XiangQingInfor;
import com.ixvoro.nine.util.CallUtils;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDXinXiActivity extends OActivity implements View.OnClickListener {
	public static final String KEY_DEPARTMENT = "department";
	public static final String KEY_INFO = "info";

	private String index_department;

	// 获取网络数据返回jsonbean
	SheShiJson json;

	// 获取json设置
	List<SheShi> list = new ArrayList<SheShi>();

	private LinearLayout layout_facilities;

	XiangQingInfor.XiangQingList xiangQingList;

	/**
	 * Group titles keyed by group index 0 to 4, matching the order of facilityList.
	 */
	private Map<Integer, String> facilityNames;

	/**
	 * One list of facility names per group, in the order added by loadFacilities.
	 */
	private List<List<String>> facilityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiudianxinxi);
		Intent intent = getIntent();
		index_department = intent.getStringExtra(KEY_DEPARTMENT);
		String phone = null;
		String des = null;
		xiangQingList = (XiangQingInfor.XiangQingList) intent
				.getSerializableExtra(KEY_INFO);
		if (xiangQingList != null) {
			xiangQingList.getHotel_id();
			phone = xiangQingList.getContact_mobile();
			des = xiangQingList.getHotel_desc();
		}
		// 返回
		findViewById(R.id.back).setOnClickListener(this);

		// 拨打电话
		TextView phoneView = (TextView) findViewById(R.id.phone);
		// The number is kept in the view's tag so onClick can read it back when dialing.
		phoneView.setTag(phone);
		phoneView.setText("酒店电话：" + phone);
		phoneView.setOnClickListener(this);

		TextView introView = (TextView) findViewById(R.id.tv_hotel_introduction);
		introView.setText(des);

		// Facilities are shown only for department "3" with the "info" extra; otherwise
		// layout_facilities, facilityList and openMark stay null.
		if ("3".equals(index_department) && xiangQingList != null) {
			layout_facilities = (LinearLayout) findViewById(R.id.layout_facilities);
			loadFacilities();
			loadFacilityViews();
		}
	}

	/**
	 * Maps a group index to whether it is expanded; a missing key counts as expanded.
	 */
	private Map<Integer, Boolean> openMark;

	private View.OnClickListener tipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the group index set in loadFacilityViews.
			int index = (Integer) v.getTag();
			// Groups start expanded, so the first tap on group 2 stores false and collapses it; a
			// second tap stores true again.
			boolean open = true;
			if (openMark.containsKey(index)) {
				open = openMark.get(index);
			}
			openMark.put(index, !open);
			// Redraws every group rather than only the tapped one, so all views are rebuilt from
			// openMark.
			loadFacilityViews();
		}
	};

	/**
	 * Clears the container first so repeated calls do not append duplicate groups.
	 */
	private void loadFacilityViews() {
		layout_facilities.removeAllViews();
		for (int i = 0; i < facilityList.size(); i++) {
			View v = createFacilityView(i);
			v.setOnClickListener(tipClickListener);
			v.setTag(i);
			layout_facilities.addView(v);
		}
	}

	private View createFacilityView(int index) {
		String title = facilityNames.get(index);
		List<String> subTitles = facilityList.get(index);
		View view = getLayoutInflater()
				.inflate(R.layout.layout_facility_title, null);
		ViewGroup list = (ViewGroup) view
				.findViewById(R.id.layout_facility_list);
		TextView titleView = (TextView) view
				.findViewById(R.id.tv_facility_title);
		titleView.setText(title);
		ImageView tip = (ImageView) view.findViewById(R.id.iv_open_tip);
		boolean open = true;
		if (openMark.containsKey(index)) {
			open = openMark.get(index);
		}
		tip.setBackgroundResource(open ? R.drawable.opened_icon
				: R.drawable.open_icon);

		// A collapsed group shows only its title row and arrow icon.
		if (!open) {
			return view;
		}
		int count = subTitles.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View subView = getLayoutInflater().inflate(
						R.layout.layout_facility, null);
				TextView facility = (TextView) subView
						.findViewById(R.id.tv_facility);
				View line = subView.findViewById(R.id.view_facility_line);
				// The last row hides its divider; with three facilities, rows 0 and 1 keep their
				// lines and row 2 does not.
				if (i == count - 1) {
					line.setVisibility(View.GONE);
				}
				facility.setText(subTitles.get(i));
				list.addView(subView);
			}
		} else {
			// An empty group still gets one row, reading "（无）" and with no divider.
			View subView = getLayoutInflater().inflate(
					R.layout.layout_facility, null);
			TextView facility = (TextView) subView
					.findViewById(R.id.tv_facility);
			View line = subView.findViewById(R.id.view_facility_line);
			line.setVisibility(View.GONE);
			facility.setText("（无）");
			list.addView(subView);
		}
		return view;
	}

	private void loadFacilities() {
		facilityList = new ArrayList<List<String>>();
		// The order of these adds fixes the indexes 0 to 4 that facilityNames and openMark use.
		facilityList.add(xiangQingList.getHotelFacilityList());
		facilityList.add(xiangQingList.getGuestRoomFacilityList());
		facilityList.add(xiangQingList.getCateringFacilityList());
		facilityList.add(xiangQingList.getEntertainmentFacilityList());
		facilityList.add(xiangQingList.getTrafficFacilityList());

		facilityNames = new HashMap<Integer, String>();
		facilityNames.put(0, "酒店设施");
		facilityNames.put(1, "客房设施");
		facilityNames.put(2, "餐饮设施");
		facilityNames.put(3, "娱乐设施");
		facilityNames.put(4, "交通设施");

		// Starts empty, so every group is drawn expanded on first load.
		openMark = new HashMap<Integer, Boolean>();
	}

	private void getService(String hotel_id) {
		showProgress("", "");
		String url = Constants.getURL(this)
				+ "/oauth/hotel_service.aspx?operate=look&hotelid=" + hotel_id;
		 HttpService.getInstance().get(url, new HttpListener() {
			@Override
			public void onSuccess(byte[] content) {
				cancelProgress();
				String result = new String(content);
				Gson gson = new Gson();
				json = gson.fromJson(result, SheShiJson.class);
				// A return code of "101" adds nothing; any other code copies each entry's name and
				// image into list.
				if (!json.getRetCode().equals("101")) {
					for (int i = 0; i < json.getList().size(); i++) {
						SheShi sheShi = new SheShi();
						sheShi.setService_name(json.getList().get(i)
								.getService_name());
						sheShi.setTitle_img(json.getList().get(i).getTitle_img());
						// Entries are appended, so list keeps growing if this response is handled
						// more than once.
						list.add(sheShi);
					}

					new SheShiAdapter(JDXinXiActivity.this
							.getApplicationContext(), list);
				}
			}
			@Override
			public void onError(int code) {
				// On failure only the progress indicator is dismissed; list is left unchanged.
				cancelProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.phone:
			// The tag holds the phone number stored in onCreate.
			CallUtils.call(this, (String) v.getTag());
			break;
		default:
			break;
		}
	}
}

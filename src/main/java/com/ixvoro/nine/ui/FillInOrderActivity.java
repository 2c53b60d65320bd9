/*
 * Runs the hotel-order form. It first loads the user's coupons from the server and sorts them,
 * then builds the form from the Intent extras once that load succeeds. The department index
 * decides the flow: "1" is a single-price hourly room, and "3" is a multi-night chain room with
 * per-night prices, an arrival time and a price breakdown. Changing the room count, picking
 * coupons or verifying a promo code all update the shared discount, and changePrice recomputes the
 * total shown. Coupons and their night assignments live in static fields that CouponsPickActivity
 * also reads. Submitting sends the order as GET parameters and returns the order number through
 * setResult.
 */
package com.ixvoro.nine.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.model.YouHui;
import com.ixvoro.nine.model.YouHuiJson;
import com.ixvoro.nine.model.YuDingJson;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.util.VerifyUtils;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FillInOrderActivity extends OActivity implements View.OnClickListener {
	/**
	 * Upper limit of the room-count stepper. Hourly rooms lower it to the room count passed in the
	 * Intent, so an extra of 3 gives min(3, 5) = 3.
	 */
	private int maxCount = 5;

	/**
	 * Extra holding the department as a string. initViews handles "1", "2" and "3"; any other
	 * value, "0" included, shows a toast and leaves the form without listeners.
	 */
	public static final String INDEX_DEPARTMENT = "index_department";
	// 0-全日房
	// 1-钟点房
	// 2-特价房
	// 3-连锁房

	// 公用的key
	public static final String KEY_ROOM_ID = "roomId";
	/**
	 * Read as an int in submitOrder and sent only for department "3". The default of -1 means it
	 * is not sent.
	 */
	public static final String KEY_PRICE_ID = "priceId"; // 连锁房中的priceId
	public static final String KEY_HOTEL_NAME = "name";
	public static final String KEY_HOTEL_ID = "hotelId";
	public static final String KEY_ROOM_TYPE_NAME = "room type";
	/**
	 * Shown only for hourly rooms.
	 */
	public static final String KEY_KINDLY_REMIND = "kindly remind"; // 入住时间等注意事项

	/**
	 * Hours shown in the hourly description; defaults to 4 when absent.
	 */
	public static final String KEY_DURATION = "duration"; // 钟点房时长，多少的小时
	public static final String KEY_START_DATE = "startDate";
	public static final String KEY_END_DATE = "endDate";
	/**
	 * Number of nights, defaulting to 1. For chain rooms it must equal the number of
	 * comma-separated prices.
	 */
	public static final String KEY_DAY_COUNT = "dayCount"; // 价格总数
	/**
	 * The exact strings "到店支付" and "网上支付" decide whether the discount section is hidden and
	 * whether coupons are re-selected.
	 */
	public static final String KEY_PAY_TYPE = "payType";

	/**
	 * Format shared by coupon due dates, start dates and the sort comparator; a value that does
	 * not start with yyyy-MM-dd fails to parse.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_DATE_NO_YEAR_CN = new SimpleDateFormat(
			"MM月dd日");

	/**
	 * Read as an int in two ways: as the hourly room cap from the caller, and as the current room
	 * count handed to the coupon picker.
	 */
	public static final String KEY_COUNTS_OF_EACH_DAY = "roomCount";
	/**
	 * For hourly rooms this is one price; for chain rooms it is a comma-separated list with one
	 * price per night.
	 */
	public static final String KEY_PRICES_OF_EACH_ROOM = "price";
	/**
	 * Static, so its contents outlive this screen. It is replaced only when a load returns a
	 * non-null list, then sorted so the most valuable coupons come first.
	 */
	public static List<YouHui> mCouponList = new ArrayList<YouHui>();

	// <房间晚序号, 优惠券在mCouponList中的位置>
	public static HashMap<Integer, Integer> mSelected_date_coupon = new HashMap<Integer, Integer>();

	/**
	 * Text of the checked arrival radio button; it is URL-encoded into datecome for chain orders.
	 */
	String arrive_time;
	private int dayCount; // 价格总数
	/**
	 * True only while a verified promo code is applied; switchDiscount and the cancel branch of
	 * btn_check_discount reset it.
	 */
	private boolean didUseDiscount;
	private String discountId; // 优惠码优惠的id
	private String startDateString;
	private String endDateString;
	private User mUser;
	// 控件
	private TextView tv_payType, tv_coupon_result;
	private EditText et_name, et_mobileNumber;
	private Button btn_minus, btn_add;
	private EditText et_discount_code;
	private Button btn_check_discount;
	private TextView use_coupon, use_discount_code;
	private View layout_coupon, layout_arrive_time;
	private RadioGroup layout_arrive_text;
	private TextView tv_price_all, tv_price_off, tv_room_count;
	private TextView tv_deduction_info;

	/**
	 * Per-night prices as strings, indexed by night in getDetailsView.
	 */
	private List<String> mPrices = new ArrayList<String>();
	private List<String> mRoomCounts = new ArrayList<String>();
	private List<String> arriveTimes = new ArrayList<String>();

	private String payType;
	/**
	 * Hourly: the single price. Chain: the sum of all nightly prices, so "200,300" gives 500.
	 * Every total is then count * priceOfEachRoom - discount.
	 */
	private double priceOfEachRoom;
	/**
	 * Either the sum of the assigned coupon values or a promo code's pro_money, never both; every
	 * mode switch resets it to 0.
	 */
	private double discount; // 总的优惠价格
	private PopupWindow mWindow = null; // 显示查看明细
	private String index_department;
	private String mRoomId;
	private String mHotelId;
	private String roomTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When there is no user nothing else runs, because the layout is set only inside the
		// success callback.
		mUser = User.getInstance("");
		if (mUser != null) {
			showProgress("初始化", "请稍候...");
			String url = Constants.getURL(this) + "/oauth/coupons.aspx?operate=looks";
			url += "&user_id=" + mUser.getUserId();
			HttpService.getInstance().get(url, new HttpListener() {
				@Override
				public void onSuccess(byte[] data) {
					Gson gson = new Gson();
					YouHuiJson json = gson.fromJson(new String(data),
							YouHuiJson.class);
					// A null list leaves the previous static coupons and assignments in place.
					if (json.getList() != null) {
						mCouponList.clear();
						FillInOrderActivity.mSelected_date_coupon.clear();
						for (YouHuiJson.YouHuiList temp : json.getList()) {
							String date = temp.getDue_date();
							try {
								// Keeps only the part before "T" in a timestamp such as
								// yyyy-MM-ddThh:mm:ss. With no "T", indexOf gives -1, substring
								// throws, and the raw value is kept.
								date = date.substring(0, date.indexOf("T"));
							} catch (Exception e) {
							}
							YouHui coupon = new YouHui(temp.getId(), temp
									.getPrice(), date, temp.getCount());
							mCouponList.add(coupon);
						}

						// Sorting here matters because autoSelectCoupon hands out coupons in list
						// order.
						sortCoupons(mCouponList);
					}

					// The form is built only after the coupons arrive, since switchDiscount(true)
					// inside initViews auto-selects from mCouponList. Any exception, such as a
					// missing price extra, closes the screen.
					try {
						initViews(getIntent());
					} catch (Exception e) {
						e.printStackTrace();
						showToast("数据错误123321", false);
						cancelProgress();
						finish();
					}
					cancelProgress();
				}

				@Override
				public void onError(int errorCode) {
					cancelProgress();
					showToast("请确保网络连接正常", false);
				}
			});
		}
	}

	/**
	 * The code is appended to the URL without encoding. On success the promo amount replaces the
	 * discount and the coupon toggle is greyed out.
	 */
	private void verifycode(String code) {
		showProgress("", "");
		StringBuilder url = new StringBuilder(Constants.getURL(this));
		url.append("/oauth/Promocode.aspx?operate=look");
		url.append("&procode=").append(code);

		HttpService.getInstance().get(url.toString(), new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				cancelProgress();
				try {
					JSONObject object = new JSONObject(new String(data));
					String RetCode = object.getString("RetCode");
					String RetDesc = object.getString("RetDesc");

					// Only RetCode "200" applies the code. It uses the first element of List, and
					// getJSONArray or getJSONObject(0) throws JSONException when that element is
					// missing.
					if ("200".equals(RetCode)) {
						JSONArray array = object.getJSONArray("List");
						object = array.getJSONObject(0);
						discountId = object.getString("id");
						didUseDiscount = true;
						et_discount_code.setEnabled(false);
						btn_check_discount.setText("不使用优惠码");
						// pro_money is read as an int and overwrites discount; coupon assignments
						// are not added to it.
						discount = object.getInt("pro_money");
						use_coupon.setEnabled(false);
						use_coupon.setTextColor(Color.GRAY);

						changePrice();

					} else {
						showToast(RetDesc, false);
					}
				} catch (JSONException e) {
					showToast("数据有误，请联系我们", false);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				cancelProgress();
				showToast("访问网络失败，请重试", false);
			}
		});
	}

	/**
	 * Sorts by price, highest first. At equal price the earlier due date comes first, so a 20
	 * coupon precedes a 10 coupon, and of two 10 coupons the sooner-expiring one leads. An
	 * unparsable date makes the comparison return 0.
	 */
	private void sortCoupons(List<YouHui> mCouponList) {
		Comparator<YouHui> comparator = new Comparator<YouHui>() {
			@Override
			public int compare(YouHui lhs, YouHui rhs) {
				int order = 0;
				Integer price_1 = lhs.getPrice();
				Integer price_2 = rhs.getPrice();

				try {
					Date date_1 = DATE_FORMAT_DATE.parse(lhs.getDue_date());
					Date date_2 = DATE_FORMAT_DATE.parse(rhs.getDue_date());

					if (price_1 > price_2) {
						order = -1;
					} else if (price_1.intValue() == price_2.intValue()) {
						if (date_1.before(date_2)) {
							order = -1;
						} else {
							order = 1;
						}
					} else {// price_1 < price_2
						order = 1;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return order;
			}
		};
		Collections.sort(mCouponList, comparator);

		for (YouHui yh : mCouponList) {
			MyLog.log("price:" + yh.getPrice() + " date:" + yh.getDue_date()
					+ " count:" + yh.getCount());
		}
	}

	/**
	 * Must run after setContentView, because every lookup targets the order layout.
	 */
	private void findViews() {
		findViewById(R.id.back).setOnClickListener(this);
		tv_payType = (TextView) findViewById(R.id.tv_payType);
		layout_arrive_time = findViewById(R.id.layout_arrive_time);
		layout_arrive_text = (RadioGroup) findViewById(R.id.layout_arrive_text);

		tv_coupon_result = (TextView) findViewById(R.id.tv_coupon_result);

		layout_coupon = findViewById(R.id.layout_coupon);

		et_discount_code = (EditText) findViewById(R.id.et_discount_code);
		btn_check_discount = (Button) findViewById(R.id.btn_check_discount);

		use_coupon = (TextView) findViewById(R.id.layout_use_coupon);
		use_discount_code = (TextView) findViewById(R.id.layout_use_discount_code);

		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		tv_price_off = (TextView) findViewById(R.id.tv_price_off);
		tv_room_count = (TextView) findViewById(R.id.shumu);
		btn_minus = (Button) findViewById(R.id.jian);
		btn_add = (Button) findViewById(R.id.jia);

		et_name = (EditText) findViewById(R.id.name);
		et_mobileNumber = (EditText) findViewById(R.id.phone);
	}

	private void initViews(Intent intent) {
		// The layout is set here rather than in onCreate, so the screen stays empty until the
		// coupon request succeeds.
		setContentView(R.layout.activity_fill_in_order);
		findViews();

		index_department = intent.getStringExtra(INDEX_DEPARTMENT);

		// 设置酒店名称
		TextView tv_hotel_name = (TextView) findViewById(R.id.tv_hotel_name);
		tv_hotel_name.setText(intent.getStringExtra(KEY_HOTEL_NAME));

		mRoomId = intent.getStringExtra(KEY_ROOM_ID);
		mHotelId = intent.getStringExtra(KEY_HOTEL_ID);

		String kindlyRemind;
		kindlyRemind = intent.getStringExtra(KEY_KINDLY_REMIND);
		// Only hourly rooms show the reminder text, and only chain rooms show the deduction line
		// that changePrice fills in.
		if ("1".equals(index_department)) { // 钟点房
			TextView tv_kindly_reminder = (TextView) findViewById(R.id.tv_kindly_reminder);
			tv_kindly_reminder.setText(kindlyRemind);
		} else if ("3".equals(index_department)) { // 连锁房
			findViewById(R.id.layout_deduction).setVisibility(View.VISIBLE);
			tv_deduction_info = (TextView) findViewById(R.id.tv_deduction_info);
		}

		roomTypeName = intent.getStringExtra(KEY_ROOM_TYPE_NAME);
		TextView tv_room_type = (TextView) findViewById(R.id.tv_room_type);
		tv_room_type.setText(roomTypeName);

		// 支付方式
		payType = intent.getStringExtra(KEY_PAY_TYPE);
		tv_payType.setText(payType);

		// 房间描述
		TextView tv_order_desc = (TextView) findViewById(R.id.tv_order_desc);
		dayCount = intent.getIntExtra(KEY_DAY_COUNT, 1);
		if ("1".equals(index_department)) {
			tv_order_desc.setText("时限为 "
					+ intent.getIntExtra(KEY_DURATION, 4)
					+ " 小时");
			// A missing or non-numeric price throws here, which the onCreate callback turns into a
			// toast and finish.
			priceOfEachRoom = Double
					.valueOf(intent.getStringExtra(KEY_PRICES_OF_EACH_ROOM));
			findViewById(R.id.tv_details).setVisibility(View.GONE);
			maxCount = Math.min(
					intent.getIntExtra(KEY_COUNTS_OF_EACH_DAY, 1), maxCount);
		} else if ("2".equals(index_department)) {

		} else if ("3".equals(index_department)) {

			startDateString = intent.getStringExtra(KEY_START_DATE);
			endDateString = intent.getStringExtra(KEY_END_DATE);
			tv_order_desc.setText(startDateString + "入住  " + endDateString + "离店\n"
					+ "共" + dayCount + "晚");

			String[] prices = intent.getStringExtra(KEY_PRICES_OF_EACH_ROOM)
					.split(",");
			// Each night needs one price. For example, dayCount 2 with "200" stops here, before
			// any stepper, coupon or submit listener is attached.
			if (prices.length != dayCount) {
				showToast("price 参数有误", false);
				return;
			}
			for (int i = 0; i < prices.length; i++) {
				mPrices.add(prices[i]);
				mRoomCounts.add("" + maxCount);
				priceOfEachRoom += Double.valueOf(prices[i]);
			}
			// Selecting the first radio button triggers the listener, so arrive_time has a value
			// before any submit.
			layout_arrive_time.setVisibility(View.VISIBLE);
			layout_arrive_text
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							RadioButton rb = (RadioButton) group
									.findViewById(checkedId);
							arrive_time = rb.getText().toString();
						}
					});
			((RadioButton) layout_arrive_text.getChildAt(0)).setChecked(true);

			findViewById(R.id.layout_details).setOnClickListener(this);
		} else {
			// Unknown departments stop here, so no button works apart from back.
			showToast("未传值 index_department", false);
			return;
		}

		// Paying at the hotel hides discounts entirely. Any other pay type wires both discount
		// modes and starts in coupon mode.
		if ("到店支付".equals(payType)) {
			findViewById(R.id.layout_discount).setVisibility(View.GONE);
		} else {
			layout_coupon.setOnClickListener(this);
			use_coupon.setOnClickListener(this);
			use_discount_code.setOnClickListener(this);
			btn_check_discount.setOnClickListener(this);
			switchDiscount(true);
		}

		btn_minus.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// Also sets the stepper buttons and, for online payment in coupon mode, re-runs coupon
		// selection and the price.
		changeAddMinus(1); // 会自动赋值

		if (mUser != null) {
			et_mobileNumber.setText(mUser.getUserName());
		}

		findViewById(R.id.btn_submit_order).setOnClickListener(this);
	}

	/**
	 * Switches between coupon mode (true) and promo-code mode (false). Both start from discount 0
	 * and no verified code. Coupon mode assigns coupons automatically; code mode drops all
	 * assignments.
	 */
	private void switchDiscount(boolean coupon) {
		discount = 0;
		if (coupon) {

			use_coupon.setVisibility(View.GONE);
			use_discount_code.setVisibility(View.VISIBLE);

			autoSelectCoupon();
			calculateCoupon();
		} else {
			use_coupon.setVisibility(View.VISIBLE);
			use_discount_code.setVisibility(View.GONE);
			mSelected_date_coupon.clear();
		}

		didUseDiscount = false;

		changePrice();
		// Stored only after changePrice; changeAddMinus reads it to decide whether to re-assign
		// coupons.
		this.coupon = coupon;
	}

	/**
	 * Gives each room-night slot, 0 to dayCount*rooms-1, a coupon index, using up each coupon's
	 * count before moving on. The i-- retries the same slot with the next coupon. For example, 2
	 * nights, 1 room and [A count 1, B count 3] give 0→A and 1→B. Slots stay empty once the list
	 * runs out.
	 */
	private void autoSelectCoupon() {
		mSelected_date_coupon.clear();
		if (mCouponList.size() <= 0) {
			return;
		}

		// Reads the count from the text view, so callers must update that text first.
		int count = dayCount
				* Integer.valueOf(tv_room_count.getText().toString());
		int i_coupon = 0;
		YouHui yh = mCouponList.get(i_coupon);
		int couponCount = yh.getCount();
		for (int i = 0; i < count; i++) {
			if (couponCount > 0) {
				mSelected_date_coupon.put(i, i_coupon);
				couponCount--;
			} else {
				i_coupon++;
				if (i_coupon >= mCouponList.size()) {
					break;
				}
				yh = mCouponList.get(i_coupon);
				couponCount = yh.getCount();
				i--;
			}
		}
	}

	/**
	 * Rebuilds discount from scratch as the sum of the assigned coupon prices; slots 0→20 and 1→10
	 * give 30.
	 */
	private void calculateCoupon() {
		discount = 0;
		Iterator<Map.Entry<Integer, Integer>> iterator = mSelected_date_coupon
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Integer> entry = iterator.next();
			int i_coupon = entry.getValue();
			YouHui yh = mCouponList.get(i_coupon);
			discount += yh.getPrice();
		}
		tv_coupon_result.setText("已使用" + mSelected_date_coupon.size() + "张优惠");

		CouponsPickActivity.logHashMap(mSelected_date_coupon);
	}

	/**
	 * 显示和设置全部算上优惠后的价格，外加优惠的总额
	 */
	private void changePrice() {
		// For example, 2 rooms at 500 with a 30 discount shows 970.0. The value is a double
		// concatenated as text, and the same string goes into the chain deduction line.
		int count = Integer.valueOf(tv_room_count.getText().toString());
		if (discount > 0) {
			tv_price_off.setText("(优惠" + discount + "元)");
		} else {
			tv_price_off.setText("(无优惠)");
		}
		String str = "" + (count * priceOfEachRoom - discount);
		tv_price_all.setText(str);
		if (tv_deduction_info != null) {
			tv_deduction_info.setText(getResources().getString(
					R.string.deduction_info_front)
					+ "RMB "
					+ str + "。");
		}
	}

	/**
	 * Sets the room count to the argument and refreshes everything that depends on it. Bounds are
	 * kept only by making a button unclickable at 1 or maxCount; the value itself is not clamped.
	 */
	private void changeAddMinus(int count) {
		// Read before the text is overwritten, so the coupon block below can tell an increase from
		// a decrease.
		int old = Integer.valueOf(tv_room_count.getText().toString());

		// 加减按钮
		if (count == 1) {
			btn_minus.setBackgroundResource(R.drawable.jifen_fenlei);
			btn_minus.setClickable(false);

			if (maxCount == 1) {
				btn_add.setBackgroundResource(R.drawable.jifen_fenlei);
				btn_add.setClickable(false);
			} else {
				btn_add.setBackgroundResource(R.drawable.login_out);
				btn_add.setClickable(true);
			}

		} else if (count == maxCount) {
			btn_add.setBackgroundResource(R.drawable.jifen_fenlei);
			btn_add.setClickable(false);

			btn_minus.setBackgroundResource(R.drawable.login_out);
			btn_minus.setClickable(true);
		} else {// 1 < count && count < maxCount
			btn_minus.setBackgroundResource(R.drawable.login_out);
			btn_minus.setClickable(true);

			btn_add.setBackgroundResource(R.drawable.login_out);
			btn_add.setClickable(true);
		}

		// 使用优惠券
		if ("网上支付".equals(payType) && !"1".equals(index_department)) {
			if (count == 1) {
				layout_coupon.setOnClickListener(this);
				tv_coupon_result.setTextColor(Color.BLACK);
			} else if (count == 2 && old < count) {
				layout_coupon.setOnClickListener(null);
				tv_coupon_result.setTextColor(Color.GRAY);
			}
		}

		// 赋值
		tv_room_count.setText(count + "");

		if ("网上支付".equals(payType) && coupon) {
			autoSelectCoupon();
			calculateCoupon();
		}
		changePrice();
	}

	private boolean coupon;

	@Override
	public void onClick(View v) {
		hideKeyboard();
		// The current count drives the stepper, the picker extras and the submitted order_count.
		int roomCount = Integer.valueOf(tv_room_count.getText().toString());
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_coupon:
			// Chain orders with more than one room ignore taps on the coupon row.
			if (roomCount > 1 && "3".equals(index_department)) {
				return;
			}

			if (mCouponList == null || mCouponList.size() <= 0) {
				showToast("没有优惠券可供选择", false);
				return;
			}
			Intent intent = new Intent(this, CouponsPickActivity.class);
			intent.putExtra(KEY_DAY_COUNT, dayCount);
			intent.putExtra(KEY_START_DATE, startDateString);
			intent.putExtra(KEY_END_DATE, endDateString);
			intent.putExtra(INDEX_DEPARTMENT, index_department);
			intent.putExtra(KEY_COUNTS_OF_EACH_DAY, roomCount);
			startActivityForResult(intent, REQUEST_CODE_PICK_COUPONS);
			break;
		case R.id.jian:
			changeAddMinus(roomCount - 1);
			break;
		case R.id.jia:
			changeAddMinus(roomCount + 1);
			break;
		case R.id.layout_use_coupon:
			switchDiscount(true);
			break;
		case R.id.btn_check_discount:
			// A second press while a code is applied removes it: the discount returns to 0, and
			// the coupon toggle is re-enabled only at one room.
			if (didUseDiscount) {
				discountId = null;
				didUseDiscount = false;
				et_discount_code.setEnabled(true);
				btn_check_discount.setText("验证优惠码");

				discount = 0;

				if (Integer.valueOf(tv_room_count.getText().toString()) == 1) {
					use_coupon.setEnabled(true);
					use_coupon.setTextColor(Color.BLACK);
				}
				changePrice();
				break;
			}
			// An empty field stops before any request; the trimmed code is what gets sent.
			if (TextUtils.isEmpty(et_discount_code.getText())) {
				showToast("请填写优惠码", false);
				return;
			}
			String code = et_discount_code.getText().toString().trim();
			verifycode(code);
			break;
		case R.id.layout_use_discount_code:
			switchDiscount(false);
			break;
		case R.id.layout_details:
			showDetails();
			break;
		case R.id.btn_submit_order:
			// Checks the phone number first, then the contact name. Either failure shows a toast
			// and sends nothing.
			String mobileNumber = et_mobileNumber.getText().toString().trim();
			if (!VerifyUtils.verifyMobileNumber(mobileNumber)) {
				showToast("请输入正确的号码", false);
				return;
			}

			String name = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast("请输入联系人", false);
				return;
			}

			try {
				// An encoding failure is only logged, and no request is made.
				submitOrder(mobileNumber, roomCount, priceOfEachRoom, name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The popup fills the window, and a tap anywhere on it closes it.
	 */
	private void showDetails() {
		View menuView = getDetailsView();
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopupWindow();
			}

		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		showPopupWindow(menuView, getWindow().getDecorView(), params);
	}

	/**
	 * Builds a header row, one row per night and the totals. It is reachable only from
	 * layout_details, which is wired for chain rooms, where startDateString and mPrices are set.
	 */
	private View getDetailsView() {
		View contentView = getLayoutInflater().inflate(
				R.layout.layout_popup_order_details, null);
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.layout_popup_view);

		int roomCount = Integer.valueOf(tv_room_count.getText().toString());

		// ----line 1 创建
		View item = getLayoutInflater().inflate(
				R.layout.layout_hotel_detail_item, null);
		TextView[] tvs = getDetailsItem(item);
		tvs[0].setText("日期");
		tvs[1].setText("内容");
		tvs[2].setText("数量");
		layout.addView(item);

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(DATE_FORMAT_DATE.parse(startDateString));
		} catch (ParseException e) {
			e.printStackTrace();
			// If the start date does not parse, only the header row is returned.
			return contentView;
		}

		for (int i = 0; i < dayCount; i++) {
			// Night i owns slots i*roomCount to i*roomCount+roomCount-1. With 2 rooms, night 1
			// checks slots 2 and 3.
			int begin = i * roomCount;

			item = getLayoutInflater().inflate(R.layout.layout_hotel_detail_item, null);
			tvs = getDetailsItem(item);
			tvs[0].setText(DATE_FORMAT_DATE_NO_YEAR_CN.format(calendar
					.getTime()));

			// For example, a night priced 300 with 2 rooms and one 20 coupon shows 580.0 and
			// "(已优惠20.0)".
			double dayPrice = roomCount * Double.valueOf(mPrices.get(i));
			double daydiscount = 0;
			for (int j = 0; j < roomCount; j++) {
				if (mSelected_date_coupon.containsKey(begin + j)) {
					daydiscount += mCouponList.get(
							mSelected_date_coupon.get(begin + j)).getPrice();
				}
			}
			String eachDiscount = "";
			if (daydiscount > 0) {
				eachDiscount = "(已优惠" + daydiscount + ")";
			}
			String price = "" + (dayPrice - daydiscount) + eachDiscount;
			tvs[1].setText("￥ " + price);
			tvs[2].setText("×" + roomCount);

			// 日期后移
			calendar.add(Calendar.DATE, 1);

			layout.addView(item);
		}

		View line = new View(this);
		line.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.WHITE);
		layout.addView(line);

		// The summary uses the same figures as changePrice, so the payable amount matches
		// tv_price_all.
		double allPrice = priceOfEachRoom * roomCount;
		// The total and discount rows appear only when a discount applies; the payable row always
		// appears.
		if (discount > 0) {
			item = getLayoutInflater().inflate(
					R.layout.layout_hotel_detail_item, null);
			tvs = getDetailsItem(item);
			tvs[0].setVisibility(View.GONE);
			tvs[2].setText("总价: ￥ " + (allPrice));
			tvs[2].setGravity(Gravity.RIGHT);
			layout.addView(item);

			item = getLayoutInflater().inflate(
					R.layout.layout_hotel_detail_item, null);
			tvs = getDetailsItem(item);
			tvs[0].setVisibility(View.GONE);
			tvs[2].setText("优惠: ￥ -" + discount);
			tvs[2].setGravity(Gravity.RIGHT);
			tvs[2].setTextColor(Color.YELLOW);
			layout.addView(item);
		}

		item = getLayoutInflater().inflate(R.layout.layout_hotel_detail_item, null);
		tvs = getDetailsItem(item);
		tvs[0].setVisibility(View.GONE);
		tvs[2].setText("应支付: ￥ " + (allPrice - discount));
		tvs[2].setGravity(Gravity.RIGHT);
		layout.addView(item);



		return contentView;
	}

	/**
	 * Returns the three columns of one detail row, in order: date, content, quantity.
	 */
	private TextView[] getDetailsItem(View view) {
		TextView tv0 = (TextView) view.findViewById(R.id.tv_hotel_detail_item0);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_hotel_detail_item1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_hotel_detail_item2);
		return new TextView[] { tv0, tv1, tv2 };
	}

	private static final int REQUEST_CODE_PICK_COUPONS = 546;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK recalculates, and it reads the static assignment map rather than the
		// returned Intent. Other results keep the previous discount.
		if (requestCode == REQUEST_CODE_PICK_COUPONS) {
			if (resultCode == Activity.RESULT_OK) {
				calculateCoupon();
				changePrice();
			}
		}
	}

	private void showPopupWindow(View popView, View parentView,
			ViewGroup.LayoutParams params) {
		// Focusable with a background drawable, so a back press or an outside touch can dismiss
		// it. mWindow holds it so hidePopupWindow can close it.
		mWindow = new PopupWindow(popView, params.width, params.height);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());

		mWindow.setAnimationStyle(R.style.menu_slide_anim);
		mWindow.update();
		mWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void hidePopupWindow() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}

	/**
	 * Sends Order_Money as roomCount * each_money - discount, so 2 rooms at 500 with a 30 discount
	 * sends 970.0.
	 */
	private void submitOrder(String mobileNumber, int roomCount,
			double each_money, String name) throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(Constants.getURL(this));
		url.append("/oauth/order.aspx?operate=add&order_sourse=0");
		url.append("&user_id=").append(mUser.getUserId());
		url.append("&hotel_id=").append(mHotelId);
		url.append("&order_phone=").append(mobileNumber);
		url.append("&order_count=").append(roomCount);
		url.append("&Order_Money=").append(roomCount * each_money - discount);

		// Only the name is URL-encoded here; the phone number has already passed VerifyUtils.
		url.append("&order_Name=").append(URLEncoder.encode(name, "utf-8"));
		url.append("&roomType_id=").append(mRoomId);
		url.append("&hotelinfr_type=").append(index_department);

		if ("1".equals(index_department)) {
		} else if ("2".equals(index_department)) {
		} else if ("3".equals(index_department)) {
			// Chain orders add the optional price id, the stay dates and the encoded arrival time.
			int priceId = getIntent().getIntExtra(KEY_PRICE_ID, -1);
			if (priceId != -1) {
				url.append("&price_id=").append(priceId);
			}
			url.append("&datein=").append(startDateString);
			url.append("&dateout=").append(endDateString);
			url.append("&datecome=").append(
					URLEncoder.encode(arrive_time, "utf-8"));

		}

		// Without any discount, types is sent empty. Coupon assignments take precedence over a
		// verified code.
		String discountString = "&types=";
		if (discount > 0) {
			if (!mSelected_date_coupon.isEmpty()) { // 网上支付的优惠劵
				// 按优惠券统计使用张数
				JSONArray array = new JSONArray();
				// Counts how many slots use each coupon; slots 0,1→A and 2→B give A:2 and B:1.
				HashMap<YouHui, Integer> usedTimes = new HashMap<YouHui, Integer>();
				Iterator<Map.Entry<Integer, Integer>> iterator = mSelected_date_coupon
						.entrySet().iterator();
				Integer couponInt;
				while (iterator.hasNext()) {
					Map.Entry<Integer, Integer> entry = iterator.next();
					couponInt = entry.getValue();

					YouHui yh = mCouponList.get(couponInt);
					if (usedTimes.containsKey(yh)) {
						int times = usedTimes.get(yh);
						usedTimes.put(yh, times + 1);
					} else {
						usedTimes.put(yh, 1);
					}
				}
				Iterator<Map.Entry<YouHui, Integer>> usedTimesIterator = usedTimes.entrySet()
						.iterator();
				while (usedTimesIterator.hasNext()) {
					JSONObject object = new JSONObject();
					Map.Entry<YouHui, Integer> entry = usedTimesIterator.next();
					YouHui yh = entry.getKey();
					Integer times = entry.getValue();
					try {
						object.put("id", yh.getId());
						object.put("Due_date", yh.getDue_date());
						object.put("price", yh.getPrice());
						object.put("how_manyzhang", times);
						array.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON failure abandons the submission without any request or message.
						return;
					}

				}

				JSONObject object = new JSONObject();
				try {
					object.put("allcpmoney", discount + "");
					object.put("array", array);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				// The coupon summary goes as URL-encoded JSON holding the total discount and the
				// per-coupon usage array.
				discountString = "&types=0" + "&coupon=" + URLEncoder.encode(object.toString(), "utf-8");

			} else if (didUseDiscount) { // 通用优惠码
				discountString = "&types=1" + "&discountId=" + discountId;
			}
		}

		showProgress("", "");
		HttpService.getInstance().get(url.toString() + discountString,
				new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
						String string = new String(data);
						Gson gson = new Gson();
						YuDingJson yuding = gson.fromJson(string,
								YuDingJson.class);
						// On RetCode "200" the order number goes back to the caller as "Order_no"
						// and the screen closes. Any other code shows RetDesc and the user stays
						// on the form.
						if ("200".equals(yuding.getRetCode())) {
							Intent intent = new Intent();
							intent.putExtra("Order_no", yuding.getOrderNo());
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							showToast(yuding.getRetDesc(), false);
						}
						cancelProgress();
					}

					@Override
					public void onError(int errorCode) {
						cancelProgress();
						showToast("访问网络失败，请重试", false);
					}
				});
	}
}

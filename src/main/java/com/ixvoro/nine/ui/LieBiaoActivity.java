/*
 * Shows a paged list of hotels from the shoppingselect.aspx endpoint near the latitude and
 * longitude passed in the launching intent. The user can switch between two state tabs, search by
 * name, filter by star grade and price, and sort by price or distance on the device. Every request
 * refills the one shared contacts list, which the ContactAdapter hc renders in the AutoListView.
 * listMode, tabIndex and stateIndex record which query produced the rows on screen, and loadData
 * repeats that query for pull-to-refresh and load-more, with yeshu as the page number. xuanze
 * holds the chosen sort, which is applied again after reloads.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.ContactAdapter;
import com.ixvoro.nine.model.Contact;
import com.ixvoro.nine.model.Json;
import com.ixvoro.nine.util.AutoListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.wxali.Constants;
import com.edmodo.rangebar.RangeBar;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity registers itself as both the refresh listener and the load listener of the list.
 * onRefresh restarts at page 1 and onLoad asks for the next page, and both go through loadData,
 * which rebuilds the query from listMode and tabIndex.
 */
@SuppressLint("InflateParams")
public class LieBiaoActivity extends OActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	/**
	 * URL-encoded hotel name typed into chazhao. Only the search button sets it, and loadData puts
	 * it back into the hotelname parameter while listMode is 2.
	 */
	String cha;
	EditText chazhao;
	LinearLayout ditu;
	Button shuaxin;
	LinearLayout noshuju;

	private LinearLayout tvTabActivity, tvTabChat;

	private ImageView zhuti1, qinglv1, tese1, jingji1;
	private TextView zhuti, qinglv, tese, jingji;

	private LinearLayout zonghepaixu, xingji, sousuo;

	TextView city;
	LinearLayout fu;

	private LinearLayout fubuju;

	// liebiao布局
	private static final String TAG = "MainActivity";
	/**
	 * The static listView and instance are assigned in every onCreate, so they refer to the most
	 * recently created activity.
	 */
	static AutoListView listView;
	ContactAdapter hc;
	Json json;
	public static LieBiaoActivity instance = null;
	LinearLayout daohang; // 底部导航
	List<TextView> textViews1 = new ArrayList<>();
	List<TextView> textViews2 = new ArrayList<>();
	TextView san, si, wu, liu, yi, er;// 星级
	RangeBar rangebar1;// 价格
	/**
	 * Star grade chosen in the filter popup. It starts as the same string that a click on the liu
	 * label stores. It is compared with equals to colour the grade labels, and it is URL-encoded
	 * into the xjdj parameter when the filter is confirmed.
	 */
	String dengji = "\u4e0d\u9650";
	public static String hoteid;
	/**
	 * Sort codes used across the class: 1 keeps the server order, 2 sorts by price from low to
	 * high, 3 by price from high to low, 4 by distance from near to far, and 5 from far to near.
	 * shuaxin and myHandler apply codes 2 to 5 again after they reload rows.
	 */
	int xuanze = 1; // 选择哪个排序方式
	public Resources resources; // 得到ressources对象
	/**
	 * Page number, counted from 1. onRefresh resets it to 1, and onLoad increments it before it
	 * requests a page. A search, a filter or a tab click also sets it back to 1.
	 */
	public int yeshu = 1;
	ProgressDialog dialog = null;

	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 底部横线图片宽度
	private int offset = 0;// 移动条滑动偏移量
	private int position_one;// 页卡1 -> 编号1 页卡滑动距离
	private int position_two;// 页卡2 -> 编号2 页卡滑动距离
	private int position_three;// 页卡3 -> 编号3 页卡滑动距离
	/**
	 * One list instance shared by every ContactAdapter built here. It is only cleared and
	 * refilled, never reassigned, so any adapter built on it sees new rows after
	 * notifyDataSetChanged.
	 */
	ArrayList<Contact> contacts = new ArrayList<Contact>();

	public int tabIndex = 0; // 当前导航索引
	public int listMode = 0; // 列表模式 1:切换导航 2:查找 3:筛选
	/**
	 * Holds the query tail that starts at &xjdj and already includes the coordinates and the price
	 * range, so loadData appends it right after operate=look.
	 */
	String shaixuan; // 筛选条件, paged with listMode == 3
	/**
	 * Shows which stateid the loaded rows came from: index 0 means stateid=1 and index 1 means
	 * stateid=2. A tab click sends a request only when the clicked tab differs from this value.
	 */
	public int stateIndex = 0; // 当前加载的导航状态索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liebiao);
		instance = this;
		listView = (AutoListView) findViewById(R.id.listView3);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		hc = new ContactAdapter(getApplicationContext(), contacts);
		listView.setAdapter(hc);

		// Both coordinates fall back to 1 when the intent has no extra. They go into every request
		// URL and into the coordinate conversion on an item click.
		latitude = getIntent().getDoubleExtra("latitude", 1);
		longitude = getIntent().getDoubleExtra("longitude", 1);

		resources = this.getResources();

		chazhao = (EditText) findViewById(R.id.chazhao);
		daohang = (LinearLayout) findViewById(R.id.daohang);
		ViewTreeObserver vto = daohang.getViewTreeObserver();
		// 布局完成后取底部导航的高度
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				daohang.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				// The listener removes itself on the first layout, so the height is read once.
				// Until then gaodu keeps its default of 48, which is the y offset used when a
				// popup is shown.
				gaodu = daohang.getHeight();
			}
		});
		ditu = (LinearLayout) findViewById(R.id.ditu);
		ditu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map button only finishes this activity, which returns to whatever screen
				// started it.
				LieBiaoActivity.this.finish();
			}
		});
		shuaxin = (Button) findViewById(R.id.shuaxin);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		sousuo = (LinearLayout) findViewById(R.id.sousuo);
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before the request so that the list and the progress
				// dialog are not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
					noshuju.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					cha = chazhao.getText().toString();
					try {
						// The text is encoded before the empty check. An empty field encodes to an
						// empty string, so the check still catches it, and a space becomes '+' in
						// the URL.
						cha = URLEncoder.encode(cha, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if ("".equals(cha)) {
						showToast("\u8bf7\u8f93\u5165\u9152\u5e97\u540d\u79f0", false);
					} else {
						dialog = ProgressDialog.show(LieBiaoActivity.this, "",
								"\u52a0\u8f7d\u4e2d..");
						HttpService
								.getInstance()
								.get(Constants.getURL(LieBiaoActivity.this)
										+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage=1&pageSize=10&operate=look&hotelname="
										+ cha + "&latitude=" + latitude
										+ "&longitude=" + longitude,
										new HttpListener() {
											@Override
											public void onSuccess(byte[] data) {
												// The dialog is dismissed before parsing, so it
												// closes even if parsing or building the rows throws
												// later in this callback.
												dialog.dismiss();
												// 解析数据
												Gson gson = new Gson();
												String jsonText = new String(
														data);
												json = gson.fromJson(jsonText,
														Json.class);
												// A retCode of "101" is handled as an empty result.
												// Any other code is read as a list of hotels.
												if (!json.getRetCode().equals(
														"101")) {
													// listMode = 2 switches loadData to the hotelname URL, so
													// refresh and paging continue the search. A new
													// search also resets paging to page 1.
													listMode = 2;
													yeshu = 1;
													Log.i("sssss", json
															.getList().size()
															+ "\u7535\u89c6\u5e7f\u544a");
													// The rows are cleared first, so search results
													// replace the current list instead of being appended
													// to it.
													contacts.clear();
													for (int i = 0; i < json
															.getList().size(); i++) {
														// Any row whose fields throw while being converted
														// is silently skipped. In that case contacts can
														// hold fewer rows than the count passed to
														// setResultSize below.
														try {
															Contact contact = new Contact();
															contact.setName(json
																	.getList()
																	.get(i)
																	.getHotel_name());
															contact.setHoteid(json
																	.getList()
																	.get(i)
																	.getHotel_id());
															contact.setAddress(json
																	.getList()
																	.get(i)
																	.getContact_address());
															// The distance text is cut to one digit after the
															// point: "3.456" has its point at index 1, so
															// substring(0, 3) gives "3.4", which parses as 3.4f.
															contact.setDistance(Float
																	.parseFloat(json
																			.getList()
																			.get(i)
																			.getDistance()
																			.substring(
																					0,
																					json.getList()
																							.get(i)
																							.getDistance()
																							.indexOf(
																									".") + 2)));

															// 头像地址 网络请求
															contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
																	+ json.getList()
																			.get(i)
																			.getHotel_icon());
															// The price text is cut at its point: "268.00"
															// becomes "268". A price with no point gives indexOf
															// of -1, so substring throws and the row is skipped
															// by the catch.
															String jiage = json
																	.getList()
																	.get(i)
																	.getPrice()
																	.substring(
																			0,
																			json.getList()
																					.get(i)
																					.getPrice()
																					.indexOf(
																							"."));
															contact.setJiage(jiage);
															contacts.add(contact);
														} catch (Exception e) {
														}

													}
													listView.setResultSize(json
															.getList().size()); // 设置返回结果条数
													// The existing adapter is notified, but xuanze is
													// not applied here, so search results stay in the
													// server's order.
													hc.notifyDataSetChanged();
												} else {
													listView.setResultSize(0);
													showToast("\u6682\u65e0\u6570\u636e", false);
													contacts.clear();
													hc.notifyDataSetChanged();
												}

											}

											@Override
											public void onError(int errorCode) {
												showToast("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6", false);
												dialog.dismiss();
											}
										});
					}
				} else {
					// When there is no network, the noshuju placeholder replaces the list and no
					// request is sent.
					listView.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);

				}
			}
		});

		Intent intent = getIntent();
		zonghepaixu = (LinearLayout) findViewById(R.id.zonghepaixu);
		xingji = (LinearLayout) findViewById(R.id.xingji);
		xingji.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				showPopupWindow(2);
			}
		});
		zonghepaixu.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				showPopupWindow(1);
			}
		});
		fubuju = (LinearLayout) findViewById(R.id.fu);
		// The fenlei extra from the launching intent becomes the title shown in the city view.
		String fenlei = intent.getStringExtra("fenlei");
		city = (TextView) findViewById(R.id.city);
		city.setText(fenlei);
		// 获取json数据

		if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
			// The first load asks for stateid=1, which matches the starting values of tabIndex and
			// stateIndex (both 0).
			dialog = ProgressDialog.show(LieBiaoActivity.this, "", "\u52a0\u8f7d\u4e2d..");
			HttpService
					.getInstance()
					.get(Constants.getURL(LieBiaoActivity.this)
							+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage=1&pageSize=10&operate=look&stateid=1&latitude="
							+ latitude + "&longitude=" + longitude,
							new HttpListener() {
								@Override
								public void onSuccess(byte[] data) {
									dialog.dismiss();
									// 解析数据
									Gson gson = new Gson();
									String jsonText = new String(data);
									json = gson.fromJson(jsonText, Json.class);
									if (!json.getRetCode().equals("101")) {
										Log.i("sssss",
												json.getList().size() + "");
										// contacts is not cleared here, because nothing has been
										// added to it before this first reply arrives.
										for (int i = 0; i < json.getList()
												.size(); i++) {
											try {
												Contact contact = new Contact();
												contact.setHoteid(json.getList()
														.get(i).getHotel_id());
												contact.setName(json.getList()
														.get(i).getHotel_name());
												contact.setAddress(json
														.getList().get(i)
														.getContact_address());
												contact.setDistance(Float
														.parseFloat(json
																.getList()
																.get(i)
																.getDistance()
																.substring(
																		0,
																		json.getList()
																				.get(i)
																				.getDistance()
																				.indexOf(
																						".") + 2)));

												// 头像地址 网络请求
												contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
														+ json.getList().get(i)
																.getHotel_icon());
												String jiage = json.getList()
														.get(i).getPrice()
														.substring(0,
																json.getList()
																		.get(i)
																		.getPrice()
																		.indexOf("."));
												contact.setJiage(jiage);
												contacts.add(contact);
											} catch (Exception e) {
											}

										}
										listView.setResultSize(json.getList()
												.size()); // 设置返回结果条数
										// onCreate already set an adapter on contacts, so the
										// search, star/price and sort handlers can notify it
										// before this reply has arrived; a new one is set here.
										hc = new ContactAdapter(
												getApplicationContext(),
												contacts);
										// The first page is sorted by distance from near to far
										// before the new adapter is set, and xuanze is set to 4 so
										// the sort popup marks that choice.
										xuanze = 4;
										paixujulidg();
										listView.setAdapter(hc);
										// The item listener is attached only here, but it stays on
										// the list view when later code swaps adapters, because
										// setAdapter does not clear an OnItemClickListener.
										listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Adapter positions are offset by two from contacts,
												// so row position p maps to contacts.get(p - 2).
												// The header and footer rows are ignored.
												if (position > 1 && position - 2 < contacts.size()) {
													if (NetworkAvailable
															.isNetworkAvailable(getApplicationContext())) {
														Intent intent = new Intent(
																getApplicationContext(),
																HotelDetailsActivity.class);
														// MainActivity.zhuangtai and the static hoteid are
														// set before the detail screen starts.
														MainActivity.zhuangtai = 2;
														hoteid = contacts.get(
																position -2)
																.getHoteid();
														intent.putExtra("hoteid",
																contacts.get(
																		position -2)
																		.getHoteid());
														// The distance is passed as text, so 3.4f arrives as
														// "3.4".
														intent.putExtra(
																"desc",
																contacts.get(
																		position -2)
																		.getDistance()
																		+ "");
														intent.putExtra(
																"address",
																contacts.get(
																		position -2)
																		.getAddress());
														intent.putExtra(
																"panduan", "2");
														intent.putExtra(
																"name",
																contacts.get(
																		position -2)
																		.getName());
														// 获取经纬度转成国家火星坐标
														LatLng latLng = new LatLng(
																latitude,
																longitude);
														// The coordinates sent on are this activity's own
														// coordinates from its intent, converted by
														// transformFromBDToGCJ, not the hotel's position.
														// The conversion runs once for each extra.
														intent.putExtra(
																"latitude",
																transformFromBDToGCJ(
																		latLng).latitude);
														intent.putExtra(
																"longitude",
																transformFromBDToGCJ(
																		latLng).longitude);
														startActivity(intent);
													} else {
														// Without a network, the tap opens NoXiangQing and
														// passes only the hotel id.
														Intent intent = new Intent(
																getApplicationContext(),
																NoXiangQing.class);
														intent.putExtra(
																"hoteid",
																contacts.get(
																		position -2)
																		.getHoteid());
														startActivity(intent);
													}
												}

											}
										});
									} else {
										showToast("sorry,\u670d\u52a1\u5668\u6682\u65e0\u6570\u636e", false);
										dialog.dismiss();
									}

								}

								@Override
								public void onError(int errorCode) {
									showToast("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6", false);
									System.out.println(errorCode);
									dialog.dismiss();
								}
							});
		} else {
			// If there is no network at startup, only the placeholder shows. It is hidden again by
			// a later successful search or by shuaxin.
			noshuju.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// The tab bar and the sliding line are set up right after the request is sent, without
		// waiting for its reply, so the tabs work even when the first load fails.
		InitWidth();
		InitTextView();
	}

	/**
	 * 列表下面的window
	 **/
	private PopupWindow mWindow = null;
	/**
	 * Set to the measured height of the daohang bottom bar once it is laid out.
	 */
	int gaodu = 48;

	/**
	 * 初始化滑动条
	 */
	private void InitWidth() {
		// The line image is made half the screen wide and 300 px tall. On a 1080 px wide screen,
		// bottomLineWidth becomes 540.
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		android.view.ViewGroup.LayoutParams para = ivBottomLine
				.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		final int width = wm.getDefaultDisplay().getWidth();
		para.height = 300;
		para.width = width / 2;
		ivBottomLine.setLayoutParams(para);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		Log.d(TAG, "cursor imageview width=" + bottomLineWidth);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		// With screenW 1080 and bottomLineWidth 540, offset = (270 - 540) / 2 = -135.
		this.offset = (int) (((screenW / 4.0) - bottomLineWidth) / 2);
		Log.i(TAG, "offset=" + offset);

		// The distance the line slides between the two tabs. It is half the screen, for example
		// 540 on a 1080 px screen, and dianji uses it for the TranslateAnimation.
		position_one = (int) (screenW / 2.0);

	}

	// 下方导航
	private ImageView ivBottomLine;
	double latitude; // 纬度
	double longitude; // 经度

	/**
	 * Binds the back button and the two tab views. Each tab gets its own dianji instance, and
	 * dianji tells them apart by view id.
	 */
	private void InitTextView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LieBiaoActivity.this.finish();
			}
		});
		zhuti = (TextView) findViewById(R.id.zhuti);
		qinglv = (TextView) findViewById(R.id.qinglv);
		tese = (TextView) findViewById(R.id.tese);
		jingji = (TextView) findViewById(R.id.liansuo);

		// Icon images whose drawables dianji swaps when the selected tab changes.
		zhuti1 = (ImageView) findViewById(R.id.zhiti1);
		qinglv1 = (ImageView) findViewById(R.id.qinglv1);
		tese1 = (ImageView) findViewById(R.id.tese1);
		jingji1 = (ImageView) findViewById(R.id.liansuo1);

		tvTabActivity = (LinearLayout) findViewById(R.id.tv_tab_activity);
		tvTabChat = (LinearLayout) findViewById(R.id.tv_tab_chat);

		tvTabActivity.setOnClickListener(new dianji());
		tvTabChat.setOnClickListener(new dianji());

	}

	// 返回上层布局
	private LinearLayout back;

	/**
	 * 新的弹出列表
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow(int type) {

		// Both branches inflate a fresh layout and build a new PopupWindow, so mWindow always
		// holds the window for the latest call and the earlier one is simply replaced. Because
		// inetView runs on the new layout first, its listeners act on the views that are about to
		// be shown.
		if (mWindow == null) {

			// 得到layout布局
			View v = null;
			if (type == 1) {
				v = getLayoutInflater()
						.inflate(R.layout.liebiao_tuijie, null);
				inetView(type, v);
			}
			if (type == 2) {
				v = getLayoutInflater().inflate(R.layout.activity_xingjijiage,
						null);
				inetView(type, v);

			}

			TextView popContent = new TextView(this);
			popContent.setText("\u8bf7\u9009\u62e9\u4f60\u60f3\u8981\u7684\u4ef7\u4f4d");

			// 新建一个弹框返回-1,-2与屏幕相同
			mWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 获取焦点属性
			mWindow.setFocusable(true);

			// 设置背景属性
			mWindow.setBackgroundDrawable(new BitmapDrawable());

			// 设置启动动画
			mWindow.setAnimationStyle(R.style.menu_slide_anim);

			mWindow.update();

		} else {
			// 得到layout布局
			View v = null;
			if (type == 1) {
				v = getLayoutInflater()
						.inflate(R.layout.liebiao_tuijie, null);
				inetView(type, v);

			}
			if (type == 2) {
				v = getLayoutInflater().inflate(R.layout.activity_xingjijiage,
						null);
				inetView(type, v);
			}

			// 新建一个弹框返回-1,-2与屏幕相同
			mWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 获取焦点属性
			mWindow.setFocusable(true);
			// 设置背景属性
			mWindow.setBackgroundDrawable(new BitmapDrawable());

			// 设置启动动画
			mWindow.setAnimationStyle(R.style.menu_slide_anim);

			mWindow.update();

		}
		// 设置弹出框， Gravity.BOTTOM 底部弹出
		mWindow.showAtLocation(fubuju, Gravity.BOTTOM, 0,
				gaodu);
	}

	/**
	 * Wires up a freshly inflated popup layout: type 1 is the sort list and type 2 is the star and
	 * price filter. The click handlers call mWindow.dismiss, which relies on showPopupWindow
	 * having assigned mWindow to the window built on this view before any click can happen.
	 */
	public void inetView(int type, View view) {

		if (type == 1) {
			ImageView tu1 = (ImageView) view.findViewById(R.id.tu1);
			ImageView tu2 = (ImageView) view.findViewById(R.id.tu2);
			ImageView tu3 = (ImageView) view.findViewById(R.id.tu3);
			ImageView tu4 = (ImageView) view.findViewById(R.id.tu4);
			ImageView tu5 = (ImageView) view.findViewById(R.id.tu5);

			LinearLayout tjpx = (LinearLayout) view.findViewById(R.id.tjpx);
			LinearLayout digao = (LinearLayout) view.findViewById(R.id.digao);
			LinearLayout gaodi = (LinearLayout) view.findViewById(R.id.gaodi);
			LinearLayout julidg = (LinearLayout) view.findViewById(R.id.julidg);
			LinearLayout juligd = (LinearLayout) view.findViewById(R.id.juligd);
			// Distance sorting reorders only the rows already loaded and sends no request.
			julidg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					xuanze = 4;
					paixujulidg();
					mWindow.dismiss();

				}
			});
			juligd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					xuanze = 5;
					paixujuligd();
					mWindow.dismiss();

				}
			});
			// The server-order option reloads page 1 of the current tab, because the rows already
			// loaded can have been reordered by a sort done on the device.
			tjpx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xuanze = 1;
					if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
						dialog = ProgressDialog.show(LieBiaoActivity.this, "",
								"\u52a0\u8f7d\u4e2d..");
						String url = null;
						// Reloads the server order for the tab that is loaded now: stateIndex 0 uses
						// stateid=1 and stateIndex 1 uses stateid=2. No other value of stateIndex is
						// handled here.
						if (stateIndex == 0) {
							System.out.println("\u8d701");
							url = Constants.getURL(LieBiaoActivity.this)
									+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage=1&pageSize=10&operate=look&stateid=1&latitude="
									+ latitude + "&longitude=" + longitude;
						} else if (stateIndex == 1) {
							System.out.println("\u8d702");
							url = Constants.getURL(LieBiaoActivity.this)
									+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage=1&pageSize=10&operate=look&stateid=2&latitude="
									+ latitude + "&longitude=" + longitude;
						}
						HttpService.getInstance().get(url,
								new HttpListener() {

									@Override
									public void onSuccess(byte[] data) {
										dialog.dismiss();
										// 解析数据
										Gson gson = new Gson();
										String jsonText = new String(data);
										json = gson.fromJson(jsonText,
												Json.class);
										if (!json.getRetCode().equals("101")) {
											// Paging goes on from page 1 of this tab, not of a search.
											listMode = 1;
											yeshu = 1;
											int size = json.getList().size();
											MyLog.log(size + "\u7535\u89c6\u5e7f\u544a");
											contacts.clear();
											for (int i = 0; i < size; i++) {
												try {
													Contact contact = new Contact();
													contact.setHoteid(json
															.getList().get(i)
															.getHotel_id());
													contact.setName(json
															.getList().get(i)
															.getHotel_name());
													contact.setAddress(json
															.getList().get(i)
															.getContact_address());
													contact.setDistance(Float
															.parseFloat(json
																	.getList()
																	.get(i)
																	.getDistance()
																	.substring(
																			0,
																			json.getList()
																					.get(i)
																					.getDistance()
																					.indexOf(
																							".") + 2)));
													// 头像地址 网络请求
													contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
															+ json.getList()
																	.get(i)
																	.getHotel_icon());
													String jiage = json
															.getList()
															.get(i)
															.getPrice()
															.substring(
																	0,
																	json.getList()
																			.get(i)
																			.getPrice()
																			.indexOf("."));
													contact.setJiage(jiage);
													MyLog.log(contact.toString());
													contacts.add(contact);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											// A new adapter is made here.
											hc = new ContactAdapter(
													getApplicationContext(),
													contacts);
											listView.setAdapter(hc);

										} else {
											showToast("\u6682\u65e0\u6570\u636e", false);
											contacts.clear();
											hc.notifyDataSetChanged();
										}

									}

									@Override
									public void onError(int errorCode) {
										// On an error the list is hidden behind the noshuju
										// placeholder. Only a later search or shuaxin shows the
										// list again.
										noshuju.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
										showToast("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6", false);
										System.out.println(errorCode);
										dialog.dismiss();
									}
								});
						// The popup closes as soon as the request is sent, without waiting for the
						// reply.
						mWindow.dismiss();
					} else {
						// Without a network, the popup stays open and only a toast is shown.
						showToast("\u60a8\u7684\u624b\u673a\u672a\u8054\u7f51", false);
					}
				}
			});
			digao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xuanze = 2;
					paixujiagedg();
					mWindow.dismiss();
				}
			});
			gaodi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xuanze = 3;
					paixujiagegd();
					mWindow.dismiss();
				}

			});
			// Exactly one of tu1 to tu5 is shown, the one whose number matches xuanze, to mark the
			// current sort choice.
			if (xuanze == 1) {
				tu1.setVisibility(View.VISIBLE);
				tu2.setVisibility(View.GONE);
				tu3.setVisibility(View.GONE);
				tu4.setVisibility(View.GONE);
				tu5.setVisibility(View.GONE);
			}
			if (xuanze == 2) {
				tu1.setVisibility(View.GONE);
				tu2.setVisibility(View.VISIBLE);
				tu3.setVisibility(View.GONE);
				tu4.setVisibility(View.GONE);
				tu5.setVisibility(View.GONE);
			}
			if (xuanze == 3) {
				tu1.setVisibility(View.GONE);
				tu2.setVisibility(View.GONE);
				tu3.setVisibility(View.VISIBLE);
				tu4.setVisibility(View.GONE);
				tu5.setVisibility(View.GONE);
			}
			if (xuanze == 4) {
				tu1.setVisibility(View.GONE);
				tu2.setVisibility(View.GONE);
				tu3.setVisibility(View.GONE);
				tu4.setVisibility(View.VISIBLE);
				tu5.setVisibility(View.GONE);
			}
			if (xuanze == 5) {
				tu1.setVisibility(View.GONE);
				tu2.setVisibility(View.GONE);
				tu3.setVisibility(View.GONE);
				tu4.setVisibility(View.GONE);
				tu5.setVisibility(View.VISIBLE);
			}

		}
		// The filter popup keeps two separate choices: a price range on the RangeBar and a star
		// grade in dengji. Neither choice is sent until queding is clicked.
		if (type == 2) {
			// 星价的
			san = (TextView) view.findViewById(R.id.san);
			si = (TextView) view.findViewById(R.id.si);
			wu = (TextView) view.findViewById(R.id.wu);
			liu = (TextView) view.findViewById(R.id.liu);
			TextView textView0 = (TextView) view.findViewById(R.id.textview0);
			TextView textView1 = (TextView) view.findViewById(R.id.textview1);
			TextView textView2 = (TextView) view.findViewById(R.id.textview2);
			TextView textView3 = (TextView) view.findViewById(R.id.textview3);
			TextView textView4 = (TextView) view.findViewById(R.id.textview4);
			TextView textView5 = (TextView) view.findViewById(R.id.textview5);
			// textViews1 is refilled with this layout's six labels every time, because each popup
			// is a newly inflated view. Label i sits under RangeBar tick i.
			if (textViews1.size() == 0) {

				textViews1.add(textView0);
				textViews1.add(textView1);
				textViews1.add(textView2);
				textViews1.add(textView3);
				textViews1.add(textView4);
				textViews1.add(textView5);

			} else {
				textViews1.clear();
				textViews1.add(textView0);
				textViews1.add(textView1);
				textViews1.add(textView2);
				textViews1.add(textView3);
				textViews1.add(textView4);
				textViews1.add(textView5);
			}
			rangebar1 = (RangeBar) view.findViewById(R.id.rangebar1);
			rangebar1.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

				@Override
				public void onIndexChangeListener(RangeBar rangeBar,
						int leftThumbIndex, int rightThumbIndex) {
					// Colour rules for the labels: thumbs at 0 and 5 highlight all six labels,
					// unequal thumbs such as 1 and 3 highlight labels 1 to 3 only, and equal
					// thumbs highlight the single label under them.
					if (leftThumbIndex != rightThumbIndex) {
						if (leftThumbIndex == 0 && rightThumbIndex == 5) {

							for (int i = 0; i <= 5; i++) {
								textViews1
										.get(i)
										.setTextColor(
												getResources()
														.getColor(
																R.color.fuchsia));
							}

						} else {
							for (int i = 0; i <= 5; i++) {
								textViews1
										.get(i)
										.setTextColor(
												getResources().getColor(
														R.color.black));
							}
							for (int i = leftThumbIndex; i <= rightThumbIndex; i++) {
								try {
									textViews1
											.get(i)
											.setTextColor(
													getResources()
															.getColor(
																	R.color.fuchsia));

								} catch (Exception e) {

								}

							}
						}

					} else {
						for (int i = 0; i <= 5; i++) {
							textViews1.get(i).setTextColor(
									getResources().getColor(R.color.black));
						}
						textViews1.get(leftThumbIndex).setTextColor(
								getResources().getColor(R.color.fuchsia));
					}

				}

			});

			// 星级的
			san = (TextView) view.findViewById(R.id.san);
			si = (TextView) view.findViewById(R.id.si);
			wu = (TextView) view.findViewById(R.id.wu);
			liu = (TextView) view.findViewById(R.id.liu);
			Button queding = (Button) view.findViewById(R.id.queding);

			// The saved grade is shown when the popup reopens. The default value highlights liu,
			// and each of the three other strings highlights one of san, si or wu.
			if (dengji.equals("\u4e0d\u9650")) {
				san.setTextColor(Color.parseColor("#333333"));
				si.setTextColor(Color.parseColor("#333333"));
				wu.setTextColor(Color.parseColor("#333333"));
				liu.setTextColor(Color.parseColor("#9900CC"));

			} else if (dengji.equals("\u4e09\u661f")) {
				san.setTextColor(Color.parseColor("#9900CC"));
				si.setTextColor(Color.parseColor("#333333"));
				wu.setTextColor(Color.parseColor("#333333"));
				liu.setTextColor(Color.parseColor("#333333"));
			} else if (dengji.equals("\u56db\u661f")) {
				san.setTextColor(Color.parseColor("#333333"));
				si.setTextColor(Color.parseColor("#9900CC"));
				wu.setTextColor(Color.parseColor("#333333"));
				liu.setTextColor(Color.parseColor("#333333"));
			} else if (dengji.equals("\u4e94\u661f")) {

				san.setTextColor(Color.parseColor("#333333"));
				si.setTextColor(Color.parseColor("#333333"));
				wu.setTextColor(Color.parseColor("#9900CC"));
				liu.setTextColor(Color.parseColor("#333333"));
			}

			// Each grade label only stores its string in dengji and highlights itself. Nothing is
			// requested until queding is clicked.
			san.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dengji = "\u4e09\u661f";
					san.setTextColor(Color.parseColor("#9900CC"));
					si.setTextColor(Color.parseColor("#333333"));
					wu.setTextColor(Color.parseColor("#333333"));
					liu.setTextColor(Color.parseColor("#333333"));

				}
			});
			si.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dengji = "\u56db\u661f";
					san.setTextColor(Color.parseColor("#333333"));
					si.setTextColor(Color.parseColor("#9900CC"));
					wu.setTextColor(Color.parseColor("#333333"));
					liu.setTextColor(Color.parseColor("#333333"));

				}
			});
			wu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dengji = "\u4e94\u661f";
					san.setTextColor(Color.parseColor("#333333"));
					si.setTextColor(Color.parseColor("#333333"));
					wu.setTextColor(Color.parseColor("#9900CC"));
					liu.setTextColor(Color.parseColor("#333333"));

				}
			});
			liu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dengji = "\u4e0d\u9650";
					san.setTextColor(Color.parseColor("#333333"));
					si.setTextColor(Color.parseColor("#333333"));
					wu.setTextColor(Color.parseColor("#333333"));
					liu.setTextColor(Color.parseColor("#9900CC"));

				}
			});
			queding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkAvailable
							.isNetworkAvailable(getApplicationContext())) {
						String cha = null;
						try {
							cha = URLEncoder.encode(dengji, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dialog = ProgressDialog.show(LieBiaoActivity.this, "",
								"\u52a0\u8f7d\u4e2d..");
						System.out.println(cha);
						// The two thumb indexes are mapped to prices. For example, left index 1
						// and right index 4 give price=50,200.
						int topPriceIndex = rangebar1.getRightIndex();
						int bottomPriceIndex = rangebar1.getLeftIndex();
						int topPrice = getPriceForRangeIndex(topPriceIndex);
						int bottomPrice = getPriceForRangeIndex(bottomPriceIndex);

						String totalUrl = Constants.getURL(LieBiaoActivity.this)
								+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage=1&pageSize=10&operate=look&xjdj="
								+ cha + "&latitude=" + latitude + "&longitude="
								+ longitude + "&price=" + bottomPrice + ","
								+ topPrice;
						// Keeps the same parameters as totalUrl without the base URL and the
						// paging part, so loadData can ask for later pages of this filter.
						shaixuan = "&xjdj=" + cha + "&latitude=" + latitude + "&longitude="
								+ longitude + "&price=" + bottomPrice + "," + topPrice;
						MyLog.log(totalUrl);
						HttpService.getInstance().get(totalUrl,
								new HttpListener() {

									@Override
									public void onSuccess(byte[] data) {
										dialog.dismiss();
										// 解析数据
										Gson gson = new Gson();
										String jsonText = new String(data);
										json = gson.fromJson(jsonText,
												Json.class);
										System.out.println(jsonText);
										if (!json.getRetCode().equals("101")) {
											// Refresh and paging go on with the filter.
											listMode = 3;
											yeshu = 1;
											Log.i("sssss", json.getList()
													.size() + "\u7535\u89c6\u5e7f\u544a");
											contacts.clear();
											for (int i = 0; i < json.getList()
													.size(); i++) {
												try {
													Contact contact = new Contact();
													contact.setHoteid(json
															.getList().get(i)
															.getHotel_id());
													contact.setName(json.getList()
															.get(i)
															.getHotel_name());
													contact.setAddress(json.getList()
															.get(i)
															.getContact_address());
													contact.setDistance(Float.parseFloat(json
															.getList()
															.get(i)
															.getDistance()
															.substring(
																	0,
																	json.getList()
																			.get(i)
																			.getDistance()
																			.indexOf(
																					".") + 2)));
													// 头像地址 网络请求
													contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
															+ json.getList()
																	.get(i)
																	.getHotel_icon());
													String jiage = json
															.getList()
															.get(i)
															.getPrice()
															.substring(
																	0,
																	json.getList()
																			.get(i)
																			.getPrice()
																			.indexOf("."));
													contact.setJiage(jiage);
													contacts.add(contact);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											int size = contacts.size();
											MyLog.log("contact size:" + size);
											listView.setResultSize(json
													.getList().size()); // 设置返回结果条数
											// The filtered rows are shown in server order, because
											// xuanze is not applied on this path.
											hc.notifyDataSetChanged();
										} else {
											showToast("\u6682\u65e0\u6570\u636e", false);
											contacts.clear();
											listView.setResultSize(0); // 设置返回结果条数
											hc.notifyDataSetChanged();
										}
									}

									@Override
									public void onError(int errorCode) {
										noshuju.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
										showToast("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6", false);
										System.out.println(errorCode);
										dialog.dismiss();
									}
								});
						// The popup closes right after the request is sent. Without a network
						// nothing happens and the popup stays open.
						mWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Maps a RangeBar tick from 0 to 5 to the prices 30, 50, 80, 100, 200 and 500. Any other index
	 * keeps the starting value of 30.
	 */
	private int getPriceForRangeIndex(int rangeIndex) {
		int price = 30;
		switch (rangeIndex) {
		case 0:
			price = 30;
			break;
		case 1:
			price = 50;
			break;
		case 2:
			price = 80;
			break;
		case 3:
			price = 100;
			break;
		case 4:
			price = 200;
			break;
		case 5:
			price = 500;
			break;

		default:
			break;
		}
		return price;
	}

	/**
	 * 点击导航标签监听
	 */
	public class dianji implements View.OnClickListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			// Tab click handler. It reloads the list for the clicked tab when needed, slides the
			// underline, swaps the tab icons and colours, and resets paging.
			switch (v.getId()) {
			case R.id.tv_tab_activity:
				// 切换到全部
				if (stateIndex != 0) {
					// shuaxin(1) and shuaxin(2) are the stateid values that loadData pairs with
					// tabIndex == 0 and tabIndex == 1.
					shuaxin(1);
					stateIndex = 0;
					listMode = 1;
				}
				// The underline moves only when the tab actually changes. setFillAfter keeps the
				// line at the end position after the 300 ms animation.
				if (tabIndex == 0) {

				} else if (tabIndex == 1) {

					Animation animation = new TranslateAnimation(position_one,
							0, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);

					jingji1.setImageResource(R.drawable.icon1d);
					jingji.setTextColor(resources.getColor(R.color.lightwhite));
					zhuti1.setImageResource(R.drawable.icon1e);
					zhuti.setTextColor(resources.getColor(R.color.white));
				}
				tabIndex = 0;
				yeshu = 1;

				break;
			case R.id.tv_tab_chat:
				if (stateIndex != 1) {
					shuaxin(2);
					stateIndex = 1;
					listMode = 1;
				}
				if (tabIndex == 0) {
					Animation animation = new TranslateAnimation(0,
							position_one, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
					zhuti1.setImageResource(R.drawable.icon1a);
					zhuti.setTextColor(resources.getColor(R.color.lightwhite));
					jingji1.setImageResource(R.drawable.icon1h);
					jingji.setTextColor(resources.getColor(R.color.white));
				}
				tabIndex = 1;
				yeshu = 1;
				break;
			}

		}

	}

	/**
	 * 更新数据
	 * 
	 * @param stateId
	 *            请求的状态id
	 */
	public void shuaxin(int stateId) {
		// Reloads page 1 for the given stateid and replaces all rows. It also makes the list
		// visible again if an earlier failure had hidden it behind the placeholder.
		if (NetworkAvailable.isNetworkAvailable(this)) {
			noshuju.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			dialog = ProgressDialog.show(LieBiaoActivity.this, "", "\u52a0\u8f7d\u4e2d..");

			HttpService
					.getInstance()
					.get(Constants.getURL(LieBiaoActivity.this)
							+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage=1&pageSize=10&operate=look&stateid="
							+ stateId + "&latitude=" + latitude
							+ "&longitude=" + longitude, new HttpListener() {

						@Override
						public void onSuccess(byte[] data) {
							dialog.dismiss();
							// 解析数据
							Gson gson = new Gson();
							String jsonText = new String(data);
							System.out.println();
							json = gson.fromJson(jsonText, Json.class);
							// size is read from the reply before the retCode check, and it is the
							// value later passed to setResultSize.
							int size = json.getList().size();
							if (!json.getRetCode().equals("101")) {
								Log.i("sssss", json.getList().size() + "\u7535\u89c6\u5e7f\u544a");
								contacts.clear();
								for (int i = 0; i < json.getList().size(); i++) {
									try {
										Contact contact = new Contact();
										contact.setHoteid(json.getList()
												.get(i).getHotel_id());
										contact.setName(json.getList().get(i)
												.getHotel_name());
										contact.setAddress(json.getList()
												.get(i).getContact_address());
										contact.setDistance(Float.parseFloat(json
												.getList()
												.get(i)
												.getDistance()
												.substring(
														0,
														json.getList()
																.get(i)
																.getDistance()
																.indexOf(".") + 2)));
										// 头像地址 网络请求
										contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
												+ json.getList().get(i)
														.getHotel_icon());
										String jiage = json.getList().get(i)
												.getPrice()
												.substring(0, json.getList().get(i).getPrice().indexOf("."));
										contact.setJiage(jiage);

										contacts.add(contact);
									} catch (Exception e) {
									}

								}
								// The current sort choice is applied again to the new rows. When
								// xuanze is 1, the server order is kept.
								if (xuanze == 3) {
									paixujiagegd();
								} else if (xuanze == 2) {
									paixujiagedg();
								} else if (xuanze == 4) {
									paixujulidg();
								} else if (xuanze == 5) {
									paixujuligd();
								}
								// A new adapter is built on the same contacts list and replaces
								// the old one on the list view.
								hc = new ContactAdapter(getApplicationContext(),
										contacts);
								listView.setResultSize(size); // 设置返回结果条数
								listView.setAdapter(hc);
							} else {
								showToast("\u6682\u65e0\u6570\u636e", false);
								contacts.clear();
								hc.notifyDataSetChanged();
							}
						}

						@Override
						public void onError(int errorCode) {
							showToast("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6", false);
							System.out.println(errorCode);
							dialog.dismiss();
						}
					});
		} else {
			noshuju.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		}
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			Contact contact = null;
			Gson gson = null;
			int size = 0;
			super.handleMessage(msg);
			String jsonText = (String) msg.obj;
			Json json;
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				contacts.clear();
				gson = new Gson();
				json = gson.fromJson(jsonText, Json.class);
				// On a refresh with retCode "101", the rows were already cleared above, so the
				// list ends up empty and size stays 0.
				if (json.getRetCode().equals("101")) {
					showToast("\u6682\u65e0\u6570\u636e", false);
				} else {
					size = json.getList().size();
					for (int i = 0; i < size; i++) {
						try {
							contact = new Contact();
							contact.setHoteid(json.getList().get(i)
									.getHotel_id());
							contact.setName(json.getList().get(i)
									.getHotel_name());
							contact.setAddress(json.getList().get(i)
									.getContact_address());
							contact.setDistance(Float.parseFloat(json.getList()
									.get(i).getDistance()
									.substring(0, json.getList().get(i).getDistance().indexOf(".") + 2)));
							// 头像地址 网络请求
							contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
									+ json.getList().get(i).getHotel_icon());
							String jiage = json.getList().get(i).getPrice()
									.substring(0, json.getList().get(i).getPrice().indexOf("."));
							contact.setJiage(jiage);
							contacts.add(contact);
						} catch (Exception e) {
						}

					}
				}
				break;
			case 1:
				listView.onLoadComplete();
				gson = new Gson();
				json = gson.fromJson(jsonText, Json.class);
				if (json.getRetCode().equals("101")) {
					// On a load-more with retCode "101", no rows are added, and 1 is the value
					// passed to setResultSize.
					size =1;
					
				} else {
					size = json.getList().size();
					for (int i = 0; i < json.getList().size(); i++) {
						try {
							contact = new Contact();
							contact.setHoteid(json.getList().get(i)
									.getHotel_id());
							contact.setName(json.getList().get(i)
									.getHotel_name());
							contact.setAddress(json.getList().get(i)
									.getContact_address());
							contact.setDistance(Float.parseFloat(json.getList()
									.get(i).getDistance()
									.substring(0, json.getList().get(i).getDistance().indexOf(".") + 2)));
							String jiage = json.getList().get(i).getPrice()
									.substring(0, json.getList().get(i).getPrice().indexOf("."));
							contact.setJiage(jiage);
							// 头像地址 网络请求
							contact.setTxPath(Constants.getURL(LieBiaoActivity.this)
									+ json.getList().get(i).getHotel_icon());
							contacts.add(contact);
						} catch (Exception e) {
						}
					}
				}
				break;
			default:
				break;
			}
			// After either case, the result count is reported to the list, the chosen sort is
			// applied again to all rows, and the adapter is notified. With a sort from 2 to 5
			// active, rows added by load-more are merged into that order instead of staying at the
			// end.
			listView.setResultSize(size);
			if (xuanze == 3) {
				paixujiagegd();
			} else if (xuanze == 2) {
				paixujiagedg();
			} else if (xuanze == 4) {
				paixujulidg();
			} else if (xuanze == 5) {
				paixujuligd();
			}
			hc.notifyDataSetChanged();
		}
	};

	@Override
	public void onLoad() {
		// The page number goes up before the request is sent, so the first load-more after page 1
		// asks for currpage=2.
		yeshu++;
		loadData(1, yeshu);
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1 of the current query.
		yeshu = 1;
		loadData(0, yeshu);
	}

	/**
	 * Builds the URL for pull-to-refresh (what 0) or load-more (what 1) and hands the raw reply to
	 * myHandler, so parsing runs on the handler's thread. listMode == 2 is checked first, so after a name
	 * search, paging keeps using the encoded search text in cha, whichever tab tabIndex points to; after a
	 * star/price filter (listMode == 3) it keeps using the filter in shaixuan.
	 */
	private void loadData(final int what, int page) {
		String url = null;
		// Search and filter modes win over the tab index; only listMode == 1 or 0 falls through to the
		// stateid URLs chosen by tabIndex.
		if (listMode == 2) {
			url = Constants.getURL(LieBiaoActivity.this)
					+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage="
					+ page
					+ "&pageSize=10&operate=look&hotelname="
					+ cha
					+ "&latitude=" + latitude + "&longitude=" + longitude;

		} else if (listMode == 3) {
			url = Constants.getURL(LieBiaoActivity.this)
					+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage="
					+ page
					+ "&pageSize=10&operate=look"
					+ shaixuan;
		} else if (tabIndex == 0) {
			url = Constants.getURL(LieBiaoActivity.this)
					+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage="
					+ page
					+ "&pageSize=10&operate=look&stateid=1&latitude="
					+ latitude + "&longitude=" + longitude;
		} else if (tabIndex == 1) {
			url = Constants.getURL(LieBiaoActivity.this)
					+ "/oauth/shoppingselect.aspx?sort=hotel_name&order=asc&currpage="
					+ page
					+ "&pageSize=10&operate=look&stateid=2&latitude="
					+ latitude + "&longitude=" + longitude;
		}
		// Unlike the other requests, this one shows no progress dialog. The reply text is passed
		// to myHandler with what unchanged, so handleMessage knows whether to replace the rows or
		// append to them.
		HttpService.getInstance().get(url, new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				String jsonText = new String(data);
				Message msg = myHandler.obtainMessage();
				msg.what = what;
				msg.obj = jsonText;
				myHandler.sendMessage(msg);
			}

			@Override
			public void onError(int errorCode) {
				showToast("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6", false);
				System.out.println(errorCode);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 距离高到低
	 */
	public void paixujuligd() {
		// Returns 1 when p1 is nearer, so farther hotels come first. For example, distances 1.2,
		// 5.0 and 3.4 end up as 5.0, 3.4, 1.2. Equal distances return 0, and Collections.sort
		// keeps such rows in their previous order.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				int i = 0;
				Contact p1 = (Contact) o1;
				Contact p2 = (Contact) o2;
				if (p1.getDistance() < p2.getDistance()) {
					i = 1;
				} else if (p1.getDistance() == p2.getDistance()) {

				} else if (p1.getDistance() > p2.getDistance()) {
					i = -1;
				}
				return i;
			}
		};
		Collections.sort(contacts, comp);
		hc.notifyDataSetChanged();
	}

	/**
	 * 距离低到高
	 */
	public void paixujulidg() {
		// Returns -1 when p1 is nearer, so distances 1.2, 5.0 and 3.4 end up as 1.2, 3.4, 5.0.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				int i = 0;
				Contact p1 = (Contact) o1;
				Contact p2 = (Contact) o2;

				if (p1.getDistance() < p2.getDistance()) {
					i = -1;
				} else if (p1.getDistance() == p2.getDistance()) {

				} else if (p1.getDistance() > p2.getDistance()) {
					i = 1;
				}
				return i;
			}
		};
		Collections.sort(contacts, comp);
		hc.notifyDataSetChanged();
	}

	/**
	 * 价钱低到高
	 */
	public void paixujiagedg() {
		// Prices are compared as parsed integers rather than as text, so "99" comes before "268".
		// A plain string comparison would put "268" first.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				int i = 0;
				Contact p1 = (Contact) o1;
				Contact p2 = (Contact) o2;
				if (Integer.parseInt(p1.getJiage()) < Integer.parseInt(p2
						.getJiage())) {
					i = -1;
				} else if (Integer.parseInt(p1.getJiage()) == Integer
						.parseInt(p2.getJiage())) {

				} else if (Integer.parseInt(p1.getJiage()) > Integer
						.parseInt(p2.getJiage())) {
					i = 1;
				}
				return i;
			}
		};
		Collections.sort(contacts, comp);
		hc.notifyDataSetChanged();
	}

	/**
	 * 价钱高到低
	 */
	public void paixujiagegd() {
		// The reverse of paixujiagedg: prices "99", "268" and "150" end up as 268, 150, 99.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				int i = 0;
				Contact p1 = (Contact) o1;
				Contact p2 = (Contact) o2;
				if (Integer.parseInt(p1.getJiage()) < Integer.parseInt(p2
						.getJiage())) {
					i = 1;
				} else if (Integer.parseInt(p1.getJiage()) == Integer
						.parseInt(p2.getJiage())) {

				} else if (Integer.parseInt(p1.getJiage()) > Integer
						.parseInt(p2.getJiage())) {
					i = -1;
				}
				return i;
			}
		};
		Collections.sort(contacts, comp);
		hc.notifyDataSetChanged();
	}

	/***
	 * 百度坐标转火星坐标
	 */
	public static LatLng transformFromBDToGCJ(LatLng bd) {
		// Reverses the BD-09 offset used by Baidu maps to get GCJ-02 coordinates. It first removes
		// the fixed shift of 0.0065 in longitude and 0.006 in latitude, then shrinks the radius by
		// at most 0.00002 and turns the angle by at most 0.000003 radians. The result is rebuilt
		// from those polar values.
		double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(Math.PI * 3000.0 / 180.0 * y);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(Math.PI * 3000.0 / 180.0 * x);
		double gg_lat = z * Math.sin(theta);
		double gg_lng = z * Math.cos(theta);
		return new LatLng(gg_lat, gg_lng);
	}
}

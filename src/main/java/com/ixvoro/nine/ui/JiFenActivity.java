/*
 * Shows the points history for the userid from User in an AutoListView with two tabs: huoqu holds
 * rows from the response's list and duihuan rows from its lists. onCreate fetches page 1 directly,
 * a tab switch calls shuaxin to reload page 1, and pull-to-refresh and load-more go through
 * loadData, which passes the body to handler for parsing. All paths share huoqu, duihuan, page and
 * currentTab. handler and shuaxin rebuild adapter over the list of currentTab as it stands when
 * the reply arrives. InitWidth sizes the tab cursor and dianji slides it.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.JiFenAdapter;
import com.ixvoro.nine.model.JiFen;
import com.ixvoro.nine.model.JiFenJson;
import com.ixvoro.nine.util.AutoListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JiFenActivity extends OActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private static final String TAG = "MainActivity";

	/**
	 * Both paging callbacks go through this list: the activity is its refresh and load listener,
	 * and its setResultSize gets the row count of each page for the visible tab.
	 */
	AutoListView listview3;

	Button jifensc;
	LinearLayout back;
	Intent intent = new Intent();
	/**
	 * 0 shows huoqu and 1 shows duihuan; read when a response arrives to choose the adapter's list
	 * and the size passed to setResultSize.
	 */
	int currentTab = 0; // 当前的
	/**
	 * Tab last reloaded through shuaxin; dianji reloads only when the tapped tab differs from it,
	 * so tapping the same tab again sends no request.
	 */
	int previousTab = 0; // 上次的
	JiFenAdapter adapter;
	/**
	 * 1-based page index sent as currpage. Refresh and a tab reload reset it to 1, load-more
	 * increments it and a failed load-more steps it back.
	 */
	int page = 1;
	/**
	 * Rows from the response's getList(), each of type 1 with integral_count prefixed by "+", e.g.
	 * 5 becomes "+5".
	 */
	List<JiFen> huoqu = new ArrayList<JiFen>();
	/**
	 * Rows from getLists(), each of type 2 with integral prefixed by "-", e.g. 20 becomes "-20".
	 */
	List<JiFen> duihuan = new ArrayList<JiFen>();
	/**
	 * Shared by onCreate and shuaxin, which each show a new dialog and dismiss it in both
	 * callbacks; loadData shows none.
	 */
	ProgressDialog dialog = null;
	JiFenJson jiFenJson;

	/**
	 * Created on the thread that builds the activity, so loadData posts bodies here and the lists
	 * and listview3 change only on that thread; msg.what is 0 for a refresh and 1 for a load-more.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			System.out.println(data);
			Gson g = new Gson();
			int huoquSize = 0;
			int duiSize = 0;
			JiFenJson jiJson = g.fromJson(data, JiFenJson.class);
			// Code "101" means there are no (more) records: a refresh empties both lists, a next page
			// keeps them, and the result size is set to 0 so the list stops offering more pages.
			if (jiJson.getRetCode().equals("101")) {
				if (msg.what == 0) {
					listview3.onRefreshComplete();
					huoqu.clear();
					duihuan.clear();
				} else {
					listview3.onLoadComplete();
				}
				listview3.setResultSize(0);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// A refresh replaces both lists with page 1, and a load-more appends the next page
				// to them.
				switch (msg.what) {
				case 0:
					listview3.onRefreshComplete();
					huoqu.clear();
					duihuan.clear();
					Gson g0 = new Gson();
					JiFenJson jiJson0 = g0.fromJson(data, JiFenJson.class);
					// These sizes count only this page's rows, not the accumulated lists, e.g. 10
					// earned and 3 spent rows with currentTab 1 give setResultSize(3).
					huoquSize = jiJson0.getList().size();
					duiSize = jiJson0.getLists().size();
					for (int a = 0; a < jiJson0.getList().size(); a++) {
						JiFen ji = new JiFen();
						ji.setRemaker(jiJson0.getList().get(a).getRemaker());
						ji.setIntegral_count("+"
								+ jiJson0.getList().get(a).getIntegral_count());
						ji.setPudate(jiJson0.getList().get(a).getPudate());
						ji.setType(1);
						huoqu.add(ji);
					}
					for (int a = 0; a < jiJson0.getLists().size(); a++) {
						JiFen ji = new JiFen();
						ji.setHotel_id(jiJson0.getLists().get(a).getHotel_id());
						ji.setRemaker(jiJson0.getLists().get(a).getRemaker());
						ji.setIntegral("-"
								+ jiJson0.getLists().get(a).getIntegral());
						ji.setPubdate(jiJson0.getLists().get(a).getPubdate());
						ji.setType(2);
						duihuan.add(ji);
					}
					break;
				case 1:
					listview3.onLoadComplete();
					Gson g1 = new Gson();
					JiFenJson jiJson1 = g1.fromJson(data, JiFenJson.class);
					huoquSize = jiJson1.getList().size();
					duiSize = jiJson1.getLists().size();
					for (int a = 0; a < jiJson1.getList().size(); a++) {
						JiFen ji = new JiFen();
						ji.setRemaker(jiJson1.getList().get(a).getRemaker());
						ji.setIntegral_count("+"
								+ jiJson1.getList().get(a).getIntegral_count());
						ji.setPudate(jiJson1.getList().get(a).getPudate());
						ji.setType(1);
						huoqu.add(ji);
					}
					for (int a = 0; a < jiJson1.getLists().size(); a++) {
						JiFen ji = new JiFen();
						ji.setHotel_id(jiJson1.getLists().get(a).getHotel_id());
						ji.setRemaker(jiJson1.getLists().get(a).getRemaker());
						ji.setIntegral("-"
								+ jiJson1.getLists().get(a).getIntegral());
						ji.setPubdate(jiJson1.getLists().get(a).getPubdate());
						ji.setType(2);
						duihuan.add(ji);
					}
					break;
				default:
					break;
				}

				if (currentTab == 0) {
					listview3.setResultSize(huoquSize);
					// A new adapter is set on every reply, so the rows shown follow currentTab at
					// arrival time, even if the tab changed while the request ran.
					adapter = new JiFenAdapter(getApplicationContext(), huoqu);
				} else {
					listview3.setResultSize(duiSize);
					adapter = new JiFenAdapter(getApplicationContext(), duihuan);
				}
				listview3.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifen);

		listview3 = (AutoListView) findViewById(R.id.listView3);
		listview3.setOnRefreshListener(this);
		listview3.setOnLoadListener(this);
		// The dialog covers only this first load and is dismissed in both callbacks below.
		dialog = ProgressDialog.show(this, "", "加载中..");
		// shuaxin and loadData build the same query with pageSize=10, so a change to it must be
		// made in all three places.
		HttpService
				.getInstance()
				.get(Constants.getURL(JiFenActivity.this)
						+ "/oauth/integrallist.aspx?operate=look&order=desc&sort=user_id&currpage=1&pageSize=10&userid="
						+ User.getInstance("").getUserId(), new HttpListener() {

					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(byte[] data) {
						dialog.dismiss();
						Gson g = new Gson();
						String str = new String(data);
						System.out.println(str);
						jiFenJson = g.fromJson(str, JiFenJson.class);
						// On code "101" both lists stay empty and only a toast shows; on any other
						// code both arrays are appended, and the size for setResultSize comes from
						// currentTab's array.
						if (!jiFenJson.getRetCode().equals("101")) {
							for (int a = 0; a < jiFenJson.getList().size(); a++) {
								JiFen ji = new JiFen();
								ji.setRemaker(jiFenJson.getList().get(a)
										.getRemaker());
								ji.setIntegral_count("+"
										+ jiFenJson.getList().get(a)
												.getIntegral_count());
								ji.setPudate(jiFenJson.getList().get(a)
										.getPudate());
								ji.setType(1);
								huoqu.add(ji);
							}
							for (int a = 0; a < jiFenJson.getLists().size(); a++) {
								JiFen ji = new JiFen();
								ji.setRemaker(jiFenJson.getLists().get(a)
										.getRemaker());
								ji.setIntegral("-"
										+ jiFenJson.getLists().get(a)
												.getIntegral());
								ji.setPubdate(jiFenJson.getLists().get(a)
										.getPubdate());
								ji.setType(2);
								duihuan.add(ji);
							}
							if (currentTab == 0) {
								listview3.setResultSize(jiFenJson.getList()
										.size());
							} else if (currentTab == 1) {
								listview3.setResultSize(jiFenJson.getLists()
										.size());
							}
							adapter = new JiFenAdapter(getApplicationContext(),
									huoqu);
							listview3.setAdapter(adapter);
						} else {
							showToast("您还没有积分,快去赚取积分吧", false);
						}
					}
					

					@Override
					public void onError(int errorCode) {
						dialog.dismiss();
						showToast("网络请求超时", false);
					}
				});
		// 初始化滚动效果
		InitWidth();
		// Both init calls must finish before any tab tap, since dianji uses the text views set
		// here and position_one set by InitWidth.
		InitTextView();
	}

	/**
	 * 初始化头标
	 */
	private TextView tvTabActivity;
	private TextView tvTabGroups;

	/**
	 * Each tab header gets its own dianji instance, and dianji tells the two apart by view id.
	 */
	private void InitTextView() {
		tvTabActivity = (TextView) findViewById(R.id.s1);
		tvTabActivity.setOnClickListener(new dianji());
		tvTabGroups = (TextView) findViewById(R.id.s2);
		tvTabGroups.setOnClickListener(new dianji());
		back = (LinearLayout) findViewById(R.id.back);
		jifensc = (Button) findViewById(R.id.jifensc);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jifensc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent field is reused, and setClass replaces its target on each tap.
				intent.setClass(getApplicationContext(), JiFenSC.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */

	private ImageView ivBottomLine;// 移动的光标
	private int bottomLineWidth;// 移动光标的宽度
	private int offset = 0;
	private int position_one;// 移动一半

	/**
	 * The cursor is made half the screen wide and position_one half the screen, so on a 1080-pixel
	 * screen the cursor is 540 wide and slides between x 0 and 540.
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		ViewGroup.LayoutParams para;
		para = ivBottomLine.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		para.height = 300;
		para.width = width / 2;
		ivBottomLine.setLayoutParams(para);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		Log.d(TAG, "cursor imageview width=" + bottomLineWidth);
		DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenW = dm.widthPixels;
		// For a 1080-pixel screen and a 540-pixel cursor this gives (270 - 540) / 2 = -135.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
		Log.i(TAG, "offset=" + offset);

		position_one = (int) (screenW / 2.0);
	}

	/**
	 * Reloads page 1 and rebuilds the adapter for currentTab. The argument tab is not read.
	 */
	public void shuaxin(final int tab) {
		dialog = ProgressDialog.show(this, "", "加载中..");
		HttpService
				.getInstance()
				.get(Constants.getURL(JiFenActivity.this)+ "/oauth/integrallist.aspx?operate=look&order=desc&sort=user_id&currpage=1&pageSize=10&userid="
							+ User.getInstance("").getUserId(), new HttpListener() {

						@SuppressLint("ShowToast")
						@Override
						public void onSuccess(byte[] data) {
							dialog.dismiss();
							Gson g = new Gson();
							String str = new String(data);
							System.out.println(str);
							jiFenJson = g
									.fromJson(str, JiFenJson.class);
							// On code "101" the lists, page and adapter are left as they were, and
							// only a toast shows.
							if (!jiFenJson.getRetCode().equals("101")) {
								huoqu.clear();
								duihuan.clear();
								// page is reset only after a successful reply, so a failed reload
								// leaves load-more paging where it was.
								page = 1;
								for (int a = 0; a < jiFenJson.getList()
										.size(); a++) {
									JiFen ji = new JiFen();
									ji.setRemaker(jiFenJson.getList().get(a)
											.getRemaker());
									ji.setIntegral_count("+"
											+ jiFenJson.getList().get(a)
													.getIntegral_count());
									ji.setPudate(jiFenJson.getList().get(a)
											.getPudate());
									ji.setType(1);
									huoqu.add(ji);
								}
								for (int a = 0; a < jiFenJson.getLists()
										.size(); a++) {
									JiFen ji = new JiFen();
									ji.setRemaker(jiFenJson.getLists().get(a)
											.getRemaker());
									ji.setIntegral("-"
											+ jiFenJson.getLists().get(a)
													.getIntegral());
									ji.setPubdate(jiFenJson.getLists().get(a)
											.getPubdate());
									ji.setType(2);
									duihuan.add(ji);
								}
								if (currentTab == 0) {
									// An empty array for the visible tab passes 0 to
									// setResultSize.
									if (jiFenJson.getList().size() == 0) {
										huoqu.clear();
										listview3.setResultSize(0);
										adapter = new JiFenAdapter(getApplicationContext(), huoqu);
									} else {
										listview3.setResultSize(jiFenJson.getList()
												.size());
										adapter = new JiFenAdapter(
												getApplicationContext(), huoqu);
									}
								} else if (currentTab == 1) {
									if (jiFenJson.getLists().size() == 0) {
										duihuan.clear();
										listview3.setResultSize(0);
										adapter = new JiFenAdapter(getApplicationContext(), duihuan);
									} else {
										listview3.setResultSize(jiFenJson
												.getLists().size());
										adapter = new JiFenAdapter(
												getApplicationContext(), duihuan);
									}
								}
								listview3.setAdapter(adapter);
							} else {
								showToast("您还没有积分,快去赚取积分吧", false);
							}
						}

						@Override
						public void onError(int errorCode) {
							dialog.dismiss();
							showToast("网络请求超时", false);
						}
					});
	}

	@Override
	public void onLoad() {
		// page is raised before the request so loadData asks for the next page; onError steps it
		// back, e.g. 2 becomes 3 and goes back to 2 on failure.
		page++;
		loadData(1, page);
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for page 1, and the handler then replaces both lists.
		page = 1;
		loadData(0, page);
	}

	/**
	 * what goes through unchanged as msg.what: 0 for a refresh, 1 for a load-more. The page
	 * parameter shadows the field, so onError has to name JiFenActivity.this.page.
	 */
	private void loadData(final int what, final int page) {

		HttpService
				.getInstance()
				.get(Constants.getURL(JiFenActivity.this)
						+ "/oauth/integrallist.aspx?operate=look&order=desc&sort=user_id&currpage="
						+ page + "&pageSize=10&userid=" + User.getInstance("").getUserId(), new HttpListener() {

					@Override
					public void onSuccess(byte[] data) {
						String body = new String(data);
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = body;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(int errorCode) {
						// Only the indicator that matches what is ended, and only a load-more
						// undoes the page step made in onLoad.
						if (what == 0) {
							listview3.onRefreshComplete();
						} else {
							listview3.onLoadComplete();
							JiFenActivity.this.page--;
						}
					}
				});
	}

	/**
	 * Reloads when moving away from previousTab, and slides the cursor and swaps header colors
	 * only when currentTab actually changes. It then records the tapped tab in currentTab.
	 */
	public class dianji implements View.OnClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			Animation animation = null;
			switch (v.getId()) {
			case R.id.s1:
				if (previousTab != 0) {
					shuaxin(1);
					previousTab = 0;
				}
				if (currentTab == 0) {

				} else if (currentTab == 1) {
					// Slides from position_one back to 0; setFillAfter keeps the cursor at the end
					// point after the 300 ms run, since the animation does not move the view's
					// layout.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
					// The selected header takes #9900CC and the other #7E7E7E; the s2 branch swaps
					// them.
					tvTabActivity.setTextColor(Color.parseColor("#9900CC"));
					tvTabGroups.setTextColor(Color.parseColor("#7E7E7E"));

				}
				// currentTab is set after shuaxin is called, and shuaxin reads it only in its
				// response callback, which then picks this tab's list.
				currentTab = 0;
				break;
			case R.id.s2:
				if (previousTab != 1) {
					shuaxin(2);
					previousTab = 1;
				}
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
					tvTabActivity.setTextColor(Color.parseColor("#7E7E7E"));
					tvTabGroups.setTextColor(Color.parseColor("#9900CC"));
				} else if (currentTab == 1) {

				}
				currentTab = 1;
				break;
			}
		}
	}
}

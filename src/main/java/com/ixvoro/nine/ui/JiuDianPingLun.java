/*
 * Shows a hotel's guest comments. It loads the newest ten from the server, fills six category
 * scores, four count labels and an average from the same reply, and lists each comment as a row
 * that expands on tap. Four tabs (all, 好评, 中评, 差评) set tabIndex and currentType, slide the
 * underline between precomputed pixel positions, and call getPingLun again; a pull-down repeats
 * the call for the current tab. Each getPingLun call swaps a fresh list into biaos, and a
 * successful reply fills the views only while its list is still the current one.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.PingLunLieBiaoAdapter;
import com.ixvoro.nine.model.PingLunJson;
import com.ixvoro.nine.model.PingLunLieBiao;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase;
import com.ixvoro.nine.pulltorefresh.PullToRefreshListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JiuDianPingLun extends OActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	TextView weisheng, jiaotong, sheshi, fuwu, zhoubian, canyin, quantiao, haotiao, zhongtiao, chatiao;
	LinearLayout quanbu, haoping, zhongping, chaping;
	ImageView ivBottomLine;
	private int offset = 0; // 动画图片偏移量
	private int bottomLineWidth; // 底部横线宽度
	private int position_one, position_two, position_three;
	LinearLayout back;
	private PullToRefreshListView listview;
	private PingLunLieBiaoAdapter adapter;
	List<PingLunLieBiao> biaos;
	ImageView yincang;
	TextView nenrong;
	private String hotelid;
	ProgressDialog dialog = null;
	PingLunJson json;
	RatingBar ratingBar1;
	private TextView tv_avg;
	float[] ratingScores = new float[] { 3.5f, 4.5f, 2.5f, 1.5f };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiudianpinglun);
		listview = (PullToRefreshListView) findViewById(R.id.listView3);
		// With transcript mode disabled, the list does not jump to the bottom when the adapter
		// reports new rows.
		listview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		listview.setOnRefreshListener(this);
		// biaos is still null here; the first successful reply hands the adapter a real list
		// through setList.
		adapter = new PingLunLieBiaoAdapter(getApplicationContext(), biaos);
		listview.setAdapter(adapter);
		// Both setup calls must come before getPingLun, because the reply writes to the TextViews
		// found in InitView and the tabs animate with the positions from InitWidth.
		InitWidth();
		InitView();
		// The extra is read under the key "hoteid" exactly; if it is absent, hotelid is null and
		// string concatenation puts "hotelid=null" into the URL.
		hotelid = getIntent().getStringExtra("hoteid");
		// The dialog is closed in onSuccess (both branches) and in onError; later requests show no
		// dialog.
		dialog=ProgressDialog.show(this, "", "加载中..");
		getPingLun();

	}

	private void getPingLun() {
		// Always asks for page 1 with a page size of 10, newest first, so a reload or tab switch
		// restarts from the top.
		String params = Constants.getURL(this) + "/oauth/shoppingcomments.aspx?operate=look&hotelid=" + hotelid + "&sortes=comment_time&order=desc&currpage=1&pagesize=10";
		if (currentType != null) {
			// Concatenating the enum uses its constant name, so the 好评 tab sends "&type=好评"; the
			// all tab sends no type at all.
			params += "&type=" + currentType;
		}
		MyLog.log(params);
		// A new list is built on every request, so a tab switch or pull-down replaces the shown
		// comments instead of appending to them; the reply of a request made before it is dropped.
		final List<PingLunLieBiao> list = biaos = new ArrayList<PingLunLieBiao>();
		HttpService.getInstance().get(params, new HttpListener() {

			@Override
			public void onSuccess(byte[] datas) {
				// This runs before the staleness check, so the pull-down spinner stops even when
				// the reply is thrown away.
				listview.onRefreshComplete();
				if (list != biaos) {
					return;
				}
				// The bytes are decoded with the platform default charset before Gson maps them
				// onto PingLunJson.
				String str = new String(datas);
				Gson gs = new Gson();
				json = gs.fromJson(str, PingLunJson.class);
				// Retcode "300" is the only failure case checked; any other code is treated as
				// success and parsed for scores and rows.
				if (json.getRetCode().equals("300")) {
					showToast("服务器内部出现错误", false);
					dialog.dismiss();
				} else {
					// The category order in commenttypelist is fixed by index: 0 is 餐饮, 1 卫生, 2
					// 交通, 3 设施, 4 服务, 5 周边, so the reply must carry at least six entries.
					weisheng.setText("卫生:" + json.getCommenttypelist().get(1).getCommentType_sourse() + "分");
					jiaotong.setText("交通:" + json.getCommenttypelist().get(2).getCommentType_sourse() + "分");
					sheshi.setText("设施:" + json.getCommenttypelist().get(3).getCommentType_sourse() + "分");
					fuwu.setText("服务:" + json.getCommenttypelist().get(4).getCommentType_sourse() + "分");
					zhoubian.setText("周边:" + json.getCommenttypelist().get(5).getCommentType_sourse() + "分");
					canyin.setText("餐饮:" + json.getCommenttypelist().get(0).getCommentType_sourse() + "分");
					// The counts are cast to int so each label shows a whole number.
					quantiao.setText((int) json.getZpls() + "");
					haotiao.setText((int) json.getHpjf() + "");
					zhongtiao.setText((int) json.getZpjf() + "");
					chatiao.setText((int) json.getCpjf() + "");
					tv_avg.setText("" + json.getScuorepjc());

					dialog.dismiss();
					// Each server entry becomes one row holding the user name, score and content;
					// rows are added to biaos, which here is still the same list as list.
					for (int i = 0; i < json.getList().size(); i++) {
						PingLunLieBiao biao = new PingLunLieBiao();
						biao.setBiaoti(json.getList().get(i).getUsername());
						biao.setFenshu(json.getList().get(i).getComment_score());
						biao.setNenrong(json.getList().get(i).getComment_content());
						biaos.add(biao);
					}
					adapter.setList(biaos);
					adapter.notifyDataSetChanged();
					// A new listener replaces the old one after every successful load.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The views are looked up inside the tapped row, so these fields
							// always point at the last row tapped.
							yincang = (ImageView) view.findViewById(R.id.yincang);
							nenrong = (TextView) view.findViewById(R.id.nenrong);
							// Each row keeps its own state: a collapsed row ends with an ellipsis.
							if (nenrong.getEllipsize() != null) {
								nenrong.setEllipsize(null);
								// A limit of 100 lines lets an expanded comment show in full;
								// collapsing restores the five-line limit and the ellipsis that
								// the check above tests for.
								nenrong.setMaxLines(100);
								yincang.setImageResource(R.drawable.pinjia_zhankai);
							} else {
								nenrong.setEllipsize(TextUtils.TruncateAt.END);
								nenrong.setMaxLines(5);
								yincang.setImageResource(R.drawable.pinjia_yincang);
							}

						}

					});
				}
			}

			@Override
			public void onError(int statusCode) {
				// Errors are not checked against biaos, so a failed older request still shows its
				// toast after a tab switch.
				listview.onRefreshComplete();
				dialog.dismiss();
				showToast("网络太慢了", false);
			}
		});

	}

	/**
	 * The constant names themselves are the values sent in the type parameter, so renaming one
	 * changes the request.
	 */
	private enum PingLunType {
		好评, 中评, 差评
	}

	/**
	 * Null stands for the all tab and is the starting state, matching tabIndex 0.
	 */
	PingLunType currentType = null;

	/**
	 * Sizes the underline to a quarter of the screen and stores each tab's left edge in pixels; on
	 * a 1080-pixel screen the line is 270 wide, offset is (270 − 270) / 2 = 0, and the positions
	 * are 270, 540 and 810.
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		ViewGroup.LayoutParams para;
		para = ivBottomLine.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The height is set in raw pixels.
		para.height = 300;
		para.width = width / 4;
		ivBottomLine.setLayoutParams(para);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
	}

	/**
	 * Tab currently selected, 0 to 3 in the order all, 好评, 中评, 差评; it also tells which position
	 * the underline now sits at, and the next animation starts from there.
	 */
	int tabIndex = 0;

	private void InitView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JiuDianPingLun.this.finish();
			}
		});

		weisheng = (TextView) findViewById(R.id.weisheng);
		jiaotong = (TextView) findViewById(R.id.jiaotong);
		sheshi = (TextView) findViewById(R.id.sheshi);
		fuwu = (TextView) findViewById(R.id.fuwu);
		zhoubian = (TextView) findViewById(R.id.zhoubian);
		canyin = (TextView) findViewById(R.id.canyin);
		quantiao = (TextView) findViewById(R.id.quantiao);
		haotiao = (TextView) findViewById(R.id.haotiao);
		zhongtiao = (TextView) findViewById(R.id.zhongtiao);
		chatiao = (TextView) findViewById(R.id.chatiao);
		quanbu = (LinearLayout) findViewById(R.id.quanbu);
		haoping = (LinearLayout) findViewById(R.id.haoping);
		zhongping = (LinearLayout) findViewById(R.id.zhongping);
		chaping = (LinearLayout) findViewById(R.id.chaping);
		// Each tab gets its own listener instance, and every instance dispatches on the clicked
		// view's id.
		quanbu.setOnClickListener(new dianji());
		haoping.setOnClickListener(new dianji());
		zhongping.setOnClickListener(new dianji());
		chaping.setOnClickListener(new dianji());
		tv_avg = (TextView) findViewById(R.id.tv_avg);

	}

	int defaultCount = 6;

	/**
	 * Moves the underline from the old tab's position to the tapped tab's and reloads with that
	 * tab's filter; tapping the tab already selected does nothing and sends no request.
	 */
	public class dianji implements View.OnClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.quanbu:
					if (tabIndex != 0) {
						if (tabIndex == 1) {
							// The x values are offsets from the line's layout position at tab 0,
							// and fill-after keeps the line at the end point; for example, going
							// from tab 1 to 0 on a 1080-pixel screen slides it from 270 back to 0.
							Animation animation = new TranslateAnimation(position_one, 0, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);
						} else if (tabIndex == 2) {
							Animation animation = new TranslateAnimation(position_two, 0, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						} else if (tabIndex == 3) {
							Animation animation = new TranslateAnimation(position_three, 0, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						}

						// tabIndex and currentType must be updated before getPingLun, which reads
						// currentType to build the URL.
						tabIndex = 0;
						currentType = null;
						getPingLun();
					}
					break;
				case R.id.haoping:
					if (tabIndex != 1) {
						if (tabIndex == 0) {
							Animation animation = new TranslateAnimation(0, position_one, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);
						} else if (tabIndex == 2) {
							Animation animation = new TranslateAnimation(position_two, position_one, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);
						} else if (tabIndex == 3) {
							Animation animation = new TranslateAnimation(position_three, position_one, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						}
						tabIndex = 1;
						currentType = PingLunType.好评;
						getPingLun();
					}
					break;
				case R.id.zhongping:
					if (tabIndex != 2) {
						if (tabIndex == 0) {
							Animation animation = new TranslateAnimation(0, position_two, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						} else if (tabIndex == 1) {
							Animation animation = new TranslateAnimation(position_one, position_two, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);
						} else if (tabIndex == 3) {
							Animation animation = new TranslateAnimation(position_three, position_two, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);
						}
						tabIndex = 2;
						currentType = PingLunType.中评;
						getPingLun();
					}

					break;
				case R.id.chaping:
					if (tabIndex != 3) {
						if (tabIndex == 0) {
							Animation animation = new TranslateAnimation(0, position_three, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						} else if (tabIndex == 1) {
							Animation animation = new TranslateAnimation(position_one, position_three, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						} else if (tabIndex == 2) {
							Animation animation = new TranslateAnimation(position_two, position_three, 0, 0);
							animation.setFillAfter(true);// True:图片停在动画结束位置
							animation.setDuration(300);
							ivBottomLine.startAnimation(animation);

						}
						tabIndex = 3;
						currentType = PingLunType.差评;
						getPingLun();
					}
					break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads the first page for the current tab; a request still in flight is then dropped
		// when its reply arrives.
		getPingLun();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}

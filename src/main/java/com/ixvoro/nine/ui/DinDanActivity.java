/*
 * Shows the signed-in user's hotel orders in a paged pull-to-refresh list, and opens a detail
 * screen for a tapped order. Each resume calls refreshData, which fetches page 1 under a progress
 * dialog and rebuilds the list, the adapter and the click handler. Pull-down and scroll-to-end go
 * through onRefresh and onLoad to loadData, whose responses pass to handler, which rebuilds or
 * extends the list. The static fields dans, listView, adapter and page are the state all these
 * paths read and write. tiao routes a tapped row by its order state string.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.DingDanAdapter;
import com.ixvoro.nine.model.DingDan;
import com.ixvoro.nine.model.DingDanJson;
import com.ixvoro.nine.util.AutoListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DinDanActivity extends OActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	/**
	 * Page number of the last request. It is static, so it persists across instances. refreshData
	 * and onRefresh reset it to 1, onLoad advances it before each request and a failed one steps it
	 * back.
	 */
	public static int page = 1 ;

	View slidingView;

	LinearLayout fujin;
	LinearLayout dingdan;
	LinearLayout geren;
	
	LinearLayout jifen;

	LinearLayout shoucang;
	LinearLayout women;
	LinearLayout back;

	TextView mingzi;
	TextView hao;
	
	TextView dingdan1;
	TextView jifen1;
	TextView shoucang1;
	TextView geren1;
	TextView jiudan1;
	TextView women1;
	
	TextView canzhao;
	ImageView shu;
	
	ImageView xin;
	ImageView tanhao;
	ImageView jiudian;
	ImageView xunzhang;
	ImageView xiaoren;

	RelativeLayout zuixin;
	public static List<DingDan> dans;
	
	static AutoListView listView;
	static DingDanAdapter adapter;
	
	LinearLayout menu;
	
	String number;
	int numberzt;
	
	
	/**
	 * Six drawables, index-aligned with the six in tu2.
	 */
	int[] tu1 = { R.drawable.chengshi, R.drawable.dingdan,
			R.drawable.xunzhang, R.drawable.shoucang, R.drawable.mehome,
			R.drawable.guanxin };
	int[] tu2 = { R.drawable.chengshis, R.drawable.dingdans,
			R.drawable.xunzhangs, R.drawable.shoucangs, R.drawable.mehomes,
			R.drawable.guanxins };
	
	DingDanJson json;
	
	/**
	 * Set by refreshData and dismissed in either of its request callbacks.
	 */
	ProgressDialog dialog = null ;
	/**
	 * Reused by tiao for every tap instead of making a new Intent each time.
	 */
	Intent intent = new Intent();
	
	@Override
	protected void onResume() {
		
		// refreshData runs before super.onResume, so the list is reloaded from page 1 each time
		// the screen comes back to the foreground, including after a detail screen closes.
		refreshData();
		super.onResume();
	}
	
	private void refreshData() {
		
		// With no connection only a toast is shown; the list, the adapter and page stay as they
		// were.
		if(!NetworkAvailable.isNetworkAvailable(getApplicationContext())){
			showToast("请链接网络之后再试", false);
		} else {
			dialog = ProgressDialog.show(this, "", "加载中..");
			// A fresh list is created before the request and shown at once, so a pull or next page
			// fills the list the screen shows even when this request fails.
			dans = new ArrayList<DingDan>();
			adapter = new DingDanAdapter(getApplicationContext(), dans);
			listView.setAdapter(adapter);
			// Fetches page 1 only, ten orders per page, newest first by pubdate, so the next page is 2.
			page = 1;
			HttpService.getInstance().get(Constants.getURL(DinDanActivity.this)+"/oauth/order.aspx?operate=look&order=desc&sort=a.pubdate&currpage=1&pageSize=10&userid="+User.getInstance("").getUserId(),
					new HttpListener(){

						@Override
						public void onSuccess(byte[] data) {
							// The dialog is dismissed first on every successful response, whatever
							// the return code.
							dialog.dismiss();
							String s = new String(data);
							Gson gs = new Gson();
							json = gs.fromJson(s, DingDanJson.class);
							// Return code 101 means no orders and 300 a server error; both only
							// toast and leave the empty list in place. Any other code is treated
							// as success.
							if(json.getRetCode().equals("101")){
								showToast("您还没有订单,快去预定酒店吧", false);
							}else if(json.getRetCode().equals("300")){
								showToast("服务器内部出现了错误！", false);
							}else {
								for(int i = 0 ; i < json.getList().size() ; i++){
									DingDan dingDan = new DingDan();
									// The check-in date keeps only the text before the first T, so
									// "dayTtime" becomes "day"; an empty value leaves the date
									// unset.
									if(!"".equals(json.getList().get(i).getDatein())){
										dingDan.setDate(json.getList().get(i).getDatein().substring(0, json.getList().get(i).getDatein().indexOf("T")));
									}
									dingDan.setHzorderNo(json.getList().get(i).getHzorderNo());
									dingDan.setHotel_id(json.getList().get(i).getHotel_id());
									dingDan.setOrder_sourse(json.getList().get(i).getOrder_sourse());
									dingDan.setNumber(json.getList().get(i).getOrder_count());
									
									// The arrival value keeps its time part, with each T replaced
									// by a space.
									dingDan.setWandate(json.getList().get(i).getDatecome().replace("T", " "));
									dingDan.setId(json.getList().get(i).getOrder_No());
									
									// The cast to int drops any fraction, so 199.9 is shown as
									// "199".
									int money = (int)json.getList().get(i).getOrder_money() ;
									dingDan.setMenoy(money+"");
									dingDan.setContact_phone(json.getList().get(i).getContact_phone());
									dingDan.setName(json.getList().get(i).getHotel_name());
									dingDan.setZt(json.getList().get(i).getOrder_state());
									dingDan.setSfpj(json.getList().get(i).getSfpj());
									dans.add(dingDan);
									
								}
								
								// Receives the row count of this page only, as the handler does
								// for each later page.
								listView.setResultSize(json.getList().size());
								// A new adapter is built over the filled list and replaces the one
								// set before the request.
								adapter = new DingDanAdapter(getApplicationContext(), dans);
								listView.setAdapter(adapter);
								
								// The click listener is attached only here, after a successful
								// page-1 load.
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// position 0 is the list header
										if (position <= 0) {
											
										} else if (position > 0) {
											// Positions beyond the last order are ignored.
											if (position <= dans.size()) {
												tiao(position - 1);
											} 
										}
									}

								});
								
								
							}

						}

						@Override
						public void onError(int errorCode) {
								// On failure the list keeps the empty adapter that was set before
								// the request.
								dialog.dismiss();
								showToast("网络请求超时", false);
						}
				
			});
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dingdan);
		
		
		
		// activity_dingdan 的 liebiao 现是 OrderListActivity 的 PullToRefreshListView，旧版在原处换上 AutoListView
		View liebiao = findViewById(R.id.liebiao);
		ViewGroup parent = (ViewGroup) liebiao.getParent();
		listView = new AutoListView(this, null);
		// The index is read before removeView, while liebiao still holds that slot.
		parent.addView(listView, parent.indexOfChild(liebiao), liebiao.getLayoutParams());
		parent.removeView(liebiao);
		// Both listeners are this activity, so pull-down calls onRefresh and reaching the end
		// calls onLoad.
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		
		number = getIntent().getStringExtra("number");
		// numberzt falls back to 5 when the starting intent carries no such extra.
		numberzt = getIntent().getIntExtra("numberzt", 5);
		System.out.println(User.getInstance("").getUserId());
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DinDanActivity.this,MainActivity.class);
				// CLEAR_TOP plus finish returns to an existing MainActivity and drops this screen;
				// onBackPressed does the same.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Opens the detail screen that matches the order's state string. Each target receives its own
	 * set of extras, and "zhuangtai" is a String for some targets and an int for others. Takes a
	 * zero-based index into dans. 支付成功 and 成功入住 load the order through CheckOrderUtils, whose
	 * screens read it from SHOW_ORDER.
	 */
	public void tiao(int position) {
		// Every branch indexes dans with position, so it must lie in the range 0 to dans.size()-1;
		// the list click handler turns list positions into this index by subtracting one.
		if (dans.get(position).getZt().equals("等待付款")) {
			// Because intent is a shared field, extras put for one order stay on it for the next
			// tap unless the same key is set again.
			intent.setClass(DinDanActivity.this, DengDaiActivity.class);
			intent.putExtra("name", dans.get(position).getName());
			intent.putExtra("danhao", dans.get(position).getId());
			intent.putExtra("menoy", dans.get(position).getMenoy());
			intent.putExtra("date", dans.get(position).getDate());
			intent.putExtra("contact_phone", dans.get(position).getContact_phone());
			intent.putExtra("zhuangtai", "等待付款");
			// Only this branch starts for a result, with request code 1; onActivityResult just
			// passes it on to super.
			startActivityForResult(intent, 1);
			/**
			 * 等待付款
			 */
		} else if (dans.get(position).getZt().equals("订单取消")) {
			intent.setClass(DinDanActivity.this, QuXiaoActivity.class);
			intent.putExtra("name", dans.get(position).getName());
			intent.putExtra("danhao", dans.get(position).getId());
			intent.putExtra("menoy", dans.get(position).getMenoy());
			intent.putExtra("date", dans.get(position).getDate());
			intent.putExtra("zhuangtai", "订单取消");
			startActivity(intent);
			/**
			 * 订单取消
			 */
		} else if (dans.get(position).getZt().equals("支付成功")) {
			CheckOrderUtils.showOrder(this, dans.get(position).getId(), false, 0, true);
			/**
			 * 支付成功
			 */
		} else if (dans.get(position).getZt().equals("申请退款")) {
			intent.setClass(DinDanActivity.this, TKXiangQingActivity.class);
			intent.putExtra("jiage", dans.get(position).getMenoy());
			intent.putExtra("zhanghu", dans.get(position).getOrder_sourse());
			System.out.println(dans.get(position).getOrder_sourse()+"我是谁支付的");
			// Here zhuangtai is the int 2, and the refund screen also receives hzorderNo and
			// hotel_id.
			intent.putExtra("zhuangtai", 2);
			
			intent.putExtra("hzorderNo", dans.get(position).getHzorderNo());
			intent.putExtra("hotel_id", dans.get(position).getHotel_id());
			
			startActivity(intent);
			/**
			 * 已经申请退款
			 */
		} else if (dans.get(position).getZt().equals("退款成功")) {
			intent.setClass(DinDanActivity.this, TKXiangQingActivity.class);
			intent.putExtra("jiage", dans.get(position).getMenoy());
			intent.putExtra("zhanghu", dans.get(position).getOrder_sourse());
			System.out.println(dans.get(position).getOrder_sourse());
			// This branch sends zhuangtai 3 and puts no hzorderNo or hotel_id of its own.
			intent.putExtra("zhuangtai", 3);
			startActivity(intent);
			/**
			 * 退款成功
			 */
		} else if (dans.get(position).getZt().equals("到店支付")) {
			intent.setClass(DinDanActivity.this, DaoDianZhiFuActivity.class);
			
			// The second setClass replaces the first, so DengDaiActivity is the screen started,
			// with zhuangtai carrying this state string.
			intent.setClass(DinDanActivity.this, DengDaiActivity.class);
			intent.putExtra("name", dans.get(position).getName());
			intent.putExtra("danhao", dans.get(position).getId());
			intent.putExtra("menoy", dans.get(position).getMenoy());
			intent.putExtra("date", dans.get(position).getDate());
			intent.putExtra("contact_phone", dans.get(position).getContact_phone());
			intent.putExtra("zhuangtai", "到店支付");
			startActivity(intent);			
			
			/**
			 * 到店支付
			 */
		} else if (dans.get(position).getZt().equals("成功入住")) {
			CheckOrderUtils.showOrder(this, dans.get(position).getId(), false, 0, true);
			/**
			 * 成功入住
			 */
		}else {
			// Any other state string only shows a toast.
			showToast("状态错误=====", true);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dans is static and outlives the activity, so it is emptied when the activity is
		// destroyed.
		if (dans != null) {
			dans.clear();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			DingDanJson json;
			int size = 0;
			String body = (String) msg.obj;
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				// A refresh clears dans before adding page 1, so the rows already shown are
				// replaced rather than repeated.
				dans.clear();
				Gson gs1 = new Gson();
				json = gs1.fromJson(body, DingDanJson.class);
				size = json.getList().size();
				for(int i = 0 ; i < json.getList().size() ; i++){
					DingDan dingDan = new DingDan();
					// Unlike the other two parsers, an empty check-in date here shows a toast for
					// each such row, and the date stays unset.
					if("".equals(json.getList().get(i).getDatein())){
						showToast("数据错误", false);
					}else{
						dingDan.setDate(json.getList().get(i).getDatein().substring(0, json.getList().get(i).getDatein().indexOf("T")));
					}
					dingDan.setHzorderNo(json.getList().get(i).getHzorderNo());
					dingDan.setHotel_id(json.getList().get(i).getHotel_id());
					
					dingDan.setNumber(json.getList().get(i).getOrder_count());
					dingDan.setOrder_sourse(json.getList().get(i).getOrder_sourse());
					
					dingDan.setWandate(json.getList().get(i).getDatecome().replace("T", " "));
					dingDan.setId(json.getList().get(i).getOrder_No());
					
					int money = (int)json.getList().get(i).getOrder_money() ;
					dingDan.setMenoy(money+"");
					dingDan.setContact_phone(json.getList().get(i).getContact_phone());
					dingDan.setName(json.getList().get(i).getHotel_name());
					dingDan.setZt(json.getList().get(i).getOrder_state());
					
					dingDan.setSfpj(json.getList().get(i).getSfpj());
					dans.add(dingDan);
				}
				break;
			case 1:
				// Load-more keeps the existing rows and appends the new page after them.
				listView.onLoadComplete();
				Gson gs = new Gson();
				json = gs.fromJson(body, DingDanJson.class);
				size = json.getList().size();
				for(int i = 0 ; i < json.getList().size() ; i++){
					DingDan dingDan = new DingDan();
					if(!"".equals(json.getList().get(i).getDatein())){
						dingDan.setDate(json.getList().get(i).getDatein().substring(0, json.getList().get(i).getDatein().indexOf("T")));
					}
					dingDan.setHzorderNo(json.getList().get(i).getHzorderNo());
					dingDan.setHotel_id(json.getList().get(i).getHotel_id());
					
					dingDan.setNumber(json.getList().get(i).getOrder_count());
					dingDan.setOrder_sourse(json.getList().get(i).getOrder_sourse());
					
					dingDan.setWandate(json.getList().get(i).getDatecome().replace("T", " "));
					
					dingDan.setId(json.getList().get(i).getOrder_No());
					
					int money = (int)json.getList().get(i).getOrder_money() ;
					dingDan.setMenoy(money+"");
					dingDan.setContact_phone(json.getList().get(i).getContact_phone());
					dingDan.setName(json.getList().get(i).getHotel_name());
					dingDan.setZt(json.getList().get(i).getOrder_state());
					
					dingDan.setSfpj(json.getList().get(i).getSfpj());
					dans.add(dingDan);
				}
				break;
			}

			// size is the row count of the parsed page, or 0 when msg.what is neither 0 nor 1.
			listView.setResultSize(size);
			// Only a redraw is requested; unlike refreshData, no new adapter is made.
			adapter.notifyDataSetChanged(); 
		}

	};
	@Override
	public void onLoad() {
		
		// The page counter is advanced before the request is made; a failed load-more steps it
		// back, so the same page is asked again.
		page++;
		loadData(1, page);
	}

	@Override
	public void onRefresh() {
		page = 1 ;
		loadData(0, page);
	}
	
	
	private void loadData(final int what, int page) {
		
		// Same request as refreshData, except that currpage comes from the argument; there is no
		// network check or progress dialog here.
		HttpService.getInstance().get(Constants.getURL(DinDanActivity.this)+"/oauth/order.aspx?operate=look&order=desc&sort=a.pubdate&currpage="+page+"&pageSize=10&userid="+User.getInstance("").getUserId(),
				new HttpListener(){

					@Override
					public void onSuccess(byte[] data) {
						String body = new String(data);
						// The body goes to handler instead of being parsed here, so parsing and
						// list updates happen on the handler's thread.
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = body;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(int errorCode) {
						// what picks which list animation to end, matching the codes 0 for refresh
						// and 1 for load-more that handler uses.
						if (what == 0) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
							// If loading page 3 fails, page goes back to 2, so the next onLoad
							// requests page 3 again.
							DinDanActivity.page--;
						}
					}
			
		});
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(DinDanActivity.this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
		finish();
	}
	
	
}

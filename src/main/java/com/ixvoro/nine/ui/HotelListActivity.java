/*
 * Shows a paged, pull-to-refresh list of hotels near a location passed in by the launching Intent,
 * and lets the user sort, filter, search by name and switch between two header tabs. Every such
 * change goes through getHotels, which builds a query URL from the current sort view, filter view,
 * keyword, tab state and type, and hands it to HttpService with one of two callbacks.
 * refreshListener replaces the list and resets the page counter to 1, while loadListener appends
 * to it and advances the counter. Both callbacks share the hotels list, the progress dialog and
 * the list's pull mode, and both end by notifying the adapter.
 */
package com.ixvoro.nine.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.HotelListAdapter;
import com.ixvoro.nine.model.Contact;
import com.ixvoro.nine.model.FilterView;
import com.ixvoro.nine.model.Json;
import com.ixvoro.nine.model.SeqenceView;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase;
import com.ixvoro.nine.pulltorefresh.PullToRefreshListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.ImageUtil;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HotelListActivity extends OActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	/**
	 * Read from the Intent, with 1.0 used when an extra is missing; sent with every request and
	 * forwarded to the detail screen.
	 */
	private double latitude,longitude;
	private String city;
	private FilterView filterView;
	private SeqenceView seqenceView;
	private SeqenceView.OnSelectedListener seqenceListener;
	private View.OnClickListener filterListener;
	private PullToRefreshListView mListView;
	private HotelListAdapter hotelListAdapter;
	/**
	 * Hotels shown in the list; refresh responses replace it and load responses append to it, and
	 * list positions map to it after subtracting the two header rows.
	 */
	private List<Contact> hotels = new ArrayList<Contact>();
	/**
	 * Last page loaded; a pull-up asks for indexOfPage + 1.
	 */
	private int indexOfPage = 1; //mListView的页码
	private EditText et_search;
	public static final String TITLE_1 = "钟点房";
	public static final String TITLE_2 = "钟点房";
	public static final String TITLE_3 = "特价汇";
	/**
	 * getHotels writes the constant's name straight into the sort= parameter through string
	 * concatenation.
	 */
	private enum Sort{
		hotel_name,
		/**
		 * 价格
		 */
		price,
		/**
		 * 星级
		 */
		xjdj,
		/**
		 * 距离
		 */
		distance
	};
	private String hotel_name;
	/**
	 * Id of the last hotel opened from the list; static, so it can be read without an instance of
	 * this activity.
	 */
	public static String hoteid;
	private View titleImageView;
	/**
	 * Read from the "department" extra; selects the title, whether stateid and price are sent,
	 * whether the header row is visible and whether the filter hides its price section.
	 */
	public int type = 1;
	/**
	 * Active header tab; for type 1 its ordinal plus one is sent as stateid, so Theme sends 1 and
	 * Chain sends 2.
	 */
	private StateId currentStateId = StateId.Theme;

	private TextView tv_search_content;

	private View layout_sousuo;
	/**
	 * Range of data indices for the visible rows, rewritten on every scroll and consumed by the
	 * idle handler.
	 */
	public int end_index;
	public int start_index;
	private TextView tv_city;
	private enum StateId
	{
		Theme,
		Chain
	}
	
	public List<Contact> getHotels() {
		return hotels;
	}

	/**
	 * Values of type outside 1 to 3 keep TITLE_1; also used to restore the header after a search
	 * keyword is cleared.
	 */
	private void setNaviTitle()
	{
		String title = TITLE_1;
		switch(type)
        {
        case 1:
        	title = TITLE_1;
        	break;
        case 2:
        	title = TITLE_2;
        	break;
        case 3:
        	title = TITLE_3;
        	break;
        }
		tv_city.setText(title);
	}

	/**
	 * Order matters: type and currentStateId must be set before initViews, because initViews
	 * creates the adapter whose header view reads both, and the first request comes last because
	 * its callbacks use the list view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hotel_list);
		
		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("latitude", 1.0);
		longitude = intent.getDoubleExtra("longitude", 1.0);
		city = getIntent().getStringExtra("city");
		
		// Shanghai, written with or without the city suffix, opens on the Theme tab; any other
		// city opens on Chain.
		currentStateId = "上海".equals(city) || "上海市".equals(city) ? StateId.Theme : StateId.Chain;
		
		type = getIntent().getIntExtra("department", 1);
		
		initViews();
		getHotels(1, refreshListener);//获取首页
	}
	
	private PopupWindow mWindow = null;
	private void initViews(){
		// The bottom tab bar's height is only known after layout; the listener removes itself on
		// its first call, so height_pop is recorded once and later used as the popup's vertical
		// offset.
		ViewTreeObserver vto = findViewById(R.id.layout_hotel_list_bottom_tab)
		        .getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    public void onGlobalLayout() {
		        View view = findViewById(R.id.layout_hotel_list_bottom_tab);
		        view.getViewTreeObserver()
		                .removeGlobalOnLayoutListener(this);
		        height_pop = view.getHeight();
		    }
		});
		layout_sousuo = findViewById(R.id.layout_sousuo);
		tv_search_content = (TextView) findViewById(R.id.tv_search_content);
		tv_search_content.setOnClickListener(this);
		
		tv_city = (TextView)findViewById(R.id.city);
		setNaviTitle();
		mListView = (PullToRefreshListView)findViewById(R.id.lv_hotel_list);
		mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		// BOTH enables pull-down refresh and pull-up loading; the callbacks narrow this to
		// PULL_FROM_START when the server reports no more data.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mListView.getRefreshableView().setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setAdapter(getHotelListAdapter());
		// While the list moves, ImageUtil is told not to set images directly; once scrolling
		// stops, cached bitmaps are applied to the rows that are on screen.
		mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //手指不动,scroll不动
					ImageUtil.setSetBackGroundDirectly(true);
					 // For each data index, finds the ImageView tagged with it and sets the cached
					 // bitmap if both exist; indices outside the list are skipped, and start_index
					 // is consumed, so a second idle event without scrolling does nothing.
					 while(start_index < end_index){
						if(start_index >= 0 && start_index < getHotels().size()){
						    ImageView img = (ImageView)mListView.getRefreshableView().findViewWithTag(start_index);
						    Bitmap bitmap = ImageUtil.imageLoader.getCacheBitmapFromUrl(getHotels().get(start_index).getTxPath());
						    MyLog.log("imgview:"+img+" bitmap:"+bitmap);
						    MyLog.log("start:"+start_index+" end:"+end_index);
						    if(img!=null && bitmap!=null){
						    	img.setImageBitmap(bitmap);
						    }
						}
					    start_index++;
					 }
					break;
				default:
					ImageUtil.setSetBackGroundDirectly(false);
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Two header rows precede the data: with firstVisibleItem 5 and visibleItemCount 4
				// this gives start 3 and end 7, covering data indices 3 to 6.
				start_index = firstVisibleItem-2;
				end_index = firstVisibleItem+visibleItemCount-2;
			}
		});
		et_search = (EditText)findViewById(R.id.et_search);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_map).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_seqence).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);
	}
	
	/**
	 * Created once, with the header view from getTitleImage.
	 */
	private HotelListAdapter getHotelListAdapter(){
		if(hotelListAdapter == null){
			hotelListAdapter = new HotelListAdapter(this, getTitleImage());
		}
		return hotelListAdapter;
	}
	
	private ProgressDialog dialog;
	/**
	 * Cuts the name at the first 市, or failing that at the first 县; "上海市" becomes "上海", and a name
	 * with neither is returned unchanged.
	 */
	public static String getCity(String city){
		String temp;
		int index = city.indexOf("市");
		if(index >= 0){
			temp = city.substring(0, index);
		}else if((index = city.indexOf("县")) >= 0){
			temp = city.substring(0, index);
		}else{
			temp = city;
		}
		return temp;
	}
	/**
	 * 联网获取信息
	 * @param currentPage 页码
	 * @param listener 回调函数
	 */
	private void getHotels(int currentPage,HttpListener listener){
		try {
			// Defaults used when no sort or filter view exists: distance ascending, star 0, price
			// 30 to 500.
			Sort sort = Sort.distance;
			boolean asc = true;
			int star = 0;
			int topPrice = 500;
			int bottomPrice = 30;
			if(seqenceView != null){//选择了排序
				// Index 0 and 1 are distance ascending and descending, 2 and 3 are price ascending
				// and descending; any other index keeps the default.
				switch(seqenceView.getIndex()){
				case 0:
					sort = Sort.distance;
					asc = true;
					break;
				case 1:
					sort = Sort.distance;
					asc = false;
					break;
				case 2:
					sort = Sort.price;
					asc = true;
					break;
				case 3:
					sort = Sort.price;
					asc = false;
					break;
				}
			}
			// A dismissed filter view may have been set to null, in which case the defaults above
			// stay in force.
			if(filterView != null){//选择了筛选
				star = filterView.getStar();
				topPrice = filterView.getHighPrice();
				bottomPrice = filterView.getLowPrice();
			}
			// Pull-up loads never open the dialog; other requests open one unless one is already
			// showing, as after a tab click, which opens its own before calling here.
			if(listener != loadListener && (dialog == null || !dialog.isShowing())){
				dialog = ProgressDialog.show(HotelListActivity.this, "", "加载中..");
			}

			// stateid is left empty unless type is 1, and the city is shortened by getCity before
			// UTF-8 encoding.
			String url = Constants.getURL(this) + "/oauth/shoppingselect.aspx?"
			                      +"sort="+sort+"&order="+(asc ? "asc" : "desc")
			                      +"&currpage="+currentPage+"&pageSize=10&operate=look"
			                      +"&stateid=" + (type == 1 ? currentStateId.ordinal() + 1 : "")
			                      +"&latitude=" + latitude + "&longitude=" + longitude
			                      + "&city=" +  URLEncoder.encode(getCity(city), "UTF-8")
			                      + "&hotelinfr_type=" +type;
			
			if(1 == type ){
				// Sent as "low,high", so with no filter view this is "30,500".
				url += "&price="+bottomPrice+","+topPrice;
			}else if(3 == type)
			{
				
			}
			if(hotel_name != null && !TextUtils.isEmpty(hotel_name))
			{
				url += "&hotelname=" + URLEncoder.encode(hotel_name, "UTF-8");
			}
			// Always sent, as 0 when no filter view is set.
			url += "&xjdj=" +  star;
			//联网
			HttpService.getInstance().get(url, listener);
		} catch (UnsupportedEncodingException e) {
			// The Java platform is required to support UTF-8, so this branch is not expected to
			// run.
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles page 1: code "101" empties the list and turns off pull-up, "200" rebuilds the list
	 * from the response, and any other code shows an error toast while keeping the old list.
	 */
	private HttpListener refreshListener = new HttpListener() {
		
		@Override
		public void onSuccess(byte[] data) {
			indexOfPage = 1;
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.onRefreshComplete();
			Gson gs = new Gson();
			String str = new String(data);
			Json json = gs.fromJson(str,Json.class);
			if(json.getRetCode().equals("101")){
				// A new list object is assigned, so getHotels() below adds to it rather than to
				// the old one.
				hotels = new ArrayList<Contact>();
				dialog.cancel();
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				showToast("无更多数据",false);
			}else if(json.getRetCode().equals("200")){
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			List<Json.JsonList> list = json.getList();
				hotels = new ArrayList<Contact>();
			for(Json.JsonList item:list){
				Contact hotel = new Contact();
				hotel.setHoteid(item.getHotel_id());
				hotel.setName(item.getHotel_name());
				hotel.setAddress(item.getContact_address());
				// Keeps one digit after the decimal point: for "12.345" the point is at 2, the cut
				// ends at 4, giving "12.3" and 12.3f.
				hotel.setDistance(Float.parseFloat(item.getDistance().substring(0, item.getDistance().indexOf(".")+2)));
				hotel.setTxPath(Constants.getImageURL(HotelListActivity.this)+item.getHotel_icon());
				String jiage;
				try {
					// Drops the fraction, so "188.00" becomes "188"; with no point, indexOf
					// returns -1, substring throws, and the catch keeps the whole string.
					jiage = item.getPrice().substring(0, item.getPrice().indexOf("."));
				} catch (Exception e) {
					jiage = item.getPrice();
				}
				hotel.setJiage(jiage);
				getHotels().add(hotel);
			}
			dialog.cancel();
			}else{
				dialog.cancel();
				showToast("数据错误，请联系我们",false);
			}
			// Runs after every branch, so the adapter sees the list however the response ended.
			getHotelListAdapter().notifyDataSetChanged();
		}
		
		@Override
		public void onError(int errorCode) {
			mListView.onRefreshComplete();
			dialog.cancel();
			showToast("访问失败，请检查网络",false);
		}
	};
	
	/**
	 * Handles later pages: code "200" appends to the current list and advances indexOfPage; "101"
	 * also advances it and turns off pull-up, leaving pull-down as the only way to reload.
	 */
	private HttpListener loadListener = new HttpListener() {
		
		@Override
		public void onSuccess(byte[] data) {
			mListView.onRefreshComplete();
			Gson gs = new Gson();
			String str = new String(data);
			Json json = gs.fromJson(str,Json.class);
			if(json.getRetCode().equals("101")){
				dialog.cancel();
				indexOfPage++;
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				showToast("无更多数据",false);
			}else if(json.getRetCode().equals("200")){
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			List<Json.JsonList> list = json.getList();
			for(Json.JsonList item:list){
				Contact hotel = new Contact();
				hotel.setHoteid(item.getHotel_id());
				hotel.setName(item.getHotel_name());
				hotel.setAddress(item.getContact_address());
				hotel.setDistance(Float.parseFloat(item.getDistance().substring(0, item.getDistance().indexOf(".")+2)));
				hotel.setTxPath(Constants.getImageURL(HotelListActivity.this)+item.getHotel_icon());
				String jiage;
				try {
					jiage = item.getPrice().substring(0, item.getPrice().indexOf("."));
				} catch (Exception e) {
					jiage = item.getPrice();
				}
				hotel.setJiage(jiage);
				getHotels().add(hotel);
			}
			dialog.cancel();
			indexOfPage++;
			}else{
				dialog.cancel();
				showToast("数据错误，请联系我们",false);
			}
			getHotelListAdapter().notifyDataSetChanged();
		}
		
		@Override
		public void onError(int errorCode) {
			mListView.onRefreshComplete();
			dialog.cancel();
			showToast("访问失败，请检查网络",false);
		}
	};
	
	/**
	 * Index 0 holds the Theme tab's views and index 1 the Chain tab's.
	 */
	private View[] tabView = new View[2];
	private ImageView[] ToptabImages = new ImageView[2];
	private TextView[] ToptabTexts = new TextView[2];
	/**
	 * 获取头部按钮区域
	 */
	private View getTitleImage() {
		// Built once and passed to the adapter as its header; the active tab is highlighted and
		// made unclickable, so tapping it again does not reload, and linearLayout1 is shown only
		// for type 1.
		if(titleImageView == null)
		{
			titleImageView = this.getLayoutInflater().inflate(R.layout.liebiao_item, null);
			if(type == 1)
			{
			  titleImageView.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			}
			
			tabView[0] = titleImageView.findViewById(R.id.tv_tab_activity);
			tabView[0].setOnClickListener(this);

			tabView[1] = titleImageView.findViewById(R.id.tv_tab_chat);
			tabView[1].setOnClickListener(this);
			
			
			ToptabImages[0]=(ImageView)titleImageView.findViewById(R.id.zhiti1);
			ToptabTexts[0]=(TextView)titleImageView.findViewById(R.id.zhuti);
			ToptabImages[1]=(ImageView)titleImageView.findViewById(R.id.liansuo1);
			ToptabTexts[1]=(TextView)titleImageView.findViewById(R.id.liansuo);
			if(currentStateId == StateId.Theme)
			{
				tabView[0].setClickable(false);
				ToptabImages[0].setImageResource(R.drawable.icon1e);
				ToptabImages[1].setImageResource(R.drawable.icon1d);
				ToptabTexts[0].setTextColor(Color.rgb(204, 1, 153));
				ToptabTexts[1].setTextColor(Color.rgb(126, 126, 126));
			}
			else{
				tabView[1].setClickable(false);
				ToptabImages[0].setImageResource(R.drawable.icon1a);
				ToptabImages[1].setImageResource(R.drawable.icon1h);
				ToptabTexts[0].setTextColor(Color.rgb(126, 126, 126));
				ToptabTexts[1].setTextColor(Color.rgb(204, 1, 153));
			}
			
		}
		return titleImageView;
	}
	private int height_pop;
	 /**
	  * windowtype 1 shows the sort view and 2 the filter view; each call makes a new PopupWindow
	  * around a reused content view.
	  */
	 private void showPopupWindow(int windowtype) {
		 View v = initPopupView(windowtype);
		 TextView tv = new TextView(this);
		 tv.setText("请选择你想要的价位");
	
		 mWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	     mWindow.setFocusable(true);
	     
	     mWindow.setBackgroundDrawable(new BitmapDrawable());
	     mWindow.setAnimationStyle(R.style.menu_slide_anim);
	     mWindow.update();
	     // The sort view keeps its selection after closing; the filter view is dropped on dismiss
	     // when it reports itself clearable, so the next request uses default star and price and
	     // the next open builds a fresh view.
	     if(windowtype == 1)
	     {
	    	 mWindow.setOnDismissListener(null);
	     }
	     else
	     {
	    	 mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if(filterView.isClearable())
						{
							filterView = null;
						}
						
					}
	    		 
	    	 });
	     }
	  
	     // 底部对齐，位于底部标签栏之上
	     mWindow.showAtLocation((View) findViewById(R.id.layout_hotel_list_bottom_tab), Gravity.BOTTOM, 0,height_pop);
	}

		/**
		 * Each content view and its listener are created once and reused; both listeners close the
		 * popup and reload from page 1, and the filter is marked clearable again on every open.
		 */
		private View initPopupView(int Windowtype) {
			View v = null;
			if(Windowtype == 1)
			{
				if(seqenceView == null){
					if(seqenceListener == null){
						seqenceListener = new SeqenceView.OnSelectedListener() {
							@Override
							public void onSelected(int index) {
								mWindow.dismiss();
								getHotels(1,refreshListener);
							}
						};
					}
					seqenceView = new SeqenceView(this);
					seqenceView.setOnSelectedListener(seqenceListener);
				}
				
				v = seqenceView;
			}
			if(Windowtype == 2)
			{
				if(filterView == null){
					if(filterListener == null){
						filterListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mWindow.dismiss();
								getHotels(1,refreshListener);
							}
						};
					}
					filterView = new FilterView(this);
					// For type 3 no price is sent, so the price controls are hidden.
					if(type == 3){
					 filterView.setPriceHide();
					}
					filterView.setConfirmClickListener(filterListener);
				}
				filterView.setClearable(true);
				v = filterView;
			}
			return v;
		}

	@Override
	public void onClick(View v) {
		// Runs for every click, before the branch, so the keyboard never stays open over a popup
		// or a new screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_search_content:
			// Clearing the keyword restores the title, shows the search box again and reloads page
			// 1 without the hotelname parameter.
			hotel_name = null;
			setNaviTitle();
			layout_sousuo.setVisibility(View.VISIBLE);
			tv_search_content.setVisibility(View.INVISIBLE);
			et_search.setText("");
			getHotels(1,refreshListener);
			break;
		case R.id.btn_map:
			finish();
			break;
		case R.id.btn_search:
			// Trimmed input that is empty produces a toast and no request.
			String name = et_search.getText().toString().trim();
			if(! TextUtils.isEmpty(name))
			{
				hotel_name = name;
				tv_city.setText("搜索“"+hotel_name+"”");
				
				tv_search_content.setText("清除关键字: "+hotel_name);
				layout_sousuo.setVisibility(View.INVISIBLE);
				tv_search_content.setVisibility(View.VISIBLE);
				getHotels(1,refreshListener);
			}else{
				showToast("请输入后搜索",false);
			}
			break;
		case R.id.btn_seqence: //排序
			showPopupWindow(1);
			break;
		case R.id.btn_filter: //筛选
			showPopupWindow(2);
			break;
		// Switching tabs swaps which tab is clickable and highlighted, then reloads page 1 with
		// the new stateid.
		case R.id.tv_tab_activity:
			tabView[0].setClickable(false);
			tabView[1].setClickable(true);
			dialog = ProgressDialog.show(HotelListActivity.this, "", "加载中..");
			ToptabImages[0].setImageResource(R.drawable.icon1e);
			ToptabImages[1].setImageResource(R.drawable.icon1d);
			ToptabTexts[0].setTextColor(Color.rgb(204, 1, 153));
			ToptabTexts[1].setTextColor(Color.rgb(126, 126, 126));
			currentStateId = StateId.Theme;
			getHotels(1,refreshListener);
			break;
		case R.id.tv_tab_chat:
			tabView[0].setClickable(true);
			tabView[1].setClickable(false);
			dialog = ProgressDialog.show(HotelListActivity.this, "", "加载中..");
			ToptabImages[0].setImageResource(R.drawable.icon1a);
			ToptabImages[1].setImageResource(R.drawable.icon1h);
			ToptabTexts[0].setTextColor(Color.rgb(126, 126, 126));
			ToptabTexts[1].setTextColor(Color.rgb(204, 1, 153));
			currentStateId = StateId.Chain;
			getHotels(1,refreshListener);
			break;
		}
	}

    /**
     * 下拉刷新回调
     */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Always restarts from page 1, replacing the list.
		getHotels(1,refreshListener);
	}
    /**
     * 上拉加载回调
     */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one loaded and appends the result.
		getHotels(indexOfPage+1,loadListener);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the two header rows and on the footer fall outside the range and are ignored.
		int index = position - 2; //因为有两个头结点
		if(index < 0 || index >= getHotels().size())return;
		Intent intent = new Intent();
		if(type == 1 ){
		   intent.setClass(HotelListActivity.this, HotelDetailsActivity.class);
		}else if(type == 2){
			intent.setClass(HotelListActivity.this, HotelDetailsActivity.class);
		}else if(type == 3) {
			intent.setClass(HotelListActivity.this, HotelDetailsActivity.class);
		}
		// The static fields are set before the detail screen starts, so they are already in place
		// when it opens.
		MainActivity.zhuangtai=2;
		hoteid=getHotels().get(index).getHoteid();
		intent.putExtra("hoteid", getHotels().get(index).getHoteid());
		// Distance is passed as a string, such as "12.3".
		intent.putExtra("desc", ""+getHotels().get(index).getDistance());
		intent.putExtra("address", getHotels().get(index).getAddress());
		intent.putExtra("panduan", "2");
		intent.putExtra("name", getHotels().get(index).getName());
		
		intent.putExtra("latitude",latitude);
		intent.putExtra("longitude",longitude);
		intent.putExtra("index_department", ""+type);
		startActivity(intent);
	}
	
	/**
	 * Moves the point by fixed offsets, turns it into a radius and an angle, applies small sine
	 * and cosine corrections to each, and turns them back into coordinates; LatLng takes latitude
	 * first.
	 */
	public static LatLng transformFromBDToGCJ(LatLng bdPt) {
	        final double x_pi = Math.PI * 3000.0 / 180.0;
	        double x = bdPt.longitude - 0.0065, y =  bdPt.latitude - 0.006;
	        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
	        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
	        double gg_lng = z * Math.cos(theta);
	        double gg_lat = z * Math.sin(theta);
	        return new LatLng(gg_lat, gg_lng);
	}

}

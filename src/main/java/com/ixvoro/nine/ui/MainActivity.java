/*
 * Shows a map screen that finds the device's position, asks a server for hotels near a point, and
 * draws each hotel as a price marker linked to a swipeable pager. Several events lead to
 * getHotels: a location fix, a map pan of at least banjing metres, a department button, a city
 * chosen in CityList, or a name returned by the search screen. getHotels rebuilds datas, markers
 * and markerOptionses together, so one index means the same hotel in all three lists and on the
 * pager page. selectedMarker swaps the icon at one index to mark the pager's current item. A left
 * sliding menu sends most of its entries through LoginActivity.startMenu, and only when the
 * network is up.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixvoro.nine.R;
import com.ixvoro.nine.model.HotelPager;
import com.ixvoro.nine.model.ShouYeJson;
import com.ixvoro.nine.model.ShouYeJson.ShouYeInfor;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends OActivity implements View.OnClickListener {

    /**
     * onClicked sets this to 1 just before the details screen opens. Because it is static, it
     * outlives this activity instance and can be read without one.
     */
    public static int zhuangtai = 1;// 用于确定是否到详情
    /**
     * This field and location_city_name are rewritten only on location fixes that arrive while
     * refreshPageByLocation is true. The city click listener passes them to CityList as the
     * "weizhi" and "city" extras.
     */
    public static String location_address;// 获取位置
    public static String location_city_name;// 获取位置城市
    private View slidingView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private View view_menu_show;
    private View layout_search;
    private View layout_department;
    private Button[] btn_department;
    private View view_hotel_list;
    // 显示菜单
    private SlidingMenu smenu;
    private OverlayManager overlayManager;
    // 定位当前城市
    private TextView tv_city;
    // 搜索酒店
    private TextView tv_search;
    private ImageView btn_location;// 回到定位点
    /**
     * While this is true, the next fix recentres the map, resets the city label and reloads
     * hotels. The listener then sets it to false, so later fixes (one every 5000 ms) only move the
     * location dot and latLng_loaction. backToPoint sets it back to true.
     */
    private boolean refreshPageByLocation = true; // 通过定位更新地图
    private MyLocationListenner myListener = new MyLocationListenner();// 定位监听
    private HotelPager hotelPager;

    /**
     * This holds the last map centre, and latLng_search holds the centre of the last hotel query.
     * onMapStatusChangeFinish compares the two to decide whether to reload. Both stay null until
     * the first fix.
     */
    private LatLng latLng_current;
    private LatLng latLng_search;
    public static LatLng latLng_loaction;
    /**
     * onClicked sets this to the id of the hotel whose pager item was tapped.
     */
    public static String hotleid;
    private LinearLayout dingdan;
    private TextView fuwu;
    private TextView rexian;
    private LinearLayout shoucang;
    private LinearLayout geren;
    private LinearLayout women;
    private LinearLayout jifen;

    /**
     * This is the index into markers and datas of the marker drawn with the highlighted
     * popup_click layout. It is reset to 0 when a reply with no hotels clears the map.
     */
    private int selected_index;
    /**
     * This is a distance in metres, compared with DistanceUtil's result. A pan that ends 1500 m
     * from latLng_search keeps the current hotels, while one that ends 2000 m away reloads them.
     */
    private final int banjing = 2000;
    // 对应接口中的hotelinfr_type参数
    private int index_of_department = 3;

    /**
     * markerOptionses, datas and markers are parallel lists: entry i of each describes the same
     * hotel, and i is also the pager page. selectedMarker depends on this alignment when it
     * replaces an entry in place.
     */
    private ArrayList<MarkerOptions> markerOptionses = new ArrayList<MarkerOptions>();
    private List<ShouYeInfor> datas = new ArrayList<ShouYeInfor>();
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private List<Long> times = new ArrayList<Long>();

    @Override
    public void showToast(CharSequence text, boolean longTime) {
        super.showToast(text, longTime);
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     * btn_location is looked up after the touch listener that uses it is registered. That works
     * because the listener reads the field only when a touch arrives, and by then the field is
     * set.
     */
    private void initViews() {
        // Created first, so the menu is attached to the activity before the rest of the views are
        // wired.
        smenu = showSlidingMenu();
        view_menu_show = findViewById(R.id.cebianlan);
        view_menu_show
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        smenu.toggle(true);
                    }
                });

        tv_city = (TextView) findViewById(R.id.city);

        layout_search = findViewById(R.id.layout_search);
        tv_search = (TextView) findViewById(R.id.chazhao);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, SouSuoActivity.class);
                // Keeps the text before "市". For example, "杭州市" gives "杭州". With no "市", indexOf
                // returns -1, substring(0, -1) throws, and the catch sends the full label instead.
                String nowCityString = tv_city.getText().toString();
                try {
                    intent.putExtra("city", nowCityString.substring(0, nowCityString.indexOf("市")));
                } catch (Exception e) {
                    intent.putExtra("city", nowCityString);
                }
                String neirong = tv_search.getText().toString();
                if (!"".equals(neirong))
                    intent.putExtra("neirong", neirong);
                // Request code 7 is matched in onActivityResult, where result code 7 carries the
                // chosen name as "holedname".
                MainActivity.this.startActivityForResult(intent, 7);

            }
        });

        view_hotel_list = findViewById(R.id.liebiao);
        view_hotel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list screen needs both a first location fix and a network connection. Either
                // one missing only shows a toast.
                if (latLng_loaction == null) {
                    showToast("暂时无地理位置", false);
                } else if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, HotelListActivity.class);
                    intent.putExtra("city", tv_city.getText().toString());
                    intent.putExtra("latitude", latLng_loaction.latitude);
                    intent.putExtra("longitude", latLng_loaction.longitude);
                    intent.putExtra("department", index_of_department);
                    startActivity(intent);
                } else {
                    showToast("需要连接网络", false);
                }

            }
        });

        layout_department = findViewById(R.id.layout_department);
        // Slots are indexed by department value minus one. btn_department_0 picks department 1 at
        // slot 0, and btn_department_1 picks department 3 at slot 2.
        btn_department = new Button[3];
        Button tmpButton = (Button) findViewById(R.id.btn_department_0);
        tmpButton.setOnClickListener(this);
        btn_department[0] = tmpButton;


        /**
         * 占位按钮，不在布局中
         */
        btn_department[1] = new Button(this);

        tmpButton = (Button) findViewById(R.id.btn_department_1);
        tmpButton.setOnClickListener(this);
        btn_department[2] = tmpButton;
        // Applies the highlight for the starting department, 3, and stores that value again.
        changeDepartmentButtonStatus(index_of_department);

        mMapView = (MapView) findViewById(R.id.mapview_main);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Here the manager is used only for setOverlayList and zoomToSpan in getHotels. Its click
        // callbacks return false, so they do not consume the event, and getOverlayOptions supplies
        // nothing.
        overlayManager = new OverlayManager(mBaiduMap) {


            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }

            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return null;
            }
        };


        // The finish callback of this listener reloads hotels after a long enough pan and
        // reverse-geocodes the new centre.
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.setMyLocationEnabled(true);// 设置定位图层生效
        // 设置地图触摸事件
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // The search bar, locate button and department bar hide while a finger drags the
                // map. They reappear on lift and on any other touch action.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        layout_search.setVisibility(View.GONE);
                        btn_location.setVisibility(View.GONE);
                        layout_department.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        layout_search.setVisibility(View.VISIBLE);
                        btn_location.setVisibility(View.VISIBLE);
                        layout_department.setVisibility(View.VISIBLE);
                        break;
                    default:
                        layout_search.setVisibility(View.VISIBLE);
                        btn_location.setVisibility(View.VISIBLE);
                        layout_department.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        btn_location = (ImageView) findViewById(R.id.backwz);
        btn_location.setOnClickListener(this);

        hotelPager = (HotelPager) findViewById(R.id.viewpage);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, as Android requires. The map SDK
        // is initialised before setContentView, which inflates the MapView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        setQuitTip(true);

        // The first dialog is replaced by the "locating" one. The location listener closes it on
        // the first fix or on failure.
        showProgress("初始化", "请稍候...");
        initViews();
        showProgress("定位中...", "");
        location();
    }

    /**
     * A new GeoCoder is created on every call. The result arrives later through resultListener,
     * not as a return value.
     */
    private void geocode(LatLng latLng,
                         OnGetGeoCoderResultListener resultListener) {
        GeoCoder mSearch = com.baidu.mapapi.search.geocode.GeoCoder
                .newInstance();
        mSearch.setOnGetGeoCodeResultListener(resultListener);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Configures GPS, high accuracy, address data and a 5000 ms scan span, so the listener fires
     * repeatedly rather than once. The client is freshly built and not yet started, so the
     * request-and-start branch runs. The other branch only closes the progress dialog.
     */
    public void location() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
            mLocationClient.start();
        } else {
            cancelProgress();
        }
    }

    /**
     * Location updates stop while paused and restart in onResume, together with the map's own
     * pause and resume.
     */
    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (null != mLocationClient) {
            mLocationClient.stop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null) {
            mLocationClient.start();
        }

        super.onResume();
    }

    /**
     * mMapView is set to null after destruction, so any fix that arrives later hits the listener's
     * null check and is treated as a failure instead of touching the destroyed map.
     */
    @Override
    protected void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        if (mMapView != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * Every fix updates the location dot and latLng_loaction. Only a fix that arrives while
     * refreshPageByLocation is true also recentres the map, resets the city label and loads hotels
     * for that point.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // On failure the listener closes the dialog and stops the updates. Only backToPoint or
            // onResume starts them again.
            if (location == null || mMapView == null) {
                showToast("定位失败", false);
                cancelProgress();
                mLocationClient.stop();
                return;
            }

            // The heading is the constant 100, so the drawn arrow does not follow the device.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The device position is kept static because HotelListActivity reads it directly. It
            // stays null until the first fix, and until then the list button only shows a toast.
            latLng_loaction = new LatLng(location.getLatitude(),
                    location.getLongitude());

            // 需要按定位刷新时，更新地图上的状态
            if (refreshPageByLocation) {

                // The listener is reassigned on each refreshing fix, replacing the previous one.
                // Until the first fix, tapping the city label does nothing.
                tv_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, CityList.class);
                        intent.putExtra("weizhi", location_address);
                        intent.putExtra("city", location_city_name);
                        MainActivity.this.startActivityForResult(intent, 1);

                    }
                });

                // Both centres are set to the fix, so the next pan's distance is measured from the
                // device position.
                latLng_current = new LatLng(latLng_loaction.latitude,
                        latLng_loaction.longitude);
                latLng_search = latLng_current;
                tv_city.setText(location.getCity());

                location_city_name = location.getCity();
                location_address = location.getCity() + location.getDistrict() + location.getStreet();

                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng_loaction);
                mBaiduMap.setMapStatus(statusUpdate);

                // Cleared before the hotel request, so fixes that arrive while it is in flight do
                // not start a second load.
                refreshPageByLocation = false;

                cancelProgress();
                // clearMap is true and search is false, so this is the "lattype" query and an
                // empty reply clears the map.
                getHotels(latLng_loaction.latitude, latLng_loaction.longitude,
                        null, tv_city.getText().toString().trim(), true, false);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    // 侧滑菜单

    private SlidingMenu showSlidingMenu() {
        // With TOUCHMODE_NONE the menu cannot be swiped open. It opens only through the toggle on
        // the cebianlan view.
        SlidingMenu sm = new SlidingMenu(this);

        sm.setMode(SlidingMenu.LEFT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        sm.setMenu(R.layout.activity_cehua);
        slidingView = sm.getMenu();
        dingdan = (LinearLayout) slidingView.findViewById(R.id.dingdan);

        // These two are looked up on the activity, not on slidingView, unlike the other menu
        // views.
        fuwu = (TextView) findViewById(R.id.fuwu);
        rexian = (TextView) findViewById(R.id.rexian);

        fuwu.getPaint().setFakeBoldText(true); // 设置为粗体
        rexian.getPaint().setFakeBoldText(true); // 设置为粗体

        jifen = (LinearLayout) slidingView.findViewById(R.id.jifen);
        shoucang = (LinearLayout) slidingView.findViewById(R.id.shoucang);
        geren = (LinearLayout) slidingView.findViewById(R.id.geren);
        women = (LinearLayout) slidingView.findViewById(R.id.women);
        dingdan.setOnClickListener(this);
        jifen.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        geren.setOnClickListener(this);
        women.setOnClickListener(this);

        return sm;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        LoginActivity.MENU destMenu;
        switch (v.getId()) {
            case R.id.dingdan:
                destMenu = LoginActivity.MENU.OrderList;
                break;
            case R.id.jifen:
                destMenu = LoginActivity.MENU.CouponList;
                break;

            case R.id.shoucang:
                destMenu = LoginActivity.MENU.CollectionList;
                break;

            // 个人中心
            case R.id.geren:
                destMenu = LoginActivity.MENU.UserInfo;
                break;
            case R.id.women:
                Intent intent = new Intent(MainActivity.this,
                        GuanYuActivity.class);
                startActivity(intent);
                return;

            // 细分业务方面
            case R.id.btn_department_1:
                // btn_department_1 stands for department 3. A second tap is ignored, so it does
                // not reload. btn_department_0 has no such check and reloads on every tap.
                if (index_of_department == 3) return;
                if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
                    changeDepartmentButtonStatus(3);
                    // A department change before the first fix only switches the highlight.
                    // latLng_search is null then, so nothing loads.
                    if (latLng_search != null)
                        getHotels(latLng_search.latitude, latLng_search.longitude, null, tv_city.getText().toString().trim(), true, false);
                } else {
                    showToast("您的手机未联网", false);
                }
                return;

            case R.id.btn_department_0:
                if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
                    changeDepartmentButtonStatus(1);
                    if (latLng_search != null)
                        getHotels(latLng_search.latitude, latLng_search.longitude, null, tv_city.getText().toString().trim(), true, false);
                } else {
                    showToast("您的手机未联网", false);
                }
                return;

            // 回到定位点
            case R.id.backwz:
                backToPoint();
                return;


            default:
                return;
        }
        if (NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
            LoginActivity.startMenu(destMenu, MainActivity.this);
        } else {
            showToast("您的手机未联网", false);
        }
    }

    private void backToPoint() {
        // Restarting the client with the refresh flag set makes the next fix recentre the map and
        // reload hotels. The button hidden here shows again when the next map move finishes.
        mLocationClient.stop();
        btn_location.setVisibility(View.GONE);
        refreshPageByLocation = true;
        mLocationClient.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 2) {
            String city = data.getStringExtra("city");

            // A fresh PoiSearch looks up the keyword city + "政府" inside the chosen city. The first
            // hit's location becomes the new search centre.
            PoiSearch npoiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance();
            OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    MyLog.log("onGetPoiResult=========");
                    // Only the first result is used. It gives both the city and the point the map
                    // moves to. With none found the map stays where it is.
                    if (poiResult.getAllPoi() == null || poiResult.getAllPoi().isEmpty()) {
                        return;
                    }
                    String city = poiResult.getAllPoi().get(0).city;
                    latLng_search = poiResult.getAllPoi().get(0).location;
                    MapStatusUpdate mapstatu = MapStatusUpdateFactory.newLatLng(latLng_search);
                    mBaiduMap.animateMapStatus(mapstatu);
                    try {
                        // Strips "市" as elsewhere. Without it, substring throws and the empty
                        // catch keeps the full name.
                        city = city.substring(0, city.indexOf("市"));
                    } catch (Exception e) {
                    }
                    // latLng_search is set just above, before this reload. That way, the animated
                    // move the search triggers is measured from the new point.
                    getHotels(latLng_search.latitude, latLng_search.longitude, null, city, true, false);
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult result) {
                    MyLog.log("onGetPoiDetailResult");
                }
            };
            npoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
            npoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(city + "政府"));
        }

        // 获取回退键值
        if (requestCode == 1 && resultCode == 3) {
            // 回到定位点
            backToPoint();
        }
        if (requestCode == 7 && resultCode == 7) {
            String holedname = data.getStringExtra("holedname");
            showToast("搜索:" + holedname, true);

            // Searches around the current search centre. The results replace the markers only when
            // the reply has hotels.
            sousuojiudian(holedname);
        }
    }

    /**
     * Sorts a copy, so the caller's list is unchanged. With asc true, distances 300, 120 and 450
     * come back as 120, 300, 450. Equal distances compare as 0, and Collections.sort is stable, so
     * ties keep the server's order.
     */
    public ArrayList<ShouYeInfor> shortWithDistance(List<ShouYeInfor> arraylist, boolean asc) {
        ArrayList<ShouYeInfor> temp = new ArrayList<ShouYeInfor>();
        for (ShouYeInfor location : arraylist) {
            temp.add(location);
        }
        Comparator<ShouYeInfor> comp_desc = new Comparator<ShouYeInfor>() {
            @Override
            public int compare(ShouYeInfor o1, ShouYeInfor o2) {
                int com1 = 0;
                if (o1.getDistance() > o2.getDistance()) {
                    com1 = -1;
                } else if (o1.getDistance() < o2.getDistance()) {
                    com1 = 1;
                }
                return com1;
            }

        };

        Comparator<ShouYeInfor> comp_asc = new Comparator<ShouYeInfor>() {
            @Override
            public int compare(ShouYeInfor o1, ShouYeInfor o2) {
                int com1 = 0;
                if (o1.getDistance() > o2.getDistance()) {
                    com1 = 1;
                } else if (o1.getDistance() < o2.getDistance()) {
                    com1 = -1;
                }
                return com1;
            }

        };
        Comparator<ShouYeInfor> comp;
        if (asc)
            comp = comp_asc;
        else
            comp = comp_desc;
        Collections.sort(temp, comp);
        return temp;
    }

    /**
     * 创建加载对话框
     *
     * @param context
     * @param msg
     * @return
     */
    @SuppressLint("InflateParams")
    public static Dialog createLoadingDialog(Context context, String msg) {

        // The returned dialog is not shown here: the caller shows and dismisses it. The animation
        // starts on the image as soon as the view is built.
        View v = LayoutInflater.from(context).inflate(R.layout.dlogin, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.load_animation);

        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }


    // 加载网络数据
    public void getHotels(double latitude, double longitude, String hotelname,
                          String city, final boolean clearMap, final boolean search) {

        // The dialog is closed in onError or at the end of onSuccess.
        showProgress("", "");
        String url = "";
        if (search) {
            url = Constants.getURL(this)
                    + "/oauth/shopMap.aspx?sort=distance&order=asc&currpage=1&pageSize=10&operate=look&latitude="
                    + latitude + "&longitude=" + longitude
                    + "&hotelinfr_type=" + index_of_department;

            if (hotelname != null && !TextUtils.isEmpty(hotelname)) {
                try {
                    url += "&hotelname="
                            + URLEncoder.encode(hotelname, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    showToast("参数有误====2323", false);
                    e.printStackTrace();
                    return;
                }
            }

        } else {
            url = Constants.getURL(this)
                    + "/oauth/shopMap.aspx?operate=lattype&Latitude="
                    + latitude
                    + "&Longitude="
                    + longitude
                    + "&hotelinfr_type="
                    + index_of_department;
        }

        if (city != null && !TextUtils.isEmpty(city)) {

            try {
                // Sends only the text before "市", so "杭州市" goes out as city=杭州. Names without "市"
                // throw in substring and are sent whole.
                city = city.substring(0, city.indexOf("市"));
            } catch (Exception e) {

            }
            try {
                url += "&city=" + URLEncoder.encode(city, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                showToast("参数有误====2424", false);
                e.printStackTrace();
                return;
            }
        }

        HttpService.getInstance().get(url, new HttpListener() {
            @Override
            public void onError(int error) {
                cancelProgress();
                showToast("网络不可用", false);
            }

            @Override
            public void onSuccess(byte[] data) {

                // The bytes are decoded with the platform default charset before Gson parses them.
                String str = new String(data);
                Gson gs = new Gson();
                ShouYeJson json = null;
                try {
                    json = gs.fromJson(str, ShouYeJson.class);
                } catch (Exception e) {
                }
                // An empty or malformed reply is handled as a failed request.
                if (json == null) {
                    onError(0);
                    return;
                }
                // There are three outcomes. A "200" code with hotels redraws everything. A "101"
                // code or an empty list clears the map only when clearMap is true, then shows a
                // toast. Any other code shows the server's retDesc. So a name search, which passes
                // clearMap false, keeps the old markers when it finds nothing.
                if ("200".equals(json.getRetCode())
                        && json.getList() != null
                        && json.getList().size() > 0) {
                    // Sorted nearest first, so index 0, which is highlighted below and shown on
                    // the first pager page, is the closest hotel.
                    datas = shortWithDistance(json.getList(), true);
                    mBaiduMap.clear();
                    // The old marker and pager listeners are removed before the lists are cleared,
                    // so no callback can index into lists that are being rebuilt.
                    mBaiduMap.setOnMarkerClickListener(null);
                    hotelPager.setOnItemClickListener(null);
                    markers.clear();
                    markerOptionses.clear();

                    ShouYeInfor info = datas.get(0);
                    // For a name search, the map jumps to the nearest match and that point becomes
                    // the search centre.
                    if (search) {
                        LatLng search_mark = new LatLng(datas.get(0).getLatitude(), info.getLongitude());
                        MapStatusUpdate mapstatu = MapStatusUpdateFactory.newLatLng(search_mark);
                        latLng_search = search_mark;
                        mBaiduMap.setMapStatus(mapstatu);
                    }

                    // Markers are added in the same order as datas, which keeps the index
                    // alignment that the click listener and selectedMarker depend on.
                    for (int i = 0; i < datas.size(); i++) {
                        info = datas.get(i);
                        MarkerOptions markerOptions = getMarkerOptions(false,
                                info.getLatitude(), info.getLongitude(),
                                info.getHotel_Name(), info.getPrice());
                        markerOptionses.add(markerOptions);
                        markers.add((Marker) mBaiduMap.addOverlay(markerOptions));
                    }

                    // A last index of -1 means there is no previous highlight to restore. Hotel 0
                    // gets the popup_click look.
                    selectedMarker(-1, 0);
                    mBaiduMap
                            .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    // A marker's position in markers is the pager page to show.
                                    // That page change then calls onSelected, which moves the
                                    // highlight.
                                    if (markers.contains(marker)) {
                                        int index = markers.indexOf(marker);
                                        hotelPager.setCurrentItem(index);
                                    }
                                    return false;
                                }
                            });
                    hotelPager.setData(datas);
                    hotelPager
                            .setOnItemClickListener(new HotelPager.OnItemClickListener() {
                                @Override
                                public void onSelected(int i) {

                                    // Restores the old highlight to the normal look and highlights
                                    // page i, using the index saved by the previous call.
                                    selectedMarker(selected_index, i);
                                }

                                @Override
                                public void onClicked(int i) {
                                    zhuangtai = 1;// 设置详情页
                                    hotleid = datas.get(i).getHotel_id();
                                    Intent intent = new Intent();
                                    ShouYeInfor infor = datas.get(i);
                                    // "panduan" set to "2" is the flag that this map screen sends
                                    // to the details screen.
                                    intent.putExtra("hoteid", (datas.get(i)).getHotel_id());
                                    intent.putExtra("latitude", infor.getLatitude());
                                    intent.putExtra("longitude", infor.getLongitude());
                                    intent.putExtra("name", infor.getHotel_Name());
                                    intent.putExtra("address", infor.getAddress());
                                    intent.putExtra("panduan", "2");// 表示地图界面
                                    intent.putExtra("index_department", index_of_department + "");
                                    // Departments 1, 2 and 3 open the details screen.
                                    if (index_of_department == 1) {
                                        intent.setClass(MainActivity.this, HotelDetailsActivity.class);
                                    } else if (index_of_department == 2) {
                                        intent.setClass(MainActivity.this, HotelDetailsActivity.class);
                                    } else if (index_of_department == 3) {
                                        intent.setClass(MainActivity.this, HotelDetailsActivity.class);
                                    }
                                    startActivity(intent);
                                }
                            });
                    // The value zoomToSpan returns becomes both the search centre and the current
                    // centre, so the next pan's distance is measured from it.
                    overlayManager.setOverlayList(markers);
                    latLng_search = overlayManager.zoomToSpan(latLng_search);
                    latLng_current = latLng_search;
                } else if ("101".equals(json.getRetCode())
                        || (json.getList() != null && json.getList().size() == 0)) {
                    if (clearMap) {
                        selected_index = 0;
                        mBaiduMap.clear();
                        hotelPager.setEmty();
                    }

                    showToast("没有找到目标酒店", false);
                } else {
                    showToast(json.getRetDesc(), false);
                }
                cancelProgress();
            }
        });
    }

    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        // 移动完毕所调用的方法，移动距离超过banjing时重新加载酒店
        public void onMapStatusChangeFinish(MapStatus status) {
            btn_location.setVisibility(View.VISIBLE);
            MyLog.log("onMapStatusChange=======lati:" + status.target.latitude
                    + " long:" + status.target.longitude);
            MyLog.log("onMapStatusChange=======zoom level:" + status.zoom);
            latLng_current = status.target;

            // The distance in metres is formatted as a whole number with DecimalFormat's default
            // half-even rounding, then parsed. 1999.6 becomes 2000 and reloads, while 1999.4
            // becomes 1999 and does not.
            double distance = DistanceUtil.getDistance(latLng_search, latLng_current);
            DecimalFormat df = new DecimalFormat("######0");
            if (Integer.parseInt(df.format(distance)) >= banjing) {
                latLng_search = latLng_current;
                getHotels(latLng_current.latitude, latLng_current.longitude,
                        null, tv_city.getText().toString().trim(), true, false);
            }
            // Every finished move is reverse-geocoded. The label changes only when neither name
            // contains the other. With "杭州" shown, "杭州市" keeps the label, while "上海市" replaces it.
            geocode(status.target, new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            if (result != null && result.getAddressDetail() != null) {
                                String cr = tv_city.getText().toString();
                                String sr = result.getAddressDetail().city;
                                if (!sr.contains(cr) && !cr.contains(sr)) {
                                    tv_city.setText(sr);
                                }
                            }
                        }
                    }

            );
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }
    };


    /**
     * A drawn marker's icon is not changed here. Instead, the marker at each index is removed and
     * a new one is inserted at the same index, which keeps markers, markerOptionses and datas
     * aligned. Both indexes must be valid in all three lists. When lastindex equals selectedIndex,
     * the marker is first restored and then highlighted, so it ends up highlighted.
     */
    private void selectedMarker(int lastindex, int selectedIndex) {
        if (lastindex >= 0) {
            Marker itemMarker = markers.get(lastindex);
            markers.remove(lastindex);
            markerOptionses.remove(lastindex);
            itemMarker.remove();
            ShouYeInfor info = datas.get(lastindex);
            MarkerOptions markerOptions = getMarkerOptions(false,
                    info.getLatitude(), info.getLongitude(),
                    info.getHotel_Name(), info.getPrice());
            markerOptionses.add(lastindex, markerOptions);
            markers.add(lastindex, (Marker) mBaiduMap.addOverlay(markerOptions));
        }

        Marker itemMarker = markers.get(selectedIndex);
        markers.remove(selectedIndex);
        markerOptionses.remove(selectedIndex);
        itemMarker.remove();
        ShouYeInfor info = datas.get(selectedIndex);
        MarkerOptions markerOptions = getMarkerOptions(
                true, info.getLatitude(),
                info.getLongitude(),
                info.getHotel_Name(),
                info.getPrice());
        markerOptionses.add(selectedIndex, markerOptions);
        markers.add(
                selectedIndex,
                (Marker) mBaiduMap
                        .addOverlay(markerOptions));
        selected_index = selectedIndex;
    }

    private MarkerOptions getMarkerOptions(boolean click, double lati,
                                           double longi, String hotelname, String price) {
        View view;
        if (click) {
            // popup_click is the highlighted layout and popup the normal one. The inflated view is
            // rendered into a bitmap by fromView, so later changes to the view do not affect the
            // marker.
            view = View.inflate(this, R.layout.popup_click, null);
        } else {
            view = View.inflate(this, R.layout.popup, null);
        }
        TextView tv_hotelname = (TextView) view.findViewById(R.id.hotelname);

        tv_hotelname.setText(hotelname);
        TextView tv_hotelprice = (TextView) view.findViewById(R.id.hotelprice);
        tv_hotelprice.setText("￥"+HotelPager.removeDecimal(price, 0));//保留整数
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
        // zIndex 9 draws hotel markers above lower layers, and draggable(false) keeps taps from
        // moving them.
        return (new MarkerOptions().position(new LatLng(lati, longi))).icon(bdA)
                .zIndex(9).draggable(false);
    }


    /**
     * 搜索
     */
    public void sousuojiudian(String hotelName) {
        // clearMap is false and search is true. Before the first fix there is no centre, so only a
        // toast appears.
        if (latLng_search != null) {
            getHotels(latLng_search.latitude, latLng_search.longitude, hotelName, tv_city.getText().toString().trim(), false, true);
        } else {
            showToast("暂时无地理位置", false);
        }
    }

    /**
     * 转换坐标
     */
    public static LatLng transformFromBDToGCJ(LatLng ll) {
        // The point is shifted by fixed offsets and turned into a radius and an angle, each
        // adjusted by a small sine or cosine term. It is then rebuilt with latitude z·sin(theta)
        // and longitude z·cos(theta).
        double x = ll.longitude - 0.0065, y = ll.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng((z * Math.sin(theta)), (z * Math.cos(theta)));
    }

    @SuppressWarnings("deprecation")
    private void changeDepartmentButtonStatus(int index) {
        switch (index) {
            case 1:
                btn_department[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_department_0_selected));
                btn_department[2].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_department_1_normal));
                break;

            case 2:
                break;
            case 3:
                btn_department[2].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_department_1_selected));
                btn_department[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_department_0_normal));
                break;
        }
        index_of_department = index;
    }
}

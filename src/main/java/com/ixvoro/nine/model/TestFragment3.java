/*
 * Shows a list built from maps handed in by the caller. newInstance wraps the list in a
 * SerializableMap under the "map" argument key, onCreate unwraps it into maplist, and onCreateView
 * turns each map into a ZongHuanJiFen row for JiFenAdapter2. The fragment must be built through
 * newInstance, because onCreate reads its arguments without a null check.
 */
package com.ixvoro.nine.model;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.JiFenAdapter2;
import com.ixvoro.nine.ui.SerializableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 显示积分记录列表
 */
public class TestFragment3 extends Fragment {
	// 标签
	private static final String TAG = "TestFragment";
	private List<Map<String, Object>> maplist;

	// 创建实例
	public static TestFragment3 newInstance(String msg,
			List<Map<String, Object>> map) {
		TestFragment3 fragment = new TestFragment3();
		SerializableMap myMap = new SerializableMap();
		// The list is wrapped because Bundle.putSerializable needs a Serializable, which a plain
		// List of Maps is not declared to be.
		myMap.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", myMap);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 在创建该Fragment时调用
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, TAG + "-----onCreatesssss");
		SerializableMap serializableMap = (SerializableMap) getArguments().get(
				"map");
		maplist = serializableMap.getMap();
	}

	// 创建视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, TAG + "-----onCreateView");
		View view = inflater.inflate(R.layout.jifen_list, container, false);
		ListView lv = (ListView) view.findViewById(R.id.listView3);
		JiFenAdapter2 hc = new JiFenAdapter2(getActivity()
				.getApplicationContext(), getContact());
		lv.setAdapter(hc);
		// 设置透明的缓存背景色
		lv.setCacheColorHint(Color.TRANSPARENT);
		return view;
	}

	// 初始化数据
	private ArrayList<ZongHuanJiFen> getContact() {
		ArrayList<ZongHuanJiFen> hcList = new ArrayList<ZongHuanJiFen>();
		for (int i = 0; i < maplist.size(); i++) {
			ZongHuanJiFen huoQuJiFen = new ZongHuanJiFen();
			// Concatenating with "" turns a missing key or null value into the text "null" rather
			// than throwing.
			huoQuJiFen.setHotel_id("" + maplist.get(i).get("Remaker"));
			huoQuJiFen.setPubdate("" + maplist.get(i).get("Pubdate"));
			huoQuJiFen.setIntegral("" + maplist.get(i).get("Integral_count"));
			hcList.add(huoQuJiFen);
		}
		return hcList;
	}

	// Fragment销毁的时候调用
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁后输出标签
		Log.d(TAG, TAG + "-----onDestroy");
	}

}

/*
 * Shows the user's saved hotels from the server's collection endpoint in one list that backs the
 * ListView adapter. onCreate wires the list and calls loadData behind a progress dialog. A tap
 * opens HotelDetailsActivity with the tapped entry's fields. A long press asks for confirmation
 * before remove sends a delete request. A successful delete reloads the whole list from the server
 * rather than dropping the row locally. Each network callback cancels the progress dialog first,
 * on success and on error alike.
 */
package com.ixvoro.nine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.ShouCang;
import com.ixvoro.nine.model.ShouCangJson;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.ImageUtil;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：列出收藏的酒店，点击打开酒店详情，长按取消收藏
 */
public class ShouCangActivity extends OActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Shared by the adapter and both click handlers, which index it by ListView position. It is
	 * only changed in loadData's success callback, and that callback calls notifyDataSetChanged
	 * afterwards.
	 */
	private List<ShouCang> list = new ArrayList<ShouCang>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listshou);
		adapter = new ShouCangAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		showProgress("", "加载中..");
		loadData();
	}

	/**
	 * Joins the server base, the collection endpoint, the operation and the current user's id. For
	 * example, "look" gives base + "/oauth/collection.aspx?operate=look&userid=" + id. remove
	 * passes "del" and appends the hotel id.
	 */
	private String url(String operate) {
		return Constants.getURL(this) + "/oauth/collection.aspx?operate=" + operate + "&userid="
				+ User.getInstance("").getUserId();
	}

	private void loadData() {
		HttpService.getInstance().get(url("look"), new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				cancelProgress();
				ShouCangJson json = new Gson().fromJson(new String(data), ShouCangJson.class);
				// The list is cleared before the code check. A non-200 reply empties the screen
				// and shows the server's RetDesc, while "200" refills it from getList(). On a
				// network error the old rows stay.
				list.clear();
				if ("200".equals(json.getRetCode())) {
					list.addAll(json.getList());
				} else {
					showToast(json.getRetDesc(), false);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errorCode) {
				cancelProgress();
				showToast("请确保网络畅通", false);
			}
		});
	}

	/**
	 * The RetDesc toast shows whatever the code. Only "200" triggers loadData, which replaces the
	 * list and shows no new progress dialog.
	 */
	private void remove(ShouCang sc) {
		showProgress("", "");
		HttpService.getInstance().get(url("del") + "&hotelid=" + sc.getId(), new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				cancelProgress();
				ShouCangJson json = new Gson().fromJson(new String(data), ShouCangJson.class);
				showToast(json.getRetDesc(), false);
				if ("200".equals(json.getRetCode())) {
					loadData();
				}
			}

			@Override
			public void onError(int errorCode) {
				cancelProgress();
				showToast("请确保网络畅通", false);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShouCang sc = list.get(position);
		Intent intent = new Intent(this, HotelDetailsActivity.class);
		intent.putExtra("hoteid", sc.getId());
		intent.putExtra("name", sc.getName());
		intent.putExtra("address", sc.getDizhi());
		intent.putExtra("index_department", sc.getHotel_type());
		// The device position is added only after MainActivity has stored one; otherwise the
		// details screen gets no latitude or longitude extras.
		if (MainActivity.latLng_loaction != null) {
			intent.putExtra("latitude", MainActivity.latLng_loaction.latitude);
			intent.putExtra("longitude", MainActivity.latLng_loaction.longitude);
		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final so the confirm button's listener removes this same entry. Returning true
		// consumes the long press, so onItemClick does not fire as well.
		final ShouCang sc = list.get(position);
		new AlertDialog.Builder(this).setTitle("取消收藏").setMessage(sc.getName())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						remove(sc);
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}

	/**
	 * Reads the activity's list directly, so its count and rows follow each reload. Item ids are
	 * just positions.
	 */
	class ShouCangAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A reused view gets every text field and the image set again
			// below, so nothing from an earlier entry stays visible.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.shoucang_item, parent, false);
			}
			ShouCang sc = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(sc.getName());
			((TextView) convertView.findViewById(R.id.dizhi)).setText(sc.getDizhi());
			((TextView) convertView.findViewById(R.id.shumu)).setText(sc.getShumu() + "条评论");
			((TextView) convertView.findViewById(R.id.date)).setText("收藏于 " + sc.getDate());
			// The image address is the image base from Constants followed by the entry's
			// hotel_icon path.
			ImageUtil.loadImage(ShouCangActivity.this, Constants.getImageURL(ShouCangActivity.this) + sc.getHotel_icon(),
					(ImageView) convertView.findViewById(R.id.tupian));
			return convertView;
		}
	}
}

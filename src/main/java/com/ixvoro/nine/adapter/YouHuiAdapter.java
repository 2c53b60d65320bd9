/*
 * Binds coupon rows showing face value, expiry date and quantity, reusing row views through a
 * holder. The expiry text is cut to its date part before display.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.YouHuiJson.YouHuiList;

import java.util.List;

/**
 * 我的优惠券列表适配器：面额、截止日期、张数
 */
public class YouHuiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; getCount reads its size on every call.
	 */
	private List<YouHuiList> list;

	public YouHuiAdapter(Context context, List<YouHuiList> list) {
		this.context = context;
		this.list = list;
	}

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
		CouponHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.youhui_item, parent, false);
			holder = new CouponHolder();
			holder.qian = (TextView) convertView.findViewById(R.id.qian);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			holder.shumu = (TextView) convertView.findViewById(R.id.shumu);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		YouHuiList hui = list.get(position);
		String date = hui.getDue_date();
		// 截止时间只留 "T" 前的日期部分
		if (date != null && date.indexOf("T") >= 0) {
			date = date.substring(0, date.indexOf("T"));
		}
		// price and count are ints, so a coupon of 50 with a count of 2 shows ￥50 and 2张.
		holder.qian.setText("￥" + hui.getPrice());
		holder.data.setText("有效期至 " + date);
		holder.shumu.setText(hui.getCount() + "张");
		return convertView;
	}

	class CouponHolder {
		TextView qian;
		TextView data;
		TextView shumu;
	}
}

/*
 * Binds point-history rows, each with a remark, a point amount and a date, reusing row views
 * through a holder. Which amount and date fields are read depends on the record's type.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.JiFen;

import java.util.List;

/**
 * 积分明细适配器：a 为 1 的是获得的积分（integral_count、pudate），a 为 2 的是兑换用掉的积分（integral、pubdate）
 */
public class JiFenAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; every adapter call reads it afresh and nothing copies it.
	 */
	private List<JiFen> list;

	public JiFenAdapter(Context context, List<JiFen> list) {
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
		PointsHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jifen_listitem, parent, false);
			holder = new PointsHolder();
			holder.remark = (TextView) convertView.findViewById(R.id.tx1);
			holder.points = (TextView) convertView.findViewById(R.id.tx2);
			holder.date = (TextView) convertView.findViewById(R.id.tx3);
			convertView.setTag(holder);
		} else {
			holder = (PointsHolder) convertView.getTag();
		}
		JiFen jiFen = list.get(position);
		holder.remark.setText(jiFen.getRemaker());
		// Type 1 reads integral_count and pudate; any other type value, not only 2, falls through
		// to integral and pubdate.
		if (jiFen.getType() == 1) {
			holder.points.setText(jiFen.getIntegral_count());
			holder.date.setText(jiFen.getPudate());
		} else {
			holder.points.setText(jiFen.getIntegral());
			holder.date.setText(jiFen.getPubdate());
		}
		return convertView;
	}

	class PointsHolder {
		TextView remark;
		TextView points;
		TextView date;
	}
}

/*
 * Binds the user's own review rows: hotel title, review time and text, a name, a stay time and a
 * price. Exactly one of two views is visible, depending on whether the order has been reviewed.
 * Because row views are reused through a holder, every field and both visibilities are rewritten
 * on each bind.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.MyPingLun;

import java.util.List;

/**
 * 我的评论列表适配器
 */
public class YiPingJiaAdapter extends BaseAdapter {
	private Context context;
	private List<MyPingLun> list;

	public YiPingJiaAdapter(Context context, List<MyPingLun> list) {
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
		ReviewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mypinglun_item, parent, false);
			holder = new ReviewHolder();
			holder.biaoti = (TextView) convertView.findViewById(R.id.biaoti);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.nenrong = (TextView) convertView.findViewById(R.id.nenrong);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ruzhutime = (TextView) convertView.findViewById(R.id.ruzhutime);
			holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
			holder.shi = (TextView) convertView.findViewById(R.id.shi);
			holder.fou = (TextView) convertView.findViewById(R.id.fou);
			convertView.setTag(holder);
		} else {
			holder = (ReviewHolder) convertView.getTag();
		}
		MyPingLun lun = list.get(position);
		holder.biaoti.setText(lun.getBiaoti());
		holder.time.setText(lun.getTime());
		holder.nenrong.setText(lun.getNenrong());
		holder.name.setText(lun.getName());
		holder.ruzhutime.setText("入住时间：" + lun.getRuzhutime());
		// jiage is a float, so a price of 268 shows as ￥268.0.
		holder.jiage.setText("￥" + lun.getJiage());
		// 已评价显示“是”一栏，否则显示“否”一栏
		boolean reviewed = "是".equals(lun.getSfpl());
		// Both views are set on every bind because a recycled row may still show the other state.
		holder.shi.setVisibility(reviewed ? View.VISIBLE : View.GONE);
		holder.fou.setVisibility(reviewed ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ReviewHolder {
		TextView biaoti;
		TextView time;
		TextView nenrong;
		TextView name;
		TextView ruzhutime;
		TextView jiage;
		TextView shi;
		TextView fou;
	}
}

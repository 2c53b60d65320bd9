/*
 * Turns a list of DingDan orders into rows showing the order number, name, check-in date and
 * amount. It then maps the order's status string from getZt to an icon, a label and a background
 * drawable. A holder stored as the view tag saves repeated findViewById calls on recycled rows.
 * Statuses are compared as exact strings in a fixed chain, so the first match decides how the row
 * looks.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.DingDan;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 */
public class DingDanAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, which getCount and getView then read
	 * directly.
	 */
	List<DingDan> list = new ArrayList<DingDan>();
	Context context;

	public DingDanAdapter(Context context, List<DingDan> dans) {
		this.context = context;
		this.list = dans;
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
		// Rows map one to one to orders, so position must be below list.size().
		DingDan order = list.get(position);
		OrderHolder holder = null;
		if (convertView == null) {
			holder = new OrderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dingdan_item, parent, false);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.menoy = (TextView) convertView.findViewById(R.id.menoy);
			holder.tupian = (ImageView) convertView.findViewById(R.id.tupian);
			holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
			holder.zhuangtai = (LinearLayout) convertView
					.findViewById(R.id.zhuangtai);
			holder.dianping = (TextView) convertView.findViewById(R.id.pingfen);

			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		holder.id.setText("订单号：" + order.getId());
		holder.name.setText(order.getName());
		holder.date.setText("入住日期：" + order.getDate());
		holder.menoy.setText("￥" + order.getMenoy());

		// getZt is dereferenced with equals, so a null status throws a NullPointerException here.
		// The pingfen view is hidden in every branch.
		if (order.getZt().equals("申请退款")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_money);
			holder.miaoshu.setText("申请退款");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
		} else if (order.getZt().equals("等待付款")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_money);
			holder.miaoshu.setText("等待付款");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
		} else if (order.getZt().equals("到店支付")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_money);
			holder.miaoshu.setText("到店支付");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
		} else if (order.getZt().equals("支付成功")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_clock);
			holder.miaoshu.setText("等待入住");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
		} else if (order.getZt().equals("订单取消")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_del);
			holder.miaoshu.setText("订单取消");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_qx);
		} else if (order.getZt().equals("成功入住")
				&& order.getSfpj().equals("否")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_pinjia);
			holder.miaoshu.setText("未评价");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_qpj);
		} else if (order.getZt().equals("成功入住")
				&& order.getSfpj().equals("是")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_pinjia);
			holder.miaoshu.setText("已评价");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_qx);
		} else if (order.getZt().equals("退款成功")) {
			holder.dianping.setVisibility(View.GONE);
			holder.tupian.setImageResource(R.drawable.ddxq_chenggong);
			holder.miaoshu.setText("退款成功");
			holder.zhuangtai.setBackgroundResource(R.drawable.layout_cg);
		}

		return convertView;
	}

	class OrderHolder {
		TextView id;
		TextView name;
		TextView date;
		TextView menoy;
		ImageView tupian;
		TextView miaoshu;
		LinearLayout zhuangtai;
		TextView dianping;
	}
}

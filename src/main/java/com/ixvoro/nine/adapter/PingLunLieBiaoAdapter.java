/*
 * Binds review rows showing a name, a rating and the review text. The list may start as null and
 * be replaced later through setList. Each bind writes every field and puts the text and icon back
 * into their collapsed form, so a recycled row carries nothing from the review it showed before.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.PingLunLieBiao;

import java.util.List;

/**
 * 酒店点评列表适配器：用户名、评分、内容。内容先收起为 5 行，点击行时由页面展开/收起
 */
public class PingLunLieBiaoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 页面先传入 null，拿到数据后再 setList
	 */
	private List<PingLunLieBiao> list;

	public PingLunLieBiaoAdapter(Context context, List<PingLunLieBiao> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<PingLunLieBiao> list) {
		// Only swaps the reference; this method does not call notifyDataSetChanged, so the
		// ListView redraws only once that is called.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so with no data the ListView has no rows to ask getItem or
		// getView for.
		return list == null ? 0 : list.size();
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
		CommentHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiudianpinglun_item, parent, false);
			holder = new CommentHolder();
			holder.biaoti = (TextView) convertView.findViewById(R.id.biaoti);
			holder.fenshu = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			holder.nenrong = (TextView) convertView.findViewById(R.id.nenrong);
			holder.yincang = (ImageView) convertView.findViewById(R.id.yincang);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		PingLunLieBiao biao = list.get(position);
		holder.biaoti.setText(biao.getBiaoti());
		holder.fenshu.setRating(biao.getFenshu());
		holder.nenrong.setText(biao.getNenrong());
		// 每行绑定时回到收起状态
		holder.nenrong.setEllipsize(TextUtils.TruncateAt.END);
		holder.nenrong.setMaxLines(5);
		// The icon is reset together with the text so that both show the collapsed state the page
		// toggles from.
		holder.yincang.setImageResource(R.drawable.pinjia_yincang);
		return convertView;
	}

	class CommentHolder {
		TextView biaoti;
		RatingBar fenshu;
		TextView nenrong;
		ImageView yincang;
	}
}

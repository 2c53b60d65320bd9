/*
 * Binds service-facility rows, each with a name and an icon. The icon address is the app's image
 * base URL followed by the facility's title_img path. Row views are reused through a holder, and
 * the icon is requested again on every bind.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.SheShi;
import com.ixvoro.nine.util.ImageUtil;
import com.ixvoro.nine.wxali.Constants;

import java.util.List;

/**
 * 酒店服务设施适配器：设施图标和名称
 */
public class SheShiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount and getView see later changes to this list once the ListView
	 * redraws.
	 */
	private List<SheShi> list;

	public SheShiAdapter(Context context, List<SheShi> list) {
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
		ServiceHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sheshi_item, parent, false);
			holder = new ServiceHolder();
			// Both child views are looked up once per inflated row and reused when the row is
			// recycled.
			holder.shetu = (ImageView) convertView.findViewById(R.id.shetu);
			holder.sheming = (TextView) convertView.findViewById(R.id.sheming);
			convertView.setTag(holder);
		} else {
			holder = (ServiceHolder) convertView.getTag();
		}
		SheShi sheShi = list.get(position);
		holder.sheming.setText(sheShi.getService_name());
		// title_img 是服务器上的路径，和酒店图片一样接在图片地址后面
		ImageUtil.loadImage(context, Constants.getImageURL(context) + sheShi.getTitle_img(), holder.shetu);
		return convertView;
	}

	class ServiceHolder {
		ImageView shetu;
		TextView sheming;
	}
}

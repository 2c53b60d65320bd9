/*
 * Binds a ListView whose row 0 is a view the page supplies and whose later rows each show one
 * hotel. Row p maps to hotel p - 1 in getCount, getItem and getView alike. The hotel list is read
 * from the activity on every call, so it always reflects what the page holds when the ListView
 * asks.
 */
package com.ixvoro.nine.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.Contact;
import com.ixvoro.nine.ui.HotelListActivity;
import com.ixvoro.nine.util.ImageLoader;
import com.ixvoro.nine.util.ImageUtil;

/**
 * 酒店列表适配器：第 0 行是页面给的按主题/按连锁浏览的头部，其后每行一家酒店（activity.getHotels()）
 */
public class HotelListAdapter extends BaseAdapter {
	private HotelListActivity activity;
	/**
	 * Returned unchanged for position 0; it is never inflated or bound here.
	 */
	private View tabView;

	public HotelListAdapter(HotelListActivity activity, View tabView) {
		this.activity = activity;
		this.tabView = tabView;
	}

	/**
	 * 第 0 行为头部（类型 0），其余为酒店（类型 1）
	 */
	@Override
	public int getItemViewType(int position) {
		// Separate view types keep the ListView from passing the header to a hotel row as
		// convertView, or a hotel row to position 0.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty hotel list still gives a count of 1.
		return activity.getHotels().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : activity.getHotels().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 第 p 行显示 getHotels().get(p - 1)；图片的 tag 是这个下标，页面停止滚动时按 tag 找回图片补上
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return tabView;
		}
		HotelHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list3, parent, false);
			holder = new HotelHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tupian = (ImageView) convertView.findViewById(R.id.tx1);
			holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
			convertView.setTag(holder);
		} else {
			holder = (HotelHolder) convertView.getTag();
		}

		Contact hotel = activity.getHotels().get(position - 1);
		// Boxed so the callback can compare it by value with the image view's Object tag through
		// equals; with 3 hotels, row 2 tags its picture with 1.
		final Integer index = position - 1;
		final ImageView tupian = holder.tupian;
		// The tag goes on the image view because the row view's own tag already holds the holder.
		tupian.setTag(index);
		// 复用的行先换成缓存里的图片（没有缓存时为默认图），再去加载；加载完时这一格若已换给别的酒店就不再设置
		tupian.setImageBitmap(ImageUtil.imageLoader.getCacheBitmapFromUrl(hotel.getTxPath()));
		ImageUtil.imageLoader.loadBitmapFromUrl(activity, hotel.getTxPath(),
				new ImageLoader.ImageSize(120, 120), new ImageLoader.ImageLoadCallBack() {
					@Override
					public void loadedBitmap(Bitmap map) {
						if (map != null && ImageUtil.isSetBackGroundDirectly() && index.equals(tupian.getTag())) {
							tupian.setImageBitmap(map);
						}
					}
				});
		holder.name.setText(hotel.getName());
		holder.dizhi.setText(hotel.getAddress());
		// distance is a float, so 1.5 shows as 1.5Km.
		holder.juli.setText(hotel.getDistance() + "Km");
		holder.jiage.setText("￥" + hotel.getJiage());
		return convertView;
	}

	class HotelHolder {
		TextView name;
		ImageView tupian;
		TextView dizhi;
		TextView juli;
		TextView jiage;
	}
}

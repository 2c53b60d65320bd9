/*
 * Feeds a list with one header row of two browse tabs, followed by one row per Contact. Position 0
 * inflates liebiao_item and is bound to the static LieBiaoActivity.instance: its tabIndex picks
 * which tab is highlighted, and the tab clicks rewrite its fields. Every other position inflates
 * list3 and shows the contact at that position minus one. getView first creates or recovers a
 * holder for the row's type, then binds it in a second switch on the same type.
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
import com.ixvoro.nine.model.Contact;
import com.ixvoro.nine.ui.LieBiaoActivity;
import com.ixvoro.nine.util.ImageUtil;

import java.util.ArrayList;

/**
 * 联系人适配器
 */
public class ContactAdapter extends BaseAdapter {
	/**
	 * Shared across calls. Each getView overwrites the holder matching its row type before the
	 * binding step reads it, so the binding uses the holder of the view being returned.
	 */
	ContactItemHolder itemHolder = null;
	TabHolder tabHolder = null;
	LieBiaoActivity activity = new LieBiaoActivity();

	private ArrayList<Contact> list = new ArrayList<Contact>();
	private Context context;

	public ContactAdapter(Context context, ArrayList<Contact> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position) {

		// Only the first row is the header, so positions 0, 1, 2 give types 0, 1, 1.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns. The list then recycles header and
		// contact views separately, and a convertView always carries the holder its row type
		// expects.
		return 2;
	}

	@Override
	public int getCount() {
		// One extra slot for the header: three contacts give a count of 4, and an empty list still
		// shows the tab row.
		return list.size() + 1;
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
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.liebiao_item, parent, false);
				tabHolder = new TabHolder();

				tabHolder.zhuti = (TextView) convertView
						.findViewById(R.id.zhuti);
				tabHolder.zhuti1 = (ImageView) convertView
						.findViewById(R.id.zhiti1);
				tabHolder.liansuo = (TextView) convertView
						.findViewById(R.id.liansuo);
				tabHolder.liansuo1 = (ImageView) convertView
						.findViewById(R.id.liansuo1);
				tabHolder.tv_tab_activity = (LinearLayout) convertView
						.findViewById(R.id.tv_tab_activity);
				tabHolder.tv_tab_chat = (LinearLayout) convertView
						.findViewById(R.id.tv_tab_chat);

				convertView.setTag(tabHolder);

				break;
			case 1:

				convertView = LayoutInflater.from(context).inflate(
						R.layout.list3, parent, false);
				itemHolder = new ContactItemHolder();

				itemHolder.name = (TextView) convertView.findViewById(R.id.name);
				itemHolder.tupian = (ImageView) convertView
						.findViewById(R.id.tx1);
				itemHolder.dizhi = (TextView) convertView
						.findViewById(R.id.dizhi);
				itemHolder.juli = (TextView) convertView
						.findViewById(R.id.juli);
				itemHolder.jiage = (TextView) convertView
						.findViewById(R.id.jiage);

				convertView.setTag(itemHolder);

				break;

			default:
				break;
			}
		} else {
			// A recycled view comes back only for its own type, so this cast matches the tag set
			// when the view was inflated.
			switch (type) {
			case 0:
				tabHolder = (TabHolder) convertView.getTag();
				break;
			case 1:
				itemHolder = (ContactItemHolder) convertView.getTag();
				break;
			default:
				break;
			}

		}

		switch (type) {
		case 0:
			// 按主题浏览
			if (LieBiaoActivity.instance.tabIndex == 0) {
				tabHolder.liansuo1.setImageResource(R.drawable.icon1d);
				tabHolder.liansuo
						.setTextColor(LieBiaoActivity.instance.resources
								.getColor(R.color.lightwhite));

				tabHolder.zhuti1.setImageResource(R.drawable.icon1e);
				tabHolder.zhuti.setTextColor(LieBiaoActivity.instance.resources
						.getColor(R.color.white));
			}
			// 按联锁浏览
			else if (LieBiaoActivity.instance.tabIndex == 1) {
				tabHolder.zhuti1.setImageResource(R.drawable.icon1a);
				tabHolder.zhuti
						.setTextColor(LieBiaoActivity.instance.resources
								.getColor(R.color.lightwhite));

				tabHolder.liansuo1.setImageResource(R.drawable.icon1h);
				tabHolder.liansuo
						.setTextColor(LieBiaoActivity.instance.resources
								.getColor(R.color.white));
			}

			// 按主题浏览
			tabHolder.tv_tab_activity
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reloads only when switching to the other mode, calling shuaxin(1)
							// for theme and shuaxin(2) for chain, with stateIndex recording the
							// mode loaded. tabIndex and the page counter yeshu reset on every
							// click, even on the tab already shown.
							if (LieBiaoActivity.instance.stateIndex != 0) {
								LieBiaoActivity.instance.shuaxin(1);
								LieBiaoActivity.instance.stateIndex = 0;
								LieBiaoActivity.instance.listMode = 1;
							}
							LieBiaoActivity.instance.tabIndex = 0;
							LieBiaoActivity.instance.yeshu = 1;
						}
					});
			// 按联锁浏览
			tabHolder.tv_tab_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LieBiaoActivity.instance.stateIndex != 1) {
						LieBiaoActivity.instance.shuaxin(2);
						LieBiaoActivity.instance.stateIndex = 1;
						LieBiaoActivity.instance.listMode = 1;
					}
					LieBiaoActivity.instance.tabIndex = 1;
					LieBiaoActivity.instance.yeshu = 1;
				}
			});
			break;

		case 1:

			// Contact rows are offset by the header, so position 1 shows list.get(0) and the last
			// position shows the last contact.
			ImageUtil.setSetBackGroundDirectly(true);
			ImageUtil.loadImage(context, list.get(position - 1).getTxPath(),
					itemHolder.tupian);
			itemHolder.name.setText(list.get(position - 1).getName());
			itemHolder.dizhi.setText(list.get(position - 1).getAddress());
			// The distance text is getDistance() with "Km" appended.
			itemHolder.juli.setText((list.get(position - 1).getDistance()) + "Km");
			itemHolder.jiage.setText("￥" + list.get(position - 1).getJiage());

			break;

		}

		return convertView;
	}

	/**
	 * 用于分类listview中不同的条目
	 */
	class TabHolder {
		TextView zhuti;
		ImageView zhuti1;
		TextView liansuo;
		ImageView liansuo1;
		LinearLayout tv_tab_activity, tv_tab_chat;

	}

	class ContactItemHolder {
		TextView name;
		ImageView tupian;
		TextView dizhi;
		TextView juli;
		TextView jiage;
	}

}

/*
 * Shows points-mall gifts, each with its point cost, name, a fixed image and a button that opens
 * ZongHuanActivity for that gift. Views are reused through a holder kept in the view tag.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.JiFenSC;
import com.ixvoro.nine.ui.OActivity;
import com.ixvoro.nine.ui.ZongHuanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城列表适配器
 */
public class JiFenSCAdapter extends BaseAdapter {
	List<JiFenSC> fenSCs = new ArrayList<JiFenSC>();
	Context context;
	OActivity activity;

	public JiFenSCAdapter(Context context, List<JiFenSC> jiFenSCs,
			OActivity activity) {
		this.context = context;
		this.fenSCs = jiFenSCs;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return fenSCs.size();
	}

	@Override
	public Object getItem(int position) {
		return fenSCs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JiFenSC gift = fenSCs.get(position);
		// Copied to a final local so the click listener can read the row position.
		final int index = position;
		PointsGiftHolder holder = null;
		if (convertView == null) {
			holder = new PointsGiftHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jfsc_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.name);
			holder.jifen = (Button) convertView.findViewById(R.id.jifen);
			holder.zonghuan = (Button) convertView.findViewById(R.id.zonghuan);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.tupian);

			convertView.setTag(holder);
		} else {
			holder = (PointsGiftHolder) convertView.getTag();
		}
		holder.jifen.setText(gift.getIntegral() + "分");
		holder.textView.setText(gift.getGift_name());
		holder.imageView.setImageResource(R.drawable.jiudiantupian);
		// The listener is set on every bind, so a recycled row's button refers to the gift now
		// shown rather than the one it showed before.
		holder.zonghuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the row index as a toast before starting the redemption screen.
				activity.showToast(index+"",false);
				
				Intent intent = new Intent(activity, ZongHuanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The gift travels as the "gift" extra, so JiFenSC must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("gift", gift);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 列表项的容器
	 */
	class PointsGiftHolder {
		TextView textView;
		Button jifen, zonghuan;
		ImageView imageView;
	}

}

/*
 * Hosts one inflated layout of four sort options and tracks which one is chosen. Tapping an option
 * stores its tag, 0 to 3, in index, shows only that option's check image and reports the index to
 * the listener if one is set. The content is built only when the context is an Activity; otherwise
 * the group stays empty and measuring falls back to the default. With its single child, the group
 * takes the child's measured height and lays the child over its full bounds.
 */
package com.ixvoro.nine.model;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvoro.nine.R;

public class SeqenceView extends ViewGroup {
	private LayoutInflater inflater;
	private int height;
	/**
	 * Selected option, 0 to 3, set by taps; setIndex changes only this value, not which check
	 * image is visible.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private OnSelectedListener mOnSelectedListener;

	public void setOnSelectedListener(OnSelectedListener OnSelectedListener) {
		this.mOnSelectedListener = OnSelectedListener;
	}

	public SeqenceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public SeqenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SeqenceView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		if (context instanceof Activity) {
			inflater = ((Activity) context).getLayoutInflater();
			// Without an Activity inflater, no child is added and no option is wired.
			if(inflater == null) return ;
		} else {
			return;
		}
		View v = inflater.inflate(R.layout.liebiao_tuijie, null);
		addView(v);
		// 推荐排序 is wired only in LieBiaoActivity, which inflates the same layout
		v.findViewById(R.id.tjpx).setVisibility(View.GONE);

		final ImageView[] selectImages = new ImageView[4];
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags map options to indices: 0 julidg, 1 juligd, 2 digao, 3 gaodi; the check
				// images at the same indices are tu4, tu5, tu2 and tu3.
				index = (Integer) v.getTag();
				for (int i = 0; i < selectImages.length; i++) {
					ImageView imageView = selectImages[i];
					imageView.setVisibility((i == index) ? View.VISIBLE : View.GONE);
				}
				if (null != mOnSelectedListener) {
					mOnSelectedListener.onSelected(index);
				}
			}
		};
		View layout = v.findViewById(R.id.julidg);
		layout.setTag(0);
		layout.setOnClickListener(click);

		layout = v.findViewById(R.id.juligd);
		layout.setTag(1);
		layout.setOnClickListener(click);

		layout = v.findViewById(R.id.digao);
		layout.setTag(2);
		layout.setOnClickListener(click);

		layout = v.findViewById(R.id.gaodi);
		layout.setTag(3);
		layout.setOnClickListener(click);

		// The array is filled after the listeners are attached; this works because the click
		// handler only reads it later, when a tap happens.
		selectImages[0] = (ImageView) v.findViewById(R.id.tu4);
		selectImages[1] = (ImageView) v.findViewById(R.id.tu5);
		selectImages[2] = (ImageView) v.findViewById(R.id.tu2);
		selectImages[3] = (ImageView) v.findViewById(R.id.tu3);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() == 1) {
			height = getChildAt(0).getMeasuredHeight();
			setMeasuredDimension(widthMeasureSpec, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 1) {
			// The child fills this view, in this view's own coordinates.
			getChildAt(0).layout(0, 0, r - l, b - t);
		}
	}

	public static interface OnSelectedListener {
		public void onSelected(int index);
	}
}

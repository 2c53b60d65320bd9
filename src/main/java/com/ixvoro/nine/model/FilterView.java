/*
 * Inflates a filter layout and adds it as this view's only child, but only when the context is an
 * Activity; with any other context the view stays empty. Clicking one of four star labels stores
 * that label's text and highlights it. The range bar's thumb indices are mapped to prices and
 * saved as a low and high bound. The confirm button clears the clearable flag and forwards the
 * click, so the caller can then read getLowPrice, getHighPrice and getStar.
 */
package com.ixvoro.nine.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.edmodo.rangebar.RangeBar;

public class FilterView extends ViewGroup {
	
	/**
	 * These defaults equal the prices for indices 0 and 5 in getPriceForRangeIndex. They hold
	 * until the range bar first reports a change.
	 */
	private int lowPrice = 30;
	private int highPrice = 500;
	/**
	 * This initial value matches none of the strings getStar compares, so getStar returns 0 until
	 * a star label is clicked.
	 */
	private String starString = "不限";
	private boolean clearable = true;
	private void initView(Context context) {
		View v;
		
		if (context instanceof Activity) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			if (inflater == null) {
				return;
			}
			v = inflater.inflate(R.layout.activity_xingjijiage, null);
		} else {
			return;
		}
		MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(v, params);

		// 星级选择事件
		final TextView[] stars = new TextView[4];
		// A single listener serves all four labels and reads the tag to know which one was
		// clicked. The tags are set below, before any click can reach it.
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				starString = tv.getText().toString().trim();

				int index_star = (Integer) tv.getTag();

				for (int i = 0; i < stars.length; i++) {
					// For example, clicking stars[2] colours index 2 purple (153,0,204) and the
					// other three dark grey (51,51,51).
					stars[i].setTextColor(index_star == i ? Color.rgb(153,0,204) : Color.rgb(51,51,51));
				}
			}
		};

		stars[0] = (TextView) v.findViewById(R.id.san);
		stars[0].setTag(Integer.valueOf(0));
		stars[0].setOnClickListener(click);

		stars[1] = (TextView) v.findViewById(R.id.si);
		stars[1].setTag(Integer.valueOf(1));
		stars[1].setOnClickListener(click);

		stars[2] = (TextView) v.findViewById(R.id.wu);
		stars[2].setTag(Integer.valueOf(2));
		stars[2].setOnClickListener(click);

		stars[3] = (TextView) v.findViewById(R.id.liu);
		stars[3].setTag(Integer.valueOf(3));
		stars[3].setOnClickListener(click);

		RangeBar bar = (RangeBar) v.findViewById(R.id.rangebar1);
		bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onIndexChangeListener(RangeBar rangeBar,
					int leftThumbIndex, int rightThumbIndex) {
				// The thumbs may cross, so the two prices are ordered before being stored. For
				// example, left index 4 and right index 1 give 200 and 50, which store lowPrice 50
				// and highPrice 200.
				int leftPrice = getPriceForRangeIndex(leftThumbIndex);
				int rightPrice = getPriceForRangeIndex(rightThumbIndex);

				if (leftPrice > rightPrice) {
					highPrice = leftPrice;
					lowPrice = rightPrice;
				}else {
					highPrice = rightPrice;
					lowPrice = leftPrice;
				}
			}
		});

		v.findViewById(R.id.queding).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared before the caller's listener runs, so that listener already
				// sees isClearable() as false.
				clearable = false;
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}

			}
		});
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setPriceHide(){
		findViewById(R.id.layout_jiage).setVisibility(View.GONE);
	}
	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FilterView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The height comes from the single child's measured height. Any other child count falls
		// back to ViewGroup's default measuring.
		if (getChildCount() == 1) {
			int height = getChildAt(0).getMeasuredHeight();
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

	/**
	 * Maps indices 0 to 5 onto 30, 50, 80, 100, 200 and 500. Any other index falls through to the
	 * initial 30.
	 */
	private int getPriceForRangeIndex(int rangeIndex) {
		int price = 30;
		switch (rangeIndex) {
		case 0:
			price = 30;
			break;
		case 1:
			price = 50;
			break;

		case 2:
			price = 80;
			break;

		case 3:
			price = 100;
			break;

		case 4:
			price = 200;
			break;

		case 5:
			price = 500;
			break;
		default:
			break;
		}

		return price;
	}
	/**
	 * Only the confirm button sets this flag to false inside this class; setting it back to true
	 * is left to the caller.
	 */
	public void setClearable(boolean  clearable){
		this.clearable = clearable;
	}
	public boolean isClearable(){
		return clearable;
	}
	public int getLowPrice() {
		return lowPrice;
	}

	public int getHighPrice() {
		return highPrice;
	}

	/**
	 * Three label texts map to 3, 4 and 5. Any other text, including the default and whatever the
	 * fourth label shows, yields 0.
	 */
	public int getStar() {
		int star = 0;
		if ("三星".equals(starString)) {
			star = 3;
		}
		if ("四星".equals(starString)) {
			star = 4;
		}
		if ("五星".equals(starString)) {
			star = 5;
		}
		return star;
	}

	private OnClickListener mOnClickListener;

	/**
	 * Receives the confirm button's own view as its argument, after clearable has been set to
	 * false.
	 */
	public void setConfirmClickListener(OnClickListener l) {
		this.mOnClickListener = l;
	}
}

/*
 * Makes a ViewPager loop. setData wraps the real pages with a copy of the last item in front and a
 * copy of the first at the end. When either padding page is selected, the listener jumps without
 * animation to the real page it copies. Page positions are shifted down by one before reaching
 * OnItemClickListener, so callers receive indices into the data list. removeDecimal and
 * removeDecimalKM format the price and distance text of each page.
 */
package com.ixvoro.nine.model;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.nine.R;

import java.util.ArrayList;
import java.util.List;

public class HotelPager extends ViewPager {

	private OnItemClickListener mOnItemClickListener;
	/**
	 * Holds the target position of the last jump from a padding page.
	 */
	private int pageIndex;
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Shifts a data index to a page position by adding one, unless the item is at or past the last
	 * page. For example, with 3 data items (5 pages), setCurrentItem(0) shows page 1, the first
	 * real item. The two-argument setCurrentItem is not overridden, so calls to it use raw page
	 * positions.
	 */
	@Override
	public void setCurrentItem(int item) {
		int index = item;
		if (item < viewList.size() - 1) {
			index++;
		}
		super.setCurrentItem(index);
		
	}

	private PagerAdapter mAdapter;

	private PagerAdapter getMyAdapter() {
		mAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Removes the view found at this position in viewList, not the object passed in. The
			// out-of-range exception is swallowed because the list may already have been cleared
			// or shrunk when old pages are destroyed.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				try {
					container.removeView(viewList.get(position));
				} catch (IndexOutOfBoundsException e) {
				}
			}

			// The page position goes into the tag, which the shared click listener turns back into
			// a data index. The view is taken from viewList, so it is the one inflated in setData.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = viewList.get(position);
				view.setTag(position);
				view.setOnClickListener(getViewClickListener());
				container.addView(view);
				return view;
			}
		};
		return mAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
		this.mOnItemClickListener = OnItemClickListener;
	}

	public interface OnItemClickListener {
		void onClicked(int index);

		void onSelected(int index);
	}

	private OnClickListener viewClickListener;

	/**
	 * One listener is created lazily and shared by all pages. It converts the page position to a
	 * data index: page 3 reports onClicked(2), and page 0 stays 0.
	 */
	private OnClickListener getViewClickListener() {
		if (viewClickListener == null) {
			viewClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					Object object = v.getTag();
					if ((object != null) && (object instanceof Integer)) {
						Integer index = (Integer) object;
						if (mOnItemClickListener != null) {
							if (index > 0) {
								index--;
							}
							mOnItemClickListener.onClicked(index);
						}
					}
				}
			};
		}
		
		return viewClickListener;
	}

	public HotelPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HotelPager(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOffscreenPageLimit(0);
		

		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With the padding pages in place, landing on page 0 jumps to size-2 and landing
				// on the last page jumps to 1. For example, with 5 pages, page 4 jumps to page 1.
				// No onSelected is sent for the padding page; the jump selects the real page,
				// which reports position-1.
				if(viewList.size()>1){
					if (position == 0) {
						pageIndex = viewList.size() - 2;
						if (position != pageIndex) {
							setCurrentItem(pageIndex, false);
							
						}
					} else if (position == viewList.size() - 1) {
						pageIndex = 1;
						if (position != pageIndex) {
							setCurrentItem(pageIndex, false);
							
						}
					} else if (mOnItemClickListener != null) {
						mOnItemClickListener.onSelected(position - 1);
					}
				}else{
					// With at most one page this still subtracts one, so position 0 reports
					// onSelected(-1).
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onSelected(position - 1);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		setAdapter(getMyAdapter());
	}
	/**
	 * datas must be non-empty, or the first get throws IndexOutOfBoundsException. For example,
	 * [A,B,C] builds the pages [C,A,B,C,A], each inflated afresh.
	 */
	public void setData(List<ShouYeJson.ShouYeInfor> datas){
		setVisibility(View.VISIBLE);
		viewList.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		ShouYeJson.ShouYeInfor info = datas.get(datas.size()-1);
		View view = inflater.inflate(R.layout.hotel_home_item, null);
		TextView name = (TextView)view.findViewById(R.id.hotelname);
		TextView distance = (TextView)view.findViewById(R.id.distance);
		TextView dizhi = (TextView)view.findViewById(R.id.dizhi);
		TextView hotelprice = (TextView)view.findViewById(R.id.hotelprice);
		
		name.setText(info.getHotel_Name());
		distance.setText(removeDecimalKM(String.valueOf(info.getDistance()), 2));
		dizhi.setText(info.getAddress());
		hotelprice.setText("￥"+removeDecimal(info.getPrice(), 0));
		
		viewList.add(view);
		
		for(int i = 0 ; i<datas.size() ;i++){
			info = datas.get(i);
			view = inflater.inflate(R.layout.hotel_home_item, null);
			name = (TextView)view.findViewById(R.id.hotelname);
			distance = (TextView)view.findViewById(R.id.distance);
			dizhi = (TextView)view.findViewById(R.id.dizhi);
			hotelprice = (TextView)view.findViewById(R.id.hotelprice);
			name.setText(info.getHotel_Name());
			distance.setText(removeDecimalKM(String.valueOf(info.getDistance()), 2));
			dizhi.setText(info.getAddress());
			hotelprice.setText("￥"+removeDecimal(info.getPrice(), 0));
			
			viewList.add(view);
		}
		info = datas.get(0);
		view = inflater.inflate(R.layout.hotel_home_item, null);
		name = (TextView)view.findViewById(R.id.hotelname);
		distance = (TextView)view.findViewById(R.id.distance);
		dizhi = (TextView)view.findViewById(R.id.dizhi);
		hotelprice = (TextView)view.findViewById(R.id.hotelprice);
		
		name.setText(info.getHotel_Name());
		distance.setText(removeDecimalKM(String.valueOf(info.getDistance()), 2));
		dizhi.setText(info.getAddress());
		hotelprice.setText("￥"+removeDecimal(info.getPrice(), 0));
		viewList.add(view);
		// A fresh adapter is set because the list was rebuilt.
		setAdapter(getMyAdapter());
		// Starts on page 1, the first real item. The two-argument call avoids the +1 shift applied
		// by the one-argument override.
		setCurrentItem(1,false);
	}
	

	/**
	 * Truncates rather than rounds, keeping saveCount digits after a single dot, or dropping the
	 * dot when saveCount is 0. For example, ("123.456",2) gives "123.45" and ("123.456",0) gives
	 * "123". Strings with no dot or several dots come back unchanged. So do negative saveCount
	 * values, such as -2, where i becomes -1.
	 */
	public static String removeDecimal(String src,int saveCount){
		if(src != null){
			int i = saveCount == 0 ? 0 : saveCount+1;
			int index = src.indexOf(".");
			int lastindex = src.lastIndexOf(".");
			if(index == lastindex && index >= 0 && i >= 0){
				index = Math.min(index + i, src.length());
				// A leading dot with saveCount 0 gives index 0, so a string like ".5" is left as
				// it is.
				if(index >0){
					src = src.substring(0, index);
				}
			}
		}
		return src;
	}
	/**
	 * Kilometres below 10^-saveCount are turned into metres and suffixed "m". For example, 0.005
	 * gives "5.0m". Otherwise the value is cut to 2 decimals and suffixed "km". A non-numeric
	 * string throws NumberFormatException.
	 */
	private static String removeDecimalKM(String src,int saveCount){
		if(src != null){
			double double_src = Double.valueOf(src);
			double tmp = 1/(Math.pow(10, saveCount));
			if(double_src<tmp){
				double_src = double_src*1000;
				src = removeDecimal(String.valueOf(double_src), saveCount)+"m";
			}else{
				src = removeDecimal(src, 2)+"km";
			}
			
		}
		return src;
	}
	/**
	 * Hides the pager and installs an adapter over the now-empty list, so getCount returns 0.
	 */
	public void setEmty(){
		setVisibility(View.GONE);
		viewList.clear();
		setAdapter(getMyAdapter());
	}
}

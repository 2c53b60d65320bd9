/*
 * An ArrayAdapter of View that keeps the title views passed to its constructor and can append or
 * remove one shared "no data" TextView after them, with titleSize marking where the titles end.
 * getView returns a new TextView with fixed text for every position.
 */
package com.ixvoro.nine.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvoro.nine.ui.HotelListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店列表适配器
 */
public class HotelListSimpleAdapter extends ArrayAdapter<View> {

	
	private HotelListActivity mActivity;
	private TextView emtyView;
	private List<View> titleViews;
	private int titleSize;
	
	public HotelListSimpleAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * Copies the varargs into titleViews, so passing two views gives titleSize 2.
	 */
	public HotelListSimpleAdapter(HotelListActivity context, int resource,View...views) {
		this(context,resource);
		mActivity=context;
		titleViews=new ArrayList<View>();
		titleSize=0;
		for(View view:views){
			titleViews.add(view);
			titleSize++;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tView = new TextView(getContext());
		tView.setText("fdsfdasfas");
		return tView;
	}
	
	/**
	 * 当没有数据时显示
	 * @return
	 */
	private TextView getEmtyView(){
		// Built once and then cached. It stays null under the two-argument constructor, which
		// leaves mActivity unset.
		if(emtyView==null && mActivity!=null){
			emtyView=new TextView(mActivity);
			emtyView.setText("抱歉，暂时没有数据~");
			emtyView.setTextSize(20);
			emtyView.setGravity(Gravity.CENTER);
			ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.MATCH_PARENT, 200);
			params.topMargin=10;
			params.bottomMargin=10;
			emtyView.setLayoutParams(params);
		}
		return emtyView;
	}
	
	private void showEmtyView(){
		// The empty view always sits at index titleSize, so adding it only when the size equals
		// titleSize keeps at most one copy.
		if(titleViews.size()==titleSize){
			titleViews.add(getEmtyView());
		}
	}
	
	private void hideEmtyView(){
		if(titleViews.size()>titleSize){
			titleViews.remove(titleSize);
		}
	}
}

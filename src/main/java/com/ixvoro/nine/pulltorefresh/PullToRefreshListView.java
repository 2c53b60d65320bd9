/*
 * Puts a ListView inside the pull-to-refresh container and gives the list its own header and
 * footer rows, each holding a hidden LoadingLayout. The constructor adds these rows, and
 * addLoadingLayouts hands them to the base class along with the layouts it collects. onRefreshing
 * shows the matching row and scrolls the list to it, and onReset hides and resets both rows. The
 * two isReadyForPull checks use the list's scroll position to decide whether a pull at the top or
 * bottom may start, and they treat the zero-height header and footer rows as absent.
 */
package com.ixvoro.nine.pulltorefresh;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的ListView.
 * ListView自己带一个头行和一个尾行(各装一个加载布局, 平时高度为0), 刷新时在列表里显示"正在刷新".
 * 所以列表的第0行是这个头行, adapter的第0项在第1行.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = getRefreshableView();

		FrameLayout headerFrame = new FrameLayout(context);
		mHeaderLoadingView = new LoadingLayout(context, true);
		// Kept GONE so the row has no height until a refresh shows it, while its frame stays in
		// the list.
		mHeaderLoadingView.setVisibility(View.GONE);
		headerFrame.addView(mHeaderLoadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as not selectable with no data, so item click listeners do not fire for this row.
		listView.addHeaderView(headerFrame, null, false);

		FrameLayout footerFrame = new FrameLayout(context);
		mFooterLoadingView = new LoadingLayout(context, false);
		mFooterLoadingView.setVisibility(View.GONE);
		footerFrame.addView(mFooterLoadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footerFrame, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// 不和外层用同一个id
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected void addLoadingLayouts(List<LoadingLayout> layouts, boolean includeStart, boolean includeEnd) {
		super.addLoadingLayouts(layouts, includeStart, includeEnd);
		if (includeStart) {
			layouts.add(mHeaderLoadingView);
		}
		if (includeEnd) {
			layouts.add(mFooterLoadingView);
		}
	}

	/** 刷新时收回外层的头(尾), 改在列表的头行(尾行)里显示"正在刷新", 并滚到那一行 */
	@Override
	protected void onRefreshing(boolean fromStart) {
		ListView listView = getRefreshableView();
		LoadingLayout inList = fromStart ? mHeaderLoadingView : mFooterLoadingView;
		inList.refreshing();
		inList.setVisibility(View.VISIBLE);
		// Resets the container's own scroll so the outer header or footer is pulled back and only
		// the in-list row shows the refreshing state.
		scrollTo(0, 0);
		// getCount includes the header and footer rows, so position 0 is the header and getCount()
		// - 1 is the footer; with 5 adapter items the footer is at position 6.
		listView.setSelection(fromStart ? 0 : listView.getCount() - 1);
	}

	@Override
	protected void onReset() {
		super.onReset();
		mHeaderLoadingView.setVisibility(View.GONE);
		mHeaderLoadingView.reset();
		mFooterLoadingView.setVisibility(View.GONE);
		mFooterLoadingView.reset();
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// 头行平时高度为0, 所以第1行贴着顶端也算到顶
		if (listView.getFirstVisiblePosition() <= 1) {
			// getChildAt(0) is the first visible child, which here is either the header row or
			// list position 1.
			View first = listView.getChildAt(0);
			if (first != null) {
				// Ready only when that child's top has not scrolled above the list's top edge.
				return first.getTop() >= 0;
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// 尾行平时高度为0, 所以倒数第二行露出底边也算到底
		int lastVisible = listView.getLastVisiblePosition();
		// With the header and footer counted, getCount() - 2 is the last adapter item; with 5
		// items getCount is 7, so a last visible position of 5 is enough.
		if (lastVisible >= listView.getCount() - 2) {
			// Child indexes count from the first visible position, not from the top of the list.
			View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
			if (last != null) {
				// Ready when that row's bottom lies within the list's visible height.
				return last.getBottom() <= listView.getHeight();
			}
		}
		return false;
	}
}

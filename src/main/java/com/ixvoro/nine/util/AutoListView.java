/*
 * A ListView whose header is row 0. The header is hidden by a negative top padding equal to its
 * measured height; a footer shows the load state. Touch events drive the
 * NONE/PULL/RELEASE/REFRESHING states through onTouchEvent and whenMove, and
 * refreshHeaderViewByState turns each state into padding, tip text and spinner. A scroll that
 * stops at the footer calls onLoad. The caller ends each cycle: onRefreshComplete resets the
 * header, onLoadComplete clears isLoading, and setResultSize decides whether further pages may
 * load.
 */
package com.ixvoro.nine.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.nine.R;

/**
 * 带下拉刷新头(第0行)和加载更多尾的ListView.
 * 在顶端下拉超过头部高度后松开就刷新(OnRefreshListener.onRefresh);
 * 滚动停在最后一行时加载下一页(OnLoadListener.onLoad).
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** 调用方每页都请求10条 */
	private static final int PAGE_SIZE = 10;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	/**
	 * Header states. While REFRESHING, moves are ignored until onRefreshComplete sets NONE.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private TextView tip;
	private TextView lastUpdate;
	private ProgressBar refreshing;
	/**
	 * Measured once in the constructor with unspecified specs. It serves both as the hidden offset
	 * and as the pull distance that switches PULL to RELEASE.
	 */
	private int headerContentHeight;

	private View footer;
	private TextView loadFull;
	private TextView noData;
	private TextView more;
	private ProgressBar loading;

	private int state = NONE;
	/**
	 * A pull is measured from startY, recorded only while row 0 is the first visible row.
	 * ACTION_UP and ACTION_CANCEL clear it.
	 */
	private boolean isRecorded;
	private int startY;
	/**
	 * Set by onLoad and cleared only by onLoadComplete; while it is true, no further load starts.
	 */
	private boolean isLoading;
	/**
	 * Set by setResultSize when a page came back short, which blocks loading until a later full
	 * page clears it. It starts false.
	 */
	private boolean isLoadFull;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		header = inflater.inflate(R.layout.refresh_header, this, false);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = header.getMeasuredHeight();
		// A negative padding of the full height pushes the header out of view. whenMove reveals it
		// by raising the padding toward 0 and beyond.
		setHeaderTopPadding(-headerContentHeight);
		// Added as not selectable, so taps on the header don't act as item clicks.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 刷新结束: 收起头部, 记下更新时间 */
	public void onRefreshComplete() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime, time));
		lastUpdate.setVisibility(View.VISIBLE);
		state = NONE;
		refreshHeaderViewByState();
	}

	/** 加载结束 */
	public void onLoadComplete() {
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	/**
	 * 本页返回的条数: 0条显示"暂无数据", 不满一页显示"已全部加载", 满一页显示"更多"并可继续加载.
	 */
	public void setResultSize(int resultSize) {
		// Worked example: 10 rows shows "more" and leaves loading open; 7 shows "loaded all" and
		// blocks; 0 shows "no data" and blocks. isLoading is not touched here.
		isLoadFull = resultSize < PAGE_SIZE;
		noData.setVisibility(resultSize == 0 ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(resultSize > 0 && resultSize < PAGE_SIZE ? View.VISIBLE : View.GONE);
		more.setVisibility(resultSize >= PAGE_SIZE ? View.VISIBLE : View.GONE);
		loading.setVisibility(View.GONE);
	}

	private void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void onLoad() {
		// Set before the listener runs, so another scroll stop during the request cannot start a
		// second load.
		isLoading = true;
		more.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行(尾部)且还有下一页时加载
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && getAdapter() != null
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and the footer, so index getCount()-1 is the footer.
			// With 10 data rows, the count is 12 and the footer is 11. The getAdapter check skips
			// this before setAdapter.
			onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts with row 0 visible records startY; otherwise whenMove
			// records it once the list reaches the top.
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go before the threshold hides the header again. Letting go past it pins the
			// header at padding 0 and calls the refresh listener. The event still reaches super,
			// so normal scrolling and clicks keep working.
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 在顶端往下拉时按距离露出头部, 超过头部高度就提示松开刷新 */
	private void whenMove(MotionEvent ev) {
		int y = (int) ev.getY();
		if (!isRecorded) {
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			return;
		}
		// During a refresh, moves leave the header pinned at padding 0.
		if (state == REFRESHING) {
			return;
		}
		// Example with a header height of 100: a 300px drag gives space 150, so RELEASE with
		// padding 50. A 120px drag gives space 60, so PULL with padding -40.
		int space = (y - startY) / RATIO;
		// Dragging back above startY returns to NONE, which hides the header again.
		if (space <= 0) {
			if (state != NONE) {
				state = NONE;
				refreshHeaderViewByState();
			}
			return;
		}
		state = space > headerContentHeight ? RELEASE : PULL;
		refreshHeaderViewByState();
		setHeaderTopPadding(space - headerContentHeight);
	}

	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			// Only NONE and REFRESHING set the padding here. In PULL and RELEASE, whenMove sets it
			// from the drag distance.
			setHeaderTopPadding(-headerContentHeight);
			tip.setText(R.string.pull_to_refresh);
			refreshing.setVisibility(View.GONE);
			break;
		case PULL:
			tip.setText(R.string.pull_to_refresh);
			refreshing.setVisibility(View.GONE);
			break;
		case RELEASE:
			tip.setText(R.string.release_to_refresh);
			refreshing.setVisibility(View.GONE);
			break;
		case REFRESHING:
			setHeaderTopPadding(0);
			tip.setText(R.string.pull_to_refresh_refreshing_label);
			refreshing.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void setHeaderTopPadding(int topPadding) {
		// Only the top padding changes; the other three are kept.
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}

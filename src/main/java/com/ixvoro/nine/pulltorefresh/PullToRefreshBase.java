/*
 * When the child is at its top, or at its bottom in BOTH mode, a drag pulls a loading layout into
 * view. Releasing past that layout's height switches to refreshing and calls the listener. Touch
 * handling decides when a drag starts, pullEvent turns it into a scroll offset and a label state,
 * and setState applies each state to the dragged end. The page ends a refresh with
 * onRefreshComplete, which scrolls everything back.
 */
package com.ixvoro.nine.pulltorefresh;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.nine.R;

/**
 * 下拉刷新/上拉加载的容器: 竖直的LinearLayout, 依次放头部加载布局、可刷新的View、尾部加载布局.
 * 头尾两个加载布局平时由负的上下内边距藏在可见区之外, 拖动时整体滚动把它们露出来.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拖动距离与露出距离之比 */
	static final float FRICTION = 2.0f;

	public static enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载都可以 */
		BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Goes from RESET to PULL_TO_REFRESH or RELEASE_TO_REFRESH while dragging. A release past the
	 * threshold leads to REFRESHING; a short release, or onRefreshComplete, leads back to RESET.
	 */
	private static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	/** 正在拖动(或正在刷新)的是头部(true)还是尾部(false) */
	private boolean mPullFromStart = true;
	private boolean mIsBeingDragged = false;
	/**
	 * mInitialY is the y of the down event and stays fixed for the gesture; mLastY is the latest
	 * y, used to test for and measure the drag.
	 */
	private float mInitialY, mLastY;
	private final int mTouchSlop;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mHeaderHeight, mFooterHeight;

	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Called from this constructor, so a subclass implementation runs before that subclass's
		// own field initializers and must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Measured right away so the hiding padding can be set before the first layout pass.
		mHeaderHeight = mHeaderLayout.getContentHeight();
		mFooterHeight = mFooterLayout.getContentHeight();
		// 负的内边距把头尾藏到可见区外面
		setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View已滚到最顶端, 可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的View已滚到最底端, 可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** 刷新/加载结束, 头尾收回 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * Each call builds a new proxy holding only the layouts chosen at that moment.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		addLoadingLayouts(proxy.layouts, includeStart, includeEnd);
		return proxy;
	}

	/**
	 * A subclass may override this to put further layouts into a proxy.
	 */
	protected void addLoadingLayouts(List<LoadingLayout> layouts, boolean includeStart, boolean includeEnd) {
		if (includeStart) {
			layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			layouts.add(mFooterLayout);
		}
	}

	/** 进入刷新状态: 露出正在拖动的那一端 */
	protected void onRefreshing(boolean fromStart) {
		if (fromStart) {
			mHeaderLayout.refreshing();
			// A negative scroll shifts the content down by exactly the header height, leaving the
			// header fully visible while refreshing; the footer case scrolls up by its own height.
			scrollTo(0, -mHeaderHeight);
		} else {
			mFooterLayout.refreshing();
			scrollTo(0, mFooterHeight);
		}
	}

	/** 回到初始状态 */
	protected void onReset() {
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		scrollTo(0, 0);
	}

	private void setState(State state) {
		mState = state;
		// The state's labels apply to the end chosen by mPullFromStart, which was set when the
		// drag began.
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		switch (state) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				layout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				layout.releaseToRefresh();
				break;
			case REFRESHING:
				onRefreshing(mPullFromStart);
				if (mPullFromStart) {
					// Reached only from onTouchEvent, which checks first that the listener is not
					// null.
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
				break;
		}
	}

	private boolean isReadyForPull() {
		// Lets a down event be taken at either edge; which end is dragged is decided later from
		// the direction of the move.
		return isReadyForPullStart() || (mMode == Mode.BOTH && isReadyForPullEnd());
	}

	/** 移动超过touchSlop时判断是否开始拖动头部或尾部 */
	private void checkStartDrag(float y) {
		// Measured from mLastY, which still holds the down position until a drag starts, so small
		// slow moves add up until they pass the touch slop.
		float diff = y - mLastY;
		if (Math.abs(diff) > mTouchSlop) {
			// Moving down past the slop at the top pulls the header, and moving up at the bottom
			// pulls the footer, but only in BOTH mode. In every other case nothing changes and the
			// child keeps the gesture.
			if (diff >= 1f && isReadyForPullStart()) {
				mLastY = y;
				mIsBeingDragged = true;
				mPullFromStart = true;
			} else if (diff <= -1f && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mLastY = y;
				mIsBeingDragged = true;
				mPullFromStart = false;
			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		// Ending a gesture clears the drag flag and never intercepts, so the child still gets its
		// up or cancel event.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, later events are taken from the child.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = mLastY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// No new drag can start while a refresh is showing.
				if (!isRefreshing()) {
					checkStartDrag(event.getY());
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the gesture only at an edge, so that later moves arrive here; away from
				// an edge the down event is declined.
				if (isReadyForPull()) {
					mInitialY = mLastY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event.getY());
				}
				if (mIsBeingDragged) {
					mLastY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// A release past the threshold starts a refresh only if a listener is set; any
					// other release scrolls back to 0.
					if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/** 按拖动距离滚动, 超过头(尾)高度就变成"松开刷新" */
	private void pullEvent() {
		int newScroll;
		int size;
		if (mPullFromStart) {
			// Header example: with a 100 px header and the finger 250 px below the down point,
			// min(-250, 0) = -250 and -250 / 2 = -125. That gives scrollTo(0, -125), and 125 > 100
			// gives RELEASE_TO_REFRESH. Moving back above the start clamps the value to 0.
			newScroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
			size = mHeaderHeight;
		} else {
			// The footer case mirrors it: dragging up makes mInitialY - mLastY positive, and moves
			// below the start clamp to 0.
			newScroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
			size = mFooterHeight;
		}
		scrollTo(0, newScroll);
		// At offset 0 the state is left as it was. Otherwise the state is set only when it
		// changes, so labels are not rewritten on every move.
		if (newScroll != 0) {
			State state = Math.abs(newScroll) > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (state != mState) {
				setState(state);
			}
		}
	}

	/** 头部/尾部的加载布局: 一个转圈和提示文字 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		/**
		 * mLabelState holds one of these, so a label setter can redraw the text currently on
		 * screen.
		 */
		private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

		private final TextView mText;
		private final TextView mSubText;
		private final ProgressBar mProgress;
		private CharSequence mPullLabel, mRefreshingLabel, mReleaseLabel;
		private int mLabelState = PULL;

		/**
		 * start picks either the from-top or the from-bottom label strings; both ends share one
		 * layout resource.
		 */
		LoadingLayout(Context context, boolean start) {
			super(context);
			inflate(context, R.layout.pull_to_refresh_header_vertical, this);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			if (start) {
				mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			} else {
				mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			}
			reset();
		}

		int getContentHeight() {
			// Measured with UNSPECIFIED in both directions, which gives the natural height before
			// any parent has laid this view out.
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return getMeasuredHeight();
		}

		private void show(int labelState) {
			mLabelState = labelState;
			mText.setText(labelState == REFRESHING ? mRefreshingLabel : labelState == RELEASE ? mReleaseLabel : mPullLabel);
			mProgress.setVisibility(labelState == REFRESHING ? View.VISIBLE : View.GONE);
		}

		void reset() {
			show(PULL);
		}

		void pullToRefresh() {
			show(PULL);
		}

		void releaseToRefresh() {
			show(RELEASE);
		}

		void refreshing() {
			show(REFRESHING);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// Redraws with the current state, so a new label shows at once if it is the one on
			// screen.
			show(mLabelState);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			show(mLabelState);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			show(mLabelState);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mText.setTypeface(tf);
			mSubText.setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// An empty or null label hides the sub-text line.
			mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mProgress.setIndeterminateDrawable(drawable);
		}
	}

	/** getLoadingLayoutProxy返回的代理, 把设置转给选中的各个加载布局 */
	private static class LoadingLayoutProxy implements ILoadingLayout {

		/**
		 * Filled by addLoadingLayouts when the proxy is created; each setter is forwarded to every
		 * layout in it, in list order.
		 */
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setReleaseLabel(releaseLabel);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (LoadingLayout layout : layouts) {
				layout.setTextTypeface(tf);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout layout : layouts) {
				layout.setLoadingDrawable(drawable);
			}
		}
	}
}

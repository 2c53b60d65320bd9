package com.ixvoro.nine.pulltorefresh.internal;

import android.view.View;

/**
 * Splits the plain empty-view setter from the public one that also keeps headers and footers
 * consistent.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase's setEmptyView() method in a sensitive way.
	 * 
	 * @param newEmptyView - The new Empty View
	 */
	public void setEmptyViewInternal(View newEmptyView);

	/**
	 * Should call PullToRefreshBase's setEmptyView() method, and then update
	 * any headers/footers for consistency.
	 * 
	 * @param newEmptyView - The new Empty View
	 */
	public void setEmptyView(View newEmptyView);

}

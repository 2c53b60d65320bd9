// Stand-in for the SlidingMenu library's SlidingMenu: a small side menu. attachToActivity moves the
// activity's content under it; the menu is laid over the content's left side (all but the behind
// offset) and shown or hidden at once (no sliding, shadow or fade); a touch on the uncovered content
// strip closes it. Opening by touch is not done (callers use TOUCHMODE_NONE).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final FrameLayout behind;
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		behind = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		behind.setVisibility(GONE);
	}

	/** Only LEFT is used: the menu is on the left. */
	public void setMode(int mode) {
	}

	/** Only TOUCHMODE_NONE is used: touches on the content never open the menu. */
	public void setTouchModeAbove(int mode) {
	}

	/** No shadow is drawn. */
	public void setShadowDrawable(int resId) {
	}

	/** No fade (the menu is not animated). */
	public void setFadeDegree(float degree) {
	}

	/** How much of the content stays uncovered beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
		behind.requestLayout();
	}

	/** SLIDING_CONTENT: the views of the activity's content frame move under this menu host. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here; the library also takes SLIDING_WINDOW, moving the window's
		// decor view, and rejects other values.
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		while (frame.getChildCount() > 0) {
			View child = frame.getChildAt(0);
			frame.removeViewAt(0);
			content.addView(child);
		}
		frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
		menu = view;
	}

	public View getMenu() {
		return menu;
	}

	/**
	 * animate is ignored; the library slides the menu when it is true.
	 */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isMenuShowing() && event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() >= behind.getRight()) {
			showContent();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isMenuShowing() || super.onTouchEvent(event);
	}
}

/*
 * Wraps a full-screen, focusable PopupWindow built from the popup layout and shown at the bottom
 * of a given anchor view. Callers construct it with a context, may store a callback, show it with
 * or without pre-filled text, and close it to clear the field and dismiss. Each show posts a
 * soft-keyboard toggle to a Handler so the toggle runs after showAtLocation has returned.
 */
package com.ixvoro.nine.lcq;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ixvoro.nine.R;

public class PopWindow {
	private ImageView cancelbut;
	private ImageView sendbut;
	private CommentWindowCallBack mCallback;
	private PopupWindow mPopWindow;
	private EditText mComment;
	private Context mContext;
	private View mContentView;
	private Handler mHandler = new Handler();

	public PopWindow(Context context) {
		mContext = context;
		mContentView = View.inflate(context, R.layout.popup, null);
		mPopWindow = new PopupWindow(mContentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Each setSoftInputMode call replaces the mode, so only the adjust-resize setting stays in
		// effect.
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup's views unchanged.
				return false;
			}
		});
		initViews();
	}

	public void setCallback(CommentWindowCallBack callback) {
		mCallback = callback;
	}

	public void show(View parent) {
		mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupInputMethodWindow();
	}

	public void show(View parent, String contentString) {
		if (null != mComment) {
			mComment.setText(contentString);
			// Moves the cursor to the end of the pre-filled text; contentString must be non-null
			// because its length is read.
			mComment.setSelection(contentString.length());
		}
		mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupInputMethodWindow();
	}

	public void close() {
		
		if (null != mComment) {
			// Clearing before dismissing means the next plain show starts with an empty field.
			mComment.setText("");
		}
		mPopWindow.dismiss();
	}

	public boolean isShown() {
		return mPopWindow.isShowing();
	}

	public void initViews() {
	
	}

	private void popupInputMethodWindow() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so it opens the keyboard only if the
				// keyboard is hidden at that moment.
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	public interface CommentWindowCallBack {
		public void doComment(String content);
		public void onCancel(String content);
	}

}

/*
 * Each show cancels any pending timeout and posts a new one, and dismiss cancels it. The timeout
 * task therefore fires only for a dialog left open for the full span. The constructor is private,
 * so the static factory is the only way in; it also sets the ProgressBar content.
 */
package com.ixvoro.nine.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

/**
 * 带超时的加载框：显示 timeout 秒后仍未关闭，就自行关闭并通知 OnTimeOutListener
 */
public class ProgressDialog extends Dialog {
	private int timeout;
	private OnTimeOutListener listener;
	/**
	 * Bound to the looper of the thread that creates the dialog, and the timeout task runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable timeOutTask = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
				if (listener != null) {
					listener.onTimeOut(ProgressDialog.this);
				}
			}
		}
	};

	public interface OnTimeOutListener {
		void onTimeOut(ProgressDialog progressDialog);
	}

	private ProgressDialog(Context context) {
		super(context);
	}

	/**
	 * @param timeout 超时秒数
	 */
	public static ProgressDialog createProgressDialog(Context context, int timeout, OnTimeOutListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.timeout = timeout;
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public void show() {
		super.show();
		handler.removeCallbacks(timeOutTask);
		// The long multiplier keeps the seconds-to-milliseconds product from overflowing int; a
		// timeout of 0 posts the task to run at once.
		handler.postDelayed(timeOutTask, timeout * 1000L);
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(timeOutTask);
		super.dismiss();
	}
}

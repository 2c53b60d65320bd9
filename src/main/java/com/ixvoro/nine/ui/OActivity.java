/*
 * Base activity for the app's screens. It keeps one toast and one progress dialog at a time,
 * records the display size in onCreate, and offers helpers for dialogs, hiding the keyboard, and
 * installing an update. For updates, notLastVersion checks whether the APK is already in the
 * download directory, then either offers to install it or starts DownloadService. An optional
 * double-press-back rule exits the process.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixvoro.nine.service.DownloadService;
import com.ixvoro.nine.wxali.Constants;

import java.io.File;

@SuppressLint("NewApi")
public class OActivity extends Activity {

	/**
	 * Only one progress dialog is tracked; showProgress cancels the previous one first.
	 */
	private ProgressDialog mProgressDialog;
	private Toast mToast;
	private Point mPoint;
	private boolean quitTipable;

	/**
	 * Cancelling the previous toast lets the newest message show at once instead of waiting in the
	 * queue.
	 */
	public void showToast(CharSequence content, boolean longTime) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, content, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void cancelProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		mPoint = new Point();
		// The window size is filled here, so getWindowWidth and getWindowHeight are only valid
		// after onCreate.
		wm.getDefaultDisplay().getSize(mPoint);

	}

	public int getWindowWidth() {
		return mPoint.x;
	}

	public int getWindowHeight() {
		return mPoint.y;
	}

	public void showProgress(String title, String message) {
		cancelProgress();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch can dismiss it; callers must call cancelProgress.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected void onStop() {
		if (mToast != null) {
			mToast.cancel();
		}
		super.onStop();
	}

	public Toast getMToast() {
		return mToast;
	}

	private void download(String path) {
		// The URL goes through a static field on DownloadService, not through the Intent, so it
		// must be set before the service starts.
		DownloadService.URL_DOWNLOAD = path;
		startService(new Intent(OActivity.this, DownloadService.class));
	}

	public void notLastVersion(boolean auto, final String downloadUrl) {
		// The file name is the text after the last '/', e.g. ".../files/app.apk" gives "app.apk",
		// and it is looked up in Constants.DOWNLOAD_DIR.
		final String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		File file = new File(Constants.DOWNLOAD_DIR, fileName);
		if (file.exists()) {
			downloaded(fileName);

		} else {
			// With auto true the download starts without asking; otherwise the user must confirm.
			if (auto) {
				showToast("开始下载...", true);
				download(downloadUrl);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setTitle("发现新的版本");
				builder.setMessage("是否要更新？");
				builder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showToast("开始下载...", true);
						download(downloadUrl);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}

		}
	}

	public void downloaded(final String downloadFileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("下载完成");
		builder.setMessage("新版本下载成功，是否安装？");
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				installApk(new File(Constants.DOWNLOAD_DIR, downloadFileName));

			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	public void showTipDialog(String title, String message, String positiveTitle,
							  String negativeTitle, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTitle, positiveClick);
		builder.setNegativeButton(negativeTitle, negativeClick);
		builder.show();

	}

	public void installApk(File file) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK runs the system package installer as its own task; the data is a
		// file Uri with the APK MIME type.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view, the decor view's window token is used so the keyboard is still
		// hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} else {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

	}

	public void setQuitTip(boolean quitTipable) {
		this.quitTipable = quitTipable;
	}

	private long firstTime = 0;

	@Override
	public void onBackPressed() {
		if (quitTipable) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the tip. A second press
			// within 1000 ms exits, e.g. presses at 5000 and 5600 ms; a press at 6200 ms would
			// restart the wait.
			if (secondTime - firstTime > 1000) {
				showToast("再按一次退出程序", false);
				firstTime = secondTime;
			} else {
				System.exit(0);
			}
		} else {
			super.onBackPressed();
		}
	}
}

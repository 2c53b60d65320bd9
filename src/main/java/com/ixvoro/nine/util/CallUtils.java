/*
 * Dials the first phone number found in a string after the user confirms in a dialog.
 */
package com.ixvoro.nine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CallUtils {

	public static void call(final Activity activity, String numberString) {
		int i;
		// The loop stops at the first character that is neither a digit nor "-", and i is that
		// position. "0571-8888 8888" gives "0571-8888". An empty string, or one that starts with a
		// letter, gives an empty number.
		for (i = 0; i < numberString.length(); i++) {
			/**
			 * 号码串可能含多个号码，遇到第一个既不是数字也不是“-”的字符就截断，只拨打第一个号码
			 */
			char[] buffer = new char[1];
			numberString.getChars(i, i + 1, buffer, 0);

			String s = new String(buffer);

			if (!TextUtils.isDigitsOnly(s) && !"-".equals(s)) {
				break;
			}
		}
		final String number = numberString.substring(0, i);

		new AlertDialog.Builder(activity)
				.setTitle("拨号")
				.setMessage("是否拨打酒店电话 " + number)
				.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// ACTION_CALL places the call directly rather than opening the
								// dialer, so the app needs the CALL_PHONE permission.
								Intent intent = new Intent("android.intent.action.CALL",
										Uri.parse("tel:" + number));
								activity.startActivity(intent);
							}
						}).setNegativeButton("否", null).show();
	}
}

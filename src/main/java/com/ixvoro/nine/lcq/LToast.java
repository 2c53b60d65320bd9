/*
 * Shows short Android toasts; the debug variant just delegates, so its text shows in every build.
 */
package com.ixvoro.nine.lcq;

import android.content.Context;
import android.widget.Toast;

public class LToast {
	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static void showDebugToast(Context context, String text) {
		showToast(context, text);
	}
}

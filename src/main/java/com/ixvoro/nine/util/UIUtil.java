/*
 * Scales dp by the screen density and rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
 * 0.5, so 5px.
 */
package com.ixvoro.nine.util;

import android.content.Context;

public class UIUtil {

	/** dp 转 px */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

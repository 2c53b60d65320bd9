/*
 * Accepts a mobile number only if it has exactly 11 characters, all of them digits; null or empty
 * input fails.
 */
package com.ixvoro.nine.util;

import android.text.TextUtils;

public class VerifyUtils {

	public static boolean verifyMobileNumber(String mobileNumber) {
		if (mobileNumber != null && !mobileNumber.isEmpty()
				&& TextUtils.isDigitsOnly(mobileNumber)
				&& (mobileNumber.length() == 11)) {
			return true;
		}
		return false;

	}
	
}

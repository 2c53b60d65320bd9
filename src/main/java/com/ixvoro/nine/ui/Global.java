/*
 * Holds two static dialog references shared app-wide, both initially null.
 */
package com.ixvoro.nine.ui;

import android.app.Dialog;
import android.app.ProgressDialog;

public class Global {

	public static Dialog dialog1 = null;
	public static ProgressDialog dialog2 = null;
	
}

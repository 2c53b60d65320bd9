/*
 * Sends each message to the debug log under the tag "Nine" while logable is true.
 */
package com.ixvoro.nine.util;

import android.util.Log;

public class MyLog {
	private static final boolean logable=true;
	
	public static void log(String content){
		if(logable){
			Log.d("Nine", content);
		}
	}

}

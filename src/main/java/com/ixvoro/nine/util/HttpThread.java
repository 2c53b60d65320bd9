/*
 * Background thread that runs one AsyncHttpRequest, so the blocking network call stays off the
 * caller's thread. Results go to the Handler it is given.
 */
package com.ixvoro.nine.util;

import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpThread extends Thread {
	public static final String _GET = "GET";
	public static final String _POST = "POST";
	private Handler mHandler;
	private String path;
	private String method;
	private List<NameValuePair> mParams;
	private AsyncHttpRequest mAsyncHttpRequest;

	public HttpThread(String method, String path, Handler mHandler,
			List<NameValuePair> params) {
		this.method = method;
		this.path = path;
		this.mHandler = mHandler;
		this.mParams = params;
	}

	@Override
	public void run() {
		mAsyncHttpRequest = new AsyncHttpRequest(path, mHandler);
		// A method other than "GET" or "POST" sends no request and posts no message, so the
		// listener is never called.
		if (method.equals(_GET)) {
			mAsyncHttpRequest.get();
		} else if (method.equals(_POST)) {
			mAsyncHttpRequest.post(mParams);
		}
	}
}

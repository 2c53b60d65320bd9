/*
 * Starts HTTP requests on an HttpThread and delivers the results to an HttpListener through a
 * Handler. AsyncHttpRequest posts message 1 with bytes or message 0 with an Integer code, and the
 * handler turns these into onSuccess or onError on the thread that created this object.
 */
package com.ixvoro.nine.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpService{
	private HttpListener mHttpListener = null;
	private HttpThread mHttpThread = null;

	public static HttpService self = null;

	private HttpService() {
	}

	public static HttpService getInstance() {
		// self is only returned if something has set it; otherwise every call creates a new
		// instance with its own listener and handler.
		return self == null ? new HttpService() : self;
	}

	public void get(String url, HttpListener httpListener) {
		MyLog.log("request:\n" + url);
		request(httpListener, HttpThread._GET, url, null);
	}

	public void post(String url, Params params, HttpListener httpListener) {
		MyLog.log("request:\n" + url);
		request(httpListener, HttpThread._POST, url, parseParams(params));
	}

	private List<NameValuePair> parseParams(Params params) {
		if (params == null)
			return null;

		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		Object[] keys = params.getKeys();
		Object[] values = params.getValues();

		// Keys and values are paired by index, and the count comes from getParams().size(). Each
		// key and value is converted with toString().
		for (int i = 0; i < params.getParams().size(); i++) {
			paramsList.add(new BasicNameValuePair(keys[i].toString(),values[i].toString()));
		}
		return paramsList;
	}

	/**
	 * This Handler is bound to the Looper of the thread that constructs the service. That is the
	 * thread where the listener callbacks run.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mHttpListener != null) {
					mHttpListener.onError((Integer)msg.obj);
				}
				break;
			case 1:
				if (mHttpListener != null) {
					MyLog.log("result:\n" + new String((byte[])msg.obj));
					mHttpListener.onSuccess((byte[])msg.obj);
				}
				break;
			}
		};
	};

	private void request(HttpListener httpListener, String method, String path, List<NameValuePair> params) {

		// The listener is stored in a single field. If two requests overlap on the same instance,
		// both results go to the listener of the later request.
		mHttpListener = httpListener;
		mHttpThread = new HttpThread(method, path, mHandler, params);
		mHttpThread.start();
	}

	/**
	 * 功能：日志显示
	 * @param msg
	 */
	protected void log(String msg) {
		Log.i("sssss", msg);
	}
}

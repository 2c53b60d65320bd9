/*
 * Performs one blocking HTTP request, GET or form POST, and reports the outcome to a Handler as a
 * Message. A what of 1 carries the response bytes, and a what of 0 carries an integer code.
 * HttpThread calls it on a background thread, and HttpService's handler turns these two codes into
 * listener callbacks.
 */
package com.ixvoro.nine.util;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncHttpRequest {
	private String path;
	private Handler mHandler;

	public AsyncHttpRequest(String path, Handler mHandler) {
		this.path = path;
		this.mHandler = mHandler;
	}

	/**
	 * Connect and read timeouts are 10 seconds each. A non-200 status is sent as code 0 with the
	 * HTTP status, for example 404.
	 */
	public void get() {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				mHandler.sendMessage(mHandler.obtainMessage(1,
						StreamUtil.readStream(is)));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(0,
						conn.getResponseCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(0, 1234));
		}
	}

	public void post(List<NameValuePair> params) {
		try {
			// Parameters are sent as an application/x-www-form-urlencoded body in UTF-8. Status
			// and error handling match get().
			HttpPost httpPost = new HttpPost(path);
			httpPost
					.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream is = entity.getContent();
				byte[] data = StreamUtil.readStream(is);
				mHandler
						.sendMessage(mHandler.obtainMessage(1, data));
			} else {
				int errorCode = httpResponse.getStatusLine().getStatusCode();
				mHandler.sendMessage(mHandler.obtainMessage(0, errorCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(0, 1234));
		}
	}
}

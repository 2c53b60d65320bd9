/*
 * Callback for HttpService requests: it receives either the response bytes or an integer error
 * code.
 */
package com.ixvoro.nine.util;

/**
 * 功能：网络请求监听接口
 * 
 *
 */
public interface HttpListener {
	public void onSuccess(byte[] data);

	public void onError(int error);
}

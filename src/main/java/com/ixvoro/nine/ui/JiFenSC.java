/*
 * Loads the points-shop gift list from the server once, when the activity is created, and shows it
 * in a list. A progress dialog covers the request and is dismissed in both callbacks. On a RetCode
 * of "200", the "List" array is parsed with Gson into model objects and given to JiFenSCAdapter
 * together with this activity. Otherwise the server's description is shown as a toast.
 */
package com.ixvoro.nine.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.JiFenSCAdapter;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 积分商城：礼品列表，每行的兑换按钮打开 ZongHuanActivity
 */
public class JiFenSC extends OActivity {

	ListView sc;
	LinearLayout back;
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifensc);
		sc = (ListView) findViewById(R.id.sc);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog = ProgressDialog.show(this, "", "加载中..");
		HttpService.getInstance().get(Constants.getURL(JiFenSC.this) + "/oauth/integralshop.aspx?operate=look",
				new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
						dialog.dismiss();
						try {
							JSONObject object = new JSONObject(new String(data));
							if ("200".equals(object.getString("RetCode"))) {
								// The model class has the same simple name as this activity, so it
								// is written fully qualified; the TypeToken keeps the element type
								// of the List for Gson.
								List<com.ixvoro.nine.model.JiFenSC> gifts = new Gson().fromJson(object.getJSONArray("List").toString(),
										new TypeToken<List<com.ixvoro.nine.model.JiFenSC>>() {
										}.getType());
								sc.setAdapter(new JiFenSCAdapter(getApplicationContext(), gifts, JiFenSC.this));
							} else {
								showToast(object.getString("RetDesc"), false);
							}
						} catch (JSONException e) {
							showToast("数据错误，请联系我们", false);
						}
					}

					@Override
					public void onError(int errorCode) {
						dialog.dismiss();
						// The same message is shown for any error code the HTTP layer reports.
						showToast("网络请求超时", false);
					}
				});
	}
}

/*
 * Sends the typed feedback text to the server and closes the screen once the server accepts it.
 * The back button only finishes the activity. The confirm button hides the keyboard and passes the
 * trimmed text to send, which shows a progress dialog until the HTTP callback clears it.
 */
package com.ixvoro.nine.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class FanKiuActivity extends OActivity {
	EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankiu);
		content = (EditText) findViewById(R.id.add_content);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				send(content.getText().toString().trim());
			}
		});
	}

	// 提交反馈，空内容由服务器拒绝
	private void send(String text) {
		// With no logged-in user, the userid parameter is sent empty.
		User user = User.getInstance("");
		showProgress("提交中", "");
		// Uri.encode escapes the text so that spaces, ampersands and Chinese characters stay
		// inside the contents parameter.
		HttpService.getInstance().get(Constants.getURL(this) + "/oauth/feedback.aspx?operate=add&userid="
				+ (user == null ? "" : user.getUserId()) + "&contents=" + Uri.encode(text), new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				cancelProgress();
				try {
					JSONObject object = new JSONObject(new String(data));
					// The server's description is shown for every parsed reply, but only a RetCode
					// of "200" closes the screen.
					showToast(object.getString("RetDesc"), false);
					if ("200".equals(object.getString("RetCode"))) {
						finish();
					}
				} catch (JSONException e) {
					showToast("数据错误，请联系我们", false);
				}
			}

			@Override
			public void onError(int errorCode) {
				cancelProgress();
				showToast("网络不可用", false);
			}
		});
	}
}

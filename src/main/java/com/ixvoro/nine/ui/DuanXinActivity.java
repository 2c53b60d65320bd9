/*
 * Handles the SMS verification-code screen for the phone number passed in the "phone" extra.
 * Pressing the code button requests a code from the server, disables the button and starts a
 * Timer. The Timer counts down from 30 to 0 through a Handler, which re-enables the button at 0.
 * The confirm button sends the typed code and shows the server's RetDesc text.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DuanXinActivity extends OActivity {
	/**
	 * Created anew on each code request and cancelled either by the handler at 0 or in onDestroy.
	 */
	private Timer timer;
	Button yanzheng, queding;
	int jishi;
	EditText editText;
	String phone;

	/**
	 * Timer ticks run off the main thread, so they post through this Handler, which was created on
	 * the main thread and updates the button there; msg.what carries the seconds left.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// 0 is the last tick, so the button is restored and the timer stopped.
			if (msg.what == 0) {
				yanzheng.setClickable(true);
				yanzheng.setBackgroundResource(R.drawable.login_out);
				yanzheng.setTextColor(Color.parseColor("#891BBA"));
				yanzheng.setText("获取验证码");
				timer.cancel();
			} else {
				yanzheng.setText(msg.what + "秒后重发");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_confirm_code);
		phone = getIntent().getStringExtra("phone");

		yanzheng = (Button) findViewById(R.id.yanzheng);
		editText = (EditText) findViewById(R.id.phone);
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed code is sent together with the user id and the phone as query
				// parameters.
				String url = Constants.getURL(DuanXinActivity.this)
						+ "/oauth/users.aspx?operate=look" + "&userid="
						+ User.getInstance("").getUserId() + "&phone=" + phone
						+ "&code=" + editText.getText().toString().trim();
				HttpService.getInstance().get(url, new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
						String str = new String(data);
						System.out.println(str);
						try {
							// The server's RetDesc is shown whether or not the code was accepted;
							// a reply that isn't JSON or lacks RetDesc shows a data error instead.
							showToast(new JSONObject(str).getString("RetDesc"), false);
						} catch (JSONException e) {
							showToast("数据错误，请联系我们", false);
						}
					}

					@Override
					public void onError(int errorCode) {
						showToast("网络连接异常", false);
					}
				});
			}
		});
		yanzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yanzheng.setBackgroundResource(R.drawable.layout_yanzhnegma);
				yanzheng.setTextColor(Color.parseColor("#D5C9D5"));
				yanzheng.setClickable(false);
				HttpService.getInstance().get(Constants.getURL(DuanXinActivity.this)
						+ "/oauth/users.aspx?operate=register&telphone=" + phone, new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
					}

					@Override
					public void onError(int errorCode) {
						showToast("请确保网络畅通", false);
					}
				});
				// The first tick fires at once with 30 and each later second posts one less, so 0
				// arrives about 30 seconds later.
				jishi = 30;
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(jishi--);

					}
				}, 0, 1000);
			}
		});
		// Asks for the first code and starts its countdown as soon as the screen opens.
		yanzheng.performClick();
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Confirm only becomes clickable once at least 4 characters are typed.
				if (editText.getText().length() >= 4) {
					queding.setBackgroundResource(R.drawable.layout_zi);
					queding.setClickable(true);
				} else {
					queding.setBackgroundResource(R.drawable.layout_fen);
					queding.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onDestroy() {
		// Stops the countdown so that no more messages reach the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}

/*
 * Registration screen: the user enters a mobile number, asks the server for a verification code,
 * then submits the number, a password typed twice and the code. Each button sends its request
 * through HttpService, which reports back through an HttpListener on the main thread. The code
 * button starts a Timer whose worker thread posts the remaining seconds to the Handler, and that
 * Handler updates the button text. The submit listener checks the fields in a fixed order, shows a
 * toast for the first one that fails, and only sends the request once all of them pass.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.UserInfor;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhuCeActivity extends OActivity {

	Button login;
	Button yanzheng;
	TextView xieyi;
	EditText username;
	LinearLayout back;
	EditText password;
	EditText password1;
	EditText verifyCode;
	CheckBox box;

	Timer timer;
	String pass1;
	String haoma;
	String name;
	/**
	 * Seconds left before the code button works again. It is set to 60 on each request, and the
	 * timer task reads it and then decrements it.
	 */
	int jishi;

	ProgressDialog dialog = null;
	int kaiguan = 1;
	HashMap<String, Object> result = null;

	UserInfor json;
	Intent intent = new Intent();
	NetworkAvailable available = new NetworkAvailable();

	/**
	 * Base endpoint for the submit request. The query string is added when the request is sent.
	 */
	String action = Constants.getURL(this) + "/oauth/users.aspx";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Messages arrive from the Timer thread, and what holds the remaining seconds. At 0
			// the button is restored and the timer is cancelled; any other value only updates the
			// countdown text.
			if (msg.what == 0) {
				yanzheng.setClickable(true);
				yanzheng.setBackgroundResource(R.drawable.layout_2zi);
				yanzheng.setText("获取验证码");
				timer.cancel();
			} else {
				yanzheng.setText(msg.what + "秒后重发");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView installs the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		back = (LinearLayout) findViewById(R.id.back);

		box = (CheckBox) findViewById(R.id.tongyi);

		xieyi = (TextView) findViewById(R.id.xieyi);
		xieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuCeActivity.this,
						ZhuCeMianZe.class);
				intent.putExtra("biaoti", "免责声明及服务...");
				startActivity(intent);
			}

		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
		username = (EditText) findViewById(R.id.username);
		verifyCode = (EditText) findViewById(R.id.zcm);
		password = (EditText) findViewById(R.id.password);
		password1 = (EditText) findViewById(R.id.password1);
		login = (Button) findViewById(R.id.tijiao);
		yanzheng = (Button) findViewById(R.id.yanzhengma);
		yanzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is validated before any request, so a malformed number never reaches
				// the server.
				if (available.isNetworkAvailable(getApplicationContext())) {

					haoma = username.getText().toString();
					if (!isMobileNum(haoma)) {
						showToast("请输入正确的手机号码", false);
					} else {
						// The code request's response body is not read. The user sees a toast only
						// when the request reports an error.
						HttpService
								.getInstance()
								.get(Constants.getURL(ZhuCeActivity.this)
										+ "/oauth/users.aspx?operate=register&telphone="
										+ haoma, new HttpListener() {
									@Override
									public void onSuccess(byte[] data) {
									}

									@Override
									public void onError(int errorCode) {
										showToast("请确保网络畅通", false);
									}
								});
						// The button is greyed out and made unclickable for the countdown, so
						// another code request can't start until the handler receives 0.
						jishi = 60;
						// 更改按钮背景
						yanzheng.setBackgroundResource(R.drawable.layout_hui);
						// 按钮点击不可用
						yanzheng.setClickable(false);
						timer = new Timer();
						// There is no delay and the period is 1000 ms. The first tick sends 60
						// right away ("60秒后重发"), and about 60 seconds later a tick sends 0, which
						// restores the button.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(jishi--);
							}
						}, 0, 1000);
						// 用timer每隔1秒把剩余秒数发送给处理器
					}
				} else {
					showToast("请连接网络", false);
				}
			}
		});
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘

				String yanzhengma = verifyCode.getText().toString(); // 验证码
				name = username.getText().toString().trim();
				pass1 = password.getText().toString().trim();

				// Checks run in this order: number present, number format, password present, at
				// least 6 characters, both passwords equal, code present, agreement ticked,
				// network up. Only the first failure is reported.
				if (name == null || "".equals(name)) {
					showToast("手机号不能为空", false);
				} else {
					// 如果用户填写的手机号不是手机号码的形式就显示“请输入正确的手机号格式”
					if (!isMobileNum(name)) {
						showToast("请输入正确的手机号格式", false);
					} else {
						if (pass1.equals("")) {
							showToast("密码不能为空", false);
						} else {
							if (pass1.length() < 6) {
								showToast("密码不能小于6位", false);
							} else if (!pass1.equals(password1.getText().toString().trim())) {
								showToast("两次密码输入的不一致", false);
							} else {
								if (yanzhengma == null || "".equals(yanzhengma)) {
									showToast("请正确输入验证码", false);
								} else {
									if (!box.isChecked()) {
										showToast("请同意并阅读注册协议", false);
									} else {
										if (available
												.isNetworkAvailable(getApplicationContext())) {
											dialog = ProgressDialog.show(
													ZhuCeActivity.this, "",
													"加载中..");
											// The password is passed through MD5.md5 before it
											// goes into the query. The number and code are
											// appended exactly as typed.
											HttpService
													.getInstance()
													.get(action
															+ "?operate=add&phone="
															+ name
															+ "&pwd="
															+ MD5.md5(pass1)
															+ "&code="
															+ yanzhengma,
															new HttpListener() {

																@Override
																public void onSuccess(
																		byte[] data) {
																	// The progress dialog is dismissed in both
																	// callbacks, so it closes whether the request
																	// succeeds or fails.
																	dialog
																			.dismiss();
																	Gson gs = new Gson();
																	String str = new String(
																			data);
																	// A body that isn't valid JSON for UserInfor is
																	// treated the same as a null result and gets the
																	// generic data-error toast.
																	try {
																		json = gs
																				.fromJson(
																						str,
																						UserInfor.class);
																	} catch (JsonSyntaxException e) {
																		json = null;
																	}
																	if (json == null) {
																		showToast("数据错误，请联系我们", false);
																	} else if ("200".equals(json
																			.getRetCode())) {
																		showToast(
																				"注册成功",
																				false);
																		finish();
																	} else {
																		showToast(
																				json.getRetDesc(),
																				false);
																	}
																}

																@Override
																public void onError(
																		int errorCode) {
																	dialog
																			.dismiss();
																	showToast(
																			"网络连接超时",
																			false);
																}
															});

										} else {
											showToast("请连接网络", false);
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled here so its thread stops posting countdown messages once the
		// screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Matches a 1 followed by exactly 10 digits, 11 characters in all. "13800000000" passes, while
	 * "+8613800000000" and "1380000000" fail. Passing null makes matcher throw a
	 * NullPointerException.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Builds a string of the requested length from random decimal digits, keeping leading zeros.
	 * For example, length 4 could give "0381". A length below 1 returns null.
	 */
	public static final String randomNumber(int length) {
		if (length < 1) {
			return null;
		} else {
			Random randGen = new Random();
			char[] numbersAndLetters = "0123456789".toCharArray();

			char[] randBuffer = new char[length];
			for (int x = 0; x < randBuffer.length; x++) {
				randBuffer[x] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
			}
			return new String(randBuffer);
		}

	}

}

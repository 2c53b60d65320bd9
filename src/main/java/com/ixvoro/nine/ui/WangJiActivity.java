/*
 * Drives a forgotten-password reset in two server calls: one button asks the server to text a code
 * to the entered mobile number, and the other sends the number, the code and an MD5 hash of the
 * new password. A successful code request starts a one-second Timer whose ticks are posted to
 * mTimeHandler, which shows the remaining seconds on the send button and re-enables it at zero. A
 * successful reset waits one second through another Timer message before closing the screen. The
 * fields timer, dialog and time are shared between the click listeners, the HTTP callbacks and the
 * handler.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.wxali.Constants;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WangJiActivity extends OActivity {

	EditText	editText;
	Button		button, reset;
	LinearLayout back;
	EditText	verifyCode, newPwd;
	/**
	 * Holds whichever Timer is running, either the per-second countdown or the one-shot delay
	 * before closing; onDestroy cancels it so no tick reaches a finished activity.
	 */
	Timer		timer;
	/**
	 * The loading dialog from the latest request; it cannot be dismissed with the back key, so
	 * every callback path has to cancel it.
	 */
	Dialog		dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangji);
		reset = (Button) findViewById(R.id.btn_verify);
		editText = (EditText) findViewById(R.id.username);
		// Prefills the phone field with the number passed by the starting screen under the "user"
		// extra, if there is one.
		String user = getIntent().getStringExtra("user");
		editText.setText(user);
		button = (Button) findViewById(R.id.tijiao);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				String user = editText.getText().toString().trim();
				if (!isMobileNum(user)) {
					showToast("请输入正确的手机号码", false);
					return;
				}
				HttpListener listener = new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
						verifyCode.requestFocus();
						dialog.cancel();
						String str = new String(data);
						try {
							JSONObject object = new JSONObject(str);
							// Only RetCode "200" starts the countdown; the button stays
							// unclickable until the handler sees zero and restores it.
							if ("200".equals(object.getString("RetCode"))) {
								timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Message msg = Message.obtain();
										msg.what = 0;
										// Post-decrement sends the current value, so ticks carry
										// 60, 59, … 0; the tick carrying 0 arrives after about 60
										// seconds and ends the countdown.
										msg.arg1 = time--;
										mTimeHandler.sendMessage(msg);
									}
								}, 0, 1000);
								showToast("发送验证码成功", false);
							} else {
								// On a rejected request the button is re-enabled at once so the
								// user can retry.
								v.setClickable(true);
								showToast("发送失败:" + object.getString("RetDesc"), false);
							}
						} catch (JSONException e) {
							v.setClickable(true);
							showToast("服务器异常，请联系我们", false);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorCode) {
						v.setClickable(true);
						dialog.cancel();
						showToast("网络连接异常", false);
					}
				};
				// Disabled before the request so repeated taps cannot send several codes; each
				// callback path decides when it becomes clickable again.
				v.setClickable(false);
				sendForgetCode(user, listener);
			}
		});

		verifyCode = (EditText) findViewById(R.id.et_verify_code);
		newPwd = (EditText) findViewById(R.id.password);

		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String telephonNum = editText.getText().toString().trim();
				final String codeString = verifyCode.getText().toString().trim();
				final String newPwdString = newPwd.getText().toString().trim();
				// The number must pass isMobileNum, the code must be exactly six characters and
				// the new password at least six, all measured after trimming.
				if (null == telephonNum || !isMobileNum(telephonNum)) {
					showToast("请输入正确的手机号码", false);
					return;
				}
				if (null == codeString || TextUtils.isEmpty(codeString) || codeString.length() != 6) {
					showToast("验证码长度有误", false);
					return;
				}
				if (null == newPwdString || TextUtils.isEmpty(newPwdString)) {
					showToast("新密码不能为空", false);
					return;
				} else if (newPwdString.length() < 6) {
					showToast("新密码至少为6位", false);
					return;
				}
				HttpListener listener = new HttpListener() {

					@Override
					public void onSuccess(byte[] data) {
						verifyCode.requestFocus();
						v.setClickable(true);
						String str = new String(data);
						try {
							JSONObject object = new JSONObject(str);
							if ("200".equals(object.getString("RetCode"))) {
								showToast("重置成功", false);
								// the countdown timer may be missing or already cancelled
								if (timer != null) {
									timer.cancel();
								}
								timer = new Timer();
								// The loading dialog stays up during this one-second pause;
								// message 1 then cancels it and finishes the activity.
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										mTimeHandler.sendEmptyMessage(1);
									}
								}, 1000);
							} else {
								// On failure the dialog closes here, and the server's RetDesc text
								// is shown as it is.
								dialog.cancel();
								showToast(object.getString("RetDesc"), false);
							}
						} catch (JSONException e) {
							dialog.cancel();
							showToast("服务器异常，请联系我们", false);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorCode) {
						dialog.cancel();
						v.setClickable(true);
						showToast("网络连接异常", false);
					}
				};
				v.setClickable(false);
				resetPwd(telephonNum, codeString, newPwdString, listener);
			}
		});
	}

	public void sendForgetCode(String telephoneNum, HttpListener listener) {
		// Each call creates and shows a new dialog and stores it in the shared field that the
		// listener's callbacks cancel.
		dialog = createLoadingDialog(this, "发送中,稍后...");
		dialog.show();
		HttpService.getInstance().get(
			Constants.getURL(this) + "/oauth/users.aspx?operate=forgetpwd" + "&telphone=" + telephoneNum, listener);
	}

	public void resetPwd(String telephoneNum, String code, String newPwd, HttpListener listener) {
		dialog = createLoadingDialog(this, "操作中,请稍后...");
		dialog.show();
		// The new password goes to the server only as its MD5 hash.
		HttpService.getInstance().get(
			Constants.getURL(this) + "/oauth/users.aspx?operate=updatepwd" + "&telphone=" + telephoneNum + "&code="
			        + code + "&passwork=" + MD5.md5(newPwd), listener);
	}

	/**
	 * Seconds left in the countdown, decremented on the Timer thread and set back to 60 by the
	 * handler when it reaches zero.
	 */
	int	time	= 60;

	private boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits beginning with 1: "13912345678" matches, while a 10-digit
		// string or one with spaces or a leading + does not.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Created on the main thread, so Timer tasks running on a background thread can send messages
	 * here and have the button and dialog updated on the UI thread. what 0 is a countdown tick
	 * with the seconds in arg1; what 1 closes the screen after a reset.
	 */
	private Handler	mTimeHandler	= new Handler() {
		                               @Override
		                               public void handleMessage(Message msg) {
			                               if (msg.what == 0) {
				                               int restTime = msg.arg1;
				                               // At zero or below the countdown ends: the timer
				                               // stops, time returns to 60 for the next request,
				                               // and the button gets its original text and
				                               // background back.
				                               if (restTime <= 0) {
					                               timer.cancel();
					                               time = 60;
					                               button.setClickable(true);
					                               button.setText("获取短信验证");
					                               button.setBackgroundResource(R.drawable.layout_2zi);
				                               } else {
					                               button.setBackgroundResource(R.drawable.layout_hui);
					                               button.setText(restTime + "后可获取");
				                               }
			                               } else if (msg.what == 1) {
				                               timer.cancel();
				                               dialog.cancel();
				                               finish();
			                               }
		                               }
	                               };

	/**
	 * 得到自定义的progressDialog
	 */
	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, String msg) {

		// Builds a dialog whose content is the dialog_view layout from loading_dialog, with the
		// image running load_animation and msg as the tip text; the caller has to show it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	@Override
	protected void onDestroy() {
		// Timer threads outlive the activity unless cancelled, so this stops pending ticks or the
		// delayed close.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}

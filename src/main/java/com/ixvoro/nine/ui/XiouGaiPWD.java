/*
 * Changes the logged-in user's password: it checks the old password and two entries of the new
 * one, then sends both as MD5 hashes with the user id in one GET request. RetCode "201" means the
 * old password was wrong; "200" clears the stored password, logs the user out and sends them to
 * the login screen.
 */
package com.ixvoro.nine.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.ShouCangJson;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.model.UserInfor;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.util.SPManager;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

public class XiouGaiPWD extends OActivity {
	LinearLayout	back;
	EditText		jiupwd, newpwd, newpwd2;
	Button			button;
	ShouCangJson	json;
	UserInfor		infor;
	ProgressDialog	dialog	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_phone_pwd);
		back = (LinearLayout) findViewById(R.id.back);
		jiupwd = (EditText) findViewById(R.id.jiupwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwd2 = (EditText) findViewById(R.id.newpwd2);
		button = (Button) findViewById(R.id.queding);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String jiu = jiupwd.getText().toString();
				String xin = newpwd.getText().toString();
				String xin1 = newpwd2.getText().toString();
				// Checks run in order, so only the first problem is reported; passwords are not
				// trimmed, and each must be at least six characters, so a length of 5 or less is
				// rejected.
				if ("".equals(jiu) || "".equals(xin) || "".equals(xin1)) {
					showToast("密码不能为空", false);
				} else if (!xin1.equals(xin)) {
					showToast("两次密码输入的不一致", false);
				} else if (jiu.length() <= 5 || xin.length() <= 5 || xin1.length() <= 5) {
					showToast("密码必须大于或等于六位", false);
				} else {
					// Without a logged-in user there is no id to send, so the request is skipped.
					User user = User.getInstance("");
					if (user == null) {
						showToast("登录错误，请重新登录-----", false);
					} else {
						updatePwd(user.getUserId(), jiu, xin);
					}
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void updatePwd(String userId, String old, String pwd) {
		// This progress dialog stays up until one of the callbacks dismisses it.
		dialog = ProgressDialog.show(this, "", "加载中..");
		HttpService.getInstance().get(
			Constants.getURL(this) + "/oauth/login.aspx?operate=update&" + "username=" + GeRenActivity.user + "&"
			        + "password=" + MD5.md5(pwd) + "&" + "olderpwd=" + MD5.md5(old) + "&" + "userid=" + userId,
			new HttpListener() {
				@Override
				public void onSuccess(byte[] data) {
					dialog.dismiss();
					Gson gs = new Gson();
					json = gs.fromJson(new String(data), ShouCangJson.class);
					// Any RetCode other than "201" and "200" only closes the dialog, with no
					// message.
					if (json.getRetCode().equals("201")) {
						showToast("旧密码错误", false);
					} else if (json.getRetCode().equals("200")) {
						showToast("修改成功", false);
						// After a change the saved password no longer works, so it is erased and
						// the session ended before a new login is asked for.
						SPManager.clearPwd(XiouGaiPWD.this);
						User.logout();
						login();
					}
				}

				@Override
				public void onError(int errorCode) {
					dialog.dismiss();
					showToast("当前网络不可用", false);
				}
			});
	}

	private void login() {
		// Opens login aimed at the UserInfo menu, reports RESULT_OK to the caller and closes this
		// screen.
		LoginActivity.startMenu(LoginActivity.MENU.UserInfo, this);
		setResult(RESULT_OK);
		finish();
	}
}

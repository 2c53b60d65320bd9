/*
 * Handles sign-in with a phone-number account. On start it finishes at once if a user is already
 * in session, tries a silent login with the stored name and hashed password, or shows the login
 * form. Both paths go through login(), which sends a GET request and reports back through a
 * LoginListener. The listener type depends on whether a MENU extra was passed in: without one,
 * success returns RESULT_OK to the caller; with one, success opens the screen for that menu entry.
 * The static helpers let other screens start this flow or log in without showing any UI.
 */
package com.ixvoro.nine.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.model.UserInfor;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.util.SPManager;
import com.ixvoro.nine.wxali.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends OActivity {
	public static final String MENU_KEY = "MenuKey";
	EditText et_username;
	EditText et_password;
	Button login;
	LinearLayout zhuce;
	LinearLayout back;
	TextView tv_wangji;
	ProgressDialog dialog = null;
	static UserInfor json;
	String qingchu;
	/**
	 * Read from the MENU_KEY extra in onCreate; getLoginListener checks it to choose which
	 * listener to build.
	 */
	MENU startMenu;
	private LoginListener forResultListener;
	private LoginListener startMenuListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Object object = bundle.get(MENU_KEY);
				if (object != null) {
					startMenu = (MENU) object;
					MyLog.log("start menu :" + startMenu + "==============LoginActivity");
				}
			}
		}
		// A non-null User with a user name is taken as an active session, so no request is made.
		if (User.getInstance("") == null || User.getInstance("").getUserName() == null) {
			String username = SPManager.getUserName(this);
			String pwd = SPManager.getMD5pwd(this);
			// If either stored value is null or empty, the form is shown, pre-filled with any
			// stored user name.
			if (pwd == null || TextUtils.isEmpty(pwd) || username == null || TextUtils.isEmpty(username)) {
				setContentView(R.layout.activity_login);
				initViews(username);
			} else {
				LoginListener listener = getLoginListener();
				// Marking the listener as an auto-login makes a failure clear the stored
				// credentials and fall back to the form instead of leaving a blank screen.
				listener.autoLogin = true;
				// needMD5 is false because SPManager keeps the already-hashed password.
				login(this, username, pwd, false, listener);
			}
		} else {
			getLoginListener().onInited();
			return;
		}
	}

	private void initViews(String username) {
		this.tv_wangji = ((TextView) findViewById(R.id.wangji));
		this.zhuce = ((LinearLayout) findViewById(R.id.zhuce));
		this.login = ((Button) findViewById(R.id.login));
		this.et_username = ((EditText) findViewById(R.id.username));
		if (username != null && !TextUtils.isEmpty(username))
			this.et_username.setText(username);
		this.et_password = ((EditText) findViewById(R.id.password));
		this.back = ((LinearLayout) findViewById(R.id.back));
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.hideKeyboard();
				finish();
			}
		});
		this.login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				String username = et_username.getText().toString();
				String password = et_password.getText().toString();
				// Checks run in order, so an empty field is reported before the length rules: user
				// name at least 11 characters, password at least 6.
				if ((username.equals("")) || (password.equals("")))
					LoginActivity.this.showToast("账号或密码不能为空", false);
				else if (username.length() < 11) {
					LoginActivity.this.showToast("账号不能小于11位", false);
				} else if (password.length() < 6) {
					LoginActivity.this.showToast("密码不能小于6位", false);
				} else
					login(LoginActivity.this, username, password, true, getLoginListener());
			}
		});
		this.tv_wangji.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LoginActivity.this.hideKeyboard();
				Intent intent = new Intent(LoginActivity.this, WangJiActivity.class);
				String username = et_username.getText().toString();
				if ((username != null) || ("".equals(username))) {
					intent.putExtra("user", username);
				}
				LoginActivity.this.startActivity(intent);
			}
		});
		this.zhuce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.hideKeyboard();
				Intent intent = new Intent(LoginActivity.this, ZhuCeActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * A new listener is built on each call, with autoLogin false; only the path in onCreate
	 * switches it to true.
	 */
	private LoginListener getLoginListener() {
		return startMenu == null ? getForResultListener() : getStartMenuListener();
	}

	private LoginListener getForResultListener() {
		return forResultListener = new LoginListener(false) {

			public void onInited() {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed() {
				// For a manual login, failure leaves the form in place; login() has already shown
				// the server's message.
				if (isAutoLogin()) {
					SPManager.clearUserInfo(LoginActivity.this);
					setContentView(R.layout.activity_login);
					initViews(null);
				}
			}
		};
	}

	private LoginListener getStartMenuListener() {
		// The no-argument constructor leaves autoLogin false until onCreate sets it.
		return startMenuListener = new LoginListener() {

			// login succeeded, open the screen chosen from the menu
			public void onInited() {
				if (startMenu == null) {
					MyLog.log("startMenu :" + startMenu + "==============LoginActivity");
					finish();
				} else {
					Intent intent = new Intent();
					// Each of the four MENU values maps to one screen; UserInfo also passes the
					// session user name as the "username" extra.
					if (startMenu == MENU.CollectionList) {
						intent.setClass(LoginActivity.this, ShouCangActivity.class);
					} else if (startMenu == MENU.CouponList) {
						intent.setClass(LoginActivity.this, YouHuiQuanActivity.class);
					} else if (startMenu == MENU.OrderList) {
						intent.setClass(LoginActivity.this, OrderListActivity.class);
					} else if (startMenu == MENU.UserInfo) {
						String userName = User.getInstance("").getUserName();
						intent.setClass(LoginActivity.this, GeRenActivity.class);
						intent.putExtra("username", userName);
					}
					startActivity(intent);
					finish();
				}
			}

			public void onFailed() {
				if (isAutoLogin()) {
					SPManager.clearUserInfo(LoginActivity.this);
					setContentView(R.layout.activity_login);
					initViews(null);
				}
			}

		};
	}

	/**
	 * Shows a non-cancelable progress dialog, hashes the password when needMD5 is true, and
	 * requests /oauth/login.aspx with the URL-encoded name. The same hashed value is stored on
	 * success, so later silent logins pass needMD5 false.
	 */
	private static void login(final OActivity oActivity, final String name, String pwd, final boolean needMD5,
							  final LoginListener loginListener) {
		oActivity.showProgress("登录中", "");
		String password;
		if (needMD5) {
			password = MD5.md5(pwd);
		} else {
			password = pwd;
		}
		final String md5pwd = password;
		HttpListener listener = new HttpListener() {

			@Override
			public void onSuccess(byte[] result) {
				oActivity.cancelProgress();
				try {
					JSONObject object = new JSONObject(new String(result));
					String code = object.getString("RetCode");
					String desc = object.getString("RetDesc");
					// Only RetCode "200" counts as success; any other code calls onFailed and
					// shows RetDesc as a toast.
					if ("200".equals(code)) {
						JSONArray array = object.getJSONArray("List");
						// The first entry of "List" becomes the session user.
						User user = User.getInstance(array.getJSONObject(0));
						if (user == null) {
							// A null user is sent into the JSON error branch, so it is reported
							// the same way as a malformed response.
							throw new JSONException("abc");
						}
						// Credentials are saved before onInited, so the next launch can log in
						// silently.
						SPManager.writeUserInfo(name, md5pwd, oActivity);
						loginListener.onInited();

					} else {
						if (loginListener != null) {
							loginListener.onFailed();
						}
						oActivity.showToast(desc, false);
					}
				} catch (JSONException e) {
					oActivity.showToast("数据错误，请联系我们", false);
					if (loginListener != null) {
						loginListener.onFailed();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int statusCode) {
				oActivity.cancelProgress();
				oActivity.showToast("网络不可用", false);
				if (loginListener != null) {
					loginListener.onFailed();
				}
			}
		};
		StringBuilder builder = new StringBuilder();
		builder.append(Constants.getURL(oActivity));
		builder.append("/oauth/login.aspx");
		builder.append("?operate=login&username=");
		builder.append(Uri.encode(name));
		builder.append("&password=");
		builder.append(password);
		HttpService.getInstance().get(builder.toString(), listener);
	}

	/**
	 * The no-argument constructor is private, so only this activity can create a listener without
	 * stating autoLogin.
	 */
	public abstract static class LoginListener {
		private LoginListener() {
		}

		private boolean autoLogin;

		public LoginListener(boolean autoLogin) {
			this();
			this.autoLogin = autoLogin;
		}

		public boolean isAutoLogin() {
			return autoLogin;
		}

		public abstract void onInited();

		public abstract void onFailed();
	}

	public enum MENU {
		OrderList, CouponList, CollectionList, UserInfo
	}

	/**
	 * A null key shows a toast and does not start the activity. A non-null key is stored as a
	 * Serializable extra, which onCreate casts back to MENU.
	 */
	public static void startMenu(MENU key, OActivity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		if (key != null) {
			intent.putExtra(MENU_KEY, key);
			activity.startActivity(intent);
		} else {
			activity.showToast("LoginActivity.startMenu 传值为空", false);
		}
	}

	/**
	 * Needs non-null stored credentials; otherwise onFailed runs at once. An existing User skips
	 * the network. Otherwise the stored hash is sent as is.
	 */
	public static void logInBackground(final OActivity activity, LoginListener loginListener) {
		String username = SPManager.getUserName(activity);
		String pwd = SPManager.getMD5pwd(activity);
		if (username != null && pwd != null) {
			if (User.getInstance("") != null) {
				loginListener.onInited();
			} else {
				login(activity, username, pwd, false, loginListener);
			}
		} else {
			loginListener.onFailed();
		}
	}
}

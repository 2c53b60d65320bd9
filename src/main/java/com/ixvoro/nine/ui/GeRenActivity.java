/*
 * Shows the account menu with the user name and entries that open the comments, password change
 * and about screens, or log out after a confirmation dialog. A single shared Intent is retargeted
 * with setClass for each navigation. The password screen is opened for a result, so this menu can
 * close itself once the change reports success.
 */
package com.ixvoro.nine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.util.SPManager;

public class GeRenActivity extends OActivity implements View.OnClickListener {
	View slidingView;
	LinearLayout back;
	Button tuichu;
	RelativeLayout change_phone_pwd, dianping,guanyu;
	TextView geren1, jiudan1, dingdan1,shoucang1,women1,jifen1;
	ImageView xiaoren, shu, jiudian, tanhao, xunzhang, xin;
	TextView haoma;
	Intent intent = new Intent();
	NetworkAvailable available = new NetworkAvailable();
	/**
	 * Static copy of the current user name, refreshed in each onCreate.
	 */
	public static String user;
	/**
	 * Request code that onActivityResult matches to the password screen.
	 */
	private final int REQUEST_UPDATE_PWD = 0x111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		haoma = (TextView) findViewById(R.id.haoma);
		user = User.getInstance("").getUserName();
		haoma.setText("账户：" + user);
		intView();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent to this activity starts a fresh instance and closes the current one, so
		// onCreate reloads the user name.
		startActivity(new Intent(this, GeRenActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_UPDATE_PWD) {
			if (resultCode == RESULT_OK) {
				// A successful password change also closes this menu; a cancelled one leaves it
				// open.
				finish();
			}

		}
	}

	public void intView() {
		tuichu = (Button) findViewById(R.id.tuichu);
		change_phone_pwd = (RelativeLayout) findViewById(R.id.change_phone_pwd);
		back = (LinearLayout) findViewById(R.id.back);
		dianping = (RelativeLayout) findViewById(R.id.dianping);
		guanyu = (RelativeLayout) findViewById(R.id.guanyu);

		change_phone_pwd.setOnClickListener(this);
		back.setOnClickListener(this);
		tuichu.setOnClickListener(this);
		dianping.setOnClickListener(this);
		guanyu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tuichu:
			new AlertDialog.Builder(this).setTitle("退出登录")//设置对话框标题  
		        .setMessage("确定要退出登录吗？")//设置显示的内容  
		        .setPositiveButton("是",new DialogInterface.OnClickListener() {//添加确定按钮  

		            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件  

		            	// Confirming logout clears the saved password, logs the user out and then
		            	// closes the menu; the negative button just dismisses the dialog.
		            	SPManager.clearPwd(GeRenActivity.this);
						User.logout();
						finish();
		            }  

		        }).setNegativeButton("否",null).show();//在按键响应事件中显示此对话框  
			break;
		case R.id.dianping:
			// The comments screen opens only when a network is available; otherwise a toast is
			// shown.
			if (available.isNetworkAvailable(getApplicationContext())) {
				intent.setClass(GeRenActivity.this, MyPingLun.class);
				startActivity(intent);
			} else {
				showToast("您的手机未联网", false);
			}
			break;
		case R.id.change_phone_pwd:
			intent.setClass(this, XiouGaiPWD.class);
			startActivityForResult(intent, REQUEST_UPDATE_PWD);
			break;
		case R.id.guanyu:
			intent.setClass(GeRenActivity.this,GuanYuActivity.class);
			startActivity(intent);
			break;

		}
	}
}

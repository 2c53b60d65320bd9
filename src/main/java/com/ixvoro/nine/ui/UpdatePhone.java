/*
 * Change-phone screen that shows the current number from GeRenActivity.user. It checks the new
 * number with YuDingActivity.isMobileNum and opens DuanXinActivity only for a valid number,
 * passing it as "phone". This screen stays open after that start; only back finishes it.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;

/**
 * 更换手机号：输入新号码后到 DuanXinActivity 验证并提交
 */
public class UpdatePhone extends OActivity {

	LinearLayout back;
	EditText phone;
	Button huoqu;
	TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_phone_num);
		hint = (TextView) findViewById(R.id.hint);
		hint.setText("当前手机号：" + GeRenActivity.user);
		phone = (EditText) findViewById(R.id.phone);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		huoqu = (Button) findViewById(R.id.huoqu);
		huoqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so surrounding spaces don't fail the mobile-number check.
				String haoma = phone.getText().toString().trim();
				if (!YuDingActivity.isMobileNum(haoma)) {
					showToast("请输入正确的手机号", false);
					return;
				}
				Intent intent = new Intent(UpdatePhone.this, DuanXinActivity.class);
				intent.putExtra("phone", haoma);
				startActivity(intent);
			}
		});
	}
}

/*
 * Shows an order's name, number, status and amount from the string extras "name", "danhao",
 * "zhuangtai" and "menoy" in four text views, and the back area finishes it. It extends plain
 * Activity, unlike the other screens.
 */
package com.ixvoro.nine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;

public class QuXiaoActivity extends Activity{
	LinearLayout back;
	TextView mingcheng,menoy,bianhao,zhuangtai;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The no-title request must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quxiao);
		
		Intent intent=getIntent();
		String Zhuangtai = intent.getStringExtra("zhuangtai");
		String danhao = intent.getStringExtra("danhao");
		String name = intent.getStringExtra("name");
		String xiaofei = intent.getStringExtra("menoy");
		
		mingcheng=(TextView) findViewById(R.id.name);
		menoy=(TextView) findViewById(R.id.menoy);
		bianhao=(TextView) findViewById(R.id.bianhao);
		zhuangtai=(TextView) findViewById(R.id.zhuangtai);
		
		mingcheng.setText(name);
		bianhao.setText(danhao);
		zhuangtai.setText(Zhuangtai);
		// The amount is shown with a "￥" prefix, e.g. "88" shows as "￥88"; a missing extra shows
		// as "￥null".
		menoy.setText("￥"+xiaofei);
		
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}

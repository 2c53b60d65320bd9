/*
 * Fallback screen for a list with no data. The "fenlei" extra becomes the city text, and back
 * closes the screen. Retry opens LieBiaoActivity only when NetworkAvailable reports a connection;
 * otherwise it shows a toast and stays.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.NetworkAvailable;

public class NoActivity extends OActivity {
	TextView city;
	Button shuaxin;
	NetworkAvailable available=new NetworkAvailable();
	LinearLayout back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noshuju);
		city = (TextView) findViewById(R.id.city);
		shuaxin = (Button) findViewById(R.id.shuaxin);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		city.setText(intent.getStringExtra("fenlei"));
		shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkAvailable.isNetworkAvailable(getApplicationContext())){
					Intent intent = new Intent(NoActivity.this, LieBiaoActivity.class);
					startActivity(intent);
					// Finishing removes this fallback from the back stack, so pressing back in the
					// list does not return here.
					finish();
				}else{
					showToast("网络未连接", false);
				}
			}
		});
	}
}

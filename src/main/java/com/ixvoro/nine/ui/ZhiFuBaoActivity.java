/*
 * Shows the activity_guanyu layout and closes itself when the fankiu area is tapped; nothing else
 * happens on this screen.
 */
package com.ixvoro.nine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.Json;

public class ZhiFuBaoActivity extends Activity {
	RelativeLayout fankiu;
	Json json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu);
		fankiu=(RelativeLayout) findViewById(R.id.fankiu);
		// Finishing returns to whichever screen opened this one.
		fankiu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}

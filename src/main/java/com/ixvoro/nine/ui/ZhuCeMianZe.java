/*
 * Shows the title passed in the "biaoti" extra on its text view, with a back button that finishes
 * the screen.
 */
package com.ixvoro.nine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.nine.R;

public class ZhuCeMianZe extends OActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhucemianze);
		((TextView) findViewById(R.id.zhucemianze)).setText(getIntent().getStringExtra("biaoti"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows the static activity_daodianzhifu layout without a title bar and holds no logic of its own.
 */
package com.ixvoro.nine.ui;

import android.os.Bundle;
import android.view.Window;

import com.ixvoro.nine.R;

public class DaoDianZhiFuActivity extends OActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daodianzhifu);
	}
}

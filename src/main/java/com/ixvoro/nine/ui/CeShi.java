/*
 * Shows the ceshi layout; dianji shows a toast and then a ProgressDialog whose timeout callback
 * shows the same toast.
 */
package com.ixvoro.nine.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.ProgressDialog;

public class CeShi  extends OActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceshi);
	}
	
	/**
	 * Public, void and taking one View, the shape Android needs for a click handler named in a
	 * layout.
	 */
	public void dianji(View v){
		showToast("访问超时",false);
		ProgressDialog progressDialog=ProgressDialog.createProgressDialog(CeShi.this, 5, new ProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(ProgressDialog progressDialog) {
				showToast("访问超时",false);
			}
		});
        progressDialog.show();
	}
}

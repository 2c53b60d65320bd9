/*
 * Splash screen that waits three seconds on a background thread, then opens YinDaoActivity on
 * first launch or MainActivity afterwards, and finishes itself.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.SPManager;

public class ShanPingActivity extends OActivity {
	String user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanping);
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					Intent intent;
					if(!SPManager.getShowNew(ShanPingActivity.this)){
						// The flag is written before navigating, so later launches skip
						// YinDaoActivity.
						SPManager.writeShowNew(true, ShanPingActivity.this);
						intent = new Intent(ShanPingActivity.this, YinDaoActivity.class);
					}else{
					 intent = new Intent(ShanPingActivity.this, MainActivity.class);
					}
					ShanPingActivity.this.startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true for back key releases keeps the default back handling from closing
			// the splash during the wait.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}

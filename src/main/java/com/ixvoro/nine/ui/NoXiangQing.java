package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.NetworkAvailable;

/**
 * Fallback for a details screen that did not load. The "hoteid" extra is forwarded unchanged on
 * retry, so the key name must match what HotelDetailsActivity reads.
 */
public class NoXiangQing extends OActivity{
	String hoteid;
	Button shuaxin;
	NetworkAvailable available=new NetworkAvailable();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noxiangqing);
		Intent intent=getIntent();
		hoteid = intent.getStringExtra("hoteid");
		shuaxin=(Button) findViewById(R.id.shuaxin);
		shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkAvailable.isNetworkAvailable(getApplicationContext())){
					Intent intent = new Intent(NoXiangQing.this, HotelDetailsActivity.class);
					intent.putExtra("hoteid", hoteid);
					startActivity(intent);
					finish();
				}else{
					showToast("网络未连接", false);
				}
			}
		});
	}
}

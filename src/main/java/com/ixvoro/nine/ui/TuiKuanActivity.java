/*
 * Shows a refund screen for one order and sends the refund request to the server. onCreate reads
 * the launching intent's extras before inetview puts them on the views, since the views show those
 * fields. On submit, the order fields go into a GET request. A reply whose RetCode is "200" opens
 * TKXiangQingActivity. Other replies and JSON errors show a failure toast, while network errors
 * only close the progress dialog.
 */
package com.ixvoro.nine.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.wxali.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiKuanActivity extends OActivity implements View.OnClickListener{
	TextView heoldname;
	TextView shumu;
	TextView jiage;
	String name;
	int numBer;//数目
	String menoy;//价格
	Button tijiao;
	LinearLayout back;
	String danhao;//订单好
	private ProgressDialog dialog;
	String hzorderNo;
	String hotel_id;
	int zhanghu,zhuangtai;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan);
		getintent();
		inetview();
	}
	public void getintent(){
		danhao = getIntent().getStringExtra("danhao");
		hzorderNo = getIntent().getStringExtra("hzorderNo");
		hotel_id = getIntent().getStringExtra("hotel_id");
		// zhanghu and zhuangtai default to 4 when the extra is absent, and are only passed on to
		// TKXiangQingActivity.
		zhanghu =getIntent().getIntExtra("zhanghu", 4);
		System.out.println(hotel_id);
		 zhuangtai =getIntent().getIntExtra("zhuangtai", 4);
		name = getIntent().getStringExtra("name");
		// numBer defaults to 0 when absent; the string extras come back null if the intent lacks
		// them.
		numBer = getIntent().getIntExtra("numBer", 0);
		menoy = getIntent().getStringExtra("menoy");
	}
	public void inetview(){
		heoldname = (TextView) findViewById(R.id.heoldname);
		heoldname.setText(name);
		shumu = (TextView) findViewById(R.id.shumu);
		// Appending "" turns the int into text, because setText(int) would treat the number as a
		// string resource id.
		shumu.setText(numBer + "");
		jiage = (TextView) findViewById(R.id.jiage);
		jiage.setText("￥"+menoy);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tijiao:
			if(!NetworkAvailable.isNetworkAvailable(getApplicationContext())){
				showToast("请链接网络之后再试", false);
				return;
			}
			// A new dialog is created on each submit and stored in the field so both callbacks can
			// cancel it.
			dialog = ProgressDialog.show(TuiKuanActivity.this, "",
					"");
			HttpService.getInstance().get(Constants.getURL(TuiKuanActivity.this)+"/oauth/order.aspx?operate=refund&order_No="+danhao+"&hzorderNo="+hzorderNo+"&hotel_id="+hotel_id,
					new HttpListener() {
						@Override
						public void onSuccess(byte[] data) {
							dialog.cancel();
							try {
								JSONObject json = new JSONObject(new String(data));
								// RetCode is compared as the string "200"; a response without
								// RetCode throws JSONException, which is shown as a failed refund.
								if("200".equals(json.getString("RetCode"))){
									Intent intent = new Intent(TuiKuanActivity.this,TKXiangQingActivity.class);
									intent.putExtra("jiage", menoy);
									intent.putExtra("zhanghu", zhanghu);
									intent.putExtra("zhuangtai", zhuangtai);
									// This activity stays open after starting the detail screen,
									// so going back from it returns here.
									startActivity(intent);
								}else{
									showToast("退款失败，请联系我们", false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("退款失败，请联系我们", false);
							}
						}
						@Override
						public void onError(int errorCode) {
							// A network error just closes the dialog and tells the user nothing.
							dialog.cancel();
						}
					});
			break;
		}
	}
}

/*
 * Confirms and pays for an order whose number, name, room type, end date and price arrive as
 * intent extras. The user picks WeChat (the default) or Alipay. The submit button hands the order
 * to Pay or AliUtils together with mHandler, and results come back through that handler. Message 3
 * closes the loading dialog, while message 1 carries an Alipay result that, on success, triggers a
 * server confirmation request before the screen closes. Leaving by the back button or back key
 * asks for confirmation first.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.ali.AliUtils;
import com.ixvoro.nine.ali.PayResult;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.ixvoro.nine.wxali.Pay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class QueRenActivity extends OActivity implements View.OnClickListener {

	LinearLayout back;
	TextView mingcheng,qian,jianshu,fangxing,datais;
	Button tijiao;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it; the payment calls and
	 * the confirmation URL all read it from here.
	 */
	public static String number;//订单号
	String mingzi,weizhi,data;
	ImageView wx1,zf1;
	RelativeLayout weixin,zhifubao;
	/**
	 * Holds the loading dialog shown last: both the WeChat path and the Alipay confirmation
	 * replace it, and message 3 and the HTTP callbacks dismiss that latest instance.
	 */
	Dialog dialog;
	/**
	 * payType 1 selects WeChat and 2 selects Alipay; meny is the price truncated to an int.
	 */
	int payType = 1, meny;
	String fang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_queren);
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mingcheng=(TextView)findViewById(R.id.mc);
		qian=(TextView)findViewById(R.id.jiage);
		jianshu=(TextView)findViewById(R.id.jianshu);
		Intent intent=getIntent();
		number=intent.getStringExtra("number");
		mingzi=intent.getStringExtra("mc");
		fang=intent.getStringExtra("fang");
		data=intent.getStringExtra("data");
		
		
		mingcheng.setText(mingzi);
		jianshu.setText(number);
		// The double extra is cast to int, so 99.9 becomes 99; without the extra the default 1 is
		// used, but the price label stays untouched.
		meny=(int)intent.getDoubleExtra("jiage", 1);
		if(intent.hasExtra("jiage")){
			qian.setText("￥"+meny);
		}
		datais=(TextView) findViewById(R.id.datais);
		weizhi=intent.getStringExtra("weizhi");
		back=(LinearLayout) findViewById(R.id.back);
		wx1=(ImageView) findViewById(R.id.wx1);
		zf1=(ImageView) findViewById(R.id.zf1);
		fangxing=(TextView)findViewById(R.id.fangxing);
		fangxing.setText(fang);
		// String concatenation turns a missing data extra into the text "至null".
		datais.setText("至"+data);
		System.out.println(data+"我是时间");
		weixin=(RelativeLayout) findViewById(R.id.weixinim);
		tijiao=(Button) findViewById(R.id.tijiao);
		zhifubao=(RelativeLayout) findViewById(R.id.zhifubaoim);
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		weixin.setOnClickListener(this);zhifubao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否放弃支付？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					QueRenActivity.this.finish();
				}
			}).setNegativeButton("否", null).show();
			break;
		case R.id.tijiao:
			if (payType == 1) {
				// Non-cancelable, and only the handler's message 3 dismisses it.
				dialog = createLoadingDialog(this, "加载中,请稍后...");
				dialog.show();
				System.out.println(number);
				// WeChat receives the price times 100 as a string, so 88 becomes "8800", while
				// Alipay below receives the plain "88".
				Pay pays = new Pay(this, mHandler, "钟点房", number,
						"127.0.0.1", meny * 100 + "", "九点钟酒店控订房");
				pays.start();
			} else if (payType == 2) {
				System.out.println(number);
				// No loading dialog is shown for Alipay; its outcome arrives as handler message 1.
				AliUtils alipay = new AliUtils(this, mHandler, number, meny
						+ "", "钟点房", "九点钟酒店控订房");
				alipay.pay();
			} else if (payType == 0) {
				showToast("请选择支付方式", false);
			} else {
				showToast("未知错误", false);
			}
			break;
		case R.id.weixinim:
			// The two images act as a radio pair: the chosen method gets datechoice02 and the
			// other gets datechoice01, and payType records the choice the submit button reads.
			wx1.setImageResource(R.drawable.datechoice02);
			zf1.setImageResource(R.drawable.datechoice01);
			payType=1;
			break;
		case R.id.zhifubaoim:
			wx1.setImageResource(R.drawable.datechoice01);
			zf1.setImageResource(R.drawable.datechoice02);
			payType=2;
			break;
		default:
			break;
		}
	}

	 @SuppressLint("InflateParams") 
	 public static Dialog createLoadingDialog(Context context, String msg) {
     LayoutInflater inflater = LayoutInflater.from(context);
     View v = inflater.inflate(R.layout.loading_dialog, null);
     LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
     ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
     TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
     Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
     spaceshipImage.startAnimation(hyperspaceJumpAnimation);
     tipTextView.setText(msg);// 设置加载信息
     Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
     loadingDialog.setCancelable(false);// 不可以用"返回键"取消
     loadingDialog.setContentView(layout, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
     return loadingDialog;
	 }
	 @SuppressLint("HandlerLeak")
	 private Handler mHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case 1:
				 // msg.obj must be the raw Alipay result string; PayResult extracts its status
				 // from it.
				 PayResult payResult = new PayResult((String) msg.obj);
				 String resultStatus = payResult.getResultStatus();
				 // Status 9000 alone does not close the screen: the GET below passes the order
				 // number, and only RetCode "200" finishes the activity.
				 if (TextUtils.equals(resultStatus, "9000")) {
					 // 支付验证
					 dialog = createLoadingDialog(QueRenActivity.this, "加载中,请稍后...");
					 dialog.show();

					 HttpService.getInstance().get(
							 Constants.getURL(QueRenActivity.this)
							 + "/oauth/order.aspx?operate=pays&sourse_id=2&order_No="
							 + number, new HttpListener() {

								 @Override
								 public void onSuccess(byte[] data) {
									 // Dismissed before parsing, so the dialog closes even when
									 // the reply is not valid JSON.
									 dialog.dismiss();
									 JSONObject jo;
									 try {
										 jo = new JSONObject(new String(data));
										 if ("200".equals(jo.getString("RetCode"))) {
											 showToast("支付成功", false);
											 finish();
										 } else {
											 showToast("支付失败，请联系我们", false);
										 }
									 } catch (JSONException e) {
										 showToast("数据错误，请联系我们", false);
										 e.printStackTrace();
									 }
								 }

								 @Override
								 public void onError(int errorCode) {
									 dialog.dismiss();
									 showToast("无法连接到服务器，请检查您的网络", false);
								 }
							 });
				 } else {
					 // “8000”：支付结果确认中
					 if (TextUtils.equals(resultStatus, "8000")) {
						 showToast("支付结果确认中", false);
					 } else {
						 // Every status other than 9000 and 8000 is reported as cancelled, and no
						 // server call is made.
						 showToast("取消支付", false);
					 }

				 }
				 break;
			case 3:
				 dialog.dismiss();
				 break;
			default:
				 break;
			 }
		 }
	 };
	@Override
 
	public void onBackPressed() {

		// Mirrors the back button in onClick, so the hardware key also needs confirmation.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否放弃支付？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QueRenActivity.this.finish();
					}
				}).setNegativeButton("否", null).show();
	}
}

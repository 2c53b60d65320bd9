/*
 * Gift exchange screen that shows the name and point cost of the serializable "gift" extra. Submit
 * calls the integral shop's exchange operation with the user id and gift id. The reply's RetDesc
 * is shown as a toast, and only RetCode "200" closes the screen, so a refused exchange leaves the
 * user here. A parse failure and a network error each dismiss the dialog and show their own
 * message.
 */
package com.ixvoro.nine.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.JiFenSC;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换礼品：JiFenSCAdapter 传来的礼品 "gift"，确认后用积分兑换
 */
public class ZongHuanActivity extends OActivity {

	TextView name, jifen;
	Button tijiao;
	LinearLayout back;
	JiFenSC gift;
	/**
	 * Kept as a field so the HTTP callbacks can dismiss the dialog opened by the submit click.
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zonghuan);
		gift = (JiFenSC) getIntent().getSerializableExtra("gift");
		name = (TextView) findViewById(R.id.name);
		jifen = (TextView) findViewById(R.id.jifen);
		name.setText(gift.getGift_name());
		jifen.setText("需要积分：" + gift.getIntegral() + "分");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(ZongHuanActivity.this, "", "加载中..");
				HttpService.getInstance().get(Constants.getURL(ZongHuanActivity.this)
						+ "/oauth/integralshop.aspx?operate=exchange&userid=" + User.getInstance("").getUserId()
						+ "&giftid=" + gift.getId(), new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
						dialog.dismiss();
						try {
							JSONObject object = new JSONObject(new String(data));
							// getString throws JSONException when RetDesc or RetCode is missing,
							// which leads to the generic data-error toast. RetDesc is read first,
							// so its toast appears even if RetCode is then missing.
							showToast(object.getString("RetDesc"), false);
							if ("200".equals(object.getString("RetCode"))) {
								finish();
							}
						} catch (JSONException e) {
							showToast("数据错误，请联系我们", false);
						}
					}

					@Override
					public void onError(int errorCode) {
						dialog.dismiss();
						showToast("网络请求超时", false);
					}
				});
			}
		});
	}
}

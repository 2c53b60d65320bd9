/*
 * Shows a booked order's details and offers a refund. The order comes from the static
 * CheckOrderUtils.SHOW_ORDER, so the caller must set it before starting this activity; onCreate
 * fills every field from it. Tapping the phone row dials the hotel number. Tapping the refund row
 * opens a dialog showing the order amount, and its confirm button sends the refund request. A
 * successful refund returns RESULT_CODE_OPEN_AGAIN with the order number to the caller and closes
 * the screen.
 */
package com.ixvoro.nine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.util.CallUtils;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RuZhuActvity extends OActivity implements View.OnClickListener {
	private ImageView iv_hotel_icon;
	private TextView tv_hotel_name, tv_hotel_address, tv_room_type,
			tv_hotel_tel, tv_order_no, tv_date_in, tv_date_out,
			tv_arrive_time, tv_payType, tv_order_room_count, tv_order_discount;
	private View layout_call, layout_date_in_out, layout_arrive_time;
	/**
	 * The reference held in CheckOrderUtils.SHOW_ORDER at creation; later reassigning that static
	 * does not change this screen.
	 */
	private OrderJSON.Order mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruzhu);
		mOrder = CheckOrderUtils.SHOW_ORDER;
		findViewById(R.id.back).setOnClickListener(this);
		iv_hotel_icon = (ImageView) findViewById(R.id.tupian);
		tv_hotel_name = (TextView) findViewById(R.id.name);
		tv_hotel_address = (TextView) findViewById(R.id.tv_hotel_address);
		tv_room_type = (TextView) findViewById(R.id.tv_room_type);
		layout_call = findViewById(R.id.layout_call);
		tv_hotel_tel = (TextView) findViewById(R.id.tv_hotel_tel);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		layout_date_in_out = findViewById(R.id.layout_date_in_out);
		tv_date_in = (TextView) findViewById(R.id.tv_date_in);
		tv_date_out = (TextView) findViewById(R.id.tv_date_out);
		layout_arrive_time = findViewById(R.id.layout_arrive_time);
		tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
		tv_payType = (TextView) findViewById(R.id.tv_payType);
		tv_order_room_count = (TextView) findViewById(R.id.tv_order_room_count);
		tv_order_discount = (TextView) findViewById(R.id.tv_order_discount);
		tv_hotel_name.setText(mOrder.getHotel_name());
		tv_hotel_address.setText(mOrder.getContact_address());
		tv_room_type.setText(mOrder.getRoomType_name());
		tv_hotel_tel.setText(mOrder.getContact_phone());
		layout_call.setOnClickListener(this);
		tv_order_no.setText(mOrder.getOrder_No());
		tv_order_room_count.setText(mOrder.getOrder_count() + "");
		// Type 3 shows the check-in, check-out and arrival rows, type 1 hides both rows, and type
		// 2 or any other value leaves them as the layout declares.
		if (3 == mOrder.getOrder_type()) {
			layout_date_in_out.setVisibility(View.VISIBLE);
			layout_arrive_time.setVisibility(View.VISIBLE);
			tv_date_in.setText(mOrder.getDatein());
			tv_date_out.setText(mOrder.getDateout());
			tv_arrive_time.setText(mOrder.getDatecome());
		} else if (2 == mOrder.getOrder_type()) {

		} else if (1 == mOrder.getOrder_type()) {
			layout_arrive_time.setVisibility(View.GONE);
			layout_date_in_out.setVisibility(View.GONE);
		}
		tv_payType.setText(mOrder.getPaytype());
		tv_order_room_count.setText(mOrder.getOrder_count() + "");
		// The discount row shows getPerson_id() followed by 元.
		tv_order_discount.setText(mOrder.getPerson_id() + " 元");
		findViewById(R.id.layout_refund).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_call:
			// Dials whatever text the phone label holds, which onCreate set to the contact phone.
			CallUtils.call(this, tv_hotel_tel.getText().toString());
			break;
		case R.id.layout_refund:
			// Inflated fresh on each tap, so every dialog starts with a new view filled by
			// setValues.
			View layout = getLayoutInflater().inflate(
					R.layout.layout_refund_window, null);
			setValues(layout);
			showDialog(layout);
			break;
		}
	}

	private void showDialog(View layout) {
		new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton("我要退款",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								refund();
							}

						}).setNegativeButton("点错了", null).setTitle("退款").show();
	}

	private void refund() {
		// The progress indicator is cancelled on every outcome below: success, rejection, an
		// unparseable reply or a network error.
		showProgress("", "");
		// Sends the order number, getOrderhotel_hzNo and the hotel id as query parameters; success
		// is decided only by RetCode.
		HttpService.getInstance().get(
				Constants.getURL(this) + "/oauth/order.aspx?operate=refund"
						+ "&order_No=" + mOrder.getOrder_No() + "&hzorderNo="
						+ mOrder.getOrderhotel_hzNo() + "&hotel_id="
						+ mOrder.getHotel_id(), new HttpListener() {
					@Override
					public void onSuccess(byte[] data) {
						JSONObject jo;
						try {
							jo = new JSONObject(new String(data));
							if ("200".equals(jo.getString("RetCode"))) {
								Intent intent = new Intent();
								intent.putExtra("Order_no",
										mOrder.getOrder_No());
								// Only RetCode "200" sets a result; the Order_no extra lets the
								// caller identify the refunded order.
								setResult(CheckOrderUtils.RESULT_CODE_OPEN_AGAIN, intent);
								finish();
							} else {
								showToast("退款失败，请联系我们", false);
							}
						} catch (JSONException e) {
							showToast("退款失败，请重试", false);
							e.printStackTrace();
						}
						cancelProgress();
					}

					@Override
					public void onError(int errorCode) {
						showToast("请保持网络畅通", false);
						cancelProgress();
					}
				});
	}

	private void setValues(View layout) {
		TextView price = (TextView) layout.findViewById(R.id.jiage);
		price.setText("￥" + mOrder.getOrder_money());
	}
}

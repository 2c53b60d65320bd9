/*
 * Shows a read-only view of one order taken from the static CheckOrderUtils.SHOW_ORDER, which must
 * be set before this screen starts. It fills hotel, room, contact, order number, room count,
 * payment type and an amount in yuan. The date-in, date-out and arrival rows are shown for order
 * type 3 and hidden for type 1. The back button closes the screen, and tapping the call row dials
 * the phone number shown.
 */
package com.ixvoro.nine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.util.CallUtils;

public class CanceledOrderActivity extends OActivity implements
		View.OnClickListener {
	private ImageView iv_hotel_icon;
	private TextView tv_hotel_name, tv_room_type;
	private View layout_call;
	private TextView tv_hotel_tel,tv_hotel_address;
	private TextView tv_order_no;
	private View layout_date_in_out, layout_arrive_time;
	private TextView tv_date_in, tv_date_out, tv_arrive_time;
	private TextView tv_payType;
	private TextView tv_order_room_count;
	private TextView tv_order_discount;
	private OrderJSON.Order mOrder;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quxiao);
		// Read once here, so later changes to SHOW_ORDER do not reach this screen.
		mOrder = CheckOrderUtils.SHOW_ORDER;
		findViewById(R.id.back).setOnClickListener(this);
		iv_hotel_icon = (ImageView) findViewById(R.id.tupian);
		tv_hotel_name = (TextView) findViewById(R.id.name);
		tv_hotel_address=(TextView) findViewById(R.id.tv_hotel_address);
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
		tv_order_room_count.setText(""+mOrder.getOrder_count());
		// Type 2, like any other type, keeps the layout's own visibility for the date and arrival
		// rows.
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
		tv_order_room_count.setText(""+mOrder.getOrder_count());
		tv_order_discount.setText(""+mOrder.getPerson_id() +" 元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_call:
			// Dials the number as displayed, which is the order's contact phone.
			CallUtils.call(this, tv_hotel_tel.getText().toString());
			break;
		default:
			break;
		}

	}
}

/*
 * onCreate works out three values once: the amount, the account text and a done flag. Every step
 * view is then coloured and worded from those values. The back button is the only click handled.
 */
package com.ixvoro.nine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.OrderJSON;

/**
 * 退款详情：zhuangtai 2 申请退款（平台处理中），3 退款成功；金额取自 jiage，没有时和账户一起取自 CheckOrderUtils.SHOW_ORDER
 */
public class TKXiangQingActivity extends OActivity implements View.OnClickListener {

	/**
	 * Colour for steps that are finished; COLOR_WAIT marks steps still pending.
	 */
	private static final int COLOR_DONE = 0xFFCC0199;
	private static final int COLOR_WAIT = 0xFFBBBBBB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tkxiangqing);
		// 旧版的调用方（TuiKuanActivity、DinDanActivity）带来金额 jiage，不经 SHOW_ORDER
		boolean fromExtras = getIntent().hasExtra("jiage");
		OrderJSON.Order order = fromExtras ? null : CheckOrderUtils.SHOW_ORDER;
		String money = fromExtras ? getIntent().getStringExtra("jiage") : String.valueOf(order.getOrder_money());
		// A missing extra defaults to 2, and any value other than 3 counts as pending. For
		// example, 2 gives the "processing" text and grey step-three views.
		boolean done = getIntent().getIntExtra("zhuangtai", 2) == 3;// 退款成功

		findViewById(R.id.back).setOnClickListener(this);
		// The trade number is added only when the order came from SHOW_ORDER and has a non-empty
		// jyh. With the jiage extra, the text is just the account label.
		String account = "原支付账户" + (order == null || TextUtils.isEmpty(order.getJyh()) ? "" : "（交易号 " + order.getJyh() + "）");
		((TextView) findViewById(R.id.jiaqian)).setText("￥" + money);
		((TextView) findViewById(R.id.hutou)).setText(account);

		// 第二步 平台处理
		((TextView) findViewById(R.id.clms)).setText(done ? "平台已处理您的退款申请" : "平台正在处理您的退款申请，请耐心等待");
		// 第三步 退款成功
		findViewById(R.id.lcvsan).setBackgroundColor(done ? COLOR_DONE : COLOR_WAIT);
		findViewById(R.id.lcsan).setBackgroundColor(done ? COLOR_DONE : COLOR_WAIT);
		((TextView) findViewById(R.id.tkcg)).setTextColor(done ? COLOR_DONE : COLOR_WAIT);
		((TextView) findViewById(R.id.cgms)).setText(done ? "￥" + money + " 已退回" + account : "处理完成后退款将退回" + account);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}

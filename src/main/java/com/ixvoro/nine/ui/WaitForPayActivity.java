/*
 * Shows an unpaid order from CheckOrderUtils.SHOW_ORDER and lets the user cancel it or pay with
 * WeChat or Alipay. onCreate fills the views and picks the stay notice by order type; the pay
 * button appears only when the pay type is the online-payment string. That button opens a bottom
 * popup in which index_chosen_payment tracks the chosen tool (0 is WeChat, 1 is Alipay).
 * Submitting starts the matching payment, which reports back through mHandler. After result status
 * "9000" the handler tells the server the order is paid. Both that path and a successful cancel
 * return RESULT_CODE_OPEN_AGAIN with the order number through openThisOrderAgain().
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.ali.AliUtils;
import com.ixvoro.nine.ali.PayResult;
import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.util.CallUtils;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.ixvoro.nine.wxali.Pay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitForPayActivity extends OActivity implements View.OnClickListener {

    private TextView tv_dengdai_title;
    private ImageView iv_hotel_icon;
    private TextView tv_hotel_name;
    private TextView tv_hotel_address;
    private TextView tv_room_type;
    private TextView tv_hotel_tel;
    private TextView tv_order_no;
    private TextView tv_date_in;
    private TextView tv_date_out;
    private TextView tv_arrive_time;
    private TextView tv_payType;
    private TextView tv_reminder;
    private Button btn_cancel_order;
    private TextView tv_price_all;
    private TextView tv_order_room_count;
    private TextView tv_order_discount;
    private TextView btn_pay;
    private View layout_date_in_out;
    private View layout_arrive_time;
    private View layout_pay;
    private View layout_call;
    private OrderJSON.Order mOrder;

    private static final String TITLE_WAIT = "等待付款";
    private static final String TIPS_NIGHT_USE = "入住须知：预定成功后，请在约定时间入住，次日中午12点前退房";
    private static final String TIPS_DAY_USE = "入住须知：钟点房，不过夜，具体请使用时间可联系此酒店";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_for_pay);

        // Registers the app id with the WeChat SDK before any WeChat payment is started from this
        // screen.
        WXAPIFactory.createWXAPI(getApplicationContext(), null).registerApp("YOUR_WECHAT_APP_ID");
        // Read before any view is filled; a null SHOW_ORDER throws at the first getter below.
        mOrder = CheckOrderUtils.SHOW_ORDER;

        tv_dengdai_title = (TextView) findViewById(R.id.tv_dengdai_title);
        tv_dengdai_title.setText(TITLE_WAIT);

        findViewById(R.id.back).setOnClickListener(this);
        iv_hotel_icon = (ImageView) findViewById(R.id.tupian);// 图片
        tv_hotel_name = (TextView) findViewById(R.id.name);// 酒店名
        tv_hotel_address = (TextView) findViewById(R.id.tv_hotel_address);// 酒店地址
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);// 房型
        layout_call = findViewById(R.id.layout_call);// 咨询酒店
        tv_hotel_tel = (TextView) findViewById(R.id.tv_hotel_tel);// 酒店电话
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);// 订单编号
        layout_date_in_out = findViewById(R.id.layout_date_in_out);// 入住离店时间布局
        tv_date_in = (TextView) findViewById(R.id.tv_date_in);// 入住时间
        tv_date_out = (TextView) findViewById(R.id.tv_date_out);// 离店时间
        layout_arrive_time = findViewById(R.id.layout_arrive_time);// 到店时间
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);// 预计到店时间
        tv_payType = (TextView) findViewById(R.id.tv_payType);// 支付方式
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);// 入住须知
        btn_cancel_order = (Button) findViewById(R.id.quxiao);// 取消订单
        layout_pay = findViewById(R.id.layout_dengdai_zhifu);// 立即支付布局
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);// 支付总额
        btn_pay = (TextView) findViewById(R.id.zhifu);// 立即支付
        tv_order_room_count = (TextView) findViewById(R.id.tv_order_room_count);
        tv_order_discount = (TextView) findViewById(R.id.tv_order_discount);

        // 填入信息
        tv_hotel_name.setText(mOrder.getHotel_name());
        tv_hotel_address.setText(mOrder.getContact_address());
        tv_room_type.setText(mOrder.getRoomType_name());
        tv_hotel_tel.setText(mOrder.getContact_phone());
        layout_call.setOnClickListener(this);
        tv_order_no.setText(mOrder.getOrder_No());
        tv_order_room_count.setText(mOrder.getOrder_count() + "");
        tv_order_discount.setText(mOrder.getPerson_id() + " 元");

        // Type 3 shows the date rows and the overnight notice, and type 1 hides the rows and shows
        // the hourly notice. Type 2 or any other value leaves the layout defaults and the reminder
        // text unchanged.
        if (3 == mOrder.getOrder_type()) {// 日历房
            layout_date_in_out.setVisibility(View.VISIBLE);
            layout_arrive_time.setVisibility(View.VISIBLE);
            tv_date_in.setText(mOrder.getDatein());
            tv_date_out.setText(mOrder.getDateout());
            tv_arrive_time.setText(mOrder.getDatecome());
            tv_reminder.setText(TIPS_NIGHT_USE);
        } else if (2 == mOrder.getOrder_type()) {// 特惠房
        } else if (1 == mOrder.getOrder_type()) {// 钟点房
            layout_arrive_time.setVisibility(View.GONE);
            layout_date_in_out.setVisibility(View.GONE);
            tv_reminder.setText(TIPS_DAY_USE);
        }

        tv_payType.setText(mOrder.getPaytype());
        btn_cancel_order.setOnClickListener(this);
        tv_price_all.setText(mOrder.getOrder_money() + "");
        // Only this exact string enables paying. Any other pay type, including null, hides the
        // button, so zhifu is never clicked for such orders.
        if ("在线支付".equals(mOrder.getPaytype())) {// 在线支付
            btn_pay.setVisibility(View.VISIBLE);
            btn_pay.setOnClickListener(this);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    // 选择器窗口
    private int index_chosen_payment;
    /**
     * A new window is built on each pay click, and this field always points at the latest one,
     * which the submit case dismisses.
     */
    private PopupWindow mWindow = null;
    private ImageView iv_selected0;
    private ImageView iv_selected1;

    /**
     * Inflates a fresh picker each time, wires its clicks to this activity's onClick, and shows it
     * full-width at the bottom of the window.
     */
    private void showPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.xuanze_zhifu, null);

        // Must run before the window is shown, so the tick images match index_chosen_payment; that
        // index is back at 0 after any earlier dismissal.
        PopupWindowLin(contentView);

        mWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setAnimationStyle(R.style.menu_slide_anim);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the choice to WeChat each time the picker closes, by submit or otherwise,
                // so the next picker opens on index 0.
                index_chosen_payment = 0;
            }
        });
        mWindow.update();
        mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Routes the two tool rows and the submit button to onClick. It keeps the two tick images, so
     * changePayTool can swap their drawables.
     */
    public void PopupWindowLin(View v) {
        v.findViewById(R.id.weixinim).setOnClickListener(this);
        v.findViewById(R.id.zhifubaoim).setOnClickListener(this);
        v.findViewById(R.id.tijiao).setOnClickListener(this);
        iv_selected0 = (ImageView) v.findViewById(R.id.wx1);
        iv_selected1 = (ImageView) v.findViewById(R.id.zf1);

        changePayTool(index_chosen_payment);
    }

    /**
     * 改变选定的支付方式
     * 
     * @param index
     */
    private void changePayTool(int index) {
        // Index 0 gives the WeChat tick datechoice02 and the Alipay tick datechoice01. Any other
        // index is treated as Alipay and swaps them. The index is then stored for the submit case.
        if (index == 0) {// 微信支付
            iv_selected0.setImageResource(R.drawable.datechoice02);
            iv_selected1.setImageResource(R.drawable.datechoice01);
        } else {// 支付宝支付
            iv_selected0.setImageResource(R.drawable.datechoice01);
            iv_selected1.setImageResource(R.drawable.datechoice02);
        }
        index_chosen_payment = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_call:
            CallUtils.call(this, tv_hotel_tel.getText().toString());
            break;
        case R.id.back:
            finish();
            break;
        case R.id.quxiao:// 取消订单
            // Cancelling needs a confirmation. Only the positive button reaches cancelOrder, and
            // the negative button just closes the dialog.
            new AlertDialog.Builder(WaitForPayActivity.this).setTitle("取消").setMessage("是否取消此订单 ").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelOrder();
                }
            }).setNegativeButton("否", null).show();
            break;
        case R.id.zhifu:// 支付
            showPopupWindow();
            break;
        case R.id.tijiao:// 提交
            if (index_chosen_payment == 0) {
                // 微信支付，金额以分为单位
                showProgress("正在使用微信支付...", "");
                // Converts yuan to fen with rounding. An order_money of 12.5 gives
                // Math.round(1250.0) = 1250 and the string "1250". Rounding matters because 0.29 *
                // 100 is 28.999999999999996, which a plain int cast would turn into 28.
                Pay pay = new Pay(this, mHandler, "钟点房", 
				        mOrder.getOrder_No(), "127.0.0.1", 
                        String.valueOf((int) Math.round(mOrder.getOrder_money() * 100)), "钟点房 单号：" + mOrder.getOrder_No());
                pay.start();
            } else if (index_chosen_payment == 1) {
                // 支付宝支付
                showProgress("正在使用支付宝支付...", "");
                // Alipay receives the amount in yuan, as the plain string form of order_money,
                // unlike the fen value passed to WeChat.
                AliUtils aliUtils = new AliUtils(this, mHandler,
                		mOrder.getOrder_No(), mOrder.getOrder_money()+"", 
                		"钟点房", "钟点房 单号：" + mOrder.getOrder_No());
                aliUtils.pay();
            } else {
                showToast("未知错误", false);
            }
            // Dismissal must come after the branch above: onDismiss resets index_chosen_payment to
            // 0, and reading it afterwards would always pick WeChat.
            mWindow.dismiss();
            break;
        case R.id.weixinim:
            changePayTool(0);
            break;
        case R.id.zhifubaoim:
            changePayTool(1);
            break;
        default:
            break;

        }
    }
    /**
     * Sends the cancel request for this order number, and each callback clears the progress first.
     * If parsing fails, RetCode stays null and falls to the failure toast, because
     * "200".equals(null) is false.
     */
    private void cancelOrder() {
        showProgress("", "加载中..");
        HttpService.getInstance().get(Constants.getURL(this) + "/oauth/order.aspx?operate=updaea&order_no=" + mOrder.getOrder_No(), new HttpListener() {
            @Override
            public void onSuccess(byte[] data) {
                cancelProgress();
                String RetCode = null;
                try {
                    RetCode = new JSONObject(new String(data)).getString("RetCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("200".equals(RetCode)) {
                    showToast("取消成功", false);
                    // Also finishes the activity, handing the order number back to the caller.
                    openThisOrderAgain();
                } else {
                    showToast("取消失败", false);
                }
            }

            @Override
            public void onError(int errorCode) {
                cancelProgress();
                showToast("未知错误", false);
            }
        });
    }
    /**
     * 支付信息传递处理
     */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// The handler was created on the main thread without a Looper argument, so it runs there.
		// Message what 1 carries a result string that PayResult parses. What 3 only sets the
		// refresh result code, without closing the screen.
		@Override
		public void handleMessage(Message msg) {
			// Clears the progress shown when the payment started, before any branch runs, even for
			// unknown message codes.
			cancelProgress();
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 同步返回支付成功信息
				 */
				String resultStatus = payResult.getResultStatus();//判断支付状态
				/**
				 * 状态码9000,表示支付成功
				 */
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only "9000" triggers the server update. "8000" only reports that the result
					// is pending, and any other status counts as a cancelled payment; in both
					// cases the screen stays open.
					showProgress("更新状态", "");
					HttpService.getInstance().get(Constants.getURL(WaitForPayActivity.this) + "/oauth/order.aspx?operate=pays&sourse_id=2" + "&order_No=" + mOrder.getOrder_No(), new HttpListener() {
						
						@Override
						public void onSuccess(byte[] data) {
							cancelProgress();
							try {
								String RetCode = new JSONObject(new String(data)).getString("RetCode");
								if ("200".equals(RetCode)) {// 支付成功
									showToast("支付成功", false);
									openThisOrderAgain();
								} else {
									showToast("支付失败，请联系我们", false);
								}
								// Closes the screen for either RetCode; a parse error skips this
								// line and leaves the screen open.
								finish();
							} catch (JSONException e) {
								showToast("数据错误，请联系我们", false);
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(int errorCode) {
							cancelProgress();
							showToast("无法连接到服务器，请检查您的网络", false);
							// A network failure after a successful payment still closes the
							// screen, without setting RESULT_CODE_OPEN_AGAIN.
							finish();
						}
					});

				} else if (TextUtils.equals(resultStatus, "8000")) {
					showToast("支付结果确认中", false);
				} else {
					showToast("取消支付", false);
				}
				break;
			}
			case 3:
				// Sets the result without finishing; a later setResult, such as the one in
				// openThisOrderAgain, replaces it before the activity closes.
				setResult(CheckOrderUtils.RESULT_CODE_REFRESH);
				cancelProgress();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 自定义加载框
	 * 
	 * @param context
	 *            调用此方法的页面
	 * @param msg
	 *            需显示的内容
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, String msg) {

		// Static and independent of this activity's fields. It builds a dialog from
		// loading_dialog: the image runs load_animation, the text shows msg, and the dialog cannot
		// be dismissed with the back key.
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);

		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}
	/**
	 * 更新订单信息
	 */
	private void openThisOrderAgain() {
		// Hands the order number back under "Order_no" with RESULT_CODE_OPEN_AGAIN, then closes.
		// Both a confirmed cancellation and a confirmed payment come through here.
		Intent intent = new Intent();
		intent.putExtra("Order_no", mOrder.getOrder_No());
		setResult(CheckOrderUtils.RESULT_CODE_OPEN_AGAIN, intent);
		finish();
	}

}

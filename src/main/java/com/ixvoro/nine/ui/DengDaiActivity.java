/*
 * Displays one unpaid order from intent extras and offers three actions: calling the contact
 * number, cancelling the order on the server, and paying through a bottom popup. In the popup, the
 * two option rows set payType to 1 or 2 and the submit button starts either a Pay run or an
 * AliUtils payment, both given mHandler. A message with what 1 carries a result string; on status
 * 9000 the activity asks the server to record the payment and finishes on RetCode 200. Message 3
 * dismisses the loading dialog opened before a Pay run.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.ali.AliUtils;
import com.ixvoro.nine.ali.PayResult;
import com.ixvoro.nine.model.DingDanJson;
import com.ixvoro.nine.model.ReceiveSuccessJson;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.wxali.Pay;
import com.ixvoro.nine.wxali.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DengDaiActivity extends OActivity implements OnClickListener {

	TextView mingcheng;
	TextView menoy;
	TextView zhifu;
	LinearLayout layout;
	LinearLayout da;
	TextView bianhao;
	TextView zhuangtai;
	LinearLayout fubuju;
	TextView zhifujiner;
	RelativeLayout weixin;
	RelativeLayout zhifubao;
	Button tijiao;
	Button quxiao;
	/**
	 * Selected payment option: 1 starts Pay, 2 starts AliUtils, 0 asks the user to choose and
	 * anything else reports an error; the popup's dismiss listener resets it to 1.
	 */
	int payType = 1;
	ImageView wx1, zf1;
	String contact_phone;
	DingDanJson json;
	ReceiveSuccessJson json1;
	String id;
	/**
	 * Whole-number amount from the menoy extra, shown with a ￥ prefix and passed to both payment
	 * paths.
	 */
	int qian;
	Dialog dialogshow;
	TextView zhuangtaiTitle;
	/**
	 * Shared by the cancel and payment-confirmation requests; each callback dismisses whatever
	 * dialog the field holds when it runs.
	 */
	ProgressDialog dialog = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// msg.obj must be the raw result string that PayResult parses.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 同步返回需要验证的信息
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					dialog = ProgressDialog.show(DengDaiActivity.this, "",
							"加载中..");
					// Reports the paid order to the server; the activity finishes only when the
					// reply's RetCode is "200", and a reply without RetCode lands in the
					// JSONException branch.
					HttpService.getInstance().get(
							Constants.getURL(DengDaiActivity.this)
									+ "/oauth/order.aspx?operate=pays"
									+ "&sourse_id=2" + "&order_No=" + id,
							new HttpListener() {
								@Override
								public void onSuccess(byte[] data) {
									dialog.dismiss();
									MyLog.log("finish itself============================");
									String dataResult = new String(data);

									try {
										JSONObject json = new JSONObject(
												dataResult);
										String RetCode = json
												.getString("RetCode");
										if ("200".equals(RetCode)) {

											showToast("支付成功", false);
											DinDanActivity.page = 1;

											DengDaiActivity.this.finish();

										} else {
											showToast("退款失败，请联系我们", false);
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
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中", false);

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						showToast("支付失败", false);
					}
				}
				break;
			case 3:
				// Message 3 has no break, so it falls into default, which only breaks.
				dialogshow.dismiss();
			default:
				break;
			}
		};
	};
	private PopupWindow mWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dengdai);
		da = (LinearLayout) findViewById(R.id.da);
		quxiao = (Button) findViewById(R.id.quxiao);
		String tai;
		String name;
		Intent intent = getIntent();
		tai = intent.getStringExtra("zhuangtai");
		id = intent.getStringExtra("danhao");
		// The order number is also published through a static field of QueRenActivity.
		QueRenActivity.number = id;
		name = intent.getStringExtra("name");
		// Integer.parseInt throws if the extra is missing or not a whole number, for example
		// "58.00", so the screen needs an integer amount string.
		qian = Integer.parseInt(intent.getStringExtra("menoy"));
		contact_phone = intent.getStringExtra("contact_phone");
		da.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DengDaiActivity.this)
						.setTitle("拨号")
						.setMessage("是否拨打酒店电话")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call directly rather than opening
										// the dialer.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ contact_phone));
										startActivity(intent);
									}
								}).setNegativeButton("否", null).show();

			}
		});

		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(DengDaiActivity.this, "", "加载中..");
				HttpService.getInstance().get(
						Constants.getURL(DengDaiActivity.this) + "/oauth/order.aspx?operate=updaea"
								+ "&order_no=" + id, new HttpListener() {
							@Override
							public void onSuccess(byte[] data) {
								dialog.dismiss();
								JSONObject object;
								String msg = new String(data);
								// Retcode stays null if the body is not JSON, which falls through
								// to the failure toast.
								String Retcode = null;
								try {
									object = new JSONObject(msg);
									// Retcode is assigned before the next lookup, so if that
									// lookup throws, the caught exception leaves Retcode set and
									// the check below still uses it.
									Retcode = object.getString("RetCode");
									object.getString("");

								} catch (JSONException e) {
									e.printStackTrace();
								}

								if ("200".equals(Retcode)) {
									showToast("取消成功", false);
									DengDaiActivity.this.finish();
								} else {
									showToast("取消失败", false);
								}
							}

							@Override
							public void onError(int errorCode) {
								dialog.dismiss();
								showToast("未知错误", false);
							}
						});
			}

		});
		mingcheng = (TextView) findViewById(R.id.name);
		layout = (LinearLayout) findViewById(R.id.back);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DengDaiActivity.this.finish();
			}
		});
		zhifu = (TextView) findViewById(R.id.zhifu);
		zhifu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		fubuju = (LinearLayout) findViewById(R.id.fubuju);
		zhifujiner = (TextView) findViewById(R.id.zhifujiner);
		menoy = (TextView) findViewById(R.id.menoy);
		bianhao = (TextView) findViewById(R.id.bianhao);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		zhuangtaiTitle = (TextView) findViewById(R.id.tv_dengdai_title);
		// 赋值
		mingcheng.setText(name);
		bianhao.setText(id);
		zhuangtai.setText(tai);
		zhuangtaiTitle.setText(tai);
		// For the pay-at-store status text the payment section is hidden, so no pay action is
		// offered.
		if ("到店支付".equals(tai)) {
			findViewById(R.id.layout_dengdai_zhifu).setVisibility(View.GONE);
		}
		// For qian 58 both views read ￥58.
		zhifujiner.setText("￥" + qian);
		menoy.setText("￥" + qian);
	}

	/**
	 * 弹出选择支付方式的菜单
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow() {
		
		// Both branches build a fresh window, views and listeners on every call, so the previous
		// popup and its selection images are replaced; only the order of the animation and
		// listener setup differs.
		if (mWindow == null) {
			View contView = getLayoutInflater().inflate(
					R.layout.xuanze_zhifu, null);
			PopupWindowLin(contView);
			mWindow = new PopupWindow(contView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mWindow.setFocusable(true);
			// A non-null background is what lets a focusable PopupWindow close on outside touches
			// and the back key on older platforms.
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setAnimationStyle(R.style.menu_slide_anim);
			mWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Any dismissal, including the ones done before starting a payment, resets the
					// choice to the first option.
					payType = 1;
				}
			});
			/* 检查窗口是否已经显示，并且窗口尺寸有变化，需要更新，那么调用update()方法。 */
			mWindow.update();
		} else {
			View contView = getLayoutInflater().inflate(R.layout.xuanze_zhifu,
					null);
			PopupWindowLin(contView);
			mWindow = new PopupWindow(contView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mWindow.setFocusable(true);
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					payType = 1;
				}
			});
			mWindow.setAnimationStyle(R.style.menu_slide_anim);
			/* 检查窗口是否已经显示，并且窗口尺寸有变化，需要更新，那么调用update()方法。 */
			mWindow.update();
		}
		// Anchored to fubuju's window at the bottom edge.
		mWindow.showAtLocation(fubuju, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Rebinds the option views and their listeners to the given popup content, so onClick and the
	 * image swaps act on the current popup.
	 */
	public void PopupWindowLin(View v) {
		// 微信支付、支付宝支付选项
		weixin = (RelativeLayout) v.findViewById(R.id.weixinim);
		zhifubao = (RelativeLayout) v.findViewById(R.id.zhifubaoim);
		tijiao = (Button) v.findViewById(R.id.tijiao);
		wx1 = (ImageView) v.findViewById(R.id.wx1);
		zf1 = (ImageView) v.findViewById(R.id.zf1);
		weixin.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:

			if (payType == 1) {

				// Registers the app id with the WeChat API before each payment.
				String APP_ID = "YOUR_WX_APP_ID";
				IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),
						null);
				api.registerApp(APP_ID);
				// Dismissing fires the listener that sets payType back to 1; the branch has
				// already been chosen, so this does not change the current payment.
				mWindow.dismiss();
				dialogshow = createLoadingDialog(this, "加载中,请稍后...");
				dialogshow.show();
				// The amount is scaled by 100 for Pay, so qian 58 is sent as "5800".
				Pay pay = new Pay(this, mHandler, "钟点房", id, "127.0.0.1",
						(qian * 100) + "", "九点钟酒店控订房");
				pay.start();

			} else if (payType == 2) {
				mWindow.dismiss();
				// AliUtils receives the unscaled amount, so qian 58 is sent as "58".
				AliUtils aliUtils = new AliUtils(this, mHandler, id, qian
						+ "", "钟点房", "九点钟酒店控订房");
				aliUtils.pay();

			} else if (payType == 0) {
				showToast("请选择支付方式", false);
			} else {
				showToast("未知错误", false);
			}

			break;
		case R.id.weixinim:
			// The chosen row gets datechoice02 and the other datechoice01, and payType records the
			// choice.
			wx1.setImageResource(R.drawable.datechoice02);
			zf1.setImageResource(R.drawable.datechoice01);
			payType = 1;
			break;
		case R.id.zhifubaoim:

			wx1.setImageResource(R.drawable.datechoice01);
			zf1.setImageResource(R.drawable.datechoice02);
			payType = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * 得到自定义的progressDialog
	 */
	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, String msg) {

		// Builds but does not show a cancelable dialog with an animated image and the given
		// message; callers call show themselves.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// loading_dialog中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		// The content view is the dialog_view layout stretched to fill the dialog, styled by
		// loading_dialog.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
}

/*
 * Shows one order's review screen in either edit or read-only mode, chosen from the order's
 * reviewed flag. In edit mode, six rating bars drive a three-way good, neutral or bad summary
 * through calculate(). Tapping a summary row sets all bars at once, and the submit button sends
 * the ratings, text and summary as query parameters of a GET request. In read-only mode the bars
 * become indicators, the text box and submit button are hidden, and getComments() fills the bars,
 * summary and text from the server. A photo flow goes from camera or gallery through the system
 * crop, then saves the 150x150 result to external storage and shows it.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.MyPingLunJson;
import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.wxali.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//评论
public class PingLunActivity extends OActivity implements OnClickListener {

	private Button btn_update;
	private RadioButton rb_hao, rb_zhong, rb_cha;

	private EditText content;
	private TextView didContent;

	private RatingBar[] ratingBars;
	private TextView[] scores;

	private OrderJSON.Order mOrder;
	/**
	 * True only when the order's sfpj value equals "是"; any other value, including null, gives
	 * edit mode.
	 */
	private boolean mReviewed;

	@SuppressLint("SdCardPath")
	private static String path = "/sdcard/myHead/";
	Button xuanze, tijiao;
	private PopupWindow mWindow = null;
	RatingBar weisheng, sheshi, fuwu, jiaotong, zhoubian, canyin;

	TextView view1, view2, view3, view4, view5, view6;

	MyPingLunJson json;

	ProgressDialog dialog = null;
	String result = null;
	EditText text;

	float weisheng1 = 0, sheshi1 = 0, fuwu1 = 0, jiaotong1 = 0, zhoubian1 = 0,
			canyin1 = 0;
	String hotelid, orderid;
	String zongfen;
	String fen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must set CheckOrderUtils.SHOW_ORDER before this activity starts, because it
		// is read and dereferenced immediately.
		mOrder = CheckOrderUtils.SHOW_ORDER;
		mReviewed = "是".equals(mOrder.getSfpj());

		setContentView(R.layout.activity_pinglun);

		findViewById(R.id.back).setOnClickListener(this);

		((TextView) findViewById(R.id.city)).setText(mReviewed ? "您的评论" : "填写评论");

		rb_hao = (RadioButton) findViewById(R.id.rb_hao);
		rb_zhong = (RadioButton) findViewById(R.id.rb_zhong);
		rb_cha = (RadioButton) findViewById(R.id.rb_cha);

		rButtons = new RadioButton[3];
		rButtons[0] = rb_hao;
		rButtons[1] = rb_zhong;
		rButtons[2] = rb_cha;

		// Makes the three buttons act as one exclusive group: checking one unchecks the other two.
		// Those unchecks fire this listener again with isChecked false, and the guard ignores
		// them, so the calls do not recurse further.
		OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					for (int i = 0; i < rButtons.length; i++) {
						if (buttonView != rButtons[i]) {
							rButtons[i].setChecked(!isChecked);
						} else {
							MyLog.log("checked :" + i);
						}
					}
				}

			}
		};

		for (int i = 0; i < rButtons.length; i++) {

			RadioButton button = rButtons[i];
			button.setOnCheckedChangeListener(checkedChangeListener);

		}

		// Each row's tag is its index, so one shared listener can map a tap to the matching radio
		// button and rating preset.
		reviewLayouts = new View[3];
		reviewLayouts[0] = findViewById(R.id.layout_pingjia_0);
		reviewLayouts[1] = findViewById(R.id.layout_pingjia_1);
		reviewLayouts[2] = findViewById(R.id.layout_pingjia_2);
		OnClickListener reviewClick = new OnClickListener() {

			@Override
			public void onClick(View v) {

				int index = (Integer) v.getTag();
				rButtons[index].setChecked(true);

				float rating = 0;

				// The presets are 5 for row 0, 4 for row 1 and 2.5 for row 2, applied to all six
				// bars. Each setRating fires the bar listener and calculate(), which rechecks the
				// summary from the average. For example, all bars at 4 average 4.0, which is not
				// above 4, so neutral stays checked.
				switch (index) {

				case 0:
					rating = 5.0f;
					break;

				case 1:
					rating = 4.0f;
					break;

				case 2:
					rating = 2.5f;
					break;

				default:
					break;

				}

				// ratingBars is filled later in onCreate; this code runs only on a tap, which
				// comes after onCreate has finished.
				for (int k = 0; k < ratingBars.length; k++) {

					ratingBars[k].setRating(rating);

				}

			}
		};

		for (int i = 0; i < reviewLayouts.length; i++) {
			reviewLayouts[i].setTag(i);

			// In read-only mode the rows get tags but no click listener, so tapping cannot change
			// the summary.
			if (!mReviewed) {
				reviewLayouts[i].setOnClickListener(reviewClick);
			}
			
		}

		ratingBars = new RatingBar[6];
		ratingBars[0] = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBars[1] = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBars[2] = (RatingBar) findViewById(R.id.ratingBar3);
		ratingBars[3] = (RatingBar) findViewById(R.id.ratingBar4);
		ratingBars[4] = (RatingBar) findViewById(R.id.ratingBar5);
		ratingBars[5] = (RatingBar) findViewById(R.id.ratingBar6);

		OnRatingBarChangeListener ratingBarChangeListener = new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				// The tag set in the loop below picks the matching score label. scores is created
				// after this listener is attached, which works because ratings change only after
				// onCreate returns.
				int index = (Integer) ratingBar.getTag();
				scores[index].setText(ratingBars[index].getRating() + "分");

				calculate();

			}
		};

		for (int i = 0; i < ratingBars.length; i++) {

			ratingBars[i].setTag(i);
			ratingBars[i]
					.setOnRatingBarChangeListener(ratingBarChangeListener);

			// Indicator mode blocks user input. Ratings set in code by getComments still fire the
			// listener, which updates the labels and the summary.
			if (mReviewed) {
				ratingBars[i].setIsIndicator(true);
			}

		}

		scores = new TextView[6];
		scores[0] = (TextView) findViewById(R.id.t1);
		scores[1] = (TextView) findViewById(R.id.t2);
		scores[2] = (TextView) findViewById(R.id.t3);
		scores[3] = (TextView) findViewById(R.id.t4);
		scores[4] = (TextView) findViewById(R.id.t5);
		scores[5] = (TextView) findViewById(R.id.t6);

		content = (EditText) findViewById(R.id.add_content);
		didContent = (TextView) findViewById(R.id.content_did);

		btn_update = (Button) findViewById(R.id.tijiao);
		btn_update.setOnClickListener(this);

		if (mReviewed) {

			content.setVisibility(View.GONE);
			btn_update.setVisibility(View.GONE);

			getComments();

		} else {

			didContent.setVisibility(View.GONE);

		}

	}

	/**
	 * Averages the six bar ratings and checks a summary: above 4 is good, above 2.5 up to 4 is
	 * neutral, anything else is bad. For example, ratings 5, 5, 4, 4, 3, 3 sum to 24 and average
	 * 4.0, which is not above 4, so neutral is checked.
	 */
	private void calculate() {

		float all = 0;

		for (int i = 0; i < ratingBars.length; i++) {

			all = all + ratingBars[i].getRating();

		}

		all = all / ratingBars.length;

		if (all > 4.0f) {
			rb_hao.setChecked(true);
		} else if (all > 2.5) {
			rb_zhong.setChecked(true);
		} else {
			rb_cha.setChecked(true);
		}

	}

	private RadioButton[] rButtons;
	private View[] reviewLayouts;

	@Override
	public void onClick(View v) {

		// One listener serves the back and submit buttons plus the three popup buttons wired in
		// PopupWindowLin.
		switch (v.getId()) {

		case R.id.tijiao:

			// An encoding failure is only logged, and then no request is sent.
			try {
				addComments();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			break;

		case R.id.back:
			finish();
			break;

		case R.id.quxiao:
			mWindow.dismiss();
			break;

		case R.id.shouji:

			mWindow.dismiss();
			// 激活摄像头
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "head.jpg")));
			startActivityForResult(captureIntent, 1); // 采用ForResult打开
			break;

		case R.id.xiangce:
			mWindow.dismiss();
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(pickIntent, 2);
			break;
		case R.id.xuanze:
			showPopupWindow();
			break;
		}

	}

	/**
	 * Fetches the saved review by order number. A RetCode of "200" is expected, along with a List
	 * whose first item gives the verdict and text, and a SourceList of per-category scores keyed
	 * by commenttype_id. Ids 4 and 20 to 24 map in order to bars 0 to 5; other ids are ignored.
	 */
	private void getComments() {

		String url = Constants.getURL(PingLunActivity.this)
				+ "/oauth/comments.aspx?operate=info&orderno="
				+ mOrder.getOrder_No();

		dialog = ProgressDialog.show(PingLunActivity.this, "", "加载中..");
		HttpService.getInstance().get(url, new HttpListener() {

			@Override
			public void onSuccess(byte[] data) {

				// The dialog is closed first, so it closes even if parsing throws.
				dialog.cancel();

				try {

					JSONObject jObject = new JSONObject(new String(data));

					if ("200".equals(jObject.getString("RetCode"))) {

						JSONArray listArray = jObject.getJSONArray("List");
						// An empty List makes getJSONObject(0) throw JSONException, which is
						// caught below and leaves the bars unchanged.
						JSONObject object = listArray.getJSONObject(0);
						String comment_result = object
								.getString("comment_result");
						String comment_content = object
								.getString("comment_content");

						JSONArray supArray = jObject
								.getJSONArray("SourceList");

						for (int i = 0; i < supArray.length(); i++) {

							object = supArray.getJSONObject(i);
							int id = object.getInt("commenttype_id");
							// The score is read as a double and narrowed to float for the bar.
							// Setting a bar fires the rating listener, so the summary is
							// recomputed from the bars before the stored verdict below overrides
							// it.
							float rating = (float) object
									.getDouble("Rrsult_sourse");
							RatingBar ratingBar = null;

							switch (id) {

							case 4:
								ratingBar = ratingBars[0];
								break;

							case 20:
								ratingBar = ratingBars[1];
								break;

							case 21:
								ratingBar = ratingBars[2];
								break;

							case 22:
								ratingBar = ratingBars[3];
								break;

							case 23:
								ratingBar = ratingBars[4];
								break;

							case 24:
								ratingBar = ratingBars[5];
								break;

							default:
								break;
							}

							if (ratingBar != null) {
								ratingBar.setRating(rating);
							}

						}

						RadioButton radioButton = null;

						if ("好评".equals(comment_result)) {
							radioButton = rb_hao;
						} else if ("中评".equals(comment_result)) {
							radioButton = rb_zhong;
						} else if ("差评".equals(comment_result)) {
							radioButton = rb_cha;
						}

						// Any other verdict keeps the summary that the ratings above checked.
						if (radioButton != null) {
							radioButton.setChecked(true);
						}
						didContent.setText(comment_content);

					} else {
						showToast(jObject.getString("RetDesc"), false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errorCode) {

				dialog.cancel();
				showToast("连接网络失败", false);

			}
		});

	}

	/**
	 * Builds the submit URL from the user id, hotel id, trimmed text and order number. Next come
	 * htmls, made of six "id,rating" pairs joined by "|", and then the verdict; the text, htmls
	 * and verdict are each URL-encoded as UTF-8. For example, all bars at 4.0 give
	 * "4,4.0|20,4.0|21,4.0|22,4.0|23,4.0|24,4.0" before encoding. The ids match the mapping used
	 * in getComments.
	 */
	private void addComments() throws UnsupportedEncodingException {

		String url = Constants.getURL(PingLunActivity.this)
				+ "/oauth/comments.aspx?operate=add&user_id="
				+ User.getInstance("").getUserId() + "&hotel_id="
				+ mOrder.getHotel_id() + "&contents="
				+ URLEncoder.encode(content.getText().toString().trim(), "UTF-8")
				+ "&orderid=" + mOrder.getOrder_No();

		String weisheng = "4," + ratingBars[0].getRating();
		String sheshi = "20," + ratingBars[1].getRating();
		String fuwu = "21," + ratingBars[2].getRating();
		String jiaotong = "22," + ratingBars[3].getRating();
		String zhoubian = "23," + ratingBars[4].getRating();
		String canyin = "24," + ratingBars[5].getRating();

		url += "&htmls=" + URLEncoder.encode(weisheng + "|" + sheshi + "|"
				+ fuwu + "|" + jiaotong + "|" + zhoubian + "|" + canyin,
				"UTF-8");

		// Stays good if none of the three summary buttons is checked.
		String result = "好评";

		if (rb_hao.isChecked()) {
			result = "好评";
		} else if (rb_zhong.isChecked()) {
			result = "中评";
		} else if (rb_cha.isChecked()) {
			result = "差评";
		}

		url += "&result=" + URLEncoder.encode(result, "UTF-8");

		dialog = ProgressDialog.show(PingLunActivity.this, "", "加载中..");
		HttpService.getInstance().get(url, new HttpListener() {

			@Override
			public void onSuccess(byte[] data) {

				dialog.cancel();

				try {

					JSONObject jObject = new JSONObject(new String(data));

					if ("200".equals(jObject.getString("RetCode"))) {

						showToast("评论成功", false);

						// On success, the order number is returned to the caller with
						// CheckOrderUtils.RESULT_CODE_OPEN_AGAIN, and then the screen closes.
						Intent intent = new Intent();
						intent.putExtra("Order_no", mOrder.getOrder_No());
						setResult(CheckOrderUtils.RESULT_CODE_OPEN_AGAIN, intent);
						finish();

					} else {
						showToast(jObject.getString("RetDesc"), false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errorCode) {

				dialog.cancel();
				showToast("连接网络失败", false);

			}
		});

	}

	@SuppressLint("InflateParams")
	private void showPopupWindow() {

		// Both branches inflate the photo-source layout afresh, wire its buttons to this activity
		// and replace mWindow. The dismiss calls in onClick therefore act on the most recently
		// shown window.
		if (mWindow == null) {

			View contentView = getLayoutInflater().inflate(R.layout.paizhao,
					null);

			// 解析popwindow的控件元素
			PopupWindowLin(contentView);

			mWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			// popupWindow获取焦点
			mWindow.setFocusable(true);
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setAnimationStyle(R.style.menu_slide_anim);
			mWindow.update();

		} else {

			View contentView = getLayoutInflater().inflate(R.layout.paizhao,
					null);
			// 解析popwindow的控件元素
			PopupWindowLin(contentView);

			mWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			// popupWindow获取焦点
			mWindow.setFocusable(true);
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setAnimationStyle(R.style.menu_slide_anim);
			mWindow.update();

		}

		mWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);

	}

	public void PopupWindowLin(View v) {

		Button shouji = (Button) v.findViewById(R.id.shouji);
		Button xiangce = (Button) v.findViewById(R.id.xiangce);
		Button quxiao = (Button) v.findViewById(R.id.quxiao);

		shouji.setOnClickListener(this);
		xiangce.setOnClickListener(this);
		quxiao.setOnClickListener(this);

	}

	private Bitmap head;// 头像Bitmap

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are 1 for camera, 2 for gallery and 3 for crop. Codes 1 and 2 both
		// lead into cropPhoto, whose result comes back as 3.
		switch (requestCode) {
		// 如果是调用相机拍照时
		case 1:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}

			break;
		// 如果是直接从相册获取
		case 2:
			if (resultCode == RESULT_OK) {
				cropPhoto(data.getData());
			}

			break;
		// 取得裁剪后的图片
		case 3:
			if (data != null) {

				Bundle extras = data.getExtras();
				// The crop returns the bitmap inline under "data" because cropPhoto sets
				// return-data.
				head = extras.getParcelable("data");

				if (head != null) {
					setPicToView(head);// 保存在SD卡中
					ImageView tu = (ImageView) findViewById(R.id.imageView);
					tu.setImageBitmap(head);// 用ImageView显示出来
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// Asks a system crop activity for a square 1:1 crop scaled to 150x150, returned as a
		// bitmap in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 开启剪裁
		// 裁剪的比例，这里为正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@SuppressLint("SdCardPath")
	private void setPicToView(Bitmap mBitmap) {
		// Writes the bitmap as a quality-100 JPEG to head.jpg under path, creating the folder
		// first. It returns without writing if external storage is not mounted; open errors are
		// only logged.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream b = null;
		File file = new File(path);
		file.mkdirs();// 创建文件夹
		String fileName = path + "/head.jpg";// 图片名字
		try {
			b = new FileOutputStream(fileName);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

			}

		}
	}

}

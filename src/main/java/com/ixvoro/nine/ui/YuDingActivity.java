/*
 * Runs the room booking form: it takes the room's unit price, hotel, room type, name and pay type
 * from the launching Intent, lets the user choose 1 to 5 rooms, and applies at most one discount.
 * The discount is either a coupon picked from a server list or a promo code checked by the server.
 * It then checks the guest name and phone and sends the order as a GET request. On success it
 * opens QueRenActivity with the order number. Every handler reads and writes the shared fields
 * zongqianshu (current total) and select_item (discount amount, where 1 means none), so the
 * displayed price always comes from those two. Login is requested on demand, and request codes 1
 * and 2 in onActivityResult resume order submission or the coupon picker.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.JiFenJson;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.model.YouHui;
import com.ixvoro.nine.model.YouHuiJson;
import com.ixvoro.nine.model.YuDingJson;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.util.SPManager;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuDingActivity extends OActivity {
    String warm_prompt;
    TextView wenti;
    LinearLayout tisi;
    LinearLayout back;
    TextView timeis;
    TextView jiaqian;
    String fang;
    EditText phone;
    TextView fangjia;
    Button jian;
    Button jia;
    Button tijiao;
    TextView shumu;
    TextView mingzi;
    String jiage;
    Button chakan;
    String shu;
    String date;
    /**
     * Undiscounted total for the current room count: unit price (jiu) times fangshu. The discount
     * is subtracted only when displaying or submitting, never stored here.
     */
    double zongqianshu;
    /**
     * Discount amount in yuan taken from the chosen coupon or verified promo code. The value 1 is
     * used as the marker for no discount, and every price branch tests select_item == 1 before
     * subtracting.
     */
    int select_item = 1;
    TextView yhjg;
    /**
     * Position of the last confirmed coupon choice, passed back to setSingleChoiceItems so
     * reopening the picker preselects it; 0 is the no-coupon entry.
     */
    int index = 0;
    AlertDialog.Builder builder;
    /**
     * Shared by every network call; each call reassigns it with ProgressDialog.show and its
     * callbacks dismiss it.
     */
    ProgressDialog dialog = null;
    /**
     * Reused by both order-success callbacks to carry the booking details into QueRenActivity.
     */
    Intent intent = new Intent();
    YuDingJson json;
    /**
     * Room count shown in shumu; the plus and minus handlers keep it between 1 and 5.
     */
    int fangshu = 1;
    String roomId;
    String time;
    /**
     * Labels for the coupon picker: index 0 is the no-coupon entry and index i+1 holds coupon i as
     * price, the character 元 and the due date, so the price can later be parsed back out of the
     * label.
     */
    String[] youhui;
    String mc;
    String weizhi;
    List<YouHui> huis = new ArrayList<YouHui>();
    String hoteid;
    JiFenJson jiFenJson;
    YouHuiJson couponJson;
    int jifen;
    double xin;
    /**
     * Unit price per room, parsed from the jiage extra; every room-count change adds or subtracts
     * this amount.
     */
    double jiu;
    EditText name;
    String userString;
    String hao;
    NetworkAvailable available = new NetworkAvailable();
    float dixiao;
    int a = 1;
    List<String> list = new ArrayList<String>();


    RadioGroup radioGroup;
    EditText et_discount;
    RadioButton raButton0;
    RadioButton raButton1;
    TextView tv_shade0;
    TextView tv_shade1;

    Button btn_verifyCode;

    /**
     * Wires every view and listener. The jiage extra must parse as a double (Double.valueOf throws
     * on null or non-numeric text), because the total, unit price and price display all start from
     * it.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yuding);
        String phonenumber = SPManager.getUserName(this);
        name = (EditText) findViewById(R.id.name);
        fangjia = (TextView) findViewById(R.id.jiage);
        mingzi = (TextView) findViewById(R.id.mingzi);
        phone = (EditText) findViewById(R.id.phone);
        wenti = (TextView) findViewById(R.id.wenti);
        yhjg = (TextView) findViewById(R.id.yhjg);
        tisi = (LinearLayout) findViewById(R.id.tisi);
        // Prefills the phone field with the saved login name, which tijiao later validates as an
        // 11-digit mobile number.
        phone.setText(phonenumber);
        chakan = (Button) findViewById(R.id.chakan);
        jiaqian = (TextView) findViewById(R.id.youhuijiage);
        Intent intent = getIntent();
        jiage = intent.getStringExtra("jiage");
        warm_prompt = intent.getStringExtra("warm_prompt");
        // An extra of exactly "1" hides the tip block; any other value, null included, is shown as
        // the tip text.
        if ("1".equals(warm_prompt)) {
            tisi.setVisibility(View.GONE);
        } else {
            wenti.setText(warm_prompt);
        }
        zongqianshu = Double.valueOf(jiage);
        // Opens the coupon picker. It needs a logged-in user, and without one it starts
        // LoginActivity with request code 2, whose result handler repeats this same coupon
        // request.
        chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                User user = User.getInstance("");
                // A null result from User.getInstance is treated as not logged in.
                if (user == null) {
                    Intent intent = new Intent(YuDingActivity.this,
                            LoginActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    dialog = ProgressDialog.show(YuDingActivity.this, "",
                            "加载中..");
                    // Asks for the first page of up to 10 of the user's coupons of type 1; the
                    // result replaces couponJson and rebuilds the picker labels on each click.
                    HttpService.getInstance().get(
                            Constants.getURL(YuDingActivity.this)
                                    + "/oauth/coupons.aspx?operate=look&currpage=1&pageSize=10&user_id="
                                    + user.getUserId() + "&type=1",
                            new HttpListener() {
                                @Override
                                public void onSuccess(byte[] data) {
                                    dialog.dismiss();
                                    String str = new String(data);
                                    Gson gson = new Gson();
                                    // 将返回的数据转换成我们方便管理的实体类
                                    couponJson = gson.fromJson(str,
                                            YouHuiJson.class);
                                    // RetCode 201 means the user has no usable coupon, so no
                                    // picker is shown; any other code is treated as a list to
                                    // display.
                                    if (couponJson.getRetCode().equals("201")) {
                                        showToast("您还没有优惠券可用", false);
                                    } else {
                                        // One slot more than the coupon count, because slot 0 is
                                        // reserved for the no-coupon choice.
                                        youhui = new String[couponJson.getList()
                                                .size() + 1];
                                        youhui[0] = "不使用优惠券";

                                        for (int i = 0; i < couponJson.getList()
                                                .size(); i++) {
                                            YouHui youhui = null;
                                            String date = couponJson.getList()
                                                    .get(i).getDue_date();
                                            // Keeps only the text before the first T of the due
                                            // date so the label shows the date without the time; a
                                            // value with no T is left whole.
                                            int t = date.indexOf("T");
                                            if (t >= 0) {
                                                date = date.substring(0, t);
                                            }
                                            // Both branches build the same price-yuan-date label
                                            // and differ only in the spacing before the date.
                                            if (i <= 26) {

                                                // The enclosing field is named explicitly because
                                                // the local variable youhui declared in this loop
                                                // shadows it.
                                                YuDingActivity.this.youhui[i + 1] = couponJson
                                                        .getList().get(i)
                                                        .getPrice() + "元  " + date;
                                            } else {
                                                YuDingActivity.this.youhui[i + 1] = couponJson
                                                        .getList().get(i)
                                                        .getPrice()
                                                        + "元 " + date;

                                            }
                                            MyLog.log("优惠券date:"+date);
                                            huis.add(youhui);
                                        }
                                        // Stored in a field so the builder outlives this callback;
                                        // a new one is built on every successful load.
                                        builder = new AlertDialog.Builder(
                                                YuDingActivity.this);
                                        builder.setTitle("请选择优惠券");


                                        // 设置一个单项选择下拉框
                                        builder.setSingleChoiceItems(youhui,
                                                index,
                                                new DialogInterface.OnClickListener() {
                                                    // Selecting a row only records the choice; nothing
                                                    // on screen changes until the confirm button is
                                                    // pressed.
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        if (which == 0) {
                                                            select_item = 1;
                                                            index = 0;
                                                        } else {
                                                            index = which;
                                                            // Reads the amount back from the label text before
                                                            // 元, for example a label starting with 20元 gives
                                                            // select_item 20.
                                                            select_item = Integer
                                                                    .parseInt(youhui[which]
                                                                            .substring(
                                                                                    0,
                                                                                    youhui[which].indexOf("元")));
                                                        }
                                                    }

                                                });
                                        // The positive slot carries the cancel label and just
                                        // closes the dialog, keeping whatever select_item the row
                                        // taps already set.
                                        builder.setPositiveButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                        // The negative slot carries the confirm label and applies
                                        // select_item to the display. Example: total 400 with a 50
                                        // coupon shows 350 and the 50元 badge.
                                        builder.setNegativeButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // The no-coupon row leaves select_item at 1, so both
                                                        // discount badges are hidden and the full total is
                                                        // shown.
                                                        if (select_item == 1) {

                                                            yhjg.setVisibility(View.GONE);

                                                            jiaqian.setVisibility(View.GONE);
                                                            fangjia.setText(
                                                                    "￥" + zongqianshu);
                                                        } else {
                                                            yhjg.setVisibility(View.VISIBLE);

                                                            jiaqian.setVisibility(View.VISIBLE);

                                                            jiaqian.setText(select_item + "元");
                                                            fangjia.setText("￥" + (zongqianshu - select_item));
                                                        }

                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.show();

                                    }

                                }

                                // A failed load only closes the progress dialog and gives the user
                                // no message.
                                @Override
                                public void onError(int errorCode) {
                                    dialog.dismiss();
                                }
                            });

                }
            }

        });
        timeis = (TextView) findViewById(R.id.timeis);
        TextPaint paint = timeis.getPaint();
        // Draws the stay-time text in synthetic bold through its TextPaint.
        paint.setFakeBoldText(true);
        back = (LinearLayout) findViewById(R.id.back);
        hoteid = intent.getStringExtra("hotelid");
        time = intent.getStringExtra("time");
        timeis.setText(time);
        roomId = intent.getStringExtra("id");
        fangjia.setText(jiage);
        // jiu is the fixed per-room price that the room-count buttons scale, while zongqianshu
        // changes with the count.
        xin = Double.valueOf(jiage);
        jiu = Double.valueOf(jiage);
        mc = intent.getStringExtra("name");
        weizhi = intent.getStringExtra("weizhi");
        mingzi.setText(mc);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        // Minus starts disabled because the form opens at one room.
        jian = (Button) findViewById(R.id.jian);
        jian.setClickable(false);
        jia = (Button) findViewById(R.id.jia);
        shumu = (TextView) findViewById(R.id.shumu);
        fang = intent.getStringExtra("fangxing");
        // Adds one room. At the cap it jumps straight to the fixed value 5 × jiu and disables
        // itself; otherwise it adds jiu and enables minus.
        jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Reaching 4 here means this click makes 5 rooms, the upper limit.
                if (fangshu == 4) {
                    jia.setClickable(false);
                    shumu.setText(5 + "");
                    // Recomputed from the unit price rather than incremented, so the cap total is
                    // exactly five rooms' worth.
                    zongqianshu = jiu * 5;
                    fangshu = 5;
                    // Keeps the shown price in step with any applied discount. Example: jiu 200,
                    // going from 2 to 3 rooms gives total 600, shown as 580 with a 20 discount.
                    if (select_item == 1) {
                        fangjia.setText("￥" + zongqianshu);
                    } else {
                        fangjia.setText("￥" + (zongqianshu - select_item));

                    }
                    jia.setBackgroundResource(R.drawable.jifen_fenlei);
                } else {
                    jian.setClickable(true);
                    jian.setBackgroundResource(R.drawable.login_out);
                    // Below the cap the total grows by one unit price, matching the fangshu
                    // increment below.
                    zongqianshu = zongqianshu + jiu;
                    if (select_item == 1) {
                        fangjia.setText("￥" + zongqianshu);
                    } else {
                        fangjia.setText("￥" + (zongqianshu - select_item));

                    }
                    fangshu = fangshu + 1;
                    shumu.setText(fangshu + "");

                }

            }
        });

        // Removes one room. Going from 2 to 1 resets the total to exactly jiu and disables minus;
        // otherwise it subtracts jiu and re-enables plus.
        jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            hideKeyboard();
                // Resetting to jiu rather than subtracting keeps the one-room total tied to the
                // unit price.
                if (fangshu == 2) {
                    fangshu = 1;
                    jian.setClickable(false);
                    jia.setClickable(true);
                    shumu.setText(1 + "");
                    zongqianshu = jiu;
                    if (select_item == 1) {
                        fangjia.setText("￥" + jiu);
                    } else {
                        fangjia.setText("￥" + (jiu - select_item));

                    }
                    jian.setBackgroundResource(R.drawable.jifen_fenlei);
                } else {
                    jia.setClickable(true);
                    jia.setBackgroundResource(R.drawable.login_out);
                    // Example: 3 rooms at 200 each (600) becomes 400 for 2 rooms, shown minus any
                    // discount.
                    zongqianshu = zongqianshu - jiu;
                    fangshu = fangshu - 1;
                    shumu.setText(fangshu + "");
                    if (select_item == 1) {
                        fangjia.setText("￥" + zongqianshu);
                    } else {
                        fangjia.setText("￥" + (zongqianshu - select_item));

                    }

                }

            }
        });
        // Repeats the initial disabled state after the listener is attached.
        jian.setClickable(false);


        radioGroup = (RadioGroup) findViewById(R.id.rg_discount_layout);


        btn_verifyCode = (Button) findViewById(R.id.btn_check_discount);
        // Acts as a toggle based on the button's own label. The label that contains 不 is set only
        // after a code is verified, so that state clears the code discount, while any other label
        // starts verification.
        btn_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Clearing a verified code restores the full total, re-enables the input and
                // resets select_item to the no-discount marker 1.
                if (btn_verifyCode.getText().toString().contains("不")) {
                    yhjg.setVisibility(View.GONE);
                    jiaqian.setVisibility(View.GONE);
                    fangjia.setText("￥" + zongqianshu);
                    btn_verifyCode.setText("使用优惠码");
                    et_discount.setEnabled(true);
                    codeEnable = false;
                    select_item = 1;
                } else {
                    String code = et_discount.getText().toString().trim();
                    // Blank input is stopped here so no request is sent with an empty code.
                    if (null != code && TextUtils.isEmpty(code)) {
                        showToast("优惠码不能为空", true);
                        return;
                    }
                    verifycode(et_discount.getText().toString().trim());
                }
            }
        });


        // Found after the listener above is created, which is fine because the listener reads it
        // only when clicked.
        et_discount = (EditText) findViewById(R.id.et_discount);

        raButton0 = (RadioButton) findViewById(R.id.rb_discount_0);
        raButton1 = (RadioButton) findViewById(R.id.rb_discount_1);

        tv_shade0 = (TextView) findViewById(R.id.tv_shade_0);
        // Each shade view sits over one discount option; tapping it checks that option's radio
        // button, which then fires the group listener below.
        tv_shade0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                radioGroup.check(R.id.rb_discount_0);
            }
        });
        tv_shade1 = (TextView) findViewById(R.id.tv_shade_1);
        tv_shade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                radioGroup.check(R.id.rb_discount_1);
            }
        });

        // Switching between coupon mode and code mode drops any discount from the other mode, so
        // only one discount can be active at submission.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears both badges, the shown price, the coupon index, select_item, the code
                // text and codeEnable before showing the new mode.
                yhjg.setVisibility(View.GONE);

                jiaqian.setVisibility(View.GONE);
                fangjia.setText("￥" + zongqianshu);
                index = 0;
                select_item = 1;
                btn_verifyCode.setText("使用优惠码");

                et_discount.setText(null);
                et_discount.setEnabled(true);
                codeEnable=false;


                hideKeyboard();

                // The shade over the chosen option is hidden and the other option's shade is shown
                // again, so only the inactive option can be tapped.
                if (checkedId == R.id.rb_discount_0) {
                    tv_shade0.setVisibility(View.GONE);
                    tv_shade1.setVisibility(View.VISIBLE);


                } else if (checkedId == R.id.rb_discount_1) {
                    tv_shade0.setVisibility(View.VISIBLE);
                    tv_shade1.setVisibility(View.GONE);

                }
            }


        });

        TextView tv_payType = (TextView) findViewById(R.id.tv_payType);
        tv_payType.setText(intent.getStringExtra("payType"));
        // For the pay-at-store type the whole discount section is hidden, so no coupon or code can
        // be applied.
        if("到店支付".equals(intent.getStringExtra("payType"))){
            findViewById(R.id.layout_discount).setVisibility(View.GONE);
        }
    }


    /**
     * True only while a promo code verified by verifycode is applied; tijiao and the result
     * handler send discountId only when it is set.
     */
    boolean codeEnable;
    /**
     * Server id of the verified promo code, sent as discount_id when an order uses code mode.
     */
    String discountId;
    /**
     * Checks a promo code with the server and, on RetCode 200, applies the first matching entry:
     * it stores its id, takes pro_money as the discount, locks the input, and switches the button
     * label to the clear-code state that btn_verifyCode's handler tests for.
     */
    private void verifycode(String procode) {
        dialog = ProgressDialog.show(this, "", "加载中..");
        HttpService.getInstance().get(
                Constants.getURL(this)
                        + "/oauth/Promocode.aspx?operate=look&procode="
                        + procode,
                new HttpListener() {

                    @Override
                    public void onSuccess(byte[] data) {
                        dialog.dismiss();
                        try {
                            // Parsed by hand with org.json rather than Gson. A missing RetCode,
                            // RetDesc, List or field throws JSONException, which ends in the
                            // generic data-error toast.
                            JSONObject object = new JSONObject(new String(data));
                            String RetCode = object.getString("RetCode");
                            String RetDesc = object.getString("RetDesc");
                            if ("200".equals(RetCode)) {
                                JSONArray array = object.getJSONArray("List");
                                JSONObject json = array.getJSONObject(0);
                                discountId = json.getString("id");
                                et_discount.setEnabled(false);
                                codeEnable = true;
                                btn_verifyCode.setText("不使用优惠码");
                                // Becomes select_item, so the room-count handlers and order
                                // submission subtract it like a coupon amount. Example: total 300
                                // with pro_money 30 shows 270.
                                select_item = json.getInt("pro_money");
                                yhjg.setVisibility(View.VISIBLE);
                                yhjg.setText("(已优惠" + select_item+")");
                                fangjia.setText("￥" + (zongqianshu - select_item));

                            } else {
                                // Any non-200 code shows the server's own description and leaves
                                // the current discount state unchanged.
                                showToast(RetDesc, false);
                            }
                        } catch (JSONException e) {
                            showToast("数据有误，请联系我们", false);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int errorCode) {
                        dialog.dismiss();
                        showToast("访问网络失败，请重试", false);

                    }

                });
    }

    /**
     * Submit handler for the order button. It validates the name and phone, sends the user to
     * login if needed, checks connectivity, then sends the order. It copies the count, name and
     * phone into fields first, because the login-return path in onActivityResult reuses them.
     */
    public void tijiao(View v) {
        shu = shumu.getText().toString();
        userString = name.getText().toString();
        hao = phone.getText().toString();
        User user = User.getInstance("");
        try {
            // The name is URL-encoded before use, so the length check below and the order URL both
            // see the encoded form.
            userString = URLEncoder.encode(userString, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        // Rejects names whose encoded form is under two characters, for example an empty field or
        // a single ASCII letter.
        if (userString.length() < 2) {
            showToast("请输入正确的姓名", false);

        } else {
            // Rejects any phone that isMobileNum does not accept.
            if (!isMobileNum(hao)) {
                showToast("请输入正确的手机号", false);
            } else {
                // Without a user it stops here and starts LoginActivity with request code 1. The
                // order is then sent from onActivityResult using the fields already filled in
                // above.
                if (user == null) {
                    Intent intent = new Intent(YuDingActivity.this,
                            LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    if (available.isNetworkAvailable(getApplicationContext())) {
                        dialog = ProgressDialog.show(YuDingActivity.this, "",
                                "加载中..");
                        //判断优惠券和优惠码是否都选择，并做不同的提交处理
                        boolean isCode = false;
                        int type = 0;
                        String code_id = null;
                        // The submitted amount is the total cast to int, which drops any fraction;
                        // for example 299.5 becomes 299 before any discount.
                        int total = (int) zongqianshu;

                        // Coupon mode: a coupon counts as used when select_item is not 1, and its
                        // amount is deducted with type 0 and no discount id.
                        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_discount_0) {
                            boolean isUseed = select_item != 1;
                            type = 0;
                            if (isUseed) {
                                isCode = isUseed;
                                total = total - select_item;
                            }
                        } else {
                            // Code mode: the deduction and the discount id depend only on
                            // codeEnable, which verifycode sets; type 1 marks a promo code.
                            boolean isUseed = codeEnable;
                            type = 1;
                            if (isUseed) {
                                isCode = isUseed;
                                code_id = discountId;
                                total = total - select_item;
                            }
                        }


                        // The order is sent as query parameters; the name is already encoded,
                        // while the phone passed isMobileNum so it holds only digits.
                        String order_url = Constants.getURL(YuDingActivity.this)
                                + "/oauth/order.aspx?operate=add&order_sourse=0&user_id="
                                + user.getUserId() + "&hotel_id=" + hoteid
                                + "&order_phone=" + hao + "&order_count=" + shu
                                + "&Order_Money=" + total + "&order_Name=" + userString
                                + "&roomType_id=" + roomId;


                        // Without a discount both types and discount_id are sent with empty
                        // values.
                        if (isCode) {
                            order_url = order_url + "&types=" + type + "&discount_id=" + code_id;
                        } else {
                            order_url = order_url + "&types=&discount_id=";
                        }


                        HttpService.getInstance().get(order_url,
                                new HttpListener() {
                                    @Override
                                    public void onSuccess(byte[] data) {
                                        String str = new String(data);
                                        dialog.dismiss();
                                        Gson gson = new Gson();
                                        // 将返回的数据转换成我们方便管理的实体类
                                        json = gson.fromJson(str,
                                                YuDingJson.class);
                                        date = getDate();
                                        // Only RetCode 200 leads to the confirmation screen.
                                        // getDate runs first, so date holds the current time plus
                                        // 30 minutes whatever the result.
                                        if ("200".equals(json.getRetCode())) {
                                            intent.setClass(
                                                    YuDingActivity.this,
                                                    QueRenActivity.class);
                                            intent.putExtra("number",
                                                    json.getOrderNo());
                                            intent.putExtra("mc", mc);
                                            intent.putExtra("shu", shu);
                                            intent.putExtra("data", date);
                                            intent.putExtra("fang", fang);
                                            // The price passed on is the total minus the discount,
                                            // using the same select_item == 1 test as the display.
                                            if (select_item == 1) {
                                                intent.putExtra("jiage",
                                                        zongqianshu);
                                            } else {
                                                intent.putExtra(
                                                        "jiage",
                                                        zongqianshu
                                                                - select_item);
                                            }
                                            intent.putExtra("weizhi", weizhi);
                                            startActivity(intent);
                                            // Finishing removes the booking form, so going back
                                            // from the confirmation screen does not return to it.
                                            finish();
                                        }
                                        else {
                                            showToast(json.getRetDesc(), false);
                                        }

                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        dialog.dismiss();
                                        showToast("访问网络失败，请重试", false);
                                    }
                                });
                    } else {
                        showToast("您的手机未联网", false);

                    }

                }

            }
        }
    }

    /**
     * Accepts exactly 11 digits starting with 1, with nothing before or after; for example
     * 13800000000 matches and a 10-digit number does not.
     */
    public static boolean isMobileNum(String mobiles) {
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Resumes what was interrupted by login. Request code 1 sends the order tijiao had prepared,
     * and request code 2 loads and shows the coupon picker. Any other result code, such as a
     * cancelled login, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order is built from shu, hao and userString, which tijiao stored before starting the
        // login screen, and from the current discount state.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            User user = User.getInstance("");
            dialog = ProgressDialog.show(YuDingActivity.this, "", "加载中..");
            //判断优惠券和优惠码是否都选择，并做不同的提交处理
            boolean isCode = false;
            int type = 0;
            String code_id = null;
            // Same total, truncation and discount rules as in tijiao, so both paths produce the
            // same order parameters.
            int total = (int) zongqianshu;

            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_discount_0) {
                boolean isUseed = select_item != 1;
                type = 0;
                if (isUseed) {
                    isCode = isUseed;
                    total = total - select_item;
                }
            } else {
                boolean isUseed = codeEnable;
                type = 1;
                if (isUseed) {
                    isCode = isUseed;
                    code_id = discountId;
                    total = total - select_item;
                }
            }


            // Same parameter layout as tijiao's request, so the server sees no difference between
            // the two paths.
            String order_url = Constants.getURL(YuDingActivity.this)
                    + "/oauth/order.aspx?operate=add&order_sourse=0&user_id="
                    + user.getUserId() + "&hotel_id=" + hoteid
                    + "&order_phone=" + hao + "&order_count=" + shu
                    + "&Order_Money=" + total + "&order_Name=" + userString
                    + "&roomType_id=" + roomId;
            if (isCode) {
                order_url = order_url + "&types=" + type + "&discount_id=" + code_id;
            } else {
                order_url = order_url + "&types=&discount_id=";
            }

            HttpService.getInstance().get(
                    order_url,
                    new HttpListener() {
                        @Override
                        public void onSuccess(byte[] data) {
                            String str = new String(data);
                            dialog.dismiss();
                            Gson gson = new Gson();
                            // 将返回的数据转换成我们方便管理的实体类
                            json = gson.fromJson(str, YuDingJson.class);
                            date = getDate();
                            // Success handling matches tijiao: on RetCode 200 it opens
                            // QueRenActivity with the same extras and closes this screen.
                            if ("200".equals(json.getRetCode())) {
                                intent.setClass(YuDingActivity.this,
                                        QueRenActivity.class);
                                intent.putExtra("number", json.getOrderNo());
                                intent.putExtra("mc", mc);
                                intent.putExtra("shu", shu);
                                intent.putExtra("data", date);
                                intent.putExtra("fang", fang);
                                if (select_item == 1) {
                                    intent.putExtra("jiage", zongqianshu);
                                } else {
                                    intent.putExtra("jiage", zongqianshu
                                            - select_item);

                                }
                                intent.putExtra("weizhi", weizhi);
                                startActivity(intent);
                                finish();
                            } else {
                                showToast(json.getRetDesc(), false);
                            }

                        }

                        @Override
                        public void onError(int errorCode) {
                            dialog.dismiss();
                            showToast("访问网络失败，请重试", false);
                        }
                    });
        }
        // Repeats the coupon load from the chakan button once login succeeds. Its labels add a
        // due-date prefix before the date.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            User user = User.getInstance("");
            dialog = ProgressDialog.show(YuDingActivity.this, "", "加载中..");
            HttpService.getInstance().get(
                    Constants.getURL(YuDingActivity.this)
                            + "/oauth/coupons.aspx?operate=look&currpage=1&pageSize=10&user_id="
                            + user.getUserId() + "&type=1",
                    new HttpListener() {
                        @Override
                        public void onSuccess(byte[] data) {
                            dialog.dismiss();
                            String str = new String(data);
                            Gson gson = new Gson();
                            // 将返回的数据转换成我们方便管理的实体类
                            couponJson = gson.fromJson(str, YouHuiJson.class);
                            if (couponJson.getRetCode().equals("201")) {
                                showToast("您还没有优惠券可用", false);
                            } else {
                                // As in the click path, slot 0 is the no-coupon choice and coupon
                                // i goes into slot i+1.
                                youhui = new String[couponJson.getList().size() + 1];
                                youhui[0] = "不使用优惠券";

                                for (int i = 0; i < couponJson.getList().size(); i++) {
                                    YouHui youhui = null;
                                    MyLog.log("couponJson id:" + couponJson.getList().get(i).getId());
                                    String date = couponJson.getList().get(i).getDue_date();
                                    int t = date.indexOf("T");
                                    if (t >= 0) {
                                        date = date.substring(0, t);
                                    }
                                    // Both branches differ only in spacing around the due-date
                                    // prefix; the amount still comes first, followed by 元.
                                    if (i <= 26) {
                                        YuDingActivity.this.youhui[i + 1] = couponJson.getList().get(i)
                                                .getPrice()
                                                + "元  截止日期:" + date;
                                    } else {
                                        YuDingActivity.this.youhui[i + 1] = couponJson.getList().get(i)
                                                .getPrice()
                                                + "元 截止日期: " + date;
                                    }
                                    huis.add(youhui);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        YuDingActivity.this);
                                builder.setTitle("请选择优惠券");

                                // 设置一个单项选择下拉框
                                builder.setSingleChoiceItems(youhui, index,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Row 0 restores the no-discount marker; any other
                                                // row parses its amount from the text before 元.
                                                if (which == 0) {
                                                    index = 0;
                                                    select_item = 1;
                                                } else {
                                                    index = which;
                                                    // Example: a label beginning with 15元 sets
                                                    // select_item to 15.
                                                    select_item = Integer
                                                            .parseInt(youhui[which]
                                                                    .substring(
                                                                            0, youhui[which].indexOf("元")));
                                                }
                                            }
                                        });
                                builder.setPositiveButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                builder.setNegativeButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Confirm applies the choice to the badges and the
                                                // shown price in the same way as the picker opened
                                                // from chakan.
                                                if (select_item == 1) {

                                                    jiaqian.setVisibility(View.GONE);
                                                    yhjg.setVisibility(View.GONE);
                                                    fangjia.setText(
                                                            "￥" + zongqianshu);
                                                } else {
                                                    yhjg.setVisibility(View.VISIBLE);

                                                    jiaqian.setVisibility(View.VISIBLE);

                                                    jiaqian.setText(select_item + "元");
                                                    fangjia.setText("￥" + (zongqianshu-select_item));
                                                    // Here the dialog is dismissed only after a coupon
                                                    // is applied.
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                builder.show();

                            }

                        }

                        @Override
                        public void onError(int errorCode) {
                            dialog.dismiss();
                        }
                    });

        }
    }

    /**
     * Builds the time 30 minutes from now as year-month-day hour:minute, with month, day and hour
     * not zero-padded and minutes always two digits in practice. The result is also stored in the
     * date field and is sent to QueRenActivity under the data extra.
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();
        int nowyear = c.get(Calendar.YEAR);
        int nowmouth = c.get(Calendar.MONTH) + 1;
        int nowdate = c.get(Calendar.DATE);
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMin = c.get(Calendar.MINUTE);

        // Decides whether adding 30 minutes rolls into the next hour.
        int newmin = nowMin + 30;

        // Rollover case: Calendar.add carries the change into the hour, day, month and year, and
        // the minute becomes newmin - 60, in the range 0 to 29. Example: 14:35 gives newmin 65,
        // shown as 15:05.
        if (newmin >= 60) {
            c.add(Calendar.MINUTE, 30);
            nowyear = c.get(Calendar.YEAR);
            nowmouth = c.get(Calendar.MONTH) + 1;
            nowdate = c.get(Calendar.DATE);
            nowHour = c.get(Calendar.HOUR_OF_DAY);
            nowMin = newmin - 60;
            // Minutes 0 to 9 give a one-character string, so a leading 0 is added.
            if ((nowMin + "").length() < 2) {
                date = nowyear + "-" + nowmouth + "-" + nowdate + " " + nowHour
                        + ":0" + nowMin;
            } else {
                date = nowyear + "-" + nowmouth + "-" + nowdate + " " + nowHour
                        + ":" + nowMin;
            }
        } else {
            // No-rollover case: the minute becomes 30 to 59 and the hour stays. Example: 14:10
            // becomes 14:40.
            nowMin = nowMin + 30;
            // This condition evaluates as nowMin + 0 < 2, which is false for minutes of 30 or
            // more, so the unpadded format is the one used here.
            if (nowMin + "".length() < 2) {
                date = nowyear + "-" + nowmouth + "-" + nowdate + " " + nowHour
                        + ":0" + nowMin;
            } else {
                date = nowyear + "-" + nowmouth + "-" + nowdate + " " + nowHour
                        + ":" + nowMin;
            }
        }
        return date;
    }

}

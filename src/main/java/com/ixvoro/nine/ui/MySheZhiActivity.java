/*
 * Account settings screen. It shows the logged-in phone number with its middle digits hidden and
 * routes taps to change password, change phone, or log out. Logging out clears the stored password
 * and session user, then returns to the main screen.
 */
package com.ixvoro.nine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.SPManager;

public class MySheZhiActivity extends OActivity implements View.OnClickListener {

    LinearLayout back;
    TextView name;
    Button tuichu;

    RelativeLayout change_phone_pwd, change_phone_num, change_people_lived;
    /**
     * A single Intent is shared by both change buttons; setClass replaces its target on each tap.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myusername);
        this.back = ((LinearLayout) findViewById(R.id.back));
        this.name = ((TextView) findViewById(R.id.name));
        this.tuichu = ((Button) findViewById(R.id.tuichu));
        change_phone_pwd = (RelativeLayout) findViewById(R.id.change_phone_pwd);
        change_phone_num = (RelativeLayout) findViewById(R.id.change_phone_num);

        change_phone_pwd.setOnClickListener(this);
        change_phone_num.setOnClickListener(this);

        tuichu.setOnClickListener(this);
        // mask the middle digits of the phone number
        String phone = GeRenActivity.user;
        // Needs a number of at least 7 characters; e.g. "12345678901" becomes "123****8901".
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        name.setText("+86 " + maskedPhone);
        this.back.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tuichu:
                new AlertDialog.Builder(this).setTitle("退出登录").setMessage("确定要退出登录吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the password is cleared, so the login form can still be pre-filled
                        // with the stored user name.
                        SPManager.clearPwd(MySheZhiActivity.this);
                        User.logout();

                        Intent intent = new Intent();
                        intent.setClass(MySheZhiActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // MainActivity in the task, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }).setNegativeButton("否", null).show();
                break;

            case R.id.change_phone_pwd:

                intent.setClass(MySheZhiActivity.this, XiouGaiPWD.class);
                startActivity(intent);
                break;

            case R.id.change_phone_num:

                intent.setClass(MySheZhiActivity.this, UpdatePhone.class);
                startActivity(intent);

                break;

        }
    }
}

/*
 * Lists the current user's hotel comments. On create it requests the first page of ten for the
 * user id, parses the reply with Gson into MyPingLunJson, and copies each entry into the static
 * list that backs a YiPingJiaAdapter. Tapping an entry marked as reviewed opens its order through
 * CheckOrderUtils. The static list and ListView are shared with other code and are reset in
 * onDestroy.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.YiPingJiaAdapter;
import com.ixvoro.nine.model.MyPingLunJson;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyPingLun extends OActivity {
    LinearLayout back;
    TextView s1, s2;
    Button jifen;
    YiPingJiaAdapter adapter;
    ProgressDialog dialog = null;
    /**
     * Static, so entries survive until onDestroy clears them; without that clear, a second visit
     * would append duplicates and shift positions.
     */
    public static List<com.ixvoro.nine.model.MyPingLun> list = new ArrayList<com.ixvoro.nine.model.MyPingLun>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mepingjjia);
        dialog = ProgressDialog.show(MyPingLun.this, "", "加载中..");
        HttpService.getInstance().get(
                Constants.getURL(this) + "/oauth/comments.aspx?operate=look&order=asc&sort=order_No&currpage=1&pageSize=10"
                        + "&userid=" + User.getInstance("").getUserId(), new HttpListener() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void onSuccess(byte[] result) {
                        dialog.dismiss();
                        Gson gs = new Gson();
                        String str = new String(result);
                        json = gs.fromJson(str, MyPingLunJson.class);
                        // RetCode "101" means the user has no comments; only a toast is shown and
                        // the list stays empty.
                        if (json.getRetCode().equals("101")) {
                            Toast.makeText(MyPingLun.this.getApplicationContext(), "您还没有评论过酒店呢。", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < json.getList().size(); i++) {
                                com.ixvoro.nine.model.MyPingLun lun = new com.ixvoro.nine.model.MyPingLun();
                                // The hotel name fills both the title and the name field of each
                                // row.
                                lun.setBiaoti(json.getList().get(i).getHotel_name());
                                lun.setNenrong(json.getList().get(i).getComment_content());
                                lun.setTime(json.getList().get(i).getComment_time());
                                lun.setName(json.getList().get(i).getHotel_name());
                                lun.setRuzhutime(json.getList().get(i).getDatecome());
                                lun.setJiage(json.getList().get(i).getOrder_money());
                                lun.setSfpl(json.getList().get(i).getSfpj());
                                lun.setHotel_id(json.getList().get(i).getHotel_id());
                                lun.setOrder_id(json.getList().get(i).getOrder_id());
                                // Rows are appended in response order, so a row's list position
                                // matches its index in json.getList() as long as the list started
                                // empty.
                                list.add(lun);
                            }
                            listView = (ListView) findViewById(R.id.listView3);
                            adapter = new YiPingJiaAdapter(MyPingLun.this.getApplicationContext(), list);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Only rows whose sfpl flag equals "是" respond to a tap; the
                                    // order number is read from the parsed response at the same
                                    // position.
                                    if (list.get(position).getSfpl().equals("是")) {
                                        CheckOrderUtils.showOrder(MyPingLun.this, json.getList().get(position).getOrder_No(), true, 1, true);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        dialog.dismiss();
                    }
                });
        InitTextView();
    }

    private void InitTextView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Assigned inside the request callback and read later by the item click handler.
     */
    MyPingLunJson json;
    public static ListView listView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 2 rebuilds the adapter over the same static list so
        // changed rows are redrawn.
        if (requestCode == 1 && resultCode == 2) {
            adapter.notifyDataSetChanged();
            adapter = new YiPingJiaAdapter(getApplicationContext(), list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        list.clear();
        listView = null;
    }
}

/*
 * Lists the user's coupons in a pull-to-refresh list, loaded from the server three at a time.
 * index_page counts the pages already loaded; pulling down reloads from page 1, and pulling up
 * asks for the next page and appends it to the huis list the adapter shows. A "201" reply turns
 * off pulling up until the next full reload. The rules button shows a fixed dialog of usage rules.
 */
package com.ixvoro.nine.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.adapter.YouHuiAdapter;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.model.YouHuiJson;
import com.ixvoro.nine.model.YouHuiJson.YouHuiList;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ixvoro.nine.pulltorefresh.PullToRefreshListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanActivity extends OActivity implements OnClickListener, OnRefreshListener2<ListView> {
	private PullToRefreshListView	mListview;
	private YouHuiAdapter			adapter;
	private List<YouHuiList>		huis	= new ArrayList<YouHuiList>();
	/**
	 * Number of pages loaded so far; the next request asks for index_page + 1.
	 */
	private int						index_page;
	private TextView guize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiquan);
		initViews();
		showProgress("", "加载中..");
		loadData(true);
	}

	public void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		mListview = (PullToRefreshListView) findViewById(R.id.listshou);
		// Disabled transcript mode keeps the list from jumping to the bottom when pages are
		// appended.
		mListview.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		mListview.setOnRefreshListener(this);
		adapter = new YouHuiAdapter(this, huis);
		mListview.setAdapter(adapter);
		// BOTH allows pulling down to reload and pulling up to fetch more.
		mListview.setMode(Mode.BOTH); 
		guize=(TextView) findViewById(R.id.guize);
		guize.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.guize:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("使用规则");
				builder.setMessage("优惠券每日仅限使用一次，每次限使用一张。 仅限在线支付房型使用");
				// The button handler is empty; pressing it just closes the dialog, which
				// AlertDialog does on a button press.
				builder.setNegativeButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				 
					}
				});
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
				break;

		}

	}

	private void loadData(final boolean clean) {
		// A full reload resets paging, restores pull-up and clears the shown items before the
		// request, so old coupons are not mixed with the new ones.
		if (clean) {
			mListview.setMode(Mode.BOTH);
			index_page = 0;
			huis.clear();
			adapter.notifyDataSetChanged();
		}
		HttpListener listener = new HttpListener() {
			@Override
			public void onSuccess(byte[] data) {
				Gson gson = new Gson();
				YouHuiJson json = gson.fromJson(new String(data), YouHuiJson.class);
				// "201" is treated as no coupons: pull-up is turned off by switching to
				// PULL_FROM_START, and pulling down later restores BOTH through loadData(true).
				if(json.getRetCode().equals("201")){
					showToast("您还没有优惠券可用", false);
					adapter.notifyDataSetChanged();
					index_page++;
					mListview.onRefreshComplete();
					mListview.setMode(Mode.PULL_FROM_START);
				}else if (json.getRetCode().equals("200")) {
					// Example: after the first page index_page is 1, so the next pull-up requests
					// currpage=2 and its up to three items are appended after the first three.
					for (int i = 0; i < json.getList().size(); i++) {
						YouHuiList hui = json.getList().get(i);
						huis.add(hui);
					}
					index_page++;
					adapter.notifyDataSetChanged();
				} else {
					showToast("服务器内部出现错误", false);

				}
				// Ends the pull animation for every reply, including unknown codes.
				mListview.onRefreshComplete();
				cancelProgress();
			}

			@Override
			public void onError(int errorCode) {
				mListview.onRefreshComplete();
				cancelProgress();
				showToast("请确保网络畅通", false);
			}
		};
		// Page size is fixed at 3 and type at 0; the user id comes from the current User instance.
		HttpService.getInstance().get(
			Constants.getURL(this) + "/oauth/coupons.aspx?operate=look&currpage=" + (index_page + 1)
			        + "&pageSize=3" + "&user_id=" + User.getInstance("").getUserId() + "&type=0", listener);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false);
	}
}

/*
 * Hotel search screen that takes a typed name or a tapped history tab. The name is moved to the
 * head of the stored history and returned with result code 7 under "holedname". onCreate reads the
 * stored history, writes it back and adds one tab per entry. onClick sends the back button, the
 * search button and every tab either to finish or to search.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.History;
import com.ixvoro.nine.util.SPManager;

import java.util.Iterator;
import java.util.List;

/**
 * 酒店搜索：输入酒店名或点选搜索历史，以结果码7把"holedname"交回地图页
 */
public class SouSuoActivity extends OActivity implements View.OnClickListener {

	private EditText et_search;
	private List<History> histories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		et_search = (EditText) findViewById(R.id.et_search);
		// The hint uses the caller's "city" extra; if that extra is absent, string concatenation
		// puts "null" into the text.
		et_search.setHint("在" + getIntent().getStringExtra("city") + "搜索酒店");
		String neirong = getIntent().getStringExtra("neirong");
		if (neirong != null) {
			et_search.setText(neirong);
		}
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);

		// readHistories清空了存储，留下的（五天内的）历史再写回去
		histories = SPManager.readHistories(this);
		SPManager.writeHistory(histories, this);
		ViewGroup layout_history = (ViewGroup) findViewById(R.id.layout_search_history);
		for (History history : histories) {
			View tab = getLayoutInflater().inflate(R.layout.layout_history_tab, layout_history, false);
			TextView tv_tab = (TextView) tab.findViewById(R.id.tv_history_tab);
			tv_tab.setText(history.getKeywords());
			// Every tab shares the id tv_history_tab, so onClick handles them all in one case and
			// reads the keyword from the clicked view's text.
			tv_tab.setOnClickListener(this);
			layout_history.addView(tab);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.btn_search:
			// Typed input is trimmed, so an entry of only spaces counts as empty in search. Tab
			// text is passed unchanged.
			search(et_search.getText().toString().trim());
			break;
		case R.id.tv_history_tab:
			search(((TextView) v).getText().toString());
			break;
		}
	}

	private void search(String name) {
		if (TextUtils.isEmpty(name)) {
			showToast("请输入后搜索", false);
			return;
		}
		// 最近搜的排在最前，同名的只留一条
		for (Iterator<History> it = histories.iterator(); it.hasNext();) {
			if (name.equals(it.next().getKeywords())) {
				it.remove();
			}
		}
		histories.add(0, new History(name, System.currentTimeMillis()));
		SPManager.writeHistory(histories, this);
		Intent intent = new Intent();
		intent.putExtra("holedname", name);
		// finish comes right after, so the caller receives result 7 and the name as soon as this
		// screen closes.
		setResult(7, intent);
		finish();
	}
}

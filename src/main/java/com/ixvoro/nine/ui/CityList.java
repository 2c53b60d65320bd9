/*
 * Lets the user pick a city from a list read out of a raw resource of "letter,name" lines, and
 * adds a side letter bar for jumping through it. onCreate fills the shared cities list and a list
 * of the distinct letters in file order. The adapter, the item click handler and the letter bar
 * then all index into that same cities list, so every list position is also an index into cities.
 * Tapping the current-location area or a city ends the activity with a result.
 */
package com.ixvoro.nine.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.nine.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：结果码2带回选中的"city"，结果码3表示回到定位点
 */
public class CityList extends OActivity {

	// 每项 {首字母, 城市名}，按首字母排好
	private List<String[]> cities = new ArrayList<String[]>();
	private ListView lv_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		((TextView) findViewById(R.id.cyte)).setText("当前位置：" + getIntent().getStringExtra("weizhi"));
		findViewById(R.id.city_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(3);
				finish();
			}
		});

		List<String> letters = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city_name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is trimmed and split on commas, and any line that does not give
				// exactly two fields is skipped, such as a blank line or a name that contains a
				// comma.
				String[] city = line.trim().split(",");
				if (city.length == 2) {
					cities.add(city);
					// letters keeps the first-seen order with no duplicates, so the bar shows
					// letters in the order they appear in the file.
					if (!letters.contains(city[0])) {
						letters.add(city[0]);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		lv_city = (ListView) findViewById(R.id.city_list);
		lv_city.setAdapter(new CityAdapter());
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position maps straight into cities because this ListView has no header rows.
				intent.putExtra("city", cities.get(position)[1]);
				setResult(2, intent);
				finish();
			}
		});

		LetterListView letterListView = (LetterListView) findViewById(R.id.cityLetterListView);
		letterListView.setLetters(letters);
		letterListView.setOnLetterChangedListener(new LetterListView.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// Scrolls to the first city with the matching letter; if no city matches, the list
				// does not move.
				for (int i = 0; i < cities.size(); i++) {
					if (cities.get(i)[0].equals(letter)) {
						lv_city.setSelection(i);
						return;
					}
				}
			}
		});
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
			}
			TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
			String letter = cities.get(position)[0];
			// 每个字母的第一个城市上方显示字母
			alpha.setVisibility(position == 0 || !cities.get(position - 1)[0].equals(letter) ? View.VISIBLE : View.GONE);
			alpha.setText(letter);
			((TextView) convertView.findViewById(R.id.name)).setText(cities.get(position)[1]);
			return convertView;
		}
	}

	/**
	 * 右侧字母条，按住或划过一个字母时通知监听
	 */
	public static class LetterListView extends View {

		public interface OnLetterChangedListener {
			void onLetterChanged(String letter);
		}

		private List<String> letters = new ArrayList<String>();
		private OnLetterChangedListener listener;
		/**
		 * Index of the letter last reported, or -1 between touches, so moving within one letter's
		 * slice fires the listener only once.
		 */
		private int choose = -1;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public LetterListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.rgb(0x66, 0x66, 0x66));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size));
		}

		public void setLetters(List<String> letters) {
			// Stores the given list itself and redraws the bar with it.
			this.letters = letters;
			invalidate();
		}

		public void setOnLetterChangedListener(OnLetterChangedListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Each letter gets an equal slice of the height; Math.max(1, ...) keeps the divisor at
			// least 1 when there are no letters.
			float h = (float) getHeight() / Math.max(1, letters.size());
			for (int i = 0; i < letters.size(); i++) {
				// The baseline sits half a text size below the slice's middle; with h = 40 and
				// text size 20, letter 2 is drawn at y = 80 + 30 = 110.
				canvas.drawText(letters.get(i), getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Maps the touch's y to a slice, so y = 250 on a height of 500 with 20 letters gives
			// index 10; touches well outside the view give out-of-range indexes, which the check
			// below ignores.
			int index = (int) (event.getY() / getHeight() * letters.size());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != choose && index >= 0 && index < letters.size()) {
					choose = index;
					if (listener != null) {
						listener.onLetterChanged(letters.get(index));
					}
				}
				break;
			default:
				// Any other action, such as up or cancel, clears choose so that the next touch
				// reports its letter again.
				choose = -1;
				break;
			}
			// Consumes every event so the view keeps getting the move events of the gesture.
			return true;
		}
	}
}

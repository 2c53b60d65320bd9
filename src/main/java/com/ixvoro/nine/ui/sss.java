/*
 * Review item screen with a fixed 3.5 star rating. Tapping the review text switches it between
 * collapsed and expanded, and swaps the indicator icon to match.
 */
package com.ixvoro.nine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvoro.nine.R;

public class sss extends Activity {
	RatingBar RatingBar1;
	LinearLayout xingji, juli, zonghepaixu, fubuju;
	ImageView yincang;
	TextView nenrong;
	int xuanze = 1;
	int expanded = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiudianpinglun_item);
		RatingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		yincang = (ImageView) findViewById(R.id.yincang);
		RatingBar1.setRating(3.5f);

		nenrong = (TextView) findViewById(R.id.nenrong);

		nenrong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// expanded = 0 means collapsed. Expanding removes the ellipsis and allows up to
				// 100 lines; collapsing goes back to 5 lines with "…" at the end.
				if (0 == expanded) {
					nenrong.setEllipsize(null); // 设置参数为null
					nenrong.setMaxLines(100);
					yincang.setImageResource(R.drawable.pinjia_zhankai);
					expanded = 1;
				} else if (1 == expanded) {
					nenrong.setEllipsize(TextUtils.TruncateAt.END);
					nenrong.setMaxLines(5);
					yincang.setImageResource(R.drawable.pinjia_yincang);
					expanded = 0;
				}

			}
		});

	}
}

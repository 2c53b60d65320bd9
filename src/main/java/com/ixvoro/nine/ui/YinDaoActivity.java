/*
 * Shows a two-page swipeable guide: two inflated layouts are the pages, and two ImageViews act as
 * page indicators whose position in ls matches the page index. Selecting a page paints every
 * indicator with the unselected drawable, then the matching one with the selected drawable.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixvoro.nine.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class YinDaoActivity extends OActivity {

	private ViewPager				vp;
	private List<View>				list			= new ArrayList<View>();
	private ImageView				v1, v2;

	/**
	 * Must hold one indicator per entry in list, since onPageSelected indexes it by page position.
	 */
	private List<ImageView>			ls				= new ArrayList<ImageView>();
	public static boolean			showGuide		= true;
	Animation						am;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yindao);
		vp = (ViewPager) findViewById(R.id.viewpager);
		v1 = (ImageView) findViewById(R.id.splash1);
		v2 = (ImageView) findViewById(R.id.splash2);
		ls.add(v1);
		ls.add(v2);
		LayoutInflater l = getLayoutInflater();
	    // Pages are inflated once and kept, and the adapter adds and removes these same View
	    // objects.
	    list.add(l.inflate(R.layout.activity_zhongdian, null));
		list.add(l.inflate(R.layout.activity_wuye, null));		
		vp.setAdapter(new MyPagerAdapter());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (ImageView view : ls) {
					view.setImageResource(R.drawable.syindaopage_xzky);
				}
				ls.get(position).setImageResource(R.drawable.syindaopage_xzty);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Opens MainActivity and finishes, so Back from there does not return to the guide.
	 */
	public void intent(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is enough to
			// match them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = list.get(position);
			// The stored view is attached and also returned as the key object, which is what
			// isViewFromObject compares against.
			container.addView(v, 0);
			return v;
		}
	}
}

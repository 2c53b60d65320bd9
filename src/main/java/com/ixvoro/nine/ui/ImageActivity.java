/*
 * Shows a full-screen swipeable gallery of the images whose URLs arrive in the "imageUrls" intent
 * extra, with a "current/total" counter and a back button that closes the screen. intview builds
 * one page view per URL up front, or a single blank page when the extra is absent. MyPagerAdapter
 * hands those prebuilt views to the ViewPager and loads each URL into its ImageView only when the
 * page is instantiated. MyPageChangeListener rewrites the counter whenever a page is selected,
 * reading the same image array the adapter uses.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends Activity {
	ViewPager viewpager;
	List<View> imageViewsList;
	TextView image_index;
	LinearLayout back;
	String[] image;
	String hoteid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image);
		intview();
	}

	/**
	 * 加载布局
	 */
	@SuppressLint("InflateParams")
	public void intview() {
		image = getIntent().getStringArrayExtra("imageUrls");
		imageViewsList = new ArrayList<View>();
		// With no URLs, one blank page is still added so the pager is never empty and the counter
		// can read "1/1".
		if (image == null) {
			imageViewsList.add(LayoutInflater.from(this).inflate(
					R.layout.image_item, null));
		} else {
			for (int i = 0; i < image.length; i++) {
				imageViewsList.add(LayoutInflater.from(this).inflate(
						R.layout.image_item, null));
			}
		}
		hoteid = getIntent().getStringExtra("hoteid");
		// 返回按钮
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image_index = (TextView) findViewById(R.id.image_index);
		// Starts the counter at the first page; for three URLs it shows "1/3".
		if (image == null || image.length == 0) {
			image_index.setText("1/" + 1);
		} else {
			image_index.setText("1/" + image.length);
		}

		viewpager = (ViewPager) findViewById(R.id.viewpage);
		viewpager.setFocusable(true);
		viewpager.setAdapter(new MyPagerAdapter(imageViewsList));
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		viewpager.setCurrentItem(0, true);
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so selecting position 2 of 5 images shows "3/5".
			image_index.setText((position + 1) + "/" + image.length);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	public class MyPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyPagerAdapter(List<View> imageViewsList) {
			// The adapter keeps the activity's list itself, so its pages are the exact views built
			// in intview.
			mListViews = imageViewsList;
		}

		@Override
		public int getCount() {
			return mListViews.size();

		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return view == object;
		}

		/**
		 * The view is detached from the pager but stays in mListViews, so the same view is reused
		 * if the page is instantiated again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 初始化
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View currentView = mListViews.get(position);
			ImageView view = (ImageView) currentView.findViewById(R.id.images);
			// Only loads an image when URLs exist; the blank placeholder page is left empty.
			if (image != null && image.length > 0) {
				ImageUtil.setSetBackGroundDirectly(true);
				ImageUtil.loadImage(ImageActivity.this, image[position], view);
			}
			// A view can have only one parent, which is why destroyItem must detach it before this
			// page is added again.
			container.addView(currentView);
			return currentView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

	}
}

/*
 * Lays out children left to right in rows and starts a new row whenever the next child would
 * overflow the available width. onMeasure splits the children into rows, recording each row's
 * height and the index of each child that begins a new row. onLayout replays those lists, so it
 * relies on the latest onMeasure. Margins come only from MarginLayoutParams; any other params
 * count as zero margins.
 */
package com.ixvoro.nine.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LineWrapLayout extends ViewGroup {

	private ArrayList<Integer> linesHeight;
	private ArrayList<Integer> indexOfLineHeads;

	public LineWrapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineWrapLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rebuilt on every measure pass, so rows from an earlier width cannot leak into onLayout.
		linesHeight = new ArrayList<Integer>();
		indexOfLineHeads = new ArrayList<Integer>();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int hightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		MarginLayoutParams params = null;
		int mathWidth = 0;
		int mathHeight = 0;
		int countHeight = 0;
		int count = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				params = (MarginLayoutParams) child.getLayoutParams();
			} else {
				params = new MarginLayoutParams(0, 0);
			}
			int cWidth = child.getMeasuredWidth() + params.leftMargin
					+ params.rightMargin;
			int cHeight = child.getMeasuredHeight();
			// Example: width 300 and three 120-wide children without margins, heights 40, 50 and
			// 30. The third child would reach 360, so row 0 closes at height 50 and index 2 is
			// recorded. The last row is 30 and the total is 80. A first child wider than the width
			// closes an empty row of height 0.
			if (mathWidth + cWidth > sizeWidth) {
				linesHeight.add(mathHeight);
				countHeight += mathHeight;
				indexOfLineHeads.add(count);
				mathWidth = 0;
				mathHeight = 0;
			}
			mathHeight = Math.max(mathHeight, cHeight + params.topMargin
					+ params.bottomMargin);
			mathWidth += cWidth;
			count++;
		}
		linesHeight.add(mathHeight);
		countHeight += mathHeight;
		// Only EXACTLY keeps the given height; AT_MOST and UNSPECIFIED both use the summed row
		// heights.
		setMeasuredDimension(sizeWidth,
				hightMode == MeasureSpec.EXACTLY ? size : countHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		MarginLayoutParams params = null;
		int mathWidth = 0;
		int mathHeight = 0;
		int count = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				params = (MarginLayoutParams) child.getLayoutParams();
			} else {
				params = new MarginLayoutParams(0, 0);
			}
			int cWidth = child.getMeasuredWidth();
			if (indexOfLineHeads.contains(i)) {
				mathHeight += linesHeight.get(count++);
				mathWidth = 0;
			}
			// Each child spans its row's full height below its top margin, not its own measured
			// height.
			child.layout(mathWidth + params.leftMargin,
					mathHeight + params.topMargin,
					mathWidth + params.leftMargin + cWidth,
					mathHeight + params.topMargin
							+ linesHeight.get(count));
			mathWidth += params.leftMargin + cWidth + params.rightMargin;
		}
	}

}

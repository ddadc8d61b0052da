/*
 * Horizontal scroll strip that shows a left shade while content is hidden off to the left and a
 * right shade while content remains to the right. Both shades are refreshed after setParam, on
 * every scroll and on every layout.
 */
package com.fenvozo.tongzhu.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目横向滚动条：左右阴影随滚动位置显示或隐藏
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 栏目内容 */
	private View ll_content;
	/** 左阴影 */
	private ImageView leftImage;
	/** 右阴影 */
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入栏目内容、左右阴影（屏幕宽度、更多栏目与栏目布局不用）
	 */
	public void setParam(Activity activity, int screenWidth, View content,
			ImageView leftShade, ImageView rightShade, View moreColumns, View columnLayout) {
		ll_content = content;
		leftImage = leftShade;
		rightImage = rightShade;
		// Shades are set at once, before any scroll or layout callback arrives.
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	/** 左边还有内容显示左阴影，右边还有内容显示右阴影 */
	private void updateShade() {
		// Scroll and layout callbacks can arrive before setParam, when there are no shades to
		// update.
		if (ll_content == null) {
			return;
		}
		// max is how far the strip can scroll. Content 1000 px wide in a 600 px view gives 400: at
		// scrollX 0 only the right shade shows, and at 400 only the left. Content no wider than
		// the view gives max at most 0 and hides both.
		int max = ll_content.getWidth() - getWidth();
		leftImage.setVisibility(max > 0 && getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(max > 0 && getScrollX() < max ? View.VISIBLE : View.GONE);
	}
}

/*
 * Horizontal scroll view for the news category bar. Besides the platform scrolling, it only keeps
 * what setParam hands it: the host activity, the screen width, and the inner and outer layouts.
 */
package com.brarator.appx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 新闻栏目的横向滚动条，里面是放栏目项的 LinearLayout。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private Activity activity;
	private int mScreenWidth; // 屏幕宽度
	private LinearLayout categoryLayout; // 放栏目项的布局
	private RelativeLayout columnLayout; // 栏目条的外层布局

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the four arguments and changes no layout itself. Until it is called, the fields
	 * stay null or 0.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout categoryLayout, RelativeLayout columnLayout) {
		this.activity = activity;
		this.mScreenWidth = screenWidth;
		this.categoryLayout = categoryLayout;
		this.columnLayout = columnLayout;
	}
}

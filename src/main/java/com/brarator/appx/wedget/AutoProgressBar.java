/*
 * Progress bar that always uses the platform horizontal style, passed as the default style
 * attribute, so XML need not set it.
 */
package com.brarator.appx.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，投票结果用它显示各选项的百分比（0-100）。
 */
public class AutoProgressBar extends ProgressBar {

	public AutoProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}

/*
 * Holds two refresh settings: a per-instance flag that BGARefreshLayout checks before loading
 * more, and one static last-refresh time that it shows in its header.
 */
package com.brarator.appx.refreshlayout;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新头部的样式：是否可以上拉加载更多，以及头部显示的上次刷新时间。
 */
public class BGANormalRefreshViewHolder {
	/**
	 * Static, so every layout shows the same time. While it is null the header shows only its
	 * state text.
	 */
	static String refreshTime; // 上次刷新时间，刷新头部显示它
	boolean isLoadingMoreEnabled;

	/**
	 * @param isLoadingMoreEnabled 是否具有上拉加载更多功能
	 */
	public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		this.isLoadingMoreEnabled = isLoadingMoreEnabled;
	}

	/** 上次刷新时间记为现在 */
	public static void updateRefreshTime() {
		// Minute precision, in the device's default locale and time zone.
		updateRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}

	public static void updateRefreshTime(String time) {
		refreshTime = time;
	}
}

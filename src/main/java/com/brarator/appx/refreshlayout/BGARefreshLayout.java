/*
 * Vertical container adding pull-to-refresh and load-more around one scrolling child. The built-in
 * header TextView is child 0, an optional custom header sits at index 1, and the last inflated
 * child is the content. dispatchTouchEvent watches touches without consuming them and calls
 * beginRefreshing after a long enough downward drag that began at the top. A list that stops at
 * its last item calls beginLoadingMore. The delegate is told of both, and callers must call
 * endRefreshing or endLoadingMore before another refresh or load can start.
 */
package com.brarator.appx.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局：竖直的 LinearLayout，包着一个 ListView 或 ScrollView。
 * 内容在顶部时往下拉并松手就开始刷新；列表停在最后一项时请代理加载更多。
 * 子 View 依次是：刷新头部（刷新时显示）、自定义头部（可无）、内容。
 */
public class BGARefreshLayout extends LinearLayout {
	/**
	 * Raw pixels, not density-scaled: the finger must move more than 60 px below the press point,
	 * so 61 px counts and 60 px does not.
	 */
	private static final int PULL_DISTANCE = 60; // 下拉多远才算要刷新（像素）
	private BGARefreshLayoutDelegate delegate;
	private BGANormalRefreshViewHolder refreshViewHolder;
	private TextView refreshHeaderView;
	private View customHeaderView;
	private View contentView;
	private boolean isRefreshing;
	private boolean isLoadingMore;
	private float downY;
	/**
	 * Set only on ACTION_DOWN, so a drag that began with the content scrolled down never
	 * refreshes, even after it reaches the top.
	 */
	private boolean pullable; // 按下时内容是否已在顶部

	public interface BGARefreshLayoutDelegate {
		/** 开始刷新 */
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		/** 开始加载更多；返回 true 表示正在加载，直到 endLoadingMore() */
		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshHeaderView = new TextView(context);
		refreshHeaderView.setGravity(Gravity.CENTER);
		refreshHeaderView.setPadding(0, 20, 0, 20);
		refreshHeaderView.setTextColor(0xFF666666);
		refreshHeaderView.setVisibility(GONE);
		// Added in the constructor so it is child 0 before inflation appends the XML children
		// after it.
		addView(refreshHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the last child in the XML.
		contentView = getChildAt(getChildCount() - 1);
		if (contentView instanceof AbsListView) {
			((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Fires when scrolling stops with the last item visible. A list with no items
					// never triggers it, and non-list content never loads more.
					if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
						beginLoadingMore();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		this.delegate = delegate;
	}

	public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
		this.refreshViewHolder = refreshViewHolder;
	}

	/** 在内容上方放一个自定义头部，null 则去掉 */
	public void setCustomHeaderView(View customHeaderView, boolean scrollable) {
		// The old custom header is removed first so at most one is present, and index 1 puts the
		// new one between the refresh header and the content.
		if (this.customHeaderView != null) {
			removeView(this.customHeaderView);
		}
		this.customHeaderView = customHeaderView;
		if (customHeaderView != null) {
			addView(customHeaderView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void beginRefreshing() {
		// While a refresh is running, repeat calls return here, so the delegate hears at most once
		// per refresh until endRefreshing.
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		showRefreshHeader("正在刷新...");
		if (delegate != null) {
			delegate.onBGARefreshLayoutBeginRefreshing(this);
		}
	}

	public void endRefreshing() {
		// Only hides the header; the stored refresh time is left as it was.
		isRefreshing = false;
		refreshHeaderView.setVisibility(GONE);
	}

	public void endLoadingMore() {
		isLoadingMore = false;
	}

	private void beginLoadingMore() {
		// Skipped while refreshing, while a load is running, without a delegate, or when the
		// holder disables it. With no holder set, loading more is allowed.
		if (isRefreshing || isLoadingMore || delegate == null || (refreshViewHolder != null && !refreshViewHolder.isLoadingMoreEnabled)) {
			return;
		}
		isLoadingMore = true;
		// A false return means the delegate started nothing, so the flag is cleared and the next
		// stop at the bottom can try again.
		if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
			isLoadingMore = false;
		}
	}

	private void showRefreshHeader(String state) {
		String time = BGANormalRefreshViewHolder.refreshTime;
		// The state text goes on the first line; once a time has been recorded, it is added on a
		// second line.
		refreshHeaderView.setText(time == null ? state : state + "\n最后更新：" + time);
		refreshHeaderView.setVisibility(VISIBLE);
	}

	/**
	 * 看着经过的触摸事件（子 View 照常收到它们）：按下时内容已在顶部，往下拉够了距离再松手就开始刷新。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Uses the downY and pullable saved by the last ACTION_DOWN. For example, press at y=100
		// and move to y=170: 70 > 60, so the header shows, and lifting there starts a refresh.
		boolean pulled = pullable && !isRefreshing && ev.getY() - downY > PULL_DISTANCE;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// canScrollVertically(-1) is false when the content cannot scroll further up, that is,
			// when it is at the top. With no content, pulling is always allowed.
			pullable = contentView == null || !contentView.canScrollVertically(-1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulled) {
				showRefreshHeader("下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real lift after a long enough pull refreshes. A cancel or a short pull hides
			// the header, unless a running refresh is showing it.
			if (ev.getAction() == MotionEvent.ACTION_UP && pulled) {
				beginRefreshing();
			} else if (!isRefreshing) {
				refreshHeaderView.setVisibility(GONE);
			}
			break;
		}
		// The event is always passed on, so children still scroll and take clicks during a pull.
		return super.dispatchTouchEvent(ev);
	}
}

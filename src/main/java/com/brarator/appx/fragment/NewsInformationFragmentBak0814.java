/*
 * Requests the list of news categories once the activity exists, then builds one tab per category
 * in a horizontal scroll strip. Tab widths scale from a 640-pixel design width to the real screen
 * width worked out in onCreate. Each tab is a RelativeLayout holding a title TextView and an
 * underline ImageView, and tapping a title marks it selected and hides the other underlines.
 * Failed requests are ignored, so the strip stays empty.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.NewsCategory;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetNewsCategoryAction;
import com.brarator.appx.net.response.GetNewsCategoryResponse;
import com.brarator.appx.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Builds a horizontal tab strip from the news categories returned by GET_NEWS_CATEGORY.
 */
public class NewsInformationFragmentBak0814 extends Fragment implements NetObserver {
	/** 自定义HorizontalScrollView */
	@ViewInject(id = R.id.mColumnHorizontalScrollView)
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;

	/** 新闻分类标题容器 */
	@ViewInject(id = R.id.category_layout)
	private LinearLayout categoryLayout;

	/** 手机屏幕分辨率宽 */
	private int mScreenWidth = 0;
	@ViewInject(id = R.id.rl_column)
	private RelativeLayout rl_column;
	/** Item宽 */
	private int mItemWidth = 0;
	/**
	 * Replaced by the response's list on every category result and read only while the tabs are
	 * built.
	 */
	public List<NewsCategory> newsCategoryList = new ArrayList<NewsCategory>();
	private Context context = null;
	private double scaleSize;
	/**
	 * Index of the tab shown as selected when the strip is built; tapping a tab does not change
	 * it.
	 */
	private int columnSelectIndex = 0;//默认选中第一个栏目

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns on hardware acceleration for the whole hosting window, not just this fragment.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Ratio of the real screen width to 640; a 1080-pixel-wide screen gives 1.6875.
		scaleSize = mScreenWidth / 640.0;
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_news_infomation_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The result handler builds tabs into the views that initView looks up, so those lookups
		// must have happened before it runs.
		getNewsCategory();
		initView();
	}

	private void getNewsCategory() {
		GetNewsCategoryAction action = new GetNewsCategoryAction();
		GetNewsCategoryResponse newsCategoryResponse = new GetNewsCategoryResponse();
		Request getNewsCategoryRequest = new Request(action, newsCategoryResponse, Const.GET_NEWS_CATEGORY);
		NetManager.getManager().excute(getNewsCategoryRequest, this, getActivity());
	}

	private void initView() {
		rl_column = (RelativeLayout) getView().findViewById(R.id.rl_column);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) getView().findViewById(R.id.mColumnHorizontalScrollView);
		categoryLayout = (LinearLayout) getView().findViewById(R.id.category_layout);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Clearing first means a repeated category response rebuilds the strip instead of appending to
		// it.
		categoryLayout.removeAllViews();
		int count = newsCategoryList.size();
		// The scroll view gets the screen width, the tab container and the column layout before
		// any tab is added.
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, categoryLayout, rl_column);
		for (int i = 0; i < count; i++) {
			// The width grows with the title length: a four-character name on a 1080-pixel screen
			// gets 4 × 35 × 1.6875 = 236 px.
			mItemWidth = (int) (newsCategoryList.get(i).getNAME().length() * 35 * scaleSize);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			RelativeLayout singleLayout = new RelativeLayout(context);

			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 0);
			columnTextView.setId(i);
			columnTextView.setText(newsCategoryList.get(i).getNAME());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color));
			singleLayout.addView(columnTextView);

			ImageView bottomView = new ImageView(context);
			//底部View
			bottomView.setBackgroundResource(R.drawable.view_pager_selected);
			bottomView.setId(i);
			// The bar is 10 px at a 640 px width, scaled like the tab: 1.6875 gives 16 px.
			LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(mItemWidth - 10, (int) (scaleSize * 10));
			bottomParams.topMargin = 10;
			bottomView.setLayoutParams(bottomParams);
			bottomView.setVisibility(View.INVISIBLE);
			columnTextView.setGravity(Gravity.CENTER);
			singleLayout.addView(bottomView);

			// Only the tab at columnSelectIndex starts selected with its underline visible; all
			// others start with their underline hidden.
			if (columnSelectIndex == i) {
				//列表项选中时
				columnTextView.setSelected(true);
				bottomView.setVisibility(View.VISIBLE);
			}

			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Child 0 must be the title and child 1 the underline, as built above; the
					// tapped title is found by comparing it with the clicked view.
					for (int i = 0; i < categoryLayout.getChildCount(); i++) {
						RelativeLayout layout = (RelativeLayout) categoryLayout.getChildAt(i);
						TextView titleView = (TextView) layout.getChildAt(0);
						ImageView imageView = (ImageView) layout.getChildAt(1);
						if (titleView != v) {
							titleView.setSelected(false);
							imageView.setVisibility(View.INVISIBLE);
						} else {
							titleView.setSelected(true);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// Tabs are inserted at index i, which keeps them in the same order as the category
			// list.
			categoryLayout.addView(singleLayout, i, params);
		}
	}

	@Override
	public void getResult(Request request) {
		switch (request.getType()) {
			case Const.GET_NEWS_CATEGORY:
				GetNewsCategoryResponse newsCategoryResponse = (GetNewsCategoryResponse) request.getResponse();
				newsCategoryList = newsCategoryResponse.newsCategoryList;
				Log.d("newsCategoryList == ", "" + newsCategoryList.size());
				// Results that arrive after the fragment has left its activity are dropped,
				// because the tab views need a context and resources.
				if (getActivity() != null) {// 页面已离开时不建tab
					initTabColumn();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void rePost(Request request) {

	}

	@Override
	public void notifyError(int type, int errorCode, String desc) {

	}

}

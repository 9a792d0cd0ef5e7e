/*
 * Shows a swipeable banner of remote images with a title line and a row of dot indicators.
 * setImageResources builds one dot per item, then creates each item's image view twenty times into
 * a cache list that the pager adapter serves by position. It starts the pager in the middle of
 * that list so the user can swipe both ways. The page listener maps each pager position back to an
 * item with modulo to update the title and the dots. Only the two-argument constructor sets up the
 * child views, and setImageResources expects a non-empty list.
 */
package com.brarator.appx.wedget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarator.appx.R;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.data.BannerInfo;
import com.brarator.appx.net.NetManager;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {
	private BannerAdapter mAdvAdapter;
	private ViewPager mAdvPager = null;
	private Context mContext;
	private int preEnablePosition = 0;
	private LinearLayout pointGroupLayout; // 圆点图片,viewPager下面显示的点指示器布局

	private TextView titleView; // 展示内容描述

	/**
	 * Holds twenty copies of the items in list order, so pager position p shows item p %
	 * imageCount; with 3 items, position 7 shows item 1.
	 */
	private ArrayList<SmartImageView> mImageViewCacheList = new ArrayList<SmartImageView>();
	private List<BannerInfo> bannerList;
	int imageCount;

	public BannerView(Context context) {
		super(context);
	}

	@SuppressLint("Recycle")
	public BannerView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.banner_view, this);

		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		pointGroupLayout = (LinearLayout) findViewById(R.id.ll_point_group);
		titleView = (TextView) findViewById(R.id.tv_image_miaoshu);
	}

	public void setImageResources(List<BannerInfo> list) {
		bannerList = list;
		imageCount = list.size();
		// 设点点点
		for (int i = 0; i < imageCount; i++) {

			View view = new View(mContext);
			view.setBackgroundResource(R.drawable.point_background);
			// Dot size and spacing are raw pixels, not density-scaled.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			// 并且给小圆点之间添加间隔
			params.leftMargin = 10;

			view.setEnabled(false);
			view.setLayoutParams(params);
			pointGroupLayout.addView(view);
		}

		// An empty list throws here; dot 0 is enabled because the start position below always maps
		// to item 0.
		titleView.setText(bannerList.get(0).getTITLE());
		pointGroupLayout.getChildAt(0).setEnabled(true);

		// Each pass builds new views per item, since one view can sit in the pager only once.
		for (int i = 0; i < 20; i++) {
			for (final BannerInfo bannerInfo : bannerList) {
				SmartImageView imageView = new SmartImageView(mContext);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageUrl(bannerInfo.getBANNERIMAGES());
				imageView.setTag(bannerInfo.getBANNERIMAGES());
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the detail screen only when the network check passes, otherwise
						// shows a toast.
						boolean isConnect = NetManager.getNetWorkStatus(getContext());
						if (isConnect) {
							Intent intent = new Intent(mContext,NewsDetailActivity.class);
							intent.putExtra("newsId", bannerInfo.getNEWS_ID());
							ArrayList<String> images = (ArrayList<String>) bannerInfo.getImageList();
							intent.putStringArrayListExtra("images",images);
							// NEW_TASK lets startActivity work even when mContext is not an
							// Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(getContext(), getResources().getString(R.string.the_current_network), Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				mImageViewCacheList.add(imageView);
			}
		}
		mAdvAdapter = new BannerAdapter(mContext, bannerList);
		mAdvPager.setAdapter(mAdvAdapter);
		// size * 10 is the middle of the twenty rounds; with 3 items the pager starts at 30 of 60,
		// item 0, with 30 pages each way.
		mAdvPager.setCurrentItem(bannerList.size() * 10);
	}

	private class BannerAdapter extends PagerAdapter {
		private Context mContext;

		public BannerAdapter(Context context, List<BannerInfo> bannerList) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// The page count is twenty times the item count, not the item count.
			return mImageViewCacheList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("BannerView", position + "");
			// The view itself is the page key, matched by identity in isViewFromObject.
			container.addView(mImageViewCacheList.get(position));
			return mImageViewCacheList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			container.removeView(mImageViewCacheList.get(position));
		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Folds the pager position back into 0..imageCount-1; with 4 items, position 41 gives
			// 1.
			int newPosition = index % imageCount;
			Log.i("BannerView", preEnablePosition + "," + newPosition);
			titleView.setText(bannerList.get(newPosition).getTITLE());
			// preEnablePosition holds the one enabled dot; it starts at 0 to match the dot enabled
			// in setImageResources.
			pointGroupLayout.getChildAt(preEnablePosition).setEnabled(false);
			pointGroupLayout.getChildAt(newPosition).setEnabled(true);
			preEnablePosition = newPosition;
		}
	}
}

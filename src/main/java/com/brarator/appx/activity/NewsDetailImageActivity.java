/*
 * Full-screen gallery for the image URLs passed in the "images" extra. One ImageView is created
 * per URL up front, its image loaded through FinalBitmap, and the views are paged by a ViewPager.
 * A label shows the current page as "n/total". selectPositon, updated on each page change, is the
 * only link between the pager and the save button, which downloads the current image with
 * DownLoadImage.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.net.Request;
import com.brarator.appx.utils.DownLoadImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新闻内容显示图片界面（包括大图浏览，左右滑动切换）
 * @ClassName: NewsDetailImageActivity 
 *
 */
public class NewsDetailImageActivity extends BaseActivity{
	@ViewInject(id = R.id.top_layout)
	private RelativeLayout topLayout;
	@ViewInject(click="backClick",id = R.id.close_view)
	private TextView closeView;
	@ViewInject(id = R.id.page_view)
	private TextView pageView;
	@ViewInject(id = R.id.bottom_layout)
	private RelativeLayout bottomLayout;
	@ViewInject(click="saveImage",id = R.id.save_view)
	private TextView saveView;
	@ViewInject(id = R.id.viewpager)
	private ViewPager viewPager;
	private FinalBitmap fb;
	/**
	 * Parallel to imagesList: view i shows URL i, and the pager's page i is view i.
	 */
	private List<ImageView> imageViewList;
	private ArrayList<String> imagesList;
	/**
	 * Current page index, starting at 0 and updated only in onPageSelected.
	 */
	private int selectPositon=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail_images);
		imagesList=getIntent().getStringArrayListExtra("images");
		fb=FinalBitmap.create(this);
		init();
	}
	private void init() {
		pageView.setText("1/"+imagesList.size());
		imageViewList=new ArrayList<ImageView>();
		// All views are created at once and kept for the activity's life; the pager only attaches
		// and detaches them.
		for(String url:imagesList){
			ImageView imageView=new ImageView(this);
			fb.display(imageView, url);
			imageViewList.add(imageView);
		}
		viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is 0-based, so with three images the last page (arg0=2) shows "3/3".
				pageView.setText((arg0+1)+"/"+imagesList.size());
				selectPositon=arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        viewPager.setCurrentItem(0);
	}
	@Override
	public void getResult(Request r) {
		
	}
	@Override
	public void notifyError(int type,int errorCode, String errorMsg) {
		
	}
	@Override
	public void rePost(Request r) {
		
	}
	@Override
	public void backClick(View view){
		onBackPressed();
	}
	public void saveImage(View view){
		// The index comes from the pager, which is sized by imagesList, so it stays within the
		// list; an empty list has nothing to save.
		if(imagesList.isEmpty()){
			return;
		}
		String url=imagesList.get(selectPositon);
		//下载当前显示的图片
		new DownLoadImage(this,url);
	}
	class  MyAdapter extends PagerAdapter{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViewList.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViewList.get(position));
			// The view itself is the page key, which is why isViewFromObject can compare by
			// identity.
			return imageViewList.get(position);
		}
		@Override
		public int getCount() {
			// Equals imagesList.size(), since init adds one view per URL.
			return imageViewList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}
	
}

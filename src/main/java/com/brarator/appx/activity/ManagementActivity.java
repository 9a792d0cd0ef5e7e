/*
 * Shows two tabbed pages in a ViewPager, an "issue" fragment and a "join" fragment, both built
 * from the caller's user_id. The pages are reached by swiping or by tapping either tab label.
 * initWidth sizes the underline to half the screen and stores the offset it slides by.
 * initViewPager builds the pages, and its page listener recolors the tabs and animates the
 * underline between x=0 and x=first. currPosition is the shared state that picks the slide
 * direction.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.fragment.MyIssueViewPagerFragment;
import com.brarator.appx.fragment.MyJoinViewPagerFragment;
import com.brarator.appx.fragment.adapter.ManagerFragmentAdapter;

import java.util.ArrayList;

public class ManagementActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView leftBack,titleView,tv_issue,tv_join;
	private ViewPager viewPager;
	private ImageView iv_bottom_line;
	private ArrayList<Fragment> managerFragmentList=null;
	/**
	 * first is half the screen width, the underline's offset under the second tab; second is
	 * first*2, the full width.
	 */
	private int first=0,second=0;
	/**
	 * Index of the page that was showing before the latest selection; only onPageSelected updates
	 * it.
	 */
	private int currPosition=0;
	/**
	 * getStringExtra gives null when the caller put no "user_id" extra, and that null is passed to
	 * both fragments.
	 */
	private String user_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity);
		leftBack=(TextView) findViewById(R.id.left_back);
		leftBack.setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.title_view);
		titleView.setText("管理活动");
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		iv_bottom_line=(ImageView) findViewById(R.id.iv_bottom_line);
		tv_issue=(TextView) findViewById(R.id.tv_issue);
		tv_join=(TextView) findViewById(R.id.tv_join);
		user_id=getIntent().getStringExtra("user_id");
		//添加点击事件,点击标题跳转到对应的Fragment界面
		tv_issue.setOnClickListener(new FindClickListener(0));
		tv_join.setOnClickListener(new FindClickListener(1));
		// initWidth runs before initViewPager so first is set before any page selection can start
		// an animation.
		initWidth();
	    initViewPager();
	}
	/**
	 * Each instance is bound to one page index. A tap only moves the pager, and the resulting
	 * onPageSelected does the recoloring and animation.
	 */
	class FindClickListener implements View.OnClickListener{
		private int index=0;
		public FindClickListener(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	private void initWidth() {
		DisplayMetrics dm= new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		// On a 1080 px wide screen the underline is 540 px wide, first=540 and second=1080.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(widthPixels/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_bottom_line.setLayoutParams(params);
		first=widthPixels/2;
		second=first*2;
	}

	private void initViewPager() {
		MyIssueViewPagerFragment myIssueFragment=MyIssueViewPagerFragment.newInstance(user_id);
		MyJoinViewPagerFragment myJoinFragment=MyJoinViewPagerFragment.newInstance(user_id);
		managerFragmentList=new ArrayList<Fragment>();
		managerFragmentList.add(myIssueFragment);
		managerFragmentList.add(myJoinFragment);
		// List order fixes the page indices: 0 is the issue fragment and 1 the join fragment,
		// matching the tab listeners above.
		viewPager.setAdapter(new ManagerFragmentAdapter(getSupportFragmentManager(),managerFragmentList));
		viewPager.setCurrentItem(0);
		// The listener is registered after setCurrentItem(0), so that initial call starts no
		// animation and the underline stays at its layout position.
		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
		
	}
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Going from page 0 to 1 slides the underline from 0 to first; going from 1 to 0
			// slides it from first back to 0. For example, on a 1080 px screen selecting page 1
			// slides it 0→540 over 300 ms.
			TranslateAnimation ta=null;
			switch(arg0){
			case 0:
				tv_issue.setTextColor(getResources().getColor(R.color.red_bg_color));
				tv_join.setTextColor(getResources().getColor(R.color.content_bg_color));
				if(currPosition==1){
					ta = new TranslateAnimation(first, 0, 0, 0);
				}
				break;
			case 1:
				tv_issue.setTextColor(getResources().getColor(R.color.content_bg_color));
				tv_join.setTextColor(getResources().getColor(R.color.red_bg_color));
				if(currPosition==0){
					ta = new TranslateAnimation(0, first, 0, 0);
				}
				break;
			}
			// Stored before the animation starts, so the next selection compares against this
			// page.
			currPosition=arg0;
			ta.setDuration(300);
			// A TranslateAnimation moves only the drawing, not the layout. fillAfter keeps the
			// line at its end offset instead of snapping back to x=0.
			ta.setFillAfter(true);
			iv_bottom_line.startAnimation(ta);
			
		}
		
	}
	@Override
	public void onClick(View v) {
		// Only the back arrow registers this activity as its listener; the tab labels use
		// FindClickListener.
		switch(v.getId()){
		case R.id.left_back:
			this.onBackPressed();
			break;
		}
	}
	public void leftBack(View view) {
		this.onBackPressed();
	}
}

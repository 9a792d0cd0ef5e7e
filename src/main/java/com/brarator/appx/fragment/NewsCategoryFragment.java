/*
 * Builds a news screen with a horizontally scrolling row of category tabs above a ViewPager
 * holding one NewsFragment per category. With a connection, onActivityCreated sets up the views
 * and an empty pager and requests the categories; getResult then builds tabs and pages and
 * rewrites the FinalDb copy of the categories. Offline, the stored categories are read and
 * everything is built at once. Tab clicks move the pager, and onPageSelected then highlights the
 * tab, scrolls it toward the centre and refreshes that page's fragment. Tab sizes scale against a
 * 640-pixel-wide layout.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.brarator.appx.adapter.NewsFragmentPagerAdapter;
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

import net.tsz.afinal.FinalDb;

public class NewsCategoryFragment extends Fragment implements NetObserver {
	private TextView leftBack;
	private RelativeLayout rl_column;
	private LinearLayout categoryLayout;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;

	protected ViewPager viewPager;
	private NewsFragmentPagerAdapter viewPagerAdapter;
    public List<NewsCategory> newsCategoryList = new ArrayList<NewsCategory>();// 新闻分类列表

    /**
     * Holds only the most recently created page; the pages themselves live in fragmentsList.
     */
    private Fragment newsFragment;
	/**
	 * Pages in tab order, so index i in this list, in the tab row and in the pager all refer to
	 * the same category.
	 */
	private ArrayList<Fragment> fragmentsList;

	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * Index of the highlighted tab; selectTab updates it and initTabColumn reads it when tabs are
	 * rebuilt.
	 */
	private int columnSelectIndex = 0;
	private double scaleSize;

	private Context context = null;
	private FinalDb db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
        // Scale factor for sizes given for a 640-pixel width: on a 1080-pixel screen it is 1080 /
        // 640 = 1.6875.
        scaleSize = mScreenWidth / 640d;// 以640宽为基准的缩放比例
		context = getActivity();
		fragmentsList = new ArrayList<Fragment>();
		db = FinalDb.create(context);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.activity_news_infomation_fragment, container, false);   	
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        boolean isConnect = NetManager.getNetWorkStatus(getActivity());

        // Online, tabs and pages are left for getResult to build once categories arrive; offline,
        // the stored list is used straight away.
        if (isConnect) {//有网
        	getNewsCategory();
            // initView must come before initViewPager, which uses the viewPager it finds, and
            // initViewPager before initFragment, which fills the adapter it creates.
            initView();// 初始化布局控件
            initViewPager();
        } else {//无网络

        	//从本地读取数据 并显示
        	newsCategoryList = db.findAll(NewsCategory.class);
        	initView();
        	initViewPager();
        	initTabColumn();// 动态设置tab个数
            initFragment();// 加载fragment
        }
    }
    
    private void getNewsCategory(){
    	GetNewsCategoryAction action = new GetNewsCategoryAction();
    	GetNewsCategoryResponse response = new GetNewsCategoryResponse();
    	Request request = new Request(action, response, Const.GET_NEWS_CATEGORY);
    	NetManager.getManager().excute(request, this, getActivity());
    }

    private void initView() {
    	leftBack = (TextView) getView().findViewById(R.id.left_back);
        leftBack.setVisibility(View.INVISIBLE);
        rl_column = (RelativeLayout) getView().findViewById(R.id.rl_column);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) getView().findViewById(R.id.mColumnHorizontalScrollView);
        categoryLayout = (LinearLayout) getView().findViewById(R.id.category_layout);
        viewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
    }
    
    /**
	 * 当栏目项发生变化时候调用
	 * */
	private void initTabColumn() {		
		// Old tabs are removed first so that a rebuild does not duplicate them.
		categoryLayout.removeAllViews();
        int count = newsCategoryList.size();

		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, categoryLayout, rl_column);

		for (int i = 0; i < count; i++) {
			// Width grows with name length: a 4-character name at scale 1.6875 gives (int)(4 * 35
			// * 1.6875) = 236 pixels, and the height below is (int)(55 * 1.6875) = 92.
			mItemWidth = (int) (newsCategoryList.get(i).getNAME().length() * 35 * scaleSize); //动态设置每一个tab的宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, (int) (55 * scaleSize));
			params.leftMargin = 5;
			params.rightMargin = 5;

			RelativeLayout singleLayout = new RelativeLayout(context);

			TextView columnTextView = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			columnTextView.setTextAppearance(getActivity(),  R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(newsCategoryList.get(i).getNAME());//tab文本内容
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color));
			columnTextView.setLayoutParams(params1);
			singleLayout.addView(columnTextView);

			ImageView bottomView = new ImageView(context); //tab下面的下划线
			bottomView.setBackgroundResource(R.drawable.view_pager_selected);
			bottomView.setId(i);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			params2.topMargin = 10; //tab下面的下划线
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomView.setLayoutParams(params2);
			bottomView.setVisibility(View.INVISIBLE);
			singleLayout.addView(bottomView);

			// Rebuilt tabs keep the current selection: only the tab at columnSelectIndex starts
			// selected, with its underline visible.
			if (columnSelectIndex == i) {//选中tab 文字颜色变色 下划线显示
				columnTextView.setSelected(true);
				bottomView.setVisibility(View.VISIBLE);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tab is a RelativeLayout whose child 0 is the text and child 1 the
					// underline; the clicked text is matched by reference and the pager moves to
					// its index, which calls onPageSelected when the page changes.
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
							viewPager.setCurrentItem(i);
						}
					}
				}
			});
			// Inserted at index i so that tab positions match page positions.
			categoryLayout.addView(singleLayout, i, params);
		}
	}

    /*
     * 根据新闻类别 加载 对应的新闻列表
     */
	private void initFragment(){
		// Cleared first so that repeated builds keep one page per category.
		fragmentsList.clear();
        int count = newsCategoryList.size();
		for(int i = 0; i < count; i++){
            String nameString = newsCategoryList.get(i).getNAME();
            String newscategory_id = newsCategoryList.get(i).getNEWSCATEGORY_ID();
			fragmentsList.add(initFragment(nameString, newscategory_id));
			
		}
		viewPagerAdapter.appendList(fragmentsList);
	}
	
    /** 
     * 加载 对应的新闻列表
     * 
     * @param channelName 新闻类别的标题
     * @param newscategory_id 新闻类别id
     * @return 该新闻类别对应的fragment
     */
	public Fragment initFragment(String channelName, String newscategory_id){
		// Only the category id reaches the fragment; channelName is not used.
		newsFragment = NewsFragment.newInstance(newscategory_id);
		return newsFragment;
	}

    /**
     * 初始化viewpager
     */
	private void initViewPager(){
		viewPagerAdapter = new NewsFragmentPagerAdapter(getActivity()
				.getSupportFragmentManager());

		viewPager.setAdapter(viewPagerAdapter);//初始化viewpager适配器
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);

		viewPager.setOnPageChangeListener(pageListener);//初始化pagechange事件		
	}

    /*
     * viewpager监听事件
     */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Swipes and tab clicks both arrive here, so tab highlighting and page refresh happen
			// in this one place.
			viewPager.setCurrentItem(position);
			selectTab(position); //下方一个tab被选中

            // 加载或刷新也页面
            NewsFragment selectedFragment = (NewsFragment) fragmentsList.get(position);
            selectedFragment.onRefresh();
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
		}
	};

    /**
     * 当栏目项被选中后 调用
     * @param tabPosition 所选tab的位置
     */
	private void selectTab(int tabPosition) {
		columnSelectIndex = tabPosition;
		for (int i = 0; i < categoryLayout.getChildCount(); i++) { 
			View checkView = categoryLayout.getChildAt(tabPosition);
			int width = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Centres the chosen tab: with left 500, width 200 and a 1080-pixel screen, x = 500 +
			// 100 - 540 = 60.
			int x = l + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(x, 0);
		}
		
		//判断是否选中
		for (int j = 0; j < categoryLayout.getChildCount(); j++) {								
			RelativeLayout checkView = (RelativeLayout) categoryLayout.getChildAt(j);
			TextView textView = (TextView) checkView.getChildAt(0);
			ImageView imageView = (ImageView) checkView.getChildAt(1);
			boolean ischeck;
			if (j == tabPosition) {
				ischeck = true;
				imageView.setVisibility(View.VISIBLE);
			} else {
				ischeck = false;
				imageView.setVisibility(View.INVISIBLE);
			}
			textView.setSelected(ischeck);
		}
	}
	
	@Override
	public void getResult(Request r) {
		switch (r.getType()) {			
		case Const.GET_NEWS_CATEGORY:
			GetNewsCategoryResponse response = (GetNewsCategoryResponse) r.getResponse();
            // The returned list replaces the current one and is used both for the views and for
            // storage.
            newsCategoryList = response.newsCategoryList;
            Log.d("newsCategoryList == ", "" + newsCategoryList.size());

            if (getActivity() != null) {// 页面已离开时不建tab和fragment，只保存类别
                initTabColumn();// 动态设置tab个数
                initFragment();// 加载fragment
            }

            // Saving runs in the background: all stored categories are deleted and each new one is
            // saved, so the offline path reads only the latest list.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    db.deleteAll(NewsCategory.class);
                    for(NewsCategory ac : newsCategoryList){
                        db.save(ac);
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {
                }
            };
            task.execute();		

			break;

		default:
			break;
		}		
	}

	/**
	 * Errors are ignored, so a failed category request leaves the tab row and the pager empty.
	 */
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {	
		
	}

	@Override
	public void rePost(Request r) {
		
	}	
	
}

/*
 * Hosts the publishing screen: a ViewPager with two pages, the content page at index 0 and the
 * all-events page at index 1. Two tab labels and a half-width underline show which page is
 * current. Tapping a label or swiping moves the pager, and onPageSelected recolors the labels and
 * slides the underline using the last page held in currPosition. Each selection of the events
 * page, whether by tap or by swipe, starts a refresh on that fragment's refresh layout.
 */
package com.brarator.appx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.fragment.adapter.ReleaseFragmentAdapter;

import java.util.ArrayList;

/**
 * 发布页面
 */
public class ReleaseFragment extends Fragment {

    private TextView releaseView;
    private TextView activityView;
    public ViewPager releaseViewPager;
    private ArrayList<Fragment> releaseFragmentList = null;
    private ImageView iv_bottom_line;
    /**
     * first is half the screen width, the distance the underline moves to reach the second tab;
     * second is the full width.
     */
    private int first = 0;
    private int second = 0;
    /**
     * The page selected last, kept so onPageSelected can tell which way to slide the underline.
     */
    private int currPosition = 0;
    /**
     * Kept as a field so tab clicks and page changes can start a refresh in the events list.
     */
    private ReleaseAllEventsViewPagerFragment allEventsFragment;//放这里为了上面刷新

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.release_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isConflict = false;
        if (savedInstanceState != null) {
            // When the saved state sets isConflict, none of the views, widths or pager are set up.
            isConflict = savedInstanceState.getBoolean("isConflict", false);
        }
        if (!isConflict) {
            initView();
            initWidth();
            initViewPager();
        }
    }

    /**
     * 查找view
     */
    private void initView() {
        releaseViewPager = (ViewPager) getView().findViewById(R.id.release_viewpager);
        iv_bottom_line = (ImageView) getView().findViewById(R.id.iv_bottom_line);
        releaseView = (TextView) getView().findViewById(R.id.release_view);
        activityView = (TextView) getView().findViewById(R.id.activity_view);
        // Indexes 0 and 1 match the order in which initViewPager adds the two fragments.
        releaseView.setOnClickListener(new ReleaseClickListener(0));
        activityView.setOnClickListener(new ReleaseClickListener(1));
    }

    /**
     * 初始当前下划线宽度
     */
    private void initWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The underline takes half the width, one tab's span; on a 1080 px screen it is 540 px
        // wide, so first is 540 and second is 1080.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_bottom_line.setLayoutParams(params);
        first = width / 2;
        second = first * 2;
    }

    /**
     * 初始化页面填充器
     */
    private void initViewPager() {
        // The order in which fragments are added sets the page index: content is page 0 and events
        // is page 1.
        ReleaseContentViewPagerFragment contentFragment = ReleaseContentViewPagerFragment.newInstance("content");
        allEventsFragment = ReleaseAllEventsViewPagerFragment.newInstance("events");
        releaseFragmentList = new ArrayList<>();
        releaseFragmentList.add(contentFragment);
        releaseFragmentList.add(allEventsFragment);
        /**
         * getSupportFragmentManager()，这样说明：
         * Fragment的Activity必须继承FragmentActivity或AppCompatActivity，否则getSupportFragmentManager()报错
         */
        releaseViewPager.setAdapter(new ReleaseFragmentAdapter(
                getActivity().getSupportFragmentManager(),
                releaseFragmentList
        ));
        //设置填充器的初始页面
        releaseViewPager.setCurrentItem(0);
        // Starts at 0 to match the first page, so the first move to page 1 slides the underline
        // from 0 to first.
        currPosition = 0;
        //设置监听器
        releaseViewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
    }

    class ReleaseClickListener implements View.OnClickListener {
        private int index = 0;

        public ReleaseClickListener(int currentIndex) {
            this.index = currentIndex;
        }

        @Override
        public void onClick(View v) {
            // Moving to a different page also fires onPageSelected, which recolors the tabs and
            // slides the underline.
            releaseViewPager.setCurrentItem(index);
            if(index == 1){
                // This needs the events fragment's view to have been built, since mRefreshLayout
                // is only assigned in that fragment's initView.
                allEventsFragment.mRefreshLayout.beginRefreshing();
            }
        }
    }

    class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The direction depends on where the pager came from: going 0 to 1 moves from x=0 to
            // x=first, and going 1 to 0 moves from first to 0, which is 540 px either way on a
            // 1080 px screen.
            TranslateAnimation ta = null;
            switch (position) {
                case 0:
                    releaseView.setTextColor(getResources().getColor(R.color.red_bg_color));
                    activityView.setTextColor(getResources().getColor(R.color.content_bg_color));
                    if (currPosition == 1) {
                        ta = new TranslateAnimation(first, 0, 0, 0);
                    }
                    break;
                case 1:
                    releaseView.setTextColor(getResources().getColor(R.color.content_bg_color));
                    activityView.setTextColor(getResources().getColor(R.color.red_bg_color));
                    if (currPosition == 0) {
                        ta = new TranslateAnimation(0, first, 0, 0);
                    }
                    // Each time page 1 is selected, the events list is loaded again through its
                    // refresh delegate.
                    allEventsFragment.mRefreshLayout.beginRefreshing();
                    break;
                default:
                    break;
            }
            // This is updated only after the animation is chosen, because the direction depends on
            // the page selected before.
            currPosition = position;
            ta.setDuration(300);
            // setFillAfter keeps the underline at its end position; a TranslateAnimation moves
            // only how the view is drawn, not its layout.
            ta.setFillAfter(true);
            iv_bottom_line.startAnimation(ta);
        }
    }



}

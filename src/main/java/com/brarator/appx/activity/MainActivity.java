/*
 * Hosts the five bottom tabs. onCreate adds all five fragments to one container in a single
 * transaction and hides every one except the first. showTab then switches tabs by hiding the
 * current fragment and showing the chosen one. currentIndex tracks the visible tab, and the tab
 * text colors mark the selection.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.fragment.ContactAndChatFragment;
import com.brarator.appx.fragment.NewsCategoryFragment;
import com.brarator.appx.fragment.ReleaseFragment;
import com.brarator.appx.fragment.UserCenterFragment;
import com.brarator.appx.fragment.WorkBookFragment;

/**
 * 主页面：底部五个标签（资讯、手册、发布、通讯录、我的），每次显示其中一个Fragment
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView[] tabViews = new TextView[5];
	private Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab(0) only sets colors and skips the
	 * hide/show transaction, since fragment 0 is already visible.
	 */
	private int currentIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragments = new Fragment[] { new NewsCategoryFragment(), new WorkBookFragment(),
				new ReleaseFragment(), ContactAndChatFragment.newInstance(), new UserCenterFragment() };
		int[] tabIds = { R.id.tab_news, R.id.tab_work_book, R.id.tab_release, R.id.tab_contact, R.id.tab_user };
		for (int i = 0; i < tabIds.length; i++) {
			tabViews[i] = (TextView) findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(this);
		}
		// 五个页面一开始都加进来（除第一个外隐藏），在onStart之前完成：ReleaseFragment和ContactAndChatFragment
		// 在onActivityCreated里用Activity的FragmentManager建ViewPager，不能在另一个事务执行中途进行
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.main_content, fragments[i]);
			if (i > 0) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabViews.length; i++) {
			// Tab views are matched by identity, and the index of the clicked view is also its
			// fragment index.
			if (tabViews[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * 显示第index个标签的页面；再次点击“我的”时刷新个人中心
	 */
	private void showTab(int index) {
		// Reselecting the visible tab leaves the colors and fragments as they are.
		if (index == currentIndex) {
			if (fragments[index] instanceof UserCenterFragment) {
				((UserCenterFragment) fragments[index]).onRefresh();
			}
			return;
		}
		if (currentIndex >= 0) {
			getSupportFragmentManager().beginTransaction().hide(fragments[currentIndex]).show(fragments[index]).commit();
		}
		// Every tab is recolored each time, so only the selected index gets the selected color.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setTextColor(getResources().getColor(
					i == index ? R.color.red_bg_color : R.color.content_bg_color));
		}
		currentIndex = index;
	}
}

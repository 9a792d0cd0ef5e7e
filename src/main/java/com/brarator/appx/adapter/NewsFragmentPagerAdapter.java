/*
 * ViewPager adapter over a growing list of pages. appendList adds fragments to the end and
 * notifies the pager, and getItem and getCount read that list by position. Pages are only
 * appended: nothing here removes or reorders them.
 */
package com.brarator.appx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 新闻分类页面的ViewPager适配器，每个新闻类别一页
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public NewsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 添加页面并刷新
	 */
	public void appendList(ArrayList<Fragment> list) {
		fragments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

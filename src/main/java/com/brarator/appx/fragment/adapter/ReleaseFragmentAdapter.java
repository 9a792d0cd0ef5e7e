/*
 * Serves ViewPager pages from a caller-supplied list of fragments: each position is the list
 * index, and the page count is the list size.
 */
package com.brarator.appx.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 发布页面的ViewPager适配器：发布内容、全部活动
 */
public class ReleaseFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so later changes to the caller's list show through getItem and getCount.
	 */
	private ArrayList<Fragment> fragmentList;

	public ReleaseFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}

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
 * 管理活动的ViewPager适配器：我发起的、我参与的
 */
public class ManagerFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so later changes to the caller's list show through getItem and getCount.
	 */
	private ArrayList<Fragment> fragmentList;

	public ManagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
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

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
 * 通讯录页面的ViewPager适配器：通讯录、聊天记录
 */
public class ContactAndChatFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so later changes to the caller's list show through getItem and getCount.
	 */
	private ArrayList<Fragment> fragmentList;

	public ContactAndChatFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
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

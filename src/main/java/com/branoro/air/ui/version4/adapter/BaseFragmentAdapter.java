/*
 * Serves a fixed array of fragments to a view pager by position. The array is held by reference.
 * The page count is zero while the array is null.
 */
package com.branoro.air.ui.version4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BaseFragmentAdapter extends FragmentPagerAdapter{
	Fragment[] mFragments;

	public BaseFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.mFragments=fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		if (mFragments==null) {
			return 0;
		}
		return mFragments.length;
	}

}

/*
 * Adds no behaviour: the constructor passes the FragmentManager and the fragment list straight to
 * NewsFragmentPagerAdapter, which does all the paging.
 */
package com.talmetra.scanner.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmetra.xueban.shop.NewsFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments, one page each, in list order (the scanner's name for
 * NewsFragmentPagerAdapter).
 */
public class MyFragmentPagerAdapter extends NewsFragmentPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}

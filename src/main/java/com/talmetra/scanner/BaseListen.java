/*
 * Base FragmentActivity that only declares public fields for a title, ZhBookListenItem entries and
 * a NoScrollViewPager.
 */
package com.talmetra.scanner;

import android.support.v4.app.FragmentActivity;

import com.talmetra.scanner.model.ZhBookListenItem;
import com.talmetra.scanner.view.NoScrollViewPager;

import java.util.ArrayList;

public class BaseListen extends FragmentActivity {
	public String title;
	public ArrayList<ZhBookListenItem> items;
	public NoScrollViewPager pager;
}

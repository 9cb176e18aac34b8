/*
 * Adds no behaviour of its own, so every call goes to TabViewPager. Its pages still receive their
 * position as decimal text, but under a separate type name.
 */
package org.fensavel.widget;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Tabs and pages of the lock widget's configuration screen, whose pages are
 * {@link FragmentCommunicator}s too.
 */
public class TabViewPagerLock extends TabViewPager {

	public TabViewPagerLock(boolean hasTabScroll, boolean tabScrollVisible, ActionBar actionBar,
			SherlockFragmentActivity activity, ViewPager viewPager) {
		super(hasTabScroll, tabScrollVisible, actionBar, activity, viewPager);
	}
}

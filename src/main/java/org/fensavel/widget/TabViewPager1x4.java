/*
 * Binds TabViewPagerBase to FragmentCommunicator1x4 pages. Each selected page that has a
 * communicator set receives its position as decimal text.
 */
package org.fensavel.widget;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Tabs and pages of a screen whose pages are {@link FragmentCommunicator1x4}s.
 */
public class TabViewPager1x4 extends TabViewPagerBase<FragmentCommunicator1x4> {

	public TabViewPager1x4(boolean hasTabScroll, boolean tabScrollVisible, ActionBar actionBar,
			SherlockFragmentActivity activity, ViewPager viewPager) {
		super(hasTabScroll, tabScrollVisible, actionBar, activity, viewPager);
	}

	@Override
	protected void passData(FragmentCommunicator1x4 communicator, int position) {
		// Position 3 arrives as "3", so a receiver that needs a number must parse it back.
		communicator.passDataToFragment(String.valueOf(position));
	}
}

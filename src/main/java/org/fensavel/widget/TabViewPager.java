/*
 * Binds TabViewPagerBase to FragmentCommunicator pages. Whenever a page with a set communicator
 * becomes selected, that communicator receives the page's position as text.
 */
package org.fensavel.widget;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Tabs and pages of a screen whose pages are {@link FragmentCommunicator}s.
 */
public class TabViewPager extends TabViewPagerBase<FragmentCommunicator> {

	public TabViewPager(boolean hasTabScroll, boolean tabScrollVisible, ActionBar actionBar,
			SherlockFragmentActivity activity, ViewPager viewPager) {
		super(hasTabScroll, tabScrollVisible, actionBar, activity, viewPager);
	}

	@Override
	protected void passData(FragmentCommunicator communicator, int position) {
		// Position 2 arrives as "2", so a receiver that needs a number must parse it back.
		communicator.passDataToFragment(String.valueOf(position));
	}
}

/*
 * Drives a tabbed screen. createTab records a fragment class and its arguments, and the pager
 * builds each page from those records by position. Selecting a tab moves the pager to that page. A
 * newly selected page selects the matching tab and, when a communicator sits at that position,
 * hands it the position through the subclass's passData. The constructor registers this object as
 * the pager's adapter and page listener, so it must exist before any tab is added.
 */
package org.fensavel.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

/**
 * Keeps the action bar's tabs and a pager's pages in step: a tab selects its page, and a swiped
 * page selects its tab. Each page is a fragment made with the arguments of its tab. On each page
 * change the page's communicator, when one is set, is told through passData.
 *
 * @param <C> the communicator type of the hosting screen
 */
public abstract class TabViewPagerBase<C> extends FragmentPagerAdapter
		implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

	private final SherlockFragmentActivity activity;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	/**
	 * fragmentClasses and fragmentArgs are parallel lists with one entry per tab in creation
	 * order. Position n in either list, in the tab list and in the pager all refer to the same
	 * page.
	 */
	private final ArrayList<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> fragmentArgs = new ArrayList<Bundle>();
	/**
	 * Indexed by page position. The array may be shorter than the tab count or hold nulls, and
	 * those positions simply get no call.
	 */
	private C[] fragmentCommunicator = null;

	/**
	 * hasTabScroll and tabScrollVisible are false in every caller: the tabs are the action bar's own.
	 */
	public TabViewPagerBase(boolean hasTabScroll, boolean tabScrollVisible, ActionBar actionBar,
			SherlockFragmentActivity activity, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.actionBar = actionBar;
		this.viewPager = viewPager;
		// Switches the action bar to tab navigation so that the tabs added by createTab are shown
		// as tabs.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Adds a tab whose page is a fragmentClass made with args; an iconId of -1 means no icon.
	 */
	public void createTab(Bundle args, String title, Class<?> fragmentClass, int iconId) {
		fragmentClasses.add(fragmentClass);
		fragmentArgs.add(args);
		// The adapter's count changes before the tab is added. Adding the first tab can select it,
		// which moves the pager to a page the adapter must already know about.
		notifyDataSetChanged();
		ActionBar.Tab tab = actionBar.newTab().setText(title).setTabListener(this);
		if (iconId != -1) {
			tab.setIcon(iconId);
		}
		actionBar.addTab(tab);
	}

	public void setFragmentCommunicator(C[] fragmentCommunicator) {
		this.fragmentCommunicator = fragmentCommunicator;
	}

	protected abstract void passData(C communicator, int position);

	@Override
	public Fragment getItem(int position) {
		// Builds a new fragment from the stored class name and arguments. FragmentPagerAdapter
		// calls this only when it holds no fragment for that position yet.
		return Fragment.instantiate(activity, fragmentClasses.get(position).getName(), fragmentArgs.get(position));
	}

	@Override
	public int getCount() {
		return fragmentClasses.size();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Moving the pager fires onPageSelected, which is how the communicator hears about a tab
		// tap.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
		// These guards let a screen set fewer communicators than tabs, or none: selecting position
		// 3 with a two-element array passes nothing.
		if (fragmentCommunicator != null && position < fragmentCommunicator.length
				&& fragmentCommunicator[position] != null) {
			passData(fragmentCommunicator[position], position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * A ViewPager page-change listener that can also be bound to a pager, optionally at a start
 * position, refreshed, moved to an item and given a listener.
 */
package com.valtazo.android.ui.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	public void setViewPager(ViewPager view);
	public void setViewPager(ViewPager view, int initialPosition);
	public void notifyDataSetChanged();
	public void setCurrentItem(int item);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}

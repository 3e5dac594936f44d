package com.valtazo.android.ui.viewpagerindicator;

/**
 * Implemented by pager adapters that supply one icon resource id per page index.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	// From PagerAdapter
	int getCount();
}

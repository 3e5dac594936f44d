/*
 * Serves a fixed number of title-and-Fragment slots to a ViewPager as a FragmentPagerAdapter.
 * Slots start empty and are filled by setPage. getCount always equals the slot count set in the
 * constructor, whether or not each slot is filled.
 */
package com.valtazo.android.ui.viewpagerindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPageAdapter extends FragmentPagerAdapter {

	private TabPageContent[] contents = new TabPageContent[0];

	public TabPageAdapter(int array_count, FragmentManager fragment_manager) {
		super(fragment_manager);

		contents = new TabPageContent[array_count];
		for (int i = 0; i < contents.length; i++) {
			contents[i] = null;
		}
	}
	
	public Fragment getPage(int position) {
		return contents[position] != null ? contents[position].page : null;
	}
	
	public boolean setPage(int position, String title, Fragment page) {
		boolean ret = false;
		
		// Only the upper bound is checked. A position at or past the slot count returns false and
		// changes nothing, while a filled slot is updated in place.
		if (position < contents.length) {
			if (contents[position] == null) {
				contents[position] = new TabPageContent(title, page);
			} else {
				contents[position].title = title;
				contents[position].page = page;
			}
			
			ret = true;
		}
		
		return ret;
	}
	
	public boolean setTitle(int position, String title) {
		boolean ret = false;
		
		if (position < contents.length && contents[position] != null) {
			contents[position].title = title;
			ret = true;
		}
		
		return ret;
	}

	public void clearPages() {
		for (int i = 0; i < contents.length; i++) {
			contents[i] = null;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// The position wraps by the slot count, e.g. position 5 with 3 slots reads slot 2. Unlike
		// getPage, this dereferences the slot, so the slot must be filled first.
		return contents[position % contents.length].page;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return contents[position % contents.length].title;
	}

	@Override
	public int getCount() {
		return contents.length;
	}

	private class TabPageContent {
		public String title = "title";
		public Fragment page;

		public TabPageContent(String title, Fragment page) {
			this.title = title;
			this.page = page;
		}
	}

}

/*
 * Tabs are built from the pager passed to setViewPager, and that call must come before
 * notifyDataSetChanged or setCurrentItem, since both go through view_pager. A tap on a tab moves
 * the pager; the pager then calls onPageSelected here, which bolds the matching tab. Every page
 * event is also passed on to the listener given to setOnPageChangeListener, because this view
 * takes the pager's own listener slot.
 */
package com.valtazo.android.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per pager page, titled from the adapter's getPageTitle. Tapping a tab
 * selects its page, and the selected tab follows the pager's swipes.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout tab_layout;

	private ViewPager view_pager;
	/**
	 * The caller's own page listener; it may be null, and each forward checks for that.
	 */
	private ViewPager.OnPageChangeListener listener;

	private final OnClickListener tab_click_listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A tab's position among the children is its page index, because notifyDataSetChanged
			// adds one tab per page in page order.
			view_pager.setCurrentItem(tab_layout.indexOfChild(view));
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// The tabs share the full width when they fit.
		setFillViewport(true);

		tab_layout = new LinearLayout(context);
		// Wrap-content width lets the row grow past the view and scroll.
		addView(tab_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		view_pager = view;
		// This view becomes the pager's listener, so swipes reach onPageSelected.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The pager must be set first, because setCurrentItem goes through view_pager.
		setCurrentItem(initialPosition);
	}

	/**
	 * Rebuilds the tabs, so changed titles show (e.g. alert counts).
	 */
	@Override
	public void notifyDataSetChanged() {
		tab_layout.removeAllViews();

		PagerAdapter adapter = view_pager.getAdapter();
		// 10dp in pixels, e.g. 20 px at density 2.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setFocusable(true);
			tab.setOnClickListener(tab_click_listener);
			// Weight 1 gives each tab an equal share of any spare width.
			tab_layout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		// New tabs start unselected, so the current page is marked again.
		selectTab(view_pager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		// The pager reports a change back through onPageSelected.
		view_pager.setCurrentItem(item);
	}

	/**
	 * An item outside 0..count-1 leaves every tab unselected.
	 */
	private void selectTab(int item) {
		for (int i = 0; i < tab_layout.getChildCount(); i++) {
			TextView tab = (TextView) tab_layout.getChildAt(i);
			boolean is_selected = (i == item);
			tab.setSelected(is_selected);
			tab.setTypeface(null, is_selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is marked before the listener is called, so the listener sees the new selection.
		selectTab(position);

		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}

/*
 * The first test inflates the splash, title bar and main layouts and checks that each holds a view
 * of the expected type under each id the activities look up. The grid tests build a
 * GroupGridLayout from 20 px full-width heads and 40 px cells. They measure it at an exact width
 * and an unspecified height, lay it out, and compare child tops and total height with the cell
 * pitch from cell().
 */
package com.valtazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtazo.android.ui.GroupGridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	private static void has(View root, int id, Class<?> type) {
		View view = root.findViewById(id);
		// The resource name is the failure message, so a missing id is named.
		assertNotNull(root.getResources().getResourceEntryName(id), view);
		assertTrue(type.getSimpleName(), type.isInstance(view));
	}

	@Test
	public void splashAndMainLayoutsHoldTheViewsTheirCodeLooksUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View splash = inflater.inflate(R.layout.splash, null);
		has(splash, R.id.splash_main, RelativeLayout.class);
		has(splash, R.id.splash_progressbar, ProgressBar.class);
		has(splash, R.id.splash_status, TextView.class);
		has(splash, R.id.splash_network, TextView.class);
		has(splash, R.id.splash_version, TextView.class);
		has(inflater.inflate(R.layout.title_bar_splash, null), R.id.titlebar_splash_settings, android.widget.ImageView.class);
		View main = inflater.inflate(R.layout.main, null);
		has(main, R.id.main_group_layout, LinearLayout.class);
		has(main, R.id.main_scroll_widget, ScrollView.class);
		// The group bar and widget scroll area start empty; code fills them at run time.
		assertTrue(((ViewGroup) main.findViewById(R.id.main_group_layout)).getChildCount() == 0);
		assertTrue(((ViewGroup) main.findViewById(R.id.main_scroll_widget)).getChildCount() == 0);
		View title = inflater.inflate(R.layout.title_bar, null);
		has(title, R.id.titlebar_swap, android.widget.ImageView.class);
		has(title, R.id.titlebar_menu, android.widget.ImageButton.class);
		has(title, R.id.titlebar_mic, android.widget.ImageButton.class);
		has(title, R.id.titlebar_title, TextView.class);
		has(title, R.id.titlebar_nocbus, android.widget.ImageView.class);
	}

	/** A grid with cells of 40px children (plus 10dp) and heads 20px tall, measured at that width. */
	private static GroupGridLayout grid(int width, View... children) {
		GroupGridLayout grid = new GroupGridLayout(Robolectric.buildActivity(Activity.class).get());
		for (View child : children)
			grid.addView(child);
		// An unspecified height makes the measured height the grid's full content height.
		grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		grid.layout(0, 0, width, grid.getMeasuredHeight());
		return grid;
	}

	private static View view(boolean head) {
		View view = new View(Robolectric.buildActivity(Activity.class).get());
		// The third argument marks a head; heads are full width and 20 px tall, and cells are 40
		// by 40 px.
		view.setLayoutParams(new GroupGridLayout.LayoutParams(head ? ViewGroup.LayoutParams.MATCH_PARENT : 40, head ? 20 : 40, head));
		return view;
	}

	private static int cell() {
		// One cell is a child's 40 px plus 10dp, truncated; at density 1 this gives 50.
		return (int) (40 + 10 * Robolectric.buildActivity(Activity.class).get().getResources().getDisplayMetrics().density);
	}

	@Test
	public void aGridNarrowerThanOneCellLaysItsCellsInOneColumn() {
		View head = view(true), a = view(false), b = view(false);
		// Even half a cell wide, one cell fits per row. The head takes 0 to 20, a starts at 20 and
		// b at 20 plus one cell, so the height is 20 plus two cells.
		GroupGridLayout grid = grid(cell() / 2, head, a, b);
		assertEquals(20 + cell(), b.getTop());
		assertEquals(20 + 2 * cell(), grid.getMeasuredHeight());
	}

	@Test
	public void gridChildrenBeforeTheFirstHeadTakeRowsAndGoneOnesTakeNoCell() {
		View first = view(false), head = view(true), a = view(false), gone = view(false), gone2 = view(false), head2 = view(true), b = view(false);
		gone.setVisibility(View.GONE);
		gone2.setVisibility(View.GONE);
		// Two cells wide: first takes a row alone at 0, and head sits from one cell to one cell
		// plus 20. Then a starts at cell+20, and the gone views take nothing, so head2 runs from 2
		// cells+20 to 2 cells+40. That puts b at 2 cells+40, and the height is 3 cells+40.
		GroupGridLayout grid = grid(2 * cell(), first, head, a, gone, gone2, head2, b);
		assertEquals(cell() + 20, a.getTop());
		assertEquals(2 * cell() + 40, b.getTop());
		assertEquals(3 * cell() + 40, grid.getMeasuredHeight());
	}
}

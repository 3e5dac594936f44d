/*
 * Arranges child views into groups: a child whose LayoutParams mark it as a group head gets a row
 * of its own, and the children after it fill equal-size cells in rows until the next head.
 * onMeasure counts the cells in each group and sizes every cell to the largest measured child plus
 * 10dp of spacing. It then derives the column count from the available width and sizes the border
 * arrays. onLayout uses those fields to place each child and records in border_view the first and
 * last cell of each column and of each grid row.
 */
package com.valtazo.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.android.R;

import java.util.ArrayList;

public class GroupGridLayout extends ViewGroup {

	/**
	 * Pixels per dp, used to scale the fixed cell spacing in onMeasure.
	 */
	private float density = 1.0f;

	/**
	 * Cell size in pixels: the largest measured grid child plus the spacing. onLayout steps
	 * columns and rows by these values.
	 */
	private int max_child_width = 0;
	private int max_child_height = 0;

	/**
	 * Kept between measures, so a pass with no visible grid children reuses the last count.
	 */
	private int column_count = 0;

	/**
	 * Number of visible grid children in each group, in child order; each head starts a new entry,
	 * even when no cells follow it.
	 */
	private ArrayList<Integer> child_groups = new ArrayList<Integer>();

	public BorderWidget border_view = new BorderWidget();

	/**
	 * Edge cells from the last layout: top and bottom hold the first and last cell of each column,
	 * and left and right hold the first and last cell of each grid row.
	 */
	public class BorderWidget {
		public View[] top = new View[0];
		public View[] bottom = new View[0];
		public View[] left = new View[0];
		public View[] right = new View[0];

		/**
		 * Called from onMeasure with the counts just computed, so onLayout's column and row
		 * indexes stay below these sizes.
		 */
		public void initArray(int row_count, int column_count) {
			clear();
			border_view.top = new View[column_count];
			border_view.bottom = new View[column_count];

			border_view.left = new View[row_count];
			border_view.right = new View[row_count];
		}

		/**
		 * Drops every held view and leaves empty arrays until the next initArray.
		 */
		public void clear() {
			for (int i = 0; i < top.length; i++) top[i] = null;
			for (int i = 0; i < bottom.length; i++) bottom[i] = null;
			for (int i = 0; i < left.length; i++) left[i] = null;
			for (int i = 0; i < right.length; i++) right[i] = null;

			top = new View[0];
			bottom = new View[0];
			left = new View[0];
			right = new View[0];
		}
	}

	public GroupGridLayout(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	public GroupGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width_size = MeasureSpec.getSize(widthMeasureSpec);
		
		int row_count = 0;
		int max_width = 0;
		int max_height = 0;
		int count = getChildCount();
		int head_height = 0;
		int child_width = 0;
		int child_height = 0;
		int tmp_group_loc = -1;
		
		final int margin_width = 5;
		final int padding_width = 5;
		
		child_groups.clear();
		max_child_width = 0;
		max_child_height = 0;

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if ((child.getVisibility() != GONE) && (lp.group_head == false)) {
				// Children seen before the first head form a group of their own, as onLayout lays
				// them out in rows too.
				if (tmp_group_loc < 0) {
					child_groups.add(Integer.valueOf(0));
					tmp_group_loc++;
				}
				child_groups.set(tmp_group_loc, child_groups.get(tmp_group_loc) + 1);
				
				// For example, a 100px child at density 2.0 takes a 100 + 10 * 2.0 = 120px cell.
				child_width = (int) (child.getMeasuredWidth() + (padding_width + margin_width) * density);
				child_height = (int) (child.getMeasuredHeight() + (padding_width + margin_width) * density);
				
				max_child_width = Math.max(max_child_width, child_width);
				max_child_height = Math.max(max_child_height, child_height);
			} else if (lp.group_head) {
				// Head heights are summed whether or not the head is gone, matching onLayout,
				// which advances past every head.
				head_height = head_height + child.getMeasuredHeight();
				child_groups.add(Integer.valueOf(0));
				tmp_group_loc++;
			}
		}

		// With 480px available and 120px cells this gives 4 columns, and never fewer than one. If
		// no cell was measured, the previous column count stays.
		if (max_child_width > 0) column_count = Math.max(1, width_size / max_child_width);

		if ((count > 0) && (column_count > 0)) {
			for (Integer child_count : child_groups) {
				if (child_count > 0) {
					// Rows per group are rounded up: 10 cells in 4 columns give 10 / 4 = 2 full
					// rows, plus 1 for the remainder of 2, so 3 rows.
					row_count = row_count + child_count / column_count;
					row_count = row_count + ((child_count % column_count) == 0 ? 0 : 1);
				}
			}
		}
		
		border_view.initArray(row_count, column_count);
		
		// The width always asks for the whole available size plus padding, and resolveSize then
		// fits both values to the parent's constraints.
		max_width = max_width + getPaddingLeft() + width_size + getPaddingRight();
		// Each head adds its own height and each grid row adds one cell height.
		max_height = max_height + getPaddingTop() + head_height + max_child_height * row_count + getPaddingBottom();

		max_height = Math.max(max_height, getSuggestedMinimumHeight());
		max_width = Math.max(max_width, getSuggestedMinimumWidth());

		setMeasuredDimension(resolveSize(max_width, widthMeasureSpec), resolveSize(max_height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();
		
		int child_left = 0;
		int child_top = 0;
		int column_index = 0;
		int group_index = 0;
		
		View next_child = null;
		
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// A gone grid child takes no cell, as onMeasure counts none for it.
			if ((child.getVisibility() == GONE) && (lp.group_head == false)) continue;

			if (lp.group_head == false) {
				// The first cell seen in a column becomes its top edge, while bottom keeps being
				// overwritten until the last one.
				if (border_view.top[column_index] == null) border_view.top[column_index] = child;
				border_view.bottom[column_index] = child;
				
				// group_index counts grid rows, not groups, so left and right hold one view per
				// row.
				if (column_index == 0) border_view.left[group_index] = child;
			}
			
			if (child.getVisibility() != GONE) {
				// A head lands at column 0, because column_index is reset at every row end, and it
				// keeps its own measured size.
				child_left = column_index * max_child_width;
				
				child.layout(child_left, child_top, child_left + child.getMeasuredWidth(), child_top + child.getMeasuredHeight());
			}

			column_index++;
			next_child = null;
			// The next child that takes a row or a cell, passing over gone grid children.
			int next_index = i + 1;
			while ((next_index < count) && (getChildAt(next_index).getVisibility() == GONE) && (((LayoutParams)getChildAt(next_index).getLayoutParams()).group_head == false)) next_index++;
			// next_child ends up null when no such child exists, which the row-end test treats as
			// the final row.
			try {next_child = getChildAt(next_index);} catch (Exception e) {}

			// A row ends after a head, when the columns are full, before the next head, or at the
			// last child that is not gone.
			if ((lp.group_head || (column_index >= column_count) || ((next_child != null) && (((LayoutParams)next_child.getLayoutParams()).group_head)) || (next_child == null))) {
				column_index = 0;
				
				if (lp.group_head) {
					// A head advances by its own height and leaves group_index unchanged.
					child_top = child_top + child.getMeasuredHeight();
				} else {
					// The last cell of a full or final row becomes that row's right edge.
					border_view.right[group_index] = child;
					
					child_top = child_top + max_child_height;
					group_index++;
				}
			}
		}
	}

	@Override
	public void removeAllViews() {
		// Releases the edge views before the children go, so border_view holds no removed views.
		border_view.clear();
		super.removeAllViews();
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Returning false for other types makes addView convert them through
	 * generateLayoutParams(ViewGroup.LayoutParams), which leaves group_head false.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams{
		public boolean group_head = false;

		public LayoutParams(int width, int height, boolean is_group_head) {
			super(width, height);
			group_head = is_group_head;
		}

		/**
		 * Reads the group-head flag from the child's XML attributes, defaulting to false.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.GroupGridLayout);

			group_head = a.getBoolean(R.styleable.GroupGridLayout_layout_group_head, false);

			a.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}

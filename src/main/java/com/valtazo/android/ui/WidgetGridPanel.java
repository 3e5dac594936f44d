/*
 * Fills the grid with one head title per sub-group of a Group, each followed by one button per
 * widget in that sub-group, reusing views from pools. updateGroup first calls clear, which unhooks
 * each child from its data and returns it to queue_title or widget_buffer. It then rebuilds the
 * children and posts postUpdate to run later on the view's message queue. clearBuffer empties the
 * pools as well.
 */
package com.valtazo.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valtazo.android.daemon.group.FunctionalGroup.Group;
import com.valtazo.android.daemon.group.FunctionalGroup.Group.SubGroup;
import com.valtazo.android.daemon.group.FunctionalGroup.IGroupListener;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class WidgetGridPanel extends GroupGridLayout {

	protected Handler handler = null;

	private LinkedBlockingQueue<GroupHeadTitle> queue_title = new LinkedBlockingQueue<GroupHeadTitle>();
	protected WidgetHolder widget_buffer = null;

	private Group group = null;

	/**
	 * Registers itself as its sub-group's callback so onNameUpdate can rename the head.
	 * clearReferences undoes this before the title goes back to the pool.
	 */
	protected class GroupHeadTitle extends TextView implements IGroupListener {
		public SubGroup sub_group = null;

		public GroupHeadTitle(Context context) {
			super(context);
			setBackgroundColor(Color.GRAY);
		}

		public void setSubGroup(SubGroup sub_group) {
			this.sub_group = sub_group;
			sub_group.callback = this;
			setText(sub_group.name);
		}

		public void clearReferences() {
			setText("");
			sub_group.callback = null;
			sub_group = null;
		}

		public void onReceivedEvent() {
		}

		@Override
		public void onNameUpdate(String new_name) {
			setText(new_name);
		}
	}

	public WidgetGridPanel(Context context, Handler handler) {
		super(context);

		this.handler = handler;
		widget_buffer = new WidgetHolder(context, handler);

		setFocusable(false);
	}

	public synchronized void updateGroup(Group new_group) {
		group = new_group;

		clear();

		WidgetButton widget = null;
		GroupHeadTitle head = null;

		Iterator<SubGroup> iterator = group.arr_subgroup.iterator();
		SubGroup subgroup = null;

		while (iterator.hasNext()) {
			subgroup = iterator.next();

			head = getGroupHeadTitle();
			head.setSubGroup(subgroup);

			// The true flag marks the title as a group head, so the grid gives it a full row.
			addView(head, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true));

			for (int j = 0; j < subgroup.arr_widget.size(); j++) {
				widget = widget_buffer.get();
				widget.reassign((AbsWidgetButton) subgroup.arr_widget.get(j).getCallback());

				// Without params the button receives grid params through checkLayoutParams, with
				// group_head false, so it takes a cell.
				addView(widget);
			}
		}

		// Posted rather than called, so postUpdate runs after the current message has been
		// handled.
		post(new Runnable() {
			@Override
			public void run() {
				postUpdate();
			}
		});
	}

	protected void postUpdate() {}

	private GroupHeadTitle getGroupHeadTitle() {
		return (queue_title.peek() != null) ? queue_title.poll() : new GroupHeadTitle(getContext());
	}

	public void clearBuffer() {
		clear();

		queue_title.clear();
		widget_buffer.clearBuffer();
	}

	public void clear() {
		View view = null;

		for (int i = 0; i < getChildCount(); i++) {
			view = getChildAt(i);
			if (view instanceof WidgetButton) {
				final WidgetButton widget = (WidgetButton) view;
				widget.clearReferences();

				widget_buffer.keep(widget);
			} else if (view instanceof GroupHeadTitle) {
				final GroupHeadTitle head = (GroupHeadTitle) view;
				head.clearReferences();

				queue_title.offer(head);
			}
		}

		// Children are removed only after the loop, because removing them inside it would shift
		// the indexes being walked.
		removeAllViews();
	}
}

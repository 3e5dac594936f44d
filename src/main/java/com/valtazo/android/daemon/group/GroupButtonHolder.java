package com.valtazo.android.daemon.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Pools GroupButtons for the tab bar.
 */
public class GroupButtonHolder {

	private LinkedBlockingQueue<GroupButton> queue = new LinkedBlockingQueue<GroupButton>();
	private Context context = null;

	public GroupButtonHolder(Context context) {
		this.context = context;
	}

	public GroupButton getButton() {
		return ((queue.peek() != null) ? queue.poll() : new GroupButton(context));
	}

	/**
	 * Pools the panel's buttons and empties the panel, so it holds only the buttons added next.
	 */
	public void returnButton(ViewGroup panel) {
		View view = null;
		for (int i = 0; i < panel.getChildCount(); i++) {
			view = panel.getChildAt(i);
			if (view instanceof GroupButton) {
				final GroupButton button = (GroupButton) view;
				button.clearReferences();

				queue.offer(button);
			}
		}

		panel.removeAllViews();
	}
}

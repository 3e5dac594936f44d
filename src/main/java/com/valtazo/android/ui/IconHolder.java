/*
 * Pools mutable Drawables by resource id so icon instances can be reused. keep returns a drawable
 * to its id's pool, get hands one back or loads a new one, and clearBuffer detaches and drops them
 * all.
 */
package com.valtazo.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class IconHolder {

	/**
	 * One pool per resource id, found by linear search in both keep and get.
	 */
	private class IconArray {
		public int icon_id = -1;
		public LinkedBlockingQueue<Drawable> queue = new LinkedBlockingQueue<Drawable>();

		public IconArray(int icon_id) {
			this.icon_id = icon_id;
		}
	}

	private ArrayList<IconArray> queue = new ArrayList<IconArray>();
	private Context context;

	public IconHolder(Context context) {
		this.context = context;
	}

	public void keep(int icon_id, Drawable icon) {
		IconArray tmp = null;
		IconArray arr_icon = null;

		Iterator<IconArray> iterator = queue.iterator();
		while (iterator.hasNext()) {
			tmp = iterator.next();
			if (icon_id == tmp.icon_id) {
				arr_icon = tmp;
				break;
			}
		}

		// A pool is created on its first keep and stays, even when empty, until clearBuffer.
		if (arr_icon == null) {
			arr_icon = new IconArray(icon_id);
			queue.add(arr_icon);
		}

		arr_icon.queue.offer(icon);
	}

	public Drawable get(int icon_id) {
		IconArray tmp = null;
		IconArray arr_icon = null;

		Iterator<IconArray> iterator = queue.iterator();
		while (iterator.hasNext()) {
			tmp = iterator.next();
			if (icon_id == tmp.icon_id) {
				arr_icon = tmp;
				break;
			}
		}

		// mutate gives a freshly loaded icon its own state, so changes to it do not show on other
		// drawables from the same resource.
		return ((arr_icon != null) && (arr_icon.queue.peek() != null)) ? arr_icon.queue.poll() :
																		 context.getResources().getDrawable(icon_id).mutate();
	}

	public int count() {
		int count = 0;
		Iterator<IconArray> iterator = queue.iterator();
		while (iterator.hasNext()) count =  count + iterator.next().queue.size();
		return count;
	}

	public void clearBuffer() {
		LinkedBlockingQueue<Drawable> tmp = null;
		Iterator<IconArray> iterator = queue.iterator();
		while (iterator.hasNext()) {
			// Callbacks are cleared before the pools are emptied, so no pooled drawable still
			// points at its last view.
			tmp = iterator.next().queue;
			Iterator<Drawable> iterator_bitmap = tmp.iterator();
			while (iterator_bitmap.hasNext()) iterator_bitmap.next().setCallback(null);
			tmp.clear();
		}
		queue.clear();
	}
}

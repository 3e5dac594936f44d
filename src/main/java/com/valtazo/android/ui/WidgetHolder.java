/*
 * Pools WidgetButtons for reuse. Every button it creates shares one IconHolder, and clearBuffer
 * unhooks the pooled buttons, empties the pool and clears the shared icons.
 */
package com.valtazo.android.ui;

import android.content.Context;
import android.os.Handler;

import com.valtazo.android.widget.WidgetButton;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class WidgetHolder {

	private LinkedBlockingQueue<WidgetButton> queue = new LinkedBlockingQueue<WidgetButton>();
	private Context context = null;
	private Handler handler = null;
	private IconHolder icon_holder = null;

	public WidgetHolder(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		icon_holder = new IconHolder(context);
	}

	public void keep(WidgetButton button) {
		queue.offer(button);
	}

	public WidgetButton get() {
		// Pooled buttons come back in the order they were kept.
		return ((queue.peek() != null) ? queue.poll() : new WidgetButton(context, handler, icon_holder));
	}

	public int count() {
		return queue.size();
	}

	public void clearBuffer() {
		Iterator<WidgetButton> iterator = queue.iterator();
		while (iterator.hasNext()) iterator.next().clearReferences();

		queue.clear();
		icon_holder.clearBuffer();
	}
}

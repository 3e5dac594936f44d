package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The node item abstract class.
 */
public abstract class AbsItem implements View.OnClickListener {
	/**
	 * Gets node name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Checks is node visible.
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * Gets readable string of node data.
	 */
	abstract public String getDisplayValue();
	
	/**
	 * Resets node data.
	 */
	abstract public void reset();

	public AbsItem(Context context, DialogInterface.OnDismissListener dismiss_listener, String name) {
		this.context = context;
		this.dismiss_listener = dismiss_listener;
		this.name = name;
	}

	/**
	 * Detaches the dismiss listener first, then drops dialog, listener and context so the item
	 * holds none of them. Each step tolerates null, so a repeated call does no harm.
	 */
	public void clearReferences() {
		if (dialog != null)
			dialog.setOnDismissListener(null);

		dialog = null;
		dismiss_listener = null;
		context = null;
	}

	protected Context context;
	protected DialogInterface.OnDismissListener dismiss_listener;
	protected String name = "";
	protected AlertDialog dialog = null;
}

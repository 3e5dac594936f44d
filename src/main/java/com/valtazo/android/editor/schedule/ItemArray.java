/*
 * Edits a set of boolean flags labelled by arr_str through a multiple-choice dialog, working on a
 * clone so the array passed in stays as the reset source. The dialog writes each tap straight into
 * arr_clone, so there is no confirm step; getDisplayValue joins the labels of the set flags, and
 * reset copies the source back.
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

public class ItemArray extends AbsItem {
	public boolean[] arr_clone;
	public String[] arr_str;

	private boolean[] arr_org;
	
	public ItemArray(Context context, DialogInterface.OnDismissListener dismiss_listener, String name,
			boolean[] array, String[] arr_str) {
		super(context, dismiss_listener, name);

		this.arr_org = array;
		this.arr_clone = array.clone();
		this.arr_str = arr_str;
	}

	@Override
	public String getDisplayValue() {
		String ret = "";
		// Labels follow arr_clone's indices, so arr_str needs at least as many entries. Appending
		// stops once the text passes 60 characters; e.g. 58 characters plus ", " and a 6-character
		// label gives 66, cut to 60 and followed by ".....".
		for (int i = 0; i < arr_clone.length; ++i) {
			if (arr_clone[i]) {
				if (ret.length() > 0)
					ret += ", ";
				ret += arr_str[i];

				if (ret.length() > 60)
					break;
			}
		}
		
		if (ret.length() > 60)
			ret = ret.substring(0, 60) + ".....";
		
		return ret;
	}

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			// multiple choice list
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(name)
					.setMultiChoiceItems(arr_str, arr_clone, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {

						}
					});

			dialog = builder.create();
			dialog.setOnDismissListener(dismiss_listener);
		}

		dialog.show();
	}

	@Override
	public void reset() {
		// Copied in place: the kept dialog writes its choices into this very array.
		System.arraycopy(arr_org, 0, arr_clone, 0, arr_clone.length);
		if (dialog != null) {
			ListView list = dialog.getListView();
			
			for (int i = 0; i < arr_clone.length; ++i) {
				list.setItemChecked(i, arr_clone[i]);
			}
		}
	}
}

/*
 * Edits one integer through a lazily built dialog holding a single signed-digit text field;
 * pressing Set parses the trimmed text into value, and reset puts back the value given at
 * construction. The dialog and field are created on the first click and reused, so later clicks
 * only refill the field and show the dialog again.
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class AbsNumeric extends AbsItem {
	public int org_value = -1;
	public int value = -1;

	public AbsNumeric(Context context, DialogInterface.OnDismissListener dismiss_listener, String name, int value) {
		super(context, dismiss_listener, name);

		this.org_value = value;
		this.value = value;
	}
	
	@Override
	public String getDisplayValue() {
		return value + "";
	}

	@Override
	public void reset() {
		value = org_value;
	}

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			// dialog layer limit characters
			InputFilter[] filter = new InputFilter[] {
					new InputFilter.LengthFilter(10)
			};
			
			// single line numeric input field
			text = new EditText(context);
			text.setWidth(250);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			text.setFilters(filter);
			
			// read signed integer digits only
			text.setKeyListener(new DigitsKeyListener(true, false));
			text.setImeOptions(EditorInfo.IME_ACTION_DONE);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(name)
					.setView(text)
					.setPositiveButton(
							"Set",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									String tmp_str = text.getText().toString().trim();
									if (tmp_str != null && tmp_str.length() > 0) {
										try {
											// Parsing can still fail even though only digits and a
											// sign can be typed: "-" alone fails, and so does
											// "9999999999", which passes the 10-character filter
											// but exceeds 2147483647.
											value = Integer.parseInt(tmp_str);
										} catch (NumberFormatException e) {
											// keep previous value on invalid input
										}
									}
								}
								});
			
			dialog = builder.create();
			dialog.setOnDismissListener(dismiss_listener);
		}

		// The field is refilled on every show, so text typed and then dismissed without pressing
		// Set is replaced by the stored value.
		text.setText(value + "");
		
		dialog.show();
	}

	protected EditText text;
}

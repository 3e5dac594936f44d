/*
 * Shows a screen that edits one group's name, with a text box holding the current name and a Save
 * button. The caller must set the static group and group_list fields before starting the activity;
 * GroupListScreen does this on a row click. onCreate and the click handler read these fields, and
 * onDestroy clears them. Save sends the trimmed text through the daemon's editor, and only if that
 * call returns true does it update the local group name and close the screen.
 */
package com.valtazo.android.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.FunctionalGroup;

/**
 * Creates the screen to edit a group label.
 * 
 * @see GroupListScreen
 */
public class GroupEditorScreen extends Activity {

	// =========== ACCESSED BY GROUP LIST - PUBLIC ====================
	public static FunctionalGroup.Group group;
	/**
	 * Supplies edit_typeid for the label request and is passed to updateGroupName. Because it is
	 * static, it keeps whatever list the last caller assigned until onDestroy clears it.
	 */
	public static FunctionalGroup group_list;

	private WiserDaemon wiser_daemon;

	// ======== UI ======================
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wiser_daemon = ((WiserApplication) getApplication()).getWiserDaemon();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(10, 10, 10, 10);

		// The custom title feature is requested before setContentView, as Android requires for
		// window features. The title layout is then set on the window and its views are looked up.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		// ================= titlebar ==================
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_widget_title);
		ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_widget_prev);
		ImageView titlebar_logo = (ImageView) findViewById(R.id.titlebar_widget_logo);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		View.OnClickListener back_listener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		titlebar_title.setText("Edit Label");
		// =================================================

		if (group != null) {
			// Reached only when a group was handed in; otherwise the layout stays empty apart from
			// the title bar.
			text = new EditText(this);
			text.setWidth(350);
			text.setGravity(Gravity.CENTER);
			text.setImeOptions(EditorInfo.IME_ACTION_DONE);
			text.setText(group.name);

			Button button = new Button(this);
			button.setPadding(0, 5, 0, 0);
			button.setWidth(200);
			button.setText("Save");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Surrounding whitespace is trimmed, so "  Hall " is sent as "Hall". An empty
					// string is not rejected here.
					String tmp_str = text.getText().toString().trim();

					// ========= 1. send the label edit request ========
					boolean status = wiser_daemon.editor.editLabelGroup(group_list.edit_typeid, group.id, tmp_str);
					// When editLabelGroup returns false, the local name is left unchanged and the
					// screen stays open, so the user can try again.
					if (status) {
						// ======== 2. update the group name =============
						wiser_daemon.groups.updateGroupName(group.id, group_list, tmp_str);
						finish();
					}
				}
			});
			layout.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static fields drops the references to the group and the list once the
		// screen closes, so a later launch needs them set again.
		group_list = null;
		group = null;
		wiser_daemon = null;
	}
}

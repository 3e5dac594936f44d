package com.valtazo.android.editor;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.daemon.group.FunctionalGroup;

/**
 * Creates the screen list of groups. <br>
 * Only Location and Function groups can be edited.
 * 
 * @see FunctionalGroup
 */
public class GroupListScreen extends ListActivity {

	// =========== ACCESSED BY MAIN MENU - PUBLIC ====================
	public static FunctionalGroup group_list;

	/**
	 * Resolved by this action name, so the editor activity must declare a matching intent filter.
	 */
	private final Intent intent_editor = new Intent("com.valtazo.android.editor.GroupEditorScreen");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ============= UI =======
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setListAdapter(new EfficientAdapter(this));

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

		// group_list must already be set by the caller. It is read here and on every adapter call.
		titlebar_title.setText(getResources().getString(R.string.app_name) + " - " + group_list.group_type + " list");
		// =================================================
	}

	/**
	 * Called when hardware keyboard or soft menu key is pressed.
	 * 
	 * @return Returns TRUE for event was consumed. Otherwise FALSE.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the shared list early, and onDestroy clears it again.
			group_list = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
		// Rebinding on resume shows names changed in GroupEditorScreen.
		((EfficientAdapter) getListAdapter()).notifyDataSetChanged();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		group_list = null;
	}

	// ==============================================================
	// EfficientAdapter
	// ==============================================================
	protected class EfficientAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of groups in the group list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return group_list.arr_group.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is sufficent to get at the data. If we were using
		 * a more complex data structure, we would return whatever object represents one row in the list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position itself rather than a group, so callers must index arr_group
			// directly.
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convert_view, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
			ViewHolder holder;
			// The row is read from group_list on every bind, so it reflects the current names.
			FunctionalGroup.Group group = group_list.arr_group.get(position);

			// When convertView is not null, we can reuse it directly, there is no need to reinflate it. We only inflate
			// a new View when the convertView supplied by ListView is null.
			if (convert_view == null) {
				convert_view = inflater.inflate(R.layout.editor_content_list, null);
				convert_view.setClickable(true);
				// Creates a ViewHolder and store references to the two children views.
				// so we don't need to call findViewById() on each row.
				holder = new ViewHolder();
				holder.icon = (ImageView) convert_view.findViewById(R.id.editor_content_list_icon);
				holder.text = (TextView) convert_view.findViewById(R.id.editor_content_list_text);
				convert_view.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView and the ImageView.
				holder = (ViewHolder) convert_view.getTag();
			}

			// A recycled row keeps its holder, so the listener and position are reset on every
			// bind. This makes a click open the group currently shown in that row.
			convert_view.setOnClickListener(holder);
			holder.item_position = position;

			// Bind the data efficiently with the holder.
			holder.text.setText(group.name);
			holder.icon.setImageResource(group.icon_unselected_id);

			return convert_view;
		}
	}

	protected class ViewHolder implements View.OnClickListener {
		public TextView text;
		public ImageView icon;

		/**
		 * Row index into group_list.arr_group, rewritten each time the row is rebound.
		 */
		public int item_position = 0; // position of item in list

		public void onClick(View v) {
			// Passes the shared list and the selected group through GroupEditorScreen's statics
			// before starting it, because the intent carries no extras.
			GroupEditorScreen.group_list = group_list;
			GroupEditorScreen.group = group_list.arr_group.get(item_position);
			startActivity(intent_editor);
		}
	}
}

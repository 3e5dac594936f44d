/*
 * Lists the kinds of item that can be edited and opens the matching editor screen when one is
 * tapped. Items come from arr_edit and use a stock single-line layout. onItemClick maps the tapped
 * position to an action intent. For the first two positions it first stores the daemon's location
 * list or function-group list in GroupListScreen's static field, which that screen reads when it
 * is created. The title bar's back arrow and logo both close the activity.
 */
package com.valtazo.android.editor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;

/**
 * Main menu edit. Displays editable items.
 *
 * 
 * @see GroupListScreen
 */
public class MainEditor extends ListActivity implements AdapterView.OnItemClickListener {

	private WiserDaemon wiser_daemon;

	/**
	 * The order here must match the position checks in onItemClick: index 0 is Location, 1 is
	 * Function Group, and so on through 4, Schedule.
	 */
	private String[] arr_edit = { "Location", "Function Group", "Widget's Label", "Scene", "Schedule" };

	// ============ Intents ======================
	private final Intent intent_group = new Intent("com.valtazo.android.editor.GroupListScreen");
	/**
	 * Each intent names only an action string, so the activity that answers it depends on the
	 * app's manifest.
	 */
	private final Intent intent_widget = new Intent("com.valtazo.android.editor.WidgetListScreen");
	private final Intent intent_scene = new Intent("com.valtazo.android.editor.SceneListScreen");
	private final Intent intent_schedule = new Intent("com.valtazo.android.editor.schedule.SchedulesListScreen");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The daemon comes from the application object and is used only for its group lists in
		// onItemClick.
		wiser_daemon = ((WiserApplication) getApplication()).getWiserDaemon();

		// ============= UI =======
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setListAdapter(new ArrayAdapter<String>(MainEditor.this, android.R.layout.simple_list_item_1, arr_edit));
		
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
		
		titlebar_title.setText("Wiser Editor");
		// =================================================
    
		getListView().setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// The list is assigned before startActivity so that GroupListScreen finds it in
			// onCreate. Positions 0 and 1 open the same screen and differ only in this list.
			GroupListScreen.group_list = wiser_daemon.groups.lst_location;
			startActivity(intent_group);
		} else if (position == 1) {
			GroupListScreen.group_list = wiser_daemon.groups.lst_function_group;
			startActivity(intent_group);
		} else if (position == 2) {
			startActivity(intent_widget);
		} else if (position == 3) {
			startActivity(intent_scene);
		} else if (position == 4) {
			startActivity(intent_schedule);
		}
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}

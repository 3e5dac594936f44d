/*
 * Fragment base for power meter tabs. Its second pane stacks three horizontal bars for the
 * current, estimated and previous readings above a graph supplied by the subclass. updateGraph
 * pushes the unit, range and readings into all four views. getIntentProps finds the DSPowerMeter
 * whose id matches widget_id in the daemon's widget list, and the id survives through the saved
 * instance state. Only the tab that is both visible and resumed is registered as the meter's
 * dialog listener, and data updates are posted to rerun the subclass's updateStatus.
 */
package com.valtazo.android.widget.powermeter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.AbsTwoPartFragment;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.text.DecimalFormat;

public abstract class AbsTabActivity extends AbsTwoPartFragment implements WidgetUpdateCallback.IWidgetUpdateListener{

	protected UIHBarView bar_current;
	protected UIHBarView bar_estimated;
	protected UIHBarView bar_previous;

	protected UIGraphView graph;
	protected DSPowerMeter ds_power;
	
	/**
	 * -1 means unset; while it stays at -1 or below, getIntentProps looks nothing up.
	 */
	private int widget_id = -1;
	protected DecimalFormat decimal_format = new DecimalFormat("#.##");
	protected int number_of_graphbar = 1;
	protected String[] dx_legend = null;
	
	public void setWidgetId(int widget_id){
		this.widget_id = widget_id;
	 }
	
	@Override
	public View getSecondPane() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP);
		
		bar_current = new UIHBarView(getActivity());
		bar_estimated = new UIHBarView(getActivity());
		bar_previous = new UIHBarView(getActivity());
		graph = this.getGraph();
		
		float density = this.getResources().getDisplayMetrics().density;
		// Converts 20 dp to pixels; at density 2.0 that gives 40.
		int side_margin = Math.round(20 * density);
		
		LinearLayout.LayoutParams param_hgraph = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams param_graph = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param_hgraph.setMargins(side_margin, 0, side_margin, 0);
		param_graph.setMargins(0, 0, 0, Math.round(10 * density));
		param_graph.gravity = Gravity.CENTER_HORIZONTAL;
		// Weight 1 lets the graph take the height the three bars leave.
		param_graph.weight = 1;
		// Each bar takes its width and height from its bar_base drawable, plus 50 raw pixels of
		// height that are not scaled by density.
		layout.addView(bar_current, new ViewGroup.LayoutParams(bar_current.bar_base.getIntrinsicWidth(), bar_current.bar_base.getIntrinsicHeight()+50));
		layout.addView(bar_estimated, new ViewGroup.LayoutParams(bar_estimated.bar_base.getIntrinsicWidth(), bar_estimated.bar_base.getIntrinsicHeight()+50));
		layout.addView(bar_previous, new ViewGroup.LayoutParams(bar_previous.bar_base.getIntrinsicWidth(), bar_previous.bar_base.getIntrinsicHeight()+50));
		layout.addView(graph, param_graph);
		
		return layout;
	}
	
	public abstract UIGraphView getGraph();
	
	protected void updateGraph(String unit, String xtra_title_current, String xtra_title_estimated, String xtra_title_previous, float min_value, float max_value, float current_value, float estimated_value, float previous_value, float[] values, String[] dx_legend){
		updateGraph(unit, false, xtra_title_current, xtra_title_estimated, xtra_title_previous, min_value, max_value, current_value, estimated_value, previous_value, values, dx_legend);
	}
	
	protected void updateGraph(String unit, boolean lead, String xtra_title_current, String xtra_title_estimated, String xtra_title_previous, float min_value, float max_value, float current_value, float estimated_value, float previous_value, float[] values, String[] dx_legend){
		// The titles join the unit and the extra text; for example, "kWh" and "Today" give "kWh
		// Today" and, for the estimate, "Estimated kWh Today".
		bar_current.setUnit(unit, lead, unit +" "+xtra_title_current);
		bar_estimated.setUnit(unit, lead, "Estimated "+ unit + " " + xtra_title_estimated);
		bar_previous.setUnit(unit, lead, unit +" "+xtra_title_previous);
		graph.setUnit(unit);
		graph.setDXLegend(dx_legend);
		
		bar_current.setMinMaxValue(min_value, max_value);
		bar_estimated.setMinMaxValue(min_value, max_value);
		bar_previous.setMinMaxValue(min_value, max_value);
		graph.setMinMaxValue(min_value, max_value);

		bar_current.setReading(current_value);
		bar_estimated.setReading(estimated_value);
		bar_previous.setReading(previous_value);
		graph.setReading(values);
	}

	@Override
	public void getIntentProps(Bundle saved_instance_state) {
		// Cleared first so that a failed lookup leaves it null, and the later null checks then
		// skip registration.
		ds_power = null;
		if(saved_instance_state != null){
			// A saved id takes the place of one given through setWidgetId.
			widget_id = saved_instance_state.getInt("widget_id");
		}
		
		WiserApplication wiser_app = (WiserApplication) getActivity().getApplication();
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		
		if(wiser_daemon == null || widget_id <= -1)
			return;
		
		// There is no break, so the last match wins. The cast expects any widget with this id to
		// be a DSPowerMeter.
		for(IWidget widget: wiser_daemon.groups.arr_widget){
			if(widget.getId() == widget_id)
				ds_power = (DSPowerMeter) widget;
		}
		
	}

	@Override
	public void initStatus() {}
	
	@Override
	public void onResume() {
		super.onResume();
		// The meter has one dialog slot and the pager keeps the tabs beside the shown one resumed
		// too, so only the shown tab takes it.
		if(ds_power != null && getUserVisibleHint())
			ds_power.callback.setDialogListener(this);
		updateStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a visible tab clears the slot, matching onResume, so a hidden tab pausing leaves
		// the shown tab's registration in place.
		if(ds_power != null && getUserVisibleHint())
			ds_power.callback.setDialogListener(null);
		
	}
	
	@Override
	public void setUserVisibleHint(boolean is_visible) {
		super.setUserVisibleHint(is_visible);
		// A tab already resumed beside the shown one takes the slot when it is shown in its turn.
		if(ds_power != null && is_visible && isResumed()){
			ds_power.callback.setDialogListener(this);
			updateStatus();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ds_power = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle out_state){
		super.onSaveInstanceState(out_state);
		// Saved here so that getIntentProps can restore it.
		out_state.putInt("widget_id", widget_id);
	}
	
	public abstract void updateStatus();

	
	@Override
	public void onDataUpdated() {
		// updateStatus runs through the fragment's handler, not on the caller's thread.
		handler.post(new Runnable(){
			public void run(){
				updateStatus();
			}
		});

	}

	@Override
	public void onLabelUpdated(String label) {}

}

/*
 * Shows this week's energy, CO2 or cost in a tab, with a change arrow and a four-bar graph
 * labelled by fixed week offsets. updateStatus picks one of three paths by ds_power.default_units.
 * Each path reads the previous week from the second-to-last history entry, sets the arrow to the
 * predicted change against it, and passes the figures and history to updateGraph. The update paths
 * use the arrow field, which only getFirstPane assigns.
 */
package com.valtazo.android.widget.powermeter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PowerWeek extends AbsTabActivity {
	private UIArrowView arrow;
	
	@Override
	public View getFirstPane() {
		FrameLayout layout = new FrameLayout(getActivity());
		
		arrow = new UIArrowView(getActivity()); 
		// The extra 50 pixels of height leave room for the percentage text that UIArrowView draws
		// below its image.
		layout.addView(arrow, new ViewGroup.LayoutParams(arrow.arrow.getIntrinsicWidth(), (arrow.arrow.getIntrinsicHeight()+50)));
		
		return layout;
	}

	@Override
	public UIGraphView getGraph() {
		number_of_graphbar = 4;
		// Five fixed labels for four bars, so no date lookup is needed in updateStatus.
		dx_legend = new String[]{"", "-3", "-2", "-1", "0"};
		return new UIGraphView(getActivity(), 45, number_of_graphbar);
	}

	@Override
	public void updateStatus() {
		if (ds_power != null){
			// 0 selects energy, 1 selects CO2, and any other value selects cost.
			if (ds_power.default_units == 0){
				updateEnergy();
			}else if (ds_power.default_units == 1){
				updateCo2Kg();
			}else {
				updateCost();
			}
		}
	}
	
	private void updateEnergy(){
		if (ds_power != null){
			// A footprint of 1 leaves every value unscaled, so the CO2 path also serves as the
			// energy path.
			updateCo2Kg(1, ds_power.unit_energy, "used this Week", "this Week", "used last Week" );
		}
	}

	private void updateCo2Kg(){
		if (ds_power != null){
			updateCo2Kg(ds_power.power.carbon_footprint, ds_power.unit_co2, "generated this Week", "generated this Week", "generated last Week");
		}
	}
	
	private void updateCo2Kg(float carbon_footprint, String unit, String xtra_title_current, String xtra_title_estimated, String xtra_title_previous){
		if (ds_power != null){

			// The second-to-last entry is the previous week, so the history needs at least two
			// entries. Without history the previous value is 0.
			float prev_week = ds_power.weekly_energy_history != null
					? ds_power.weekly_energy_history[ds_power.weekly_energy_history.length - 2] : 0;

			// A zero previous value would divide by zero, so the arrow shows "-" instead of a
			// percentage.
			if (prev_week == 0){
				arrow.setPercentage();
			} else {
				// With previous 80 and predicted 100 this is 100 * 20 / 80 = 25, which selects the
				// 20 to 30 percent arrow.
				arrow.setPercentage(Math.round((prev_week<=0 ? 100 : (100 * (ds_power.predicted_power_week - prev_week) / prev_week))));
			}
			
			float[] tmp_history = new float[number_of_graphbar];
			if (ds_power.weekly_energy_history != null)
				for (int i = 0; i < number_of_graphbar; i++)
					tmp_history[i] = ds_power.weekly_energy_history[i] * carbon_footprint;

			updateGraph(unit, 
						xtra_title_current, 
						xtra_title_estimated, 
						xtra_title_previous, 
						ds_power.min_w * carbon_footprint,
						ds_power.max_weekly_energy_history * carbon_footprint, 
						ds_power.current_power_week * carbon_footprint, 
						ds_power.predicted_power_week * carbon_footprint, 
						prev_week * carbon_footprint, 
										 tmp_history,
										 dx_legend);
		}
	}
	private void updateCost(){

		if (ds_power != null){

			float prev_week = ds_power.weekly_cost_history != null
					? ds_power.weekly_cost_history[ds_power.weekly_cost_history.length - 2] : 0;
			
			// The same zero rule and percentage formula as the energy path, applied to cost
			// figures.
			if (prev_week == 0){
				arrow.setPercentage();
			} else {
				arrow.setPercentage(Math.round((prev_week<=0 ? 100 : (100 * (ds_power.predicted_cost_week - prev_week) / prev_week))));
			}

			// The whole cost history is passed as stored, with no carbon_footprint scaling. Without
			// history the bars are all zero.
			updateGraph(ds_power.unit_cost, 
						true,
						"cost this Week", 
						"cost this Week",
						"cost last Week",
						ds_power.min_$,
						ds_power.max_weekly_cost_history,
						ds_power.current_cost_week,
						ds_power.predicted_cost_week,
						prev_week,
						ds_power.weekly_cost_history != null ? ds_power.weekly_cost_history : new float[number_of_graphbar],
						dx_legend);
		}
	}
}

/*
 * Shows this month's energy, CO2 or cost in a tab, with a change arrow and a twelve-bar history
 * graph. getFirstPane builds the arrow, and getGraph fixes the bar count and a five-slot legend.
 * updateStatus fills the legend with month names, then picks one of three update paths by
 * ds_power.default_units. Each path reads the previous month from the second-to-last history
 * entry, sets the arrow to the predicted change against it, and fills the bars from the last
 * twelve history entries before calling updateGraph. The update paths use the arrow field, which
 * only getFirstPane assigns.
 */
package com.valtazo.android.widget.powermeter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PowerMonth extends AbsTabActivity {
	private UIArrowView arrow;
	/**
	 * Formats a date as the abbreviated month name used for each legend label.
	 */
	private SimpleDateFormat datelegend_format =  new SimpleDateFormat("MMM");
	
	@Override
	public View getFirstPane() {
		FrameLayout layout = new FrameLayout(getActivity());
		
		arrow = new UIArrowView(getActivity()); 
		// The arrow gets its image's own width and that height plus 50 pixels, leaving room for
		// the percentage text that UIArrowView draws below the image.
		layout.addView(arrow, new ViewGroup.LayoutParams(arrow.arrow.getIntrinsicWidth(), (arrow.arrow.getIntrinsicHeight()+50)));
		
		return layout;
	}

	@Override
	public UIGraphView getGraph() {
		// Set before the graph view is built, so the view and the later history copies agree on
		// twelve bars.
		number_of_graphbar = 12;
		dx_legend = new String[5];
		return new UIGraphView(getActivity(), 15, number_of_graphbar);
	}

	@Override
	public void updateStatus() {
		if (ds_power != null){
			
			Calendar now = Calendar.getInstance();
			// With 12 bars and 5 labels this is 12 / (5 - 1) = 3, so neighbouring labels are three
			// months apart.
			int bars_per_label = number_of_graphbar / (dx_legend.length - 1);
			for (int i = 0; i < dx_legend.length; i++){
				// Fills from the last slot backward: the last label is the current month, each
				// earlier slot three months before, so the first slot is twelve months back.
				dx_legend[dx_legend.length - (1+i)] = datelegend_format.format(now.getTime());
				now.add(Calendar.MONTH, (bars_per_label) * -1);
			}
			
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
			updateCo2Kg(1, ds_power.unit_energy, "used this Month", "Monthly usage", "used last Month" );
		}
	}

	private void updateCo2Kg(){
		if (ds_power != null){
			updateCo2Kg(ds_power.power.carbon_footprint, ds_power.unit_co2, "generated this Month", "generated this Month", "generated last Month");
		}
	}
	
	private void updateCo2Kg(float carbon_footprint, String unit, String xtra_title_current, String xtra_title_estimated, String xtra_title_previous){
		if (ds_power != null){

			// The second-to-last entry is the previous month, so the history needs at least two
			// entries. Without history the previous value is 0.
			float prev_month = ds_power.monthly_energy_history != null
					? ds_power.monthly_energy_history[ds_power.monthly_energy_history.length - 2] : 0;
			
			// A zero previous value would divide by zero, so the arrow shows "-" instead of a
			// percentage.
			if (prev_month == 0){
				arrow.setPercentage();
			} else {
				// A negative previous value gives 100; otherwise, with previous 200 and predicted
				// 150, this is 100 * -50 / 200 = -25.
				arrow.setPercentage(Math.round((prev_month<=0 ? 100 : (100 * (ds_power.predicted_power_month - prev_month) / prev_month))));
			}
			// Bars stay zero when there is no history.
			float[] tmp_history = new float[number_of_graphbar];
			if (ds_power.monthly_energy_history != null)
				for (int i = 0; i < number_of_graphbar; i++)
					tmp_history[i] = ds_power.monthly_energy_history[ds_power.monthly_energy_history.length - number_of_graphbar + i] * carbon_footprint;

			updateGraph(unit, 
						xtra_title_current, 
						xtra_title_estimated, 
						xtra_title_previous, 
						ds_power.min_w * carbon_footprint,
						ds_power.max_monthly_energy_history * carbon_footprint, 
						ds_power.current_power_month * carbon_footprint, 
						ds_power.predicted_power_month * carbon_footprint, 
						prev_month * carbon_footprint, 
										 tmp_history,
										 dx_legend);
		}
	}
	private void updateCost(){
		if (ds_power != null){

			float prev_month = ds_power.monthly_cost_history != null
					? ds_power.monthly_cost_history[ds_power.monthly_cost_history.length - 2] : 0;
			
			if (prev_month == 0){
				arrow.setPercentage();
			} else {
				arrow.setPercentage(Math.round((prev_month<=0 ? 100 : (100 * (ds_power.predicted_cost_month - prev_month) / prev_month))));
			}
			
			float[] tmp_history = new float[number_of_graphbar];

			// Uses the same last-twelve window as the energy path, but copies cost values without
			// scaling.
			if (ds_power.monthly_cost_history != null)
				System.arraycopy(ds_power.monthly_cost_history, 
								 ds_power.monthly_cost_history.length - number_of_graphbar,
								 tmp_history, 0,
								 number_of_graphbar);
			
			updateGraph(ds_power.unit_cost, 
						true,
						"cost this Month", 
						"cost this Month",
						"cost last Month",
						ds_power.min_$,
						ds_power.max_monthly_cost_history,
						ds_power.current_cost_month,
						ds_power.predicted_cost_month,
						prev_month,
						tmp_history,
						dx_legend);
		}
	}
}

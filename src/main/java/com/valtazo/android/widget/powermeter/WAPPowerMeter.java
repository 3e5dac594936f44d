/*
 * Links power meter data to a widget button: on attach it puts a gauge view in the button's
 * indicator, and on each UI update it picks one of three display modes from default_units (energy,
 * carbon as energy times carbon_footprint, or cost) and sets the gauge's unit, range and reading
 * plus the top text. A short press cycles the mode and calls dataUpdated, and clicking the
 * indicator starts an activity by action string with the data source's id. onAttach must run
 * before onUpdateUI, since it creates the gauge.
 */
package com.valtazo.android.widget.powermeter;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WAPPowerMeter extends AbsWidgetButton
{
	/**
	 * Shows at most two decimals with no trailing zeros: 1.234 gives "1.23" and 3.50 gives "3.5".
	 */
	private NumberFormat		format = new DecimalFormat("#.##");
	private Intent				intent = null;
	private DSPowerMeter        ds_powermeter = null;
	
    public WAPPowerMeter(DSPowerMeter ds_powermeter)
	{
		// Built once here, so the widget_id extra is the data source's id at construction.
		intent = new Intent("com.valtazo.android.widget.powermeter.PowerActivity");
		this.ds_powermeter = ds_powermeter;
		intent.putExtra("widget_id", ds_powermeter.getId());
	}

	protected UIGaugeView gauge;
	
	@Override
	public void pressDown(Context context) {	}
	@Override
	public void longPressDown(Context context) {	}
	@Override
	public void longPressUp(Context context) { }

	// Cycle through the display units when the button is pressed
	@Override
	public void shortPressUp(Context context)
	{
        // Steps 0, 1, 2 and back to 0; any value above 2 also wraps to 0.
        ds_powermeter.default_units += 1;
        if (ds_powermeter.default_units > 2)
        	ds_powermeter.default_units = 0;
        
        dataUpdated();
	}
	
	@Override
	public void indicatorClicked(Context context)
	{
		context.startActivity (intent);
	}

	/**
     * Called for a button to perform initial UI housekeeping
	 * Modify your UI here
     */
	@Override
	public void onAttach(WidgetButton parent)
	{
		// A new gauge is created on each attach and replaces any earlier one.
		gauge = new UIGaugeView(parent.getContext());

		parent.onReassignBasicIndicator(ds_powermeter.getLabel(), gauge, R.drawable.indicator_plus);		
	}

    /**
     * Called for a button to update data using DataService
	 * Modify your UI here according to new data
     */
	@Override
	public void onUpdateUI(WidgetButton container)
	{
        // Mode 1 scales the power values and their range by carbon_footprint.
        if (ds_powermeter.default_units == 1)
        {
        	gauge.setUnit(ds_powermeter.unit_co2);
        	gauge.setMinMaxValue(ds_powermeter.min_w * ds_powermeter.power.carbon_footprint, ds_powermeter.max_w * ds_powermeter.power.carbon_footprint);
        	gauge.setReading(ds_powermeter.current_power * ds_powermeter.power.carbon_footprint);
        	container.text_top.setText(format.format(ds_powermeter.current_power * ds_powermeter.power.carbon_footprint) +" " +ds_powermeter.unit_co2);
        }
        else if (ds_powermeter.default_units == 2)
        {
        	// Mode 2 shows cost with the unit leading, in the gauge and in the top text.
        	gauge.setUnit(ds_powermeter.unit_cost, true);
        	gauge.setMinMaxValue(ds_powermeter.min_$, ds_powermeter.max_$);
        	gauge.setReading(ds_powermeter.current_cost);
        	container.text_top.setText(ds_powermeter.unit_cost +" " +format.format(ds_powermeter.current_cost));
        }
        else
        {
        	// Mode 0 and any other value fall back to raw power in energy units.
        	gauge.setUnit(ds_powermeter.unit_energy);
        	gauge.setMinMaxValue(ds_powermeter.min_w, ds_powermeter.max_w);
        	gauge.setReading(ds_powermeter.current_power);
        	container.text_top.setText(format.format(ds_powermeter.current_power) +" " +ds_powermeter.unit_energy);
        }        	        
	}

}

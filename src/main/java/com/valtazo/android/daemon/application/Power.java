/*
 * Routes power-meter data to registered meter widgets and sends the three power queries for
 * application 0x102, dropping any query silently when the socket is not connected. Widgets are
 * split by isPowerTotal: per-meter updates reach only non-total widgets whose meter number
 * matches, while total updates reach every total widget whatever its number. The plain updates
 * call updateStatus only, and the combo and history-total updates call updateStatus and then
 * updateGraph. A status refresh sends nothing itself and only calls initStatus on each widget.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.socket.WiserSocket;

import java.util.ArrayList;
import java.util.Iterator;

public class Power implements IDevice {
	/**
	 * Describes the widget side of the power display; getMeterNo and isPowerTotal decide which
	 * updates a widget receives.
	 */
	public interface IPowerMeter {
		public int getMeterNo();
		public boolean isPowerTotal();
		public void initStatus();
		/**
		 * Takes eighteen floats in a fixed order: current power and cost, then current power per
		 * hour, day, week and month, then current cost per period, then predicted power per period
		 * and predicted cost per period.
		 */
		public void updateStatus (
				float current_power, float current_cost, 
				float current_power_hour, float current_power_day, float current_power_week, float current_power_month, 
				float current_cost_hour, float current_cost_day, float current_cost_week, float current_cost_month, 
				float predicted_power_hour, float predicted_power_day, float predicted_power_week, float predicted_power_month,
				float predicted_cost_hour, float predicted_cost_day, float predicted_cost_week, float predicted_cost_month);
		/**
		 * Takes arrays in the order energy then cost, each as hourly, daily, weekly, then monthly.
		 */
		public void updateGraph (float[] hourly_energy, float[] daily_energy, float[] weekly_energy, float[] monthly_energy,
				float[] hourly_cost, float[] daily_cost, float[] weekly_cost, float[] monthly_cost);
	}
	
	/**
	 * Holds the registered widgets; clearWidget empties it and every update method walks it.
	 */
	private ArrayList<IPowerMeter> arr_device = new ArrayList<IPowerMeter>();
	
	// Carbon Footprint
	public float carbon_footprint = 1.0f;
	
	private WiserSocket wiser_socket;
	
	public Power(WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
	}
	
	/**
	 * Leaves any fetching to the widgets through initStatus, and no command is sent here.
	 */
	public void requestCurrentStatus() {
		Iterator<IPowerMeter> it = arr_device.iterator();
		while (it.hasNext()) {
			it.next().initStatus();
		}
	}
	
	public void clearWidget() {
		arr_device.clear();
	}	
	
	public void addDevice(IPowerMeter device) {
		// Null widgets are ignored, so the update loops can call through each entry.
		if (device != null)
			arr_device.add(device);
	}
	
	public void sendGetCombo(int meter) {
		String xml_stream;
		// Asks for one meter's combined status and history, with the meter number written in
		// decimal.
		xml_stream = "<cbus_cmd app=\"0x102\" command=\"cbusGetComboPowerHistory\" meter=\"" + meter + "\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}

	public void sendGetTotals() {
		String xml_stream;
		// Unlike sendGetCombo, this command carries no meter attribute.
		xml_stream = "<cbus_cmd app=\"0x102\" command=\"cbusGetPowerTotals\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}
	
	public void sendGetHistoryTotals() {
		String xml_stream;
		// Works like sendGetTotals but for the history-totals command, and a missing connection
		// drops it silently.
		xml_stream = "<cbus_cmd app=\"0x102\" command=\"cbusGetPowerHistoryTotals\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}	
	
	/**
	 * For example, an update for meter 3 reaches a non-total widget whose getMeterNo is 3, but not
	 * one numbered 4 and not a total widget numbered 3.
	 */
	public void updatePowerHistory(int meter, float current_power, float current_cost, 
			float current_power_hour, float current_power_day, float current_power_week, float current_power_month, 
			float current_cost_hour, float current_cost_day, float current_cost_week, float current_cost_month, 
			float predicted_power_hour, float predicted_power_day, float predicted_power_week, float predicted_power_month, 
			float predicted_cost_hour, float predicted_cost_day, float predicted_cost_week, float predicted_cost_month) {
		Iterator<IPowerMeter> it = arr_device.iterator();
		while (it.hasNext()) {
			IPowerMeter power_meter = it.next();			
			// A total widget is skipped even when its meter number equals meter.
			if (power_meter.isPowerTotal() == false && power_meter.getMeterNo() == meter)
				power_meter.updateStatus(current_power, current_cost, 
										current_power_hour, current_power_day, current_power_week, current_power_month, 
										current_cost_hour, current_cost_day, current_cost_week, current_cost_month, 
										predicted_power_hour, predicted_power_day, predicted_power_week, predicted_power_month, 
										predicted_cost_hour, predicted_cost_day, predicted_cost_week, predicted_cost_month);
		}		
	}
	
	/**
	 * Acts as the total counterpart of updatePowerHistory, updating status only with no graph.
	 */
	public void updatePowerTotals(float current_total_power, float current_total_cost, 
			float current_total_power_hour, float current_total_power_day, float current_total_power_week, float current_total_power_month, 
			float current_total_cost_hour, float current_total_cost_day, float current_total_cost_week, float current_total_cost_month, 
			float predicted_total_power_hour, float predicted_total_power_day, float predicted_total_power_week, float predicted_total_power_month, 
			float predicted_total_cost_hour, float predicted_total_cost_day, float predicted_total_cost_week, float predicted_total_cost_month) {
		Iterator<IPowerMeter> it = arr_device.iterator();
		while (it.hasNext()) {
			IPowerMeter power_meter = it.next();
			// There is no meter-number check here, so two total widgets both receive the same
			// totals.
			if (power_meter.isPowerTotal() == true)
				power_meter.updateStatus(current_total_power, current_total_cost, 
										current_total_power_hour, current_total_power_day, current_total_power_week, current_total_power_month, 
										current_total_cost_hour, current_total_cost_day, current_total_cost_week, current_total_cost_month, 
										predicted_total_power_hour, predicted_total_power_day, predicted_total_power_week, predicted_total_power_month, 
										predicted_total_cost_hour, predicted_total_cost_day, predicted_total_cost_week, predicted_total_cost_month);
		}		
	}

	public void updateComboPowerHistory(int meter, float current_power, float current_cost, 
			float current_power_hour, float current_power_day, float current_power_week, float current_power_month, 
			float current_cost_hour, float current_cost_day, float current_cost_week, float current_cost_month, 
			float predicted_power_hour, float predicted_power_day, float predicted_power_week, float predicted_power_month, 
			float predicted_cost_hour, float predicted_cost_day, float predicted_cost_week, float predicted_cost_month, 
			float [] hourly_energy_history, float [] daily_energy_history, float [] weekly_energy_history, float [] monthly_energy_history, 
			float [] hourly_cost_history, float [] daily_cost_history, float [] weekly_cost_history, float [] monthly_cost_history) {
		Iterator<IPowerMeter> it = arr_device.iterator();
		while (it.hasNext()) {
			IPowerMeter power_meter = it.next();			
			// Uses the same matching rule as updatePowerHistory, updating status before the graph;
			// the arrays go straight to updateGraph with no length checks.
			if (power_meter.isPowerTotal() == false && power_meter.getMeterNo() == meter) {
				power_meter.updateStatus(current_power, current_cost, 
										current_power_hour, current_power_day, current_power_week, current_power_month, 
										current_cost_hour, current_cost_day, current_cost_week, current_cost_month, 
										predicted_power_hour, predicted_power_day, predicted_power_week, predicted_power_month, 
										predicted_cost_hour, predicted_cost_day, predicted_cost_week, predicted_cost_month);
				power_meter.updateGraph(hourly_energy_history, daily_energy_history, weekly_energy_history, monthly_energy_history, 
						hourly_cost_history, daily_cost_history, weekly_cost_history, monthly_cost_history);
			}
		}		
	}	

	public void updatePowerHistoryTotal(float current_total_power, float current_total_cost, 
			float current_total_power_hour, float current_total_power_day, float current_total_power_week, float current_total_power_month, 
			float current_total_cost_hour, float current_total_cost_day, float current_total_cost_week, float current_total_cost_month, 
			float predicted_total_power_hour, float predicted_total_power_day, float predicted_total_power_week, float predicted_total_power_month, 
			float predicted_total_cost_hour, float predicted_total_cost_day, float predicted_total_cost_week, float predicted_total_cost_month, 
			float [] hourly_energy_totals, float [] daily_energy_totals, float [] weekly_energy_totals, float [] monthly_energy_totals, 
			float [] hourly_cost_totals, float [] daily_cost_totals, float [] weekly_cost_totals, float [] monthly_cost_totals) {
		Iterator<IPowerMeter> it = arr_device.iterator();
		while (it.hasNext()) {
			IPowerMeter power_meter = it.next();
			// Every total widget gets both the summary figures and the graph arrays, while a
			// non-total widget never sees history totals.
			if (power_meter.isPowerTotal() == true) {
				power_meter.updateStatus(current_total_power, current_total_cost, 
										current_total_power_hour, current_total_power_day, current_total_power_week, current_total_power_month, 
										current_total_cost_hour, current_total_cost_day, current_total_cost_week, current_total_cost_month, 
										predicted_total_power_hour, predicted_total_power_day, predicted_total_power_week, predicted_total_power_month, 
										predicted_total_cost_hour, predicted_total_cost_day, predicted_total_cost_week, predicted_total_cost_month);				
				power_meter.updateGraph(hourly_energy_totals, daily_energy_totals, weekly_energy_totals, monthly_energy_totals, 
						hourly_cost_totals, daily_cost_totals, weekly_cost_totals, monthly_cost_totals);
			}
		}		
	}
}

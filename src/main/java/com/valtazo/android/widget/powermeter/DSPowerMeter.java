/*
 * Holds the latest readings of one power meter, or of the totals meter, as public fields that the
 * tab screens read directly. The constructor registers the object with its Power instance and then
 * builds a WAPPowerMeter callback around it. initStatus asks Power for data. updateStatus stores
 * the current and predicted values per hour, day, week and month. updateGraph stores the history
 * arrays and derives a bar ceiling for each, using whatever current and predicted values the last
 * updateStatus left, and both update methods end with callback.dataUpdated().
 */
package com.valtazo.android.widget.powermeter;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.Power;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class DSPowerMeter implements Power.IPowerMeter, IWidget
{
    public String unit_energy = "kWh";
    public String unit_cost = "$";
    public String unit_co2 = "kg Co2";

    /**
     * Set only by the constructor; it decides which request initStatus sends.
     */
    private boolean is_powertotal = false;
    private int meterno = -1;
    private int id = 0;
    private String label = "";
    /**
     * The parser passes min_w and max_w already divided by 1000, and the tab screens multiply them
     * by the carbon footprint for the CO2 view.
     */
    public float min_w = -1;
    public float max_w = -1;
    public float min_$ = -1;
    public float max_$ = -1;
    /**
     * 0 shows energy, 1 shows CO2 and any other value shows cost; the hour tab's gauge cycles it
     * 0, 1, 2 and back to 0.
     */
    public int default_units = 0;
    public int profiles = WiserDaemon.default_profiles_access;

    public float current_power = 0;
    public float current_cost = 0;

    public float current_power_hour = 0;
    public float current_power_day = 0;
    public float current_power_week = 0;
    public float current_power_month = 0;

    public float current_cost_hour = 0;
    public float current_cost_day = 0;
    public float current_cost_week = 0;
    public float current_cost_month = 0;

    public float predicted_power_hour = 0;
    public float predicted_power_day = 0;
    public float predicted_power_week = 0;
    public float predicted_power_month = 0;

    public float predicted_cost_hour = 0;
    public float predicted_cost_day = 0;
    public float predicted_cost_week = 0;
    public float predicted_cost_month = 0;

    public float[] hourly_energy_history = null;
    public float[] daily_energy_history = null;
    public float[] weekly_energy_history = null;
    public float[] monthly_energy_history = null;

    /**
     * Graph ceilings recomputed by updateGraph; they start at 1 so a graph drawn before any
     * history arrives still has a non-zero top.
     */
    public float max_hourly_energy_history = 1;
    public float max_daily_energy_history = 1;
    public float max_weekly_energy_history = 1;
    public float max_monthly_energy_history = 1;

    public float[] hourly_cost_history = null;
    public float[] daily_cost_history = null;
    public float[] weekly_cost_history = null;
    public float[] monthly_cost_history = null;

    public float max_hourly_cost_history = 1;
    public float max_daily_cost_history = 1;
    public float max_weekly_cost_history = 1;
    public float max_monthly_cost_history = 1;

    protected Power power;
    public final WAPPowerMeter callback;

    public DSPowerMeter(int _id, String _label, Power _power, int _meterno, float _min_w, float _max_w, float _min_$, float _max_$, int _default_units, int _profiles)
    {
        this(_id, _label, _power, _meterno, _min_w, _max_w, _min_$, _max_$, _default_units, _profiles, false);
    }

    public DSPowerMeter(int _id, String _label, Power _power, int _meterno, float _min_w, float _max_w, float _min_$, float _max_$, int _default_units, int _profiles, boolean _is_powertotal)
    {
        id = _id;
        label = _label;
        power = _power;
        meterno = _meterno;
        min_w = _min_w;
        max_w = _max_w;
        min_$ = _min_$;
        max_$ = _max_$;
        default_units = _default_units;
        profiles = _profiles;

        is_powertotal = _is_powertotal;

        // Registers this meter with the Power instance passed in; the callback is built afterwards
        // and is fixed for the object's lifetime.
        power.addDevice(this);

        callback = new WAPPowerMeter(this);
    }

    public boolean isPowerTotal()
    {
        return is_powertotal;
    }

    public void setLabel(String val)
    {
        label = val;

        // Listeners on the callback learn of the new label right after the field changes.
        callback.labelUpdated(val);
    }

	@Override
	public void activate() {
	}

    public int getIconId()
    {
        return R.drawable.devices;
    }

    public int getProfiles()
    {
        return profiles;
    }
   
    public int getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Lets the gauge clear its own references first, then drops it from the callback; the null
     * check makes a repeated call harmless.
     */
    public void clearReferences()
    {
        if (callback.gauge != null)
            callback.gauge.clearReferences();

        callback.gauge = null;
    }

    public int getMeterNo()
    {
        return meterno;
    }

    public WidgetUpdateCallback getCallback()
    {
        return callback;
    }

    /**
     * The totals meter asks for history totals; any other meter asks for the combined data of its
     * own meter number.
     */
    public void initStatus()
    {
        if (is_powertotal)
        {
            power.sendGetHistoryTotals();
        }
        else
        {
            power.sendGetCombo(meterno);
        }
    }

    /**
     * Replaces all eight history arrays, recomputes each ceiling from its array plus the matching
     * current and predicted values, and notifies the callback once at the end; every array must be
     * non-null because getMaxValue walks its length.
     */
    public void updateGraph(float[] h_e, float[] d_e, float[] w_e, float[] m_e, float[] h_c, float[] d_c, float[] w_c, float[] m_c)
    {
        hourly_energy_history = h_e;
        daily_energy_history = d_e;
        weekly_energy_history = w_e;
        monthly_energy_history = m_e;

        hourly_cost_history = h_c;
        daily_cost_history = d_c;
        weekly_cost_history = w_c;
        monthly_cost_history = m_c;

        max_hourly_energy_history = getMaxValue(h_e, current_power_hour, predicted_power_hour);
        max_daily_energy_history = getMaxValue(d_e, current_power_day, predicted_power_day);
        max_weekly_energy_history = getMaxValue(w_e, current_power_week, predicted_power_week);
        max_monthly_energy_history = getMaxValue(m_e, current_power_month, predicted_power_month);

        max_hourly_cost_history = getMaxValue(h_c, current_cost_hour, predicted_cost_hour);
        max_daily_cost_history = getMaxValue(d_c, current_cost_day, predicted_cost_day);
        max_weekly_cost_history = getMaxValue(w_c, current_cost_week, predicted_cost_week);
        max_monthly_cost_history = getMaxValue(m_c, current_cost_month, predicted_cost_month);

        callback.dataUpdated();
    }

    /**
     * Overwrites all eighteen status fields and notifies the callback; the ceilings stay as they
     * are until the next updateGraph.
     */
    public void updateStatus(float _current_power, float _current_cost,
        float _current_power_hour, float _current_power_day, float _current_power_week, float _current_power_month,
        float _current_cost_hour, float _current_cost_day, float _current_cost_week, float _current_cost_month,
        float _predicted_power_hour, float _predicted_power_day, float _predicted_power_week, float _predicted_power_month,
        float _predicted_cost_hour, float _predicted_cost_day, float _predicted_cost_week, float _predicted_cost_month)
    {
        current_power = _current_power;
        current_cost = _current_cost;

        current_power_hour = _current_power_hour;
        current_power_day = _current_power_day;
        current_power_week = _current_power_week;
        current_power_month = _current_power_month;

        current_cost_hour = _current_cost_hour;
        current_cost_day = _current_cost_day;
        current_cost_week = _current_cost_week;
        current_cost_month = _current_cost_month;

        predicted_power_hour = _predicted_power_hour;
        predicted_power_day = _predicted_power_day;
        predicted_power_week = _predicted_power_week;
        predicted_power_month = _predicted_power_month;

        predicted_cost_hour = _predicted_cost_hour;
        predicted_cost_day = _predicted_cost_day;
        predicted_cost_week = _predicted_cost_week;
        predicted_cost_month = _predicted_cost_month;

        callback.dataUpdated();
    }

    /**
     * Starts from 0, so negative entries are ignored, takes the largest of the array entries, the
     * current value and the predicted value, and adds 1: for {2, 5} with current 3 and predicted 7
     * the result is 8, and for an empty array with both values 0 it is 1.
     */
    private float getMaxValue(float[] arr, float current_value, float predicted_value)
    {
        float ret = 0, tmp_val = 0;

        for (int i = 0; i < arr.length; i++)
        {
            tmp_val = arr[i];
            if (ret < tmp_val)
                ret = tmp_val;
        }

        if (ret < current_value)
            ret = current_value;

        if (ret < predicted_value)
            ret = predicted_value;

        // The added 1 keeps the ceiling above the tallest value and never below 1.
        ret++;

        return ret;
    }
}

/*
 * Turns power-monitoring event text into calls on a shared Power object. An XMLParser listener
 * first asks isParsable whether a message carries the app="0x102" attribute, then hands events to
 * onEvent. onEvent lower-cases the text and picks one of four handlers by the event name it
 * contains. Each handler reads named properties through ParserUtil, divides power and energy
 * figures by 1000 while leaving cost figures as read, and passes everything in one positional call
 * to the matching Power update method. Responses and other messages are accepted but ignored.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.Power;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

/**
 * Holds no parsing state between calls, so each event is read on its own and only the Power object
 * carries results forward.
 */
public class PowerParser implements XMLParser.IXMLParserListener {

    /**
     * Receives every parsed event; it is set once in the constructor and used by all four
     * handlers, so it must be non-null before the first event is dispatched.
     */
    private Power power;

    /**
     * Takes the Power object that will receive updates; nothing is parsed until a listener method
     * is called.
     */
    public PowerParser(Power power) {

        this.power = power;
    }

    /**
     * Matches the attribute text exactly as received, before any lower-casing, so its quoting and
     * letter case must match the incoming message. Because indexOf only needs the text to occur
     * somewhere, the attribute may appear anywhere in the message, not only on its root element.
     */
    @Override
    public boolean isParsable(String data) {

        return (data.indexOf("app=\"0x102\"") >= 0);
    }


    /**
     * Receives the full event text and chooses a handler by searching it for an event name, rather
     * than parsing it as XML here.
     */
    @Override
    public void onEvent(String data) {

        // Every property name searched below is lower-case, so the text is lower-cased once here
        // and this copy is what each handler receives; digits are unaffected, but any letters
        // inside values come out lower-case.
        String s = data.toLowerCase();

        // Only the first matching name is handled. None of the four names occurs inside another,
        // so the branch order does not change which handler runs for a message that names a single
        // event. A message naming none of them is dropped without any update.
        if (s.indexOf("cbusinstantaneouspowerhistory") >= 0) {

            eventCbusInstantaneousPowerHistory(s);
        } else if (s.indexOf("cbuspowertotals") >= 0) {

            eventCbusPowerTotals(s);
        } else if (s.indexOf("cbuscombopowerhistory") >= 0) {

            eventCbusComboPowerHistory(s);
        } else if (s.indexOf("cbuspowerhistorytotals") >= 0) {

            eventCbusPowerHistoryTotals(s);
        }
    }

    /**
     * Parses a CbusInstantaneousPowerHistory event; power values are divided by 1000.
     *
     * @param data lower-cased event text
     */
    private void eventCbusInstantaneousPowerHistory(String data) {

        // The meter number is read only by the two per-meter handlers; the two totals handlers
        // have no meter field.
        int meter;

        float current_power;
        float current_cost;
        float current_power_hour;
        float current_power_day;
        float current_power_week;
        float current_power_month;
        float current_cost_hour;
        float current_cost_day;
        float current_cost_week;
        float current_cost_month;
        float predicted_power_hour;
        float predicted_power_day;
        float predicted_power_week;
        float predicted_power_month;
        float predicted_cost_hour;
        float predicted_cost_day;
        float predicted_cost_week;
        float predicted_cost_month;

        // Each key includes its trailing '=', so the key text current_power= does not occur inside
        // current_power_hour=; without the '=' the shorter key would be a prefix of the longer
        // names.
        meter = ParserUtil.getPropIntValue(data, "meter=");

        // Power figures are divided by 1000 and cost figures are kept as read; for example
        // current_power=2500 becomes 2.5, while current_cost=2500 stays 2500.
        current_power = ParserUtil.getPropFloatValue(data, "current_power=") / 1000.0F;
        current_cost = ParserUtil.getPropFloatValue(data, "current_cost=");
        current_power_hour = ParserUtil.getPropFloatValue(data, "current_power_hour=") / 1000.0F;
        current_power_day = ParserUtil.getPropFloatValue(data, "current_power_day=") / 1000.0F;
        current_power_week = ParserUtil.getPropFloatValue(data, "current_power_week=") / 1000.0F;
        current_power_month = ParserUtil.getPropFloatValue(data, "current_power_month=") / 1000.0F;
        current_cost_hour = ParserUtil.getPropFloatValue(data, "current_cost_hour=");
        current_cost_day = ParserUtil.getPropFloatValue(data, "current_cost_day=");
        current_cost_week = ParserUtil.getPropFloatValue(data, "current_cost_week=");
        current_cost_month = ParserUtil.getPropFloatValue(data, "current_cost_month=");
        predicted_power_hour = ParserUtil.getPropFloatValue(data, "predicted_power_hour=") / 1000.0F;
        predicted_power_day = ParserUtil.getPropFloatValue(data, "predicted_power_day=") / 1000.0F;
        predicted_power_week = ParserUtil.getPropFloatValue(data, "predicted_power_week=") / 1000.0F;
        predicted_power_month = ParserUtil.getPropFloatValue(data, "predicted_power_month=") / 1000.0F;
        predicted_cost_hour = ParserUtil.getPropFloatValue(data, "predicted_cost_hour=");
        predicted_cost_day = ParserUtil.getPropFloatValue(data, "predicted_cost_day=");
        predicted_cost_week = ParserUtil.getPropFloatValue(data, "predicted_cost_week=");
        predicted_cost_month = ParserUtil.getPropFloatValue(data, "predicted_cost_month=");

        // After meter every argument is a float passed by position, so this order must match
        // updatePowerHistory exactly; swapping two would still compile and store values in the
        // wrong slots.
        power.updatePowerHistory(meter, current_power, current_cost, current_power_hour, current_power_day,
                current_power_week, current_power_month, current_cost_hour, current_cost_day, current_cost_week,
                current_cost_month, predicted_power_hour, predicted_power_day, predicted_power_week, predicted_power_month,
                predicted_cost_hour, predicted_cost_day, predicted_cost_week, predicted_cost_month);
    }

    /**
     * Parses a CbusPowerTotals event; power values are divided by 1000.
     *
     * @param data lower-cased event text
     */
    private void eventCbusPowerTotals(String data) {

        float current_total_power;
        float current_total_cost;
        float current_total_power_hour;
        float current_total_power_day;
        float current_total_power_week;
        float current_total_power_month;
        float current_total_cost_hour;
        float current_total_cost_day;
        float current_total_cost_week;
        float current_total_cost_month;
        float predicted_total_power_hour;
        float predicted_total_power_day;
        float predicted_total_power_week;
        float predicted_total_power_month;
        float predicted_total_cost_hour;
        float predicted_total_cost_day;
        float predicted_total_cost_week;
        float predicted_total_cost_month;

        // Same scaling rule as the per-meter handler, applied to aggregate properties whose names
        // carry a total_ infix; there is no meter to read here.
        current_total_power = ParserUtil.getPropFloatValue(data, "current_total_power=") / 1000.0F;
        current_total_cost = ParserUtil.getPropFloatValue(data, "current_total_cost=");
        current_total_power_hour = ParserUtil.getPropFloatValue(data, "current_total_power_hour=") / 1000.0F;
        current_total_power_day = ParserUtil.getPropFloatValue(data, "current_total_power_day=") / 1000.0F;
        current_total_power_week = ParserUtil.getPropFloatValue(data, "current_total_power_week=") / 1000.0F;
        current_total_power_month = ParserUtil.getPropFloatValue(data, "current_total_power_month=") / 1000.0F;
        current_total_cost_hour = ParserUtil.getPropFloatValue(data, "current_total_cost_hour=");
        current_total_cost_day = ParserUtil.getPropFloatValue(data, "current_total_cost_day=");
        current_total_cost_week = ParserUtil.getPropFloatValue(data, "current_total_cost_week=");
        current_total_cost_month = ParserUtil.getPropFloatValue(data, "current_total_cost_month=");
        predicted_total_power_hour = ParserUtil.getPropFloatValue(data, "predicted_total_power_hour=") / 1000.0F;
        predicted_total_power_day = ParserUtil.getPropFloatValue(data, "predicted_total_power_day=") / 1000.0F;
        predicted_total_power_week = ParserUtil.getPropFloatValue(data, "predicted_total_power_week=") / 1000.0F;
        predicted_total_power_month = ParserUtil.getPropFloatValue(data, "predicted_total_power_month=") / 1000.0F;
        predicted_total_cost_hour = ParserUtil.getPropFloatValue(data, "predicted_total_cost_hour=");
        predicted_total_cost_day = ParserUtil.getPropFloatValue(data, "predicted_total_cost_day=");
        predicted_total_cost_week = ParserUtil.getPropFloatValue(data, "predicted_total_cost_week=");
        predicted_total_cost_month = ParserUtil.getPropFloatValue(data, "predicted_total_cost_month=");


        // Eighteen float arguments and no meter, in the order current, per-period current, then
        // predicted; this order must line up with updatePowerTotals.
        power.updatePowerTotals(current_total_power, current_total_cost, current_total_power_hour, current_total_power_day,
                current_total_power_week, current_total_power_month, current_total_cost_hour, current_total_cost_day,
                current_total_cost_week, current_total_cost_month, predicted_total_power_hour, predicted_total_power_day,
                predicted_total_power_week, predicted_total_power_month, predicted_total_cost_hour, predicted_total_cost_day,
                predicted_total_cost_week, predicted_total_cost_month);
    }

    /**
     * Parses a CbusComboPowerHistory event, including the comma-separated history lists;
     * power values are divided by 1000.
     *
     * @param data lower-cased event text
     */
    private void eventCbusComboPowerHistory(String data) {

        // The raw list strings are pulled out first and turned into arrays further down, after the
        // scalar fields. This order has no effect, since every read works on the same unchanged
        // text.
        String s_hourly_energy_history;
        String s_daily_energy_history;
        String s_weekly_energy_history;
        String s_monthly_energy_history;
        String s_hourly_cost_history;
        String s_daily_cost_history;
        String s_weekly_cost_history;
        String s_monthly_cost_history;

        int meter;

        float current_power;
        float current_cost;
        float current_power_hour;
        float current_power_day;
        float current_power_week;
        float current_power_month;
        float current_cost_hour;
        float current_cost_day;
        float current_cost_week;
        float current_cost_month;
        float predicted_power_hour;
        float predicted_power_day;
        float predicted_power_week;
        float predicted_power_month;
        float predicted_cost_hour;
        float predicted_cost_day;
        float predicted_cost_week;
        float predicted_cost_month;

        float[] hourly_energy_history;
        float[] daily_energy_history;
        float[] weekly_energy_history;
        float[] monthly_energy_history;
        float[] hourly_cost_history;
        float[] daily_cost_history;
        float[] weekly_cost_history;
        float[] monthly_cost_history;

        s_hourly_energy_history   = ParserUtil.getPropValue(data, "hourly_energy_history=");
        s_daily_energy_history    = ParserUtil.getPropValue(data, "daily_energy_history=");
        s_weekly_energy_history   = ParserUtil.getPropValue(data, "weekly_energy_history=");
        s_monthly_energy_history  = ParserUtil.getPropValue(data, "monthly_energy_history=");
        s_hourly_cost_history     = ParserUtil.getPropValue(data, "hourly_cost_history=");
        s_daily_cost_history      = ParserUtil.getPropValue(data, "daily_cost_history=");
        s_weekly_cost_history     = ParserUtil.getPropValue(data, "weekly_cost_history=");
        s_monthly_cost_history    = ParserUtil.getPropValue(data, "monthly_cost_history=");


        // The meter and scalar fields use the same property names and scaling as
        // eventCbusInstantaneousPowerHistory. Keeping the two in step stops the same value from
        // being scaled differently depending on which event delivered it.
        meter = ParserUtil.getPropIntValue(data, "meter=");

        current_power = ParserUtil.getPropFloatValue(data, "current_power=") / 1000.0F;
        current_cost = ParserUtil.getPropFloatValue(data, "current_cost=");
        current_power_hour = ParserUtil.getPropFloatValue(data, "current_power_hour=") / 1000.0F;
        current_power_day = ParserUtil.getPropFloatValue(data, "current_power_day=") / 1000.0F;
        current_power_week = ParserUtil.getPropFloatValue(data, "current_power_week=") / 1000.0F;
        current_power_month = ParserUtil.getPropFloatValue(data, "current_power_month=") / 1000.0F;
        current_cost_hour = ParserUtil.getPropFloatValue(data, "current_cost_hour=");
        current_cost_day = ParserUtil.getPropFloatValue(data, "current_cost_day=");
        current_cost_week = ParserUtil.getPropFloatValue(data, "current_cost_week=");
        current_cost_month = ParserUtil.getPropFloatValue(data, "current_cost_month=");
        predicted_power_hour = ParserUtil.getPropFloatValue(data, "predicted_power_hour=") / 1000.0F;
        predicted_power_day = ParserUtil.getPropFloatValue(data, "predicted_power_day=") / 1000.0F;
        predicted_power_week = ParserUtil.getPropFloatValue(data, "predicted_power_week=") / 1000.0F;
        predicted_power_month = ParserUtil.getPropFloatValue(data, "predicted_power_month=") / 1000.0F;
        predicted_cost_hour = ParserUtil.getPropFloatValue(data, "predicted_cost_hour=");
        predicted_cost_day = ParserUtil.getPropFloatValue(data, "predicted_cost_day=");
        predicted_cost_week = ParserUtil.getPropFloatValue(data, "predicted_cost_week=");
        predicted_cost_month = ParserUtil.getPropFloatValue(data, "predicted_cost_month=");

        // Each list is given an expected length: 24 for hourly, 31 for daily, 4 for weekly and 24
        // for monthly. The energy lists also pass 1000, the same figure the scalar power fields
        // are divided by.
        hourly_energy_history   = ParserUtil.parseFloatArray (s_hourly_energy_history, 24, 1000);
        daily_energy_history    = ParserUtil.parseFloatArray (s_daily_energy_history, 31, 1000);
        weekly_energy_history   = ParserUtil.parseFloatArray (s_weekly_energy_history, 4, 1000);
        monthly_energy_history  = ParserUtil.parseFloatArray (s_monthly_energy_history, 24, 1000);
        // The cost lists use the same four lengths but no 1000 argument, just as scalar costs are
        // left as read.
        hourly_cost_history     = ParserUtil.parseFloatArray (s_hourly_cost_history, 24);
        daily_cost_history      = ParserUtil.parseFloatArray (s_daily_cost_history, 31);
        weekly_cost_history     = ParserUtil.parseFloatArray (s_weekly_cost_history, 4);
        monthly_cost_history    = ParserUtil.parseFloatArray (s_monthly_cost_history, 24);


        // Twenty-seven arguments: meter, eighteen scalars in the same order as updatePowerHistory,
        // then the four energy arrays and the four cost arrays, each in hourly, daily, weekly,
        // monthly order.
        power.updateComboPowerHistory(meter, current_power, current_cost, current_power_hour, current_power_day,
                current_power_week, current_power_month, current_cost_hour, current_cost_day, current_cost_week,
                current_cost_month, predicted_power_hour, predicted_power_day, predicted_power_week, predicted_power_month,
                predicted_cost_hour, predicted_cost_day, predicted_cost_week, predicted_cost_month,
                hourly_energy_history, daily_energy_history, weekly_energy_history, monthly_energy_history,
                hourly_cost_history, daily_cost_history, weekly_cost_history, monthly_cost_history);


    }

    /**
     * Parses a CbusPowerHistoryTotals event, including the comma-separated total lists;
     * power values are divided by 1000.
     *
     * @param data lower-cased event text
     */
    public void eventCbusPowerHistoryTotals(String data) {

        // Unlike the other three handlers this method is public, so it can be called without going
        // through onEvent. A direct caller must pass lower-cased text, because every property name
        // searched below is lower-case.
        String s_hourly_energy_totals;
        String s_daily_energy_totals;
        String s_weekly_energy_totals;
        String s_monthly_energy_totals;
        String s_hourly_cost_totals;
        String s_daily_cost_totals;
        String s_weekly_cost_totals;
        String s_monthly_cost_totals;

        float current_total_power;
        float current_total_cost;
        float current_total_power_hour;
        float current_total_power_day;
        float current_total_power_week;
        float current_total_power_month;
        float current_total_cost_hour;
        float current_total_cost_day;
        float current_total_cost_week;
        float current_total_cost_month;
        float predicted_total_power_hour;
        float predicted_total_power_day;
        float predicted_total_power_week;
        float predicted_total_power_month;
        float predicted_total_cost_hour;
        float predicted_total_cost_day;
        float predicted_total_cost_week;
        float predicted_total_cost_month;

        float[] hourly_energy_totals;
        float[] daily_energy_totals;
        float[] weekly_energy_totals;
        float[] monthly_energy_totals;
        float[] hourly_cost_totals;
        float[] daily_cost_totals;
        float[] weekly_cost_totals;
        float[] monthly_cost_totals;

        // List properties here end in _totals rather than _history; the scalar names are the same
        // ones read by eventCbusPowerTotals.
        s_hourly_energy_totals   = ParserUtil.getPropValue(data, "hourly_energy_totals=");
        s_daily_energy_totals    = ParserUtil.getPropValue(data, "daily_energy_totals=");
        s_weekly_energy_totals   = ParserUtil.getPropValue(data, "weekly_energy_totals=");
        s_monthly_energy_totals  = ParserUtil.getPropValue(data, "monthly_energy_totals=");
        s_hourly_cost_totals     = ParserUtil.getPropValue(data, "hourly_cost_totals=");
        s_daily_cost_totals      = ParserUtil.getPropValue(data, "daily_cost_totals=");
        s_weekly_cost_totals     = ParserUtil.getPropValue(data, "weekly_cost_totals=");
        s_monthly_cost_totals    = ParserUtil.getPropValue(data, "monthly_cost_totals=");

        // Scalars are read with the same divide-by-1000 rule for power and no scaling for cost, so
        // a totals event and a power-totals event give Power values on one scale.
        current_total_power = ParserUtil.getPropFloatValue(data, "current_total_power=") / 1000.0F;
        current_total_cost = ParserUtil.getPropFloatValue(data, "current_total_cost=");
        current_total_power_hour = ParserUtil.getPropFloatValue(data, "current_total_power_hour=") / 1000.0F;
        current_total_power_day = ParserUtil.getPropFloatValue(data, "current_total_power_day=") / 1000.0F;
        current_total_power_week = ParserUtil.getPropFloatValue(data, "current_total_power_week=") / 1000.0F;
        current_total_power_month = ParserUtil.getPropFloatValue(data, "current_total_power_month=") / 1000.0F;
        current_total_cost_hour = ParserUtil.getPropFloatValue(data, "current_total_cost_hour=");
        current_total_cost_day = ParserUtil.getPropFloatValue(data, "current_total_cost_day=");
        current_total_cost_week = ParserUtil.getPropFloatValue(data, "current_total_cost_week=");
        current_total_cost_month = ParserUtil.getPropFloatValue(data, "current_total_cost_month=");
        predicted_total_power_hour = ParserUtil.getPropFloatValue(data, "predicted_total_power_hour=") / 1000.0F;
        predicted_total_power_day = ParserUtil.getPropFloatValue(data, "predicted_total_power_day=") / 1000.0F;
        predicted_total_power_week = ParserUtil.getPropFloatValue(data, "predicted_total_power_week=") / 1000.0F;
        predicted_total_power_month = ParserUtil.getPropFloatValue(data, "predicted_total_power_month=") / 1000.0F;
        predicted_total_cost_hour = ParserUtil.getPropFloatValue(data, "predicted_total_cost_hour=");
        predicted_total_cost_day = ParserUtil.getPropFloatValue(data, "predicted_total_cost_day=");
        predicted_total_cost_week = ParserUtil.getPropFloatValue(data, "predicted_total_cost_week=");
        predicted_total_cost_month = ParserUtil.getPropFloatValue(data, "predicted_total_cost_month=");

        // Same lengths and 1000 argument as the combo history lists, so a totals array and its
        // per-meter counterpart are built the same way.
        hourly_energy_totals   = ParserUtil.parseFloatArray (s_hourly_energy_totals, 24, 1000);
        daily_energy_totals    = ParserUtil.parseFloatArray (s_daily_energy_totals, 31, 1000);
        weekly_energy_totals   = ParserUtil.parseFloatArray (s_weekly_energy_totals, 4, 1000);
        monthly_energy_totals  = ParserUtil.parseFloatArray (s_monthly_energy_totals, 24, 1000);
        hourly_cost_totals     = ParserUtil.parseFloatArray (s_hourly_cost_totals, 24);
        daily_cost_totals      = ParserUtil.parseFloatArray (s_daily_cost_totals, 31);
        weekly_cost_totals     = ParserUtil.parseFloatArray (s_weekly_cost_totals, 4);
        monthly_cost_totals    = ParserUtil.parseFloatArray (s_monthly_cost_totals, 24);

        // Twenty-six arguments and no meter: eighteen scalar totals in the order used by
        // updatePowerTotals, then eight arrays, energy before cost, each from hourly to monthly.
        power.updatePowerHistoryTotal(current_total_power, current_total_cost, current_total_power_hour, current_total_power_day,
                current_total_power_week, current_total_power_month, current_total_cost_hour, current_total_cost_day,
                current_total_cost_week, current_total_cost_month, predicted_total_power_hour, predicted_total_power_day,
                predicted_total_power_week, predicted_total_power_month, predicted_total_cost_hour, predicted_total_cost_day,
                predicted_total_cost_week, predicted_total_cost_month,
                hourly_energy_totals, daily_energy_totals, weekly_energy_totals, monthly_energy_totals,
                hourly_cost_totals, daily_cost_totals, weekly_cost_totals, monthly_cost_totals);
    }

    /**
     * Responses are accepted and discarded; this parser only acts on event messages.
     */
    @Override
    public void onResponse(String data) {

    }

    /**
     * Other message kinds are ignored as well, so Power is updated only through onEvent or a
     * direct call to eventCbusPowerHistoryTotals.
     */
    @Override
    public void onOther(String data) {

    }
}

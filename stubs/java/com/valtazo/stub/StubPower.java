// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the controller device (not part of the app): its power meters (application
 * 0x102), one per PulsePowerMeter of the project (meterno = position), priced by the first
 * Tariff. Each meter draws a load that follows the time of day and the day of the week (up to its
 * Max watts); the energy it uses is accumulated per hour, backfilled for the last 25 months at
 * the start and then as time passes. The answers are built from those hours:
 * - cbusGetComboPowerHistory meter=N: a CbusComboPowerHistory event with the meter's current
 *   power and cost, the energy and cost of this hour, day, week and month so far and as
 *   predicted for the whole period, and the lists of the last 24 hours, 31 days, 4 weeks and 24
 *   months (oldest first, the current period last; Wh and cost);
 * - cbusGetPowerHistoryTotals: the same over all meters as a CbusPowerHistoryTotals event.
 * Both events also go to every client each minute and when a meter's load is set (setLoad: an
 * appliance switched on or off draws that many watts from then on).
 */
public class StubPower implements StubController.StubApp {
	public static final int APP = 0x102;
	private static final long HOUR = 3600000L;

	static class Meter {
		double max_w;
		int index;
		/** Watts set by setLoad (drawn from set_from on), or -1 for the time-of-day pattern. */
		double set_w = -1;
		long set_from;
		TreeMap<Long, Double> hours = new TreeMap<Long, Double>();
	}

	private final StubController controller;
	private final List<Meter> meters = new ArrayList<Meter>();
	private double price = 0.2;
	private long last_ms;

	public StubPower(StubController controller) {
		this.controller = controller;
		for (StubCommand pm : controller.project.tags("PulsePowerMeter")) {
			Meter m = new Meter();
			m.index = meters.size();
			m.max_w = pm.getInt("Max") > 0 ? pm.getInt("Max") : 5000;
			meters.add(m);
		}
		List<StubCommand> tariffs = controller.project.tags("Tariff");
		if (!tariffs.isEmpty() && tariffs.get(0).get("Price") != null)
			price = Double.parseDouble(tariffs.get(0).get("Price"));
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -25);
		last_ms = from.getTimeInMillis() / HOUR * HOUR;
		advance(System.currentTimeMillis());
		controller.timer.scheduleAtFixedRate(new Runnable() {
			public void run() {
				broadcast();
			}
		}, 60, 60, TimeUnit.SECONDS);
	}

	/** Watts the meter draws at that time: low at night, high in the afternoon, busier on some days. */
	double load(Meter m, long ms) {
		if (m.set_w >= 0 && ms >= m.set_from)
			return m.set_w;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		double hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
		double day = 1 + 0.15 * Math.sin(2 * Math.PI * (c.get(Calendar.DAY_OF_WEEK) + m.index) / 7);
		return m.max_w * (0.08 + 0.3 * (1 - Math.cos(2 * Math.PI * (hour - 4 - m.index) / 24)) / 2) * day;
	}

	/** Adds the energy used up to now to each meter's hours. */
	private void advance(long now) {
		while (last_ms < now) {
			long hour = last_ms / HOUR;
			long end = Math.min(now, (hour + 1) * HOUR);
			for (Meter m : meters) {
				Double wh = m.hours.get(hour);
				m.hours.put(hour, (wh == null ? 0 : wh) + load(m, (last_ms + end) / 2) * (end - last_ms) / HOUR);
			}
			last_ms = end;
		}
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || cmd.getApp() != APP || command == null)
			return false;
		long now = System.currentTimeMillis();
		advance(now);
		if (command.equals("cbusGetComboPowerHistory")) {
			int n = cmd.getInt("meter");
			if (n < 0 || n >= meters.size())
				return true;
			client.send(combo(n, now));
		} else if (command.equals("cbusGetPowerHistoryTotals")) {
			client.send(totals(now));
		} else {
			return false;
		}
		return true;
	}

	private String combo(int n, long now) {
		List<Meter> one = new ArrayList<Meter>();
		one.add(meters.get(n));
		return "<cbus_event app=\"0x102\" name=\"CbusComboPowerHistory\" meter=\"" + n + "\"" + figures(one, now, "", "history") + " />";
	}

	private String totals(long now) {
		return "<cbus_event app=\"0x102\" name=\"CbusPowerHistoryTotals\"" + figures(meters, now, "total_", "totals") + " />";
	}

	/** Sends every meter's history and the totals to every client. */
	private void broadcast() {
		synchronized (controller) {
			long now = System.currentTimeMillis();
			advance(now);
			for (int n = 0; n < meters.size(); n++)
				controller.broadcast(combo(n, now));
			controller.broadcast(totals(now));
		}
	}

	/** The meter draws that many watts from now on (the energy used so far is kept); every client is told. */
	public void setLoad(int meter, double watts) {
		synchronized (controller) {
			long now = System.currentTimeMillis();
			advance(now);
			meters.get(meter).set_w = watts;
			meters.get(meter).set_from = now;
			broadcast();
		}
	}

	/** The scalars (current_{total_}power=...) and the eight lists (hourly_energy_{history|totals}=...). */
	private String figures(List<Meter> list, long now, String total, String suffix) {
		String[] periods = { "hour", "day", "week", "month" };
		String[] names = { "hourly", "daily", "weekly", "monthly" };
		double power = 0;
		for (Meter m : list)
			power += load(m, now);
		StringBuilder s = new StringBuilder();
		s.append(" current_" + total + "power=\"" + f(power) + "\" current_" + total + "cost=\"" + f(power / 1000 * price) + "\"");
		StringBuilder lists = new StringBuilder();
		for (int p = 0; p < 4; p++) {
			long[] starts = starts(p, now);
			double[] wh = history(list, p, now);
			double so_far = wh[wh.length - 1];
			long start = starts[starts.length - 1];
			long length = (p == 0 ? HOUR : next(p, start) - start);
			double predicted = so_far * length / Math.max(60000, now - start);
			s.append(" current_" + total + "power_" + periods[p] + "=\"" + f(so_far) + "\" current_" + total + "cost_" + periods[p] + "=\"" + f(so_far / 1000 * price) + "\"");
			s.append(" predicted_" + total + "power_" + periods[p] + "=\"" + f(predicted) + "\" predicted_" + total + "cost_" + periods[p] + "=\"" + f(predicted / 1000 * price) + "\"");
			StringBuilder energy = new StringBuilder(), cost = new StringBuilder();
			for (int i = 0; i < wh.length; i++) {
				energy.append(i == 0 ? "" : ",").append(f(wh[i]));
				cost.append(i == 0 ? "" : ",").append(f(wh[i] / 1000 * price));
			}
			lists.append(" " + names[p] + "_energy_" + suffix + "=\"" + energy + "\" " + names[p] + "_cost_" + suffix + "=\"" + cost + "\"");
		}
		return s.toString() + lists;
	}

	/** Energy (Wh) of the last 24 hours, 31 days, 4 weeks or 24 months (period 0..3), oldest first. */
	private double[] history(List<Meter> list, int period, long now) {
		long[] starts = starts(period, now);
		double[] wh = new double[starts.length];
		for (int i = 0; i < starts.length; i++) {
			long end = i + 1 < starts.length ? starts[i + 1] : now;
			for (Meter m : list)
				for (double h : m.hours.subMap(starts[i] / HOUR, end / HOUR + (end % HOUR > 0 ? 1 : 0)).values())
					wh[i] += h;
		}
		return wh;
	}

	/** Starts of the last 24 hours, 31 days, 4 weeks (from Monday) or 24 months, oldest first. */
	private static long[] starts(int period, long now) {
		int count = new int[] { 24, 31, 4, 24 }[period];
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (period > 0)
			c.set(Calendar.HOUR_OF_DAY, 0);
		if (period == 2)
			while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				c.add(Calendar.DAY_OF_MONTH, -1);
		if (period == 3)
			c.set(Calendar.DAY_OF_MONTH, 1);
		long[] ret = new long[count];
		for (int i = count - 1; i >= 0; i--) {
			ret[i] = c.getTimeInMillis();
			c.add(new int[] { Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.MONTH }[period], period == 2 ? -7 : -1);
		}
		return ret;
	}

	private static long next(int period, long start) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		c.add(new int[] { Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.MONTH }[period], period == 2 ? 7 : 1);
		return c.getTimeInMillis();
	}

	private static String f(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** A meter's energy (Wh) per hour, day, week or month (period 0..3), as the lists it sends: oldest first, the current period last. */
	public double[] getHistory(int meter, int period) {
		synchronized (controller) {
			long now = System.currentTimeMillis();
			advance(now);
			List<Meter> one = new ArrayList<Meter>();
			one.add(meters.get(meter));
			return history(one, period, now);
		}
	}
}

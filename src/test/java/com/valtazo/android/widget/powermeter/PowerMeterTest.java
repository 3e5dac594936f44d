/*
 * Tests the power meter widget: the energy figures a grid widget shows for the controller's loads,
 * the unit a tap on it cycles through, and what its detail screen's tabs and gauge show. The
 * controller's loads are set and the screen is polled with phone.runUntil until the figures show.
 * Private views are read through the reflective field helper. Tab fragments are found by the tag
 * their pager gives them.
 */
package com.valtazo.android.widget.powermeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valtazo.android.AppTest;
import com.valtazo.android.R;
import com.valtazo.android.widget.WidgetButton;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The power meter job against the stand-in, whose project gives a carbon footprint of 0.8. */
public class PowerMeterTest extends AppTest {
	/**
	 * The kg of CO2 per unit of energy. It turns a history figure into the kg the tabs show, and 3
	 * kWh into the 2.4 the gauge shows.
	 */
	private static final float FOOTPRINT = 0.8f;

	@Before
	public void open() {
		// Every test starts on the Office page, where the House Supply widget is.
		phone.tap("Office");
	}

	@Test
	public void theGridWidgetsShowEnergyAndATapCyclesCo2AndCost() {
		// Load 0 alone feeds House Supply, while Total Energy sums both loads: 3000 + 1000 gives
		// the 4 kWh awaited below.
		controller.power.setLoad(0, 3000);
		controller.power.setLoad(1, 1000);
		assertTrue(phone.screen(), phone.runUntil(() -> top("House Supply").equals("3 kWh") && top("Total Energy").equals("4 kWh"), 5000));
		phone.tap("House Supply");
		// 3 kWh times 0.8 gives 2.4 kg.
		assertEquals("2.4 kg Co2", top("House Supply"));
		phone.tap("House Supply");
		assertEquals("$ 0.75", top("House Supply"));
		phone.tap("House Supply");
		// A third tap brings back energy, so the cycle has three steps.
		assertEquals("3 kWh", top("House Supply"));
	}

	@Test
	public void theTabsShowTheHistoryTimesTheFootprintAndFollowNewData() throws Exception {
		phone.tap("House Supply");
		phone.tap("indicator_plus");
		assertTrue(phone.runUntil(() -> phone.current() instanceof PowerActivity, 5000));
		assertEquals("House Supply", ((TextView) phone.current().findViewById(R.id.titlebar_widget_title)).getText().toString());

		controller.power.setLoad(0, 3000);
		// The history is read once, just after the load change, so each tab's expected figure
		// comes from the same data the meter received.
		double[][] history = new double[4][];
		for (int p = 0; p < 4; p++)
			history[p] = controller.power.getHistory(0, p);
		// The gauge reads 3 kWh times 0.8.
		assertTrue("gauge " + gauge(), phone.runUntil(() -> "2.4".equals(gauge()), 5000));

		// The previous hour, the same day last week, last week and last month, in kg of CO2.
		String[] tabs = { "Hourly", "Daily", "Weekly", "Monthly" };
		// For each tab, the index of its previous-period entry in that tab's history array, in the
		// order of tabs.
		int[] previous = { 22, 23, 2, 22 };
		for (int i = 0; i < 4; i++) {
			phone.tap(tabs[i]);
			final int tab = i;
			// The history entry is divided by 1000 and then scaled by the footprint: an entry of
			// 2500 gives 2.5 × 0.8 = 2.0 kg.
			final double expected = history[i][previous[i]] / 1000 * FOOTPRINT;
			// The 0.0051 tolerance lets a figure rounded to two decimals match.
			assertTrue(tabs[i] + " shows " + shown(tab) + ", not " + expected,
				phone.runUntil(() -> shown(tab).endsWith(" kg Co2") && Math.abs(Double.parseDouble(shown(tab).split(" ")[0]) - expected) < 0.0051, 5000));
		}

		phone.tap("Hourly");
		controller.power.setLoad(0, 5000);
		// 5000 gives 5 × 0.8 = 4, and the Hourly tab's gauge must follow the new load.
		assertTrue("gauge " + gauge(), phone.runUntil(() -> "4".equals(gauge()), 5000));
	}

	/** Before the controller's first history every tab shows zero bars, in energy and in cost. */
	@Test
	public void theTabsShowZeroUntilTheHistoryArrives() {
		DSPowerMeter meter = (DSPowerMeter) widget("House Supply");
		String[] tabs = { "Hourly", "Daily", "Weekly", "Monthly" };
		for (String zero : new String[] { "0 kWh", "$ 0" }) {
			if (zero.startsWith("$")) {
				// The first pass left the detail screen open. Back returns to the widgets, and two
				// taps move this widget from energy through CO2 to cost before the screen is
				// reopened.
				phone.back();
				phone.tap("House Supply");
				phone.tap("House Supply");
			}
			// as the meter is built, before its first history
			meter.hourly_energy_history = meter.daily_energy_history = meter.weekly_energy_history = meter.monthly_energy_history = null;
			meter.hourly_cost_history = meter.daily_cost_history = meter.weekly_cost_history = meter.monthly_cost_history = null;
			phone.tap("indicator_plus");
			assertTrue(phone.runUntil(() -> phone.current() instanceof PowerActivity, 5000));
			for (int i = 0; i < 4; i++) {
				phone.tap(tabs[i]);
				final int tab = i;
				assertTrue(tabs[i] + " shows " + shown(tab), phone.runUntil(() -> shown(tab).equals(zero), 5000));
			}
		}
	}

	/** The figure above a grid widget's label. */
	private String top(String label) {
		return button(label).text_top.getText().toString();
	}

	/**
	 * Returns null until the pager has created the fragment for that position.
	 */
	private AbsTabActivity tab(int position) {
		PowerActivity activity = (PowerActivity) phone.current();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.simple_tabs_pager);
		// The tag is the one FragmentPagerAdapter gives each page, built from the pager's id and
		// the position.
		return (AbsTabActivity) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
	}

	/** The previous period's bar of a tab. */
	private String shown(int position) {
		AbsTabActivity tab = tab(position);
		// An empty string, instead of an exception, while the tab or its bar is not built yet, so
		// a runUntil poll keeps waiting.
		return tab == null || tab.bar_previous == null ? "" : (String) field(tab.bar_previous, "str_value");
	}

	/** The Hourly tab's gauge reading. */
	private String gauge() {
		return (String) field(field(tab(0), "gauge_view"), "str_value");
	}

	/**
	 * Walks up from the object's class to its superclasses, so a private field declared in a
	 * parent class is found too. It throws IllegalArgumentException when no class declares the
	 * name.
	 */
	private static Object field(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}
}

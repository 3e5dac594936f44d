/*
 * Tests the system IO widgets for each kind of user variable. A bool flips on a tap, and numbers
 * are set through an edit screen within their range. A string is shown read-only, a date is sent
 * as a day count and a time as seconds of the day. The helpers open a widget's edit screen, type
 * and press Set, and then read the shown value from the phone's screen text and the stored value
 * from the controller.
 */
package com.valtazo.android.widget.systemio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.valtazo.android.AppTest;
import com.valtazo.android.MainActivity;
import com.valtazo.stub.Start;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The project's user variables: 0 Garden Auto (bool, on), 1 Guest Count (int 2, 0..20), 2 Tank
 * Level (real 42.5, 0..100), 3 Message (string), 4 Holiday Start (date, day 46022 = 31/12/25),
 * 5 Wake Time (time, 25200 s = 07:00).
 */
public class SystemIOTest extends AppTest {
	/** The widget's shown value: the line above its label. */
	private boolean shows(String value, String label) {
		// phone.screen() writes a widget's value on one line and its label on the next, indented
		// by two spaces.
		return phone.screen().contains(value + "\n  " + label + "\n");
	}

	/**
	 * A depth-first search in child order; it returns the first view of the type, or null when
	 * there is none.
	 */
	private <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	private <T extends View> T find(Class<T> type) {
		// Searches only the current activity's window, not any dialog.
		return find(phone.current().getWindow().getDecorView(), type);
	}

	/** Opens the widget's screen, types over the value and presses Set. */
	private void enter(String label, String value) {
		phone.tap(label);
		// The edit screen starts on the looper, so the test waits for its text field before
		// clearing it.
		assertTrue(phone.runUntil(() -> find(EditText.class) != null, 5000));
		phone.clear();
		phone.type(value);
		phone.tap("Set");
		// Set must close the edit screen, even when the value is refused.
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 5000));
	}

	@Test
	public void boolFlipsOnATap() {
		phone.tap("Outside");
		assertTrue(shows("image: on", "Garden Auto"));
		phone.tap("Garden Auto");
		assertTrue(phone.runUntil(() -> shows("image: off", "Garden Auto"), 5000));
		assertEquals("0", controller.systemio.getValue(0));
		phone.tap("Garden Auto");
		assertTrue(phone.runUntil(() -> shows("image: on", "Garden Auto"), 5000));
		assertEquals("1", controller.systemio.getValue(0));
	}

	@Test
	public void intIsSetWithinItsRangeOnly() {
		phone.tap("Office");
		assertTrue(shows("2", "Guest Count"));
		enter("Guest Count", "7");
		assertTrue(phone.runUntil(() -> shows("7", "Guest Count"), 5000));
		assertEquals("7", controller.systemio.getValue(1));
		// above the max of 20: not sent
		controller.clearReceived();
		enter("Guest Count", "25");
		// Half a second for any message to reach the controller before checking that none arrived.
		phone.run(500);
		assertEquals("7", controller.systemio.getValue(1));
		assertTrue(shows("7", "Guest Count"));
		assertTrue(controller.getReceived().toString(), controller.getReceived().isEmpty());
	}

	@Test
	public void realIsSetWithinItsRangeOnly() {
		phone.tap("Outside");
		// The widget shows two decimals: 42.5 appears as 42.50.
		assertTrue(shows("42.50", "Tank Level"));
		enter("Tank Level", "57.25");
		assertTrue(phone.runUntil(() -> shows("57.25", "Tank Level"), 5000));
		assertEquals("57.25", controller.systemio.getValue(2));
		controller.clearReceived();
		// 100.5 is above the maximum of 100, so nothing is sent and the value stays at 57.25.
		enter("Tank Level", "100.5");
		phone.run(500);
		assertEquals("57.25", controller.systemio.getValue(2));
		assertTrue(controller.getReceived().toString(), controller.getReceived().isEmpty());
	}

	@Test
	public void realSendsNothingForTextThatIsNoNumber() {
		phone.tap("Outside");
		phone.tap("Tank Level");
		assertTrue(phone.runUntil(() -> find(EditText.class) != null, 5000));
		phone.clear();
		phone.type("-");
		// a range that takes negative values, as the controller may give
		((SysIORealActivity) phone.current()).ds_sysio.setMinMax("-100", "100");
		controller.clearReceived();
		phone.tap("Set");
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 5000));
		phone.run(500);
		// The controller keeps the value as it was set, 42.5, not the widget's 42.50.
		assertEquals("42.5", controller.systemio.getValue(2));
		assertTrue(controller.getReceived().toString(), controller.getReceived().isEmpty());
	}

	@Test
	public void stringIsShownReadOnly() {
		phone.tap("Office");
		assertTrue(shows("Welcome home", "Message"));
		phone.tap("Message");
		assertTrue(phone.runUntil(() -> phone.current() instanceof SysIOStringActivity, 5000));
		assertTrue(phone.screen().contains("edit: 'Welcome home'"));
		phone.type("x");
		// The typed x leaves the text as it was, which shows the field is read-only.
		assertTrue(phone.screen().contains("edit: 'Welcome home'"));
		phone.tap("Cancel");
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 5000));
		assertEquals("Welcome home", controller.systemio.getValue(3));
	}

	@Test
	public void dateIsSentAsDaysFrom1899() {
		phone.tap("Office");
		assertTrue(shows("31/12/25", "Holiday Start"));
		phone.tap("Holiday Start");
		assertTrue(phone.runUntil(() -> find(DatePicker.class) != null, 5000));
		DatePicker picker = find(DatePicker.class);
		assertEquals(2025, picker.getYear());
		// The month argument counts from 0, so 2 is March.
		picker.updateDate(2026, 2, 15);
		phone.tap("Set");
		// 1 January 2025 is day 45658
		assertTrue(phone.runUntil(() -> shows("15/03/26", "Holiday Start"), 5000));
		// 45658 + 365 reaches 1 Jan 2026, plus 31 and 28 reaches 1 March, plus 14 reaches the
		// 15th: 46096.
		assertEquals("" + (45658 + 365 + 31 + 28 + 14), controller.systemio.getValue(4));
	}

	/** Native graphics, as the start runs: under the legacy ones the month shows as a number. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dateTakesATypedMonth() {
		phone.tap("Office");
		phone.tap("Holiday Start");
		assertTrue(phone.runUntil(() -> find(DatePicker.class) != null, 5000));
		// The first text field in the picker is its month field, as the "Dec" check shows.
		EditText month = find(EditText.class);
		assertEquals("Dec", month.getText().toString());
		month.requestFocus();
		phone.clear();
		phone.type("Mar");
		phone.tap("Set");
		assertTrue(phone.runUntil(() -> shows("31/03/25", "Holiday Start"), 5000));
		// The day and year stay at 31 and 2025: 45658 + 31 + 28 + 30 = 45747, which is 31 March
		// 2025.
		assertEquals("" + (45658 + 31 + 28 + 30), controller.systemio.getValue(4));
	}

	@Test
	public void timeIsSentAsSecondsOfTheDay() {
		phone.tap("Bedroom");
		assertTrue(shows("07:00", "Wake Time"));
		phone.tap("Wake Time");
		assertTrue(phone.runUntil(() -> find(TimePicker.class) != null, 5000));
		TimePicker picker = find(TimePicker.class);
		assertEquals(7, picker.getHour());
		picker.setHour(18);
		picker.setMinute(45);
		phone.tap("Set");
		assertTrue(phone.runUntil(() -> shows("18:45", "Wake Time"), 5000));
		// 18 × 3600 + 45 × 60 = 67500 seconds.
		assertEquals("" + (18 * 3600 + 45 * 60), controller.systemio.getValue(5));
	}

	@Test
	public void timeStepsWithPlus() {
		phone.tap("Bedroom");
		phone.tap("Wake Time");
		assertTrue(phone.runUntil(() -> find(TimePicker.class) != null, 5000));
		// "increment" matches the picker's plus button by its id name; it steps the hour from 7 to
		// 8, which is 28800 seconds.
		phone.tap("increment");
		phone.tap("Set");
		assertTrue(phone.runUntil(() -> shows("08:00", "Wake Time"), 5000));
		assertEquals("" + 8 * 3600, controller.systemio.getValue(5));
	}

	@Test
	public void realIsSentWithAPointWhateverTheLocale() {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the message sent must still carry a
		// point.
		Locale.setDefault(Locale.GERMANY);
		try {
			phone.tap("Outside");
			controller.clearReceived();
			enter("Tank Level", "57.25");
			assertTrue(phone.runUntil(() -> controller.getReceived().toString().contains("value=\"57.25\""), 5000));
		} finally {
			// The default locale is restored even when the test fails, so later tests are not
			// affected.
			Locale.setDefault(locale);
		}
	}
}

/*
 * Opens the Porch Light On schedule before each test, on a stub project whose DayOfWeek is
 * rewritten from 62 to hex 0x3E. The tests check which rows the editor shows for each schedule
 * type and day type, that Reset brings back the loaded values, and that Save sends a schedule-edit
 * whose stored attributes match the edits. They also check that the editor survives a screen turn
 * and a cancelled back press. choose edits a row through a list dialog closed with back, and
 * setTime through a time picker confirmed with OK.
 */
package com.valtazo.android.editor.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.ListView;

import com.valtazo.android.AppTest;
import com.valtazo.android.R;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.stub.Start;
import com.valtazo.stub.StubCommand;
import com.valtazo.stub.StubProject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The schedule editor against the stand-in, on a screen tall enough for all its rows. The
 * stand-in's schedule carries its days of the week in hex, as projects write them.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class ScheduleEditorTest extends AppTest {
	/**
	 * This is how the loaded days read on screen; two tests check it to show that the hex value
	 * was parsed the same way as the decimal one.
	 */
	private static final String DAYS = "Day of Week\n  Monday, Tuesday, Wednesday, Thursday, Friday\n";

	@Override
	protected StubProject project() throws Exception {
		String text = StubProject.load(null).getText();
		String hex = text.replace("DayOfWeek=\"62\"", "DayOfWeek=\"0x3E\"");
		// Fails if the project text lacks the decimal form, because the replace would then change
		// nothing and the hex case would go untested.
		assertNotEquals(text, hex);
		return new StubProject(hex);
	}

	@Before
	public void open() {
		phone.menu("Editor");
		phone.tap("Schedule");
		phone.tap("Porch Light On");
		// The editor fills its list after the activity opens, so the wait is for rows and not just
		// for the activity.
		assertTrue(phone.runUntil(() -> phone.current() instanceof ScheduleEditorScreen
			&& ((ListView) phone.current().findViewById(R.id.scheduleeditor_list)).getChildCount() > 0, 5000));
	}

	private void choose(String row, String entry) {
		phone.tap(row);
		assertNotNull(phone.screen(), phone.dialog());
		phone.tap(entry);
		// Back closes the choice dialog, and the picked entry still takes effect, as the row
		// checks after each call show.
		phone.back();
	}

	private void setTime(String row, int hour, int minute) {
		phone.tap(row);
		assertNotNull(phone.screen(), phone.dialog());
		((TimePickerDialog) phone.dialog()).updateTime(hour, minute);
		phone.tap("OK");
	}

	@Test
	public void theRowsFollowTheTypeAndDayTypeAndResetRestoresThem() {
		String screen = phone.screen();
		assertTrue(screen, screen.contains("Schedule Type\n  Fixed Time\n  Schedule Day Type\n  Selected Days\n  Event Time\n  19:00\n  Year\n  Every Year\n  " + DAYS));
		// Day is the last row only while the day type is Selected Days.
		assertTrue(screen, screen.endsWith("  Day\n"));

		choose("Schedule Type", "Sunset");
		// For Sunset, the time row is titled Sunset and keeps 19:00.
		assertTrue(phone.screen().contains("Selected Days\n  Sunset\n  19:00\n  Year\n"));
		choose("Schedule Type", "Random");
		// Random replaces the event time with start and end times, both at 00:00.
		assertTrue(phone.screen().contains("Selected Days\n  Start Time\n  00:00\n  End Time\n  00:00\n  Year\n"));
		choose("Schedule Type", "Repeat");
		// Repeat shows the 19:00 as Repeat Intervals, followed by start and end times.
		assertTrue(phone.screen().contains("Selected Days\n  Repeat Intervals\n  19:00\n  Start Time\n  00:00\n  End Time\n  00:00\n  Year\n"));

		choose("Schedule Day Type", "Repeated Days");
		screen = phone.screen();
		// Repeated Days adds a cycle length, starting at 2, and an offset date, and it removes the
		// Day row.
		assertTrue(screen, screen.contains("\n  Repeat Days\n  2\n  Repeat Offset\n"));
		assertFalse(screen.endsWith("  Day\n"));
		choose("Schedule Day Type", "Last Week in Month");
		screen = phone.screen();
		// Last Week in Month ends with a zero Duration row and drops the repeat rows.
		assertTrue(screen, screen.endsWith("  Duration\n  0 seconds - '0' hours '0' minutes '0' seconds\n"));
		assertFalse(screen.contains("Repeat Days"));

		choose("Day of Week", "Saturday");
		// Day choices add to the loaded days rather than replacing them.
		assertTrue(phone.screen().contains("Friday, Saturday\n"));
		phone.tap("Reset");
		screen = phone.screen();
		assertTrue(screen, screen.contains("Schedule Type\n  Fixed Time\n  Schedule Day Type\n  Selected Days\n  Event Time\n  19:00\n  Year\n  Every Year\n  " + DAYS));
		assertTrue(screen, screen.endsWith("  Day\n"));
		// the days chosen after a reset count
		choose("Day of Week", "Sunday");
		assertTrue(phone.screen(), phone.screen().contains("Day of Week\n  Sunday, Monday, Tuesday, Wednesday, Thursday, Friday\n"));
	}

	@Test
	public void saveSendsTheEditedTimesAndDates() throws Exception {
		assertTrue(phone.screen(), phone.screen().contains(DAYS));
		// 7:30 is 7 * 3600 + 30 * 60 = 27000 seconds, the Time value expected below.
		setTime("Event Time", 7, 30);
		choose("Schedule Type", "Repeat");
		setTime("Start Time", 6, 15);
		setTime("End Time", 22, 45);
		phone.tap("Year");
		// Tapping Every year and then Set leaves a single year, which is saved as the current year
		// and shown back as On with that year.
		phone.tap("Every year");
		phone.tap("Set");
		choose("Day of Week", "Saturday");

		// a cycle for which today's offset date lies two or more days ahead: picking today
		// moves back across the start of the cycle
		Calendar today = Calendar.getInstance();
		// Same day number as CBusUtil computes for today, with Calendar's zero-based month made
		// one-based.
		int day_number = CBusUtil.calculateDayNumber(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		int cycle = 21;
		// For a day number of 45000, 45000 % 21 = 18, so the cycle stays at 21; the loop moves on
		// only when today's remainder is 0 or cycle - 1.
		while (day_number % cycle == 0 || day_number % cycle == cycle - 1)
			cycle++;
		choose("Schedule Day Type", "Repeated Days");
		phone.tap("Repeat Days");
		// typed after the 2 it shows
		phone.type(String.valueOf(cycle - 20));
		phone.tap("Set");
		phone.tap("Repeat Offset");
		((DatePickerDialog) phone.dialog()).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		phone.tap("OK");
		String date = new SimpleDateFormat("dd/MM/yyyy").format(today.getTime());
		assertTrue(phone.screen(), phone.screen().contains("Repeat Days\n  " + cycle + "\n  Repeat Offset\n  " + date + "\n"));

		phone.tap("Save");
		assertTrue(controller.waitForCommand("<schedule-edit id=\"0\"", 5000));
		StubCommand tag = controller.project.tags("Schedule").get(0);
		String year = String.valueOf(today.get(Calendar.YEAR));
		// 22500 is 6:15 and 81900 is 22:45 in seconds of day. 126 is the loaded 62 plus 64, the
		// value Saturday adds. RepeatOffset is today's remainder in the cycle.
		String[][] expected = { { "TimeType", "3" }, { "DayType", "32" }, { "Time", "27000" }, { "StartTime", "22500" }, { "EndTime", "81900" },
			{ "DayOfWeek", "126" }, { "Month", "4095" }, { "Year", year }, { "RepeatDays", "" + cycle }, { "RepeatOffset", "" + day_number % cycle } };
		for (String[] e : expected)
			assertEquals(tag.toString(), e[1], tag.get(e[0]));

		// the saved schedule, opened again
		phone.tap("Porch Light On");
		String screen = phone.screen();
		// Reopening reads the saved attributes back, so each edit shows as it was entered, and the
		// Year row now reads On with the current year.
		assertTrue(screen, screen.contains("Schedule Type\n  Repeat\n  Schedule Day Type\n  Repeated Days\n  Repeat Intervals\n  07:30\n  Start Time\n  06:15\n  End Time\n  22:45\n  Year\n  On " + year
			+ "\n  Day of Week\n  Monday, Tuesday, Wednesday, Thursday, Friday, Saturday\n"));
		assertTrue(screen, screen.contains("Repeat Days\n  " + cycle + "\n  Repeat Offset\n  " + date + "\n"));
	}

	@Test
	public void theEditorKeepsItsScheduleAcrossATurnAndSaves() throws Exception {
		phone.turn();
		// The open schedule is kept across the turn, and Save still sends its schedule-edit.
		assertTrue(phone.screen(), phone.screen().contains("Schedule Type\n  Fixed Time\n"));
		phone.tap("Save");
		assertTrue(controller.waitForCommand("<schedule-edit id=\"0\"", 5000));
	}

	@Test
	public void aBackPressCancelledBeforeItsKeyUpLeavesTheScheduleListWorking() {
		// Back first returns to the schedule list, so the cancelled press then happens on that
		// list.
		phone.back();
		cancelledBack();
		phone.run(300);
		phone.tap("Porch Light On");
		assertTrue(phone.screen(), phone.current() instanceof ScheduleEditorScreen);
	}
}

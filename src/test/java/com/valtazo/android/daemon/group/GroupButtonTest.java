/*
 * Tests group buttons taken from a GroupButtonHolder. A click marks the button's group as active
 * in its list before the listener runs. returnButton empties a panel and hands the same buttons
 * back for reuse, with their listener cleared. Setup builds two locations, Office and Lab, and
 * calls init.
 */
package com.valtazo.android.daemon.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.valtazo.android.daemon.group.FunctionalGroup.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupButtonTest {

	private Groups groups;
	private GroupButtonHolder holder;
	private LinearLayout panel;

	@Before
	public void setUp() {
		groups = new Groups();
		groups.addLocation(0, "Office", 255);
		groups.addLocation(1, "Lab", 255);
		groups.init();
		holder = new GroupButtonHolder(RuntimeEnvironment.getApplication());
		panel = new LinearLayout(RuntimeEnvironment.getApplication());
	}

	private GroupButton addButton(Group group, GroupButton.GroupButtonListener listener) {
		// The holder hands back returned buttons, as the second test shows, so setGroup must set
		// everything a button displays.
		GroupButton button = holder.getButton();
		button.callback = listener;
		button.setGroup(group);
		panel.addView(button);
		return button;
	}

	@Test
	public void clickSelectsItsGroupBeforeTheListenerRuns() {
		final Group[] seen = new Group[1];
		GroupButton.GroupButtonListener listener = new GroupButton.GroupButtonListener() {
			@Override
			public void onGroupButtonClicked(GroupButton group_button) {
				seen[0] = groups.active_list.active_group;
				// The listener repaints each button against the group it saw active, so only the
				// matching button ends up selected.
				for (int i = 0; i < panel.getChildCount(); i++) ((GroupButton) panel.getChildAt(i)).updateUI(seen[0]);
			}
		};
		GroupButton office = addButton(groups.lst_location.arr_group.get(0), listener);
		GroupButton lab = addButton(groups.lst_location.arr_group.get(1), listener);

		lab.performClick();

		// The group is already active when the listener reads it, which shows that selection
		// happens before the callback.
		assertSame(groups.lst_location.arr_group.get(1), seen[0]);
		assertTrue(lab.isSelected());
		assertFalse(office.isSelected());
		// the other list keeps its own selection
		assertNull(groups.lst_function_group.active_group);
	}

	@Test
	public void returnButtonEmptiesThePanelAndReusesItsButtons() {
		GroupButton.GroupButtonListener listener = new GroupButton.GroupButtonListener() {
			@Override
			public void onGroupButtonClicked(GroupButton group_button) {
			}
		};
		GroupButton office = addButton(groups.lst_location.arr_group.get(0), listener);
		// Office is marked active before the return so that the test can check that a reused
		// button picks up its list's selection when it is added again.
		groups.lst_location.active_group = groups.lst_location.arr_group.get(0);

		holder.returnButton(panel);

		assertEquals(0, panel.getChildCount());
		GroupButton again = holder.getButton();
		assertSame(office, again);
		// The callback is cleared on return so that a reused button does not report clicks to its
		// previous listener.
		assertNull(again.callback);
		// a rebuilt tab shows its list's selection at once
		again.setGroup(groups.lst_location.arr_group.get(0));
		panel.addView(again);
		assertTrue(again.isSelected());
	}
}

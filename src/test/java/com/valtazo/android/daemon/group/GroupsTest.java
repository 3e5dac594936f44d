/*
 * Parses small project XML through ProjectFileParser into a WiserDaemon's Groups and checks the
 * result. Each widget is listed once, location and function group tabs keep file order, each tab
 * is split into sections by the other grouping, and tab icons come from the file name. The tests
 * also check that toggleGroup swaps the active list, that renaming a location reaches the sections
 * named after it, that clearWidget empties the instance so a second parse adds no duplicates, and
 * that scenes written without self-closing tags keep their items apart.
 */
package com.valtazo.android.daemon.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.FunctionalGroup.Group;
import com.valtazo.android.daemon.group.FunctionalGroup.Group.SubGroup;
import com.valtazo.android.daemon.socket.parser.ProjectFileParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/**
	 * Builds one relay widget whose group address and label number equal its id, placed in the
	 * given location and function group, both given as id text; "none" matches no location.
	 */
	private static String relay(int id, String location, String func_group) {
		return "    <widget id=\"" + id + "\" name=\"Relay\" filename=\"relay_widget.swf\" location=\"" + location + "\" functiongroup=\"" + func_group + "\" >\n"
				+ "      <params network=\"254\" app=\"56\" ga=\"" + id + "\" label=\"Relay " + id + "\" icon=\"bulb\" >\n"
				+ "      </params>\n"
				+ "    </widget>\n";
	}

	/**
	 * Widgets 10 and 13 are in Office and Lighting, 12 is in Office and Climate, 11 is in Lab and
	 * Climate, and 14 has no location. Location 2 has no widgets. The Info element also holds a
	 * Location tag.
	 */
	private static final String project = "<Project>\n"
			+ "  <Info>\n"
			+ "    <Location Default=\"0\" />\n"
			+ "  </Info>\n"
			+ "  <Locations>\n"
			+ "    <Location id=\"0\" Name=\"Office\" Profiles=\"0xFE\" />\n"
			+ "    <Location id=\"1\" Name=\"Lab\" />\n"
			+ "    <Location id=\"2\" Name=\"Empty\" />\n"
			+ "  </Locations>\n"
			+ "  <FunctionGroups>\n"
			+ "    <FunctionGroup id=\"0\" Name=\"Lighting\" FileName=\"bulb\" />\n"
			+ "    <FunctionGroup id=\"1\" Name=\"Climate\" FileName=\"aircon1\" />\n"
			+ "  </FunctionGroups>\n"
			+ "  <Widgets>\n"
			+ relay(10, "0", "0") + relay(11, "1", "1") + relay(12, "0", "1") + relay(13, "0", "0") + relay(14, "none", "0")
			+ "  </Widgets>\n"
			+ "</Project>\n";

	private WiserDaemon daemon;
	private Groups groups;

	@Before
	public void parseProject() {
		daemon = new WiserDaemon();
		groups = daemon.groups;
		parse();
	}

	private void parse() {
		// Parses into the daemon's own collections, so calling it twice fills the same objects,
		// which the clear test relies on.
		ProjectFileParser.parse(project, daemon.profiles, daemon.scenes, daemon.schedules, groups, daemon.devices);
	}

	private static List<Object> names(List<Group> arr_group) {
		List<Object> ret = new ArrayList<Object>();
		for (Group group : arr_group) ret.add(group.name);
		return ret;
	}

	/** "title: id id" per section */
	private static List<String> sections(Group group) {
		// Keeps the order of the sections and of the widgets within each, so one comparison checks
		// both orders.
		List<String> ret = new ArrayList<String>();
		for (SubGroup sub_group : group.arr_subgroup) {
			String s = sub_group.name + ":";
			for (IWidget widget : sub_group.arr_widget) s += " " + widget.getId();
			ret.add(s);
		}
		return ret;
	}

	private static List<Object> list(Object... items) {
		List<Object> ret = new ArrayList<Object>();
		for (Object item : items) ret.add(item);
		return ret;
	}

	@Test
	public void projectGivesTabsAndSectionsOfBothLists() {
		List<Object> ids = new ArrayList<Object>();
		for (IWidget widget : groups.arr_widget) ids.add(widget.getId());
		assertEquals(list(10, 11, 12, 13, 14), ids);

		// locations first, nothing selected yet
		assertSame(groups.lst_location, groups.active_list);
		assertNull(groups.lst_location.active_group);
		// the Info section's Location is no tab
		assertEquals(list("Office", "Lab", "Empty"), names(groups.lst_location.arr_group));
		assertEquals(list("Lighting", "Climate"), names(groups.lst_function_group.arr_group));

		List<Group> locations = groups.lst_location.arr_group;
		// Within a tab, sections follow the other list's order and widgets keep project order, so
		// Office gets Lighting with 10 and 13, then Climate with 12.
		assertEquals(list("Lighting: 10 13", "Climate: 12"), sections(locations.get(0)));
		assertEquals(list("Climate: 11"), sections(locations.get(1)));
		// A location with no widgets still gets a tab, but it has no sections.
		assertEquals(list(), sections(locations.get(2)));
		// the widget without a location still shows under its function group
		List<Group> functions = groups.lst_function_group.arr_group;
		// That widget's section is titled Ungrouped and comes after the named locations.
		assertEquals(list("Office: 10 13", "Ungrouped: 14"), sections(functions.get(0)));
		assertEquals(list("Office: 12", "Lab: 11"), sections(functions.get(1)));

		// Locations take the house icon. Function groups take the tab icon named by FileName, here
		// bulb, in both its selected and unselected forms.
		assertEquals(R.drawable.tabbar_house_unselected, locations.get(0).icon_unselected_id);
		assertEquals(R.drawable.tabbar_bulb_unselected, functions.get(0).icon_unselected_id);
		assertEquals(R.drawable.tabbar_bulb_selected, functions.get(0).icon_selected_id);
		// no tab icon for aircon1
		assertEquals(R.drawable.tabbar_ungrouped_unselected, functions.get(1).icon_unselected_id);
	}

	@Test
	public void toggleSwapsListsAndRenameReachesSectionsOfTheOtherList() {
		// Each toggle switches to the other list, so two calls bring back the locations.
		groups.toggleGroup();
		assertSame(groups.lst_function_group, groups.active_list);
		groups.toggleGroup();
		assertSame(groups.lst_location, groups.active_list);

		final List<String> heard = new ArrayList<String>();
		List<SubGroup> lighting = groups.lst_function_group.arr_group.get(0).arr_subgroup;
		for (final SubGroup sub_group : lighting) {
			// Only the Lighting tab's sections get listeners. Office is the first of them, so a
			// rename of location 0 should reach exactly one listener.
			sub_group.callback = new FunctionalGroup.IGroupListener() {
				@Override
				public void onNameUpdate(String new_name) {
					heard.add(sub_group.name + "=" + new_name);
				}
			};
		}

		// Renames location 0 in the location list. The sections for that location under the
		// function group tabs take the new name as well.
		groups.updateGroupName(0, groups.lst_location, "Front Office");

		assertEquals("Front Office", groups.lst_location.arr_group.get(0).name);
		// Office is Climate's first section, so this shows that the rename also reaches a tab
		// without listeners.
		assertEquals("Front Office", groups.lst_function_group.arr_group.get(1).arr_subgroup.get(0).name);
		// only the Office section is told, after its name changed
		assertEquals(list("Front Office=Front Office"), new ArrayList<Object>(heard));
	}

	@Test
	public void clearEmptiesTheSameInstanceForTheNextProject() {
		// A selection is set first so that the test shows clearWidget drops it too.
		groups.lst_location.active_group = groups.lst_location.arr_group.get(1);

		groups.clearWidget();

		assertEquals(0, groups.arr_widget.size());
		assertEquals(0, groups.lst_location.arr_group.size());
		assertEquals(0, groups.lst_function_group.arr_group.size());
		assertNull(groups.lst_location.active_group);
		assertNull(groups.active_list);
		// With no active list, toggling leaves it null rather than choosing one.
		groups.toggleGroup();
		assertNull(groups.active_list);

		// a reconnect parses into the same instance without duplicating anything
		parse();
		// Five widgets again, not ten, and Office's sections are unchanged, so the clear left
		// nothing behind for the parse to add to.
		assertEquals(5, groups.arr_widget.size());
		assertEquals(list("Lighting: 10 13", "Climate: 12"), sections(groups.lst_location.arr_group.get(0)));
	}

	@Test
	public void aProjectWithoutSelfClosingTagsGivesEachSceneOnlyItsOwnItems() {
		// A separate daemon keeps this project's scenes out of the shared one.
		WiserDaemon other = new WiserDaemon();
		String scenes = "<Project>\n  <Scenes>\n"
				+ "    <Scene id=\"0\" Name=\"Day\" ><Items><Item id=\"0\" Network=\"254\" AppNo=\"56\" GroupAdd=\"1\" Level=\"255\" ></Item></Items></Scene>\n"
				+ "    <Scene id=\"1\" Name=\"Night\" ><Items><Item id=\"0\" Network=\"254\" AppNo=\"56\" GroupAdd=\"2\" Level=\"0\" ></Item></Items></Scene>\n"
				+ "  </Scenes>\n</Project>\n";
		ProjectFileParser.parse(scenes, other.profiles, other.scenes, other.schedules, other.groups, other.devices);
		// Each Item here closes with its own end tag. Scene 0 must hold only its own item, with
		// group address 1, and not also scene 1's item with group 2.
		assertEquals(2, other.scenes.arr_scene.size());
		assertEquals(1, other.scenes.arr_scene.get(0).arr_item.size());
		assertEquals(1, other.scenes.arr_scene.get(0).arr_item.get(0).getGroupAddress());
	}
}

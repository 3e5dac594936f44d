package com.valtazo.android.daemon.group;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.group.FunctionalGroup.Group;
import com.valtazo.android.daemon.group.FunctionalGroup.Group.SubGroup;

import java.util.ArrayList;

/**
 * The tab model: the list of locations, the list of function groups and every widget. The parser
 * fills this one instance and the daemon empties it in place before each connect.
 */
public class Groups {
	/**
	 * Title of the section holding a tab's widgets that belong to no group of the other list.
	 */
	private static final String ungrouped_name = "Ungrouped";

	public FunctionalGroup lst_location = new FunctionalGroup("Location", 0);
	public FunctionalGroup lst_function_group = new FunctionalGroup("Function Group", 1);
	/**
	 * The list shown as tabs; null while no project is loaded.
	 */
	public FunctionalGroup active_list = null;
	/**
	 * Every widget, in project order.
	 */
	public ArrayList<IWidget> arr_widget = new ArrayList<IWidget>();
	// location and function group ids of arr_widget, at the same index; -1 means none
	private ArrayList<Integer> arr_location = new ArrayList<Integer>();
	private ArrayList<Integer> arr_func_group = new ArrayList<Integer>();

	/**
	 * A location without an id is skipped: the project's Info section has a <Location Default="0"/>
	 * too, and id -1 is what widgets without a location carry.
	 */
	public void addLocation(int id, String name, int profiles) {
		if (id < 0) return;

		lst_location.arr_group.add(new Group(lst_location, id, name, R.drawable.tabbar_house_unselected, R.drawable.tabbar_house_selected));
	}

	/**
	 * filename names the tab icon, e.g. "bulb" gives tabbar_bulb_unselected and
	 * tabbar_bulb_selected; names without tab icons get the ungrouped ones. As for locations, a
	 * function group without an id is skipped.
	 */
	public void addFunctionGroup(int id, String name, int profiles, String filename) {
		if (id < 0) return;

		int icon_unselected_id = WiserImageMap.getMap().getImageID("tabbar_" + filename + "_unselected", R.drawable.tabbar_ungrouped_unselected);
		int icon_selected_id = WiserImageMap.getMap().getImageID("tabbar_" + filename + "_selected", R.drawable.tabbar_ungrouped_selected);
		lst_function_group.arr_group.add(new Group(lst_function_group, id, name, icon_unselected_id, icon_selected_id));
	}

	/**
	 * A null widget (an HVAC zone that does not exist) is skipped.
	 */
	public void addWidget(IWidget widget, int location, int func_group) {
		if (widget == null) return;

		arr_widget.add(widget);
		arr_location.add(location);
		arr_func_group.add(func_group);
	}

	/**
	 * Runs once after the whole project is added: builds the sections of every tab and shows the
	 * locations, or the function groups when there are no locations.
	 */
	public void init() {
		buildSubGroups(lst_location, arr_location, lst_function_group, arr_func_group);
		buildSubGroups(lst_function_group, arr_func_group, lst_location, arr_location);

		active_list = (lst_location.arr_group.size() > 0) ? lst_location : lst_function_group;
	}

	/**
	 * Gives each group of group_list one section per group of other_list it shares widgets with, in
	 * other_list's order, then one section for its widgets whose other id matches no group there.
	 * Empty sections are left out.
	 */
	private void buildSubGroups(FunctionalGroup group_list, ArrayList<Integer> arr_id, FunctionalGroup other_list, ArrayList<Integer> arr_other_id) {
		for (Group group : group_list.arr_group) {
			for (Group other : other_list.arr_group) {
				SubGroup sub_group = new SubGroup(other.name, other);
				for (int i = 0; i < arr_widget.size(); i++) {
					if (arr_id.get(i) == group.id && arr_other_id.get(i) == other.id) sub_group.arr_widget.add(arr_widget.get(i));
				}
				if (sub_group.arr_widget.size() > 0) group.arr_subgroup.add(sub_group);
			}

			SubGroup ungrouped = new SubGroup(ungrouped_name, null);
			for (int i = 0; i < arr_widget.size(); i++) {
				if (arr_id.get(i) == group.id && getGroup(other_list, arr_other_id.get(i)) == null) ungrouped.arr_widget.add(arr_widget.get(i));
			}
			if (ungrouped.arr_widget.size() > 0) group.arr_subgroup.add(ungrouped);
		}
	}

	private Group getGroup(FunctionalGroup group_list, int id) {
		for (Group group : group_list.arr_group) {
			if (group.id == id) return group;
		}
		return null;
	}

	/**
	 * Empties the model in place, so the parser keeps writing to this instance.
	 */
	public void clearWidget() {
		arr_widget.clear();
		arr_location.clear();
		arr_func_group.clear();

		lst_location.arr_group.clear();
		lst_location.active_group = null;
		lst_function_group.arr_group.clear();
		lst_function_group.active_group = null;
		active_list = null;
	}

	/**
	 * Swaps the tabs between locations and function groups; does nothing without a project.
	 */
	public void toggleGroup() {
		if (active_list == lst_location) active_list = lst_function_group;
		else if (active_list == lst_function_group) active_list = lst_location;
	}

	/**
	 * Renames group id of group_list and the sections standing for it in the other list, telling
	 * their listeners and the group's tab.
	 */
	public void updateGroupName(int id, FunctionalGroup group_list, String new_name) {
		Group group = getGroup(group_list, id);
		if (group == null) return;

		group.name = new_name;
		if (group.callback != null) group.callback.onNameUpdate(new_name);

		FunctionalGroup other_list = (group_list == lst_location) ? lst_function_group : lst_location;
		for (Group other : other_list.arr_group) {
			for (SubGroup sub_group : other.arr_subgroup) {
				if (sub_group.source == group) {
					sub_group.name = new_name;
					if (sub_group.callback != null) sub_group.callback.onNameUpdate(new_name);
				}
			}
		}
	}
}

package com.valtazo.android.daemon.group;

import java.util.ArrayList;

/**
 * One list of tabs: all locations, or all function groups. Each list keeps its own selected tab,
 * so swapping lists and back restores it.
 */
public class FunctionalGroup {

	public interface IGroupListener {
		void onNameUpdate(String new_name);
	}

	/**
	 * Shown in the editor title as "<group_type> list".
	 */
	public String group_type;
	/**
	 * The type of the label-edit command that renames a group of this list.
	 */
	public int edit_typeid;
	public ArrayList<Group> arr_group = new ArrayList<Group>();
	/**
	 * Set by a GroupButton click; null until a tab is chosen.
	 */
	public Group active_group = null;

	public FunctionalGroup(String group_type, int edit_typeid) {
		this.group_type = group_type;
		this.edit_typeid = edit_typeid;
	}

	/**
	 * One tab: a location or a function group, shown as titled sections of widgets.
	 */
	public static class Group {
		/**
		 * The list holding this group, whose active_group a click on its tab sets.
		 */
		public FunctionalGroup group_list;
		public int id;
		public String name;
		public int icon_unselected_id;
		public int icon_selected_id;
		/**
		 * The tab showing this group, told of a rename.
		 */
		public IGroupListener callback = null;
		public ArrayList<SubGroup> arr_subgroup = new ArrayList<SubGroup>();

		public Group(FunctionalGroup group_list, int id, String name, int icon_unselected_id, int icon_selected_id) {
			this.group_list = group_list;
			this.id = id;
			this.name = name;
			this.icon_unselected_id = icon_unselected_id;
			this.icon_selected_id = icon_selected_id;
		}

		/**
		 * One titled section of a tab: the widgets the tab shares with one group of the other list.
		 */
		public static class SubGroup {
			public String name;
			/**
			 * The group of the other list this section stands for; null for the section of widgets
			 * that belong to no group there.
			 */
			public Group source;
			public IGroupListener callback = null;
			public ArrayList<IWidget> arr_widget = new ArrayList<IWidget>();

			public SubGroup(String name, Group source) {
				this.name = name;
				this.source = source;
			}
		}
	}
}

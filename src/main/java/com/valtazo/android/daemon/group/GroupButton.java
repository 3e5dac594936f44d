package com.valtazo.android.daemon.group;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tab of the tab bar: the group's name under its icon. A click makes the group the active
 * one of its list, then tells the listener.
 */
public class GroupButton extends TextView implements FunctionalGroup.IGroupListener {

	public interface GroupButtonListener {
		void onGroupButtonClicked(GroupButton group_button);
	}

	public GroupButtonListener callback = null;
	private FunctionalGroup.Group group = null;

	public GroupButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(5, 5, 5, 5);

		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads active_group, so it is set first.
				group.group_list.active_group = group;
				if (callback != null) callback.onGroupButtonClicked(GroupButton.this);
			}
		});
	}

	/**
	 * Shows the group, selected if it is already its list's active group.
	 */
	public void setGroup(FunctionalGroup.Group group) {
		this.group = group;
		group.callback = this;
		setText(group.name);
		updateUI(group.group_list.active_group);
	}

	/**
	 * Selected look iff this button shows active_group.
	 */
	public void updateUI(FunctionalGroup.Group active_group) {
		boolean selected = (group == active_group);
		setSelected(selected);
		setCompoundDrawablesWithIntrinsicBounds(0, selected ? group.icon_selected_id : group.icon_unselected_id, 0, 0);
	}

	@Override
	public void onNameUpdate(String new_name) {
		setText(new_name);
	}

	/**
	 * Called before the button is pooled.
	 */
	public void clearReferences() {
		callback = null;
		if (group != null && group.callback == this) group.callback = null;
		group = null;
		setText("");
		setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
}

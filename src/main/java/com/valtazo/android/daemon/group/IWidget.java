package com.valtazo.android.daemon.group;

import com.valtazo.android.widget.WidgetUpdateCallback;

/**
 * A widget of the project as the grid, the editors and the voice commands see it.
 */
public interface IWidget {
	void setLabel(String label);

	int getId();

	int getIconId();

	int getProfiles();

	String getLabel();

	void activate();

	/**
	 * The grid casts this to AbsWidgetButton.
	 */
	WidgetUpdateCallback getCallback();
}

/*
 * Base for widgets that hold a list of change-over buttons, which ChangeOverActivity shows. It
 * stores the id, label, icon, network, application and profiles. The constructor also builds the
 * WAPChangeOver callback, which reads getId(). The id is assigned first, so the callback's intent
 * gets the right widget id. Subclasses fill arr_button through createButton.
 */
package com.valtazo.android.widget.curtain;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public abstract class AbsDSChangeOver implements IWidget {
	protected ArrayList<AbsChangeOverButton> arr_button = new ArrayList<AbsChangeOverButton>();
	protected int network = 0;
	protected int application = 0;
	private int id = 0;
	private String label = "";
	private int profiles = WiserDaemon.default_profiles_access;
	private int iconid = R.drawable.bulb;
	/**
	 * Created once in the constructor. The activity uses it to register for button label updates.
	 */
	protected final WAPChangeOver callback;

	public AbsDSChangeOver(int id, String label, String icon, int network, int app, int profiles) {
		this.id = id;
		this.label = label;
		this.iconid = WiserImageMap.getMap().getImageID(icon, R.drawable.bulb);
		this.network = network;
		this.application = app;
		this.profiles = profiles;
		this.callback = new WAPChangeOver(this);
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
		// The new label is passed on to the callback so listeners can react to it.
		callback.labelUpdated(label);
	}
	
	@Override
	public int getId() {
		return this.id;
	}
	
	@Override
	public int getIconId() {
		return iconid;
	}
	
	@Override
	public int getProfiles() {
		return profiles;
	}
	
	@Override
	public String getLabel() {
		return this.label;
	}
	
	@Override
	public void activate() {

	}
	
	@Override
	public WidgetUpdateCallback getCallback() {
		return callback;
	}

	/**
	 * Implementations add one AbsChangeOverButton per button to arr_button, using up to three
	 * labels.
	 */
	protected abstract void createButton(int buttons, String label1, String label2, String label3);
}

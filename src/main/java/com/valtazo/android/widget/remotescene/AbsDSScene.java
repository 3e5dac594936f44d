/*
 * Holds the data side of a scene widget: id, label, icon resource, profile mask, network and
 * application numbers, an active flag and the Scene module it belongs to. Subclasses supply
 * activate(). setLabel and updateStatus change state and then notify the callback so the attached
 * button redraws. The callback starts as a plain WidgetUpdateCallback and a subclass may replace
 * it.
 */
package com.valtazo.android.widget.remotescene;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

public abstract class AbsDSScene implements IWidget {
  protected int network = 0;
  protected int application = 0;
  protected boolean active = false;
  
  protected WidgetUpdateCallback callback = new WidgetUpdateCallback();
  
  private int id = 0;
  private String label = "";
  private int iconid = R.drawable.scene_control;
  private int profiles = WiserDaemon.default_profiles_access;
  
  protected Scene scene;
  
  public AbsDSScene(int id, String label, String icon, int network, int app, int profiles, Scene scene) {
    this.id = id;
    this.label = label;
    // The icon name is mapped to a drawable, with scene_control passed as the fallback for names
    // the map does not resolve.
    iconid = WiserImageMap.getMap().getImageID(icon, R.drawable.scene_control);
    this.network = network;
    this.application = app;
    this.profiles = profiles;
    this.scene = scene;
  }
  
  @Override
  public void setLabel(String label) {
    this.label = label;
    this.callback.labelUpdated(label); // update UI
  }
  
  @Override
  public int getId() {
    return id;
  }
  
  @Override
  public int getIconId() {
    return iconid;
  }
  
  @Override
  public String getLabel() {
    return label;
  }
  
  @Override
  public int getProfiles() {
    return profiles;
  }
  
  @Override
  public WidgetUpdateCallback getCallback() {
    return callback;
  }
  
  public int getApplication() {
    return application;
  }
  
  public int getNetwork() {
    return network;
  }
  
  public boolean isActive() {
    return active;
  }
  
  /**
   * The flag is stored before notifying, so a listener that reads isActive() during dataUpdated
   * sees the new value.
   */
  public void updateStatus(boolean status) {
    this.active = status;
    this.callback.dataUpdated();
  }
}

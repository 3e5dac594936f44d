/*
 * Scene data object that fires a remote scene by sending its network, trigger group and action
 * selector through the shared Scene module.
 */
package com.valtazo.android.widget.remotescene;

import com.valtazo.android.daemon.application.Scene;

public class DSRemoteScene extends AbsDSScene implements Scene.IRemoteScene {
  private int trigger_group = 0;
  private int action_selector = 0;

  public DSRemoteScene(int id, String label, String icon, int network, int app, int trigger_group, int action_selector, int profiles, Scene scene) {
    super(id, label, icon, network, app, profiles, scene);
    
    this.trigger_group = trigger_group;
    this.action_selector = action_selector;
    
    // Registers itself with the Scene module and then installs a WAPRemoteScene as its callback,
    // so status updates redraw the button.
    this.scene.addDevice(this);
    this.callback = new WAPRemoteScene(this);
  }
  
  @Override
  public void activate() {
    this.scene.sendSetTrigger(this.network, this.trigger_group, this.action_selector);
  }
  
  @Override
  public int getActionSelector() {
    return this.action_selector;
  }
  
  @Override
  public int getTriggerGroup() {
    return this.trigger_group;
  }
}

/*
 * Button-side adapter for a scene: only the release of a short press acts, by calling activate()
 * on the scene data object, and the other gestures are ignored. When attached to a WidgetButton,
 * it copies the scene's label and icon and starts at the minimum alpha.
 */
package com.valtazo.android.widget.remotescene;

import android.content.Context;

import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public abstract class AbsWAPScene extends AbsWidgetButton {
  protected AbsDSScene ds_scene;
  
  public AbsWAPScene(AbsDSScene scene) {
    this.ds_scene = scene;
  }

  @Override
  public void pressDown(Context context) {
    // nothing
  }

  @Override
  public void longPressDown(Context context) {
    // nothing
  }

  @Override
  public void longPressUp(Context context) {
    // nothing
  }
	
  @Override
  public void shortPressUp(Context context) {
    this.ds_scene.activate();
  }

  @Override
  public void indicatorClicked(Context context) {
    // nothing
  }
  
  @Override
  public void onAttach(WidgetButton bt) {
  	// just reassign basic info
    bt.onReassignBasic(this.ds_scene.getLabel(), this.ds_scene.getIconId(), WidgetButton.min_alpha_level);
  }
}

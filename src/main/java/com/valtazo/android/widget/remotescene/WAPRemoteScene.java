/*
 * Redraws a remote scene button fully opaque when the scene is active and faded to the minimum
 * alpha otherwise.
 */
package com.valtazo.android.widget.remotescene;

import com.valtazo.android.widget.WidgetButton;

public class WAPRemoteScene extends AbsWAPScene {
  public WAPRemoteScene(AbsDSScene scene) {
    super(scene);
  }
  
  @Override
  public void onUpdateUI(WidgetButton wb) {
    if(this.ds_scene.active) {
      wb.image_icon.setAlpha(255);
    } else {
      wb.image_icon.setAlpha(WidgetButton.min_alpha_level);
    }
  }
}

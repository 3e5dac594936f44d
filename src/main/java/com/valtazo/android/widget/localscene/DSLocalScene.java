/*
 * Represents a scene widget tied to one scene number. activate sends a set-scene request through
 * the shared Scene object. The two nudge methods send that same scene number with the configured
 * rate, positive for up and negated for down.
 */
package com.valtazo.android.widget.localscene;

import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.widget.remotescene.AbsDSScene;

public class DSLocalScene extends AbsDSScene
	implements Scene.ILocalScene
{
	private int scene_id = 0;
	private int nudge_rate = 0;
	
	public DSLocalScene(int id, String label, String icon, int network, int application, int scene_id, int nudgerate, int profiles, Scene scene){
		super(id, label, icon, network, application, profiles, scene);
		
		this.scene_id = scene_id;
		this.nudge_rate = nudgerate;
		
		// Registering with the Scene object happens in the constructor, so each instance is known
		// to it from creation.
		this.scene.addDevice(this);
		
		this.callback = new WAPLocalScene(this);
	}
	
	@Override
	public void activate(){
		scene.sendSetScene(application, scene_id);
	}
	
	public void nudgeUp(){
		scene.sendNudge(application, scene_id, nudge_rate);
	}
	
	public void nudgeDown(){
		// Down reuses the up rate with its sign flipped, e.g. a nudge rate of 5 is sent as -5.
		scene.sendNudge(application, scene_id, nudge_rate * (-1));
	}
	
	// -- scene.ILocalScene
	@Override
	public int getSceneID(){
		return this.scene_id;
	}
}

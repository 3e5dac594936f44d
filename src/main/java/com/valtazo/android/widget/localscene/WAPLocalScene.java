/*
 * Widget callback for local scenes. A tap on the indicator opens the nudge panel instead of acting
 * directly. The widget button shows the scene's label and icon with a plus indicator.
 */
package com.valtazo.android.widget.localscene;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.WidgetButton;
import com.valtazo.android.widget.remotescene.AbsDSScene;
import com.valtazo.android.widget.remotescene.WAPRemoteScene;

public class WAPLocalScene extends WAPRemoteScene
{
	/**
	 * Targets the nudge panel by intent action string; the same intent object is reused for every
	 * click.
	 */
	private Intent intent = new Intent("com.valtazo.android.widget.localscene.LocalSceneActivity");
	
	public WAPLocalScene(AbsDSScene ds_scene){
		super(ds_scene);
		
		// LocalSceneActivity reads this id to find the widget again in the daemon's list.
		intent.putExtra("widget_id", ds_scene.getId());
	}
	
	@Override
	public void indicatorClicked(Context context){
		context.startActivity(intent);
	}
	
	@Override
	public void onAttach(WidgetButton button){
		button.onReassignBasicIndicator(ds_scene.getLabel(), ds_scene.getIconId(), R.drawable.indicator_plus);
	}
}

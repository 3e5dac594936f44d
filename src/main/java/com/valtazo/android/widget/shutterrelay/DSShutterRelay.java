/*
 * Models a shutter relay as one to three scene buttons sharing one network, application and
 * trigger group. The constructor picks the button count from the type string. Each button
 * registers itself with the shared Scene when created and, on activate, sends a set-level through
 * that Scene with its own fixed action selector.
 */
package com.valtazo.android.widget.shutterrelay;

import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.widget.curtain.AbsChangeOverButton;
import com.valtazo.android.widget.curtain.AbsDSChangeOver;

public class DSShutterRelay extends AbsDSChangeOver {
	
	// PRIVATE VARIABLES ---------------------------------- private variables
	private int trigger_group = 0;
	private Scene scene;
	
	public class ShutterRelayButton extends AbsChangeOverButton implements Scene.IRemoteScene {
		
		private int action_selector = 0;
		
		public ShutterRelayButton(int action_selector, String label) {
			this.action_selector = action_selector;
			this.label = label;
			// Registration reads the outer scene field, so the outer constructor has to assign
			// scene before any button is built.
			scene.addDevice(this);
		}
		
		@Override
		public int getApplication(){
			return application;
		}
		@Override
		public int getNetwork(){
			return network;
		}
		@Override
		public int getActionSelector(){
			return this.action_selector;
		}
		@Override
		public int getTriggerGroup(){
			return trigger_group;
		}
		
		@Override
		public void activate() {
			// All buttons of one relay send to the same application, network and trigger group and
			// differ only by action selector.
			scene.sendSetLevel(application, network, trigger_group, action_selector);
		}
	}
	
	public DSShutterRelay(int id, 
                          String label, 
                          int network, 
                          int app, 
                          int trigger_group, 
                          String type, 
                          String btn_label1, 
                          String btn_label2, 
                          String btn_label3, 
                          int profiles,
                          Scene scene) {
		
		super(id, label, "scene_control", network, app, profiles);
		this.trigger_group = trigger_group;
		this.scene = scene;
		
		// populate buttons etc
		if ("one".equalsIgnoreCase(type)) {
			// The match ignores case; a null type matches neither.
			createButton(1, btn_label1, btn_label2, btn_label3);
		}
		else if ("two".equalsIgnoreCase(type)) {
			createButton(2,  btn_label1, btn_label2, btn_label3);
		}
		else{
			// Any other type value, including unknown and null ones, gives three buttons.
			createButton(3,  btn_label1, btn_label2, btn_label3);
		}
	}
	
	@Override
	protected void createButton(int button_count, String label1, String label2, String label3) {
		ShutterRelayButton button1 = null;
		ShutterRelayButton button2 = null;
		ShutterRelayButton button3 = null;
		
		// Each count maps to fixed action selectors in label order: one button gets 249, two get
		// 252 and 2, three get 255, 5 and 0. A count outside 1 to 3 matches no case and no buttons
		// are added.
		switch (button_count) {
			case 1:
				button1 = new ShutterRelayButton(249, label1);
				break;
			case 2:
				button1 = new ShutterRelayButton(252, label1);
				button2 = new ShutterRelayButton(2,	  label2);
				break;
			case 3:
				button1 = new ShutterRelayButton(255, label1);
				button2 = new ShutterRelayButton(5,	  label2);
				button3 = new ShutterRelayButton(0,	  label3);
				break;
		}
		
		if (button1 != null) arr_button.add(button1);
		if (button2 != null) arr_button.add(button2);
		if (button3 != null) arr_button.add(button3);
	}

}

/*
 * Drives a curtain through two group addresses, one for up and one for down. Each is registered
 * with Lighting as its own device. Moving in one direction first switches the other address off,
 * and stop switches both off. When a level is reported, GroupAddress stores it, runs the listeners
 * added by the buttons so they can relabel, then calls callback.dataUpdated. createButton builds a
 * one-, two- or three-button layout from the configured count.
 */
package com.valtazo.android.widget.curtain;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.cbus.CBusUtil;

import java.util.ArrayList;

public class DSCurtain extends AbsDSChangeOver {
	private Lighting lighting;
	private GroupAddress gaUp;
	private GroupAddress gaDown;
	
	public DSCurtain(int id, String label, int network, int app, int noofbuttons, int upga, int downga, String btn_label1, String btn_label2, String btn_label3, int profiles, Lighting lighting) {
		super(id, label, "curtains", network, app, profiles);
		// Must be set before the GroupAddress objects are built, because their constructors
		// register with this lighting object.
		this.lighting = lighting;
		gaUp = new GroupAddress(upga);
		gaDown = new GroupAddress(downga);
		// Runs after both addresses exist, since the buttons add listeners to gaUp and gaDown.
		createButton(noofbuttons, btn_label1, btn_label2, btn_label3);
	}
	
	private void up(){
		// The opposite direction is always switched off before the new one is switched on.
		gaDown.turnOff();
		gaUp.turnOn();
	}
	
	private void down(){
		gaUp.turnOff();
		gaDown.turnOn();
	}
	
	private void stop(){
		gaUp.turnOff();
		gaDown.turnOff();
	}
	
	private class GroupAddress implements Lighting.ILighting {

		private int group_address = 0;
		public int level = 0;
		public ArrayList<IReceivedNewLevel> arr_newlevel = new ArrayList<IReceivedNewLevel>();

		public GroupAddress(int group_address) {
			this.group_address = group_address;
			// Registers with Lighting so incoming levels for this network, application and address
			// reach receivedNewLevel.
			lighting.addDevice(this);
		}

		@Override
		public int getApplication() {
			return application;
		}

		@Override
		public int getNetwork() {
			return network;
		}

		@Override
		public int getGroupAddress() {
			return group_address;
		}

		public void turnOff() {
			lighting.sendSetLevel(application, network, group_address, 0, 0);
		}

		public void turnOn() {
			lighting.sendSetLevel(application, network, group_address, CBusUtil.level_highest, 0);
		}

		@Override
		public void receivedNewLevel(int new_level, int ramp) {
			level = new_level;
			for (IReceivedNewLevel ga_event : arr_newlevel) {
				ga_event.newEvent();
			}
			callback.dataUpdated();
		}
	}

	private interface IReceivedNewLevel {
		public abstract void newEvent();
	}

	/**
	 * A single toggle button. Its label moves from up, to stop, to down, to stop, and back to up,
	 * following the reported levels. flag_up holds the direction of the next move.
	 */
	private class Curtain1Button extends AbsChangeOverButton{

		public String label_up = "";
		public String label_down = "";
		public String label_stop = "";
		private boolean flag_up = true;

		/**
		 * The parameter order is (up, stop, down). createButton passes its second label as the
		 * stop label.
		 */
		public Curtain1Button(String label_up, String label_stop, String label_down) {
			
			this.label_up = label_up;
			this.label_down = label_down;
			this.label_stop = label_stop;
			this.label = label_up;
			
			gaUp.arr_newlevel.add(new IReceivedNewLevel(){
				
				@Override
				public void newEvent() {
					eventUp();
				}
			});
			gaDown.arr_newlevel.add(new IReceivedNewLevel(){
				
				@Override
				public void newEvent() {
					eventDown();
				}
			});
		}

		@Override
		public void activate() {
			// Starts a move only when both addresses report 0 or less; otherwise any press stops
			// the curtain.
			if(gaUp.level <= 0 && gaDown.level <= 0){
				if(flag_up)
					DSCurtain.this.up();
				else 
					DSCurtain.this.down();	
			} else {
				DSCurtain.this.stop();
			}
		}
		
		/**
		 * Example: starting idle with flag_up true, a press calls up(). gaUp then reports a level
		 * above 0, so the label becomes stop and flag_up becomes false. A second press calls
		 * stop(). gaUp reports 0, both levels are 0 and flag_up is false, so the label becomes the
		 * down label.
		 */
		private void eventUp() {
			if(gaUp.level > 0){
				this.label = label_stop;
				this.flag_up = false;
			} else {
				if(gaUp.level <= 0 && gaDown.level <= 0
						&& flag_up == false){
				
					this.label = label_down;
				}
			}
		}
		
		/**
		 * Mirrors eventUp: a down movement sets the stop label and points the next move up. When
		 * both levels reach 0 with flag_up true, the label goes back to the up label.
		 */
		private void eventDown(){
			
			if(gaDown.level > 0){
				this.label = label_stop;
				this.flag_up = true;
			} else {
				if(gaUp.level <= 0 && gaDown.level <= 0
					&& flag_up == true){
			
					this.label = label_up;
				}
			}
			
		}
	}
	
	/**
	 * One button per direction. A press stops the curtain if the button's own address is above 0,
	 * and otherwise runs action(). Its label switches between the action and stop labels according
	 * to that address alone.
	 */
	private abstract class Curtain2Button extends AbsChangeOverButton{
		
		private String label_action = "";
		private String label_stop = "";
		private GroupAddress ga;
		
		public Curtain2Button(String label_action, String label_stop, GroupAddress ga) {
			
			this.label_action = label_action;
			this.label_stop = label_stop;
			this.label = label_action;
			this.ga = ga;
			this.ga.arr_newlevel.add(new IReceivedNewLevel(){

				@Override
				public void newEvent() {
					eventGA();					
				}
				
			});
		}

		@Override
		public void activate() {
			if(ga.level > 0){
				stop();
			} else {
				action();
			}
		}
		
		public abstract void action();
		
		private void eventGA(){
			
			if(ga.level > 0){
				this.label = label_stop;
			} else {
				this.label = label_action;
			}
		}
	}
	
	/**
	 * A button with a fixed label and no level listener, so its text never changes.
	 */
	private abstract class Curtain3Button extends AbsChangeOverButton{
		
		public Curtain3Button(String label) {
			this.label = label;			
		}
	}
	
	@Override
	protected void createButton(int button_count, String label1, String label2, String label3) {
		
		switch (button_count) {
		
		case 1:
			arr_button.add(new Curtain1Button(label1, label2, label3));
			break;
			
		case 2:
			// The first and third labels name the up and down buttons, and both share the second
			// label as their stop text.
			arr_button.add(new Curtain2Button(label1, label2, gaUp){
				
				@Override
				public void action() {
					up();
				}				
			});
			
			arr_button.add(new Curtain2Button(label3, label2, gaDown){
				
				@Override
				public void action() {
					down();
				}				
			});
			
			break;
			
		case 3:
			
			arr_button.add(new Curtain3Button(label1){
				
				@Override
				public void activate() {
					up();
				}
			});
			
			arr_button.add(new Curtain3Button(label2){
				
				@Override
				public void activate() {
					stop();
				}				
			});
			
			arr_button.add(new Curtain3Button(label3){
				
				@Override
				public void activate() {
					down();
				}				
			});
			
			break;

		// Any count other than 1, 2 or 3 leaves arr_button empty, so the activity shows no
		// buttons.
		default:
			break;
		}	
	}
}

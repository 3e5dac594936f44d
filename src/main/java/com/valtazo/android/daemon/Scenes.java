/*
 * Holds scenes, each a list of dimmable items tied to a Lighting monitor. Items start unmonitored;
 * setOnline adds or removes every item of a scene from its Lighting monitor, and only online
 * scenes apply item levels. clearScene takes each scene offline and drops its listeners before
 * discarding the lists.
 */
package com.valtazo.android.daemon;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.widget.dimmer.AbsDSDimmer;

import java.util.ArrayList;
import java.util.Iterator;

public class Scenes {
	public ArrayList<Scene> arr_scene = new ArrayList<Scene>();

	public Scene addScene(int id, String name, int any_net, int network, 
							int application, int group_address, int level) {
		Scene scene = new Scene(id, name, any_net, network, application, 
								group_address, level);
		arr_scene.add(scene);
		return scene;
	}

	/**
	 * Each scene is taken offline, so its items leave the lighting monitor, and each item's
	 * callback listeners are cleared before the lists are dropped, so callbacks no longer reach
	 * removed items.
	 */
	public void clearScene() {
		Iterator<Scene> iter = arr_scene.iterator();
		Scene scene;
		Scene.SceneItem scene_item;

		// clear every scene's item's callback's listeners
		while (iter.hasNext()) {
			scene = iter.next();
			scene.setOnline(false);
			Iterator<Scene.SceneItem> item_iter = scene.arr_item.iterator();
			while (item_iter.hasNext()) {
				scene_item = item_iter.next();
				scene_item.callback.clearListeners();
			}
			scene.arr_item.clear();
		}

		arr_scene.clear();
	}

	public class Scene {
		/**
		 * Read by SceneItem.activateLevel through Scene.this, so items act only while their scene
		 * is online.
		 */
		protected boolean is_online = false;
		public ArrayList<SceneItem> arr_item = new ArrayList<SceneItem>();
		public int id = 0;
		public String name = "";
		public int any_net = 0;
		public int network = 0;
		public int application = 0;
		public int group_address = 0;
		public int level = 0;

		public Scene(int id, String name, int any_net, int network, 
						int application, int group_address, int level) {
			this.id = id;
			this.name = name;
			this.any_net = any_net;
			this.network = network;
			this.application = application;
			this.group_address = group_address;
			this.level = level;
		}

		public void addItem(int id, int network, int application, int group_address, int level, 
							int ramprate, int pulse_duration, int return_level, String name, 
							Lighting lighting) {
			SceneItem item = new SceneItem(id, name, network, application, group_address, level, 
											ramprate, pulse_duration, return_level, lighting);
			arr_item.add(item);
		}

		/**
		 * Acts only on a real change, so repeated calls do not add an item to the monitor twice or
		 * remove it twice.
		 */
		public void setOnline(boolean is_online) {
			if (this.is_online != is_online) {
				this.is_online = is_online;
				Iterator<SceneItem> iter = null;

				if (this.is_online) {
					iter = arr_item.iterator();
					while (iter.hasNext()) {
						iter.next().startMonitor();
					}
				} else {
					iter = arr_item.iterator();
					while (iter.hasNext()) {
						iter.next().stopMonitor();
					}
				}
			}
		}

		/**
		 * Unlike clearScene, keeps the items and their monitoring in place.
		 */
		public void clearItemListeners() {
			Scene.SceneItem scene_item;

			Iterator<SceneItem> item_iter = arr_item.iterator();
			while (item_iter.hasNext()) {
				scene_item = item_iter.next();
				scene_item.callback.clearListeners();
			}
		}

		// after the scene is saved, its current level becomes the original level
		public void saved() {
			SceneItem scene_item;

			Iterator<SceneItem> item_iter = arr_item.iterator();
			while (item_iter.hasNext()) {
				scene_item = item_iter.next();
				// level_percent is converted back to a level so a later activateOriginal restores
				// the saved value.
				scene_item.original_level = CBusUtil.percentToLevel(scene_item.level_percent);
			}
		}

		public class SceneItem extends AbsDSDimmer {
			public int original_level = 0;
			public int pulse_duration = 0;
			public int return_level = 0;

			// parent is Scene.this
			public SceneItem(int id, String label, int network, int application, 
								int group_address, int level,
								int ramprate, int pulse_duration, int return_level, 
								Lighting lighting) {
				// Every item gets an empty string in the third argument and the full default
				// access mask, not a profile-specific one.
				super(id, 
						label, 
						"", 
						network, 
						application, 
						group_address, 
						ramprate, 
						WiserDaemon.default_profiles_access, 
						lighting);
				this.original_level = level;
				this.pulse_duration = pulse_duration;
				this.return_level = return_level;

				// not monitored until the scene goes online
				this.lighting.removeDevice(this);
			}

			public String getLabel() {
				return label;
			}

			/**
			 * Works whether or not the scene is online, unlike activateLevel.
			 */
			public void activateOriginal() {
				setLevel(original_level, 0);
			}

			public void activateLevel() {
				if (Scene.this.is_online == true) {
					setLevel(CBusUtil.percentToLevel(level_percent), 0);
				}
			}

			protected void startMonitor() {
				lighting.addDevice(this);
				// Requested right after adding, so the newly monitored item receives the current
				// state.
				lighting.requestCurrentStatus();
			}

			protected void stopMonitor() {
				lighting.removeDevice(this);
			}
		}
	}
}

/*
 * Shows a dimmer's level as a percentage that moves one step at a time toward each level reported
 * from the network, and lets a long press start or stop dimming. receivedNewLevel passes the level
 * and ramp to the inner worker. The worker works out a target percent and a per-step delay from
 * the ramp. Each run of process moves level_percent one step and calls callback.dataUpdated. When
 * stopDimming has set flagUpdatelevel, postprocess sends the percent reached so far. level_percent
 * and is_next_up are shared between the worker thread and the UI adapter that reads them.
 */
package com.valtazo.android.widget.dimmer;

import com.welvibex.util.WorkerThread;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.widget.relay.AbsDSLighting;

public abstract class AbsDSDimmer extends AbsDSLighting {

	/**
	 * Percent shown on the widget. Only the worker changes it after construction, one step per
	 * process call.
	 */
	public int level_percent = 0;
	protected int ramprate = 1;
	/**
	 * Direction the next long press will ramp: true ramps toward CBusUtil.level_highest, false
	 * toward level 1.
	 */
	public boolean is_next_up = true;

	protected WorkerSetLabel worker_level;
	
	
	public AbsDSDimmer(int id, String label, String icon, int network, int app, int ga, int ramprate, int profiles, Lighting lighting) {
		super(id, label, icon, network, app, ga, profiles, lighting);
		worker_level = new WorkerSetLabel();
		this.ramprate = ramprate;
	}
	
	@Override
	public void receivedNewLevel(int newlevel, int ramp) {
		current_level = newlevel;
		worker_level.setNewLabel(newlevel, ramp);
	}
	
	
	public void startDimming() {
		if (is_next_up) {
			this.dimmUp();
		} else {
			this.dimmDown();
		}
	}
	
	protected void dimmUp() {
		System.out.println("=========================>>>>>>>>>>>>>>>>>> dimmer - dimming up - ramp rate '" + this.ramprate + "'");
		this.setLevel(CBusUtil.level_highest, this.ramprate);
	}
	
	protected void dimmDown() {
		System.out.println("=========================>>>>>>>>>>>>>>>>>> dimmer - dimming down - ramp rate '" + this.ramprate + "'");
		this.setLevel(1, this.ramprate);
	}

	/**
	 * At either end the direction is forced; between the ends it flips. For example, stopping at
	 * 40% after ramping up makes the next press ramp down.
	 */
	public void stopDimming() {
		if (level_percent >= 100) {
			is_next_up = false;
		} else if (level_percent <= 0) {
			is_next_up = true;
		} else {
			is_next_up = !is_next_up;
		}

		// Send the level reached so far once the worker has stopped
		worker_level.flagUpdatelevel = true;
		worker_level.stop();

	}
	

	protected class WorkerSetLabel extends WorkerThread	{
		private int target_level = -1;
		private int target_ramp = -1;
		private int percentDiff = 0;
		private int percentTarget = 0;
		public boolean flagUpdatelevel = false;		//flag: post process update level if this flag true
		
		public WorkerSetLabel() {
			super(true);
		}

		public void setNewLabel(int newlevel, int ramp) {
			// A repeat of the same level and ramp while a run is active is ignored, so the
			// animation is not restarted from its current step.
			if (!isRunning() || newlevel != target_level || ramp != target_ramp) {
				stop();
				// A release that found no run to stop (the ramp had ended) must not resend this level.
				flagUpdatelevel = false;
				this.target_level = newlevel;
				this.target_ramp = ramp;
				
				percentTarget = CBusUtil.levelToPercent(newlevel);
				// The delay is chosen so that 100 one-percent steps fill the ramp time. For
				// example, a 4 s ramp gives 4000 / 100 = 40 ms per step. A zero ramp keeps the
				// delay at 0, and process then jumps straight to the target.
				double ramp_sleep_msecs = CBusUtil.getRampRateSecs(ramp) * 1000;
				setSleep(0);
				
				if (ramp_sleep_msecs > 0 ) {
					setSleep((int) (ramp_sleep_msecs / 100));
				}

				start();
			}
		}
		
		@Override
		public boolean preprocess()	{
			// Taken once per run, so the step direction stays fixed even as level_percent moves.
			percentDiff = percentTarget - level_percent;
			return super.preprocess();
		}
		
		@Override
		public void process() {
			if (getSleep() <= 0) {
				level_percent = percentTarget;
				this.stop.set(true);
			} else {
				if (percentDiff > 0) { //dimming from low to high
					level_percent++;
					if (level_percent >= percentTarget) {
						level_percent = percentTarget;
						this.stop.set(true);
					}
				} else if (percentDiff < 0) { //dimming from high to low
					level_percent--;
					if (level_percent <= percentTarget) {
						level_percent = percentTarget;
						this.stop.set(true);
					}
				} else {
					this.stop.set(true);
				}
			}
			callback.dataUpdated();
		}

		@Override
		public void postprocess() {
			// Sends the percent reached as a level with ramp 0, then clears the flag so it is sent
			// only once per release.
			if (flagUpdatelevel && level_percent < CBusUtil.level_highest) { 
				setLevel(CBusUtil.percentToLevel(level_percent), 0);
				flagUpdatelevel = false;
			}
			
			if (level_percent >= 100) {
				is_next_up = false;
			} else if (level_percent <= 0) {
				is_next_up = true;
			}

			callback.dataUpdated();
			
			// Clearing the targets lets the next report of the same level start a new run.
			target_level = -1;
			target_ramp = -1;
		}
	}

}

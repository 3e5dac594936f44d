/*
 * Binds a widget device to one zone of an audio matrix switcher in an MRA. It wraps the zone's
 * volume, bass and treble, builds the list of feeds offered to this widget, and registers itself
 * with the MRA. nextFeed and prevFeed ask the matrix to switch the zone, and the zone reports back
 * through onMRAZoneCurrentFeed, which moves the selection and refreshes the widget. Each Feed
 * listens to its matrix feed and refreshes the widget only while it is the current feed.
 */
package com.valtazo.android.widget.newmra;

import android.graphics.Bitmap;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.MRA;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class DSNewMRA implements IWidget, MatrixSwitcher.IMRAZoneListener {

	private int id = 0;
	private String label = "";
	
	public Property volume;
	public Property bass;
	public Property treble;
	
	public MatrixSwitcher.MRAZone zone;
	
	public int mux_number = -1;
	private int zone_id = -1;
	public ArrayList<Feed> feeds;
	
	public Feed current_feed;
	
	protected int profiles = WiserDaemon.default_profiles_access;
	
	public final WAPNewMRA callback;

	public DSNewMRA(MRA mra, int id, String label, int audio_matrix, int audio_zone, ArrayList<String> feed_labels, ArrayList<Integer> feed_numbers) {
		this.id = id;
		this.label = label;
		mux_number = audio_matrix;
		// zone_id is kept because Feed.activate passes it to the matrix feed.
		zone_id = audio_zone;
		
		getZone(mra, audio_matrix, audio_zone);
		getFeeds(mra, audio_matrix, feed_labels, feed_numbers);
		
		mra.arr_device.add(this);
		callback = new WAPNewMRA(this);
	}
	
	private void getZone(MRA mra, int audio_matrix, int audio_zone) {
		// If the switcher slot or the zone slot is empty, zone, volume, bass and treble all stay
		// null and no zone listener is added.
		if (mra.matrix_switchers[audio_matrix] != null) {
			if (mra.matrix_switchers[audio_matrix].zones[audio_zone] != null) {
				MatrixSwitcher.MRAZone zone = mra.matrix_switchers[audio_matrix].zones[audio_zone];
				this.zone = zone;
		    	volume = new Property(zone.volume);
		    	bass = new Property(zone.bass);
		    	treble = new Property(zone.treble);
		    	this.zone.addListener(this);
			}
		}
	}
	
	private void getFeeds(MRA mra, int audio_matrix, ArrayList<String> feed_labels, ArrayList<Integer> feed_numbers) {
		feeds = new ArrayList<Feed>();
		MatrixSwitcher mux = mra.matrix_switchers[audio_matrix];
		if (mux != null) {
			// Labels and numbers are paired by index. Numbers whose switcher slot is empty are
			// dropped, and position is the index in feeds, not in the input lists. For example,
			// numbers [2, 5, 7] with slot 5 empty give feeds at positions 0 and 1, built from
			// slots 2 and 7.
			for (int i = 0; i < feed_numbers.size(); i++) {
				String label = feed_labels.get(i);
				int id = feed_numbers.get(i);
				MatrixSwitcher.AbsMRAFeed feed = mux.feeds[id];
				if (feed != null) {
					feeds.add(new Feed(feeds.size(), label, feed));
				}
			}
		}
		// The first kept feed starts out selected. With no feeds, current_feed stays null and
		// nextFeed and prevFeed do nothing.
		if (feeds.size() > 0) {
			current_feed = feeds.get(0);
		}
		if (current_feed != null) {
			current_feed.selected = true;
		}
	}
	
	@Override public void setLabel(String label) {
		this.label = label;
		callback.labelUpdated(label);
	}

	@Override public int getId() {
		return id;
	}

	@Override public int getIconId() {
		return R.drawable.new_mra;
	}

	@Override public int getProfiles() {
		return profiles;
	}
	
	@Override public String getLabel() {
		return label;
	}

	@Override public void activate() {
		
	}

	@Override public WidgetUpdateCallback getCallback() {
		return callback;
	}
	
	/**
	 * This only asks the matrix to switch. current_feed changes later, when the zone reports the
	 * new feed. The index wraps: from the last of 3 feeds it activates position 0.
	 */
	public void nextFeed() {
		if (current_feed != null) {
			int feed_pos = current_feed.position;
			if (++feed_pos >= feeds.size()) {
				feed_pos = 0;
			}
			feeds.get(feed_pos).activate();
		}
	}
	
	public void prevFeed() {
		if (current_feed != null) {
			int feed_pos = current_feed.position;
			// From position 0 this wraps to the last feed.
			if (--feed_pos < 0) {
				feed_pos = feeds.size()-1;
			}
			feeds.get(feed_pos).activate();
		}
	}
	
	/**
	 * Numbers not among this widget's feeds are ignored, and so is the number of the feed that is
	 * already current. Otherwise every feed's selected flag is rewritten so that only the matching
	 * feed is set, and the widget is refreshed.
	 */
	@Override public void onMRAZoneCurrentFeed(int feed_number) {
		boolean found = false;
		for (Feed feed : feeds) {
			if (feed_number == feed.getNumber()) {
				found = true;
				break;
			}
		}
		if (found) {
			if (feed_number != current_feed.getNumber()) {
				for (Feed feed : feeds) {
					if (feed_number == feed.getNumber()) {
						feed.selected = true;
						current_feed = feed;
						callback.dataUpdated();
					} else {
						feed.selected = false;
					}
				}
			}
		}
	}
	
	public class Feed implements MatrixSwitcher.IMRAFeedListener {

		private MatrixSwitcher.AbsMRAFeed feed;
		
		public boolean selected = false;
		
		public int position = 0;
		public String label = "";

		public Bitmap bitmap = null;
		public MatrixSwitcher.AbsMRAFeed.FeedInfo info = null;
		public Control[] potrait_controls;
		public Control[] controls;
		
		public Feed(int position, String label, MatrixSwitcher.AbsMRAFeed feed) {
			this.position = position;
			this.label = label;
			this.feed = feed;
			info = feed.generateInfo();
			// Assigning this Feed as the callback replaces any earlier listener on the matrix
			// feed, so the info, enum and bitmap updates below reach this Feed.
			feed.callback = this;
			potrait_controls = new Control[4];
			controls = new Control[15];
			// Each control keeps its matrix slot index in controls. Controls whose position is
			// between 0 and 3 are also placed at that index in potrait_controls.
			for (int i = 0; i < feed.controls.length; i++) {
				MatrixSwitcher.AbsMRAFeed.MRAControl control = feed.controls[i];
				if (control != null) {
					controls[i] = new Control(control);
					if (control.position >= 0 && control.position < potrait_controls.length) {
						potrait_controls[control.position] = controls[i];
					}
				} else {
					controls[i] = null;
				}
			}
		}
		
		public void activate() {
			feed.activate(zone_id);
		}

		public MatrixSwitcher.AbsMRAFeed getFeed() {
			return feed;
		}
		
		public int getIconId() {
			return feed.icon_id;
		}
		
		public String getListLabel() {
			return feed.getListLabel();
		}
		
		public int getNumber() {
			return feed.number;
		}
		
		public MatrixSwitcher.AbsMRAFeed.FeedEnum[] getEnums() {
			return feed.enums;
		}

		@Override public void onMRAFeedInfoUpdated(MatrixSwitcher.AbsMRAFeed.FeedInfo info) {
			this.info = info;
			if (current_feed == this) {
				callback.dataUpdated();
			}
		}

		@Override
		public void onMRAFeedEnumsUpdated() {
			if (current_feed == this) {
				callback.dataUpdated();
			}
		}

		@Override public void onMRAFeedBitmapUpdated(Bitmap bitmap) {
			this.bitmap = bitmap;
			if (current_feed == this) {
				callback.dataUpdated();
			}
		}
		
		public class Control {
			
			protected MatrixSwitcher.AbsMRAFeed.MRAControl control;
			
			public Control(MatrixSwitcher.AbsMRAFeed.MRAControl control) {
				this.control = control;
			}
			
			public void onTouchDown() {
				control.onTouchDown();
			}
			
			public void onTouchUp() {
				control.onTouchUp();
			}
			
			public int getIconId() {
				return control.getIconId();
			}
		}
		
	}
	
	public class Property {
		
		public MatrixSwitcher.MRAZone.MRAZoneProperty zone_property;
		
		public Property(MatrixSwitcher.MRAZone.MRAZoneProperty zone_property) {
			this.zone_property = zone_property;
		}
		
		public void setLevel(int level_percent) {
			// Takes a percentage and converts it with CBusUtil.percentToLevel before setting it on
			// the zone property.
			zone_property.setLevel(CBusUtil.percentToLevel(level_percent));
		}
		
	}
	
}

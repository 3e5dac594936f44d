/*
 * Models one matrix switcher that holds up to eight zones and sixteen feeds, each stored in an
 * array slot by its number through addZone and addFeed. Each feed owns transport controls that
 * send commands through media_link_group when touched. Status arriving later through updateStatus,
 * updatePlayState, updatePowerState and updateEnums is pushed into those controls and buttons, and
 * registered listener interfaces are told of the change. Zone levels, mute and feed activation go
 * through mra.sendCBusMRACmd, so mra must be set before zones or feeds are used, and before a
 * streamer feed is built, since its fetcher reads mra's socket properties. clearReferences closes
 * the socket and drops zones, feeds and mra, after which the switcher is not used again.
 */
package com.valtazo.android.widget.newmra;

import android.graphics.Bitmap;

import com.welvibex.util.WorkerThread;
import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.application.MRA;
import com.valtazo.android.util.BitmapFetcher;

import java.util.ArrayList;

public class MatrixSwitcher {
	public String name = "";
	public int number = -1;
	public String ip_address = "";
	public int port = 0;
	/**
	 * Created in the constructor with this switcher passed in, and closed first by
	 * clearReferences.
	 */
	public RippleSocket socket;
	/**
	 * Slots are indexed by zone number, so addZone accepts only numbers 0 to 7; a higher number
	 * makes the array store throw ArrayIndexOutOfBoundsException.
	 */
	public MRAZone zones[] = new MRAZone[8];
	/**
	 * Indexed by feed number, so addFeed accepts only numbers 0 to 15.
	 */
	public AbsMRAFeed feeds[] = new AbsMRAFeed[16];
	
	protected MRA mra = null;
	
	public interface IMRAZoneListener {
		public void onMRAZoneCurrentFeed(int feed_number);
	}
	
	public MatrixSwitcher(String name, int number, String ip_address, int port, MRA mra) {
		this.name = name;
		this.number = number;
		this.ip_address = ip_address;
		this.port = port;
		this.mra = mra;
		socket = new RippleSocket(ip_address, port, this);
	}
	
	public void addZone(String name, int number, int local_zone) {
		zones[number] = new MRAZone(name, number, local_zone);
	}
	
	/**
	 * Type 0 builds a tuner, type 1 a streamer, and any other value an analog feed, so types 2 and
	 * -1 both give MRAFeedAnalog. An existing feed in the slot is replaced without being cleared.
	 * The new feed is returned so the caller can add controls or a listener to it.
	 */
	public AbsMRAFeed addFeed(String name, int number, int feed_type) {
		switch (feed_type) {
		case 0:
			feeds[number] = new MRAFeedTuner(name, number, feed_type);
			break;
		case 1:
			feeds[number] = new MRAFeedStreamer(name, number, feed_type);
			break;
			default:
				feeds[number] = new MRAFeedAnalog(name, number, feed_type);
				break;
		}
		return feeds[number];
	}
	
	/**
	 * Each feed is cleared before its slot is nulled, so its controls are released too. Once mra
	 * is nulled, activate and the zone commands would dereference null, so the switcher must not
	 * be used afterwards.
	 */
	public void clearReferences() {
		socket.close();
		for (int i = 0; i < zones.length; i++) zones[i] = null;
		for (int i = 0; i < feeds.length; i++) {
			if (feeds[i] != null) feeds[i].clearReferences();
			feeds[i] = null;
		}
		
		mra = null;
	}
	
	public interface IMRAFeedListener {
		public void onMRAFeedInfoUpdated(AbsMRAFeed.FeedInfo info);
		public void onMRAFeedBitmapUpdated(Bitmap bitmap);
		public void onMRAFeedEnumsUpdated();
	}
	
	public interface IMRAFeedEnumListener {
		public void onMRAFeedSelected();
	}
	
	public interface IMRAControlListener {
		public void onMRAControlUpdated();
	}
	
	public interface IMRASimpleButtonListener {
		public void onMRASimpleButtonUpdated();
	}
	
	/**
	 * Base for buttons that run one action and track an integer state. Unlike MRAControl, it
	 * notifies its listener only when the state actually changes.
	 */
	public abstract class AbsMRASimpleButton {
		public IMRASimpleButtonListener callback;
		
		protected int icon_id = R.drawable.transport_plus;
		public int state = 0;
		
		public boolean fixed_icon = true;
		
		public AbsMRASimpleButton() {
		}
		
		public abstract void action();
		
		public void updateState(int state) {
			if (this.state != state) {
				this.state = state;
				if (callback != null) callback.onMRASimpleButtonUpdated();
			}
		}
		
		public int getIconId() {
			return icon_id;
		}
	}
	
	/**
	 * One input source on the switcher. It keeps the current track, category and selection
	 * numbers, a selectable list of entries, and the transport controls created by addControl. The
	 * controls all send through media_link_group and skip their send while it is null.
	 */
	public abstract class AbsMRAFeed {
		public IMRAFeedListener callback;
		
		public String name = "";
		public int number = -1;
		public int type = -1;
		public int icon_id;
		
		public int current_track_number = -1;
		public int current_category_number = -1;
		public int current_selection = -1;
		public String current_track_name = "";
		
		/**
		 * Indexed by control_id, so addControl accepts only ids 0 to 14.
		 */
		public MRAControl controls[] = new MRAControl[15];
		/**
		 * Starts empty, so the loops over it in updateStatus do nothing until updateEnums fills
		 * it.
		 */
		public FeedEnum enums[] = new FeedEnum[0];
		
		/**
		 * These typed lists hold the only controls that updateStatus, updatePlayState and
		 * updatePowerState push state into. Other control types live only in controls[].
		 */
		protected ArrayList<MRAControlPlayPause> control_playpause = new ArrayList<MRAControlPlayPause>();
		protected ArrayList<MRAControlRepeat> control_repeat = new ArrayList<MRAControlRepeat>();
		protected ArrayList<MRAControlRepeatTrack> control_repeat_track = new ArrayList<MRAControlRepeatTrack>();
		protected ArrayList<MRAControlShuffle> control_shuffle = new ArrayList<MRAControlShuffle>();
		protected ArrayList<MRAControlPower> control_power = new ArrayList<MRAControlPower>();
		
		public MediaLinkGroup media_link_group;
		
		public abstract class FeedEnum {
			public boolean selected = false;
			public int number = 0;
			public String description = "";
			
			public FeedEnum(int number, String description) {
				this.number = number;
				this.description = description;
			}
			
			/**
			 * Sends this entry's number as the selection. The streamer overrides this to go
			 * through its worker.
			 */
			public void select() {
				media_link_group.sendSelection(number);
			}
			
			/**
			 * Only the entry whose number equals current_selection becomes selected. The shown
			 * lists number their entries from 1, so a selection of -1 leaves every entry
			 * unselected.
			 */
			public void setSelected(int current_selection) {
				boolean selected = (this.number == current_selection);
				
				if (selected != this.selected) {
					this.selected = selected;
				}
			}
		}
		
		public class FeedInfo {
			public String info1 = "";
			public String info2 = "";
			public String info3 = "";
			
			public FeedInfo(String info1, String info2, String info3) {
				this.info1 = info1;
				this.info2 = info2;
				this.info3 = info3;
			}
		}
		
		public abstract void updateEnums(String enums[][]);
		
		public String getListLabel() {
			return "";
		}
		
		public AbsMRAFeed(int icon_id, String name, int number, int type) {
			this.icon_id = icon_id;
			this.name = name;
			this.number = number;
			this.type = type;
		}
		
		/**
		 * Types 13, 14 and 15 build the same MTCsetPlayState command with default states 0, 1 and
		 * 2. Types 8 to 12 are also registered in the typed lists, which is what lets status
		 * updates reach them. A type outside 0 to 15 leaves the slot unchanged.
		 */
		public void addControl(int control_id, String name, int type, int position) {
			switch (type) {
			case 0:
				controls[control_id] = new MRAControlRewind(control_id, name, position);
				break;
			case 1:
				controls[control_id] = new MRAControl(control_id, "MTCsetNextCategory", name, position);
				break;
			case 2:
				controls[control_id] = new MRAControl(control_id, "MTCsetPrevCategory", name, position);
				break;
			case 3:
				controls[control_id] = new MRAControlNext(control_id, name, position);
				break;
			case 4:
				controls[control_id] = new MRAControlPrevious(control_id, name, position);
				break;
			case 5:
				controls[control_id] = new MRAControl(control_id, "MTCsetNextTrack", name, position);
				break;
			case 6:
				controls[control_id] = new MRAControl(control_id, "MTCsetPrevTrack", name, position);
				break;
			case 7:
				controls[control_id] = new MRAControlForward(control_id, name, position);
				break;
			case 8:
				MRAControlRepeatTrack repeat_track_control = new MRAControlRepeatTrack(control_id, name, position);
				controls[control_id] = repeat_track_control;
				control_repeat_track.add(repeat_track_control);
				break;
			case 9:
				MRAControlPlayPause play_pause_control = new MRAControlPlayPause(control_id, name, position);
				controls[control_id] = play_pause_control;
				control_playpause.add(play_pause_control);
				break;
			case 10:
				MRAControlShuffle shuffle_control = new MRAControlShuffle(control_id, name, position);
				controls[control_id] = shuffle_control;
				control_shuffle.add(shuffle_control);
				break;
			case 11:
				MRAControlRepeat repeat_control = new MRAControlRepeat(control_id, name, position);
				controls[control_id] = repeat_control;
				control_repeat.add(repeat_control);
				break;
			case 12:
				MRAControlPower power_control = new MRAControlPower(control_id, name, position);
				controls[control_id] = power_control;
				control_power.add(power_control);
				break;
			case 13:
				controls[control_id] = new MRAControl(control_id, "MTCsetPlayState", name, position, 0);
				break;
			case 14:
				controls[control_id] = new MRAControl(control_id, "MTCsetPlayState", name, position, 1);
				break;
			case 15:
				controls[control_id] = new MRAControl(control_id, "MTCsetPlayState", name, position, 2);
				break;
			}
		}
		
		/**
		 * A button that sends its command together with its current state when touched.
		 */
		public class MRAControl {
			public IMRAControlListener callback;
			
			protected String command = "";
			/**
			 * Sent as the second argument of the transport command. It stays 1 unless the
			 * five-argument constructor or a subclass sets another value.
			 */
			protected int state = 1;
			protected int icon_id = 0;
			
			/**
			 * updateState notifies the listener only when at least one of these flags is false,
			 * that is, when the icon or background can change.
			 */
			public boolean fixed_icon = true;
			public boolean fixed_bg = true;
			
			public int id = -1;
			public String name = "";
			public int position = -1;
			
			public MRAControl(int id, String command, String name, int position) {
				this(id, name, position);
				this.command = command;
			}
			
			/**
			 * State is assigned after the chained constructor runs, so default_state overrides the
			 * default of 1.
			 */
			public MRAControl(int id, String command, String name, int position, int default_state) {
				this(id, command, name, position);
				this.state = default_state;
			}
			
			public MRAControl(int id, String name, int position) {
				this.id = id;
				this.name = name;
				this.position = position;
				
				// Looks up an image keyed by "transport_" plus the control name, falling back to
				// transport_plus when none is found.
				icon_id = WiserImageMap.getMap().getImageID("transport_" + this.name, R.drawable.transport_plus); 
			}
			
			public void onTouchDown() {
				// Controls built by the three-argument constructor have an empty command, so this
				// base version sends nothing for them.
				if ((media_link_group != null) && (command != null) && (command.length() > 0)) {
					media_link_group.sendTransportCommand(command, state);
				}
			}
			
			public void onTouchUp() {
			}
			
			public int getIconId() {
				return icon_id;
			}
			
			/**
			 * Stores the state on every call, and notifies on every call even when the value is
			 * unchanged.
			 */
			public void updateState(int state) {
				this.state = state;
				if ((callback != null) && !(fixed_icon && fixed_bg)) callback.onMRAControlUpdated();
			}
		}
		        
		/**
		 * Toggles power: a positive state sends 0, and a state of 0 sends 1. Because fixed_bg is
		 * false, state updates reach the listener.
		 */
		public class MRAControlPower extends MRAControl {
			public MRAControlPower(int id, String name, int position) {
				super(id, "MTCsetPowerState", name, position);
				this.fixed_bg = false;
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					media_link_group.sendPower((state > 0) ? 0 : 1);
				}
			}
		}
		
		/**
		 * Rewind works as press and hold: touch down sends 2, and touch up sends 0 to end it.
		 * MRAControlForward follows the same pattern.
		 */
		public class MRAControlRewind extends MRAControl {
			public MRAControlRewind(int id, String name, int position) {
				super(id, name, position);
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					media_link_group.sendRewind(2);
				}
			}
			
			@Override
			public void onTouchUp() {
				if (media_link_group != null) {
					media_link_group.sendRewind(0);
				}
			}
		}
		
		public class MRAControlForward extends MRAControl {
			public MRAControlForward(int id, String name, int position) {
				super(id, name, position);
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					media_link_group.sendFastForward(2);
				}
			}
			
			@Override
			public void onTouchUp() {
				if (media_link_group != null) {
					media_link_group.sendFastForward(0);
				}
			}
		}
		
		/**
		 * Default next and previous actions send a selection step with the control's state. The
		 * tuner overrides both to step through its list locally.
		 */
		protected void sendNextCommand(int state) {
			if (media_link_group != null) media_link_group.sendTransportCommand("MTCsetNextSelection", state);
		}
		
		protected void sendPreviousCommand(int state) {
			if (media_link_group != null) media_link_group.sendTransportCommand("MTCsetPrevSelection", state);
		}
		
		public class MRAControlNext extends MRAControl {
			public MRAControlNext(int id, String name, int position) {
				super(id, name, position);
			}
			
			@Override
			public void onTouchDown() {
				sendNextCommand(state);
			}
		}
		
		public class MRAControlPrevious extends MRAControl {
			public MRAControlPrevious(int id, String name, int position) {
				super(id, name, position);
			}
			
			@Override
			public void onTouchDown() {
				sendPreviousCommand(state);
			}
		}
		
		public class MRAControlRepeatTrack extends MRAControl {
			public MRAControlRepeatTrack(int id, String name, int position) {
				super(id, "MTCsetRepeatState", name, position);
				this.fixed_bg = false;
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					// Toggle: any positive state sends 0, otherwise 1 (repeat track).
					media_link_group.sendRepeat((state > 0) ? 0 : 1);
				}
			}
		}
		
		/**
		 * Starts at state 2, which shows the play icon. If state is 1, a touch sends 2; otherwise
		 * it sends 1. updatePlayState keeps the state at 1 or 2.
		 */
		public class MRAControlPlayPause extends MRAControl {
			public MRAControlPlayPause(int id, String name, int position) {
				super(id, name, position);
				this.state = 2;
				this.fixed_icon = false;
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					media_link_group.sendPlayState((state == 1) ? 2 : 1);
				}
			}
			
			@Override
			public int getIconId() {
				return (state == 1) ? R.drawable.transport_pause : R.drawable.transport_play;
			}
		}
		
		/**
		 * Any positive state sends 0, and 0 sends 255. These match the values updateStatus passes
		 * on to repeat controls. Shuffle below toggles the same way but starts at 0.
		 */
		public class MRAControlRepeat extends MRAControl {
			public MRAControlRepeat(int id, String name, int position) {
				super(id, name, position);
				this.fixed_bg = false;
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					media_link_group.sendRepeat((state > 0) ? 0 : 255);
				}
			}
		}
		
		public class MRAControlShuffle extends MRAControl {
			public MRAControlShuffle(int id, String name, int position) {
				super(id, name, position);
				this.state = 0;
				this.fixed_bg = false;
			}
			
			@Override
			public void onTouchDown() {
				if (media_link_group != null) {
					media_link_group.sendShuffle((state > 0) ? 0 : 255);
				}
			}
		}
		
		/**
		 * Toggles shuffle with the same 0 and 255 values as MRAControlShuffle.
		 */
		public class MRAFeedButtonShuffle extends AbsMRASimpleButton {
			public MRAFeedButtonShuffle() {
				super();
				icon_id = R.drawable.transport_shuffle;
			}
			
			public void action() {
				media_link_group.sendShuffle((state > 0) ? 0 : 255);
			}
		}

		/**
		 * Cycles its position through 0, 1 and 255 on each action. For example, from position 1
		 * (state 1) an action moves to position 2 and sends 255, and the next action wraps to
		 * position 0 and sends 0.
		 */
		public class MRAFeedButtonRepeat extends AbsMRASimpleButton {
			protected int current_pos;
			protected int states[];
			
			public MRAFeedButtonRepeat() {
				super();
				states = new int[] {0, 1, 255};
				current_pos = 0;
				this.fixed_icon = false;
			}
			
			@Override
			public void action() {
				if (media_link_group != null) {
					current_pos += 1;
					if (current_pos >= states.length) current_pos = 0;
					media_link_group.sendRepeat(states[current_pos]);
				}
			}
			
			/**
			 * Resyncs the position to the reported state so the next action continues from it. A
			 * state not in the list leaves the position as it was.
			 */
			@Override
			public void updateState(int state) {
				for (int i = 0; i < states.length; i++) {
					if (state == states[i]) {
						current_pos = i;
						break;
					}
				}
				
				super.updateState(state);
			}
			
			@Override
			public int getIconId() {
				return (state == 1) ? R.drawable.transport_repeat_track : R.drawable.transport_repeat;
			}
		};
		
		public FeedInfo generateInfo() {
			return new FeedInfo(current_track_name, "", "");
		}
		
		/**
		 * Empties the play/pause list and nulls every slot in controls[].
		 */
		public void clearReferences() {
			control_playpause.clear();
			for (int i = 0; i < controls.length; i++) controls[i] = null;
		}
		
		/**
		 * A negative zone id sends nothing. Otherwise it sends SetFeed with this switcher's
		 * number, the zone, and feed="n" holding this feed's number.
		 */
		public void activate(int zone_id) {
			if (zone_id >= 0) {
				mra.sendCBusMRACmd("SetFeed", MatrixSwitcher.this.number, zone_id, "feed=\"" + this.number + "\"");
			}
		}
		
		/**
		 * Repeat 0 reaches both repeat-track and repeat controls, 1 reaches only repeat-track, and
		 * 255 reaches only repeat; any other value reaches neither. Shuffle is passed on to the
		 * shuffle controls unchanged. The listener is told on every call, even when nothing
		 * changed.
		 */
		public void updateStatus(int category_number, int selection_number, int repeat, int shuffle, String current_track_name) {
			if (current_category_number != category_number) {
				current_category_number = category_number;
			}
			
			current_selection = selection_number;
			for (FeedEnum feed_enum : this.enums) {
				feed_enum.setSelected(current_selection);
			}
			
			if ((repeat == 0) || (repeat == 1)) {
				for (MRAControlRepeatTrack control : control_repeat_track) {
					control.updateState(repeat);
				}
			}
			
			if ((repeat == 0) || (repeat == 255)) {
				for (MRAControlRepeat control : control_repeat) {
					control.updateState(repeat);
				}
			}
			
			for (MRAControlShuffle control : control_shuffle) {
				control.updateState(shuffle);
			}
			
			if (!this.current_track_name.equals(current_track_name)) {
				this.current_track_name = current_track_name;
			}
			
			if (callback != null) callback.onMRAFeedInfoUpdated(generateInfo());
		}
		
		/**
		 * A state of 1 maps to 1, and anything else maps to 2. So a state of 0 or 3 shows the play
		 * icon on every play/pause control.
		 */
		public void updatePlayState(int state) {
			int feed_state = (state == 1) ? 1 : 2;
			
			for (MRAControlPlayPause control : this.control_playpause) {
				control.updateState(feed_state);
			}
		}
		
		public void updatePowerState(int state) {
			for (MRAControlPower control : this.control_power) {
				control.updateState(state);
			}
		}
	}
	
	/**
	 * A feed whose list entries are selected through a worker thread, and whose track changes
	 * start a bitmap fetch. The fetched bitmap is handed on to the listener.
	 */
	public class MRAFeedStreamer extends AbsMRAFeed implements BitmapFetcher.IBitmapFetcherListener {
		public String current_artist_name = "";
		public String current_album_name = "";
		
		public Bitmap bitmap;
		
		/**
		 * Field initializers run before this body, so bitmap_fetcher and the shuffle and repeat
		 * buttons already exist here, even though they are declared further down.
		 */
		public MRAFeedStreamer(String name, int number, int type) {
			super(R.drawable.feed_usb, name, number, type);
			bitmap_fetcher.callback = this;
		}
		
		public MRAFeedButtonShuffle shuffle = new MRAFeedButtonShuffle(); 
		public MRAFeedButtonRepeat repeat = new MRAFeedButtonRepeat();
		
		@Override
		public String getListLabel() {
			return "Playlists";
		}
		
		@Override
		public FeedInfo generateInfo() {
			// A transport status keeps the artist and album the streamer last told of.
			return new FeedInfo(current_track_name, current_artist_name, current_album_name);
		}
		
		@Override
		public void updateStatus(int category_number, int selection_number, int repeat, int shuffle, String current_track_name) {
			// The feed's own shuffle and repeat buttons follow the status, as its controls do.
			this.shuffle.updateState(shuffle);
			this.repeat.updateState(repeat);
			super.updateStatus(category_number, selection_number, repeat, shuffle, current_track_name);
		}

		@Override
		public void updateEnums(String enums[][]) {
			// An empty array, or a first row with no column, keeps the current list and sends no
			// notification.
			if (!((enums.length > 0) && (enums[0].length >= 1))) return;
			
			// Filled before it replaces the old list: the main socket's reader walks this.enums
			// while the streamer's reader runs this.
			FeedEnum new_enums[] = new FeedEnum[enums.length];
			
			// Entries are numbered from 1 in row order, and only column 0 is used as the
			// description.
			for (int i = 0; i < enums.length; i++) {
				new_enums[i] = new FeedEnumStreamer(i + 1, enums[i][0]);
			}
			this.enums = new_enums;
			
			if (callback != null) callback.onMRAFeedEnumsUpdated();
		}
		
		public class FeedEnumStreamer extends FeedEnum {
			public FeedEnumStreamer(int number, String description) {
				super(number, description);
			}
			
			@Override
			public void select() {
				selection_worker.activate(number);
			}
		}
		
		protected SendSelectionWorker selection_worker = new SendSelectionWorker();
		public class SendSelectionWorker extends WorkerThread {
			public int selection_number = 1;
			public int wait_interval_msecs = 800;
			
			public SendSelectionWorker() {
				super(false);
			}
			
			public void activate(int selection_number) {
				this.selection_number = selection_number;
				super.start();
			}
			
			@Override
			public void process() {
				if (media_link_group != null) {
					if (current_category_number != 6) {
						media_link_group.sendCategory(6);
						try {
							Thread.sleep(wait_interval_msecs);
						} catch (InterruptedException e) {
						}
					}
				}
				
				if (media_link_group != null) media_link_group.sendSelection(selection_number);
			}

			@Override
			public void postprocess() {
			}
		}
		
		@Override
		public void clearReferences() {
			// The base clearing runs first, then the held bitmap is recycled and dropped.
			super.clearReferences();
			if (bitmap != null) bitmap.recycle();
			bitmap = null;
		}
		
		/**
		 * Built during field initialization from the switcher's address and the port one above its
		 * own, plus the address and WAN flag of mra's current socket properties. mra must
		 * therefore be non-null when a streamer is constructed.
		 */
		protected BitmapFetcher bitmap_fetcher = new BitmapFetcher(false, true, ip_address, mra.getCurrentSocketProps().address, 
				"", port+1, port+1, mra.getCurrentSocketProps().is_wan, 3000);
		
		/**
		 * The fetch starts before the new names are stored. The listener then gets all three
		 * names, not the base generateInfo.
		 */
		public void rippleTrackUpdate(String track_name, String artist, String album) {
			bitmap_fetcher.start();
			
			current_track_name = track_name;
			current_artist_name = artist;
			current_album_name = album;
			
			if (callback != null) callback.onMRAFeedInfoUpdated(new FeedInfo(current_track_name, current_artist_name, current_album_name));
		}

		@Override
		public void onReceivedBitmap(String url, Bitmap bitmap) {
			if (callback != null) callback.onMRAFeedBitmapUpdated(bitmap);
			if (this.bitmap != null) this.bitmap.recycle();
			this.bitmap = bitmap;
		}

		@Override
		public void onTrying(String url) {
		}
	}
	
	/**
	 * A feed whose list is a set of stations with band and wavelength. Next and previous step
	 * through that list locally instead of sending a selection step.
	 */
	public class MRAFeedTuner extends AbsMRAFeed {
		public MRAFeedTuner(String name, int number, int type) {
			super(R.drawable.feed_radio, name, number, type);
		}

		@Override
		public String getListLabel() {
			return "Radio Stations";
		}
		
		@Override
		public void updateEnums(String enums[][]) {
			// Rows need at least three columns: column 0 is the band, column 1 the description and
			// column 2 the wavelength. A row of {"b","d","w"} becomes entry 1 with band b,
			// description d and wavelength w. Otherwise the old list is kept, but the selection is
			// still resynced and the listener still notified.
			if ((enums.length > 0) && (enums[0].length >= 3)) {
				this.enums = new FeedEnum[enums.length];
				for (int i = 0; i < enums.length; i++) {
					this.enums[i] = new FeedEnumTuner(i + 1, enums[i][1], enums[i][0], enums[i][2]);
				}
			}
			
			for (FeedEnum feed_enum : this.enums) {
				feed_enum.setSelected(current_selection);
			}
			
			if (callback != null) callback.onMRAFeedInfoUpdated(generateInfo());
		}
		
		public class FeedEnumTuner extends FeedEnum {
			public String band = "";
			public String wavelength = "";
			
			public FeedEnumTuner(int number, String description, String band, String wavelength) {
				super(number, description);
				this.band = band;
				this.wavelength = wavelength;
			}
		}
		
		/**
		 * The station that the pending worker run will select. It accumulates over quick presses.
		 */
		public int tmp_selection_number = 1;

		/**
		 * Quick presses build on each other. With current_selection 3 and the worker idle, the
		 * first press sets the target to 4, and two more presses while it runs raise it to 6, so
		 * one selection of 6 is sent.
		 */
		@Override
		protected void sendNextCommand(int state) {
			if (!selection_worker.isRunning())
				tmp_selection_number = current_selection;
			tmp_selection_number += 1;
			
			selection_worker.activate();
		}
		
		@Override
		protected void sendPreviousCommand(int state) {
			if (!selection_worker.isRunning()) 
				tmp_selection_number = current_selection;
			tmp_selection_number -= 1;
			
			selection_worker.activate();
		}
		
		protected SendSelectionWorker selection_worker = new SendSelectionWorker();
		public class SendSelectionWorker extends WorkerThread {
			public int wait_interval_msecs = 500;
			public boolean continue_waiting = true;
			
			public SendSelectionWorker() {
				super(false);
			}
			
			/**
			 * Wraps the target into 1 to enums.length. With five stations, a target of 6 becomes 1
			 * and a target of 0 becomes 5.
			 */
			public void activate() {
				continue_waiting = true;
				if (tmp_selection_number > enums.length) tmp_selection_number = 1;
				else if (tmp_selection_number < 1) tmp_selection_number = enums.length;
				
				super.start();
			}
			
			/**
			 * Each loop round clears the flag and sleeps 500 ms, so the selection is sent only
			 * after one full interval without a new press, and only if the worker was not stopped.
			 */
			@Override
			public void process() {
				// Keep waiting while further next/previous presses re-arm continue_waiting
				while (!stop.get() && continue_waiting) {
					continue_waiting = false;
					try {
						Thread.sleep(wait_interval_msecs);
					} catch (InterruptedException e) {
					}
				}
				
				if (!stop.get() && (media_link_group != null)) media_link_group.sendSelection(tmp_selection_number);
			}

			@Override
			public void postprocess() {
			}
		}
		
		/**
		 * Shows the selected station's description and "band wavelength" when an entry matches
		 * current_selection. For example, entry 2 with band b and wavelength w gives ("d", "b w",
		 * ""). Otherwise it falls back to the track name.
		 */
		public FeedInfo generateInfo() {
			FeedEnumTuner tmp = null;
			
			if (current_selection >= 0) {
				for (FeedEnum feed_enum : this.enums) {
					if (feed_enum.number == current_selection) {
						tmp = (FeedEnumTuner) feed_enum;
						break;
					}
				}
			}
			
			return (tmp != null) ? new FeedInfo(tmp.description, tmp.band + " " + tmp.wavelength, "") 
			: new FeedInfo(current_track_name, "", "");
		}
	}
	
	/**
	 * A feed with no list: updateEnums ignores its input, so enums stays empty.
	 */
	public class MRAFeedAnalog extends AbsMRAFeed {
		public MRAFeedAnalog(String name, int number, int type) {
			super(R.drawable.feed_analog, name, number, type);
		}

		@Override
		public void updateEnums(String[][] enums) {
		}
	}
	
	public interface IMRAZonePropertyListener {
		public void onMRAZonePropertyNewLevel();
	}
	
	/**
	 * One output zone with volume, bass and treble levels, a mute button, and listeners told when
	 * its current feed changes.
	 */
	public class MRAZone {
		public String name = "";
		public int number = -1;
		public boolean local = false;
	
		private ArrayList<IMRAZoneListener> callbacks = new ArrayList<IMRAZoneListener>(); 
		
		/**
		 * Duplicates are detected by identity, so the same listener object is added only once.
		 */
		public void addListener(IMRAZoneListener callback) {
			boolean found = false;
			for (IMRAZoneListener tmp_callback : callbacks) {
				if (tmp_callback == callback) {
					found = true;
					break;
				}
			}
			
			if (!found) callbacks.add(callback);
		}
		
		public class MRAZoneProperty {
			public IMRAZonePropertyListener callback;
			
			private String instruction = "";
			public int level = 0;
			
			public MRAZoneProperty(String instruction) {
				this.instruction = instruction;
			}
			
			/**
			 * Only sends the command; the stored level is changed solely by setNewLevel. An empty
			 * instruction sends nothing.
			 */
			public void setLevel(int level) {
				if ((instruction != null) && (instruction.length() > 0)) {
					mra.sendCBusMRACmd(instruction, MatrixSwitcher.this.number, MRAZone.this.number, "level=\"" + level + "\"");
				}
			}
			
			/**
			 * Stores the level and notifies this property's listener.
			 */
			public void setNewLevel(int level) {
				this.level = level;
				if (callback != null) callback.onMRAZonePropertyNewLevel();
			}
		}
		
		public class MRAZoneButtonMute extends AbsMRASimpleButton {
			public MRAZoneButtonMute() {
				super();
				this.icon_id = R.drawable.transport_mute;
			}
			
			@Override
			public void action() {
				// A positive state sends level "0", and a state of 0 sends "1".
				mra.sendCBusMRACmd("SetMute", MatrixSwitcher.this.number, MRAZone.this.number, "level=\"" + ((state > 0) ? "0" : "1") + "\"");
			}
		}
		
		public MRAZoneProperty volume;
		public MRAZoneProperty bass;
		public MRAZoneProperty treble;
		public MRAZoneButtonMute mute;
		
		protected int current_feed = 0;
		
		/**
		 * Any local value above 0 marks the zone local, so 1 and 5 both give true, while 0 and -1
		 * give false.
		 */
		public MRAZone(String name, int number, int local) {
			this.name = name;
			this.number = number;
			this.local = local > 0;
			this.volume = new MRAZoneProperty("SetVolume");
			this.bass = new MRAZoneProperty("SetBass");
			this.treble = new MRAZoneProperty("SetTreble");
			this.mute = new MRAZoneButtonMute();
		}
		
		/**
		 * Listeners are told before current_feed changes. Because current_feed starts at 0, a
		 * first update to feed 0 notifies no one.
		 */
		public void updateFeed(int feed) {
			if (current_feed != feed) {
				for (IMRAZoneListener callback : callbacks) callback.onMRAZoneCurrentFeed(feed);
				current_feed = feed;
			}
		}
	}
}

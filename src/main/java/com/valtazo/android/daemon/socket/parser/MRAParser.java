/*
 * Keeps the multi-room audio model in step with messages for its two app codes. Events and
 * responses are each dispatched by a case-sensitive keyword, first match wins, to handlers that
 * read integer properties and push them into the model. Zone handlers search every matrix switcher
 * for the matching multiplexer number, then every zone for the matching zone number, and update
 * all matches. Transport and enumeration handlers work on media link groups and on the enum table.
 * Other messages are only printed to standard output.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.MRA;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;
import com.valtazo.android.widget.newmra.MatrixSwitcher;
import com.valtazo.android.widget.newmra.MediaLinkGroup;

public class MRAParser implements XMLParser.IXMLParserListener {
	private MRA mra;
	
	public MRAParser (MRA mra) {
		this.mra = mra;
	}
		
	@Override
	public boolean isParsable(final String data) {
		// Either of the two quoted app attributes routes a message here, found by a plain
		// case-sensitive substring test.
		return data.indexOf("app=\"0xcd\"") >= 0 || data.indexOf("app=\"0xc0\"") >= 0;
	}

	@Override
	public void onEvent(final String data) {
		// Unlike the HVAC and lighting parsers, nothing is lowercased here, so keywords must match
		// the message's case exactly. current_feed events share their handler with SetFeed
		// responses.
		if (data.indexOf("MTCCurrentTransportStatus") >= 0) {
			processCurrentTransportStatus(data);
		} else if (data.indexOf("name=\"volume\"") >= 0) {
			processVolume(data);
		} else if (data.indexOf("name=\"current_feed\"") >= 0) {
			processCurrentFeed(data);
		} else if (data.indexOf("MTCEnumerationResult" ) >= 0) {
			processEnumerationResult(data);
		}
	}
	
	@Override
	public void onResponse(final String data) {
		// GetBulkStatus is tested first, so a bulk reply that also mentions SetFeed or another
		// keyword is handled only as bulk status.
		if (data.indexOf("GetBulkStatus") >= 0) {
			processGetBulkStatus(data);
		} else if (data.indexOf("SetFeed") >= 0) {
			processCurrentFeed(data);
		} else if (data.indexOf("SetMute") >= 0) {
			processSetMute(data);
		} else if (data.indexOf("SetVolume") >= 0) {
			processSetVolume(data);
		} else if (data.indexOf("SetTreble") >= 0) {
			processSetTreble(data);
		} else if (data.indexOf("SetBass") >= 0) {
			processSetBass(data);
		}
	}
	
	@Override
	public void onOther(final String data) {
		// This only prints the raw message for diagnosis and changes no state.
		System.out.println("======================>>>>>>>>>>>>>>> MRA parser: other: '" + data + "'");
	}
	
	//
	// GET BULK STATUS
	//
	private void processGetBulkStatus(final String data) {
		// Volume, treble, bass, mute state and feed from one reply are applied together to every
		// zone whose multiplexer and zone numbers both match.
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		int volume = ParserUtil.getPropIntValue(data, "volume=");
		int treble = ParserUtil.getPropIntValue(data, "treble=");
		int bass = ParserUtil.getPropIntValue(data, "bass=");
		int balance = ParserUtil.getPropIntValue(data, "balance=");
		int last_error = ParserUtil.getPropIntValue(data, "last_error=");
		int mutestate = ParserUtil.getPropIntValue(data, "mutestate=");
		int hipriority = ParserUtil.getPropIntValue(data, "hipriority=");
		int feed = ParserUtil.getPropIntValue(data, "feed=");
		int last_timer = ParserUtil.getPropIntValue(data, "last_timer=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			// The loops do not stop at the first match, so duplicate switcher or zone numbers all
			// receive the update. Null entries in either array are skipped.
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {
						zone.volume.setNewLevel(volume);
						zone.treble.setNewLevel(treble);
						zone.bass.setNewLevel(bass);
						zone.mute.updateState(mutestate);
						zone.updateFeed(feed);
					}
				}
			}
		}
	}
	
	//
	// MUTE
	//
	private void processSetMute(final String data) {
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		// The raw integer from the reply goes straight to updateState, the same way bulk status
		// passes mutestate.
		int mute = ParserUtil.getPropIntValue(data, "mute=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {						
						zone.mute.updateState( mute );
					}
				}
			}
		}
	}
	
	//
	// VOLUME
	//
	private void processVolume(final String data) {
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		// Volume events carry the value under level=, whereas SetVolume responses below read
		// volume=. Both end in the same zone.volume.setNewLevel call.
		int level = ParserUtil.getPropIntValue(data, "level=");
		int ramp_rate = ParserUtil.getPropIntValue(data, "ramp_rate=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {
						zone.volume.setNewLevel(level);
					}
				}
			}
		}
	}
	
	//
	// VOLUME SET
	//
	private void processSetVolume(final String data) {
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		int level = ParserUtil.getPropIntValue(data, "volume=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {
						zone.volume.setNewLevel(level);
					}
				}
			}
		}
	}
	
	//
	// TREBLE SET
	//
	private void processSetTreble(final String data) {
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		// This uses the same switcher-then-zone search as the other setters and touches only the
		// treble level.
		int treble = ParserUtil.getPropIntValue(data, "treble=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {
						zone.treble.setNewLevel(treble);
					}
				}
			}
		}
	}
	
	//
	// BASS SET
	//
	private void processSetBass(final String data) {
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		// This mirrors the treble handler but writes bass instead.
		int bass = ParserUtil.getPropIntValue(data, "bass=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {
						zone.bass.setNewLevel(bass);
					}
				}
			}
		}
	}
	
	private void processCurrentFeed(final String data) {
		// Shared by current_feed events and SetFeed responses, this hands the feed number to
		// updateFeed on each matching zone.
		int multiplexer = ParserUtil.getPropIntValue(data, "multiplexer=");
		int zone_number = ParserUtil.getPropIntValue(data, "zone=");
		int feed = ParserUtil.getPropIntValue(data, "feed=");
		
		// attempt to update matrix switcher status
		for (MatrixSwitcher mux : mra.matrix_switchers) { 
			if (mux != null && multiplexer == mux.number) {
				// found MUX! - scan zones for correct zone number
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null && zone_number == zone.number) {
						zone.updateFeed(feed);
					}
				}
			}
		}
	}
	
	private void processCurrentTransportStatus(final String data) {
		
		// The status applies to every feed of each media link group whose number matches. Track
		// and selection names are read as strings, and everything else as integers.
		int media_link_group = ParserUtil.getPropIntValue(data, "media_link_group=");
		int current_track_number = ParserUtil.getPropIntValue(data, "current_track_number=");
		int current_track_count = ParserUtil.getPropIntValue(data, "current_track_count=");
		int current_category_number = ParserUtil.getPropIntValue(data, "current_category_number=");
		int current_selection_number = ParserUtil.getPropIntValue(data, "current_selection_number=");
		int current_fast_forward_state = ParserUtil.getPropIntValue(data, "current_fast_forward_state=");
		int current_rewind_state = ParserUtil.getPropIntValue(data, "current_rewind_state=");
		int current_repeat_state = ParserUtil.getPropIntValue(data, "current_repeat_state=");
		int current_play_state = ParserUtil.getPropIntValue(data, "current_play_state=");
		int current_pause_state = ParserUtil.getPropIntValue(data, "current_pause_state=");
		int current_stop_state = ParserUtil.getPropIntValue(data, "current_stop_state=");
		int current_shuffle_state = ParserUtil.getPropIntValue(data, "current_shuffle_state=");
		int current_power_state = ParserUtil.getPropIntValue(data, "current_power_state=");
		String current_track_name = ParserUtil.getPropValue(data, "current_track_name=");
		String current_selection_name = ParserUtil.getPropValue(data, "current_selection_name=");
		
		// attemp to update the MLG status
		for (MediaLinkGroup mlg : mra.media_link_groups) {
			if (mlg != null && mlg.number == media_link_group) {
				// Each feed gets category, selection, repeat, shuffle and track name in one
				// updateStatus call before its transport state is worked out.
				for (MatrixSwitcher.AbsMRAFeed feed : mlg.feeds) {			
					
					// update feed's playback status					
					feed.updateStatus(current_category_number, current_selection_number, current_repeat_state, current_shuffle_state, current_track_name);
					
					// playback transport state
					int play_state = 0;
					// Stop outranks play, which outranks pause, and no flag set gives 0. For
					// example, stop 0, play 1, pause 1 yields 1, and stop 1 with play 1 yields 0.
					if (current_stop_state > 0)
						play_state = 0;
					else if (current_play_state > 0)
						play_state = 1;
					else if (current_pause_state > 0)
						play_state = 2;
										
					feed.updatePlayState(play_state);
					// Power state is passed through unchanged to each feed, after its status and
					// play state.
					feed.updatePowerState(current_power_state);
						
				}
			}
		}
	}
	
	private void processEnumerationResult(final String data) {
		
		String s = ParserUtil.getPropValue(data, "status=");
		
		// Only a complete enumeration is applied; any other status leaves the model's enums
		// untouched.
		if (s.equals("complete")) {
			
			int media_link_group = ParserUtil.getPropIntValue(data, "media_link_group=");
			int enum_data_count = ParserUtil.getPropIntValue(data, "enum_data_count=");
			String enums[][] = {};
			
			// every entry is carried as an "enum_stringN=" property, so the count cannot exceed the message length
			if (enum_data_count > 0 && enum_data_count <= data.length()) {
				enums = new String[enum_data_count][0];
				for (int i = 0; i < enum_data_count; i++) {
					// Entry i comes from the enum_stringi property, split on commas into its
					// fields. For example, a count of 2 reads enum_string0= and enum_string1=.
					enums[i] = ParserUtil.getPropValue(data, "enum_string" + i + "=").split(",");
				}
			}
			
			mra.updateEnums(enums);
		}
		
	}

}

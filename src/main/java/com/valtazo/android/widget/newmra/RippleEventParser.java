/*
 * Routes each complete message from the Ripple connection to every streamer feed of the matrix
 * switcher. Event messages forward track, artist and album through rippleTrackUpdate. "getlist"
 * responses become a one-column list of names passed to updateEnums. Messages matching neither
 * pattern are ignored.
 */
package com.valtazo.android.widget.newmra;

import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class RippleEventParser
{	
	protected MatrixSwitcher mux;
	
	public RippleEventParser(MatrixSwitcher mux)
	{
		this.mux = mux;
	}
	
	public void parseEvent(String event)
	{
System.out.println("================>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ripple events: '" + event + "'");
		// The event check comes first, so a message containing both markers is handled as an
		// event.
		if (event.indexOf("<event") >= 0)
			processEvent(event);
		else if (event.indexOf("<resp cmd=\"getlist\"") >= 0)
			processPlaylist(event);
	}
	
	public void processEvent(String event)
	{
		ArrayList<String> arr_str = ParserUtil.getNode("event", event);
		for (int i = 0; i < arr_str.size(); i++)
		{
			String str_event = arr_str.get(i);
			
			String state = ParserUtil.getPropValue(str_event, "state=");
			int length = ParserUtil.getPropIntValue(str_event, "length=");
			int position = ParserUtil.getPropIntValue(str_event, "position=");
			String artist = ParserUtil.getPropValue(str_event, "artist=");
			String album = ParserUtil.getPropValue(str_event, "album=");
			String track = ParserUtil.getPropValue(str_event, "track=");
			String shuffle = ParserUtil.getPropValue(str_event, "shuffle=");
			String repeat = ParserUtil.getPropValue(str_event, "repeat=");
			int queuecount = ParserUtil.getPropIntValue(str_event, "queuecount=");
			int queueindex = ParserUtil.getPropIntValue(str_event, "queueindex=");
			String streaming = ParserUtil.getPropValue(str_event, "streaming=");
			
			// Every event node updates every streamer feed, so with several event nodes the last
			// one's track data wins.
			for (MatrixSwitcher.AbsMRAFeed feed : mux.feeds)
			{
				if (feed != null && feed instanceof MatrixSwitcher.MRAFeedStreamer)
				{
					((MatrixSwitcher.MRAFeedStreamer)feed).rippleTrackUpdate(track, artist, album);
				}
			}
		}
	}
	
	public void processPlaylist(String event)
	{
		ArrayList<String> arr_str = ParserUtil.getNode("resp", event);
		for (int i = 0; i < arr_str.size(); i++)
		{
			String str_event = arr_str.get(i);
			
			int count = ParserUtil.getPropIntValue(str_event, "count=");
			ArrayList<String> arr_str2 = ParserUtil.getNode("data", str_event);
			// Clamps the announced count to the data nodes actually present: count 10 with 7 data
			// nodes gives 7, and a negative count gives 0.
			count = Math.max(0, Math.min(count, arr_str2.size()));
			String[][] list = new String[count][1];
			
			for (int j = 0; j < arr_str2.size() && j < count; j++)
			{
				list[j][0] = ParserUtil.getPropValue(arr_str2.get(j), "name=");
			}
			
			for (MatrixSwitcher.AbsMRAFeed feed : mux.feeds)
			{
				if (feed != null && feed instanceof MatrixSwitcher.MRAFeedStreamer)
				{
					feed.updateEnums(list);
				}
			}
		}
	}
}

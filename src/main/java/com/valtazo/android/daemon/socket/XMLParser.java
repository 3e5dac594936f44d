/*
 * Splits the character stream from the socket handler into messages separated by NUL characters
 * and offers each complete message to a fixed list of parsers. onIncomingChar carries an
 * unfinished message over to the next call in s_buf. processEvent classifies each message by
 * whether it contains "<cbus_event" or "<cbus_resp", then calls onEvent, onResponse or onOther on
 * each parser that reports the message as parsable. The parsers are built once in the constructor,
 * and the project parser reports its progress to the owning WiserSocket.
 */
package com.valtazo.android.daemon.socket;

import com.welvibex.socket.text.TextSocketHandler;
import com.valtazo.android.daemon.Profiles;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.Schedules;
import com.valtazo.android.daemon.application.ApplicationList;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.daemon.socket.parser.CBDParser;
import com.valtazo.android.daemon.socket.parser.CNIEventParser;
import com.valtazo.android.daemon.socket.parser.HVACParser;
import com.valtazo.android.daemon.socket.parser.KeepAliveParser;
import com.valtazo.android.daemon.socket.parser.LightingParser;
import com.valtazo.android.daemon.socket.parser.MRAParser;
import com.valtazo.android.daemon.socket.parser.NetStatusParser;
import com.valtazo.android.daemon.socket.parser.PowerParser;
import com.valtazo.android.daemon.socket.parser.ProjectParser;
import com.valtazo.android.daemon.socket.parser.SecurityParser;
import com.valtazo.android.daemon.socket.parser.SystemIOParser;

import java.util.ArrayList;

/**
 * XML parser for a single Wiser system
 */
public class XMLParser implements TextSocketHandler.ITextSocketHandlerListener
{
	public interface IXMLParserListener
	{
		public boolean isParsable(String msg);
		
		public void onEvent(String message);

		public void onResponse(String message);
		
		public void onOther(String message);
	}

	/**
	 * Holds the start of a message whose separator has not arrived yet.
	 */
	private StringBuffer s_buf = new StringBuffer();

	/**
	 * Every parser sees every message, in the order they are added below.
	 */
	private ArrayList<IXMLParserListener> parsers = new ArrayList<IXMLParserListener>();

	public XMLParser(WiserSocket wiser_socket, Profiles profiles, Scenes scenes, Schedules scheds, Groups groups, ApplicationList devices)
	{
		ProjectParser project_parser = new ProjectParser(profiles, scenes, scheds, groups, devices);
		// Routes project progress events back to WiserSocket, which tracks project_parsed and
		// forwards them.
		project_parser.callback = wiser_socket; 
		
		parsers.add(new CNIEventParser(wiser_socket));
		parsers.add(new NetStatusParser(wiser_socket));
		parsers.add(new KeepAliveParser(wiser_socket));
		parsers.add(new CBDParser(wiser_socket));
		parsers.add(project_parser);
		parsers.add(new LightingParser(devices.lighting));
		parsers.add(devices.scene.parser);
		parsers.add(new SecurityParser(devices.security));
		parsers.add(new HVACParser(devices.hvac));
		parsers.add(new SystemIOParser(devices.systemio));
		parsers.add(new PowerParser(devices.power));
		parsers.add(new MRAParser(devices.mra));

	}

	// # Cbus in  
	// [DATETIME] [CBUS_WAN] - <cbus_event Xpos="0" Ypos="0" VD="0" type="cni_con" 
	// controller="CBDR22_ABC" net="network" net_status="network_disconnected" bus_type="PL" version="1.2" />
	// [DATETIME] [CBUS_WAN] - <cbus_event Xpos="0" Ypos="0" VD="0" type="cni_con" 
	// controller="CBDR22_ABC" net="network" net_status="network_connected" bus_type="PL" version="1.2" />

	// # message heard on cbus  
	// [DATETIME] [CBUS_WAN] - <cbus_event Xpos="0" Ypos="0" VD="0" type="relay" 
	// addr="<DotNetSocketAddress IP=192.168.100.20 port=33300 />" net="976" app="202"  >  
	// <msg data="25020000 05000000 00000000 00000000 00000000 00000000 00000000 00000000" />  
	// </cbus_event> 

	@Override
	public void onIncomingChar(char[] buffer, int length)
	{
		// Example: "a\0bc" with length 4 finds the separator at 1 and processes "a"; no further
		// separator is found, so the 4-1-1=2 characters "bc" stay in s_buf.
		int ind_prev = -1; 			// index of previous separator
		int ind_sep = findSeparator(buffer, 0, length, (char)0);

		if(ind_sep>=0)
		{
			while(ind_sep>=0)
			{
				// For the first message, this appends to any prefix carried over from earlier
				// calls.
				s_buf.append(buffer, ind_prev+1, ind_sep-ind_prev-1);

				// process incoming event 
				processEvent(s_buf.toString());

				// reset buffer
				s_buf = new StringBuffer();

				// store the previous separator
				ind_prev = ind_sep;

				// find the next separator
				ind_sep = findSeparator(buffer,ind_prev+1, length, (char)0);
			}

			// write remaining data into buffer
			if((length-ind_prev-1)>0)
			{
				// Skipped when the chunk ends exactly on a separator, which leaves s_buf empty.
				s_buf.append(buffer, ind_prev+1, length-ind_prev-1);
			}
		}
		else
		{
			// no separator yet, keep the whole chunk in the buffer
			s_buf.append(buffer, 0, length);
		}

	}

	/**
	 * Empty strings, produced for example by two separators in a row, are ignored.
	 */
	private void processEvent(String str)
	{
		if(str.length()<=0)
		{}
		else
		{
			int ind_event = str.indexOf("<cbus_event");
			int ind_resp = str.indexOf("<cbus_resp");

			for(IXMLParserListener parser : parsers)
			{
				// The continue means a parser that accepts an event gets only onEvent for it, even
				// if the message also contains "<cbus_resp".
				if(ind_event>=0)
				{
					if(parser.isParsable(str))
					{
						parser.onEvent(str);
						continue;
					}
				}
					
				if(ind_resp>=0)
				{
					if(parser.isParsable(str))
					{
						parser.onResponse(str);
						continue;
					}
				}

				// In practice this is reached with a parsable message only when the message
				// contains neither tag.
				if(parser.isParsable(str))
				{
					parser.onOther(str);
				}
			}
		}
	}

	/**
	 * Linear scan from offset up to, but not including, length; returns -1 when no separator is
	 * found.
	 */
	private int findSeparator(char[] buffer, int offset, int length, char separator)
	{
		int ret = -1;

		for(int i=offset;i<length;i++)
		{
			if(buffer[i]==separator)
			{
				ret = i;
				break;
			}
		}
		return ret;
	}

}

/*
 * Applies lighting level changes from messages whose app attribute matches one of the model's hex
 * application codes. An event carries one group and level and becomes one setNewLevel call. A
 * response carries comma-separated lists and becomes one call per non-empty level. Values are
 * lowercased and parsed as hex; a failed parse falls back to -1 for app, group and level, and to 0
 * for ramp.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

public class LightingParser implements XMLParser.IXMLParserListener {
	private Lighting lighting;
	
	public LightingParser (Lighting lighting) {
		this.lighting = lighting;
	}
		
	@Override
	public boolean isParsable(final String data) {
		
		// The test matches the exact quoted form app="code" against the unlowercased message, so
		// each entry in arr_hexapp must be written as it appears on the wire.
		for (String hex_addr : lighting.arr_hexapp) {
			if ( data.indexOf("app=\"" + hex_addr + "\"" ) >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(final String data) {
		
		String s = data.toLowerCase();
		int i_app, i_groupaddr, i_level, i_ramp;
		i_app = -1;
		i_groupaddr = -1;
		i_level = -1;
		i_ramp = 0;
		
		String app  = ParserUtil.getPropValue(s, "app=");
		String groupaddr = ParserUtil.getPropValue(s, "group=");
		String level = ParserUtil.getPropValue(s, "level=");
		String ramp = ParserUtil.getPropValue(s, "ramp=");
		
		
		if (groupaddr != null && level != null &&
				groupaddr.length() > 0 && level.length() > 0) {
			
			try {i_app = ParserUtil.hexToInt(app);} catch (Exception e) {}
			try {i_groupaddr = ParserUtil.hexToInt(groupaddr);} catch (Exception e) {}
			try {i_level = ParserUtil.hexToInt(level);} catch (Exception e) {}
		
		}
		
		if (ramp != null && ramp.length() > 0) {
			try {i_ramp = ParserUtil.hexToInt(ramp);} catch (Exception e) {}
		}
		
		// The call happens only when both group and level parsed to non-negative values. App may
		// still be -1 if its parse failed.
		if (i_groupaddr >= 0 && i_level >= 0) {
			lighting.setNewLevel(i_app, i_groupaddr, i_level, i_ramp);
		}
	}	

	@Override
	public void onResponse(final String data) {
		
		String s = data.toLowerCase();
		
		int i_app;
		i_app = -1;
		
		String app  = ParserUtil.getPropValue(s, "app=");
		String groupaddr = ParserUtil.getPropValue(s, "group=");
		String level = ParserUtil.getPropValue(s, "level=");
		String ramp = ParserUtil.getPropValue(s, "ramp=");
				
		if (level != null && level.length() > 0) {
			
			String[] arr_addresses = new String[0];
			String[] arr_levels = new String[0];
			String[] arr_ramps = new String[0];
			
			try {i_app = ParserUtil.hexToInt(app);} catch (Exception e) {}
			
			if (groupaddr != null) {arr_addresses = groupaddr.split(",");}
			arr_levels = level.split(",");
			
			// no group list given: levels are listed by group address starting at 0
			if (arr_addresses.length <= 0 ) {
				arr_addresses = new String[arr_levels.length];
				for (int i = 0; i < arr_levels.length; i++) {
					arr_addresses[i] = ParserUtil.intToHex(i);
				}
			}
			
			if (ramp != null && ramp.length() > 0 ) {
				arr_ramps = ramp.split(",");
			}
		
			// The lists are matched by index. An empty level entry is skipped without shifting the
			// rest. An index past the end of the address or ramp list throws inside its try, which
			// leaves that group at -1 or that ramp at 0. For example, with no group property,
			// level="ff,,80" sets group 0 to 255 and group 2 to 128.
			for (int i = 0; i < arr_levels.length; i++) {
				if (arr_levels[i].length() > 0) {
					int tmp_groupaddr = -1;
					int tmp_level = -1;
			
					try { tmp_groupaddr = ParserUtil.hexToInt(arr_addresses[i]); } catch (Exception e) {}
					try { tmp_level = ParserUtil.hexToInt(arr_levels[i]); } catch (Exception e) {}
					int tmp_ramp = 0;
					try { tmp_ramp = ParserUtil.hexToInt(arr_ramps[i]); } catch (Exception e) {}
					
					lighting.setNewLevel(i_app, tmp_groupaddr, tmp_level, tmp_ramp);
				}
			}
		}
	}
	
	@Override
	public void onOther(final String data) {
	}	

}

/*
 * Recognises the boolean system io widget by its file name and builds a DSSysIOBool from the
 * attributes of the first parameter string. The new widget is then registered with the groups at
 * the given location and function group.
 */
package com.valtazo.android.widget.systemio;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class SysIOBoolParser {
	
	public static boolean parse(Groups groups, SystemIO systemio, String filename,int id,String name,int location, int func_group, int profiles, ArrayList<String> arr_params)
	{
		boolean result = false;
		
		if( filename.equals("usioboolean_widget.swf") )
		{
			// With no parameter string nothing is built, yet the file name still counts as handled
			// and true is returned.
			if( arr_params.size() > 0 )
	    	{
	    		String str_params = arr_params.get(0);
	 
	    		int usio_var	= ParserUtil.getAttributeIntValue(str_params, "usio_var");
	        	String label	= ParserUtil.getAttributeValue(str_params, "label");
	        	String officon	= ParserUtil.getAttributeValue(str_params, "officon");
	        	String onicon	= ParserUtil.getAttributeValue(str_params, "onicon");
	        	
	        	// Only a non-empty label is unescaped; a null or empty one is passed on as it is.
	        	if( label!=null && label.length()>0 )
	            	label = StringEscapeUtils.unescapeXml(label);
	        	
	        	DSSysIOBool ds = new DSSysIOBool(id,label,officon,onicon,systemio,usio_var,profiles);
				// add the widget to the groups
				groups.addWidget(ds, location, func_group);
				
	            System.out.println("===> new Bool System IO: '"+name+"' - '"+"loc:"+location+"' - '"+"fg:"+func_group+"' - profile '"+profiles+"' : label '"+label+"' - usio var'"+usio_var+"' - '"+"off:"+officon+"' - '"+"on:"+onicon+"'");
	        	
	    	}
			result = true;
		}
		
		return result;
	}
}

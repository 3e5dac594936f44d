/*
 * Static string helpers: a quote-aware comma splitter, two digit checks, and a check that a string
 * uses only a fixed set of characters.
 */
package com.welvibex.util;

import java.util.ArrayList;

public class StringUtil
{
	/**
	 * Quotes toggle a flag and are dropped; commas inside quotes stay in the term. For example,
	 * a,"b,c",d gives [a, b,c, d]. An empty line gives one empty term, and null gives null.
	 */
	public static ArrayList<String> parseCSV(String line)
	{
		if(line == null) {
			return null;
	    } else {
			ArrayList<String> list = new ArrayList<String>();
			StringBuffer term = new StringBuffer();
			boolean inQuotes = false;
	
			for (int i = 0; i < line.length(); i++) {
				char ch = line.charAt(i);
				if(ch == '"') {
					if(inQuotes) {
						inQuotes = false;
					} else {
						inQuotes = true;
					}
				} else if(ch == ',' && (!inQuotes)) {
					list.add(term.toString());
					term.setLength(0);
				} else {
					term.append(ch);
				}
			}
			list.add(term.toString());
			return list;
	    }
	}
	
	/**
	 * True only if Integer.parseInt accepts the text, so a sign is allowed, while null, blanks and
	 * values outside int range give false.
	 */
	public static boolean isNumeric(String str)  
	{  
		boolean parsed = false;
	    try  
	    {  
	      Integer.parseInt(str);
	      parsed = true;
	    }
	    catch(NumberFormatException nfe)  
	    {  
	    	parsed = false;
	    }
		return parsed;
	}

	/**
	 * Uses Character.isDigit, so any Unicode digit passes; an empty array gives true.
	 */
	public static boolean isNumeric(char[] chrs) 
	{  
		boolean result = true;
		for(char chr:chrs)
		{
			if(Character.isDigit(chr))
			{
			}
			else
			{
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Compares each character, lowercased, with letters, digits, underscore, hyphen and dot. An
	 * empty string gives true, and the argument must be non-null.
	 */
	public static boolean checkString(String string)
	{
	  String listChr="abcdefghijklmnopqrstuvwxyz0123456789_-.";
	  String lstChr,strChr;
	  int lenChr,lenStr;
	  boolean sameChr, ok;
	
	  ok=true;
	  lenChr=listChr.length();
	  lenStr=string.length();
	
	  for(int i=0; i<lenStr; i++)
	  {
	    sameChr = false;
	    strChr=string.substring(i,i+1).toLowerCase();
	    for(int j=0; j<lenChr; j++)
	    {
	      lstChr=listChr.substring(j,j+1);
	      if(strChr.equals(lstChr))
	      {
	        sameChr = true;
	        break;
	      }
	    }
	    if(!sameChr) return false;
	  }
	
	  return ok;
	}
}

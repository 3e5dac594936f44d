package com.valtazo.android;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.valtazo.android.daemon.group.IWidget;

import java.util.ArrayList;

public class VoiceCommandProcessor {
	private ArrayList<String> arr_commands = new ArrayList<String> ();
	
	public VoiceCommandProcessor() {
		arr_commands.add("activate");
	}
	
	/**
	 * Returns the edit distance divided by the length of s, so strings of different lengths
	 * compare on one scale. Example: "activate fan" against "activate fun" is 1 edit over 12
	 * characters, about 0.083.
	 */
	private double getLevenshteinDistance(String s, String t) {
	    // An empty string scores Double.MAX_VALUE, which never beats the starting distance, so it
	    // cannot become the best match.
	    if (s.equals("") || t.equals("")) {
	        return Double.MAX_VALUE;
	    }
	    // When one string contains the other and the contained one is longer than 5 characters,
	    // they count as an exact match.
	    if (s.contains(t) && t.length() > 5) {
	    	return 0;
	    } else if (t.contains(s) && s.length() > 5) {
	    	return 0;
	    }

	    int n = s.length();
	    int m = t.length();
	    if (n == 0) {
	        return 0;
	    }
	    // Only two rows are kept, so memory grows with the length of s and not with the product of
	    // both lengths.
	    int p[] = new int[n+1]; //'previous' cost array, horizontally
	    int d[] = new int[n+1]; // cost array, horizontally
	    int _d[]; //placeholder to assist in swapping p and d
	 
	    // indexes into strings s and t
	    int i; // iterates through s
	    int j; // iterates through t
	 
	    char t_j; // jth character of t
	 
	    int cost; // cost
	 
	    for (i = 0; i<=n; i++) {
	    	p[i] = i;
	    }

	    for (j = 1; j<=m; j++) {
	        t_j = t.charAt(j-1);
	        d[0] = j;
	       
	        for (i=1; i<=n; i++) {
	            cost =  s.charAt(i-1)==t_j ? 0 : 1;
	            // minimum of cell to the left+1, to the top+1, diagonally left and up +cost                
	            d[i] = Math.min(Math.min(d[i-1]+1, p[i]+1),  p[i-1] + cost);
	        }
	 
	        // copy current distance counts to 'previous row' distance counts
	        _d = p;
	        p = d;
	        d = _d;
	    } 
	 
	    // distance relative to the length of s
	    return (double) p[n]/n;
	}
	
	/**
	 * Picks the widget whose command-plus-label string is closest to any recognizer result. If
	 * nothing scores, index 0 is returned, so arr_widget needs at least one entry.
	 */
	public IWidget processVoiceResult (Context app_context, ArrayList<IWidget> arr_widget, Intent data) {
		ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		double distance = Double.MAX_VALUE;
		boolean success = false;
		int labelindex = 0, matchindex = 0, commandindex = 0;
		for(int k = 0; k < arr_commands.size();k++){
			for(int i = 0; i < arr_widget.size();i++) {
				IWidget widget = arr_widget.get(i);
				if(widget.getLabel() == null || widget.getLabel().length()<=0) continue;
				String labelstring = ""+arr_commands.get(k)+" "+widget.getLabel().toLowerCase();
				for(int j = 0; j < matches.size();j++) {
					double newdistance = getLevenshteinDistance(labelstring, matches.get(j).toString());
					if(newdistance < distance) {
						distance = newdistance;
						labelindex = i;
						matchindex = j;
						commandindex = k;
					}
					System.out.println("distance="+distance);
					// A literal containment marks success, but break leaves only the results loop;
					// later labels or commands can still overwrite the chosen indexes.
					if(matches.get(j).toString().contains(labelstring)) {
						success = true;
						labelindex = i;
						matchindex = j;
						commandindex = k;
						System.out.println("contains was good");
						break;
					}
				}
			}
		}
		IWidget widget = arr_widget.get(labelindex);
		String capture_str = "match: ";
		if(success == false) capture_str = "close "+capture_str;
		capture_str += ""+arr_commands.get(commandindex) + " " + widget.getLabel()+" - Recog="+matches.get(matchindex);
		Toast.makeText(app_context, "Voice Command Captured:\n"+capture_str, Toast.LENGTH_LONG).show();
		return widget;
    }
}

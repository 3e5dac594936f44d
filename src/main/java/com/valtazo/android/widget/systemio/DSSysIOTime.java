package com.valtazo.android.widget.systemio;

import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;

// ===================================================================================
/**
 * DSSysIOTime
 * Class for displaying and managing time user system ios
 */
// ===================================================================================
public class DSSysIOTime extends AbsDSSysIODateTime implements IWidget
{ 
	private final WAPSIOTime callback;
	
    // Constructor
    //		id 				- the unique identifier of this object
    //		label 			- the description of the system io variable   
    //		systemio            - the systemio object
    //		usio_var            - the systemio variable number used to set or get data from/to server
	public DSSysIOTime(int id, String label, SystemIO systemio, int usioVar,int profiles) {
		super(id, label, systemio, usioVar,profiles);
		callback = new WAPSIOTime(this);
	}

 
    public void setLabel(String label) 
    {
    	this.label = label;
    	callback.labelUpdated(label);
    }
    
    public int getId() { return id; }
    public int getIconId() { return iconid; }
    public int getProfiles() { return profiles; }
    
    public WidgetUpdateCallback getCallback() {
    	return callback;
    }
    
    public String getLabel() { return label; }
   
    /**
     * Set the time from the number of seconds since the base date
     */
    public void setValue(String new_value)
    {
    	// Null, empty, non-numeric and negative values are ignored and leave the previous time and
    	// no update.
    	if( new_value != null && new_value.length() > 0 )
    	{
            try
            {
                int i_value = Integer.parseInt(new_value);
                if( i_value >= 0)
                {
                    // Resets to midnight of the base date before adding, e.g. 3600 gives 01:00:00
                    // on 30 December 1899.
                    sio_value.set(zero_year,zero_month,zero_date,0,0,0);
                    sio_value.add(Calendar.SECOND, i_value);
                    callback.dataUpdated();
                }
            } 
            catch( Exception ex ) { }
    	}     
    }
    
    /**
     * Submit the set var value request.
     */
    public void submit(Calendar new_time)
    {
    	Calendar date_zero = new GregorianCalendar(zero_year,zero_month,zero_date,0,0,0);
        // Difference in milliseconds; it is divided by 1000 below.
        long total_millis = new_time.getTimeInMillis() - date_zero.getTimeInMillis();
        // Times before the base date are not sent.
        if( total_millis >= 0 )
        	systemio.setUserSystemIOInt(usio_var,(int)(total_millis / 1000),0 );
    }
    
    public void activate()
    {
    }
}

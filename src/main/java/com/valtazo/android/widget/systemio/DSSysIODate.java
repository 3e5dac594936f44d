package com.valtazo.android.widget.systemio;

import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.util.JulianDate;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;

// ===================================================================================
/**
 * DSSysIODate
 * Class for displaying and managing date user system ios
 */
// ===================================================================================
public class DSSysIODate extends AbsDSSysIODateTime implements IWidget
{ 
	private final WAPSIODate callback;
	
    // Constructor
    //		id 				- the unique identifier of this object
    //		label 			- the description of the system io variable   
    //		systemio            - the systemio object
    //		usio_var            - the systemio variable number used to set or get data from/to server
	public DSSysIODate(int id, String label, SystemIO systemio, int usioVar,int profiles) {
		super(id, label, systemio, usioVar,profiles);
		callback = new WAPSIODate(this);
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
     * Set the date from the number of days since the base date
     */
    public void setValue(String new_value)
    {
    	// Null, empty, non-numeric and negative values are ignored and leave the previous date and
    	// no update.
    	if( new_value != null && new_value.length() > 0 )
    	{
            try
            {
                int i_value = Integer.parseInt(new_value);
                if( i_value >= 0)
                {
                    // Resets to the base date before adding, so each update is absolute, e.g. 2
                    // gives 1 January 1900.
                    sio_value.set(zero_year,zero_month,zero_date,0,0,0);
                    sio_value.add(Calendar.DAY_OF_YEAR, i_value);
                    callback.dataUpdated();
                }
            } 
            catch( Exception ex ) { }
    	}     
    }
    
    /**
     * Submit the set var value request.
     */
    public void submit(Calendar new_date)
    {
    	Calendar date_zero = new GregorianCalendar(zero_year,zero_month,zero_date);
    	// The day count sent is the difference of the two JulianDate values, cast to int.
    	systemio.setUserSystemIOInt(usio_var,(int)(JulianDate.toJulian(new_date) - JulianDate.toJulian(date_zero)),0 );    		
    }
    
    public void activate()
    {
    }
}

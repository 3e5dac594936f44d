/*
 * Builds a full-screen table for an Activity and places two subclass-supplied panes in it: side by
 * side when the display is wider than tall, stacked otherwise. onCreate fixes the order: it makes
 * the handler, reads intent properties, asks for each pane once, wraps each pane in a centred
 * LinearLayout, and calls initStatus only after both are attached.
 */
package com.valtazo.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

// base classes
public abstract class AbsScreenTwoPart extends Activity
{
	public Handler handler;
	
	public AbsScreenTwoPart()
	{
		super();
	}
	
	public abstract void getIntentProps();
	
	public abstract View getFirstPane();
	public abstract View getSecondPane();
	public abstract void initStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The handler is created on the thread running onCreate, so work posted to it runs on the
        // UI thread.
        handler = new Handler();
        
        // creates a TableLayout
        TableLayout layout = new TableLayout(this);
        
        layout.setStretchAllColumns(true);

        // adds the table layout to the Activity
        setContentView(layout, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        // This runs before either pane is requested, so getFirstPane and getSecondPane can rely on
        // whatever it stores.
        getIntentProps();

        // fetch device's metrics
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        LinearLayout first_layout = new LinearLayout(this);
        LinearLayout second_layout = new LinearLayout(this);
        
        first_layout.setGravity(Gravity.CENTER);
        second_layout.setGravity(Gravity.CENTER);
        
        first_layout.addView(getFirstPane());
        second_layout.addView(getSecondPane());

        // A 1280x800 display takes this branch and gets one row with two cells. A square display,
        // where width equals height, falls through to the stacked layout.
        if(dm.widthPixels > dm.heightPixels)
        {
        	TableRow row = new TableRow(this);
            
        	// Padding values are pixels, so the 30 px top gap does not scale with screen density.
        	row.setPadding(0, 30, 0, 0);
        	
        	layout.addView(row);

        	row.addView(first_layout);
        	row.addView(second_layout);
        }
        else
        {
    		TableRow rowA = new TableRow(this);
    		TableRow rowB = new TableRow(this);
        	
        	rowA.setPadding(0, 30, 0, 0);
    		rowB.setPadding(0, 10, 0, 0);
    		
        	layout.addView(rowA);
        	layout.addView(rowB);
        	
        	rowA.addView(first_layout);
        	rowB.addView(second_layout);        	
        }
        
        initStatus();        	
    }
}

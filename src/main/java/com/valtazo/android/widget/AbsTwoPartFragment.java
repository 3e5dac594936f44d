/*
 * Builds the same two-pane table as the Activity base, but spreads the steps over the fragment
 * lifecycle. onCreate makes the handler and passes the saved state to getIntentProps. onCreateView
 * builds and returns the table with freshly requested panes. onResume then calls initStatus.
 */
package com.valtazo.android.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

// base classes
public abstract class AbsTwoPartFragment extends Fragment
{
	public Handler handler;
	
	public AbsTwoPartFragment()
	{
		super();
	}
	
	public abstract void getIntentProps(Bundle savedInstanceState);
	
	public abstract View getFirstPane();
	public abstract View getSecondPane();
	public abstract void initStatus();

    @Override
    public void onCreate(Bundle saved_instance_state)
    {
        super.onCreate(saved_instance_state);
        
        handler = new Handler();
        
        // This receives the saved state, which is null on a first creation. It runs before any
        // view exists, so pane construction in onCreateView can use what it sets.
        getIntentProps(saved_instance_state);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved_instance_state)
    {
        // creates a TableLayout
        TableLayout layout = new TableLayout(getActivity());
        
        layout.setStretchAllColumns(true);

        // fetch device's metrics
        DisplayMetrics dm = new DisplayMetrics();

        // The metrics come from the host Activity's window manager; getActivity() is available
        // here because onCreateView runs while the fragment is attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        LinearLayout first_layout = new LinearLayout(getActivity());
        LinearLayout second_layout = new LinearLayout(getActivity());
        
        first_layout.setGravity(Gravity.CENTER);
        second_layout.setGravity(Gravity.CENTER);
        
        // The panes are requested again whenever the view is recreated, so each call must return a
        // View with no parent, because addView rejects a view that already has one.
        first_layout.addView(getFirstPane());
        second_layout.addView(getSecondPane());

        if(dm.widthPixels > dm.heightPixels)
        {
        	TableRow row = new TableRow(getActivity());
            
        	row.setPadding(0, 30, 0, 0);
        	
        	layout.addView(row);

        	row.addView(first_layout);
        	row.addView(second_layout);
        }
        else
        {
    		TableRow rowA = new TableRow(getActivity());
    		TableRow rowB = new TableRow(getActivity());
        	
        	rowA.setPadding(0, 30, 0, 0);
    		rowB.setPadding(0, 10, 0, 0);
    		
        	layout.addView(rowA);
        	layout.addView(rowB);
        	
        	rowA.addView(first_layout);
        	rowB.addView(second_layout);        	
        }
                    
        // The table is returned without being added to container; the framework attaches the
        // returned view itself.
        return layout;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
        // This runs on every resume, not once as in the Activity base, so initStatus may execute
        // many times for one fragment.
        initStatus();        	
    }
}

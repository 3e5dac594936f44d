/*
 * Shows one power meter as four swipeable tabs for hourly, daily, weekly and monthly data under a
 * custom title bar. The meter id comes from the launching intent or, failing that, from saved
 * state. The matching meter's label becomes the title, and the same id goes to each tab fragment
 * so each can look up the meter itself. onSaveInstanceState writes the id back, so a recreated
 * activity finds the same meter.
 */
package com.valtazo.android.widget.powermeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.ui.viewpagerindicator.TabPageAdapter;
import com.valtazo.android.ui.viewpagerindicator.TabPageIndicator;

public class PowerActivity extends FragmentActivity
{
    protected int widget_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView, and the title layout
        // can only be set after that call.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.simple_tabs);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);

        final TextView titlebar_title = (TextView)findViewById(R.id.titlebar_widget_title);
        final ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_widget_prev);
        final ImageView titlebar_logo = (ImageView)findViewById(R.id.titlebar_widget_logo);

        titlebar_back.setClickable(true);
        titlebar_logo.setClickable(true);

        // One listener serves both the back arrow and the logo, and both close the activity.
        final View.OnClickListener back_listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        titlebar_back.setOnClickListener(back_listener);
        titlebar_logo.setOnClickListener(back_listener);

        Intent intent = getIntent();
        widget_id = intent.getIntExtra("widget_id", -1);
        // The saved id is used only when the intent carries no id.
        if (widget_id == -1 && savedInstanceState != null)
            widget_id = savedInstanceState.getInt("widget_id");

        WiserApplication wiser_app = (WiserApplication) getApplication();
        WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
        // Without a daemon or an id the title stays unset, but the tabs are still built, with id
        // -1.
        if (wiser_daemon != null && widget_id > -1)
        {
            // The loop does not stop at a match; the matching widget is cast to DSPowerMeter and
            // its label fills both the window title and the title bar text.
            for (IWidget widget : wiser_daemon.groups.arr_widget)
            {
                if (widget.getId() == widget_id)
                {
                    DSPowerMeter ds_power = (DSPowerMeter) widget;

                    setTitle(ds_power.getLabel());
                    titlebar_title.setText(ds_power.getLabel());
                }
            }
        }

        PowerHour power_hour = new PowerHour();
        PowerDay power_day = new PowerDay();
        PowerWeek power_week = new PowerWeek();
        PowerMonth power_month = new PowerMonth();

        power_hour.setWidgetId(widget_id);
        power_day.setWidgetId(widget_id);
        power_week.setWidgetId(widget_id);
        power_month.setWidgetId(widget_id);

        // Indexes 0 to 3 fix the tab order, and the indicator follows the pager once setViewPager
        // links them.
        TabPageAdapter adapter = new TabPageAdapter(4, getSupportFragmentManager());
        adapter.setPage(0, "Hourly", power_hour);
        adapter.setPage(1, "Daily", power_day);
        adapter.setPage(2, "Weekly", power_week);
        adapter.setPage(3, "Monthly", power_month);

        ViewPager pager = (ViewPager)findViewById(R.id.simple_tabs_pager);
        pager.setAdapter(adapter);

        TabPageIndicator tabpage_indicator = (TabPageIndicator)findViewById(R.id.simple_tabs_indicator);
        tabpage_indicator.setViewPager(pager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt("widget_id", widget_id);
    }
}

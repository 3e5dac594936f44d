/*
 * Shows a control panel for one DSNewMRA widget, looked up by the "widget_id" intent extra in the
 * daemon's widget list. onCreate binds the fixed views, adds one source view per feed and binds
 * volume, bass and treble. onResume starts every listener, registers the activity on the widget's
 * callback and builds the feed-dependent controls through updateNewFeed. After that, each
 * onDataUpdated call posts updateNewFeed to the UI handler, which tears down and rebuilds the
 * controls, list entries and icon for the widget's current feed. onPause stops the listeners and
 * unregisters, and onDestroy releases every view reference the panel created.
 */
package com.valtazo.android.widget.newmra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class NewMRAActivity extends Activity implements WidgetUpdateCallback.IWidgetUpdateListener
{
	/**
	 * Created in onCreate, so it is bound to the thread running the activity's lifecycle;
	 * onDataUpdated posts through it so view changes run on that thread.
	 */
	protected Handler handler;
	protected DSNewMRA mra;
	/**
	 * Non-null only while img_icon shows a bitmap rather than a resource icon; cleanupIconBitmap
	 * uses it to decide whether to detach the old drawable.
	 */
	protected Bitmap current_bitmap = null;
	/**
	 * Pixel sizes computed once in onCreate from dp values and reused as layout params whenever
	 * updateNewFeed adds control views.
	 */
	protected int control_height = 0;
	protected int potrait_control_width = 0;
	protected int landscape_control_width = 0;
	protected int source_width = 0;
	
	protected TextView text_label;
	protected TextView text_title;
	protected TextView text_feed;
	protected TextView text_info1;
	protected TextView text_info2;
	protected TextView text_info3;
	protected TextView text_list_label;
	
	protected UINewMRAProperty volume;
	protected UINewMRAProperty bass;
	protected UINewMRAProperty treble;
	protected UISimpleButton mute;
	protected UISimpleButton shuffle;
	protected UISimpleButton repeat;
	protected ImageView img_next;
	protected ImageView img_prev;
	protected ImageView img_icon;
	
	/**
	 * Indexed by control.control.position (0 to 3), and holds the same objects as
	 * landscape_controls, so only the landscape array is used for clearReferences and listening.
	 */
	protected UINewMRAControl[] potrait_controls = new UINewMRAControl[4];
	/**
	 * Indexed by each control's position in the current feed's controls array.
	 */
	protected UINewMRAControl[] landscape_controls = new UINewMRAControl[15];
	/**
	 * Indexed by feed.getNumber(), so feed numbers must stay within 0 to 15.
	 */
	protected UINewMRASource[] sources = new UINewMRASource[16];
	protected ArrayList<AbsUINewMRAEnum> ui_enums = new ArrayList<AbsUINewMRAEnum>();
	
	protected LinearLayout layout_potrait_control;
	protected LinearLayout layout_landscape_control;
	protected LinearLayout layout_list;
	protected LinearLayout layout_source;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView; the custom title
		// layout can only be set afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.new_mra_activity);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		
		TextView titlebar_title = (TextView)findViewById(R.id.titlebar_widget_title);
		ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_widget_prev);
		ImageView titlebar_logo = (ImageView)findViewById(R.id.titlebar_widget_logo);
		
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		
		// Both the back arrow and the logo close the panel.
		View.OnClickListener back_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewMRAActivity.this.finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		
		handler = new Handler();
		
		text_label = (TextView)findViewById(R.id.newmra_label);
		text_title = (TextView)findViewById(R.id.newmra_title);
		text_feed = (TextView)findViewById(R.id.newmra_feed);
		text_info1 = (TextView)findViewById(R.id.newmra_info1);
		text_info2 = (TextView)findViewById(R.id.newmra_info2);
		text_info3 = (TextView)findViewById(R.id.newmra_info3);
		text_list_label = (TextView)findViewById(R.id.newmra_list_label);
		
		shuffle = (UISimpleButton)findViewById(R.id.newmra_suffle);
		repeat = (UISimpleButton)findViewById(R.id.newmra_repeat);
		mute = (UISimpleButton)findViewById(R.id.newmra_mute);
		
		img_next = (ImageView)findViewById(R.id.newmra_next);
		img_prev = (ImageView)findViewById(R.id.newmra_prev);
		img_icon = (ImageView)findViewById(R.id.newmra_icon);
		
		volume = (UINewMRAProperty)findViewById(R.id.newmra_volume);
		bass = (UINewMRAProperty)findViewById(R.id.newmra_bass);
		treble = (UINewMRAProperty)findViewById(R.id.newmra_treble);
		
		layout_list = (LinearLayout)findViewById(R.id.newmra_layout_list);
		layout_source = (LinearLayout)findViewById(R.id.newmra_layout_source);
		layout_potrait_control = (LinearLayout)findViewById(R.id.newmra_potrait_control);
		layout_landscape_control = (LinearLayout)findViewById(R.id.newmra_landscape_control);
		
		if (img_next != null)
			img_next.setClickable(true);
		if (img_prev != null)
			img_prev.setClickable(true);
		
		// dp to px rounded to nearest: at density 2.0, 48 * 2.0 + 0.5 = 96.5 truncates to 96 px.
		control_height = (int)(48 * getResources().getDisplayMetrics().density + 0.5f);
		potrait_control_width = (int)(60 * getResources().getDisplayMetrics().density + 0.5f);
		landscape_control_width = (int)(48 * getResources().getDisplayMetrics().density + 0.5f);
		source_width = (int)(150 * getResources().getDisplayMetrics().density + 0.5f);
		
		mra = null;
		// -1 means the extra is absent, in which case the widget lookup is skipped and mra stays
		// null.
		int widget_id = this.getIntent().getIntExtra("widget_id", -1);
		WiserApplication wiser_app = (WiserApplication)this.getApplication();
		WiserDaemon wiser_daemon =  wiser_app.getWiserDaemon();
		if (wiser_daemon != null)
		{
			if (widget_id > -1)
			{
				// The loop does not break, so if several widgets share the id the last one wins;
				// the cast assumes the matching widget is a DSNewMRA.
				for (IWidget widget : wiser_daemon.groups.arr_widget)
				{
					if (widget.getId() == widget_id)
					{
						mra = (DSNewMRA)widget;
					}
				}
			}
		}
		// Fallback title when no widget was found or its label is empty.
		if (mra == null || mra.getLabel().length() <= 0)
			titlebar_title.setText("MRA Panel");
		clearControls();
		clearSources();
		if (mra != null)
		{
			if (mra.getLabel().length() > 0)
				titlebar_title.setText(mra.getLabel());
			text_label.setText(mra.getLabel());
			if (mute != null)
				mute.setSimpleButton(mra.zone.mute);
			if (layout_source != null)
			{
				for (DSNewMRA.Feed feed : mra.feeds)
				{
					UINewMRASource ui_source = new UINewMRASource(this, feed);
					// The source view is also stored by feed number so updateNewFeed can refresh
					// its image and clearSources can release it.
					sources[feed.getNumber()] = ui_source;
					layout_source.addView(ui_source);
				}
			}
			if (img_next != null)
			{
				img_next.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mra.nextFeed();
					}
				});
			}
			if (img_prev != null)
			{
				img_prev.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mra.prevFeed();
					}
				});
			}
			if (volume != null)
			{
				volume.setProperty(mra.volume);
			}
			if (bass != null)
			{
				bass.setProperty(mra.bass);
			}
			if (treble != null)
			{
				treble.setProperty(mra.treble);
			}
		}
	}
	
	/**
	 * Detaches all source views and calls clearReferences on each before dropping it from the
	 * array.
	 */
	public void clearSources()
	{
		if (layout_source != null)
			layout_source.removeAllViews();
		for (int i = 0; i < sources.length; i++)
		{
			if (sources[i] != null)
			{
				sources[i].clearReferences();
			}
			sources[i] = null;
		}
	}
	
	/**
	 * Portrait entries are only nulled because they alias landscape entries, which receive
	 * clearReferences in the second loop.
	 */
	public void clearControls()
	{
		if (layout_potrait_control != null)
			layout_potrait_control.removeAllViews();
		if (layout_landscape_control != null)
			layout_landscape_control.removeAllViews();
		for (int i = 0; i < potrait_controls.length; i++)
		{
			potrait_controls[i] = null;
		}
		for (int i = 0; i < landscape_controls.length; i++)
		{
			if (landscape_controls[i] != null)
			{
				landscape_controls[i].clearReferences();
			}
			landscape_controls[i] = null;
		}
	}
	
	/**
	 * Walks only landscape_controls because every control created in updateNewFeed is stored
	 * there.
	 */
	public void startFeedListening()
	{
		for (UINewMRAControl ui_control : landscape_controls)
		{
			if (ui_control != null)
			{
				ui_control.startListening();
			}
		}
	}
	
	public void stopFeedListening()
	{
		for (UINewMRAControl ui_control : landscape_controls)
		{
			if (ui_control != null)
			{
				ui_control.stopListening();
			}
		}
	}
	
	private void cleanEnums()
	{
		for (AbsUINewMRAEnum ui_enum : ui_enums)
		{
			ui_enum.clearReferences();
		}
		if (layout_list != null)
			layout_list.removeAllViews();
		ui_enums.clear();
	}
	
	/**
	 * Rebuilds the list from the current feed's enums: tuner enums get a tuner view, and every
	 * other enum is cast to a streamer enum.
	 */
	private void updateEnums()
	{
		cleanEnums();
		if (layout_list != null && mra != null && mra.current_feed != null)
		{
			for (MatrixSwitcher.AbsMRAFeed.FeedEnum feed_enum : mra.current_feed.getEnums())
			{
				AbsUINewMRAEnum ui_enum;
				if (feed_enum instanceof MatrixSwitcher.MRAFeedTuner.FeedEnumTuner)
				{
					ui_enum = new UINewMRATunerEnum(this, (MatrixSwitcher.MRAFeedTuner.FeedEnumTuner)feed_enum);
				}
				else
				{
					ui_enum = new UINewMRAStreamerEnum(this, (MatrixSwitcher.MRAFeedStreamer.FeedEnumStreamer)feed_enum);
				}
				ui_enums.add(ui_enum);
				layout_list.addView(ui_enum);
			}
		}
	}
	
	public void updateInfo(MatrixSwitcher.AbsMRAFeed.FeedInfo info)
	{
		// A null info leaves the previous text in place.
		if (info != null)
		{
			if (text_info1 != null)
				text_info1.setText(info.info1);
			if (text_info2 != null)
				text_info2.setText(info.info2);
			if (text_info3 != null)
				text_info3.setText(info.info3);
		}
	}
	
	/**
	 * A non-null bitmap replaces the icon and is dimmed to alpha 90 of 255 when the list layout
	 * exists; null falls back to the current feed's icon resource, so mra.current_feed must be set
	 * then.
	 */
	public void updateBitmap(Bitmap bitmap)
	{
		cleanupIconBitmap();
		if (bitmap != null)
		{
			current_bitmap = bitmap;
			if (img_icon != null)
				img_icon.setImageBitmap(current_bitmap);
			if (layout_list != null)
				img_icon.setAlpha(90);
		}
		else
		{
			if (img_icon != null)
				img_icon.setImageResource(mra.current_feed.getIconId());
		}
	}
	
	/**
	 * Always restores full opacity; the drawable is detached and caches flushed only when a
	 * bitmap, not a resource, was shown.
	 */
	private void cleanupIconBitmap()
	{
		img_icon.setAlpha(255);
		if (current_bitmap != null)
		{
			if (img_icon != null)
			{
				img_icon.getDrawable().setCallback(null);
				img_icon.setImageDrawable(null);
				img_icon.getResources().flushLayoutCache();
				img_icon.destroyDrawingCache();
			}
			current_bitmap = null;
		}
	}
	
	/**
	 * Stops shuffle, repeat and control listeners and clears the old controls first, so views from
	 * the previous feed stop listening before the new ones are built.
	 */
	public void updateNewFeed()
	{
		if (shuffle != null)
			shuffle.stopListening();
		if (repeat != null)
			repeat.stopListening();
		stopFeedListening();
		clearControls();
		
		if (mra.current_feed != null)
		{
			if (img_icon != null)
				img_icon.setImageResource(mra.current_feed.getIconId());
			
			// Shuffle and repeat apply only to streamer feeds; for other feeds they are hidden
			// with INVISIBLE, which keeps their layout space.
			if (mra.current_feed.getFeed() != null && mra.current_feed.getFeed() instanceof MatrixSwitcher.MRAFeedStreamer)
			{
				MatrixSwitcher.MRAFeedStreamer feed_streamer = (MatrixSwitcher.MRAFeedStreamer)mra.current_feed.getFeed();
				if (shuffle != null)
				{
					shuffle.setSimpleButton(feed_streamer.shuffle);
					shuffle.startListening();
					shuffle.setVisibility(View.VISIBLE);
				}
				if (repeat != null)
				{
					repeat.setSimpleButton(feed_streamer.repeat);
					repeat.startListening();
					repeat.setVisibility(View.VISIBLE);
				}
				if (feed_streamer.bitmap != null)
				{
					cleanupIconBitmap();
					current_bitmap = feed_streamer.bitmap;
					if (img_icon != null)
						img_icon.setImageBitmap(current_bitmap);
				}
			}
			else
			{
				if (shuffle != null)
				{
					shuffle.setVisibility(View.INVISIBLE);
				}
				if (repeat != null)
				{
					repeat.setVisibility(View.INVISIBLE);
				}
			}
			if (text_list_label != null)
				text_list_label.setText(mra.current_feed.getListLabel());
			if (text_feed != null)
				text_feed.setText(mra.current_feed.label);
			if (layout_list != null)
				img_icon.setAlpha(90);
			updateInfo(mra.current_feed.info);
			updateBitmap(mra.current_feed.bitmap);
			updateEnums();
			// Each non-null control gets one view in the landscape slot matching its index; a
			// control whose position is outside 0 to 3 appears only in landscape.
			for (int i = 0; i < mra.current_feed.controls.length; i++)
			{
				DSNewMRA.Feed.Control control = mra.current_feed.controls[i];
				if (control != null)
				{
					landscape_controls[i] = new UINewMRAControl(this, control);
					if (control.control.position >= 0 && control.control.position < potrait_controls.length)
						potrait_controls[control.control.position] = landscape_controls[i];
				}
				else
					landscape_controls[i] = null;
			}
		}
		
		// Portrait views are added in position order, not in controls-array order.
		if (layout_potrait_control != null)
		{
			for (UINewMRAControl ui_control : potrait_controls)
			{
				if (ui_control != null)
				{
					layout_potrait_control.addView(ui_control, new LinearLayout.LayoutParams(potrait_control_width, control_height));
				}
			}
		}
		if (layout_landscape_control != null)
		{
			for (UINewMRAControl ui_control : landscape_controls)
			{
				if (ui_control != null)
				{
					layout_landscape_control.addView(ui_control, new LinearLayout.LayoutParams(landscape_control_width, control_height));
				}
			}
		}
		// Sources and enum views refresh their images after the current feed has changed.
		for (UINewMRASource source : sources)
		{
			if (source != null)
			{
				source.updateImage();
			}
		}
		for (AbsUINewMRAEnum ui_enum : ui_enums)
		{
			ui_enum.updateImage();
		}
		
		// Listening starts last, once every control view exists.
		startFeedListening();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (mute != null)
			mute.startListening();
		if (shuffle != null)
			shuffle.startListening();
		if (repeat != null)
			repeat.startListening();
		if (volume != null)
			volume.startListening();
		if (bass != null)
			bass.startListening();
		if (treble != null)
			treble.startListening();
		if (mra != null)
		{
			// Registering before updateNewFeed means data changes that arrive during the rebuild
			// trigger another rebuild through onDataUpdated.
			mra.callback.setDialogListener(this);
			updateNewFeed();
		}		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (mute != null)
			mute.stopListening();
		if (shuffle != null)
			shuffle.stopListening();
		if (repeat != null)
			repeat.stopListening();
		if (volume != null)
			volume.stopListening();
		if (bass != null)
			bass.stopListening();
		if (treble != null)
			treble.stopListening();
		stopFeedListening();
		// Unregistering stops onDataUpdated from scheduling rebuilds while the activity is paused.
		if (mra != null)
			mra.callback.setDialogListener(null);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (mute != null)
			mute.clearReferences();
		if (shuffle != null)
			shuffle.clearReferences();
		if (repeat != null)
			repeat.clearReferences();
		if (volume != null)
			volume.clearReferences();
		if (bass != null)
			bass.clearReferences();
		if (treble != null)
			treble.clearReferences();
		// Releases the enum, source and control views and the icon bitmap after the fixed views
		// have dropped their references.
		cleanEnums();
		clearSources();
		clearControls();
		cleanupIconBitmap();
	}
	
	@Override
	public void onLabelUpdated(String label)
	{
	}
	
	@Override
	public void onDataUpdated()
	{
		// The rebuild is posted rather than run directly so it executes on the handler's thread.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				updateNewFeed();
			}
		});
	}
}

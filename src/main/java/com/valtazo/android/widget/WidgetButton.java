/*
 * A touchable tile view whose content and gestures are driven by an attached AbsWidgetButton.
 * reassign connects a widget: the button registers itself as that widget's update listener. The
 * onReassign presets all funnel into the 17-argument onReassignWidget, which sets visibility,
 * icons, texts and the embedded view. Touch and long-click events become press calls on the
 * widget, data and label updates are posted to the handler before views change, and
 * clearReferences undoes the attachment and hands the cached icons back to the IconHolder.
 */
package com.valtazo.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.ui.IconHolder;

public class WidgetButton extends FrameLayout implements View.OnLongClickListener, View.OnTouchListener, WidgetUpdateCallback.IWidgetUpdateListener
{
	/**
	 * Set when a long click fires and cleared on the following up or cancel, so onTouch can tell a
	 * long press from a short one.
	 */
	protected boolean longpress_activated = false;
	
	public ProgressBar progress_bar;
	public ImageView image_large;
	public ImageView image_icon;
	public ImageView image_indicator;
	public TextView text_top;
	public TextView text_bottom;
	public TextView text_main;
	public FrameLayout viewlayout;
	
	public static int min_alpha_level = 75;

	/**
	 * These are the ids the drawables were fetched under, kept so clearReferences can hand each
	 * drawable back under the same id; each stays -1 until an icon is first set.
	 */
	private int icon_standard_id = -1;
	private int icon_expand_id = -1;
	private Drawable icon_standard;
	private Drawable icon_expand;
	private IconHolder icon_holder;
	
	/**
	 * The main text colour is read from the inflated layout, then reapplied on every reassignment,
	 * so a colour set on text_main in the meantime does not carry over.
	 */
	private ColorStateList text_color;
	
	public Handler handler;
	
	public AbsWidgetButton widget_interface = null;
	
	/**
	 * The handler must belong to the UI thread, because onDataUpdated and onLabelUpdated post view
	 * changes to it.
	 */
	public WidgetButton(Context context, Handler handler, IconHolder icon_holder)
	{
		super(context);
		
		this.handler = handler;
		this.icon_holder = icon_holder;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflates widget_main with this view as parent and attaches it, so the findViewById calls
		// below find the inflated children.
		layoutInflater.inflate(R.layout.widget_main, this, true);
		
		setFocusable(true);

		this.text_top = (TextView) findViewById(R.id.widget_main_texttop);
		this.text_bottom = (TextView) findViewById(R.id.widget_main_textbottom);
		this.text_main = (TextView) findViewById(R.id.widget_main_text);
		this.image_large = (ImageView) findViewById(R.id.widget_main_imagelarge);
		this.image_icon = (ImageView) findViewById(R.id.widget_main_imageicon);
		this.image_indicator = (ImageView) findViewById(R.id.widget_main_indicator);
		this.progress_bar = (ProgressBar) findViewById(R.id.widget_main_progress);
		this.viewlayout = (FrameLayout) findViewById(R.id.widget_main_viewlayout);
		
		FrameLayout widget_main_layout = (FrameLayout) findViewById(R.id.widget_main_layout);
	
		widget_main_layout.setClickable(true);		
		widget_main_layout.setLongClickable(true);
		
		// The listeners sit on the inner widget_main_layout rather than on this FrameLayout; the
		// indicator gets its own click listener below.
		widget_main_layout.setOnTouchListener(this);
		widget_main_layout.setOnLongClickListener(this);
		
		this.image_indicator.setClickable(true);
		this.image_indicator.setFocusable(true);
		this.image_indicator.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(widget_interface!=null)
					widget_interface.indicatorClicked(getContext());
			}			
		});
		
		// A FrameLayout skips onDraw by default; clearing that flag lets this view's drawing run.
		setWillNotDraw(false);
		
		text_color = text_main.getTextColors();
	}
	
	/**
	 * Detaches the current widget and releases the icons. Without this step the old widget still
	 * holds this button as its listener and keeps calling into it.
	 */
	public void clearReferences()
	{
		if(this.widget_interface!=null)
			this.widget_interface.setWidgetListener(null);
		
		this.widget_interface = null;
		
		this.image_large.setImageDrawable(null);
		this.image_icon.setImageDrawable(null);
		this.image_indicator.setImageDrawable(null);
		
		this.image_large.getResources().flushLayoutCache();
		this.image_icon.getResources().flushLayoutCache();
		this.image_indicator.getResources().flushLayoutCache();
		
		this.image_large.destroyDrawingCache();
		this.image_icon.destroyDrawingCache();
		this.image_indicator.destroyDrawingCache();
		
		// Drawables go back to icon_holder under their recorded ids before the fields are nulled,
		// so a second call does not return them twice. The indicator was set from a resource id
		// and is not tracked here.
		if(icon_expand!=null)
			icon_holder.keep(icon_expand_id, icon_expand);
		
		if(icon_standard!=null)
			icon_holder.keep(icon_standard_id, icon_standard);

		icon_standard = null;
		icon_expand = null;
	}
	
	/**
	 * A null argument throws NullPointerException at setWidgetListener. The final onDataUpdated
	 * posts a first refresh, so onUpdateUI runs after onAttach, on the handler's thread.
	 */
	public void reassign(AbsWidgetButton welldata_widget_button)
	{
		this.widget_interface = welldata_widget_button;
		this.widget_interface.setWidgetListener(this);
		this.widget_interface.onAttach(this);
		
		onDataUpdated();
	}
	
	public void onReassignBasic(String label, int icon_main)
	{
		onReassignBasic(label,  icon_main, 255);
	}
	
	public void onReassignBasic(String label, int icon_main, int alpha_level)
	{
		onReassignBasic(label,  icon_main, alpha_level, false, "");
	}
	
	public void onReassignBasic(String label, int icon_main, int alpha_level, boolean top_text, String text_tag)
	{
		// This preset shows the label and image_icon; it shows text_top, holding text_tag, only
		// when top_text is true.
		onReassignWidget(label, text_tag, null, icon_main, alpha_level,
				-1, -1,
				View.INVISIBLE, top_text ? View.VISIBLE : View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);		
	}
	
	public void onReassignFullIcon(String label, int icon_full, int icon_indicator)
	{
		// Hides image_icon and shows image_large instead; an indicator id of -1 hides the
		// indicator. The alpha of 0 is in range, so image_icon also becomes fully transparent.
		onReassignWidget(label, null, null, -1, 0, icon_full, icon_indicator,
				View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, icon_indicator>=0 ? View.VISIBLE : View.INVISIBLE, View.INVISIBLE);
	}

	public void onReassignBasicIndicator(String label, int main_icon, int indicator)
	{
		onReassignIconIndicator(label, main_icon, indicator, 255);
	}

	public void onReassignBasicIndicator(String label, View view, int indicator)
	{
		onReassignIconIndicator(label, view, indicator, 255);
	}

	public void onReassignIconIndicator(String label, int main_icon, int indicator, int alpha_level)
	{
		onReassignWidget(label, null, null, main_icon, alpha_level,
				-1, indicator, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);		
	}

	public void onReassignIconIndicator(String label, View view, int indicator, int alpha_level)
	{
		// The indicator argument becomes the resource id for image_indicator. The caller's view is
		// placed in viewlayout and shown, and text_top and the label stay visible.
		onReassignWidget(label, null, null, -1, -1,
				-1, -1, indicator, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, view, View.VISIBLE);		
	}

	public void onReassignTextIcon(String label, String text_main, int text_size, int icon_main, int indicator, int alpha_level)
	{
		// text_size becomes the main text size when it is positive.
		onReassignWidget(label, null, text_main, text_size, icon_main, alpha_level,
				-1, indicator, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, null, View.INVISIBLE);
	}
	
	public void onReassignTextIndicator(String label, String text_main, int indicator)
	{
		onReassignWidget(label, null, text_main, -1, -1,
				-1, indicator, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
	}
	
	public void onReassignWidget(String label, String text_top, String text_main, int icon_main, int icon_main_alpha_level,
			int icon_full, int icon_indicator,
			int show_main_text, int show_second_text, int show_label, int show_large_image, int show_full_icon,
			int show_indicator, int show_progress)
	{
		// The second argument lands on text_top and the third on the main text. A text_size of -1
		// gives the default size, and viewlayout is emptied.
		onReassignWidget(label, text_top, text_main, -1, icon_main, icon_main_alpha_level, icon_full, icon_indicator, show_main_text, show_second_text, show_label, show_large_image, show_full_icon, show_indicator, show_progress, null, View.INVISIBLE);
	}
	
	/**
	 * The visibility arguments take View constants. Note the pairing: show_large_image controls
	 * image_icon, while show_full_icon controls image_large.
	 */
	public void onReassignWidget(String label, String text_top, String text_main, int text_size, int icon_main, int icon_main_alpha_level,
			int icon_full, int icon_indicator,
			int show_main_text, int show_second_text, int show_label, int show_large_image, int show_full_icon,
			int show_indicator, int show_progress, View view, int show_view)
	{
		this.text_top.setVisibility(show_second_text);
		
		this.text_main.setVisibility(show_main_text);
		this.text_bottom.setVisibility(show_label);
		this.image_large.setVisibility(show_full_icon);
		this.image_indicator.setVisibility(show_indicator);
		this.progress_bar.setVisibility(show_progress);
		this.image_icon.setVisibility(show_large_image);
		this.viewlayout.setVisibility(show_view);
		
		// A negative id leaves the previous drawable and its recorded id in place, so a
		// reassignment that passes -1 keeps showing the last icon.
		if(icon_main>=0)
		{
			icon_standard_id = icon_main;
			icon_standard = icon_holder.get(icon_main);
			image_icon.setImageDrawable(icon_standard);
		}
		
		// A level outside 0 to 255, such as -1, leaves the current alpha untouched.
		if(icon_main_alpha_level>=0 && icon_main_alpha_level<=255)
			image_icon.setAlpha(icon_main_alpha_level);
		
		if(icon_full>=0)
		{
			icon_expand_id = icon_full;
			icon_expand = icon_holder.get(icon_full);
			image_large.setImageDrawable(icon_expand);
		}
		
		// The indicator is set straight from resources, bypassing icon_holder; a negative id keeps
		// the previous image.
		if(icon_indicator>=0)
			image_indicator.setImageResource(icon_indicator);
		
		// Null and empty strings both clear the text, so text from an earlier widget does not
		// remain.
		if(text_top!=null && text_top.length()>0)
			this.text_top.setText(text_top);
		else
			this.text_top.setText("");
		
		if(text_main!=null && text_main.length()>0)
			this.text_main.setText(text_main);
		else
			this.text_main.setText("");

		if(label!=null && label.length()>0)
			this.text_bottom.setText(label);
		else
			this.text_bottom.setText("");

		// setTextSize uses sp: text_size 14 gives 14 sp, and 0 or less gives 20 sp.
		if(text_size>0)
			this.text_main.setTextSize(text_size);
		else
			this.text_main.setTextSize(20);
		
		if(text_color!=null)
			this.text_main.setTextColor(text_color);
		
		// The typeface is reset along with the colour above, undoing any styling applied to
		// text_main since the last reassignment.
		this.text_main.setTypeface(Typeface.DEFAULT);			
		
		// The layout is emptied first, so at most one embedded view is present. The view must have
		// no parent, because addView throws IllegalStateException otherwise.
		viewlayout.removeAllViews();
		
		if(view!=null)
			viewlayout.addView(view);
	}
	
	protected void onUpdateUI()
	{
		if(widget_interface!=null)
			widget_interface.onUpdateUI(this);
	}

	/**
	 * Fires from the inner layout's long-press detection while the finger is still down. Returning
	 * false leaves the event unconsumed.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		if(widget_interface!=null)
		{
			longpress_activated = true;
			widget_interface.longPressDown(getContext());
		}
		
		return false;
	}

	/**
	 * A quick tap gives pressDown then shortPressUp; holding past the long-press timeout gives
	 * pressDown, longPressDown, then longPressUp. Returning false lets the layout's own touch
	 * handling run, and that handling produces onLongClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			if(widget_interface!=null)
				widget_interface.pressDown(getContext());
			
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is reported like a release, so an attached widget gets an up call
		// after pressDown.
		case MotionEvent.ACTION_CANCEL:
			if(widget_interface!=null)
			{
				if(longpress_activated)
				{
					widget_interface.longPressUp(getContext());
					longpress_activated = false;
				}
				else				
					widget_interface.shortPressUp(getContext());
			}
			
			break;			
		}
		
		return false;
	}
	
	/**
	 * Holds the label captured when the update was posted, so a later label update cannot change
	 * what a runnable already in the queue writes.
	 */
	private class LabelUpdater implements Runnable
	{
		private String label;

		public LabelUpdater(String label)
		{
			this.label = label;
		}
		
		@Override
		public void run()
		{
			text_bottom.setText(this.label);
		}
		
	}

	/**
	 * This may be called from any thread. onUpdateUI runs on the handler's thread and does nothing
	 * if the widget was detached in the meantime.
	 */
	@Override
	public void onDataUpdated()
	{
		handler.post( new Runnable() {

			@Override
			public void run()
			{
				onUpdateUI();
			}		
		});
	}

	@Override
	public void onLabelUpdated(String label)
	{
		// Null labels are dropped here, even though WidgetUpdateCallback passes them through.
		if(label!=null)
			handler.post(new LabelUpdater(label));			
	}
}

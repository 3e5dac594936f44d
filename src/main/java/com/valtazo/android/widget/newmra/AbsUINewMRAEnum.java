/*
 * Base view for one feed enum entry. A click selects the entry, and updateImage shows image_bg
 * only while the entry is selected. Subclasses must assign image_bg before updateImage runs.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbsUINewMRAEnum extends RelativeLayout implements View.OnClickListener {
	
	protected MatrixSwitcher.AbsMRAFeed.FeedEnum feed_enum;
	protected ImageView image_bg;
	protected TextView text_desc;
	protected TextView text_no;

	public AbsUINewMRAEnum(Context context, MatrixSwitcher.AbsMRAFeed.FeedEnum feed_enum) {
		super(context);
		this.feed_enum = feed_enum;
	}
	
	@Override public void onClick(View v) {
		if (feed_enum != null) {
			feed_enum.select();
		}
	}
	
	/**
	 * After this call, clicks and updateImage both do nothing, because each checks feed_enum for
	 * null.
	 */
	public void clearReferences() {
		feed_enum = null;
	}
	
	protected void updateImage() {
		if (feed_enum != null) {
			if (feed_enum.selected) {
				image_bg.setVisibility(View.VISIBLE);
			} else {
				image_bg.setVisibility(View.INVISIBLE);
			}
		}
	}

}

package com.valtazo.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	private static void has(View root, int id, Class<?> type) {
		View view = root.findViewById(id);
		assertNotNull(root.getResources().getResourceEntryName(id), view);
		assertTrue(type.getSimpleName(), type.isInstance(view));
	}

	@Test
	public void splashAndMainLayoutsHoldTheViewsTheirCodeLooksUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View splash = inflater.inflate(R.layout.splash, null);
		has(splash, R.id.splash_main, RelativeLayout.class);
		has(splash, R.id.splash_progressbar, ProgressBar.class);
		has(splash, R.id.splash_status, TextView.class);
		has(splash, R.id.splash_network, TextView.class);
		has(splash, R.id.splash_version, TextView.class);
		has(inflater.inflate(R.layout.title_bar_splash, null), R.id.titlebar_splash_settings, android.widget.ImageView.class);
		View main = inflater.inflate(R.layout.main, null);
		has(main, R.id.main_group_layout, LinearLayout.class);
		has(main, R.id.main_scroll_widget, ScrollView.class);
		assertTrue(((ViewGroup) main.findViewById(R.id.main_group_layout)).getChildCount() == 0);
		assertTrue(((ViewGroup) main.findViewById(R.id.main_scroll_widget)).getChildCount() == 0);
		View title = inflater.inflate(R.layout.title_bar, null);
		has(title, R.id.titlebar_swap, android.widget.ImageView.class);
		has(title, R.id.titlebar_menu, android.widget.ImageButton.class);
		has(title, R.id.titlebar_mic, android.widget.ImageButton.class);
		has(title, R.id.titlebar_title, TextView.class);
		has(title, R.id.titlebar_nocbus, android.widget.ImageView.class);
	}
}

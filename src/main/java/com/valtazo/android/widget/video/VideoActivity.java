/*
 * Full-screen viewer for one DSVideo. It finds the widget whose id matches the "widget_id" intent
 * extra and shows that widget's cached frame. When such a frame exists, it also creates a fetcher
 * that onResume starts and onPause stops. Frames arrive in onReceivedBitmap and are drawn on the
 * UI thread through the handler. onDestroy hands the last received frame back to the DSVideo,
 * recycling the old one, so the widget button can show it.
 */
package com.valtazo.android.widget.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.util.BitmapFetcher;

public class VideoActivity extends Activity implements BitmapFetcher.IBitmapFetcherListener {
	protected ImageView image = null;
	protected Handler handler = null;

	protected DSVideo video = null;

	/**
	 * Latest frame received by this activity; it belongs here until onDestroy transfers it to
	 * video.
	 */
	protected Bitmap bitmap = null;

	/**
	 * Stays null unless the widget already had a frame, and each lifecycle method checks for that.
	 */
	private BitmapFetcher image_fetcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImageView titlebar_back = null, titlebar_logo = null;
		TextView titlebar_title = null;
		LinearLayout layout = null;
		DisplayMetrics dm;
		WiserApplication wiser_app;
		WiserDaemon wiser_daemon;
		int widget_id;
		int widget_group_index;
		IWidget widget = null;

		super.onCreate(savedInstanceState);

		handler = new Handler();

		// Full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Create layout to hold main content view.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		// Create image loading and display view.
		image = new ImageView(this);
		image.setAdjustViewBounds(false);
		image.setImageResource(R.drawable.surveillance);
		image.setScaleType(ScaleType.FIT_CENTER);

		// Resize according to the dimension of the display.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Keeps a 4:3 box that fits the screen. At 1280x720 the minimum is 960x720, and at
		// 720x1280 it is 720x540.
		if (dm.widthPixels > dm.heightPixels) {
			image.setMinimumHeight(dm.heightPixels);
			image.setMinimumWidth((int) (4f / 3f * dm.heightPixels));
		} else {
			image.setMinimumHeight((int) (3f / 4f * dm.widthPixels));
			image.setMinimumWidth(dm.widthPixels);
		}
		layout.addView(image, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The custom title feature has to be requested before setContentView, and its layout is
		// set only after that call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_widget);

		titlebar_back = (ImageView) findViewById(com.valtazo.android.R.id.titlebar_widget_prev);
		titlebar_logo = (ImageView) findViewById(com.valtazo.android.R.id.titlebar_widget_logo);
		titlebar_title = (TextView) findViewById(com.valtazo.android.R.id.titlebar_widget_title);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		OnClickListener back_listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);

		video = null;

		// A missing extra yields -1, which skips the lookup and leaves video null.
		widget_id = this.getIntent().getIntExtra("widget_id", -1);
		wiser_app = (WiserApplication) getApplication();
		wiser_daemon = wiser_app.getWiserDaemon();
		if (wiser_daemon != null && widget_id > -1) {
			// The loop does not break, so the last widget with a matching id is used. A match that
			// is not a DSVideo fails the cast.
			for (widget_group_index = 0; widget_group_index < wiser_daemon.groups.arr_widget
					.size(); widget_group_index++) {
				widget = wiser_daemon.groups.arr_widget
						.get(widget_group_index);
				if (widget.getId() == widget_id) {
					video = (DSVideo) widget;
				}
			}
		}

		// The custom title bar shows its own text view, not the activity's title.
		if (video == null || video.getLabel() == null || video.getLabel().length() <= 0)
			titlebar_title.setText("CCTV feed");
		else
			titlebar_title.setText(video.getLabel());
		// Copies the chosen text into the activity title as well.
		setTitle(titlebar_title.getText());

		if (video != null) {
			// Live fetching is set up only when a first frame exists. Otherwise a toast reports
			// the state: "fetching" while the widget's fetcher is still trying, and "not
			// available" after it gave up.
			if (video.bitmap != null) {
				image.setImageBitmap(video.bitmap);

				image_fetcher = new BitmapFetcher(true, video.local_addr,
						video.cctv.wiser_socket.current_sock_props.address,
						video.addr_path, video.port,
						video.cctv.wiser_socket.current_sock_props.is_wan,
						video.refreshrate);
				image_fetcher.callback = this;
			} else {
				String msg = "image from '" + video.vidurl
						+ "' not available!...";
				if (video.is_still_trying)
					msg = "fetching image from '" + video.vidurl + "'...";

				Toast toast = Toast.makeText(this, "CCTV: " + msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (image_fetcher != null)
			image_fetcher.start();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (image_fetcher != null)
			image_fetcher.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (image_fetcher != null) {
			// Detaching the listener keeps frames that arrive late from touching this destroyed
			// activity.
			image_fetcher.callback = null;
		}

		// The widget's previous frame is recycled and replaced by this activity's frame.
		// dataUpdated then lets the button redraw with it.
		if (video != null && bitmap != null) {

			if (video.bitmap != null)
				video.bitmap.recycle();

			video.bitmap = bitmap;
			video.callback.dataUpdated();
		}

		// Clearing the drawable's callback and the view's image drops the view's references to the
		// bitmaps.
		image.getDrawable().setCallback(null);
		image.setImageDrawable(null);
		image.getResources().flushLayoutCache();
		image.destroyDrawingCache();

		bitmap = null;
		video = null;
	}

	@Override
	public void onReceivedBitmap(String url, Bitmap tmp_bitmap) {

		if (tmp_bitmap != null) {

			// The replaced frame is kept in tmp so it can be recycled later. The runnable displays
			// whatever bitmap holds at the moment it runs.
			final Bitmap tmp = bitmap;
			bitmap = tmp_bitmap;

			// The handler was created in onCreate, so the posted code runs on the thread that owns
			// the view.
			handler.post(new Runnable() {
				@Override
				public void run() {

					image.setImageBitmap(bitmap);
					// The old frame is recycled only once the view no longer shows it.
					if (tmp != null)
						tmp.recycle();
				}
			});
		}
	}

	/**
	 * Progress reports are ignored here; only delivered frames matter.
	 */
	@Override
	public void onTrying(String url) {
	}

	/**
	 * Every method of this listener is empty, so it has no effect on any call.
	 */
	protected class ImageFetcherListener implements BitmapFetcher.IBitmapFetcherListener {

		@Override
		public void onTrying(String url) {
		}

		@Override
		public void onReceivedBitmap(String url, Bitmap tmp_bitmap) {
		}

		public void onReceivedEvent() {
		}
	}
}

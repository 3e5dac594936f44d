/*
 * Tests the camera widget and its video screen. They check that frames reach both the widget and
 * the screen, that closing the screen hands its last frame to the widget and drops late frames,
 * and that repeated fetches do not pile up sockets. Two more cover the order in which a shown
 * frame is recycled and a failed fetch. Private fetchers are reached by reflection and driven
 * directly with process().
 */
package com.valtazo.android.widget.video;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.valtazo.android.AppTest;
import com.valtazo.android.MainActivity;
import com.valtazo.android.util.BitmapFetcher;
import com.valtazo.android.widget.WidgetButton;

import java.lang.reflect.Field;

import org.junit.Test;

public class VideoActivityTest extends AppTest {
	/**
	 * Null when the view shows nothing or shows a drawable that is not a bitmap.
	 */
	private static Bitmap shown(android.widget.ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	@Test
	public void theWidgetShowsAFrameAndTheScreenRefreshesUntilClosed() throws Exception {
		phone.tap("Outside");
		WidgetButton button = button("Front Camera");
		assertTrue(phone.runUntil(() -> shown(button.image_large) != null, 10000));
		// Exactly one stream forward at the controller, and at least one frame served.
		assertTrue(controller.camera.getForwards().size() == 1 && controller.camera.getFrames() >= 1);
		Bitmap widget_frame = shown(button.image_large);

		phone.tap("Front Camera");
		VideoActivity screen = (VideoActivity) phone.current();
		assertTrue(phone.screen(), phone.screen().contains("  image: house\n  Front Camera\n"));
		// Waits until a frame has arrived and the image view shows that same bitmap.
		assertTrue(phone.runUntil(() -> screen.bitmap != null && shown(screen.image) == screen.bitmap, 10000));
		Bitmap first = screen.bitmap;
		int first_pixel = first.getPixel(5, 5);
		assertTrue(phone.runUntil(() -> screen.bitmap != first && shown(screen.image) == screen.bitmap, 10000));
		// The pixel at (5, 5) differs, so the second frame's content is new, not just a new
		// object.
		assertNotEquals(first_pixel, screen.bitmap.getPixel(5, 5));

		// closed, the screen hands its last frame to the widget
		phone.tap("titlebar_widget_prev");
		assertTrue(phone.screen(), phone.current() instanceof MainActivity);
		WidgetButton closed = button("Front Camera");
		// After closing, the widget must show a bitmap other than the one it had before the screen
		// opened.
		assertTrue(phone.runUntil(() -> shown(closed.image_large) != null && shown(closed.image_large) != widget_frame, 5000));
		// and a frame still on its way when it closed goes nowhere
		Field field = VideoActivity.class.getDeclaredField("image_fetcher");
		field.setAccessible(true);
		((BitmapFetcher) field.get(screen)).process();
		assertNull(screen.bitmap);
	}

	/** Sockets this process holds open (the app's and the stand-in's). */
	private static int sockets() throws Exception {
		int n = 0;
		for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles())
			try {
				if (java.nio.file.Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:"))
					n++;
			} catch (java.io.IOException e) {
			}
		return n;
	}

	@Test
	public void repeatedFetchesLeaveNoConnectionsOpen() throws Exception {
		phone.tap("Outside");
		phone.tap("Front Camera");
		Field field = VideoActivity.class.getDeclaredField("image_fetcher");
		field.setAccessible(true);
		BitmapFetcher fetcher = (BitmapFetcher) field.get(phone.current());
		// One fetch runs before counting, so whatever the first fetch opens is in the baseline.
		fetcher.process();
		int before = sockets();
		for (int i = 0; i < 20; i++)
			fetcher.process();
		phone.run(500);
		int after = sockets();
		// Twenty fetches may add fewer than 10 sockets.
		assertTrue(before + " -> " + after, after - before < 10);
	}

	private DSVideo video() {
		return (DSVideo) widget("Front Camera");
	}

	@Test
	public void theShownFrameIsRecycledOnlyOnceTheNextIsShown() throws Exception {
		phone.tap("Outside");
		assertTrue(phone.runUntil(() -> video().bitmap != null, 10000));
		phone.tap("Front Camera");
		VideoActivity screen = (VideoActivity) phone.current();
		assertTrue(phone.runUntil(() -> screen.bitmap != null && shown(screen.image) == screen.bitmap, 10000));
		Bitmap first = screen.bitmap;
		// the next frame arrives, and the view may draw before the posted update runs
		long end = System.currentTimeMillis() + 10000;
		while (screen.bitmap == first && System.currentTimeMillis() < end)
			Thread.sleep(10);
		Thread.sleep(100);
		// The new bitmap is set, but the view still draws the first, so the first must not be
		// recycled yet.
		assertTrue(screen.bitmap != first && shown(screen.image) == first && !first.isRecycled());
		// Once the looper runs the update, the view shows the new bitmap and the first is
		// recycled.
		assertTrue(phone.runUntil(() -> shown(screen.image) == screen.bitmap && first.isRecycled(), 5000));
	}

	@Test
	public void aFailedFetchKeepsTheWidgetsFrame() {
		phone.tap("Outside");
		assertTrue(phone.runUntil(() -> video().bitmap != null, 10000));
		Bitmap frame = video().bitmap;
		// a camera that does not answer
		BitmapFetcher fetcher = new BitmapFetcher(false, "127.0.0.1:1", "127.0.0.1", "/camera1.jpg", 1, false, 2000);
		fetcher.callback = video();
		fetcher.process();
		// After the failure the widget keeps the same bitmap, still usable.
		assertTrue(video().bitmap == frame && !frame.isRecycled());
	}

	@Test
	public void aCameraWithoutALabelOpensUnderTheDefaultTitle() {
		phone.tap("Outside");
		// as the parser leaves it when the widget's params have no label
		video().label = null;
		phone.tap("Front Camera");
		assertTrue(phone.screen(), phone.screen().contains("  image: house\n  CCTV feed\n"));
	}
}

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
	private static Bitmap shown(android.widget.ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	@Test
	public void theWidgetShowsAFrameAndTheScreenRefreshesUntilClosed() throws Exception {
		phone.tap("Outside");
		WidgetButton button = button("Front Camera");
		assertTrue(phone.runUntil(() -> shown(button.image_large) != null, 10000));
		assertTrue(controller.camera.getForwards().size() == 1 && controller.camera.getFrames() >= 1);
		Bitmap widget_frame = shown(button.image_large);

		phone.tap("Front Camera");
		VideoActivity screen = (VideoActivity) phone.current();
		assertTrue(phone.screen(), phone.screen().contains("  image: house\n  Front Camera\n"));
		assertTrue(phone.runUntil(() -> screen.bitmap != null && shown(screen.image) == screen.bitmap, 10000));
		Bitmap first = screen.bitmap;
		int first_pixel = first.getPixel(5, 5);
		assertTrue(phone.runUntil(() -> screen.bitmap != first && shown(screen.image) == screen.bitmap, 10000));
		assertNotEquals(first_pixel, screen.bitmap.getPixel(5, 5));

		// closed, the screen hands its last frame to the widget
		phone.tap("titlebar_widget_prev");
		assertTrue(phone.screen(), phone.current() instanceof MainActivity);
		WidgetButton closed = button("Front Camera");
		assertTrue(phone.runUntil(() -> shown(closed.image_large) != null && shown(closed.image_large) != widget_frame, 5000));
		// and a frame still on its way when it closed goes nowhere
		Field field = VideoActivity.class.getDeclaredField("image_fetcher");
		field.setAccessible(true);
		((BitmapFetcher) field.get(screen)).process();
		assertNull(screen.bitmap);
	}
}

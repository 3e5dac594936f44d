package com.valtazo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone: plays the part of Android's activity manager and of the user's fingers
 * for the app running under Robolectric (the app's host here). It runs the main looper in step
 * with real time, starts the activity an intent names (by class, or by action through the
 * manifest), hands results back when a screen finishes, and sends real touch and key events.
 */
public class Phone {
	/** A started screen: its controller, the screen that started it and the intent it came with. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Screen parent;
		Intent intent;
		int request_code;
	}

	private final ArrayList<Screen> stack = new ArrayList<Screen>();
	/** The speech recognizer's intent, waiting for say(). */
	private Intent pending_speech;
	private Screen speech_requester;

	public Activity start(Class<? extends Activity> activity_class) {
		Screen screen = new Screen();
		screen.intent = new Intent(RuntimeEnvironment.getApplication(), activity_class);
		screen.request_code = -1;
		launch(screen);
		run(300);
		return current();
	}

	/** Closes every screen, as leaving the app does (the app then closes its connections). */
	public void close() {
		for (Screen screen : stack)
			screen.controller.get().finish();
		step();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	// ##############################################################################
	// THE MAIN LOOPER AND THE ACTIVITY STACK
	// ##############################################################################

	/** Runs the main looper for ms milliseconds of real time, the clock kept in step. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			try { Thread.sleep(10); } catch (InterruptedException e) {}
		} while (System.currentTimeMillis() < end);
		step();
	}

	/** Runs the main looper until the condition holds, for at most ms milliseconds. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) return true;
			try { Thread.sleep(10); } catch (InterruptedException e) {}
		}
		step();
		return condition.getAsBoolean();
	}

	private long last_step = System.currentTimeMillis();

	private void step() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, now - last_step), java.util.concurrent.TimeUnit.MILLISECONDS);
		last_step = now;
		for (boolean changed = true; changed; ) {
			changed = startRequested() | finishDone();
			shadowOf(Looper.getMainLooper()).idle();
		}
		frame();
	}

	private Bitmap frame_bitmap;

	/** Draws the windows whose views asked for it, as the display does (scrolls and animations run in draw). */
	private void frame() {
		for (View root : roots()) {
			if (!root.isDirty() || root.getWidth() <= 0 || root.getHeight() <= 0) continue;
			if (frame_bitmap == null || frame_bitmap.getWidth() < root.getWidth() || frame_bitmap.getHeight() < root.getHeight())
				frame_bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(frame_bitmap));
		}
	}

	/** The last screen launched, finished or not: started intents are read through it. */
	private Activity last;

	private boolean startRequested() {
		boolean changed = false;
		for (Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1); last != null; ) {
			ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
			if (next == null) break;
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.intent.getAction())) {
				pending_speech = next.intent;
				speech_requester = top;
				continue;
			}
			Screen screen = new Screen();
			screen.intent = next.intent;
			screen.request_code = next.requestCode;
			screen.parent = top;
			if (top != null) top.controller.pause();
			launch(screen);
			if (top != null) top.controller.stop();
			top = screen;
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void launch(Screen screen) {
		String name = screen.intent.getComponent() != null ? screen.intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(screen.intent, 0);
			if (info == null) throw new IllegalStateException("no activity for " + screen.intent);
			name = info.activityInfo.name;
		}
		try {
			Class<? extends Activity> activity_class = (Class<? extends Activity>) Class.forName(name);
			screen.controller = Robolectric.buildActivity(activity_class, new Intent(screen.intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(screen);
		last = screen.controller.get();
		screen.controller.setup();
	}

	private boolean finishDone() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing()) continue;
			boolean was_top = i == stack.size() - 1;
			stack.remove(i);
			if (was_top) screen.controller.pause();
			screen.controller.stop().destroy();
			if (screen.parent != null && stack.contains(screen.parent) && screen.request_code >= 0) {
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(screen.parent.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			if (was_top && !stack.isEmpty() && !stack.get(stack.size() - 1).controller.get().isFinishing())
				stack.get(stack.size() - 1).controller.restart().resume();
			changed = true;
		}
		return changed;
	}

	// ##############################################################################
	// FINGERS
	// ##############################################################################

	private List<View> roots() {
		ArrayList<View> roots = new ArrayList<View>();
		Dialog dialog = dialog();
		if (dialog != null) roots.add(dialog.getWindow().getDecorView());
		if (current() != null) roots.add(current().getWindow().getDecorView());
		return roots;
	}

	/** The newest dialog the current screen shows. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && ownerOf(shown.get(i)) == current()) return shown.get(i);
		return null;
	}

	private static Context ownerOf(Dialog dialog) {
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();
		return context;
	}

	/** The shown view whose text, drawable name or id name is the given one. */
	public View find(String text) {
		return find(text, 1);
	}

	/** The n-th such view (counted from 1, top to bottom). */
	public View find(String text, int n) {
		for (int pass = 0; pass < 3; pass++) {
			ArrayList<View> found = new ArrayList<View>();
			for (View root : roots()) find(root, text, pass, found);
			if (found.size() >= n) return found.get(n - 1);
		}
		throw new IllegalArgumentException("nothing on the screen shows '" + text + "'" + (n > 1 ? " " + n + " times" : ""));
	}

	/** Shown, and not on a page beside the one a pager shows (it keeps those laid out off the screen). */
	private static boolean onScreen(View view) {
		if (!view.isShown()) return false;
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent())
			if (v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) return false;
		return true;
	}

	private void find(View view, String text, int pass, List<View> found) {
		if (!onScreen(view)) return;
		String shown = label(view);
		if (shown != null && (pass == 0 ? shown.equals(text) : pass == 1 ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase()))
			|| pass == 0 && view.getId() > 0 && text.equals(idName(view.getId()))) {
			found.add(view);
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				find(group.getChildAt(i), text, pass, found);
		}
	}

	private static String label(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text == null ? null : text.toString().trim();
		}
		if (view instanceof ImageView) return drawableName(((ImageView) view).getDrawable());
		return null;
	}

	private void touch(View view, int action, long down_time) {
		if (action == MotionEvent.ACTION_DOWN) {
			view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
			run(50);
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(down_time, SystemClock.uptimeMillis(), action, x, y, 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
		// the host's time handling the event (slow the first time) is no time the finger is held
		last_step = System.currentTimeMillis();
	}

	public void tap(String text) {
		tap(find(text));
	}

	/**
	 * Touches a view for 50 ms of the looper's clock, however long the host takes meanwhile (a
	 * stall counted as held time would make a tap a long press).
	 */
	public void tap(View view) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down);
		shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(view, MotionEvent.ACTION_UP, down);
		run(300);
	}

	public void hold(String text, long ms) {
		hold(find(text), ms);
	}

	public void hold(View view, long ms) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down);
		run(ms);
		touch(view, MotionEvent.ACTION_UP, down);
		run(300);
	}

	/** The focused text field (or the first one shown), focused. */
	private EditText field() {
		EditText edit = null;
		for (View root : roots()) {
			View focused = root.findFocus();
			edit = focused instanceof EditText ? (EditText) focused : firstOf(root, EditText.class);
			if (edit != null) break;
		}
		if (edit == null) throw new IllegalArgumentException("no text field on the screen");
		edit.requestFocus();
		return edit;
	}

	/** Types at the end of the focused text field with key events, as a keyboard does. */
	public void type(String text) {
		EditText edit = field();
		edit.setSelection(edit.length());
		KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
		for (KeyEvent event : events)
			edit.dispatchKeyEvent(event);
		run(200);
	}

	/** Empties the focused text field, as select-all then delete does. */
	public void clear() {
		EditText edit = field();
		edit.selectAll();
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		run(200);
	}

	/** Drags the n-th slider shown (counted from 1) to the percent of its width, as a finger does. */
	public void slide(int n, int percent) {
		ArrayList<AbsSeekBar> bars = new ArrayList<AbsSeekBar>();
		for (View root : roots()) collect(root, AbsSeekBar.class, bars);
		AbsSeekBar bar = bars.get(n - 1);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		float y = at[1] + bar.getHeight() / 2f;
		float from = Math.min(at[0] + bar.getWidth() - 1, at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * bar.getProgress() / (float) Math.max(1, bar.getMax()));
		float to = Math.min(at[0] + bar.getWidth() - 1, at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f);
		long down = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {from, to, to};
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], xs[i], y, 0);
			bar.getRootView().dispatchTouchEvent(event);
			event.recycle();
			run(50);
		}
		run(250);
	}

	public void menu(String title) {
		Activity activity = current();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
				activity.onOptionsItemSelected(item);
				run(300);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item '" + title + "'");
	}

	/** Answers the speech recognizer's intent with the words, as the recognizer does. */
	public void say(String words) {
		if (pending_speech == null) throw new IllegalStateException("nobody is listening");
		Intent result = new Intent();
		result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(words)));
		shadowOf(speech_requester.controller.get()).receiveResult(pending_speech, Activity.RESULT_OK, result);
		pending_speech = null;
		run(300);
	}

	/** Turns the phone (portrait <-> landscape): the screens are recreated, as Android does. */
	public void turn() {
		boolean land = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
		for (Screen screen : stack) {
			boolean was_last = last == screen.controller.get();
			screen.controller.recreate();
			if (was_last) last = screen.controller.get();
		}
		run(300);
	}

	public void back() {
		Dialog dialog = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			current().dispatchKeyEvent(down);
			current().dispatchKeyEvent(up);
		}
		run(300);
	}

	// ##############################################################################
	// EYES
	// ##############################################################################

	private int toasts_seen;

	/** What the screen shows: the activity, its views top to bottom, and any open dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("== ").append(activity == null ? "(no screen)" : activity.getClass().getName()).append('\n');
		if (activity != null) describe(activity.getWindow().getDecorView(), out, "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("== dialog\n");
			describe(dialog.getWindow().getDecorView(), out, "  ");
		}
		if (pending_speech != null) out.append("== the speech recognizer is listening (say WORDS)\n");
		if (ShadowToast.shownToastCount() > toasts_seen) {
			toasts_seen = ShadowToast.shownToastCount();
			out.append("== toast: ").append(ShadowToast.getTextOfLatestToast().replace('\n', ' ')).append('\n');
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (!onScreen(view)) return;
		String line = null;
		if (view instanceof CompoundButton)
			line = "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((CompoundButton) view).getText();
		else if (view instanceof EditText)
			line = "edit: '" + ((EditText) view).getText() + "'";
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line = (view.isClickable() ? "button: " : "") + ((TextView) view).getText();
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			line = "image: " + drawableName(((ImageView) view).getDrawable())
				+ (((ImageView) view).getImageAlpha() < 255 ? " (alpha " + ((ImageView) view).getImageAlpha() + ")" : "");
		else if (view instanceof AbsSeekBar)
			line = "slider: " + ((AbsSeekBar) view).getProgress() + "/" + ((AbsSeekBar) view).getMax();
		else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate())
			line = "progress: " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
		if (line != null) out.append(indent).append(line.replace('\n', ' ')).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describe(group.getChildAt(i), out, indent);
		}
	}

	/** Saves a picture of the screen, and of the open dialog below it, as a PNG file. */
	public void shot(String file) throws IOException {
		List<View> roots = roots();
		int width = 0, height = 0;
		for (View root : roots) {
			width = Math.max(width, root.getWidth());
			height += root.getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = roots.size() - 1; i >= 0; i--) {
			roots.get(i).draw(canvas);
			canvas.translate(0, roots.get(i).getHeight());
		}
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	// ##############################################################################
	// HELPERS
	// ##############################################################################

	public static String drawableName(Drawable drawable) {
		if (drawable == null) return null;
		int id = shadowOf(drawable).getCreatedFromResId();
		return id > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : drawable.getClass().getSimpleName();
	}

	private static String idName(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static <T extends View> T firstOf(View view, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		collect(view, type, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (!view.isShown()) return;
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}
}

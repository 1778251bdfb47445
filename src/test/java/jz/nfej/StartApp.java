/*
 * Walks the app's screens in order under Robolectric and saves a dump of each one. launch starts
 * the stub server and opens EnterActivity. It then repeats two steps: let the main looper run 2.5
 * s of scheduled work, then follow whatever activity the current screen started. When nothing was
 * started it tries leaveGuide, and the walk ends when that also gives nothing. Every screen
 * reached goes through show, which lays the window out at the configured size, draws it into a
 * bitmap and writes a numbered PNG and text file. The count field shared by all calls keeps the
 * files in the order the screens were visited.
 */
package jz.nfej;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jz.nfej.activity.EnterActivity;
import jz.nfej.activity.R;

/**
 * The start command (see README), not a test: surefire's default includes don't match this name.
 * Launches the app under Robolectric as a user does (splash, guide on a first launch, main screen,
 * side menu) against the back-end stand-in, and writes each screen's visible texts and a PNG to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * Relative to the working directory; show calls mkdirs every time, so nothing has to exist
	 * beforehand.
	 */
	private static final File DIR = new File("target/screens");
	/**
	 * show increments this before formatting, so the first file is numbered 01.
	 */
	private int count;

	@Test
	public void launch() throws Exception {
		StubServer.ensureRunning();
		Activity screen = Robolectric.buildActivity(EnterActivity.class).setup().get();
		show(screen);
		while (true) {
			// Moving the clock on by 2500 ms lets delayed posts such as a splash timer fire. A
			// start scheduled later than that is not seen, and the walk ends early.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				// Nothing started on its own, so this may be the guide screen, which waits for a
				// tap.
				next = leaveGuide(screen);
			}
			if (next == null) {
				break;
			}
			// The started intent's component names the next class, and building with that same
			// intent passes its extras on. Class.forName throws if the name is not on the test
			// class path.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			show(screen);
		}
		// After the walk the last screen's head_left view is clicked. performClick returns false
		// when no listener is set, and then no extra dump is made.
		View menuButton = screen.findViewById(R.id.head_left);
		if (menuButton != null && menuButton.performClick()) {
			shadowOf(Looper.getMainLooper()).idle();
			show(screen);
		}
	}

	/** On the guide, the user goes to its last page and taps it. */
	private Intent leaveGuide(Activity screen) {
		// A screen without this pager is not the guide, and returning null ends the walk in
		// launch.
		View pager = screen.findViewById(R.id.guidmain_vpg);
		if (!(pager instanceof ViewPager)) {
			return null;
		}
		((ViewPager) pager).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		show(screen);
		// Every attached page child is searched, not only the current one. Only an image that has
		// a click listener is tapped.
		for (int i = 0; i < ((ViewPager) pager).getChildCount(); i++) {
			View image = ((ViewPager) pager).getChildAt(i).findViewById(R.id.guidvpgchild_img);
			if (image.hasOnClickListeners()) {
				image.performClick();
			}
		}
		// Stays null when no tap started anything, and that too ends the walk.
		return shadowOf(screen).getNextStartedActivity();
	}

	private void show(Activity screen) {
		DIR.mkdirs();
		// The first screen gives 01-EnterActivity, and later screens get 02, 03 and so on with
		// their own class names.
		String name = String.format("%02d-%s", ++count, screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		DisplayMetrics dm = screen.getResources().getDisplayMetrics();
		// EXACTLY specs at the display size force a full measure and layout before drawing. For
		// w360dp-h640dp at xhdpi (scale 2) that is 720 by 1280 pixels, so the PNG matches the
		// configured screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		// try-with-resources closes both streams. An IOException is rethrown unchecked, so launch
		// needs no handler for it.
		try (FileOutputStream png = new FileOutputStream(new File(DIR, name + ".png"));
				FileOutputStream txt = new FileOutputStream(new File(DIR, name + ".txt"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			txt.write(texts.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.out.println("== " + name + " (target/screens/" + name + ".png)\n" + texts);
	}

	/**
	 * Depth-first in child order; each non-empty TextView text goes on its own line. Buttons and
	 * EditTexts are included because they are TextViews. A view that is not shown (itself or an
	 * ancestor invisible or gone) is skipped together with its whole subtree.
	 */
	private static void collectTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

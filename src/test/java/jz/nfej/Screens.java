/*
 * Static helpers for Robolectric screen tests. Work that background threads post to the main
 * looper runs only when a test idles the looper, so tests call idle or waitFor to let results
 * land. The other helpers read views and adapters, drive lists, pop-ups and dialogs the way a user
 * would, and follow the activities a screen starts. call and logHas talk to StubServer directly.
 */
package jz.nfej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jz.nfej.activity.R;
import jz.nfej.utils.WebServiceUtil;

/** What the screen tests share: waiting on the main looper, the stand-in's log and calls, reading and driving screens. */
public final class Screens {
	private Screens() {
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper (where the background threads post back) until the condition holds, 20 s at the most. */
	public static void waitFor(Callable<Boolean> condition) {
		waitFor(Duration.ZERO, condition);
	}

	/** The same, moving the looper's clock on by the step each round (for what a screen posts with a delay, a layout pass say). */
	public static void waitFor(Duration clockStep, Callable<Boolean> condition) {
		// The deadline uses wall-clock time because idleFor moves only the looper's fake clock.
		long deadline = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				if (clockStep.isZero()) {
					idle();
				} else {
					shadowOf(Looper.getMainLooper()).idleFor(clockStep);
				}
				if (condition.call()) {
					return;
				}
				// The deadline is checked after the condition, so a condition that turns true on
				// the last round still passes.
				assertTrue("timed out", System.currentTimeMillis() < deadline);
				// Sleeping on the test thread gives background threads real time to finish and
				// post back.
				Thread.sleep(50);
			}
		} catch (RuntimeException e) {
			// Assertion failures are Errors and pass through both catches untouched; runtime
			// exceptions are rethrown as they are, and checked exceptions from the condition
			// become AssertionErrors.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the stand-in's call log holds the text. */
	public static boolean logHas(String text) {
		try {
			return StubServer.log().contains(text);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** One SOAP call from the test thread (names and values in turn), the reply as text. */
	public static String call(String url, String method, String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments come in name, value pairs; an odd count throws when it reaches the missing
		// value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		// String.valueOf turns a null reply into the text "null" instead of throwing.
		return String.valueOf(WebServiceUtil.callWebservice(url, method, params));
	}

	/** The name with a number of this run, for records of one's own. */
	public static String unique(String name) {
		// nanoTime % 1000000 appends up to six digits, so "shop" becomes something like
		// "shop123456" and separate runs rarely clash.
		return name + System.nanoTime() % 1000000;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of view id in the row at position (headers left out) of the list. */
	public static String text(ListView list, int position, int id) {
		// The list's adapter counts header rows too, so the header count is added to reach the
		// requested row; getView with null builds that row fresh.
		return text(list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list), id);
	}

	/** The list's own adapter, without the header and footer wrapper. */
	public static Adapter adapter(ListView list) {
		Adapter adapter = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
		// unwrapping gives the screen's own items.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** What the list's items say, one text an item (none without an adapter). */
	public static List<String> itemTexts(ListView list, Function<Object, String> textOfItem) {
		Adapter adapter = adapter(list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(textOfItem.apply(adapter.getItem(i)));
		}
		return texts;
	}

	/** The number of rows a list shows, headers and footers left out. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list inside the pull-to-refresh list id. */
	public static ListView refreshableList(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	public static ListView refreshableList(Activity activity, int id) {
		return refreshableList(activity.getWindow().getDecorView(), id);
	}

	/** Pulls the list as the user does: down (reload) or up (next page). */
	public static void pullList(PullToRefreshListView list, boolean down) {
		// The listener is read from the library's private field and called directly, which skips
		// the pull gesture itself.
		OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
	}

	/** The view itself or the first view inside it that answers a click. */
	public static View clickable(View view) {
		// The search is depth-first: the first view in layout order that has a click listener
		// wins, and null means none was found.
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks row position of a drop-down menu (or of its list). */
	public static void clickRow(View menu, int position) {
		// A drop-down menu is either the list itself or a layout that holds it as R.id.listView.
		ListView list = menu instanceof ListView ? (ListView) menu : (ListView) menu.findViewById(R.id.listView);
		// getView builds a fresh row carrying the click listeners the adapter attaches; idle then
		// runs whatever the click posted.
		clickable(list.getAdapter().getView(position, null, list)).performClick();
		idle();
	}

	/** What the latest pop-up window shows. */
	public static View popupContent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The list the latest pop-up window shows. */
	public static ListView popupList() {
		return (ListView) popupContent();
	}

	/** Presses the positive button of the latest alert dialog. */
	public static void confirmLatestDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The activity the screen has started last, which must be of the expected class. */
	public static Intent startedIntent(Activity from, Class<?> expected) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so the next call sees
		// the activity started after it, or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The activity the screen has started last, built and set up. */
	public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		// The started intent is reused so its extras reach the new activity, and setup runs it
		// through create, start and resume.
		return Robolectric.buildActivity(type, startedIntent(from, type)).setup().get();
	}

	/** The activity's fragment of the type. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Picks a picture as the user does: the grid's add cell, the pop-up's album button, the album's answer. */
	public static void pickPicture(Activity screen, String fileName) throws IOException {
		File file = new File(screen.getCacheDir(), fileName);
		// A small solid picture of 40x30 is enough for the screen to decode and show.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		((GridView) screen.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		popupContent().findViewById(R.id.fromPhoto).performClick();
		Intent album = shadowOf(screen).getNextStartedActivity();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(file.getAbsolutePath());
		// The album activity never actually runs: its answer goes straight to the screen under
		// "select_result", the key PictureUtil's album replies with.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
	}
}

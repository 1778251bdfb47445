/*
 * Drives the app's own async SOAP call, callWebAsync, against StubServer and checks what each
 * handler receives. The call helper builds the sign and version parameters and runs the task. It
 * then blocks on the task and drains the main looper, so the handler has processed its message
 * before any assertion runs. Sending version 1 makes UpdateApkHandler store the server's version
 * and show the update dialog. Sending version 2 stores nothing and shows nothing. An unknown
 * method still reaches the server and comes back as what 1001 with no payload.
 */
package jz.nfej.service;

import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.logHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jz.nfej.StubServer;
import jz.nfej.activity.R;
import jz.nfej.utils.callWebAsync;

/**
 * The start-up version check (EnterActivity -> jpush.asmx Version -> UpdateApkHandler) against the
 * stand-in server, whose stubs/server/data.json holds version 2.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private static final String URL = "http://push.service.example:2015/jpush.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The server must already be up, because call() blocks until the network request finishes.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/** Runs the app's own async SOAP call, as EnterActivity does, and delivers its message. */
	private void call(Handler handler, String method, int version) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", "YOUR_CLIENT_SIGN"));
		params.add(new BasicNameValuePair("version", version + ""));
		callWebAsync task = new callWebAsync(context, handler, 1);
		task.execute(URL, method, params);
		// Waits for the background request, failing with a timeout after 30 seconds instead of
		// hanging the test.
		task.get(30, TimeUnit.SECONDS);
		// The result reaches the handler as a posted message, so the main looper must be drained
		// before the assertions read dialogs or captured messages.
		idle();
	}

	@Test
	public void newerVersionOnServerShowsUpdateDialog() throws Exception {
		call(new UpdateApkHandler(context), "Version", 1);

		SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		// The app sent 1 and the server holds 2, so the handler records 2 under versionId in the
		// jpush preferences.
		assertEquals(2, prefs.getInt("versionId", -1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		TextView info = (TextView) dialog.findViewById(R.id.dialog_update_info);
		assertTrue(info.getText().toString().contains("修复已知问题"));
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		call(new UpdateApkHandler(context), "Version", 2);

		// With equal versions the key is never written, so the check uses contains rather than a
		// default value.
		assertFalse(context.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("versionId"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unknownMethodGives1001() throws Exception {
		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
		call(handler, "NoSuchMethod", 1);

		assertEquals(1, messages.size());
		assertEquals(1001, messages.get(0).what);
		assertNull(messages.get(0).obj);
		// reached the server, which answered with a SOAP fault
		assertTrue(logHas("jpush.asmx NoSuchMethod {sign=YOUR_CLIENT_SIGN, version=1} -> fault"));
	}
}

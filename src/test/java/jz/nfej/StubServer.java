/*
 * Makes sure the HTTP stub server the tests call is listening, starting it as a separate java
 * process when a probe of port 2015 fails. ensureRunning is what each test calls first. It is
 * synchronized and returns early once the port answers, so later calls in the same JVM reuse one
 * process. Before anything else it also points the app's static login preferences at the current
 * Robolectric Application. login writes the same preference keys the app reads, and log returns
 * the server's call log for the tests' assertions.
 */
package jz.nfej;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in back end (stubserver.Main, stubs/server) once per test JVM, as its own
 * process: Robolectric loads test classes in a sandbox class loader, the server stays outside it.
 */
public final class StubServer {
	/**
	 * Port that answers probes, and the port the tests' back-end URLs name.
	 */
	private static final int PORT = 2015;
	/**
	 * log reads this file; a missing file gives an empty string.
	 */
	private static final File LOG = new File("target/stub-server.log");

	private StubServer() {
	}

	/** Starts the server unless something already answers on port 2015 where stubs/hosts sends the back end. */
	public static synchronized void ensureRunning() throws IOException, InterruptedException {
		// Done before the early return, so every test's Application gets the binding even when the
		// server is already up.
		bindLoginPreferences();
		if (answers()) {
			return;
		}
		// In a surefire fork, java.class.path can hold only the booter jar. Surefire's own
		// property is therefore preferred, so the child gets the full test class path.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// The child runs the same java binary and gets two things: the resolved back-end address
		// as stub.ip, and the data file as an absolute path.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
				"-Dstub.ip=" + address(), "stubserver.Main", new File("stubs/server/data.json").getAbsolutePath());
		LOG.getParentFile().mkdirs();
		// Not the test JVM's own stdout: surefire reads that as its channel.
		builder.redirectErrorStream(true).redirectOutput(new File("target/stub-server.out"));
		final Process started = builder.start();
		// Destroys the child when the test JVM shuts down normally, so a finished run leaves no
		// server behind.
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		// Polls every 100 ms for up to 30 s. A child that dies early fails at once with its exit
		// code instead of waiting out the deadline.
		long deadline = System.currentTimeMillis() + 30000;
		while (!answers()) {
			if (!started.isAlive()) {
				throw new IOException("stub server exited with " + started.exitValue() + ", see target/stub-server.out");
			}
			if (System.currentTimeMillis() > deadline) {
				throw new IOException("stub server did not answer on port " + PORT);
			}
			Thread.sleep(100);
		}
	}

	/**
	 * BaseUtils keeps the "LoginInfor" preferences of the first Application in a static field; each
	 * Robolectric test has an Application of its own, so the field is pointed at the current one.
	 */
	private static void bindLoginPreferences() {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		try {
			java.lang.reflect.Field sp = jz.nfej.utils.BaseUtils.class.getDeclaredField("sp");
			sp.setAccessible(true);
			// Same name and mode as login and the app's own reads, so writes through either path
			// land in the same preferences.
			sp.set(null, app.getSharedPreferences("LoginInfor", android.content.Context.MODE_PRIVATE));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs a user in as LoginActivity's saveToSp does (the "LoginInfor" preferences). */
	public static void login(android.content.Context context, String userId, String userName) {
		// commit writes synchronously, so the keys are in place before the caller opens a screen.
		context.getSharedPreferences("LoginInfor", android.content.Context.MODE_PRIVATE).edit()
				.putString("username", userName).putBoolean("hasLogin", true).putString("userId", userId)
				.putBoolean("isUpdate", true).putInt("isPerInfo", 1).commit();
	}

	/** The server's call log so far (one line a call: service, method, params, reply). */
	public static String log() throws IOException {
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** The loopback address the hosts file gives the back end's names (127.0.0.1 in stubs/hosts). */
	private static String address() throws IOException {
		// Resolved through the system resolver, so the result depends on the hosts entries. An
		// unknown name throws an IOException, which answers counts as not running.
		return InetAddress.getByName("api.example").getHostAddress();
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			// Plain TCP connect with a 500 ms timeout. Any failure, refused or timed out, counts
			// as not answering.
			socket.connect(new InetSocketAddress(address(), PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

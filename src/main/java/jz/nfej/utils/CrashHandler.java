/*
 * Records uncaught exceptions to logcat and to a file, then hands them on. init stores the
 * application context and installs the singleton as the process-wide handler, keeping the previous
 * one. uncaughtException builds the report through saveCrashInfo and then always forwards to that
 * previous handler, so the usual crash behaviour still follows.
 */
package jz.nfej.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常和设备信息写进应用目录下 crash/ 里的日志文件，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * 注册为默认的未捕获异常处理
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps mDefaultHandler from pointing at this object,
		// which would make uncaughtException call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing the report, including a null mContext when init was never
		// called, is swallowed so the previous handler still runs.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		writer.println("time=" + time);
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			writer.println("versionName=" + info.versionName);
			writer.println("versionCode=" + info.versionCode);
		} catch (Exception e) {
			writer.println("versionName=unknown");
		}
		writer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		writer.println("thread=" + thread.getName());
		ex.printStackTrace(writer);
		writer.close();
		LogUtils.e(text.toString());

		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// Spaces become underscores and colons become hyphens, so "HH:mm:ss" appears as "HH-mm-ss"
		// in the name; with one-second resolution, two crashes in the same second write the same
		// file and the later one replaces the earlier.
		FileWriter out = new FileWriter(new File(dir, "crash-" + time.replace(' ', '_').replace(':', '-') + ".log"));
		try {
			out.write(text.toString());
		} finally {
			out.close();
		}
	}
}

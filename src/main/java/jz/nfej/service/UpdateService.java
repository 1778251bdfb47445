/*
 * Downloads an update package on a worker thread and then opens the installer. onStartCommand
 * checks the URL and the mDownloading flag, creates the notification channel and starts the
 * thread. download streams to a fixed file and reports each whole-percent change through
 * notifyProgress. The thread then either cancels the progress notification and calls install, or
 * leaves a failure notice, and finally stops the service. toast posts to the main looper because
 * it is called from both threads.
 */
package jz.nfej.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：从 Intent 的 "Key_Down_Url" 地址下载到应用的下载目录，
 * 通知栏显示进度，下载完成后打开安装界面。"Key_App_Name" 是通知的标题。
 */
public class UpdateService extends Service {
	private static final String CHANNEL_ID = "update";
	private static final int NOTIFY_ID = 0x5a5;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private NotificationManager mNotificationManager;
	/**
	 * Volatile because the worker thread clears it while onStartCommand reads it on the main
	 * thread.
	 */
	private volatile boolean mDownloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is treated the same as a missing URL.
		final String url = intent == null ? null : intent.getStringExtra("Key_Down_Url");
		String name = intent == null ? null : intent.getStringExtra("Key_App_Name");
		final String appName = TextUtils.isEmpty(name) ? "新版本" : name;
		if (TextUtils.isEmpty(url)) {
			// Stops only for this start ID, leaving any earlier start running.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// A second request while downloading only shows a message; it does not restart the
		// download.
		if (mDownloading) {
			toast("正在下载，请稍候");
			return START_NOT_STICKY;
		}
		mDownloading = true;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel is required from Android O; low importance keeps the frequent progress
			// updates silent.
			mNotificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
		}
		toast("开始下载" + appName);
		// Network and file work run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(url, appName);
				// Cleared before installing or failing, so a new request can start another
				// download.
				mDownloading = false;
				if (apk != null) {
					mNotificationManager.cancel(NOTIFY_ID);
					install(apk);
				} else {
					// A percent of -1 gives a plain notification with no progress bar and not
					// ongoing, so the user can swipe it away.
					notifyProgress(appName, "下载失败", -1);
					toast("下载失败，请稍后重试");
				}
				// stopSelf with no ID stops the service whatever starts came in meanwhile.
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载安装包，成功时返回文件，失败时返回 null
	 */
	private File download(String url, String appName) {
		// The app's own external downloads folder; null when external storage is not available,
		// which counts as a failure.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			return null;
		}
		dir.mkdirs();
		// A fixed name, so each download overwrites the last one.
		File apk = new File(dir, "update.apk");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 15 s to connect, 30 s between reads.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 is a failure; nothing is written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// -1 when the server gives no length; progress then stays at 0%.
			long total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				done += length;
				// Example: total 2,000,000 bytes and done 500,000 gives 25; the long arithmetic
				// avoids int overflow on large files.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Notifies only when the whole percent changes, so there are at most 101 updates.
				if (percent != lastPercent) {
					lastPercent = percent;
					notifyProgress(appName, "正在下载 " + percent + "%", percent);
				}
			}
			return apk;
		} catch (IOException e) {
			LogUtils.e("UpdateService download failed: " + e.getMessage());
			return null;
		} finally {
			// Close errors are only printed; the result already chosen is still returned.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void notifyProgress(String title, String text, int percent) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(text)
				.setOnlyAlertOnce(true);
		if (percent >= 0) {
			// While ongoing, the progress notification cannot be swiped away.
			builder.setProgress(100, percent, false).setOngoing(true);
		}
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type routes the view intent to the package installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// A new task is required when starting an activity from a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		toast("下载完成");
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			toast("无法打开安装程序");
		}
	}

	private void toast(final String text) {
		// Posting to the main looper lets the worker thread show toasts.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
}

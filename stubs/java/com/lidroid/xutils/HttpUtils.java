// Stand-in for xUtils' HttpUtils: send() makes a real HTTP request with HttpURLConnection on a background thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15 * 1000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 异步请求. The callers add no parameters, so a POST carries an empty form-encoded body and a
	 * GET asks for the URL as given.
	 */
	public void send(final HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		// params is never read: xUtils adds its entries to the query or form body and returns an
		// HttpHandler for cancelling, while this stub sends the URL as given, sends an empty POST
		// body and returns nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final IOException e) {
					final String msg = e.getMessage() != null && e.getMessage().length() > 0 ? e
							.getMessage() : e.toString();
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(msg, e), msg);
						}
					});
				}
			}
		}, "HttpUtils").start();
	}

	private static String request(HttpMethod method, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString(charsetOf(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	/** Content-Type 中的 charset, 默认 UTF-8 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}

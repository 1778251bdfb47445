/*
 * Watches the SMS provider and pulls a six-digit code from the newest inbox message. Each onChange
 * queries the inbox newest first, skips an ID it has already seen, and sends the first match to
 * the caller's Handler, so callers only handle messages there.
 */
package jz.nfej.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写：短信库变化时读出收件箱里最新的一条短信，其中有 6 位数字验证码时
 * 以 what = 0x123、obj = 验证码 发给 handler
 */
public class SmsContent extends ContentObserver {
	private static final int MSG_SMS_CODE = 0x123;
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	/**
	 * Exactly six digits with no digit on either side, so part of a longer number does not match;
	 * only the first match is used.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private final Context mContext;
	private final Handler mHandler;
	/** 已处理过的最新短信的 id，同一条短信只交一次 */
	private long mLastId = -1;

	public SmsContent(Context context, Handler handler) {
		super(handler);
		// The application context keeps the observer from holding on to an activity.
		this.mContext = context.getApplicationContext();
		this.mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(INBOX, new String[] { "_id", "body" }, null, null,
					"date desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			long id = cursor.getLong(0);
			String body = cursor.getString(1);
			// One message can trigger several onChange calls; the stored ID makes the code go out
			// only once.
			if (id == mLastId || body == null) {
				return;
			}
			// The ID is recorded even when no code is found, so that message is not read again.
			mLastId = id;
			Matcher matcher = CODE.matcher(body);
			if (matcher.find()) {
				Message msg = mHandler.obtainMessage(MSG_SMS_CODE, matcher.group());
				mHandler.sendMessage(msg);
			}
		} catch (SecurityException e) {
			// 没有读短信的权限：不自动填写
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}

/*
 * Turns JPush custom messages into system notifications and updates per-type counters in shared
 * preferences, the push history table and an in-app chat listener. onReceive parses the extras
 * JSON into a JpushBean, and for received custom messages processCustomMessage maps its type to a
 * code, picks the activity and extras the notification opens, and runs per-type side effects. A
 * second switch checks the message against the logged-in user id and returns before notify on a
 * mismatch. Keys of several types hold two ids joined by "o": the first is compared with the user
 * id, the second is the target id.
 */
package jz.nfej.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import jz.nfej.activity.ChatActivity;
import jz.nfej.activity.ClubMemberListActivity;
import jz.nfej.activity.ContactListActivity;
import jz.nfej.activity.FriendRequestActivity;
import jz.nfej.activity.MainActivity;
import jz.nfej.activity.MyActiveStateActivity;
import jz.nfej.activity.MyClubNewActivity;
import jz.nfej.activity.NewDetailActivity;
import jz.nfej.activity.ParticularActivity;
import jz.nfej.activity.ProductMainActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SettingActivity;
import jz.nfej.activity.VipClubDetailActivity;
import jz.nfej.entity.JpushBean;
import jz.nfej.interfaces.ChatMessageLisener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DBUtils;

import org.json.JSONException;
import org.json.JSONObject;

//自定义接收器 
public class MyJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private JpushBean pushBean;
	// 通知ID
	private static int notifyId = 1;
	private int pushCount = 0;
	/**
	 * These are set at the start of processCustomMessage; addValueToSp relies on them, so it must
	 * only run after that setup.
	 */
	private SharedPreferences mPushNewsSp;
	private SharedPreferences.Editor editor;
	/**
	 * Static chat listener assigned from outside; when non-null it receives each chat push's
	 * content and key.
	 */
	public static ChatMessageLisener mMessage;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (null != bundle) {
			// 获取消息的标题和消息的内容
			String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String js = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Parsing happens before the action is checked, so any intent with parseable extras
			// uses up a notification id.
			pushBean = initJpushData(js, title);
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
					&& pushBean != null) {
				LogUtils.d("[MyReceiver] 接收到推送下来的自定义消息"
						+ bundle.getString(JPushInterface.EXTRA_MESSAGE)
						+ "---EXTRA_EXTRA----"
						+ bundle.getString(JPushInterface.EXTRA_EXTRA));
				processCustomMessage(context, pushBean);
			}
		}
	}

	// 自定义消息
	private JpushBean initJpushData(String js, String title) {
		try {
			// Returns null when extras are absent, the JSON is malformed or type, key or desc is
			// missing (getString throws JSONException); onReceive then skips the message.
			if (js == null) {
				return null;
			}
			JpushBean push = new JpushBean();
			JSONObject jso = new JSONObject(js);
			push.setTitle(title);
			push.setType(jso.getString("type"));
			push.setKey(jso.getString("key"));
			push.setContent(jso.getString("desc"));
			// Incremented before use, so the first parsed message gets id 2.
			notifyId++;
			push.setNotificationId(notifyId);
			return push;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 发送Notification
	private void processCustomMessage(Context context, JpushBean jpushBean) {
		Intent notificationIntent = null;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// pushBean is the field onReceive just set, the same object passed in as jpushBean.
		Notification notification = new Notification(R.drawable.ic_launcher, pushBean.getTitle(),
				System.currentTimeMillis());
		// 缓存
		mPushNewsSp = BaseUtils.setPushSharedP(context);
		editor = mPushNewsSp.edit();
		// 跳转的Intent
		String JpushType = pushBean.getType();
		// Unmapped types give -1 and fall to default, opening MainActivity.
		int pushTypeCode = getNotiType(JpushType);
		switch (pushTypeCode) {
		case 1:// 资讯
			notificationIntent = new Intent(context, NewDetailActivity.class);
			Bundle mBundleTest = new Bundle();
			// For key "12o34" the split gives ["12","34"], so newsId is 34; a key without "o"
			// throws ArrayIndexOutOfBoundsException.
			mBundleTest.putInt("newsId", Integer.parseInt(pushBean.getKey().split("o")[1]));
			notificationIntent.putExtras(mBundleTest);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case 2:// 版本更新
			notificationIntent = new Intent(context, SettingActivity.class);
			break;
		case 3:// 好友申请
			// This broadcast, the one in case 4 and the chat listener call in case 6 run before
			// the recipient check below, so they happen even when no notification is shown.
			if (pushBean.getContent().contains("同意")) {
				context.sendBroadcast(new Intent("jz.nfej.contact"));
				notificationIntent = new Intent(context, ContactListActivity.class);
			} else {
				notificationIntent = new Intent(context, FriendRequestActivity.class);
			}
			break;
		case 4:// 俱乐部
			if (pushBean.getContent().contains("同意")) {
				context.sendBroadcast(new Intent("jz.nfej.club"));
				notificationIntent = new Intent(context, MyClubNewActivity.class);
			} else {
				// Clears the "club" counter through a separate editor; if the recipient check
				// later passes, addValueToSp increments it for this message.
				BaseUtils.setPushSharedP(context).edit().remove("club").commit();
				notificationIntent = new Intent(context, ClubMemberListActivity.class);
			}
			break;
		case 5:// 活动动态
			notificationIntent = new Intent(context, MyActiveStateActivity.class);
			break;
		case 6:// 普通聊天
			notificationIntent = new Intent(context, ChatActivity.class);
			Bundle bundle1 = new Bundle();
			// hisId is the key's second segment; the first segment is checked against the
			// logged-in user below.
			bundle1.putInt("hisId", Integer.parseInt(pushBean.getKey().split("o")[1]));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtras(bundle1);
			if (mMessage != null && pushBean != null) {
				mMessage.getMessage(pushBean.getContent(), pushBean.getKey(), 0);
			}
			break;
		case 7:// 速配商品生成
			// Commodity pushes are counted, stored and broadcast here with no recipient check, and
			// their key is a plain integer, not an "o"-joined pair.
			addValueToSp("Commodity");
			Bundle bundle = new Bundle();
			bundle.putInt("productId", Integer.parseInt(jpushBean.getKey()));
			notificationIntent = new Intent(context, ParticularActivity.class);
			notificationIntent.putExtras(bundle);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			insertPushToDB(pushBean);
			sendCustonBroadCast(context);
			break;
		case 0:// 新品推送
			notificationIntent = new Intent(context, ProductMainActivity.class);
			break;
		case 8:// 分享（资讯）
			notificationIntent = new Intent(context, NewDetailActivity.class);
			Bundle mBundleTest1 = new Bundle();
			mBundleTest1.putInt("newsId", Integer.parseInt(pushBean.getKey().split("o")[1]));
			notificationIntent.putExtras(mBundleTest1);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case 9:// 分享（活动）
			LogUtils.d("来自活动分享");
			notificationIntent = new Intent(context, MainActivity.class);
			break;
		case 10:// 分享（俱乐部）
			notificationIntent = new Intent(context, VipClubDetailActivity.class);
			Bundle mBundleTest11 = new Bundle();
			mBundleTest11.putInt("clubId", Integer.parseInt(pushBean.getKey().split("o")[1]));
			notificationIntent.putExtras(mBundleTest11);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		default:
			notificationIntent = new Intent(context, MainActivity.class);
			break;
		}
		if (notificationIntent != null) {
			LogUtils.d("notify ID" + pushBean.getNotificationId());
			// The per-message request code keeps each PendingIntent distinct, so extras such as
			// newsId are not shared between notifications.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					pushBean.getNotificationId(), notificationIntent, 0);
			notification.setLatestEventInfo(context, pushBean.getTitle(), pushBean.getContent(),
					contentIntent);
			// AUTO_CANCEL removes the notification when tapped; DEFAULT_ALL applies the default
			// sound, vibration and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			// Types 3, 4 and 5 need the whole key to equal the logged-in user id; 6, 8, 9 and 10
			// need only its first segment. Types 0, 1, 2, 7 and -1 skip the check.
			switch (pushTypeCode) {
			case 3:
				if (pushBean.getKey()
						.equals(String.valueOf(BaseUtils.getLoginUserId()))) {
					addValueToSp("friend");
					insertPushToDB(pushBean);
					sendCustonBroadCast(context);
				} else {
					return;
				}
				break;
			case 4:
				if (pushBean.getKey()
						.equals(String.valueOf(BaseUtils.getLoginUserId()))) {
					addValueToSp("club");
					insertPushToDB(pushBean);
					sendCustonBroadCast(context);
				} else {
					return;
				}
				break;
			case 5:
				if (pushBean.getKey()
						.equals(String.valueOf(BaseUtils.getLoginUserId()))) {
					addValueToSp("active_add");
					insertPushToDB(pushBean);
					sendCustonBroadCast(context);
				} else {
					return;
				}
				break;
			case 6:
				if (Integer.parseInt(pushBean.getKey().split("o")[0])==BaseUtils
						.getLoginUserId()) {
					// Chat only raises the isNewsData flag; it does not count, store or broadcast.
					editor.putBoolean("isNewsData", true);
					editor.commit();
				} else {
					return;
				}
				break;
			case 8:
				if (pushBean.getKey().split("o")[0]
						.equals(String.valueOf(BaseUtils.getLoginUserId()))) {
					addValueToSp("news_share");
					insertPushToDB(pushBean);
					sendCustonBroadCast(context);
				} else {
					return;
				}
				break;
			case 9:
				if (pushBean.getKey().split("o")[0]
						.equals(String.valueOf(BaseUtils.getLoginUserId()))) {
					addValueToSp("active_share");
					insertPushToDB(pushBean);
					sendCustonBroadCast(context);
				} else {
					return;
				}
				break;
			case 10:
				if (pushBean.getKey().split("o")[0]
						.equals(String.valueOf(BaseUtils.getLoginUserId()))) {
					addValueToSp("club_share");
					insertPushToDB(pushBean);
					sendCustonBroadCast(context);
				} else {
					return;
				}
				break;

			default:
				break;
			}
			// Each message has its own id, so it adds a notification instead of replacing the
			// previous one.
			manager.notify(pushBean.getNotificationId(), notification);
		}
	}

	/**
	 * Exact, case-sensitive match; the codes 0 to 10 are the ones processCustomMessage switches
	 * on.
	 */
	public int getNotiType(String bean) {
		if (bean.equals("newPro")) {// 新品推送
			return 0;
		} else if (bean.equals("news")) {// 资讯
			return 1;
		} else if ("setting".equals(bean)) {// 版本更新
			return 2;
		} else if ("user".equals(bean)) {// 好友申请
			return 3;
		} else if ("club".equals(bean)) {// 俱乐部
			return 4;
		} else if ("event".equals(bean)) {// 活动动态
			return 5;
		} else if ("chat".equals(bean)) {// 普通聊天
			return 6;
		} else if ("Commodity".equals(bean)) {
			return 7;
		} else if ("news_share".equals(bean)) {
			return 8;
		} else if ("active_share".equals(bean)) {
			return 9;
		} else if ("club_share".equals(bean)) {
			return 10;
		} else {
			return -1;
		}
	}

	private void addValueToSp(String key) {
		// Example: with friend=2 and allNews=5 stored, a friend push writes friend=3 and allNews=6
		// in one commit.
		pushCount = mPushNewsSp.getInt(key, 0);
		editor.putInt(key, pushCount + 1);
		editor.putInt("allNews", mPushNewsSp.getInt("allNews", 0) + 1);
		editor.commit();
	}

	// 保存到数据库
	public void insertPushToDB(JpushBean bean) {
		// Records get the logged-in user id, or -1 when nobody is logged in, and the local time to
		// the minute.
		if (BaseUtils.isLogin()) {
			bean.setUserId(BaseUtils.getLoginUserId());
		} else {
			bean.setUserId(-1);
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		bean.setTime(df.format(new Date()));
		DBUtils.getInstance().insert(bean);
	}

	// 发送自定义广播
	public void sendCustonBroadCast(Context context) {
		// Sent after each counted and stored push (types 3, 4, 5, 7, 8, 9 and 10).
		Intent intent = new Intent();
		intent.setAction("jz.nfej.news");
		context.sendBroadcast(intent);
	}

	public void shareNews(Intent intent, String newsId, Context context) {
		Intent notificationIntent = new Intent(context, NewDetailActivity.class);
		Bundle mBundleTest = new Bundle();
		mBundleTest.putInt("newsId", Integer.parseInt(newsId));
		notificationIntent.putExtras(mBundleTest);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}

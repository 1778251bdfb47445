/*
 * Builds request parameters for ride-sharing, club, friend and order calls, and hands each list to
 * a new callWebAsync. Every method follows the same path. It collects name/value pairs that start
 * with the fixed sign pair, creates a callWebAsync from the caller's context, handler, flag and
 * progress dialog, then executes it with a service path, an operation name and the list. No
 * request state is kept between calls; the only shared state is the static instance returned by
 * getInstance. Several methods take varargs whose positions carry fixed meanings, so callers must
 * pass values in that exact order.
 */
package jz.nfej.data;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.customview.MyProgressDialog;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @ClassName: FreerideAnys
 * @Description:自由行
 */
public class FreerideAnys {
	/**
	 * Created eagerly when the class loads. Because the field is public and not final, other code
	 * can replace or clear it, and clearing it is the only case in which getInstance builds a new
	 * one.
	 */
	public static FreerideAnys mFreerideAnys = new FreerideAnys();

	/**
	 * Returns the shared instance and recreates it only if the field has been set to null. The
	 * check is not synchronized.
	 */
	public static FreerideAnys getInstance() {
		if (mFreerideAnys == null) {
			mFreerideAnys = new FreerideAnys();
		}
		return mFreerideAnys;
	}

	/**
	 * 
	 * @Title: getFreeridList
	 * @Description: 获取自由行列表页面
	 */
	public void getFreeridList(Context context, Handler mHandler,
			int returnFlag, MyProgressDialog pd, int page, String userId) {
		// A new task object is made on every call, so each request carries its own handler, flag
		// and dialog.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				pd);
		List<NameValuePair> mParamList = new ArrayList<>();
		// The sign pair comes first in every request list in this class, always with the same
		// constant value.
		mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		mParamList.add(new BasicNameValuePair("userId", userId));
		// The int page is turned into text by concatenation; for example, page 3 is sent as "3".
		mParamList.add(new BasicNameValuePair("page", page + ""));
		// This call asks for pages of 10, whereas myParticipate asks for 20.
		mParamList.add(new BasicNameValuePair("size", "10"));
		mAsync.execute("http://api.service.example:2015/freeride.asmx", "ItemDetail", mParamList);

	}

	/**
	 * 
	 * @Title: myParticipate
	 * @Description: 我参与的
	 */
	public void myParticipate(Context context, Handler mHandler,
			int returnFlag, MyProgressDialog pd, int page, String userId) {
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				pd);
		List<NameValuePair> mParamList = new ArrayList<>();
		mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		mParamList.add(new BasicNameValuePair("userId", userId));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		mParamList.add(new BasicNameValuePair("size", "20"));
		mAsync.execute("http://api.service.example:2015/freeride.asmx", "MyParticipate", mParamList);

	}

	/**
	 * 
	 * @Title: FreeRidePassenger
	 * @Description: 自由行搭乘者信息
	 */
	public void FreeRidePassenger(Context context, Handler mHandler,
			int returnFlag, MyProgressDialog pd, int itemId) {
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				pd);
		List<NameValuePair> mParamList = new ArrayList<>();
		mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// The item id is sent as text, and this request carries no user id, only the item.
		mParamList.add(new BasicNameValuePair("itemId", itemId + ""));
		mAsync.execute("http://api.service.example:2015/freeride.asmx", "FreeRidePassenger",
				mParamList);
	}

	/**
	 * 
	 * @Title: PublishFreeRide
	 * @Description: 发布自由行
	 */
	public void publishFreeride(Context c, Handler mHandler, MyProgressDialog pd,
			int retFlag, String... par) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// The user comes from BaseUtils.getLoginUserId() rather than from a parameter, so the
		// request is made for whoever is logged in at call time.
		list.add(new BasicNameValuePair("user", BaseUtils.getLoginUserId() + ""));
		// par must hold at least seven strings in this order: time, start, depart, brand, grade,
		// strArea, count. Fewer throws ArrayIndexOutOfBoundsException before any task is created.
		list.add(new BasicNameValuePair("time", par[0]));
		list.add(new BasicNameValuePair("start", par[1]));
		list.add(new BasicNameValuePair("depart", par[2]));
		list.add(new BasicNameValuePair("brand", par[3]));
		list.add(new BasicNameValuePair("grade", par[4]));
		list.add(new BasicNameValuePair("strArea", par[5]));
		list.add(new BasicNameValuePair("count", par[6]));
		callWebAsync mAsyncTask = new callWebAsync(c, mHandler, retFlag, pd);
		mAsyncTask.execute("http://api.service.example:2015/freeride.asmx", "PublishFreeRide", list);

	}

	/**
	 * 
	 * @Title: freerideMessage
	 * @Description: 自由行留言
	 */
	public void freerideMessage(Context c, Handler h, MyProgressDialog pd,
			int... par) {
		// par[0] is the flag and is read before the list is built, so an empty par throws here.
		// par[1] to par[3] are the user id, item id and page. For example, (7, 12, 45, 1) asks for
		// page 1 of item 45's messages for user 12, with flag 7.
		callWebAsync webAsync = new callWebAsync(c, h, par[0], pd);
		List<NameValuePair> favoriteList = new ArrayList<>();
		favoriteList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		favoriteList.add(new BasicNameValuePair("userId", par[1] + ""));
		favoriteList.add(new BasicNameValuePair("itemId", par[2] + ""));
		// Message pages are fixed at 10 entries.
		favoriteList.add(new BasicNameValuePair("size", "10"));
		favoriteList.add(new BasicNameValuePair("page", par[3] + ""));
		webAsync.execute("http://api.service.example:2015/freeride.asmx", "FreeRideMessage",
				favoriteList);
	}

	/**
	 * 
	 * @Title: FreeRideDetail
	 * @Description: 自由行详情
	 */
	public void FreeRideDetail(Context c, Handler h, MyProgressDialog pd,
			int reFlag, int itemId) {
		callWebAsync webAsync = new callWebAsync(c, h, reFlag, pd);
		List<NameValuePair> favoriteList = new ArrayList<>();
		favoriteList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		favoriteList.add(new BasicNameValuePair("itemId", itemId + ""));
		webAsync.execute("http://api.service.example:2015/freeride.asmx", "FreeRideDetail",
				favoriteList);
	}

	/**
	 * 
	 * @Title: Apply_FreeRide
	 * @Description: 自由行申请活动
	 */
	public void Apply_FreeRide(Context c, Handler h, MyProgressDialog pd,
			int reflag, int rideId) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// As in publishFreeride, the applicant is the logged-in user, and only the ride id comes
		// from the caller.
		list.add(new BasicNameValuePair("user", BaseUtils.getLoginUserId() + ""));
		list.add(new BasicNameValuePair("rideId", rideId + ""));
		callWebAsync mAsyncTask = new callWebAsync(c, h, reflag, pd);
		mAsyncTask.execute("http://api.service.example:2015/freeride.asmx", "ApplyFreeRide", list);
	}

	/**
	 * 
	 * @Title: AddFreeRideList
	 * @Description: 自由行已收藏
	 */
	public void AddFreeRideList(Context c, Handler h, MyProgressDialog pd,
			int freeId) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		list.add(new BasicNameValuePair("itemId", freeId + ""));
		// Unlike the other methods, the flag here is fixed at 1, and callers cannot choose it.
		callWebAsync mAsyncTask = new callWebAsync(c, h, 1, pd);
		mAsyncTask.execute("http://api.service.example:2015/freeride.asmx", "AddFreeRideList", list);
	}

	/**
	 * 
	 * @Title: replyfReeride
	 * @Description: 回复自由行申请
	 */
	public void replyfReeride(Context c, Handler h, MyProgressDialog pd, int f,
			String... par) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// par needs three strings (ride id, user and status), all sent unchanged as text.
		list.add(new BasicNameValuePair("rideId", par[0]));
		list.add(new BasicNameValuePair("user", par[1]));
		list.add(new BasicNameValuePair("status", par[2]));
		callWebAsync mAsyncTask = new callWebAsync(c, h, f, pd);
		mAsyncTask.execute("http://api.service.example:2015/freeride.asmx", "ReplyFreeRide", list);
	}

	/**
	 * 
	 * @Title: addFreeRideMsg
	 * @Description: 自由行留言
	 */
	public void addFreeRideMsg(Context c, Handler h, MyProgressDialog pd,
			int retFlag, String rideId, String s) {
		callWebAsync mCallWebAsync = new callWebAsync(c, h, retFlag, pd);
		List<NameValuePair> mParamList = new ArrayList<>();
		mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		mParamList.add(new BasicNameValuePair("user", BaseUtils
				.getLoginUserId() + ""));
		// rideId is already a String, so the concatenation changes nothing except turning a null
		// into the text "null".
		mParamList.add(new BasicNameValuePair("rideId", rideId + ""));
		mParamList.add(new BasicNameValuePair("content", s));
		mCallWebAsync.execute("http://api.service.example:2015/freeride.asmx", "AddFreeRideMsg",
				mParamList);
	}

	/**
	 * 
	 * @Title: joinExecAsyncTask
	 * @Description: 加入社团
	 */
	public void joinExecAsyncTask(Context c, Handler hanlde, MyProgressDialog d,
			int... par) {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// par[0] is the flag used below, par[1] the club and par[2] the user. This request goes to
		// the club service, not the ride one.
		paramList.add(new BasicNameValuePair("club", par[1] + ""));
		paramList.add(new BasicNameValuePair("userId", par[2] + ""));
		callWebAsync mAsyncTask = new callWebAsync(c, hanlde, par[0], d);
		mAsyncTask.execute("http://api.service.example:2015/club.asmx", "JoinClub", paramList);
	}

	/**
	 * 
	 * @Title: addFriendExecAsyncTask
	 * @Description: 添加好友
	 */
	public void addFriendExecAsyncTask(Context c, Handler hanlde,
			MyProgressDialog d, int flag, String... par) {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// par needs five strings in order: user id, friend id, group, remark and explain. This
		// call goes to the users service.
		paramList.add(new BasicNameValuePair("userId", par[0]));
		paramList.add(new BasicNameValuePair("friendId", par[1]));
		paramList.add(new BasicNameValuePair("group", par[2]));
		paramList.add(new BasicNameValuePair("remark", par[3]));
		paramList.add(new BasicNameValuePair("explain", par[4]));
		callWebAsync mAsyncTask = new callWebAsync(c, hanlde, flag, d);
		mAsyncTask
				.execute("http://api.service.example:2015/users.asmx", "userFriends", paramList);
	}

	/**
	 * 获取tn号
	 * 
	 * @param c
	 * @param hanlde
	 * @param d
	 * @param flag
	 */
	public void getTn(Context c, Handler hanlde, MyProgressDialog d, int flag,
			String oid) {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// The order id is passed through as given, and the user id is again taken from the
		// logged-in user.
		paramList.add(new BasicNameValuePair("orderId", oid));
		paramList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		callWebAsync mAsyncTask = new callWebAsync(c, hanlde, flag, d);
		mAsyncTask.execute("http://api.service.example:2015/order.asmx", "OrderPayTn", paramList);
	}

	/**
	 * 
	 * 确认订单
	 * 
	 * @param c
	 * @param hanlde
	 * @param d
	 * @param flag
	 * @param oid
	 */
	public void confirmOrder(Context c, Handler hanlde, MyProgressDialog d,
			int flag, String oid) {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		// Takes the same parameters as getTn; only the operation name sent to the order service
		// differs.
		paramList.add(new BasicNameValuePair("orderId", oid));
		paramList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		callWebAsync mAsyncTask = new callWebAsync(c, hanlde, flag, d);
		mAsyncTask.execute("http://api.service.example:2015/order.asmx", "ConfirmOrder", paramList);
	}

	/**
	 * 小编改订单状态
	 * 
	 * @param c
	 * @param hanlde
	 * @param d
	 * @param flag
	 * @param oid
	 */
	public void orderRefund(Context c, Handler hanlde, MyProgressDialog d,
			int flag, String oid, String state, String remark) {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("sign", "JZNFEJ"));
		paramList.add(new BasicNameValuePair("orderId", oid));
		// state and remark are sent as given, after the order id and before the logged-in user id.
		paramList.add(new BasicNameValuePair("orderState", state));
		paramList.add(new BasicNameValuePair("remark", remark));
		paramList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		callWebAsync mAsyncTask = new callWebAsync(c, hanlde, flag, d);
		mAsyncTask.execute("http://api.service.example:2015/order.asmx", "OrderRefund", paramList);
	}

}

/*
 * Builds request parameters for the news, board-post and event web services, and starts each call
 * through callWebAsync. Each request method creates its own callWebAsync from the caller's
 * Context, Handler and handler flag, plus a progress dialog where one is given. It then fills a
 * fresh list of name/value pairs that always starts with the fixed "sign" entry, and passes the
 * service URL, the remote method name and that list to execute. No request state is kept between
 * calls; the only shared state is the single instance. getNewsTypeList returns a fixed category
 * list without any network call.
 */
package jz.nfej.data;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.customview.MyProgressDialog;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishNewsData {
    /**
     * Created when the class loads, so getInstance returns this same object on every call.
     */
    private static PublishNewsData mPublishData = new PublishNewsData();

    public static PublishNewsData getInstance() {
        if (mPublishData == null) {
            mPublishData = new PublishNewsData();
        }
        return mPublishData;
    }

    /**
     * 答问贴发布
     *
     * @param mHandler
     * @param mHandlerFlag
     * @param mDialog
     * @param title
     * @param desc
     * @param newsId
     */
    public void addEditBds(Context context, Handler mHandler, int mHandlerFlag,
                           MyProgressDialog mDialog, String title, String desc,
                           String newsId, String userId, String clubId) {
        callWebAsync mAsync = new callWebAsync(context, mHandler,
                mHandlerFlag, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        // The "sign" value is the same literal in every request method here, so changing it in one
        // method alone leaves the others sending the old value.
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("newsId", newsId));
        mParamList.add(new BasicNameValuePair("userId", userId));
        mParamList.add(new BasicNameValuePair("clubId", clubId));
        mParamList.add(new BasicNameValuePair("title", title));
        // img is always empty in this request; among these methods only submitImage puts image
        // data in the img field.
        mParamList.add(new BasicNameValuePair("img", ""));
        // desc goes out exactly as given, unlike submitData, which converts it to HTML first.
        mParamList.add(new BasicNameValuePair("desc", desc));
        mAsync.execute("http://service.example:2015/news.asmx", "AddOrEditBbs", mParamList);
    }

    /**
     * 答问贴列表
     *
     * @param mHandler
     * @param mHandlerFlag
     * @param mDialog
     */
    public void getBdsList(Context context, Handler mHandler, int mHandlerFlag,
                           MyProgressDialog mDialog, String clubId, int userId, int page, int size) {
        callWebAsync mAsync = new callWebAsync(context, mHandler,
                mHandlerFlag, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        // userId is sent as the literal "0". page and size become decimal text, e.g. page 2 and
        // size 10 give "2" and "10".
        mParamList.add(new BasicNameValuePair("userId", "0"));
        mParamList.add(new BasicNameValuePair("clubId", clubId));
        mParamList.add(new BasicNameValuePair("page", page + ""));
        mParamList.add(new BasicNameValuePair("size", size + ""));
        mAsync.execute("http://service.example:2015/news.asmx", "BbsList", mParamList);
    }

    /**
     * 新闻提交
     *
     * @param mHandler
     * @param mHandlerFlag
     * @param mDialog
     * @param title
     * @param desc
     * @param newsId
     */
    public void submitData(Context context, Handler mHandler, int mHandlerFlag,
                           MyProgressDialog mDialog, String title, String desc, String newsId, String type) {
        callWebAsync mAsync = new callWebAsync(context, mHandler, mHandlerFlag, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("newsId", newsId));
        // The logged-in user's id is read at the moment of the call and turned into text by string
        // concatenation.
        mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        mParamList.add(new BasicNameValuePair("title", title));
        mParamList.add(new BasicNameValuePair("img", ""));
        mParamList.add(new BasicNameValuePair("type", type));
        // Html.toHtml on a span-free SpannableString escapes HTML-special characters, wraps the
        // text in paragraph markup and turns line breaks into br tags. For example, "a & b" is
        // sent as "a &amp; b" inside a p element.
        mParamList.add(new BasicNameValuePair("desc", Html.toHtml(new SpannableString(desc))));
        mAsync.execute("http://service.example:2015/news.asmx", "AddOrEditNews", mParamList);
    }

    /**
     * 图片提交
     *
     * @param mHandler
     * @param mHandlerFlag
     * @param bitmapByString
     * @param newsId
     */
    public void submitImage(Context context, Handler mHandler, int mHandlerFlag, String bitmapByString, String newsId) {
        // Built with the three-argument constructor, so no progress dialog is attached to the
        // image upload.
        callWebAsync mAsync = new callWebAsync(context, mHandler, mHandlerFlag);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("newsId", newsId));
        mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        // bitmapByString must already hold the image encoded as text; this method sends it
        // unchanged.
        mParamList.add(new BasicNameValuePair("img", bitmapByString));
        mAsync.execute("http://service.example:2015/news.asmx", "NewsImg", mParamList);
    }

    /**
     * 活动列表
     *
     * @param page
     */
    public void getActiveList(Context context,
                              Handler mHandler, int page, int mHandlerFlag, String type, MyProgressDialog mDialog, int clubId) {
        // Note the parameter order: page comes before mHandlerFlag, and the dialog comes after
        // type, unlike the other request methods here.
        callWebAsync mCallWebAsync = new callWebAsync(context,
                mHandler, mHandlerFlag, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("userId", "0"));
        mParamList.add(new BasicNameValuePair("type", type));
        mParamList.add(new BasicNameValuePair("page", page + ""));
        // Page size is fixed at 20. The int page and clubId are sent as decimal text, e.g. page 3
        // as "3".
        mParamList.add(new BasicNameValuePair("size", 20 + ""));
        mParamList.add(new BasicNameValuePair("clubId", clubId + ""));
        mCallWebAsync.execute("http://service.example:2015/event.asmx", "EventList",
                mParamList);
    }

    /**
     * 加入活动
     *
     * @param eventId
     */
    public void joinActive(Context context, Handler mHandler,
                           int mHandlerFlag, String eventId, MyProgressDialog mDialog) {
        callWebAsync mAsync = new callWebAsync(context, mHandler,
                mHandlerFlag, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("eventId", eventId));
        mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        // Writes the event id to the debug log before the request starts; it has no effect on the
        // request itself.
        LogUtils.d("eventId" + eventId);
        mAsync.execute("http://service.example:2015/event.asmx", "JoinEvent", mParamList);
    }

    /**
     * Returns a new list on every call, so callers may sort or edit it without affecting later
     * calls. It holds thirteen labels in a fixed order, and inserting or moving a label shifts the
     * index of every label after it.
     */
    public ArrayList<String> getNewsTypeList() {
        ArrayList<String> mTypeList = new ArrayList<String>();
        mTypeList.add("互联网");
        mTypeList.add("汽车");
        mTypeList.add("娱乐");
        mTypeList.add("财经");
        mTypeList.add("体育");
        mTypeList.add("社会");
        mTypeList.add("科技");
        mTypeList.add("国际");
        mTypeList.add("女人");
        mTypeList.add("游戏");
        mTypeList.add("传媒");
        mTypeList.add("历史");
        mTypeList.add("文化");
        return mTypeList;
    }
}

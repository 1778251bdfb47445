/*
 * Keeps a shared DiyListData instance whose methods build sample list data, count cart items from
 * the local database, or start remote requests. Each request method assembles a NameValuePair list
 * with a sign value, usually adding the logged-in user's id. It then passes an endpoint, a remote
 * method name and that list to a new callWebAsync, created with the caller's Context and Handler
 * and a return flag. No request method returns a result directly. The cart count runs as an
 * AsyncTask that reads in the background and updates a TextView when it finishes.
 */
package jz.nfej.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.entity.DiyEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DiyListData {
    /**
     * Created eagerly; getInstance also recreates it if this public field has been set to null.
     */
    public static DiyListData mDiyListData = new DiyListData();

    public static DiyListData getInstance() {
        if (mDiyListData == null) {
            mDiyListData = new DiyListData();
        }
        return mDiyListData;
    }

    private List<DiyEntity> mList;

    /**
     * Builds ten placeholder products and replaces mList on each call. Sales is a random value
     * from 0 to 99, and the index i is appended to the explain and price text so the entries
     * differ.
     */
    public List<DiyEntity> loadNativeData() {
        mList = new ArrayList<DiyEntity>();
        for (int i = 0; i < 10; i++) {
            DiyEntity mProduct1 = new DiyEntity();
            mProduct1.setImagePath("http://img.my.csdn.net/uploads/201407/26/1406383210_8779.jpg");
            mProduct1.setTitle("代缴电费服务");
            mProduct1.setExplain("深圳市电费代理有限公司" + i);
            mProduct1.setPrice("￥850.0" + i);
            mProduct1.setSales((int) (Math.random() * 100));
            LogUtils.d("销量   ---" + mProduct1.getSales() + "  标题" + mProduct1.getTitle());
            mList.add(mProduct1);
        }
        return mList;
    }


    /**
     * Requests one page of customized items, 20 per page, filtered by key, with parentId fixed at
     * 0; the progress dialog is handed to callWebAsync along with the handler.
     */
    public void getDiyList(Context context, Handler mHandler, int returnFlag, MyProgressDialog mDialog, int page,
                           String key) {
        callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag, mDialog);

        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        mParamList.add(new BasicNameValuePair("parentId", "0"));
        mParamList.add(new BasicNameValuePair("page", page + ""));
        mParamList.add(new BasicNameValuePair("size", "20"));
        mParamList.add(new BasicNameValuePair("key", key));
        mAsync.execute("http://api.example:2015/items.asmx", "CustomizedList", mParamList);

    }

    /**
     * Fetches the friend list in a single request by asking for page 1 with size 200; no progress
     * dialog is passed.
     */
    public void getContactList(Context context, Handler mHandler, int retFlag) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        list.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        list.add(new BasicNameValuePair("page", "1"));
        list.add(new BasicNameValuePair("size", "200"));
        callWebAsync mAsyncTask = new callWebAsync(context, mHandler, retFlag);
        mAsyncTask.execute("http://api.example:2015/users.asmx", "friendList", list);
    }


    /**
     * Starts a new task on each call; the TextView is updated later on the UI thread, not before
     * this returns.
     */
    public void queryCarNum(TextView titleBarNum) {
        new QueryCartNumAsync(titleBarNum).execute();
    }


    /**
     * A non-static inner task, so each instance holds a reference to the outer DiyListData as well
     * as to the TextView.
     */
    public class QueryCartNumAsync extends AsyncTask<String, String, Integer> {
        private TextView titleBarNum;

        public QueryCartNumAsync(TextView titleBarNum) {
            this.titleBarNum = titleBarNum;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs off the UI thread. The total is the sum of getNum over every stored cart row,
            // so rows with quantities 2 and 3 give 5, and a null or empty result gives 0.
            List<BuyCartEntity> mList = DBUtils.getInstance().queryAll(BuyCartEntity.class);
            int carNum = 0;
            if (mList != null && mList.size() != 0) {
                for (int i = 0; i < mList.size(); i++) {
                    carNum += mList.get(i).getNum();
                }
            }
            return carNum;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A zero total hides the badge entirely rather than showing 0.
            if (result == 0) {
                titleBarNum.setVisibility(View.GONE);
            } else {
                titleBarNum.setVisibility(View.VISIBLE);
                titleBarNum.setText("" + result);
            }
        }

    }

    /**
     * Uses the fixed flag 6100 instead of a caller-supplied one and sends the item under the key
     * id.
     */
    public void AddFavorites(Context context, Handler handler, int shopId, String table) {
        callWebAsync webAsync = new callWebAsync(context, handler, 6100);
        List<NameValuePair> favoriteList = new ArrayList<NameValuePair>();
        favoriteList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        favoriteList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        favoriteList.add(new BasicNameValuePair("id", shopId + ""));
        favoriteList.add(new BasicNameValuePair("table", table));
        webAsync.execute("http://api.example:2015/favorites.asmx", "AddFavorites", favoriteList);
    }

    /**
     * Mirrors AddFavorites, but with flag 6200, remote method FavoritesDelete, and the key ids for
     * the single shopId.
     */
    public void DeteleFavorites(Context context, Handler handler, int shopId, String table) {
        callWebAsync webAsync = new callWebAsync(context, handler, 6200);
        List<NameValuePair> favoriteList = new ArrayList<NameValuePair>();
        favoriteList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        favoriteList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        favoriteList.add(new BasicNameValuePair("ids", shopId + ""));
        favoriteList.add(new BasicNameValuePair("table", table));
        webAsync.execute("http://api.example:2015/favorites.asmx", "FavoritesDelete", favoriteList);
    }

    /**
     * Sends only the sign and the logged-in user id to MyAddClub.
     */
    public void joinClubAsyncTask(Context context, Handler handler, int reflag) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        list.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        callWebAsync mAsyncTask = new callWebAsync(context, handler, reflag);
        mAsyncTask.execute("http://api.example:2015/club.asmx", "MyAddClub", list);
    }

    /**
     * Sends the same parameters as deleteClub; only the remote method name, EditClub, differs.
     */
    public void eixtClub(Context context, Handler handler, MyProgressDialog pd, String clubId, int retFlag) {
        callWebAsync mCallWebAsync = new callWebAsync(context, handler, retFlag, pd);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        mParamList.add(new BasicNameValuePair("clubId", clubId));
        mCallWebAsync.execute("http://api.example:2015/club.asmx", "EditClub", mParamList);
    }

    public void deleteClub(Context context, Handler handler, MyProgressDialog pd, String clubId, int retFlag) {
        callWebAsync mCallWebAsync = new callWebAsync(context, handler, retFlag, pd);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
        mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        mParamList.add(new BasicNameValuePair("clubId", clubId));
        mCallWebAsync.execute("http://api.example:2015/club.asmx", "ClubDel", mParamList);
    }
}

/*
 * Fetches product types and product lists through callWebAsync, keeps a capped browsing history in
 * the local database, shows the cart item total on a title bar view, and serves cached product
 * pages before refreshing them. Each network method builds a parameter list and executes a
 * callWebAsync stored in mAsync, overwriting the previous one. getProductCache ties these
 * together: a cache hit is sent to the handler at once and then reloaded through loadProductList,
 * using the first cached item id. Database work goes through mDbUtils, while the cart count runs
 * on an AsyncTask.
 */
package jz.nfej.data;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BrowsinghistoryEntity;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.entity.ProductEntity;
import jz.nfej.utils.ACache;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 *         产品页面的类
 */
public class ProductListData {
    public static ProductListData mProductListData = new ProductListData();
    private DBUtils   mDbUtils   = DBUtils.getInstance();
    /**
     * Created lazily from the application context on the first getProductCache call; nothing else
     * here sets it.
     */
    private ACache     mCache;
    /**
     * Holds only the most recently started request, since each network method replaces it.
     */
    private callWebAsync mAsync;

    public static ProductListData getInstance() {
        if (mProductListData == null) {
            mProductListData = new ProductListData();
        }
        return mProductListData;
    }

    public void getTypeData(Context context, Handler mHandler, int code,
                            String parentId) {
        // Uses the callWebAsync constructor that takes no progress dialog, unlike loadProductList.
        mAsync = new callWebAsync(context, mHandler, code);
        List<NameValuePair> mParamList = new ArrayList<>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("parentId", parentId));
        mAsync.execute("http://api.service.example:2015/type.asmx", "queryTypeList", mParamList);
    }

    public void getTypeData(Context context, Handler mHandler, int code,
                            int parentId, MyProgressDialog mDialog) {
        mAsync = new callWebAsync(context, mHandler, code);
        List<NameValuePair> mParamList = new ArrayList<>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        // Sends the same request as the String overload; the int parent id is only converted to
        // text.
        mParamList.add(new BasicNameValuePair("parentId", parentId + ""));
        mAsync.execute("http://api.service.example:2015/type.asmx", "queryTypeList", mParamList);
    }

    public void loadProductList(Context context, Handler mHandler, int code,
                                int parentId, int page, MyProgressDialog mDialog,
                                String sort, String maxItem, String strwhere) {
        mAsync = new callWebAsync(context, mHandler, code, mDialog);
        List<NameValuePair> mParamList = new ArrayList<>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        // maxItem is sent as given. getProductCache passes "0" on a cold load and the first cached
        // item id on a refresh.
        mParamList.add(new BasicNameValuePair("maxItem", maxItem));
        mParamList.add(new BasicNameValuePair("parentId", parentId + ""));
        mParamList.add(new BasicNameValuePair("page", page + ""));
        // Product pages are fixed at 20 entries.
        mParamList.add(new BasicNameValuePair("size", "20"));
        mParamList.add(new BasicNameValuePair("sort", sort));
        mParamList.add(new BasicNameValuePair("strwhere", strwhere));
        LogUtils.d(sort);
        mAsync.execute("http://api.service.example:2015/items.asmx", "ItemList", mParamList);
    }

    /**
     * 
     * @Title: savaBrowsHistory
     * @Description: 保存浏览记录
     */
    public void savaBrowsHistory(final ProductEntity mTempEntity) {
        // 去掉重复的
        BrowsinghistoryEntity mEntity = mDbUtils.queryById(
            BrowsinghistoryEntity.class, "itemId", mTempEntity.getItemId());
        // Nothing is written when the item is already in the history, so repeated views neither
        // add rows nor change their order.
        if (null == mEntity) {
            LogUtils.d("数据库中总共有多少条数据" + mDbUtils.count(BrowsinghistoryEntity.class));
            // 数目大于20 删除最老的信息
            if (mDbUtils.count(BrowsinghistoryEntity.class) >= 20) {
                LogUtils.d("数据大于20，开始删除操作");
                Cursor c = mDbUtils
                    .queryBySql("delete from BrowsinghistoryEntity where id = (select min(id) from BrowsinghistoryEntity)");
                // The returned cursor is only logged and has no effect on whether the insert below
                // runs.
                if (c != null && c.getCount() > 0) {
                    LogUtils.d("c!=null");
                } else {
                    LogUtils.d("c=null");
                }
            }
            LogUtils.d("删除后" + mDbUtils.count(BrowsinghistoryEntity.class));
            // The history row copies the id, image, name, price and spec from the product, with 1
            // as its fifth constructor argument.
            mDbUtils.insert(new BrowsinghistoryEntity(mTempEntity
                .getItemId(), mTempEntity.getItemImg(), mTempEntity
                .getItemName(), mTempEntity.getItemPrice(), 1, mTempEntity.getItemSpec()));
            LogUtils.d("最终数量" + mDbUtils.count(BrowsinghistoryEntity.class));
        } else {
            LogUtils.d("浏览器中有记录了");
        }
    }

    public void queryCarNum(TextView titleBarNum) {
        new QueryCartNumAsync(titleBarNum).execute();
    }

    /**
     * An inner, non-static task, so it keeps a reference to the enclosing ProductListData as well
     * as to the view.
     */
    public class QueryCartNumAsync extends
            AsyncTask<String, String, Integer> {
        private TextView titleBarNum;

        public QueryCartNumAsync(TextView titleBarNum) {
            this.titleBarNum = titleBarNum;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Sums the num of every cart row; for example, rows with 2 and 3 give 5. A null or
            // empty list gives 0.
            int carNum = 0;
            List<BuyCartEntity> mList = DBUtils.getInstance().queryAll(
                BuyCartEntity.class);
            if (mList == null || mList.size() == 0) {
                carNum = 0;
            } else {
                for (int i = 0; i < mList.size(); i++) {
                    carNum += mList.get(i).getNum();
                }
            }
            return carNum;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the UI thread. A zero total hides the badge and also resets its text to 0.
            if (result == 0) {
                titleBarNum.setVisibility(View.GONE);
                titleBarNum.setText("0");
            } else {
                titleBarNum.setVisibility(View.VISIBLE);
                titleBarNum.setText(result + "");
            }
        }

    }

    public void getProductCache(Context context, int page, int menuId,
                                int returnFlag, Handler mHandler, MyProgressDialog mDialog,
                                String sort) {
        if (mCache == null) {
            mCache = ACache.get(context.getApplicationContext());
        }

        // The cache key joins page and menu id as text; for example, page 1 and menu 5 give
        // product_main_list15.
        if (TextUtils.isEmpty(mCache.getAsString("product_main_list" + page
            + menuId))) {
            // On the cold path, the list is loaded with the caller's flag, maxItem "0" and an
            // empty where clause.
            loadProductList(context, mHandler, returnFlag, menuId, page,
                mDialog, sort, "0", "");
        } else {
            String jsonArray = mCache.getAsString("product_main_list" + page
                + menuId);
            Message msg = new Message();
            msg.obj = jsonArray;
            // The cached JSON always goes out with what set to 1, regardless of returnFlag.
            msg.what = 1;
            mHandler.sendMessage(msg);
            ArrayList<ProductEntity> mEntityList = CustomHttpUtils
                .getInstance().jsonToList(jsonArray, ProductEntity.class);
            // Then it refreshes with flag 2, passing the first cached item's id as maxItem; for
            // example, an id of 88 is sent as "88".
            loadProductList(context, mHandler, 2, menuId, page, mDialog,
                sort, mEntityList.get(0).getItemId() + "", "");
        }
    }
}

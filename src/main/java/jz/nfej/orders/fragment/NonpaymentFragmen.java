/*
 * Shows the signed-in user's orders with status "未付款" in a pull-to-refresh list and lets the user
 * pay for or cancel them. Every request posts its result to mHandler with a code that picks the
 * branch: 1 is the first or retry load, 2 is pull-down, 3 is pull-up, 6001 is the payment tn, 819
 * is a cancel result and 1001 is the error view. Loads 1 and 2 replace both the raw list lists and
 * the adapter rows, while 3 appends to both. The page counter is shared by all load paths, and the
 * position fields carry the tapped row from the click handlers to the later handler branch.
 */
package jz.nfej.orders.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.activity.OrderDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.customview.MultiStateView;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.OrderEntity;
import jz.nfej.entity.OrderJsonEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付订单列表，按订单状态“未付款”分页请求
 */
public class NonpaymentFragmen extends BaseOrderFragment {

    private View nonpayOrderView; // 总布局
    private PullToRefreshListView orderAllListView;// 订单列表
    private AllOrderListAdapter adapter;
    private CustomHttpUtils mHttpUtils;
    private AlertDialog dialog;// 提示框
    /**
     * Row whose cancel button was last tapped; the reused dialog's confirm listener reads this
     * field, not a captured value.
     */
    private int mCurrPosition;
    /**
     * Copied from mCurrPosition at confirm time, so the 819 branch marks the row the request was
     * sent for.
     */
    private int cancelPosition;
    /**
     * Row whose "去付款" button started the tn request; the 6001 branch reads its total price.
     */
    private int currPosi;
    /**
     * Raw server entities kept so that a row tap can find its full OrderJsonEntity by order id.
     */
    private ArrayList<OrderJsonEntity> lists = new ArrayList<OrderJsonEntity>();// 实体类
    private ArrayList<OrderEntity> mDatas;
    private MultiStateView mMultiStateView;
    /**
     * Next page to request for pull-up; reset to 1 by pull-down and by the error retry.
     */
    private int page = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is read with toString() as a JSON string in the branches that parse it.
            switch (msg.what) {
                case 6001:
                    dismissDialog();
                    LogUtils.d("订单tn------->" + msg.obj.toString());
                    try {
                        JSONArray ary = new JSONArray(msg.obj.toString());
                        // Only the first object of the returned array is read.
                        JSONObject object = ary.getJSONObject(0);
                        if ("SUCCESS".equals(object.getString("method"))) {
                            // Stored as orderId&payTime&totalPrice, with the price taken from the
                            // row saved in currPosi. The payment plugin is started only when
                            // method is "SUCCESS"; otherwise the progress dialog just closes.
                            MainFragmentActivity.orderInfo = object.getString("orderId") + "&"
                                    + object.getString("payTime") + "&" + adapter.getItem(currPosi).getTotalPrice();
                            mPayListener.payPlugin(object.getString("tn"), "00");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    dismissDialog();
                    break;
                case 1:// 第一次进入
                case 2:// 下拉刷新
                    dismissDialog();
                    // Ends the pull animation for both codes; for code 1 no pull is running.
                    orderAllListView.onRefreshComplete();
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    // An empty "[]" response clears the rows already shown and sets the empty-view
                    // text.
                    if (!msg.obj.toString().equals("[]")) {
                        //对未支付订单的处理
                        ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(msg.obj.toString(), OrderJsonEntity.class);
                        // A body that is not "[]" but parses to null or to no rows changes
                        // nothing, and the old rows stay.
                        if (null != list && list.size() > 0) {
                            lists.clear();
                            lists.addAll(list);
                            mDatas = serverListToEntity(list);
                            adapter.replaceAll(mDatas);
                            // A batch under 20 rows is taken as the last page, so pull-up is
                            // turned off and page is left unchanged. A batch of 20 or more keeps
                            // both pull directions on and advances page.
                            if (list.size() < 20) {
                                //关闭上拉加载
                                orderAllListView.setMode(Mode.PULL_FROM_START);
                            } else {
                                orderAllListView.setMode(Mode.BOTH);
                                page++;
                            }
                        }
                    } else {
                        lists.clear();
                        adapter.replaceAll(new ArrayList<OrderEntity>());
                        mEmptyView.setText("没有未支付订单");
                    }
                    // Set even when the result is empty, so lazyLoad will not fetch again on its
                    // own.
                    mHasLoadedOnce = true;
                    break;
                case 3:// 上拉
                    // This branch leaves the progress dialog alone, since pull-up never shows one,
                    // and an empty "[]" page only stops the animation.
                    orderAllListView.onRefreshComplete();
                    if (!msg.obj.toString().equals("[]")) {
                        ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(msg.obj.toString(), OrderJsonEntity.class);
                        if (null != list && list.size() > 0) {
                            lists.addAll(list);
                            mDatas = serverListToEntity(list);
                            adapter.addAll(mDatas);
                            if (list.size() < 20) {
                                //关闭上拉加载
                                orderAllListView.setMode(Mode.PULL_FROM_START);
                            } else {
                                orderAllListView.setMode(Mode.BOTH);
                                page++;
                            }
                        }
                    }
                    break;
                case 819:// 取消订单
                    System.out.println("json" + msg.obj.toString());
                    String net = mHttpUtils.getNetStat(msg.obj.toString());
                    if (net.equals("SUCCESS")) {
                        // The cancelled row's getTopPosition value sets how many extra rows the
                        // order covers.
                        int size = adapter.getItem(cancelPosition).getTopPosition();
                        System.out.println("size" + size);
                        // Example: cancelPosition 4 with topPosition 2 gives bom 7, so the
                        // inclusive loop marks rows 4 to 7 (four rows).
                        int bom = size + +cancelPosition + 1;
                        for (int i = cancelPosition; i <= bom; i++) {
                            adapter.getItem(i).setState("买家关闭");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    dismissDialog();
                    break;
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is built here, and lazyLoad runs only after isPrepared is set below.
        nonpayOrderView = inflater.inflate(R.layout.order_all_fragment, container, false);
        mHttpUtils = CustomHttpUtils.getInstance();
        mMultiStateView = (MultiStateView) nonpayOrderView.findViewById(R.id.order_mlstview);
        orderAllListView = (PullToRefreshListView) nonpayOrderView.findViewById(R.id.order_all_listview);
        orderAllListView.setMode(Mode.PULL_FROM_START);
        View view = LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
        mEmptyView = (TextView) view.findViewById(R.id.tv_order_empty);
        // The adapter starts with no data; rows arrive through replaceAll or addAll from the
        // handler.
        adapter = new AllOrderListAdapter(getActivity(), null, multiItemTypeSupport);
        orderAllListView.setEmptyView(view);
        orderAllListView.setAdapter(adapter);

        // Listeners need the adapter and mMultiStateView, so they are attached after both exist.
        setOnClickListener();
        isPrepared = true;
        lazyLoad();
        return nonpayOrderView;
    }

    private void setOnClickListener() {
        adapter.setOnClickListener(new AllOrderListAdapter.onBtnClickListener() {

            @Override
            public void onClick(View view, int positon) {
                switch (view.getId()) {
                    // The action depends on the button's current text, not on its id alone.
                    case R.id.tv_order_no:

                        TextView top = (TextView) view;
                        CharSequence state = top.getText();
                        if ("取消订单".equals(state)) {
                            showCancelDialog(positon);// 提示框
                        }
                        break;

                    case R.id.tv_btn_form:

                        TextView button = (TextView) view;
                        CharSequence btnText = button.getText();

                        if ("去付款".equals(btnText)) {
                            currPosi = positon;
                            System.out.println("订单ID----->" + adapter.getItem(positon).getOrderId());
                            showDialog();
                            FreerideAnys.getInstance().getTn(context, mHandler, null, 6001, adapter.getItem(positon).getOrderId());
                        }
                        break;

                }
            }
        });
        // Ends any pull at once; the OnRefreshListener2 set below is registered later and is the
        // one that does the loading.
        orderAllListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                orderAllListView.onRefreshComplete();
            }
        });
        orderAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                OrderJsonEntity entity = null;
                // The item id, cast to int, is used as the adapter index, not the position
                // argument.
                System.out.println(adapter.getItem((int) id).getOrderId());
                // The loop looks through every entity, so if the same order id occurs twice the
                // last match is used. The row's current state, such as "买家关闭" after a cancel, is
                // copied onto it.
                for (int i = 0; i < lists.size(); i++) {
                    if (adapter.getItem((int) id).getOrderId()
                            .equals(lists.get(i).getOrderId())) {
                        entity = lists.get(i);
                        entity.setOrderState(adapter.getItem((int) id)
                                .getState());
                    }
                }

                Intent intent = new Intent(context,
                        OrderDetailActivity.class);
                Bundle bd = new Bundle();
                // entity stays null when no raw entity has the row's order id, and null is then
                // put in the bundle.
                bd.putSerializable("orderEntity", entity);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });

        /**
         * 下拉刷新
         */
        orderAllListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL
                );
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // A pull-down always starts again from page 1, and its result replaces the list
                // through code 2.
                page = 1;
                execAsyncTask(BaseUtils.getLoginUserId(), 10, page, null, "未付款", mHandler, 2);
            }

            /**
             * 上拉加载
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page that was advanced after the last full batch; the result is
                // appended through code 3.
                execAsyncTask(BaseUtils.getLoginUserId(), 10, page, null, "未付款", mHandler, 3);
            }

        });

        // Tapping the error image shows the progress dialog and reloads page 1 with code 1, which
        // brings back the content view.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        page = 1;
                        execAsyncTask(BaseUtils.getLoginUserId(), 10, 1, null, "未付款", mHandler, 1);
                    }
                });
    }

    private void showCancelDialog(int positon) {
        mCurrPosition = positon;
        // The view is inflated on each call but is used only when the dialog is first built; after
        // that the first dialog and its listeners are shown again.
        View dialogView = null;
        if (dialogView == null) {
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_order, null);
        }
        if (dialog == null) {
            // The caller's content view is passed to the helper, and the empty strings and nulls
            // are passed for its other arguments.
            dialog = DialogUtil.showAlert(getActivity(), "", dialogView, "",
                    "", null, null);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);

            TextView enter = (TextView) dialogView.findViewById(R.id.dialog_order_enter);
            TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_order_cancel);
            final EditText content = (EditText) dialogView.findViewById(R.id.et_order_cancel);
            enter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("showPosition" + mCurrPosition);
                    System.out.println("orderID" + adapter.getItem(mCurrPosition).getOrderId());
                    // 先取出取消原因再清空输入框
                    String reason = content.getText().toString();
                    content.setText("");
                    dialog.dismiss();
                    showDialog();
                    cancelPosition = mCurrPosition;
                    // The request goes out after the dialog closes, and its result comes back as
                    // code 819.
                    cancelOrder(BaseUtils.getLoginUserId(), adapter.getItem(mCurrPosition).getOrderId(), reason, mHandler, 819);
                }
            });
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            dialog.show();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only once, when the view is built, the page is visible and no load has finished.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        showDialog();
        // The first load asks for page 1 with code 1 and shows the progress dialog, which the
        // handler closes.
        execAsyncTask(BaseUtils.getLoginUserId(), 10, 1, null, "未付款", mHandler, 1);
    }

    @Override
    public void initData() {
    }

}

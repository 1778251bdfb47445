/*
 * Shows the logged-in user's shipped orders awaiting receipt in a pull-to-refresh list, and lets
 * the user confirm receipt of a row or request a refund for it. Requests go out through
 * execAsyncTask, confirmOrder and orderRefund, each carrying a message code. The replies come back
 * to mHandler, which uses that code to replace, append, restate or remove adapter rows. The page
 * counter, the raw server list and the adapter rows are shared between the listeners and the
 * handler, so a row position stored at click time must still point at the same row when the reply
 * arrives. Loading starts from initView through lazyLoad.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import jz.nfej.activity.OrderDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.customview.MultiStateView;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.OrderEntity;
import jz.nfej.entity.OrderJsonEntity;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;

/**
 * 待收货的界面
 */
public class ReceivedOrderFragmen extends BaseOrderFragment {

    private CustomHttpUtils mHttpUtils;
    private MultiStateView mMultiStateView;
    private View receiveOrderView;
    private PullToRefreshListView orderAllListView;
    /**
     * Raw server entities as received, kept beside the adapter's converted rows so a clicked row
     * can be matched back by order id and passed to the detail screen.
     */
    private ArrayList<OrderJsonEntity> lists = new ArrayList<OrderJsonEntity>();
    /**
     * Next page to request: reset to 1 on pull-down or retry, and advanced only when a reply holds
     * 20 or more orders.
     */
    private int page = 1;
    /**
     * Row whose receipt is being confirmed; read again by the dialog callback and by the code 7
     * reply.
     */
    private int currPos;// 当前的position
    private DialogUtil mDialogUtil;
    private ArrayList<OrderEntity> mDatas;
    private AllOrderListAdapter adapter;
    /**
     * Row the refund was sent for, copied from mCancelPosition on submit and read by the code 5
     * reply.
     */
    private int mCurrPosition;
    /**
     * Updated on every showCancelDialog call, so the listener of the reused dialog acts on the
     * latest row.
     */
    private int mCancelPosition;// 退款对话框当前对应的position
    /**
     * Refund dialog, built on first use and only shown again afterwards.
     */
    private AlertDialog dialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        receiveOrderView = inflater.inflate(R.layout.order_all_fragment, container, false);
        mHttpUtils = CustomHttpUtils.getInstance();
        mMultiStateView = (MultiStateView) receiveOrderView.findViewById(R.id.order_mlstview);
        orderAllListView = (PullToRefreshListView) receiveOrderView.findViewById(R.id.order_all_listview);
        // Only pull-down is enabled until a reply shows there may be more pages.
        orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

      /* EmptyView */
        View view = LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
        // mEmptyView is inherited; the handler sets its text when the server returns no orders.
        mEmptyView = (TextView) view.findViewById(R.id.tv_order_empty);
        // The adapter starts with no data; rows arrive through the handler.
        adapter = new AllOrderListAdapter(context, null, multiItemTypeSupport);
        orderAllListView.setEmptyView(view);
        orderAllListView.setAdapter(adapter);
        setOnClickListener();
        // isPrepared must be set before lazyLoad, which returns early without it.
        isPrepared = true;
        lazyLoad();
        return receiveOrderView;
    }

    /**
     * Wires the row buttons, row clicks, refresh gestures and the error-view retry; each network
     * action passes mHandler with the code its reply will carry.
     */
    private void setOnClickListener() {
        adapter.setOnClickListener(new AllOrderListAdapter.onBtnClickListener() {
            @Override
            public void onClick(View view, final int positon) {
                switch (view.getId()) {
                    case R.id.tv_order_no:
                        // The action is chosen by the button's current text, so this view only
                        // starts a refund when it reads 申请退款.
                        if ("申请退款".equals(((TextView) view).getText())) {
                            showCancelDialog(positon);
                        }

                        break;
                    case R.id.tv_btn_form: //确认收货
                        if ("确认收货".equals(((TextView) view).getText())) {
                            System.out.println("确认收货订单号-------->" + adapter.getItem(positon).getOrderId());
                            currPos = positon;
                            if (mDialogUtil == null)
                                mDialogUtil = new DialogUtil();
                            mDialogUtil.showSureDialog(context, "确认收货", "确认收货后付款金额将进入卖家账户", "确认", "取消");
                            mDialogUtil.setOnDialogButtonListener(new DialogButtonListener() {
                                @Override
                                public void sureBtn() {
                                    showDialog();
                                    // Code 7 routes the reply to the confirm-receipt branch of
                                    // mHandler.
                                    FreerideAnys.getInstance().confirmOrder(
                                            context, mHandler, null, 7,
                                            adapter.getItem(currPos).getOrderId());
                                }

                                @Override
                                public void cancelBtn() {

                                }
                            });
                        }
                        break;
                }
            }

        });

        /* 下拉刷新注销 */
        orderAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // This listener only ends the refresh animation.
                orderAllListView.onRefreshComplete();
            }
        });
        /* 每个item点击跳到详情页 */
        orderAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null if no entry in lists has the clicked row's order id; with duplicate
                // ids the last match wins.
                OrderJsonEntity entity = null;
                System.out.println( adapter.getItem((int) id).getOrderId());
                for (int i = 0; i < lists.size(); i++) {
                    // The row id, not the list position, indexes the adapter.
                    if (adapter.getItem((int) id).getOrderId().equals(lists.get(i).getOrderId())) {
                        entity = lists.get(i);
                        // The adapter's state is copied onto the raw entity so the detail screen
                        // shows the current state, including a refund state set locally by the
                        // code 5 branch.
                        entity.setOrderState(adapter.getItem((int) id).getState());
                    }
                }
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("orderEntity", entity);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        /* 上拉下拉刷新 */
        orderAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time, abbreviated, as the last update.
                String label = DateUtils.formatDateTime(
                        context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down reloads from the first page; code 2 replaces the whole list.
                page = 1;
                execAsyncTask(BaseUtils.getLoginUserId(), 10, page, null , "已发货", mHandler, 2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the current page value, which the handler already advanced past the
                // loaded pages; after a first load of 20 or more rows this asks for page 2, and
                // code 3 appends it.
                execAsyncTask(BaseUtils.getLoginUserId(), 10, page, null, "已发货",
                        mHandler, 3);
            }
        });

        // Tapping the error image retries from page 1 with code 1, handled like the initial load.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                page = 1;
                execAsyncTask(BaseUtils.getLoginUserId(), 10, 1, null, "已发货", mHandler, 1);
            }
        });
    }

    /**
     * Dispatches replies by message code: 1 and 2 replace the list, 3 appends a page, 5 and 7
     * update rows after a refund or receipt confirmation, and 1001 shows the error view.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2: // 获取待收货订单列表
                    dismissDialog();
                    orderAllListView.onRefreshComplete();
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    // An empty JSON array sets the empty-view text and clears the adapter and
                    // lists.
                    if (!msg.obj.toString().equals("[]")) {
                        // If parsing yields null or no rows, the current list and adapter stay as
                        // they were.
                        ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(msg.obj.toString(),
                                OrderJsonEntity.class);
                        if (list != null && list.size() > 0) {
                            // lists is cleared before refilling so it matches the adapter, which
                            // is replaced rather than appended to.
                            lists.clear();
                            lists.addAll(list);
                            mDatas = serverListToEntity(list);
                            adapter.replaceAll(mDatas);
                            // Example: 25 orders enable both pull directions and move page from 1
                            // to 2; 12 orders leave only pull-down and page unchanged.
                            if (list.size() < 20) {
                                orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                orderAllListView.setMode(PullToRefreshBase.Mode.BOTH);
                                page++;
                            }
                        }
                    }else {
                        lists.clear();
                        adapter.replaceAll(new ArrayList<OrderEntity>());
                        mEmptyView.setText("没有待收货订单");
                    }
                    // Set even after an empty reply, so lazyLoad will not fetch again on a later
                    // call.
                    mHasLoadedOnce = true;
                    break;

                // No loading dialog is dismissed here, because pull-up never shows one.
                case 3:
                    orderAllListView.onRefreshComplete();
                    // An empty page changes nothing apart from ending the refresh.
                    if (!msg.obj.toString().equals("[]")) {
                        ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(msg.obj.toString(),
                                OrderJsonEntity.class);
                        if (list != null && list.size() > 0) {
                            // Appended to lists as well, so clicks on the new rows can still find
                            // their raw entity.
                            lists.addAll(list);
                            mDatas = serverListToEntity(list);
                            adapter.addAll(mDatas);
                            if (list.size() < 20) {
                                orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                orderAllListView.setMode(PullToRefreshBase.Mode.BOTH);
                                page++;
                            }
                        }
                    }
                    break;

                case 5:// 退货退款
                    System.out.println("退货退款" + msg.obj.toString());
                    // Rows change only on a SUCCESS status; the loading dialog closes either way.
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        int size = adapter.getItem(mCurrPosition).getTopPosition(); //通过获得第一项的存储合并项的个数来确认合并项的个数哪些变成退款状态
                        // Example: mCurrPosition 4 with getTopPosition 2 gives bom 7, so rows 4 to
                        // 7 are marked 买家申请退款.
                        int bom = mCurrPosition + size +1;
                        for (int i = mCurrPosition; i <= bom; i++) { //申请退款后由adapter中对应的第一项开始（即mCurrPosition开始）到合并的子项组成的块都变成退款状态
                            adapter.getItem(i).setState("买家申请退款");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    dismissDialog();
                    break;

                case 7: // 确认收货
                    dismissDialog();
                    System.out.println("确认收货---->" + msg.obj.toString());
                    // On failure nothing is removed; the dialog was already closed above.
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        int size = adapter.getItem(currPos).getTopPosition(); //通过获得第一项的存储合并项的个数来确认合并项的个数(此处是返回首项合并项的个数)
                        System.out.println("size-->"+size);
                        System.out.println("currpos--->"+currPos);
                        // Each pass removes at the same fixed index, so the following rows shift
                        // into it, and size+2 rows go in all; currPos 5 with size 1 starts at
                        // index 3 and removes the rows first at 3, 4 and 5.
                        for (int i = currPos - (size + 1); i <= currPos; i++) { //确认收货后将合并块中的每项都删除
                            adapter.removeNoChanged(currPos - (size + 1));//删除合并的item
                        }
                        // Removal goes through removeNoChanged, and the list is redrawn here once
                        // after the loop.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Code 1001 switches to the error view, whose image offers the retry set up in
                // setOnClickListener.
                case 1001:
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    dismissDialog();
                    break;
            }

        }

    };

    @Override
    protected void lazyLoad() {
        // Loads only once the view is built, the fragment is visible and no list reply has yet
        // been handled; the first load asks for page 1 with code 1.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        showDialog();
        execAsyncTask(BaseUtils.getLoginUserId(), 10, 1, null, "已发货",
                mHandler, 1);
    }

    @Override
    public void initData() {

    }

    /**
     * Shows the refund-reason dialog for a row; the dialog and its listeners are built once, and
     * later calls only record the new row in mCancelPosition and show the same dialog.
     */
    private void showCancelDialog(final int positon) {
        mCancelPosition = positon;
        View view = null;
        if (view == null) {
            // A new view is inflated on each call, but only the first one is put in the dialog and
            // wired up.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_order, null);
        }
        if (dialog == null) {
            dialog = DialogUtil.showAlert(getActivity(), "", view, "", "", null,
                    null);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            TextView enter = (TextView) view.findViewById(R.id.dialog_order_enter);
            TextView cancel = (TextView) view.findViewById(R.id.dialog_order_cancel);
            TextView title = (TextView) view.findViewById(R.id.dg_title);
            final EditText content = (EditText) view.findViewById(R.id.et_order_cancel);
            title.setText("退款申请");
            enter.setText("退款");
            content.setHint("退款原因");
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copied at submit time so the code 5 reply acts on the row chosen when the
                    // dialog was last opened.
                    mCurrPosition = mCancelPosition;
                    System.out.println("showPosition" + mCurrPosition);
                    System.out.println("orderID" + adapter.getItem(mCurrPosition).getOrderId());
                    String reason = content.getText().toString();
                    // The reason field is cleared because the same dialog is reused for the next
                    // refund.
                    content.setText("");
                    dialog.dismiss();
                    showDialog();
                    // Code 5 routes the result to the refund branch of mHandler.
                    FreerideAnys.getInstance().orderRefund(context, mHandler, null, 5,
                            adapter.getItem(mCurrPosition).getOrderId(), "退款", reason);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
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

}

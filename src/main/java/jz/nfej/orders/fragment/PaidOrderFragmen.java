/*
 * Shows the signed-in user's orders in the "已付款" state in a pull-to-refresh list that loads from
 * the server a page at a time, and lets the user request a refund for a row. Each request goes out
 * through execAsyncTask with a message code, and mHandler handles every reply. Code 1 is the first
 * load or a retry, 2 is pull-down, 3 is pull-up, 5 is a refund reply, and 1001 switches to the
 * error view. Server entities are kept in lists alongside the converted rows in the adapter, so a
 * tapped row can be matched back to its full entity by order id.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public class PaidOrderFragmen extends BaseOrderFragment{
    private PullToRefreshListView orderAllListView;
    private View paidOrderView;
    private AllOrderListAdapter adapter;
    private CustomHttpUtils mHttpUtils;
    /**
     * Server entities for every row loaded so far, in load order. A full reload clears it, pull-up
     * appends to it, and a row tap searches it by order id.
     */
    private ArrayList<OrderJsonEntity> lists = new ArrayList<OrderJsonEntity>();
    //上拉加载计数
    private int page = 1;
    private MultiStateView mMultiStateView;
    /**
     * Row whose refund request is in flight. Case 5 of mHandler reads it when the reply arrives,
     * so it is copied from mDialogPosition only when the user confirms.
     */
    private int mCurrPosition;
    //退款对话框当前对应的位置
    private int mDialogPosition;
    /**
     * Rows converted from the latest reply alone, not from all of lists.
     */
    private ArrayList<OrderEntity> mDatas ;
    /**
     * Refund dialog, built on the first showCancelDialog call and reused after that.
     */
    private AlertDialog dialog;

    /**
     *view的加载及进行初始化
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        paidOrderView = inflater.inflate(R.layout.order_all_fragment,container,false);
        mHttpUtils = CustomHttpUtils.getInstance();
        //多状态加载listview view
        mMultiStateView = (MultiStateView) paidOrderView.findViewById(R.id.order_mlstview);

        orderAllListView = (PullToRefreshListView) paidOrderView.findViewById(R.id.order_all_listview);
        orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //空view
        View view = LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
        mEmptyView = (TextView) view.findViewById(R.id.tv_order_empty);
        // The adapter starts with no data; rows arrive only through mHandler.
        adapter = new AllOrderListAdapter(context,null,multiItemTypeSupport);
        orderAllListView.setEmptyView(view);
        orderAllListView.setAdapter(adapter);
        setOnClickListener();
        // Must be set before lazyLoad, whose guard returns early until it is true. If the fragment
        // is already visible, the first load starts here.
        isPrepared = true;
        lazyLoad();
        return paidOrderView;
    }

    private void setOnClickListener() {
        //操作按钮监听
        adapter.setOnClickListener(new AllOrderListAdapter.onBtnClickListener() {
            @Override
            public void onClick(View view, int positon) {
                // A button acts only when both its id and its current label match, so the same
                // button showing other text does nothing here.
                switch (view.getId()){
                    case R.id.tv_order_no:
                        if("提醒卖家发货".equals(((TextView)view).getText())){
                            Toast.makeText(context,"已经提醒卖家尽快发货,请耐心等待",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.tv_btn_form:
                        if("退款".equals(((TextView)view).getText())){
                            showCancelDialog(positon);
                        }
                        break;
                }
            }
        });
        //监听下拉刷新
        orderAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Ends the refresh animation at once without requesting data.
                orderAllListView.onRefreshComplete();
            }
        });
        //监听item
        orderAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Finds the full server entity for the tapped row by order id, using the row id l
                // to index the adapter. If several entries share the id, the last one wins; if
                // none match, entity stays null in the bundle.
                OrderJsonEntity entity = null;
                System.out.println(((OrderEntity) adapter.getItem((int) l)).getOrderId());
                for(int j = 0; j<lists.size();j++){
                    if(((OrderEntity) adapter.getItem((int) l)).getOrderId().equals(lists.get(j).getOrderId()))
                        entity = lists.get(j);
                }
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("orderEntity",entity);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        // Each pull starts a request for up to 20 orders, and its result arrives in mHandler:
        // message 2 for pulling down, message 3 for pulling up.
        orderAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Restarts paging, so a full reply to this request raises page to 2.
                page = 1;
                //开启异步任务
                execAsyncTask(BaseUtils.getLoginUserId(),20,1,null,"已付款",mHandler,2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //开启异步任务
                execAsyncTask(BaseUtils.getLoginUserId(),20,page,null,"已付款",mHandler,3);
            }
        });

        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the error view restarts paging and reuses code 1, so its reply
                // replaces all rows like a first load.
                page = 1;
                execAsyncTask(BaseUtils.getLoginUserId(),10,1,null,"已付款",mHandler,1);
            }
        });


    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the reply body. It is compared with "[]" as text and otherwise parsed as
            // a JSON array of OrderJsonEntity.
            switch (msg.what){
                //刷新或者加载
                case 1:
                // A full reload replaces both lists and the adapter rows. Example: 20 orders
                // switch the list to BOTH, so pull-up is allowed, and raise page; 12 orders leave
                // only pull-down.
                case 2:
                    dismissDialog();
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    orderAllListView.onRefreshComplete();
                    // An empty JSON array clears the current rows and sets the empty-view text.
                    if(!msg.obj.toString().equals("[]")) {
                        ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(msg.obj.toString(), OrderJsonEntity.class);
                        if (list != null && list.size() > 0) {
                            lists.clear();
                            lists.addAll(list);
                            mDatas = serverListToEntity(list);
                            adapter.replaceAll(mDatas);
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
                        mEmptyView.setText("没有已支付订单");
                    }
                    // Set after any reply to code 1 or 2, even an empty one, so lazyLoad does not
                    // load again when the fragment becomes visible later.
                    mHasLoadedOnce=true;
                    break;
                //加载数据
                case 3:
                    // Pull-up appends to lists and the adapter instead of replacing them. An empty
                    // array only ends the refresh and leaves mode and page unchanged.
                    orderAllListView.onRefreshComplete();
                    if(!msg.obj.toString().equals("[]")) {
                        ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(msg.obj.toString(), OrderJsonEntity.class);
                        if (list != null && list.size() > 0) {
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
                case 5:
                    System.out.println("退货退款"+msg.obj.toString());
                    // Any status other than SUCCESS leaves the rows as they were, and only the
                    // progress dialog closes.
                    if(mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")){
                        //设置任务 Item 为申请退款状态
                        int size = adapter.getItem(mCurrPosition).getTopPosition();
                        // Marks the confirmed row and the size+1 rows above it, where size comes
                        // from that row's getTopPosition. Example: mCurrPosition 5 with size 2
                        // updates rows 2 to 5.
                        for(int i = mCurrPosition-(size+1);i<=mCurrPosition;i++){
                            adapter.getItem(i).setState("买家申请退款");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    dismissDialog();
                    break;
                case 1001:
                    // Shows the error view, whose R.id.iv_error image retries the load.
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    dismissDialog();
                    break;
            }
        }
    };


    /**
     * 数据加载
     */
    @Override
    protected void lazyLoad() {
        // Loads only once, and only after initView has run and while the fragment is visible.
        if (!isPrepared || !isVisible ||mHasLoadedOnce) {
            return;
        }
        // mHandler closes this progress dialog on code 1, 2, 5 or 1001.
        showDialog();
        execAsyncTask(BaseUtils.getLoginUserId(),20,1,null,"已付款",mHandler,1);
    }

    @Override
    public void initData() {

    }

    private void showCancelDialog(final int positon) {
        // Kept in a field because the confirm listener is created only once, with the first
        // dialog. It must read the latest call's position, not the one it captured.
        mDialogPosition = positon;
        View dialogView = null;
        if (dialogView == null) {
            dialogView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_cancel_order, null);
        }
        // Only the first call builds the dialog and its listeners. Later calls reshow the same
        // dialog with its title, hint and listeners unchanged.
        if (dialog == null) {
            dialog = DialogUtil.showAlert(getActivity(), "", dialogView, "", "", null,
                    null);
            // The back key does not close it, but a touch outside does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            final TextView enter = (TextView) dialogView
                    .findViewById(R.id.dialog_order_enter);
            final TextView cancel = (TextView) dialogView
                    .findViewById(R.id.dialog_order_cancel);
            TextView title = (TextView)dialogView.findViewById(R.id.dg_title);
            final EditText content = (EditText) dialogView.findViewById(R.id.et_order_cancel);
            title.setText("退款申请");
            enter.setText("退款");
            content.setHint("退款原因");
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrPosition = mDialogPosition;
                    System.out.println("showPosition"+mCurrPosition);
                    System.out.println("orderID"+adapter.getItem(mCurrPosition).getOrderId());
                    String reason = content.getText().toString();
                    // Clears the reason so the reused dialog opens empty next time.
                    content.setText("");
                    dialog.dismiss();
                    showDialog();
                    // Passes mHandler with code 5, which matches the mHandler case that marks rows
                    // as 买家申请退款 on SUCCESS.
                    FreerideAnys.getInstance().orderRefund(context,mHandler,null,5,adapter.getItem(mCurrPosition).getOrderId(),"退款",reason);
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

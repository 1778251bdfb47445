/*
 * Shows the signed-in user's orders of every state in a pull-to-refresh list, and sends the list's
 * row buttons (cancel, refund, pay, confirm receipt) to server calls. Every request carries a
 * message code, and the matching result comes back through mHandler, which updates the list on the
 * main thread. Loading starts in lazyLoad only once initView has set isPrepared and the fragment
 * is visible. Pull-down reloads from page 1, and pull-up appends the page held in page. Row
 * actions store the row index in currPosi or cancelPosition, so the handler knows which rows to
 * restate when the result comes back.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.orders.fragment.AllOrderListAdapter.onBtnClickListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragmen extends BaseOrderFragment {
	private PullToRefreshListView orderAllListView;
	/**
	 * Raw server entries for all loaded pages, kept so an item click can pass the matching full
	 * entity to the detail screen.
	 */
	private ArrayList<OrderJsonEntity> lists = new ArrayList<OrderJsonEntity>();
	private ArrayList<OrderEntity> mDatas;
	private AllOrderListAdapter adapter;
	private View allOrderView;
	/**
	 * Row index for the pay and confirm-receipt actions, read when codes 6001 and 7 come back.
	 */
	private int currPosi;
	private AlertDialog dialog;
	/**
	 * The fg value the cached dialog was built with, so a change of fg forces a new dialog.
	 */
	private int dialogFg;
	/**
	 * Row that the open dialog acts on, updated on every showCancelDialog call, even when the
	 * cached dialog is reused.
	 */
	private int mCurrPosition;
	/**
	 * Row that a pending refund or cancel request acts on, read when codes 5 and 819 come back.
	 */
	private int cancelPosition;
	/**
	 * Next page to ask the server for; it only advances after a full batch of 20 or more arrives.
	 */
	private int page = 1;
	private boolean odeReFlag =false;//true 申请退款  false 退款
	private DialogUtil mDialogUtil;
	private CustomHttpUtils mHttpUtils;
	private MultiStateView mMultiStateView;
	/**
	 * Handles request results by message code: 1 is the first load or a retry, 2 is pull-down, 3
	 * is pull-up, 5 is refund, 7 is confirm receipt, 819 is cancel, 1001 shows the error state,
	 * and 6001 returns the payment number.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://第一次网络请求
			case 2:
				LogUtils.d("已成交订单----->"+msg.obj.toString());
				orderAllListView.onRefreshComplete();
				if (!msg.obj.toString().equals("[]")) {
					// A reply that is not "[]" but parses to null or to no rows changes nothing,
					// and the list only stops refreshing and shows its content.
					ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(
							msg.obj.toString(), OrderJsonEntity.class);
					if (list != null && list.size() > 0) {
						lists.clear();
						lists.addAll(list);
						mDatas = serverListToEntity(list);
						adapter.replaceAll(mDatas);
						// A batch under 20 rows is taken as the last page, so pull-up is turned
						// off. For example, after the first load page is 1; a full batch sets it
						// to 2, so the next pull-up asks for page 2.
						if(list.size() < 20){
							orderAllListView.setMode(Mode.PULL_FROM_START);
						}else{
							orderAllListView.setMode(Mode.BOTH);
							page++;
						}
					}
				}else{
					lists.clear();
					adapter.replaceAll(new ArrayList<OrderEntity>());
					orderAllListView.setMode(Mode.PULL_FROM_START);
					mEmptyView.setText("没有订单");
				}
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				// Set only here, once a result arrives, so lazyLoad does not reload each time the
				// fragment becomes visible again.
				mHasLoadedOnce = true;
				dismissDialog();
				break;
			case 3:
				orderAllListView.onRefreshComplete();
				if (!msg.obj.toString().equals("[]")) {
					ArrayList<OrderJsonEntity> list = mHttpUtils.jsonToList(
							msg.obj.toString(), OrderJsonEntity.class);
					if (list != null && list.size() > 0) {
						lists.addAll(list);
						// mDatas now holds only this batch, while the adapter adds it to the rows
						// it already has.
						mDatas = serverListToEntity(list);
						adapter.addAll(mDatas);
						if(list.size() < 20){
							orderAllListView.setMode(Mode.PULL_FROM_START);
						}else{
							orderAllListView.setMode(Mode.BOTH);
							page++;
						}
					}
				}else{
					orderAllListView.setMode(Mode.PULL_FROM_START);
				}
				break;
			case 5:
				System.out.println("退货退款"+msg.obj.toString());
				String status = mHttpUtils.getNetStat(msg.obj.toString());
				if(status.equals("SUCCESS")){
					// Restates a block of rows around the tapped one, sized by getTopPosition.
					// With cancelPosition 4 and size 2, odeReFlag true marks rows 4 to 7, and
					// false marks rows 1 to 4.
					int size =adapter.getItem(cancelPosition).getTopPosition();
					if(odeReFlag){
						int bom=cancelPosition+size+1;
						for(int i=cancelPosition;i<=bom;i++){
							adapter.getItem(i).setState("买家申请退款");
						}
					}else{
						for(int i=cancelPosition-(size+1);i<=cancelPosition;i++){
							adapter.getItem(i).setState("买家申请退款");
						}
					}
					adapter.notifyDataSetChanged();
					
				}
				dismissDialog();
				break;
			case 7:
				dismissDialog();
				System.out.println("确认收货---->"+msg.obj.toString());
				String state = mHttpUtils.getNetStat(msg.obj.toString());
				if(state.equals("SUCCESS")){
					int size =adapter.getItem(currPosi).getTopPosition();
					System.out.println("size"+size);
					// Marks rows from currPosi-(size+1) up to currPosi; for example, currPosi 5
					// and size 1 gives rows 3 to 5.
					for(int i=currPosi-(size+1);i<=currPosi;i++){
						adapter.getItem(i).setState("交易完成");
					}
					adapter.notifyDataSetChanged();
				}
				
				break;
			case 819:
				String result = msg.obj.toString();
				System.out.println("取消订单"+result);
				String stat = mHttpUtils.getNetStat(result);
				if(stat.equals("SUCCESS")){
					int size =adapter.getItem(cancelPosition).getTopPosition();
					// Marks forward from the tapped row; for example, cancelPosition 2 and size 1
					// gives rows 2 to 4.
					int bom=cancelPosition+size+1;
					for(int i=cancelPosition;i<=bom;i++){
						adapter.getItem(i).setState("买家关闭");
					}			
					adapter.notifyDataSetChanged();
				}
				dismissDialog();
				break;
			case 1001:
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				dismissDialog();
				break;
			case 6001:
				dismissDialog();
				LogUtils.d("订单tn------->"+msg.obj.toString());
				try {
					JSONArray jsonArray = new JSONArray(msg.obj.toString());
					JSONObject jObject = jsonArray.getJSONObject(0);
					if("SUCCESS".equals(jObject.getString("method"))){
						// Stores orderId, payTime and the row's total price joined by "&" in a
						// static field on MainFragmentActivity before starting the payment plugin
						// with the returned tn.
						MainFragmentActivity.orderInfo=jObject.getString("orderId")+"&"+jObject.getString("payTime")+"&"+adapter.getItem(currPosi).getTotalPrice();
						mPayListener.payPlugin(jObject.getString("tn"), "00");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// The adapter and list are set up before setOnClickListener attaches to them, and
		// isPrepared is set before lazyLoad so that the first load can run right away.
		allOrderView = inflater.inflate(R.layout.order_all_fragment,
				container, false);
		mHttpUtils = CustomHttpUtils.getInstance();
		mMultiStateView=(MultiStateView) allOrderView.findViewById(R.id.order_mlstview);
		orderAllListView = (PullToRefreshListView) allOrderView
				.findViewById(R.id.order_all_listview);
		orderAllListView.setMode(Mode.PULL_FROM_START);

		//返回空数据提示
		View view=LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
		mEmptyView=(TextView) view.findViewById(R.id.tv_order_empty);
		//设置适配器
		adapter = new AllOrderListAdapter(context, null,multiItemTypeSupport);
		orderAllListView.setEmptyView(view);
		orderAllListView.setAdapter(adapter);

		//设置监听事件
		setOnClickListener();
		// 标志位，标志已经初始化完成
		isPrepared = true;
		lazyLoad();
		return allOrderView;
	}
	
	/**
	 * 取消／退款  弹出对话框
	 * @param fg 标志位，1是退款，其他是取消
	 */
	private void showCancelDialog(int positon ,int fg){
		mCurrPosition = positon;
		View dialogView = null;
		// dialogView is always inflated here, but it is only used when a new dialog is built; a
		// reused dialog keeps its first view and listeners.
		if (dialogView == null) {
			// The listeners read mCurrPosition, not positon, so a reused dialog still acts on the
			// row tapped last.
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_order, null);
		}
		// 对话框按标志位创建，标志位变化时重新创建
		if (dialog != null && dialogFg != fg) {
			dialog = null;
		}
		if (dialog == null) {
			dialogFg = fg;
			dialog = DialogUtil.showAlert(getActivity(),
					"", dialogView, "", "", null, null);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);

			TextView enter = (TextView) dialogView 
					.findViewById(R.id.dialog_order_enter);
			TextView cancel = (TextView) dialogView 
					.findViewById(R.id.dialog_order_cancel);	
			TextView title = (TextView) dialogView.findViewById(R.id.dg_title);
			final EditText content = (EditText) dialogView.findViewById(R.id.et_order_cancel);	
			// Any fg other than 1 keeps the layout's own cancel texts.
			if(fg == 1){
				title.setText("退款申请");
				enter.setText("退款");
				content.setHint("退款原因");
			}
			enter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("showPosition"+mCurrPosition);
					System.out.println("orderID"+adapter.getItem(mCurrPosition).getOrderId());
					String reason = content.getText().toString();
					content.setText("");
					dialog.dismiss();
					showDialog();
					// Copies the row into cancelPosition before the request, so that the handler
					// for code 5 or 819 restates the right rows.
					cancelPosition =mCurrPosition;
					if(fg==1){
						FreerideAnys.getInstance().orderRefund(context,
								mHandler, null, 5, adapter.getItem(mCurrPosition)
						.getOrderId(), "退款", reason);
					}else{
						cancelOrder(BaseUtils.getLoginUserId(), adapter.getItem(mCurrPosition).getOrderId(),
								reason, mHandler,
								819);
					}
					
				}
			});
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
			dialog.show();
		}
		
	}
	/**
	 * 设置监听事件
	 */
	private void setOnClickListener() {

		adapter.setOnClickListener(new onBtnClickListener() {

			@Override
			public void onClick(View view ,final int positon) {
				// The action is chosen by the button's shown text, so these strings must match the
				// texts the adapter sets.
				switch (view.getId()) {
				case R.id.tv_order_no:
					System.out.println("position"+positon);
					if ("取消订单".equals(((TextView) view).getText())) {
						showCancelDialog(positon,0);
					}else if("申请退款".equals(((TextView) view).getText())){
						// odeReFlag tells code 5 which way to restate rows: true for "申请退款", false
						// for "退款".
						odeReFlag = true;
						showCancelDialog(positon,1);
					}else if("提醒卖家发货".equals(((TextView) view).getText())){
						Toast.makeText(context, "已经提醒卖家尽快发货,请耐心等待", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tv_btn_form:
					if ("去付款".equals(((TextView) view).getText())) {
						currPosi = positon;
						System.out.println("订单ID----->"+adapter.getItem(positon).getOrderId());
						showDialog();
						FreerideAnys.getInstance().getTn(context, mHandler, null, 6001, adapter.getItem(positon).getOrderId());
					}else if("退款".equals(((TextView) view).getText())){
						odeReFlag = false;
						showCancelDialog(positon,1);
					}else if("确认收货".equals(((TextView) view).getText())){
						System.out.println("确认收货订单号-------->"+adapter.getItem(positon).getOrderId());
						currPosi = positon;
						if(mDialogUtil==null){
							mDialogUtil = new DialogUtil();
						}
						mDialogUtil.showSureDialog(context,"确认收货", "确认收货后付款金额将进入卖家账户", "确认", "取消");
						mDialogUtil.setOnDialogButtonListener(new DialogButtonListener() {
							
							@Override
							public void sureBtn() {
								showDialog();
								FreerideAnys.getInstance().confirmOrder(context, mHandler, null, 7, adapter.getItem(currPosi).getOrderId());
							}
							
							@Override
							public void cancelBtn() {
								
							}
						});
					}else if("去评价".equals(((TextView) view).getText())){
						Toast.makeText(context, "评价功能正在开发中", Toast.LENGTH_SHORT).show();
					}
				default:
					break;
				}
			}
		});
		orderAllListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click id is used as the adapter index. The shown state is copied into the
				// matching raw entity so the detail screen sees it. If no orderId matches, a null
				// entity is sent.
				OrderJsonEntity entity = null;
				System.out.println(adapter.getItem((int) id).getOrderId());
				for (int i = 0; i < lists.size(); i++) {
					if (adapter.getItem((int) id).getOrderId()
							.equals(lists.get(i).getOrderId())) {
						entity = lists.get(i);
						entity.setOrderState(adapter.getItem((int) id)
								.getState());
						break;
					}
				}

				Intent intent = new Intent(context,
						OrderDetailActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("orderEntity", entity);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		orderAllListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			//下拉刷新  page 重新计数
			@SuppressWarnings("deprecation")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the refresh time as the pull header's last-updated label.
				String dateFiled = 
						DateUtils.formatDateTime(context,
								System.currentTimeMillis(), 
								DateUtils.FORMAT_SHOW_DATE  
								| DateUtils.FORMAT_ABBREV_ALL  
								| DateUtils.FORMAT_SHOW_TIME);  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(dateFiled);  
				// Resets paging because result code 2 replaces the whole list.
				page = 1;
				execAsyncTask(BaseUtils.getLoginUserId(), 10, page, null,
						"全部", mHandler, 2);
			}

			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses page as it stands; code 3 appends the result and advances page only after a
				// full batch.
				execAsyncTask(BaseUtils.getLoginUserId(), 10, page, null,
						"全部", mHandler, 3);
			}
		});

		mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog();
				// A retry reloads page 1 with code 1, the same path as the first load.
				page = 1;
				execAsyncTask(BaseUtils.getLoginUserId(), 10, 1, null, "全部", mHandler, 1);
			}
			
		});
	}
	@Override
	public void initData() {
		
	}
	@Override
	protected void lazyLoad() {
		// Runs at most once: it needs the view built, the fragment visible, and no earlier result.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// 这里就是延迟加载的字段
		showDialog();
		execAsyncTask(BaseUtils.getLoginUserId(), 10, 1, null,
				"全部", mHandler, 1);
	}
}

/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list and lets the user pick,
 * add, edit or delete one. Loads and deletes go through callWebAsync, and its integer flag picks
 * the branch in mHandler: 8002 for the first page, 3 for the next page, 8005 for a delete. That
 * branch updates the adapter, the paging counter and the MultiStateView. Tapping a row finishes
 * with result 3001 and carries the address back. Add and edit open AddAddressActivity, and
 * onActivityResult patches the list from its extras.
 */
package jz.nfej.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.SendAddressAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.SendAddressEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收货地址
 * 
 */
public class SendAddressActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private ListView mListView;
	private TextView backBtn, addBtn, titleTv;
	private SendAddressAdapter mAdapter;
	private ArrayList<SendAddressEntity> mAddressList;
	private MyProgressDialog mDialog;
	
	//收货地址
	private PullToRefreshListView mPullToRefresh;
	private AlertDialog deleteDialog;
	private TextView tv_address_del, tv_address_cancel, mNullBtn, mNullContent;
	/**
	 * currentPosition is the adapter index of the row sent for editing, and stays -1 until an edit
	 * starts. longClickID is the server address id sent to AddressDelete. itemId is the list row
	 * id from the long press, used to drop the row once the delete succeeds.
	 */
	private int currentPosition = -1, longClickID = -1, itemId = -1;
	/**
	 * Next page to request on pull-up. Page 1 comes from the 8002 load, so that load resets this
	 * to 2, and only a flag-3 reply that brings rows advances it.
	 */
	private int page = 2;
	
	//多种状态显示
	private MultiStateView mMultiStateView;
	private ImageView eErrorIv;
	/**
	 * Stays true until the first pull-down. While true, an 8002 reply attaches the row listeners
	 * instead of ending a refresh animation.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_address);
		context = this;

		// init must run first: initData may set the MultiStateView state, and getAddressList hands
		// mDialog to callWebAsync, both created in init.
		init();
		initData();
	}

	/**
	 * Requests page 1 only when NetUtlis reports a connection; otherwise it shows the error state,
	 * whose image retries from onClick. onResume also calls this, so the list is fetched again
	 * each time the screen comes to the front.
	 */
	private void initData() {
		if (NetUtlis.isNetOpen(context)) {
			getAddressList(1, 8002);
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			showLongToast(getString(R.string.netword_error));
		}
	}
	
	@SuppressWarnings({ "deprecation" })
	private void init() {
		//多种状态显示
		mMultiStateView = (MultiStateView) findViewById(R.id.send_address_multistateview);
		mNullContent = (TextView)findViewById(R.id.no_text);
		mNullBtn = (TextView)findViewById(R.id.now_create);
		mNullContent.setText("您暂未创建任何地址信息");
		mNullBtn.setOnClickListener(this);
		mPullToRefresh = (PullToRefreshListView)findViewById(R.id.activity_sendaddress_info);
		mListView = mPullToRefresh.getRefreshableView();
		
		backBtn = (TextView) findViewById(R.id.head_left);
		addBtn = (TextView) findViewById(R.id.head_right);
		titleTv = (TextView) findViewById(R.id.head_title);

		backBtn.setBackgroundResource(R.drawable.return_left);
		addBtn.setBackgroundResource(R.drawable.increase_ico);
		titleTv.setText("收货地址");
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);

		mDialog = new MyProgressDialog(this);
		
		//多状态显示
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error)
				.setOnClickListener(this);

		mAddressList = new ArrayList<SendAddressEntity>();
		mAdapter = new SendAddressAdapter(this,
				R.layout.listitem_send_address, mAddressList);
		mListView.setAdapter(mAdapter);

	}
	
	/**
	 * Called only from the 8002 branch of mHandler, so tap, long-press, edit and refresh handling
	 * exist only after a non-empty first page has arrived.
	 */
	private void listener(){
		
		// A tap returns the row's SendAddressEntity under the key "sendAddress" with result code
		// 3001 and closes this screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("sendAddress",
						(Serializable) parent.getItemAtPosition(position));// 保存地址信息
				intent.putExtra("sendAddress", bundle);
				SendAddressActivity.this.setResult(3001,
						intent);
				SendAddressActivity.this.finish();
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemId = (int) id;
				longClickID = ((SendAddressEntity) parent.getItemAtPosition(position)).getAdsId();// 长按地址的ID
				showDeleteDialog();
				// Returning true consumes the long press, so the tap handler does not also fire
				// and close the screen.
				return true;
			}
		});
		
		// The adapter's per-row callback opens AddAddressActivity prefilled with that address;
		// currentPosition lets onActivityResult replace the same row.
		mAdapter.setOnClickLisrenerItem(new SendAddressAdapter.OnClickListenerItem() {
			@Override
			public void setOnClick(int position) {
				Intent intent = new Intent(SendAddressActivity.this,
						AddAddressActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("address", (Serializable) mAdapter.getItem(position));
				intent.putExtra("address", mBundle);
				currentPosition = position;
				startActivityForResult(intent, 100);
			}
		});
		
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFirstLoad = false;
				getAddressList(1, 8002);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Flag 3 makes the reply append to the list instead of replacing it.
				getAddressList(page, 3);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent(this,AddAddressActivity.class);
			startActivityForResult(intent, 3004);
			break;
		case R.id.now_create:
			Intent intent1 = new Intent(this,AddAddressActivity.class);
			startActivityForResult(intent1, 3004);
			break;
		// Delete and cancel are the confirmation dialog's views, which showDeleteDialog wires to
		// this listener.
		case R.id.dialog_cart_del:
			deleteDialog.dismiss();
			deleteAddress(longClickID);
			break;
		case R.id.dialog_cart_cancel:
			deleteDialog.dismiss();
			break;
			
		case R.id.iv_error:
			if (NetUtlis.isNetOpen(context)) {
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				getAddressList(1, 8002);
			} else {
				showLongToast(getString(R.string.netword_error));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds an entity from AddAddressActivity's extras without checking the request or result
	 * code. intentFlag 1, with a remembered row, replaces that row; intentFlag 2 inserts the new
	 * address at the top and leaves the empty state. Any other value, or null data, changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			SendAddressEntity mEntity = new SendAddressEntity();
			mEntity.setAdsUserName(data.getStringExtra("addName"));
			mEntity.setAdsMobile(data.getStringExtra("addPhone"));
			// The area is four parts joined by dashes: province A, city B, town C and detail D
			// give "A-B-C-D".
			mEntity.setAdsArea(data.getStringExtra("province") + "-"
					+ data.getStringExtra("cityStr") + "-"
					+ data.getStringExtra("TownStr") + "-"
					+ data.getStringExtra("addDetail"));

			int intentflag = data.getIntExtra("intentFlag", -1);
			if (intentflag == 1 && currentPosition != -1) {
				mAdapter.set(currentPosition, mEntity);
			} else if (intentflag == 2) {
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				mAdapter.add(0, mEntity);
			} 
		}
	}

	/**
	 * In the activity lifecycle this runs after onActivityResult, so the initData call reloads
	 * page 1 and the server's list replaces any local patch once it answers.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.d("onResatrt");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}


	/**
	 * 获取地址列表
	 */
	private void getAddressList(int page , int returnFlag) {
		// returnFlag comes back as the message code that mHandler switches on: 8002 replaces the
		// list with this page, and 3 appends it.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		mParamList.add(new BasicNameValuePair("id", "0"));
		mParamList.add(new BasicNameValuePair("userId", ""
				+ BaseUtils.getLoginUserId()));
		mParamList.add(new BasicNameValuePair("page", "" + page));
		// Pages hold 20 rows, which is why the handler turns on pull-up loading only when 20 or
		// more rows come back.
		mParamList.add(new BasicNameValuePair("size", "20"));
		mAsync.execute("http://api.example:2015/order.asmx", "AddressList ", mParamList);
	}
	
	/**
     * 删除地址
     */
	private void deleteAddress(int id) {
		callWebAsync mAsync = new callWebAsync(context, mHandler,
				8005, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		mParamList.add(new BasicNameValuePair("id", id + ""));
		mParamList.add(new BasicNameValuePair("userId", ""
				+ BaseUtils.getLoginUserId()));
		mAsync.execute("http://api.example:2015/order.asmx", "AddressDelete", mParamList);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			switch (msg.what) {

			case 8002:
				LogUtils.d(msg.obj.toString());
				mAddressList = CustomHttpUtils.getInstance()
						.jsonToList(msg.obj.toString(), SendAddressEntity.class);
				// A null or empty result shows the empty state, whose create button opens
				// AddAddressActivity.
				if (mAddressList != null && mAddressList.size() > 0){
					page = 2;
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					if (isFirstLoad) {
						mAdapter.clear();
						mAdapter.addAll(mAddressList);
						listener();
					}else {
						mAdapter.clear();
						mAdapter.addAll(mAddressList);
						mPullToRefresh.onRefreshComplete();
					}
					// Only a full page suggests more data; with fewer rows the current mode is
					// left as it is.
					if (mAddressList.size() >= 20) {
						mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else{
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				break;
				
			case 3:
				mAddressList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), SendAddressEntity.class);
				if (mAddressList != null && mAddressList.size() > 0 && mAdapter != null) {
					// Advances only on a non-empty page. After page 2 returns rows, the next
					// pull-up requests 3; an empty reply keeps asking for the same page.
					page += 1;
					mAdapter.addAll(mAddressList);
				}
				mPullToRefresh.onRefreshComplete();
				LogUtils.d("上拉加载更多");
				break;

			case 8005:
				LogUtils.d(msg.obj.toString());
				// getNetStat reduces the reply to a status: "异常" means it could not be parsed,
				// "SUCCESS" means the address was deleted, and any other text is shown as the
				// server's message.
				String result = CustomHttpUtils.getInstance().getNetStat(
						msg.obj.toString());
				if (result.equals("异常")) {
					showLongToast("数据解析有误");
				} else if (result.equals("SUCCESS")) {
					showLongToast("删除成功");
					// Removes the row at the index saved on long press from the adapter.
					mAdapter.remove(itemId);
					mAdapter.notifyDataSetInvalidated();
				} else {
					showLongToast(result);
				}
				break;

			case 1001:
				showLongToast("数据解析异常");
				break;

			}
		}
	};
	
	
	/**
	 * 删除地址弹框
	 */
	private void showDeleteDialog() {
		// Builds the confirmation dialog on first use and wires its delete and cancel texts to
		// onClick; later calls show the same cached dialog again.
		View dialogView = null;
		if (dialogView == null) {
			dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_cart_delete, null);
		}
		if (deleteDialog == null) {
			deleteDialog = DialogUtil.showAlert(context, "", dialogView, "", "",
					null, null);
			deleteDialog.setCancelable(false);// 按返回键否
			deleteDialog.setCanceledOnTouchOutside(true);// 点击其他地方是否取消
			tv_address_del = (TextView) dialogView
					.findViewById(R.id.dialog_cart_del);
			tv_address_cancel = (TextView) dialogView
					.findViewById(R.id.dialog_cart_cancel);
			TextView dialogTitle = (TextView) dialogView
					.findViewById(R.id.listitem_comment_name);
			TextView dialogContent = (TextView) dialogView
					.findViewById(R.id.sure_order_title);
			dialogTitle.setText("地址操作");
			dialogContent.setText("是否删除选中地址？");
			tv_address_del.setOnClickListener(this);
			tv_address_cancel.setOnClickListener(this);
			deleteDialog.show();
		} else {
			deleteDialog.show();
		}

	}
	
}

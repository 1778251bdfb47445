/*
 * Shared base for the order-list fragments. It triggers loading when the pager makes a fragment
 * visible, flattens server orders into list rows, and starts the list and cancel web calls.
 * serverListToEntity produces rows with layout numbers 1, 2 and 3, which multiItemTypeSupport maps
 * to the layouts that AllOrderListAdapter draws. Results of the web calls go to whatever handler
 * and return code the subclass passes in.
 */
package jz.nfej.orders.fragment;

import android.os.Handler;
import android.widget.TextView;

import com.joanzapata.android.MultiItemTypeSupport;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.base.PayBaseActivity;
import jz.nfej.entity.OrderEntity;
import jz.nfej.entity.OrderJsonEntity;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseOrderFragment extends BaseFragment{
	protected static final int CANCEL_ORDER = 0x333;
	/**
	 * isVisible tracks the last user-visible hint. isPrepared and mHasLoadedOnce are never set
	 * here and are left for subclasses to manage.
	 */
	protected boolean isVisible;
	protected boolean isPrepared;
	protected boolean mHasLoadedOnce;
	protected TextView mEmptyView;
	private callWebAsync mAsyncTask;

	
	protected MultiItemTypeSupport<OrderEntity> multiItemTypeSupport = new MultiItemTypeSupport<OrderEntity>() {

		@Override
		public int getLayoutId(int position, OrderEntity msg) {
			int postion;
			// Layout number 1 gives order_list_footer and 3 gives order_list_bottom; 2 or any
			// other value falls back to order_list_item.
			switch (msg.getLayout()) {
			case 1:
				postion = R.layout.order_list_footer;
				break;
			case 2:
				postion = R.layout.order_list_item;
				break;
			case 3:
				postion = R.layout.order_list_bottom;
				break;
			default:
				postion = R.layout.order_list_item;
				break;
			}
			return postion;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int postion, OrderEntity msg) {
			int viewType;
			switch (msg.getLayout()) {
			case 1:
				viewType = 1;
				break;
			case 2:
				viewType = 2;
				break;
			case 3:
				viewType = 3;
				break;
			default:
				viewType = 2;
				break;
			}
			return viewType;
		}
	};

	/**
	 * tn is the UnionPay transaction number and mode is passed straight to the SDK, which opens
	 * its PayActivity. The outcome returns to the hosting activity's onActivityResult under the
	 * pay_result extra.
	 */
	public PayBaseActivity.doUnionPayPluginListener mPayListener = new PayBaseActivity.doUnionPayPluginListener() {

		@Override
		public void payPlugin(String tn, String mode) {
			UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class,
					null, null, tn, mode);
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ViewPager's fragment adapters call this when a page becomes current or stops being
		// current, and the call can arrive before the view exists. lazyLoad runs on every switch
		// to visible, so any guard against loading twice belongs in the subclass.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}


	protected void onVisible() {
		lazyLoad();
	}


	protected void onInvisible() {
		
	}


	protected abstract void lazyLoad();


	/**
	 * Each order becomes one header row (layout 1, carrying the item count), then one row per item
	 * (layout 2), then one summary row with total price and time (layout 3). For example, an order
	 * with two items yields four rows, and an order with null orderItems yields a header and a
	 * summary with count 0. An empty input gives an empty list.
	 */
	protected ArrayList<OrderEntity> serverListToEntity(
			ArrayList<OrderJsonEntity> list) {
		ArrayList<OrderEntity> mDatas = new ArrayList<OrderEntity>();

		for (int i = 0; i < list.size(); i++) {
			// orderItems may be missing for an order
			int itemCount = list.get(i).orderItems == null ? 0
					: list.get(i).orderItems.size();
			OrderEntity orderEntity = new OrderEntity(list.get(i).getOrderId(),
					list.get(i).getOrderState(), 1,
					itemCount);

			mDatas.add(orderEntity);

			if (list.get(i).orderItems != null) {
				for (int j = 0; j < list.get(i).orderItems.size(); j++) {
					OrderJsonEntity.OrderItems items = list.get(i).orderItems
							.get(j);
					OrderEntity orderEntity1 = new OrderEntity(list.get(i)
							.getOrderId(), list.get(i).getOrderState(),
							items.getItemId(), items.getItemImg(),
							items.getItemName(), items.getItemPrice(),
							items.getItemNumber(), 2);
					mDatas.add(orderEntity1);
				}
			}
			OrderEntity orderEntity1 = new OrderEntity(list.get(i).getOrderId(),
					list.get(i).getOrderState(), list.get(i)
							.getOrderTotalPrice(),
					list.get(i).getOrderTime(), itemCount, 3);
			mDatas.add(orderEntity1);
		}

		return mDatas;
	}


	/**
	 * Starts the OrderList call with the page, orders and state values. Each call replaces
	 * mAsyncTask without cancelling an earlier task. callWebAsync receives handler and returnCode
	 * to report its result.
	 */
	protected void execAsyncTask(int userId, int size, int page, String orders,
			String state, Handler handler, int returnCode) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		list.add(new BasicNameValuePair("size", 20 + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("orders", orders));
		list.add(new BasicNameValuePair("state", state));

		mAsyncTask = new callWebAsync(context, handler, returnCode);
		mAsyncTask.execute("http://api.shop.example:2015/order.asmx", "OrderList", list);
	}


	/**
	 * Follows the same request pattern as execAsyncTask but calls CancelOrder with the order id
	 * and remark.
	 */
	protected void cancelOrder(int userId, String orderId, String remark,
			Handler handler, int returnCode) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		list.add(new BasicNameValuePair("orderId", orderId + ""));
		list.add(new BasicNameValuePair("remark", remark));

		mAsyncTask = new callWebAsync(context, handler,
				returnCode);
		mAsyncTask.execute("http://api.shop.example:2015/order.asmx", "CancelOrder", list);
	}

}

package jz.nfej.myproduct.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.OrderJsonEntity;
import jz.nfej.orders.fragment.AllOrderListAdapter;
import jz.nfej.orders.fragment.BaseOrderFragment;

/**
 * Fragment for the fourth tab of ProductFragmentActivity. initView inflates the shared order list
 * layout, looks up its state view and pull-to-refresh list, and lets the list be pulled only from
 * the bottom. After that it flags itself prepared and calls lazyLoad. That check also reads the
 * inherited visibility and loaded-once flags.
 */
public class CollectFragmen extends BaseOrderFragment{

	private View paidOrderView;
	private AllOrderListAdapter adapter;
	private List<OrderJsonEntity> orderLists;
	private MultiStateView mMultiStateView;
	private PullToRefreshListView orderAllListView;
	private ListView orderListView;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		paidOrderView = inflater.inflate(R.layout.order_all_fragment, container, false);
		mMultiStateView = (MultiStateView) paidOrderView.findViewById(R.id.order_mlstview);
		orderAllListView = (PullToRefreshListView) paidOrderView.findViewById(R.id.order_all_listview);
		// PULL_FROM_END permits only the pull-up gesture at the list's end, not a pull-down
		// refresh from the top.
		orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		orderListView = orderAllListView.getRefreshableView();
		orderListView.setAdapter(adapter);
		// Set after all view lookups, so the check in lazyLoad can't pass while the views are
		// still missing.
		isPrepared = true;
		lazyLoad();
		return paidOrderView;
	}

	@Override
	protected void lazyLoad() {
		if(isPrepared && isVisible && mHasLoadedOnce) {
			
		}
		
	}
	@Override
	public void initData() {
		
	}

}

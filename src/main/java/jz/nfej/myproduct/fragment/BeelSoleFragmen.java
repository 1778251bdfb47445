/*
 * Fragment for the second tab of ProductFragmentActivity. initView inflates the shared order list
 * layout, finds the state view and the pull-to-refresh list, and lets that list be pulled only
 * from its end. Once the views exist it marks itself prepared and calls lazyLoad. The check in
 * lazyLoad also reads the inherited visibility and loaded-once flags.
 */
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

public class BeelSoleFragmen extends BaseOrderFragment{

	private View nonpayOrderView;
	private AllOrderListAdapter adapter;
	private MultiStateView mMultiStateView;
	private PullToRefreshListView orderAllListView;
	private List<OrderJsonEntity> mLists;
	private ListView orderListView;
	public BeelSoleFragmen() {
		super();
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		nonpayOrderView = inflater.inflate(R.layout.order_all_fragment, container, false);
		mMultiStateView = (MultiStateView) nonpayOrderView.findViewById(R.id.order_mlstview);
		orderAllListView = (PullToRefreshListView) nonpayOrderView.findViewById(R.id.order_all_listview);
		// PULL_FROM_END allows only pulling up at the bottom, which is the gesture for loading
		// more rather than refreshing from the top.
		orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		orderListView = orderAllListView.getRefreshableView();
		orderListView.setAdapter(adapter);
		// isPrepared is set only after every view lookup, so the check in lazyLoad can't pass
		// before the views exist.
		isPrepared = true;
		lazyLoad();
		return nonpayOrderView;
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

/*
 * Fragment for the first product tab, showing trade entries in a pull-to-load list. initView sets
 * up the bottom-only pull gesture, its labels and the dividers, attaches an adapter, then marks
 * itself prepared and calls lazyLoad. lazyLoad starts InitDataTask only when the fragment is
 * prepared, visible and not yet loaded. The task shows a dialog and builds three sample entries on
 * a background thread after a one-second pause. It then adds them to the adapter on the UI thread,
 * sets the loaded flag and dismisses the dialog.
 */
package jz.nfej.myproduct.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.adapter.ProductTradeAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.ProductTradeEntity;
import jz.nfej.orders.fragment.BaseOrderFragment;

public class SellFragmen extends BaseOrderFragment {

	private View allOrderView;
	private ProductTradeAdapter adapter;
	private MultiStateView mMultiStateView;
	private PullToRefreshListView orderAllListView;
	private List<ProductTradeEntity> mLists;
	private ListView orderListView;

	public SellFragmen() {
		super();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		allOrderView = inflater.inflate(R.layout.order_all_fragment, container, false);
		mMultiStateView = (MultiStateView) allOrderView.findViewById(R.id.order_mlstview);
		orderAllListView = (PullToRefreshListView) allOrderView.findViewById(R.id.order_all_listview);
		orderAllListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The arguments (false, true) select only the end loading layout, so these labels apply
		// only to the pull-up gesture.
		ILoadingLayout endLabels = orderAllListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("松开加载...");
		orderListView = orderAllListView.getRefreshableView();
		orderListView.setDividerHeight(1);
		orderListView.setDivider(new ColorDrawable(getResources().getColor(R.color.plugin_line)));
		orderAllListView.setDividerDrawable(new ColorDrawable());
		// Pulling up ends the refresh at once; the listener fetches no further rows.
		orderAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				orderAllListView.onRefreshComplete();
			}
		});
		// Passes null for the data; rows are added later with addAll in onPostExecute.
		adapter = new ProductTradeAdapter(context, R.layout.product_trade_item,null);
		orderListView.setAdapter(adapter);
		isPrepared = true;
		lazyLoad();
		return allOrderView;
	}

	@Override
	protected void lazyLoad() {
		// mHasLoadedOnce becomes true only in onPostExecute, so the negated check keeps the
		// fragment from loading again after a finished load.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			InitDataTask task = new InitDataTask();
			task.execute();
		}
	}

	@Override
	public void initData() {
		
	}
	/**
	 * 首次进入设置Adapter的集合
	 */
	class InitDataTask extends AsyncTask<Void, Void, List<ProductTradeEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected List<ProductTradeEntity> doInBackground(Void... params) {
			// The field is replaced with a new list on the background thread; the same list is
			// returned and handed to onPostExecute.
			mLists = new ArrayList<ProductTradeEntity>();
			try {
				// Only this sleep can be interrupted, and it runs before any entry is added, so an
				// interruption makes the task return an empty list.
				Thread.sleep(1000);
				mLists.add(new ProductTradeEntity(
						"日版 Apple/苹果 IPhone 5s 土豪金电信三合一 3G版",
						3688.0,
						"http://img-1.product.pchome.net/VtNIazJ_PNatzB/yym/mm9/zBcbOYawamwxN.jpg",
						2357,
						"http://d.hiphotos.baidu.com/image/pic/item/78310a55b319ebc4b455b4168026cffc1e17160b.jpg",
						"示例卖家"));
				mLists.add(new ProductTradeEntity(
						"老凤祥金想吊坠老凤祥金想吊坠",
						3688.0,
						"http://img-1.product.pchome.net/VtNIazJ_PNatzB/yym/mm9/zBcbOYawamwxN.jpg",
						2357,
						"http://d.hiphotos.baidu.com/image/pic/item/78310a55b319ebc4b455b4168026cffc1e17160b.jpg",
						"示例卖家"));
				mLists.add(new ProductTradeEntity(
						"日版 Apple/苹果 IPhone 5s 土豪金电信三合一 3G版",
						3688.0,
						"http://img-1.product.pchome.net/VtNIazJ_PNatzB/yym/mm9/zBcbOYawamwxN.jpg",
						2357,
						"http://d.hiphotos.baidu.com/image/pic/item/78310a55b319ebc4b455b4168026cffc1e17160b.jpg",
						"示例卖家"));
			} catch (InterruptedException e) {
			}
			return mLists;
		}
		@Override
		protected void onPostExecute(List<ProductTradeEntity> item) {
			// onPostExecute runs on the UI thread, so the adapter is changed here and not in
			// doInBackground.
			adapter.addAll(item);
			// Set only after the rows are added, so later lazyLoad calls skip starting another
			// task.
			mHasLoadedOnce = true;
			dismissDialog();
		}
	}
}

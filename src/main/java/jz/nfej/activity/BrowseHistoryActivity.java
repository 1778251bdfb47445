/*
 * Lists locally stored browsing history and lets the user clear it or open a product. init wires
 * the header and empty-state views. GetBrowsinghistory then loads every BrowsinghistoryEntity from
 * DBUtils off the main thread into buy, reverses it and binds it to BrowseHistoryAdapter. Tapping
 * a row opens ParticularActivity for that product. The clear button empties buy and the table
 * together and switches to the empty state.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.Collections;
import java.util.List;

import jz.nfej.adapter.BrowseHistoryAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.BrowsinghistoryEntity;
import jz.nfej.utils.DBUtils;

/***
 * 浏览历史
 * 
 */
public class BrowseHistoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView backBtn, titleTv, clearBtn, no_text, now_create;
	private ListView mHistoryListView;
	private MultiStateView multiStateView;
	private BrowseHistoryAdapter mAdapter;
	private DBUtils mDaoUtils = null;
	/**
	 * Written by the background load and shared with onClick; it stays null until the load
	 * returns.
	 */
	private List<BrowsinghistoryEntity> buy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_history);
		init();
	}

	private void init() {
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		clearBtn = (TextView) findViewById(R.id.head_right);
		backBtn.setBackgroundResource(R.drawable.return_left);
		multiStateView = (MultiStateView) findViewById(R.id.mlstview);
		titleTv.setText("浏览历史");
		clearBtn.setText("清除");
		no_text = (TextView) multiStateView.findViewById(R.id.no_text);
		now_create = (TextView) multiStateView.findViewById(R.id.now_create);
		no_text.setText("您未查看任何商品");
		now_create.setText("去看看");
		backBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		now_create.setOnClickListener(this);
		mDaoUtils = DBUtils.getInstance();
		mHistoryListView = (ListView) findViewById(R.id.browse_history_listview);
		new GetBrowsinghistory().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// The in-memory list and the table are cleared together so the adapter and storage
			// match; with no history only a toast is shown.
			if (buy != null && buy.size() != 0) {
				buy.clear();
				mDaoUtils.deleteAll(BrowsinghistoryEntity.class);
				mAdapter.notifyDataSetChanged();
			} else {
				showLongToast("当前没有浏览历史");
			}
			// Runs in both branches, so the clear button always leaves the screen in the empty
			// state.
			mHistoryListView.setVisibility(View.GONE);
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			break;
		case R.id.now_create:
			startActivity(new Intent(this, Family100Activity.class));
			finish();
			break;

		default:
			break;

		}
	}

	private class GetBrowsinghistory extends AsyncTask<Void, Void, List<BrowsinghistoryEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<BrowsinghistoryEntity> doInBackground(Void... params) {
			// Reads the whole table; assigning to buy lets onClick clear the same list the adapter
			// shows.
			buy = mDaoUtils.queryAll(BrowsinghistoryEntity.class);
			return buy;
		}

		@Override
		protected void onPostExecute(List<BrowsinghistoryEntity> item) {
			if (item != null) {
				// Reverses the list in place, so the adapter, which gets this same list, shows
				// rows in the reverse of queryAll's order.
				Collections.reverse(buy);
				mAdapter = new BrowseHistoryAdapter(getApplicationContext(), R.layout.listitem_multiple_product, buy);
				mHistoryListView.setAdapter(mAdapter);
				mAdapter.setOnClickListener(new BrowseHistoryAdapter.onClickLinstener() {

					@Override
					public void onClick(int positon) {
						Bundle bundle = new Bundle();
						bundle.putInt("productId", ((BrowsinghistoryEntity) mAdapter.getItem(positon)).getItemId());
						// Opens the product as a one-item list: index 0 of size 1.
						bundle.putInt("productListId", 0);
						bundle.putInt("productListSize", 1);
						openActivity(ParticularActivity.class, bundle);
					}
				});
			} else {
				LogUtils.d("返回数据为空");
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				mHistoryListView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the JPushInterface.onPause call in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}

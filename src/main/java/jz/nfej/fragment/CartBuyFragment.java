/*
 * Shows the shopping cart stored in the local database as a checkable list, with a running total
 * for checked rows, an edit mode for deleting or moving rows to favorites, and a checkout button.
 * Each onResume starts InitDataTask, which loads every BuyCartEntity off the main thread, fills
 * the adapter, marks every row in is_choice, and checks the select-all box 50 ms later. The
 * adapter reports row checks to getChoiceData and quantity clicks to onClick(int, int); both keep
 * is_choice, allprice_cart and the database in step. Deletes go through showDeleteDialog, whose
 * buttons call back into onClick(View), with mode and mPosition choosing between one long-pressed
 * row and all checked rows.
 */
package jz.nfej.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.LoginActivity;
import jz.nfej.activity.ProductMainActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ShopDetailActivity;
import jz.nfej.activity.SureOrderActivity;
import jz.nfej.adapter.ListViewCartAdapter;
import jz.nfej.customview.CartListView;
import jz.nfej.customview.MultiStateView;
import jz.nfej.data.DiyListData;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DialogUtil;

/**
 * The lint suppression covers the Handler constructor. When Android recreates the fragment it uses
 * the no-argument constructor, so mhHandler stays null and quantity messages are skipped.
 */
@SuppressLint("ValidFragment")
public class CartBuyFragment extends BaseFragment implements View.OnClickListener, ListViewCartAdapter.onClickLinstener,
		ListViewCartAdapter.onCheckedChanged {

	private View basicView;
	private TextView mHeadLeft, mHeadRight, mHeadTitle;

	private DBUtils mDaoUtils;
	private CartListView listview_cart;// 购物车列表
	private ListViewCartAdapter listAdapter;
	private RelativeLayout cart_rl_allprie_total;
	private CheckBox cb_cart_all;// 全选按钮
	private TextView tv_cart_total;// 商品总价
	private TextView tv_cart_select_num;// 已选商品总数

	// 编辑状态状态更改组件

	private TextView tv_cart_move_favorite;// 移入收藏
	/**
	 * Its meaning follows isEdit: outside edit mode it starts checkout, and in edit mode it
	 * deletes the checked rows. onClick reads isEdit to choose.
	 */
	private TextView tv_cart_buy_or_del;// 去结算,或删除

	private AlertDialog dialog;
	private boolean isEdit = false;

	/**
	 * There is one flag per adapter row, index-aligned with the adapter. It is rebuilt on each
	 * load, shrunk with deleteByIndex on single deletes, and read to build the checkout and
	 * favorites lists.
	 */
	private boolean[] is_choice;// 存放选择的数据
	private TextView mCartGoStorll;// 去逛逛

	private TextView tv_cart_del;
	private TextView tv_cart_cancel;
	private PullToRefreshScrollView mPullToReSview;
	private MultiStateView mMultiStateView;
	private List<BuyCartEntity> cartArrayList;
	/**
	 * Holds the item ids of the checked rows, rebuilt each time checkout is pressed.
	 */
	private List<Integer> chekkIds;
	/**
	 * A long press sets this to 0; confirming, cancelling or dismissing the dialog resets it to
	 * -1.
	 */
	private int mode = -1;// 0 表示删除单个商品, 其他表示删除选中的商品
	/**
	 * Holds the long-pressed row index for a single delete, or -1 when none is pending.
	 */
	private int mPosition = -1;// 对应item的position
	/**
	 * Running sum of num × price over checked rows, adjusted step by step rather than recomputed.
	 * For example, checking a row with num 2 and price 9.5 adds 19.0.
	 */
	private float allprice_cart;
	/**
	 * May be null; every send is guarded.
	 */
	private Handler mhHandler;

	public CartBuyFragment() {

	}

	public CartBuyFragment(Handler hd) {
		mhHandler = hd;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jz.nfej.orders.fragment.BaseFragment#initView(android.view.
	 * LayoutInflater, android.view.ViewGroup)
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		basicView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_activity, null);
		mHeadLeft = (TextView) basicView.findViewById(R.id.head_left);
		mHeadRight = (TextView) basicView.findViewById(R.id.head_right);
		mHeadTitle = (TextView) basicView.findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("编辑");
		mHeadTitle.setText("购物车");
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);

		mDaoUtils = DBUtils.getInstance();
		mMultiStateView = (MultiStateView) basicView.findViewById(R.id.cart_mlstview);

		// The "go shopping" text lives inside the EMPTY state view of the MultiStateView, so it is
		// looked up there rather than in basicView.
		mCartGoStorll = (TextView) mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.tv_cart_empty);

		mPullToReSview = (PullToRefreshScrollView) basicView.findViewById(R.id.cart_pull_refresh_scrollview);
		listview_cart = (CartListView) basicView.findViewById(R.id.listview_cart);
		cart_rl_allprie_total = (RelativeLayout) basicView.findViewById(R.id.cart_rl_allprie_total);
		cb_cart_all = (CheckBox) basicView.findViewById(R.id.cb_cart_all);
		tv_cart_total = (TextView) basicView.findViewById(R.id.tv_cart_total);// 商品总价
		tv_cart_select_num = (TextView) basicView.findViewById(R.id.tv_cart_select_num);// 已选商品总数

		tv_cart_move_favorite = (TextView) basicView.findViewById(R.id.tv_cart_move_favorite);
		tv_cart_buy_or_del = (TextView) basicView.findViewById(R.id.tv_cart_buy_or_del);
		// The adapter starts with no data; InitDataTask fills it on resume.
		listAdapter = new ListViewCartAdapter(getActivity(), R.layout.cart_list_item, null);

		mCartGoStorll.setOnClickListener(this);
		listAdapter.setOnCheckedChanged(this);
		listAdapter.setOnClickListener(this);
		listview_cart.setAdapter(listAdapter);
		setOnclickListener();
		tv_cart_total.setText("0.00");
		return basicView;
	}

	/**
	 * 设置点击事件
	 */
	private void setOnclickListener() {
		tv_cart_move_favorite.setOnClickListener(this);
		tv_cart_buy_or_del.setOnClickListener(this);

		// Tapping anywhere on a row toggles its checkbox. The check change then reaches the
		// registered onCheckedChanged callback, getChoiceData.
		listview_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_choice);
				if (cb != null && cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});

		listview_cart.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Remember the row and mark a single-row delete before asking for confirmation.
				mPosition = position;
				mode = 0;
				showDeleteDialog();
				return false;
			}
		});

		// Send the label widget to the onRefreshListener
		mPullToReSview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Abbreviated date and time shown as the last-updated label of the pull-to-refresh
				// header.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
		});

		// Checking select-all checks every visible row. Unchecking it clears the rows only when
		// all of them were checked. This way, when getChoiceData unchecks select-all because one
		// row was cleared, the other rows are left alone. Example: with 3 rows, clearing row 2
		// leaves 2 checked, 2 ≠ 3, so nothing more changes.
		cb_cart_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 点击全选
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int isChoice_all = 0;
						int listSize = listAdapter.getCount();

						if (isChecked) { // 选中
							for (int i = 0; i < listSize; i++) {
								// getChildAt indexes visible child views, so rows without a view
								// return null and are skipped here.
								View v = listview_cart.getChildAt(i);
								System.out.println(i + "v=" + v);
								if (v != null) {
									CheckBox cb = (CheckBox) v.findViewById(R.id.cb_choice);
									cb.setChecked(true);
								}
							}

						} else {// 取消全选
							for (int i = 0; i < listSize; i++) {
								CheckBox cb = (CheckBox) listview_cart.getChildAt(i).findViewById(R.id.cb_choice);

								if (cb.isChecked()) {
									isChoice_all++;
								}
							}
							if (isChoice_all == listSize) {
								for (int i = 0; i < listSize; i++) {
									CheckBox cb = (CheckBox) listview_cart.getChildAt(i).findViewById(R.id.cb_choice);
									cb.setChecked(false);
								}
							}

						}
					}
				});

		// Tapping the shop part of a row opens ShopDetailActivity for that item's userId.
		listAdapter.setitemonClickLinstener(new ListViewCartAdapter.itemonClickLinstener() {

			@Override
			public void itemclick(int item) {
				Intent it = new Intent(context,ShopDetailActivity.class);
				it.putExtra("userId",listAdapter.getItem(item).getUserId());
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			getActivity().finish();
			break;
		case R.id.head_right:
			// Edit mode hides the total bar, shows "move to favorites", and relabels the action
			// button and the header.
			isEdit = !isEdit;
			if (isEdit) {
				cart_rl_allprie_total.setVisibility(View.GONE);
				tv_cart_move_favorite.setVisibility(View.VISIBLE);
				tv_cart_buy_or_del.setText("全部删除");
				mHeadRight.setText("完成");
			} else {
				cart_rl_allprie_total.setVisibility(View.VISIBLE);
				tv_cart_move_favorite.setVisibility(View.GONE);
				tv_cart_buy_or_del.setText("去结算");
				mHeadRight.setText("编辑");
			}
			break;
		case R.id.tv_cart_buy_or_del:
			if (isEdit) {
				// At least one visible row must be checked before the dialog opens. mode is still
				// -1 here, so confirming deletes every checked row.
				int listSize = listAdapter.getCount();
				boolean isCheck = false;
				for (int i = 0; i < listSize; i++) {
					CheckBox cb = (CheckBox) listview_cart.getChildAt(i).findViewById(R.id.cb_choice);
					if (cb.isChecked()) {
						isCheck = true;
						break;
					}
				}
				if (!isCheck) {
					Toast.makeText(getActivity(), "请至少选择一条数据", Toast.LENGTH_SHORT).show();
				} else {
					showDeleteDialog();
				}
			} else {
				int listSize = listAdapter.getCount();
				boolean isCheck = false;
				for (int i = 0; i < listSize; i++) {
					CheckBox cb = (CheckBox) listview_cart.getChildAt(i).findViewById(R.id.cb_choice);
					if (cb.isChecked()) {
						isCheck = true;
						break;
					}
				}
				if (!isCheck) {
					Toast.makeText(getActivity(), "上帝,能不能选个商品再去结算", Toast.LENGTH_SHORT).show();
				} else {
					// The order screen receives a flag, the checked item ids and the checked
					// entities, all collected by walking is_choice against adapter positions.
					Bundle bd = new Bundle();
					bd.putInt("flag", 4371);
					chekkIds = new ArrayList<Integer>();
					for (int i = 0; i < is_choice.length; i++) {
						if (is_choice[i]) {
							chekkIds.add(listAdapter.getItem(i).getItemId());
						}
					}
					ArrayList<BuyCartEntity> mList = new ArrayList<BuyCartEntity>();
					for (int i = 0; i < is_choice.length; i++) {
						if (is_choice[i]) {
							mList.add(listAdapter.getItem(i));
						}
					}
					System.out.println("mList-->" + mList.toString());
					bd.putIntegerArrayList("checkIds", (ArrayList<Integer>) chekkIds);
					bd.putSerializable("buycart", mList);
					Intent it = new Intent(context, SureOrderActivity.class).putExtras(bd);
					startActivity(it);
				}
			}
			break;
		case R.id.tv_cart_move_favorite:
			// 移入收藏: 选中的商品加入收藏, 再像删除一样移出购物车
			if (!BaseUtils.isLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			}
			for (int i = 0; i < is_choice.length; i++) {
				if (is_choice[i]) {
					// Each checked item is added to favorites, then the same rows are removed from
					// the cart like a bulk delete.
					DiyListData.getInstance().AddFavorites(getActivity(), null, listAdapter.getItem(i).getItemId(), "商品");
				}
			}
			deleteBuyCartShop();
			((Family100Activity) getActivity()).updateCarNum();
			break;
		case R.id.tv_cart_empty:
			startActivity(new Intent(getActivity(), ProductMainActivity.class).putExtra("menuId", "56"));
			break;
		case R.id.dialog_cart_del:
			// Confirm button of the delete dialog; the pending single-row state is cleared after
			// the delete.
			deleteBuyCartShop();
			((Family100Activity)getActivity()).updateCarNum();
			mPosition = -1;
			mode = -1;
			break;
		case R.id.dialog_cart_cancel:
			// Cancel button: drop the pending delete and throw the dialog away so the next one is
			// built fresh.
			mPosition = -1;
			mode = -1;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		}
	}

	/**
	 * 删除购物车中的商品 删掉后排除isChoose []数据
	 */
	private void deleteBuyCartShop() {
		if (mode == 0) {
			// The row is unchecked first, so the checked-change callback takes its amount out of
			// the total while it is still in the adapter. Then it is removed from the database,
			// the adapter and is_choice.
			CheckBox cb = (CheckBox) listview_cart.getChildAt(mPosition).findViewById(R.id.cb_choice);
			cb.setChecked(false);
			// 删除数据库中的记录
			mDaoUtils.deleteById(BuyCartEntity.class, "itemId", listAdapter.getItem(mPosition).getItemId());

			listAdapter.remove(mPosition);
			is_choice = deleteByIndex(is_choice, mPosition);

		} else {

			boolean[] is_choice_copy = is_choice;

			if (listAdapter.getCount() != 0) { // 考虑清空 问题
				// The loop walks from the last index to the first, so removing a row does not
				// shift the indices still to be visited. For example, with rows 1 and 3 of 4
				// checked, row 3 is removed before row 1.
				for (int i = is_choice_copy.length - 1; i >= 0; i--) {
					if (is_choice_copy[i]) {
						CheckBox cb = (CheckBox) listview_cart.getChildAt(i).findViewById(R.id.cb_choice);
						cb.setChecked(false);
						mDaoUtils.deleteById(BuyCartEntity.class, "itemId", listAdapter.getItem(i).getItemId());
						listAdapter.remove(i);
						is_choice_copy = deleteByIndex(is_choice, i);
					}
				}
			}
			// After a bulk delete, every remaining row starts unchecked.
			is_choice = new boolean[listAdapter.getCount()];
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// An empty cart switches to the empty view with its "go shopping" link.
		if (listAdapter.getCount() == 0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
		// The content view is inflated on every call, but the listeners are wired only when a new
		// dialog is built. Because dismiss also nulls dialog, each shown dialog gets its own
		// buttons.
		View dialogView = null;
		if (dialogView == null) {
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cart_delete, null);
		}

		if (dialog == null) {
			dialog = DialogUtil.showAlert(getActivity(), "", dialogView, "", "", null, null);
			dialog.setCancelable(false);
			// On Android, allowing cancel on outside touch also makes the dialog cancelable. The
			// cancel listener then clears the pending single-row state, just like the cancel
			// button.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface d) {
					mPosition = -1;
					mode = -1;
				}
			});

			tv_cart_del = (TextView) dialogView.findViewById(R.id.dialog_cart_del);
			tv_cart_cancel = (TextView) dialogView.findViewById(R.id.dialog_cart_cancel);

			tv_cart_del.setOnClickListener(this);
			tv_cart_cancel.setOnClickListener(this);

			dialog.show();
		} else {
			dialog.show();
		}
	}

	/**
	 * 根据index删除数组
	 * 
	 * @param array
	 * @param index
	 * @return 删掉item的boolean数组
	 */
	public static boolean[] deleteByIndex(boolean[] array, int index) {
		// Returns a new array one shorter, without the element at index; the input is not
		// modified. Example: [T,F,T,T] with index 1 gives [T,T,T]. index must lie in 0..length-1.
		boolean[] newArray = new boolean[array.length - 1];
		for (int i = 0; i < newArray.length; i++) {
			if (i < index) {
				newArray[i] = array[i];
			} else {
				newArray[i] = array[i + 1];
			}
		}
		return newArray;
	}

	@Override
	public void getChoiceData(int position, boolean isChoice) {
		// Quantity and unit price come from the entity through Integer.valueOf and Float.valueOf.
		// A value that does not parse throws NumberFormatException.
		int listSize = listAdapter.getCount();

		int num = Integer.valueOf(listAdapter.getItem(position).getNum());
		float price = Float.valueOf(listAdapter.getItem(position).getPrice());
		if (isChoice) {
			is_choice[position] = true;
			if (listSize != 0) {
				allprice_cart += (num * price);
			}
		} else {
			is_choice[position] = false;
			if (listSize != 0) {
				allprice_cart -= (num * price);
			}
		}
		// The checked count only looks at rows that have a visible view.
		int num_choice = 0;
		for (int i = 0; i < listSize; i++) {
			if (listview_cart.getChildAt(i) != null) {
				CheckBox cb = (CheckBox) listview_cart.getChildAt(i).findViewById(R.id.cb_choice);

				if (cb.isChecked()) {
					num_choice++;
				}
			}

		}

		// Select-all mirrors whether every row is checked. Setting it false runs its listener,
		// which leaves the rows alone unless all were checked.
		if (num_choice == listSize) {// 如果list中的数据都被勾选了
			cb_cart_all.setChecked(true);
		} else {
			cb_cart_all.setChecked(false);
		}
		tv_cart_select_num.setText("已选" + num_choice + "件商品");
		// Colours the count inside the label, from position 2 to length-3. In "已选12件商品" (length
		// 7), that range spans "12".
		BaseUtils.setTextDtColor(tv_cart_select_num, 2, tv_cart_select_num.length() - 3, context.getResources().getColor(R.color.orange_color));
		tv_cart_total.setText("￥" + BaseUtils.decimalTwoPlaces(allprice_cart));
	}

	@Override
	public void onClick(int mode, int position) {
		switch (mode) {
		case 0:
			int num = Integer.valueOf(listAdapter.getItem(position).getNum());
			int addNum = num + 1;
			listAdapter.getItem(position).setNum(addNum);
			TextView et = (TextView) listview_cart.getChildAt(position).findViewById(R.id.tv_num); // 拿到数量文本框
			et.setText(addNum + "");

			if (mhHandler != null) {
				mhHandler.sendEmptyMessage(1);
			}
			mDaoUtils.updateById(listAdapter.getItem(position), "itemId", listAdapter.getItem(position).getItemId());
			CheckBox cb = (CheckBox) listview_cart.getChildAt(position).findViewById(R.id.cb_choice); // 拿到选择框

			if (cb.isChecked()) {
				float price = Float.valueOf(listAdapter.getItem(position).getPrice());
				allprice_cart += price;
				tv_cart_total.setText("￥" + BaseUtils.decimalTwoPlaces(allprice_cart));
			}

			break;
		case 1:
			int per_num = Integer.valueOf(listAdapter.getItem(position).getNum());
			int perNum = per_num - 1;
			// Quantity never drops below 1; at 1, a decrement does nothing.
			if (perNum >= 1) { // 如果数量不大于1就不能在-
				listAdapter.getItem(position).setNum(perNum);
				TextView et_per = (TextView) listview_cart.getChildAt(position).findViewById(R.id.tv_num); // 拿到数量文本框
				et_per.setText(perNum + "");
				if (mhHandler != null) {
					mhHandler.sendEmptyMessage(2);
				}
				mDaoUtils.updateById(listAdapter.getItem(position), "itemId", listAdapter.getItem(position).getItemId());
				CheckBox cb_per = (CheckBox) listview_cart.getChildAt(position).findViewById(R.id.cb_choice); // 拿到选择框
				if (cb_per.isChecked()) {
					float price = Float.valueOf(listAdapter.getItem(position).getPrice());
					allprice_cart -= price;
					tv_cart_total.setText("￥" + BaseUtils.decimalTwoPlaces(allprice_cart));
				}
			}
			break;
		}

	}

	/**
	 * 初始化时从数据库加载购物车数据
	 */
	private class InitDataTask extends AsyncTask<Void, Void, List<BuyCartEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		};

		@Override
		protected List<BuyCartEntity> doInBackground(Void... params) {
			// The database query runs on the AsyncTask worker thread; the adapter is only touched
			// in onPostExecute on the main thread.
			return mDaoUtils.queryAll(BuyCartEntity.class);
		}

		@Override
		protected void onPostExecute(List<BuyCartEntity> item) {
			if (item != null && !item.isEmpty()) {
				// A fresh load replaces all rows and marks every one as chosen, so checkout covers
				// the whole cart by default.
				listAdapter.replaceAll(item);
				is_choice = new boolean[listAdapter.getCount()];
				for (int i = 0; i < is_choice.length; i++) {
					is_choice[i] = true;
				}

				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				// Select-all is checked 50 ms later, after the list has had a chance to lay out
				// its new rows, because its listener works on the visible child views.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						cb_cart_all.setChecked(true);
					}
				}, 50);
			} else {
				// An empty cart resets the count label, the total, the adapter and select-all.
				tv_cart_select_num.setText("已选 0件商品");
				BaseUtils.setTextDtColor(tv_cart_select_num, 2, tv_cart_select_num.length() - 3, context.getResources().getColor(R.color.orange_color));
				tv_cart_total.setText("￥ 0.00");
				listAdapter.clear();
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				cb_cart_all.setChecked(false);
			}
			// Closes the loading dialog opened in onPreExecute.
			dismissDialog();
		}

	}

	/**
	 * Pull to refresh
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<BuyCartEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<BuyCartEntity> doInBackground(Void... params) {
			// Same query as InitDataTask, but without a loading dialog, because the
			// pull-to-refresh header shows progress.
			return mDaoUtils.queryAll(BuyCartEntity.class);
		}

		@Override
		protected void onPostExecute(List<BuyCartEntity> item) {
			// 查询成功即刷新列表加载数据
			if (item != null && !item.isEmpty()) {
				listAdapter.replaceAll(item);
				is_choice = new boolean[listAdapter.getCount()];
				for (int i = 0; i < is_choice.length; i++) {
					is_choice[i] = true;
				}

				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Select-all and the end of the refresh animation are both posted together
						// after the new rows are set.
						cb_cart_all.setChecked(true);
						mPullToReSview.onRefreshComplete();
					}
				}, 50);
			} else {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the cart from the database, which also resets the selection to all
		// rows.
		new InitDataTask().execute();
	}

}

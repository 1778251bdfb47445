/*
 * Shows one club's activities in a pull-to-refresh list and pages through them from the server.
 * From the list the user can join an activity or open its details, its creator or its images. Each
 * request goes through PublishNewsData with mHandler and a code that the handler switches on: 1
 * for the first load, 2 for pull-down refresh, 3 for pull-up loading of more, and 5002 for
 * joining. Code 1001 is handled as an error. The page field is shared by all these paths: it
 * counts up after each non-empty list result and drops back to 1 on pull-down.
 */
package jz.nfej.club;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.activity.CreateClubOneActivity;
import jz.nfej.activity.HisInfoActivity;
import jz.nfej.activity.OrganizationActiveDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ShowBigPictrue;
import jz.nfej.adapter.ActiveAdapter;
import jz.nfej.adapter.ActiveAdapter.addActiveClickListener;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MultiStateView.ViewState;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description <p>活动    </p> 
 
 */
public class ActiveFragment extends BaseFragment implements OnClickListener {
	private View mBaseView;
	private Bundle bd;
	/**
	 * Next page to request. It starts at 1, goes up by one in the handler after each non-empty
	 * list result, and is reset to 1 on pull-down.
	 */
	private int page = 1;
	private int clubId;
	private String clubName;
	private PullToRefreshListView mPullRefListView;
	private TextView mFaBuTieZi;
	private ActiveAdapter mAdapter;
	private CustomHttpUtils mHttpUtils;
	private PublishNewsData mPubUtils;
	private MultiStateView mStateView;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBaseView = inflater.inflate(R.layout.vip_club_excenter, container, false);
		bd = this.getArguments();
		initView();
		setOnClickListener();
		return mBaseView;
	}

	private void initView() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mPubUtils = PublishNewsData.getInstance();
		mStateView = (MultiStateView) mBaseView.findViewById(R.id.excenter_mlstview);
		mFaBuTieZi = (TextView) mBaseView.findViewById(R.id.excenter_fabiao);
		mPullRefListView = (PullToRefreshListView) mBaseView.findViewById(R.id.vip_club_center_listview);
		mAdapter = new ActiveAdapter(context, R.layout.listitem_organization_active, null);
		View view = LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
		((TextView) view.findViewById(R.id.tv_order_empty)).setText("该俱乐部没有发布任何活动");
		mFaBuTieZi.setText("发布活动");
		// Both pull directions are enabled before the first result. The handler narrows this to
		// pull-down only when a page comes back short or empty.
		mPullRefListView.setMode(Mode.BOTH);
		mPullRefListView.setEmptyView(view);
		mPullRefListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		// Without arguments no clubId is known and nothing is loaded. The first request uses code
		// 1 and page 1.
		if (bd != null) {
			clubId = bd.getInt("clubId");
			clubName = bd.getString("clubName");
			System.out.println(clubId + "=============================");
			LogUtils.d("clubID" + clubId);
			mPubUtils.getActiveList(context, mHandler, page, 1, "", null, clubId);
		}
	}

	private void setOnClickListener() {
		mFaBuTieZi.setOnClickListener(this);
		mStateView.getView(ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(this);
		mPullRefListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, OrganizationActiveDetailActivity.class);
				// The entity is looked up by the row id cast to int, not by position.
				ActiveEntity mEntity = (ActiveEntity) mAdapter.getItem((int) id);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", mEntity);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		mAdapter.setOnActiveClickListener(new addActiveClickListener() {

			@Override
			public void showBigImage(String imagePath) {

				Intent intent = new Intent(context, ShowBigPictrue.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				// imagePath holds several paths joined by ';'. They are split into the image
				// array, which is shown from index 0.
				bundle.putStringArray("images", imagePath.split(";"));
				bundle.putBoolean("islong", true);
				intent.putExtras(bundle);
				startActivity(intent);

			}

			@Override
			public void addActive(int positon) {
				// positon is sent as the id in the join request, whose reply comes back under code
				// 5002.
				if (NetUtlis.isNetOpen(context)) {
					LogUtils.d("活动id" + positon);
					mPubUtils.joinActive(context, mHandler, 5002, positon + "", null);
				} else {
					Toast.makeText(context, "亲,网络开小差了噢", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void creatorIcon(int userId) {
				Intent intent = new Intent(context, HisInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("userId", userId);
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
		mPullRefListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down starts over from page 1 with code 2, so the result replaces the list.
				page = 1;
				mPubUtils.getActiveList(context, mHandler, page, 2, "", null, clubId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the current page with code 3, so the result is appended.
				mPubUtils.getActiveList(context, mHandler, page, 3, "", null, clubId);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and 2 both replace the whole list. A page of 20 or more rows keeps pull-up
			// enabled for the next page. A page of 12 rows means there is no further page, so only
			// pull-down stays available. An empty result also disables pull-up and leaves page
			// unchanged.
			case 1:
			case 2:
				ArrayList<ActiveEntity> mTempList = (ArrayList<ActiveEntity>) CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(),
						ActiveEntity.class);
				if (mTempList != null && mTempList.size() > 0) {
					page++;
					mAdapter.replaceAll(mTempList);
					if (mTempList.size() >= 20) {
						mPullRefListView.setMode(Mode.BOTH);
					} else {
						mPullRefListView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					mPullRefListView.setMode(Mode.PULL_FROM_START);
				}
				mPullRefListView.onRefreshComplete();
				break;
			case 3:
				ArrayList<ActiveEntity> mTempList1 = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ActiveEntity.class);
				// An empty page leaves page unchanged, so the next pull-up asks for the same page
				// again.
				if (mTempList1 != null && mTempList1.size() > 0) {
					page++;
					mAdapter.addAll(mTempList1);
				} else {
					Toast.makeText(context, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				}
				mPullRefListView.onRefreshComplete();
				break;
			case 1001:// 错误反馈
				// Stops the refresh animation and switches to the error view, whose retry image is
				// handled in onClick.
				mPullRefListView.onRefreshComplete();
				mStateView.setViewState(ViewState.ERROR);
				break;
			case 5002:
				String result = msg.obj.toString();
				// Only a reply that starts as a JSON array is inspected. If getNetStat returns 异常,
				// the array goes to RelveJson; any other value is shown as a toast.
				if (result.startsWith("[")) {
					String state = CustomHttpUtils.getInstance().getNetStat(result);
					if (state.equals("异常")) {
						RelveJson(result);
					} else {
						Toast.makeText(context, state, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "返回数据有误", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			mStateView.setViewState(ViewState.CONTENT);
			// On page 1 the retry uses code 2 and replaces the list. Otherwise it uses code 3, so its
			// rows are appended to the list and the current page is kept.
			mPubUtils.getActiveList(context, mHandler, page, page == 1 ? 2 : 3, "", null, clubId);
			break;
		case R.id.excenter_fabiao:
			Intent intent = new Intent(context, CreateClubOneActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("clubId", clubId);
			mBundle.putInt("intentFlag", 3);
			intent.putExtras(mBundle);
			// Opens the create screen with clubId and intentFlag 3 under request code 291.
			// onActivityResult below only forwards to super, so the list is not reloaded
			// afterwards.
			startActivityForResult(intent, 291);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
	}

	/**
	 * Reads euId from the first object of the join reply. A value above 0 shows the success toast
	 * and anything else shows the failure toast. A JSON error only prints its stack trace and
	 * shows no toast.
	 */
	private void RelveJson(String data) {
		JSONArray mArray;
		try {
			mArray = new JSONArray(data);
			JSONObject mObject = mArray.getJSONObject(0);
			if (mObject.getInt("euId") > 0) {

				Toast.makeText(context, "报名成功，等待审核", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Lists the events of the user whose id arrives in the launching intent, in a pull-to-refresh list
 * backed by MyAttendActiveAdapter. Every request goes through getActiveData, which passes a flag
 * to callWebAsync together with mHandler and the progress dialog. The handler switches on the same
 * values to load the first page, reload from the top or append the next page, and treats 1001 as a
 * failure. The field page counts pages already shown, and only the handler changes it.
 * MultiStateView switches between content, empty and error views, and the error image retries the
 * first load.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.MyAttendActiveAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 他的活动
 * 
 */
public class HisActiveActivity extends BaseActivity implements OnClickListener {
	private TextView headLeft, headTitle, headRight;
	private PullToRefreshListView mListView;
	private MyAttendActiveAdapter mAdapter;
	private ArrayList<ActiveEntity> mActiveList;
	private MultiStateView mStateView;
	private ImageView mErrorBtn;
	private TextView mEmptyTitle, mEmptyBtn;

	private Context context;
	/**
	 * Starts at 0; getIntentData replaces it from the "userId" extra before any request is built.
	 */
	private int hisUserID = 0;// 当前他(她)人的userID

	/**
	 * Highest page number loaded so far; a pull-up asks for page + 1.
	 */
	private int page = 1; // 页码

	private MyProgressDialog mDialog;
	/**
	 * Together with 1 for the first load, these are the returnFlag values that pick a branch in
	 * mHandler.
	 */
	private static final int PUOPDATA = 2;
	private static final int REFRESH = 3;

	/** 数据处理 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed before the switch, so it is cleared for success, empty and
			// failure replies alike.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				LogUtils.d(msg.obj.toString());
				mActiveList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), ActiveEntity.class);
				if (null != mActiveList && mActiveList.size() > 0) {
					// The first load builds a fresh adapter over the result, replacing any earlier
					// one, for example after a retry from the error view.
					mAdapter = new MyAttendActiveAdapter(context,
							R.layout.listitem_my_attend_active, mActiveList);
					mListView.setAdapter(mAdapter);
					page = 1;
					// A full page of 20 (the size getActiveData sends) enables pulling up for
					// more; a shorter first page leaves the list's mode unchanged.
					if (mActiveList.size() >= 20) {
						mListView.setMode(Mode.BOTH);
					}
				} else {
					mStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				break;
			case PUOPDATA:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), ActiveEntity.class);
				if (null != mActiveList && mActiveList.size() > 0) {
					// Pull-down replaces the rows. An empty reply leaves the old rows on screen.
					mAdapter.clear();
					mAdapter.addAll(mActiveList);
					page = 1;
					if (mActiveList.size() >= 20) {
						mListView.setMode(Mode.BOTH);
					}
				}
				// Each branch that can follow a pull calls onRefreshComplete, so the list's
				// refresh indicator stops.
				mListView.onRefreshComplete();
				break;
			case REFRESH:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), ActiveEntity.class);
				if (null != mActiveList && mActiveList.size() > 0) {
					mAdapter.addAll(mActiveList);
					// The page advances only when rows came back. Example: after page 1, a pull-up
					// requests page 2; 20 rows arrive and page becomes 2, so the next pull-up
					// requests 3. An empty reply keeps page at 2 and shows the toast.
					page = page + 1;
				} else {
					showLongToast("无更多数据");
				}
				mListView.onRefreshComplete();
				break;
			case 1001:
				showLongToast("数据获取失败");
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				mListView.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_active);
		// Order matters. getIntentData sets hisUserID, initView finds the views that initData
		// touches, and initData assigns context and mDialog, which getActiveData and the listeners
		// use.
		getIntentData();
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		mErrorBtn.setOnClickListener(this);
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtlis.isNetOpen(context)) {
							// Pull-down always reloads page 1 under the PUOPDATA flag.
							getActiveData(PUOPDATA, 1, hisUserID + "");
						} else {
							showLongToast(getString(R.string.netword_error));
							mStateView
									.setViewState(MultiStateView.ViewState.ERROR);
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtlis.isNetOpen(context)) {
							getActiveData(REFRESH, page + 1, hisUserID + "");
						} else {
							showLongToast(getString(R.string.netword_error));
							mListView.onRefreshComplete();
						}
					}
				});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entity is fetched with the row id cast to int, so this relies on the
				// adapter's item ids equalling item indexes.
				ActiveEntity mEntity = (ActiveEntity) mAdapter
						.getItem((int) id);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", mEntity);
				openActivity(OrganizationActiveDetailActivity.class, bundle);

			}
		});
	}

	private void initData() {
		headLeft.setBackgroundResource(R.drawable.return_left);
		headTitle.setText("他的活动");

		// context must be assigned here, before getActiveData, because callWebAsync and NetUtlis
		// receive it as an argument.
		context = this;
		mDialog = new MyProgressDialog(context);
		if (NetUtlis.isNetOpen(context)) {
			getActiveData(1, 1, hisUserID + "");
		} else {
			mStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	private void initView() {
		headLeft = (TextView) findViewById(R.id.head_left);
		headRight = (TextView) findViewById(R.id.head_right);
		headTitle = (TextView) findViewById(R.id.head_title);

		mStateView = ((MultiStateView) findViewById(R.id.his_active_multistateview));
		mEmptyTitle = (TextView) mStateView.findViewById(R.id.no_text);
		mEmptyBtn = (TextView) mStateView.findViewById(R.id.now_create);
		mErrorBtn = (ImageView) mStateView.findViewById(R.id.iv_error);

		mEmptyTitle.setText("他/她暂未创建任何活动");
		mEmptyBtn.setVisibility(View.GONE);

		mListView = (PullToRefreshListView) findViewById(R.id.activity_his_active_lv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		case R.id.iv_error:
			if (NetUtlis.isNetOpen(context)) {
				// The content view is shown before the retry, so a failing call can switch back to
				// ERROR through case 1001.
				mStateView.setViewState(MultiStateView.ViewState.CONTENT);
				getActiveData(1, 1, hisUserID + "");
			} else {
				showLongToast(getString(R.string.netword_error));
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取前一个页面传过来的用户id
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// getInt falls back to 0 when the "userId" extra is absent.
		hisUserID = intent.getExtras().getInt("userId", 0);
		LogUtils.i("用户id：" + hisUserID);
	}

	/**
	 * 网络请求
	 * 
	 * @param returnFlag
	 *            标志位
	 * @param page
	 *            页码
	 * @param userId
	 *            用户ID
	 */
	public void getActiveData(int returnFlag, int page, String userId) {
		// The page argument shadows the field, so building a request never changes the recorded
		// page; only a reply does.
		callWebAsync mCallWebAsync = new callWebAsync(context, mHandler,
				returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		mParamList.add(new BasicNameValuePair("userId", userId));
		mParamList.add(new BasicNameValuePair("type", "0"));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		// Size 20 matches the threshold the handler uses to enable pull-up loading.
		mParamList.add(new BasicNameValuePair("size", "20"));
		mParamList.add(new BasicNameValuePair("clubId", "0"));
		mCallWebAsync.execute("http://api.service.example:2015/event.asmx", "EventList",
				mParamList);
	}
}

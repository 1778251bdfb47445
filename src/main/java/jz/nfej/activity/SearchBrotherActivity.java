/*
 * Lists users from one area and lets the user open a profile, send a friend request, or search by
 * text on another screen. onCreate loads page 1 with 10 rows for a fixed area through
 * execAsyncTask. mHandler then treats what 1 as the user list and USER_FRIENDS as the add-friend
 * reply, matching the codes given to callWebAsync. Both requests share mDialog, which the handler
 * dismisses on every message. The list rows come only from the handler, which appends them to the
 * adapter and updates the count header.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.TheSameCityBrotherAdapter;
import jz.nfej.adapter.TheSameCityBrotherAdapter.AddActiveClickListener;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchBrotherActivity extends BaseActivity implements OnClickListener {

	private TextView mHeadTitle;
	private TextView mHeadRight;
	private TextView mHeadLeft;
	private Button mSearchBtn;
	private EditText mSearchEt;
	private ListView mListView;
	private TextView mCityNum;
	private TheSameCityBrotherAdapter mAdapter;
	private Context context;
	/**
	 * Message code for add-friend replies; it must differ from 1 and 1001, which mHandler also
	 * switches on.
	 */
	private final int USER_FRIENDS = 2441;
	private MyProgressDialog mDialog;
	/**
	 * The page most recently parsed in mHandler.
	 */
	private ArrayList<BrotherHousEntity> mActiveList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookfor_active);
		context = SearchBrotherActivity.this;
		mDialog = new MyProgressDialog(context);
		initView();
		initListener();
		getData();
	}

	private void getData() {
		// Arguments are page size 10, page 1, area, reply handler, reply code 1 and the shared
		// dialog.
		execAsyncTask(10, 1, "深圳", mHandler, 1, mDialog);

	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadTitle.setText("添加亲朋");
		mSearchEt = (EditText) findViewById(R.id.lookfor_active_search_et);
		mSearchBtn = (Button) findViewById(R.id.lookfor_active_find_btn);
		mListView = (ListView) findViewById(R.id.lookfor_active_listView);
		mCityNum = (TextView) findViewById(R.id.lookfor_active_num);

		// The adapter starts with null data; rows arrive only through addAll in mHandler.
		mAdapter = new TheSameCityBrotherAdapter(context, R.layout.item_brother_list, null);
		mListView.setAdapter(mAdapter);

		mSearchEt.setHint("昵称");
		mSearchEt.setHintTextColor(getResources().getColor(R.color.grey_color3));
		mCityNum.setText("同地区的亲朋(0)");
		// Colors from index 6 to the end; "同地区的亲朋" is six characters, so only "(0)" is
		// highlighted.
		BaseUtils.setTextDtColor(mCityNum, 6, mCityNum.getText().toString().length(), getResources().getColor(R.color.orange_color));
	}

	public void initListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Passes the row's user id under "userId" to HisInfoActivity, looking the item up
				// by the click's id cast to int.
				bundle.putSerializable("userId", mAdapter.getItem((int) id).getUserId());
				openActivity(HisInfoActivity.class, bundle);
			}

		});
		mAdapter.setOnAddActiveClickListener(new AddActiveClickListener() {

			@Override
			public void addActiveClick(int position) {
				// Sends a request from the logged-in user to the row's user with group 1 and empty
				// remark and explain.
				addFriendExecAsyncTask(BaseUtils.getLoginUserId(), mAdapter.getItem(position).getUserId(), 1, "", "");
			}
		});
	}

	/**
	 * 分页获取用户信息
	 */
	private void execAsyncTask(int size, int page, String area, Handler handler, int returnCode, MyProgressDialog mp) {
		// Each value is sent as a string, with the same fixed sign as the add-friend call.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		list.add(new BasicNameValuePair("size", size + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("area", area));
		// A new task is built on each call, since an AsyncTask instance can only be executed once.
		callWebAsync mAsyncTask = new callWebAsync(this, handler, returnCode, mp);
		mAsyncTask.execute("http://service.example:2015/users.asmx", "userList", list);
	}

	/**
	 * 添加好友
	 */
	private void addFriendExecAsyncTask(int userId, int friendId, int group, String remark, String explain) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		list.add(new BasicNameValuePair("friendId", friendId + ""));
		list.add(new BasicNameValuePair("group", group + ""));
		list.add(new BasicNameValuePair("remark", remark + ""));
		list.add(new BasicNameValuePair("explain", explain + ""));
		// The reply comes back under USER_FRIENDS rather than 1, so the list code path is not run.
		callWebAsync mAsyncTask = new callWebAsync(this, mHandler, USER_FRIENDS, mDialog);
		mAsyncTask.execute("http://service.example:2015/users.asmx", "userFriends", list);
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the progress dialog for every message, before any branch runs.
			mDialog.dismiss();
			switch (msg.what) {
				case USER_FRIENDS:
					LogUtils.d("msg.obj =" + msg.obj.toString());
					// Shows the status text from getNetStat unless it equals the "异常" marker.
					if (!CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()).equals("异常")) {
						Toast.makeText(context, CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();
					}
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					break;
				case 1:
					// jsonToList returns a List that is cast to ArrayList; this unchecked cast is
					// what the annotation covers.
					mActiveList = (ArrayList<BrotherHousEntity>) CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), BrotherHousEntity.class);
					if (mActiveList != null && mActiveList.size() > 0) {
						// "同地区的兄弟" is also six characters, so index 6 again starts the count, for
						// example "（10）".
						mCityNum.setText("同地区的兄弟（" + mActiveList.size() + "）");
						BaseUtils.setTextDtColor(mCityNum, 6, mCityNum.getText().toString().length(), getResources().getColor(R.color.orange_color));
						// addAll appends, so each further load adds to the rows already shown.
						mAdapter.addAll(mActiveList);
					} else {
						showLongToast("未找到相关数据");
					}
					break;
				case 1001:
					showLongToast("获取默认数据失败");
					break;
				default:
					break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lookfor_active_find_btn:
				// 搜索按钮
				String searchContent = mSearchEt.getText().toString().trim();
				if (!TextUtils.isEmpty(searchContent)) {
					Bundle bundle = new Bundle();
					// Passes the text under "searchContent" to SearchBrotherSuccessActivity.
					bundle.putString("searchContent", searchContent);
					openActivity(SearchBrotherSuccessActivity.class, bundle);
				} else {
					showLongToast("请输入要查找的俱乐部");
				}
				break;
			case R.id.head_left:
				finish();
				break;
			default:
				break;
		}
	}

}

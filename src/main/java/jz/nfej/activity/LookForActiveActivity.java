/*
 * Lists events in the user's saved region, lets the user join one from the list, or search by name
 * on another screen. onCreate builds the dialog, views and listeners, then getData reads province
 * and city from location preferences and requests the list. Each callWebAsync is given mHandler
 * and a flag, and mHandler switches on msg.what: 1 for the event list, 5002 for a join reply, 1001
 * for a failed load. Every new list replaces mAdapter, so the add-button listener is attached
 * again each time.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.TheSameCityActiveAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookForActiveActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private EditText mSearchEt;
	private Button mSearchBtn;
	private ArrayList<ActiveEntity> mActiveList;
	private TheSameCityActiveAdapter mAdapter;

	private ListView mListView;

	private Context context;

	private TextView mCityNum; // 同地区的活动

	private MyProgressDialog mDialog;

	/**
	 * Read from location preferences in getData; an empty string when the key is absent.
	 */
	private String proStr, cityStr;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookfor_active);
		context = this;
		// Must exist before getData, because every callWebAsync receives it and mHandler dismisses
		// it.
		mDialog = new MyProgressDialog(context);
		initView();
		initListener();
		getData();
	}

	
	private void getData() {
		SharedPreferences mLocationSp = BaseUtils.getLoaPreferences(context);

		proStr = mLocationSp.getString("proStr", "");
		cityStr = mLocationSp.getString("cityStr", "");

		// The list request always reports back under flag 1; the region string from
		// BaseUtils.getCityByNo is sent as "type".
		getActiveList(1, BaseUtils.getCityByNo(proStr, cityStr, ""));

	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);

		mHeadTitle.setText("添加活动");

		mSearchEt = (EditText) findViewById(R.id.lookfor_active_search_et);
		mSearchBtn = (Button) findViewById(R.id.lookfor_active_find_btn);

		mListView = (ListView) findViewById(R.id.lookfor_active_listView);

		mCityNum = (TextView) findViewById(R.id.lookfor_active_num);

	}

	public void initListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();
				// The row id is cast to int and used as the adapter index for the entry passed on
				// as "detail".
				bundle.putSerializable("detail",
						(Serializable) mAdapter.getItem((int) id));
				openActivity(OrganizationActiveDetailActivity.class, bundle);
			}
		});
	}

	/**
	 * 同城的活动的【添加】按钮监听器
	 */
	public void addActiveListener() {
		// The listener belongs to the current mAdapter, so this must run after every new adapter
		// is built; otherwise the add buttons of a new list do nothing.
		mAdapter.setOnAddActiveClickListener(new TheSameCityActiveAdapter.AddActiveClickListener() {
			@Override
			public void addActiveClick(int position) {
				// The join reply comes back under flag 5002, carrying the logged-in user id and
				// the tapped entry's eventId.
				joinActive(5002, BaseUtils.getLoginUserId(),
						((ActiveEntity) mAdapter.getItem(position))
								.getEventId());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lookfor_active_find_btn:// 根据团队名字查找活动
			// Trimmed so input of only spaces counts as empty and shows the toast instead of
			// opening the search screen.
			String searchContent = mSearchEt.getText().toString().trim();

			if (!TextUtils.isEmpty(searchContent)) {
				Bundle bundle = new Bundle();

				bundle.putString("searchContent", searchContent);
				openActivity(SearchActiveSuccessActivity.class, bundle);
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

	// 异步获取活动信息
	public void getActiveList(int returnFlag, String type) {
		callWebAsync mCallWebAsync = new callWebAsync(context, mHandler,
				returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();

		// Fixed query: userId "0", first page, ten items per page.
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("userId", "0"));
		mParamList.add(new BasicNameValuePair("type", type));
		mParamList.add(new BasicNameValuePair("page", "1"));
		mParamList.add(new BasicNameValuePair("size", "10"));

		mCallWebAsync.execute("http://service.example:2015/event.asmx",
				"EventList", mParamList);
	}

	/**
	 * 加入活动
	 * 
	 * @param eventId
	 */
	private void joinActive(int returnFlag, int userId, int eventId) {
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();

		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("eventId", eventId + ""));
		mParamList.add(new BasicNameValuePair("userId", userId + ""));

		mAsync.execute("http://service.example:2015/event.asmx", "JoinEvent",
				mParamList);

	}

	/**
	 * Created on the main thread, so the UI updates below run there; the dialog is dismissed first
	 * for every message.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			switch (msg.what) {
			// 获取同城活动列表
			case 1:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), ActiveEntity.class);

				// A null or empty result shows a toast and leaves any earlier list and adapter in
				// place.
				if (mActiveList == null || mActiveList.size() <= 0) {
					showLongToast("未找到相关数据");
				} else {
					mAdapter = new TheSameCityActiveAdapter(context,
							R.layout.listitem_active_same_city, mActiveList);

					// For 3 events the text is "同地区的活动（3）", 9 characters; start 6 skips the
					// 6-character prefix, so the span from 6 to 9 covers "（3）".
					mCityNum.setText("同地区的活动（" + mActiveList.size() + "）");
					BaseUtils.setTextDtColor(
							mCityNum,
							6,
							mCityNum.getText().toString().length(),
							getResources()
									.getColor(R.color.orange_color));
					mListView.setAdapter(mAdapter);
					addActiveListener();
				}

				break;

			case 1001:
				showLongToast("获取默认数据失败");
				break;

			case 5002:
				String result = msg.obj.toString();
				// Only replies starting with "[" are handled further. A getNetStat result of "异常"
				// is parsed by RelveJson, and any other state string is shown as a toast.
				if (result.startsWith("[")) {
					String state = CustomHttpUtils.getInstance().getNetStat(
							result);
					if (state.equals("异常")) {
						RelveJson(result);
					} else {
						showLongToast(state);
					}
				} else {
					showLongToast("返回数据有误");
				}
				mDialog.dismiss();
				break;
			}
		}
	};

	// 解析添加信息方法
	private void RelveJson(String data) {
		try {
			JSONArray arr = new JSONArray(data);
			JSONObject jb = arr.getJSONObject(0);
			// An euId above 0 means the join was accepted pending review; 0 or less shows the
			// retry toast, and a JSON error is only printed.
			if (jb.getInt("euId") > 0) {
				showLongToast("成功加入活动，等待审核...");

			} else {
				showLongToast("操作失败，请重试...");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Lists clubs sorted by nearest distance when the screen opens, and lets a logged-in user join any
 * of them. Typed search text opens SearchClubSuccessActivity, and tapping a row opens the club's
 * detail screen. Listing and joining go through execAsyncTask and joinExecAsyncTask, which start
 * callWebAsync with a return code. mHandler then acts on that code: 1 fills the adapter and count
 * label, JOIN_CLUB_CODE shows the join status, and 1001 shows a failure toast. The count label's
 * number is recolored each time it is rewritten.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.TheSameCityClubAdapter;
import jz.nfej.adapter.TheSameCityClubAdapter.AddActiveClickListener;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查找同城的俱乐部的界面
 */
@SuppressLint("HandlerLeak")
public class SearchClubActivity extends BaseActivity implements OnClickListener{
	//控件
	private TextView mHeadLeft;
	private TextView mHeadTitle;
	private TextView mHeadRight;
	private ListView mListView;
	private EditText mSearchEt;
	private Button mSearchBtn;
	private TextView mCityNum;
	
	private Context context; //上下文参数 
	private TheSameCityClubAdapter mAdapter; //适配器 同城俱乐部
	private MyProgressDialog mDialog; //等待对话框
	
	/**同城俱乐部的集合*/
	private ArrayList<VipClubEntity> mActiveList;
	
	/**
	 * 2344 differs from 1 and 1001, so join replies reach their own handler branch.
	 */
	private final int JOIN_CLUB_CODE = 2344; //加入俱乐部Code
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookfor_active);
		
		context = this;
		
		mDialog = new MyProgressDialog(context);
		
		initView();
		initListener();
		getData();
	}
	
	// 加载同地区的俱乐部
	private void getData() {
		// Requests page 1 with 10 clubs, sorted by nearest distance, with userId 0. No other page
		// is requested anywhere on this screen.
		execAsyncTask(0, 1, 10, "距离最近", mHandler, 1, mDialog);
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		
		mHeadTitle.setText("添加俱乐部");
		
		mSearchEt = (EditText) findViewById(R.id.lookfor_active_search_et);
		mSearchBtn = (Button) findViewById(R.id.lookfor_active_find_btn);
		mListView = (ListView) findViewById(R.id.lookfor_active_listView);
		mCityNum = (TextView) findViewById(R.id.lookfor_active_num);
		
		// The adapter starts empty, and the handler adds rows once the list arrives.
		mAdapter = new TheSameCityClubAdapter(context, R.layout.vip_club_item_search, null);
		mListView.setAdapter(mAdapter);
		
		mSearchEt.setHint("俱乐部号/名称");
		mSearchEt.setHintTextColor(getResources().getColor(R.color.grey_color3));
		
		// The count shows 0 until the club list arrives.
		mCityNum.setText("同地区的俱乐部 (0)");
		// Index 7 is the length of the prefix "同地区的俱乐部", so the orange color covers the bracketed
		// number through the end of the text, here " (0)".
		BaseUtils.setTextDtColor(mCityNum, 7, mCityNum.getText().toString().length(), getResources().getColor(R.color.orange_color));
	}
	
	public void initListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped row's club id is passed under the key "clubId" to the detail screen.
				bundle.putInt("clubId", ((VipClubEntity) mAdapter.getItem((int) id)).getClubId());
				openActivity(VipClubDetailActivity.class, bundle);
			}
		});
		
		mAdapter.setOnAddActiveClickListener(new AddActiveClickListener() {
			
			@Override
			public void addActiveClick(int pos) {
				//加入俱乐部
				if(BaseUtils.isLogin())
					joinExecAsyncTask(((VipClubEntity) mAdapter.getItem(pos)).getClubId(),BaseUtils.getLoginUserId());
				else
					openActivity(LoginActivity.class);
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.lookfor_active_find_btn:
			//搜索
			 String searchContent = mSearchEt.getText().toString().trim(); //搜索的条件
			 // Trimmed text that is empty or only spaces shows a toast instead of opening the
			 // results screen.
			 if (!TextUtils.isEmpty(searchContent)) {
				 Bundle bundle = new Bundle();
				 bundle.putString("searchContent", searchContent);
				// The trimmed text is passed under the key "searchContent".
				openActivity(SearchClubSuccessActivity.class, bundle);
			 } else {
				 showLongToast("请输入要查找的俱乐部");
			 }
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message code before the switch.
			mDialog.dismiss();
			switch (msg.what) {
			case 1: //拉取俱乐部数据成功
				LogUtils.d("同地区的俱乐部---->" + msg.obj);
				mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), VipClubEntity.class);
				if (mActiveList != null && mActiveList.size() > 0) {
					// For example, 12 clubs give "同地区的俱乐部（12）", and recoloring from index 7 covers
					// "（12）".
					mCityNum.setText("同地区的俱乐部（" + mActiveList.size() + "）");
					BaseUtils.setTextDtColor(mCityNum, 7, mCityNum.getText().toString().length(), getResources().getColor(R.color.orange_color));
					// Rows are appended. Because getData runs only from onCreate, the list is
					// filled once.
					mAdapter.addAll(mActiveList);
				} else {
					showLongToast("未找到相关数据");
				}
				break;
			case JOIN_CLUB_CODE:
				LogUtils.d("msg.obj =" + msg.obj.toString());
				// Whatever status text getNetStat returns is shown as a toast, with no filtering.
				Toast.makeText(context, CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case 1001:
				// After a failure the count stays at 0 and the list stays empty.
				showLongToast("获取默认数据失败");
				break;

			default:
				break;
			}
		}
	};
	
	/**获取俱乐部列表*/
	private void execAsyncTask(int userId, int page, int size, String sort, Handler handler, int returnCode, MyProgressDialog mp) {
		// The sort value is sent as given, and the request goes to the ClubList method.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));
		params.add(new BasicNameValuePair("sort", sort));
		
		// returnCode selects the handler branch that processes the reply.
		callWebAsync mAsyncTask = new callWebAsync(this, handler, returnCode, mp);
		mAsyncTask.execute("http://api.example:2015/club.asmx", "ClubList", params);
	}
	/**加入俱乐部*/
	private void joinExecAsyncTask(int clubId, int userId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		// The club id is sent under the key "club", not "clubId".
		params.add(new BasicNameValuePair("club", String.valueOf(clubId)));
		params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		
		// The fixed JOIN_CLUB_CODE sends the reply to the join branch, which toasts the status.
		callWebAsync mAsyncTask = new callWebAsync(this, mHandler, JOIN_CLUB_CODE, mDialog);
		mAsyncTask.execute("http://api.example:2015/club.asmx", "JoinClub", params);
	}
}

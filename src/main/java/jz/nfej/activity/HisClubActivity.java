/*
 * Shows the clubs of a user named in the launching intent. initView creates an empty
 * VipClubAdapter, and initData reads userId and userName from the extras and asks execAsyncTask
 * for page 1 of 20 clubs. mHandler then appends the parsed clubs or switches MultiStateView to its
 * empty or error view. Tapping a club opens either its detail screen or its main screen, depending
 * on who owns it and whether a local database record exists. Nothing here requests further pages.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.VipClubAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.club.ClubMainFragmentActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 他的俱乐部
 * 
 * 
 */
public class HisClubActivity extends BaseActivity implements OnClickListener {
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	private PullToRefreshListView mListView;
	private callWebAsync mAsyncTask;
    private VipClubAdapter mAdapter;
    private CustomHttpUtils mHttpUtils;
    private MyProgressDialog mProgressDialog;
    private MultiStateView mStateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.his_club_activity);
		// initView must run before initData, because it creates the title view and the adapter
		// that the load fills.
		initView();
		setOnClickListener();
		initData(getIntent());
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHttpUtils=CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(this);
		mStateView=(MultiStateView) findViewById(R.id.his_club_mlstview);
		mListView = (PullToRefreshListView) findViewById(R.id.his_club_listview);
		mAdapter=new VipClubAdapter(this, R.layout.vip_club_item_nodel, null);
		mListView.setAdapter(mAdapter);
	}

	private void initData(Intent intent) {
		Bundle bd=intent.getExtras();
		// Without extras, nothing is requested and the list stays empty with no state change.
		if(bd!=null){
			// getInt returns 0 when "userId" is absent.
			int userId=bd.getInt("userId");
			mHeadTitle.setText(bd.getString("userName")+"的俱乐部");
			LogUtils.d("userID---------"+userId);
			execAsyncTask(userId, 1, 20, "距离最近");
		}
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VipClubEntity selectedClub=(VipClubEntity) mAdapter.getItem((int)id);
				// Local record for this club, looked up by clubId; it is null when none is stored.
				VipClubEntity savedClub=(VipClubEntity) DBUtils.getInstance().queryById(VipClubEntity.class, "clubId", selectedClub.getClubId());
				Bundle bd=new Bundle();
				bd.putInt("clubId", selectedClub.getClubId());
				bd.putString("clubName", selectedClub.getClubName());
				// The detail screen opens only when the club belongs to someone else and has no
				// local record. Example: logged-in id 5, club owner 7 and no row gives
				// VipClubDetailActivity; owner 5, or any stored row, gives
				// ClubMainFragmentActivity.
				if(BaseUtils.getLoginUserId()!=selectedClub.getUserId()&&savedClub==null){
					openActivity(VipClubDetailActivity.class, bd);
				}else{
					openActivity(ClubMainFragmentActivity.class, bd);
				}
			}
		});
	}

	private void execAsyncTask(int userId, int page, int size, String sort) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("size", size + ""));
		list.add(new BasicNameValuePair("sort", sort));
		// Always uses flag 1, which mHandler handles as the success case; 1001 is its failure
		// case.
		mAsyncTask = new callWebAsync(this, mHandler, 1, mProgressDialog);
		mAsyncTask.execute("http://api.service.example:2015/club.asmx", "ClubList", list);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The handler is created along with the instance, before onCreate, so it already exists when
	 * execAsyncTask passes it on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1:
				LogUtils.d("msg.obj ="+msg.obj.toString());
			         // The reply text is parsed into VipClubEntity items through the shared
			         // CustomHttpUtils instance stored in initView.
			         List<VipClubEntity> mVipClubLists=mHttpUtils.jsonToList(msg.obj.toString(), VipClubEntity.class);
			         if(mVipClubLists!=null&&mVipClubLists.size()>0){
			        	 // Rows are appended to the adapter's current contents.
			        	 mAdapter.addAll(mVipClubLists);
			         }else{
			        	 // A null or empty list shows the empty view and rewrites its
			        	 // tv_order_empty text.
			        	 mStateView.setViewState(MultiStateView.ViewState.EMPTY);
			        	 ((TextView)mStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.tv_order_empty)).setText("他/(她)暂未创建任何俱乐部");
			         }
				// Both handled cases close the dialog once the reply has been processed.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};
}

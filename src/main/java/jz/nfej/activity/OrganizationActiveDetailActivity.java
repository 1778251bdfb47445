/*
 * Shows the details of one organized activity, which arrives as a serialized ActiveEntity in the
 * launching Intent, and lets the viewer join it, share it, or, as its creator, edit or delete it.
 * onCreate binds the views, fills them from the entity, then requests the full details; every web
 * call goes through callWebAsync with mHandler and a numeric flag, and the handler's case labels
 * (1, 5003, 5004, 1001) route each reply. mEntity, mAttendUserList and isPass are shared between
 * the click handlers, the response parsers and the grid adapter. The detail request needs mEntity
 * first, so getIntentData must run before getDetailInfo.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MoreTextView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：活动详情－－组织
 */
public class OrganizationActiveDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Entity read from the "detail" extra; relveDetailJson later overwrites its eventDetail, and
	 * the click, share, delete and join paths all read it.
	 */
	private ActiveEntity mEntity;

	private TextView mProvience, mCity, mNewTop;

	private Context context;

	/** 活动图片 **/
	private ImageView activeImage;

	/** 参加用户列表 **/
	private String[] mAttendUserList;

	private TextView titleTv, createNameTv, createTimeTv, stopTimeTv,
			addressTv, timeTv, typeTv, payMethodTv;
	private MoreTextView descTv;

	private ImageView createSexIv;
	private CircleImageview mHeadImageView;

	private RelativeLayout mImageLayout;

	private TextView mHeadLeft, mHeadRight, mHeadTitle;

	private LinearLayout mAddressLayout;

	private GridView mGridView;
	private MyGridAdapter mGridAdapter;
	private Button mAddActiveBtn;
	private TextView mInsertNum;
	private ImageView mLoadMoreBtn;

	/**
	 * One progress dialog is passed to each callWebAsync that takes one, and mHandler dismisses it
	 * when the join, detail or error replies arrive.
	 */
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_active_detail);
		context = this;
		// The order matters: views must exist before listeners are set and before getIntentData
		// fills them, and getDetailInfo reads mEntity's event id, so it runs last.
		initView();
		initListener();
		getIntentData();
		getDetailInfo(5003);
	}

	private void initView() {

		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);

		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.r_top_fx_ico);
		mHeadTitle.setText("活动详情");

		mProvience = (TextView) findViewById(R.id.brother_house_provience);
		mCity = (TextView) findViewById(R.id.brother_house_cities);
		mNewTop = (TextView) findViewById(R.id.brother_newtop);

		titleTv = (TextView) findViewById(R.id.detail_active_title);
		createNameTv = (TextView) findViewById(R.id.detail_active_creator);
		createTimeTv = (TextView) findViewById(R.id.detail_active_create_time);
		stopTimeTv = (TextView) findViewById(R.id.detail_active_end_time);
		addressTv = (TextView) findViewById(R.id.detail_active_location);
		timeTv = (TextView) findViewById(R.id.detail_active_time);
		typeTv = (TextView) findViewById(R.id.detail_active_number);
		payMethodTv = (TextView) findViewById(R.id.detail_active_pay_method);
		descTv = (MoreTextView) findViewById(R.id.detail_active_desc);
		activeImage = (ImageView) findViewById(R.id.detail_active_image);

		createSexIv = (ImageView) findViewById(R.id.detail_active_creator_sex);
		mHeadImageView = (CircleImageview) findViewById(R.id.detail_active_creator_ico);

		mAddressLayout = (LinearLayout) findViewById(R.id.active_address_layout);
		mImageLayout = (RelativeLayout) findViewById(R.id.attend_list_main_layout);
		mInsertNum = (TextView) findViewById(R.id.active_detail_insert_num);
		mGridView = (GridView) findViewById(R.id.active_detail_user_gridview);
		mLoadMoreBtn = (ImageView) findViewById(R.id.load_more_btn);

		mAddActiveBtn = (Button) findViewById(R.id.active_detail_add);

		mDialog = new MyProgressDialog(context);
	}

	/**
	 * 添加监听器
	 */
	private void initListener() {

		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		activeImage.setOnClickListener(this);
		mAddressLayout.setOnClickListener(this);
		mImageLayout.setOnClickListener(this);
		mLoadMoreBtn.setOnClickListener(this);
		mAddActiveBtn.setOnClickListener(this);

		// Tapping any avatar opens the full attendee list, as do the list layout and the load-more
		// icon.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				attendList();
			}
		});

	}

	/**
	 * 监听器点击方法
	 */
	@Override
	public void onClick(View v) {
		// Dispatches every click by view id, including the edit, delete and share rows of the
		// lazily inflated popup menu, which register this same listener.
		switch (v.getId()) {
		case R.id.detail_active_image:
			if (mEntity != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				// The semicolon-separated image list becomes the viewer's pages, so "a;b" opens
				// two images starting at index 0.
				bundle.putStringArray("images", mEntity.getEventImgList()
						.split(";"));

				bundle.putBoolean("islong", true);
				openActivity(ShowBigPictrue.class, bundle);
			}
			break;
		case R.id.active_address_layout:
			// Starting the map screen is wrapped so that any failure shows a toast instead of
			// ending the activity.
			try {
				Bundle bd = new Bundle();
				bd.putString("clubName", mEntity.getEventName());
				bd.putString("clubAds", mEntity.getEventAddress());
				context.startActivity(new Intent(context, MapActivity.class)
						.putExtras(bd));
			} catch (Exception e) {
				showLongToast("地图未安装或改地址不在地图上");
			}

			break;
		case R.id.attend_list_main_layout:
			attendList();
			break;
		case R.id.load_more_btn:
			attendList();
			break;
		case R.id.active_detail_add:
			// The button text doubles as state: once getIntentData sets the expired label, clicks
			// no longer start a join.
			if (!"活动已过期".equals(mAddActiveBtn.getText().toString())) {
				joinActiveAction();
			}
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:

			// Guests only get the share panel; a logged-in creator gets the edit/delete/share
			// popup; any other logged-in user gets sharing when an entity is present.
			if (!BaseUtils.isLogin()) {
				showShare(mEntity);
			} else {

				if (BaseUtils.getLoginUserId() == mEntity.getUserId()) {
					// The menu view and its rows are inflated once and reused on later clicks.
					if (mMenuView == null) {
						mMenuView = LayoutInflater.from(this).inflate(
								R.layout.view_news_detail_menu, null);
						mNewsEdit = (LinearLayout) mMenuView
								.findViewById(R.id.news_detail_edit);
						mNewsDelete = (LinearLayout) mMenuView
								.findViewById(R.id.news_detail_delete);
						mNewsShare = (LinearLayout) mMenuView
								.findViewById(R.id.news_detail_share);
						mNewsEdit.setOnClickListener(this);
						mNewsDelete.setOnClickListener(this);
						mNewsShare.setOnClickListener(this);
					}

					if (mMenuPop == null) {
						// The popup spans the full screen width and 15% of its height, for example
						// 288 pixels on a 1920-pixel-high screen; the background drawable lets a
						// touch outside close it.
						mMenuPop = new PopupWindow(mMenuView,
								GalobalData.getInstance().screenWidth,
								(int) (GalobalData.getInstance().screenHeight * 0.15),
								true);
						mMenuPop.setFocusable(true);// 获取焦点
						mMenuPop.setBackgroundDrawable(new BitmapDrawable()); // 设置允许在外点击消失
					}
					if (mMenuPop.isShowing()) {
						mMenuPop.dismiss();// 关闭
					} else {
						mMenuPop.showAsDropDown(mHeadRight, 0, 0);
					}
				} else {
					if (mEntity != null) {
						showShare(mEntity);
					}
				}
			}
			break;
		case R.id.news_detail_edit:
			mMenuPop.dismiss();
			// isPass is set in getIntentData for expired activities, which blocks editing;
			// otherwise the entity is handed to the release screen in "edit" mode.
			if (isPass) {
				showLongToast("活动已经过期，不可编辑");
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putString("method", "edit");
				mBundle.putSerializable("entity", mEntity);
				openActivity(ReleaseActiveActivity.class, mBundle);
			}

			break;
		case R.id.news_detail_delete:
			mMenuPop.dismiss();
			// Deletion needs a login and an open network; it sends the event id with flag 5004,
			// whose reply is handled in mHandler.
			if (BaseUtils.isLogin()) {
				if (NetUtlis.isNetOpen(this)) {

					releaseActive(5004, mEntity.getEventId());

				} else {
					showLongToast(getString(R.string.netword_error));
				}
			} else {
				showLongToast(getString(R.string.no_login));
				openActivity(LoginActivity.class);
			}

			break;
		case R.id.news_detail_share:
			mMenuPop.dismiss();
			showShare(mEntity);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置数据
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Reads the serialized entity from the extras; the views are filled only if it is
			// present.
			mEntity = (ActiveEntity) intent.getExtras().getSerializable(
					"detail");

			if (mEntity != null) {
				// Titles of 16 or more characters drop to text size 14.
				if (mEntity.getEventName().length() >= 16)
					titleTv.setTextSize(14);
				titleTv.setText(mEntity.getEventName());
				createNameTv.setText(mEntity.getEventObject());
				// "T" in the server timestamps becomes a space and the last three characters are
				// cut off, so a time ending in "HH:mm:ss" is shown as "HH:mm".
				String startTimeStr = mEntity.getStartTime().replace("T", " ");
				String stopTimeStr = mEntity.getStopTime().replace("T", " ");
				createTimeTv.setText(startTimeStr.substring(0,
						startTimeStr.length() - 3));

				// A "-" anywhere in the state string marks the activity as expired: the join
				// button is greyed, relabelled, and isPass is raised.
				if (mEntity.getStates().contains("-")) {
					mAddActiveBtn.setText("活动已过期");
					mAddActiveBtn.setTextColor(getResources().getColor(
							R.color.grey_color2));
					mAddActiveBtn.setBackgroundResource(R.drawable.linearlayout5);
					isPass = true;
				}

				addressTv.setText(mEntity.getEventAddress());
				timeTv.setText(startTimeStr.substring(0,
						startTimeStr.length() - 3));
				stopTimeTv.setText(stopTimeStr.substring(0,
						stopTimeStr.length() - 3));

				// A user count of 0 is shown as a multi-person gathering; otherwise the number is
				// put in the label, for example 8 gives "8人聚会".
				if (mEntity.getUserNumber() == 0)
					typeTv.setText("多人聚会");
				else
					typeTv.setText("" + mEntity.getUserNumber() + "人聚会");
				payMethodTv.setText(mEntity.getExesType());

				descTv.setText(mEntity.getEventDetail());
				// The image view is hidden when the entity has no image and shown and loaded
				// otherwise.
				if (TextUtils.isEmpty(mEntity.getEventImg())) {
					activeImage.setVisibility(View.GONE);
				} else {
					activeImage.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayImage(mEntity.getEventImg(),
							activeImage);
				}

				// The creator's sex icon is chosen from getEnentState; any value other than the
				// two matched ones leaves the layout's default image.
				if ("男".equals(mEntity.getEnentState()))
					createSexIv.setImageResource(R.drawable.men_ico);
				else if ("女".equals(mEntity.getEnentState()))
					createSexIv.setImageResource(R.drawable.women_ico);
				ImageLoderUtils.displayImage(mEntity.getUserImage(),
						mHeadImageView);

				// The creator never sees the join button; guests and other users do.
				if (BaseUtils.isLogin()) {
					if (BaseUtils.getLoginUserId() == mEntity.getUserId()) {
						mAddActiveBtn.setVisibility(View.GONE);
					} else {
						mAddActiveBtn.setVisibility(View.VISIBLE);
					}
				} else {
					mAddActiveBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		// Re-checks the join button's visibility when the screen comes back, so a login done
		// meanwhile by the creator hides it.
		if (BaseUtils.getLoginUserId() == mEntity.getUserId()) {
			mAddActiveBtn.setVisibility(View.GONE);
		} else {
			mAddActiveBtn.setVisibility(View.VISIBLE);
		}
		super.onRestart();
	};

	/**
	 * 参加活动
	 * 
	 * @param returnFlag
	 * @param userId
	 * @param eventId
	 */
	private void joinActive(final int returnFlag, final String userId,
			final String eventId) {

		// Sends the join request with flag 1; its reply is handled in mHandler's case 1.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("eventId", eventId));
		mParamList.add(new BasicNameValuePair("userId", userId));
		mAsync.execute("http://api.example:2015/event.asmx", "JoinEvent", mParamList);
	}

	private void RelveJson(String data) {
		try {
			// Reads euId from the first element of the reply array; a positive id means the join
			// request was recorded and waits for approval.
			int euId = new JSONArray(data).getJSONObject(0).getInt("euId");
			if (euId > 0) {
				showLongToast("成功加入活动，等待审核...");
			} else {
				showLongToast("操作失败，请重试...");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 数据处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Routes replies by the flag given to callWebAsync: 1 for join and share sends, 5003
			// for details, 5004 for deletion, 1001 for a failed call.
			switch (msg.what) {
			case 1:
				String result = msg.obj.toString();

				// Only array-shaped replies are examined; getNetStat's result selects between
				// parsing the payload with RelveJson and showing the returned text as a toast.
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

			case 5003:
				relveDetailJson(msg.obj.toString());
				mDialog.dismiss();
				LogUtils.i(msg.obj.toString());
				break;
			case 5004:
				// The reply's userId decides success: a positive number closes the screen, zero or
				// less shows a failure toast, and a non-numeric value also ends in the failure
				// toast through the catch.
				String userId = CustomHttpUtils.getInstance().getJsonData(
						msg.obj.toString(), "userId");
				try {
					if (Integer.parseInt(userId) > 0) {
						showLongToast("活动注销成功");
						finish();
					} else {
						showToast("未知原因，活动删除失败！");
					}
				} catch (Exception e) {
					showToast("未知原因，活动删除失败！");
				}
				break;
			// The error reply shows a toast and dismisses the dialog.
			case 1001:
				showLongToast("发生异常");
				mDialog.dismiss();
				break;
			}
		};

	};
	private PopupWindow mMenuPop;
	private View mMenuView;
	private LinearLayout mNewsEdit;
	private LinearLayout mNewsDelete;
	private LinearLayout mNewsShare;

	/**
	 * True once the entity's state marks the activity as expired; it blocks editing and keeps the
	 * expired label from being replaced by the joined label.
	 */
	private boolean isPass = false;

	public class ViewHolder {
		public CircleImageview image;
	}

	/**
	 * 处理详细页面数据
	 * 
	 * @param jsonStr
	 */
	public void relveDetailJson(String jsonStr) {
		try {
			// Takes the first object of the reply array and refreshes the description both in
			// mEntity and on screen.
			JSONObject json = new JSONArray(jsonStr).getJSONObject(0);
			mEntity.setEventDetail(json.getString("eventDetail"));
			descTv.setText(json.getString("eventDetail"));

			// 用户头像地址以反斜杠分隔
			mAttendUserList = json.getString("userImg").split("\\\\");

			for (int i = 0; i < mAttendUserList.length; i++) {
				LogUtils.i("imagePath" + mAttendUserList[i]);
			}

			// The adapter is created only after mAttendUserList is set, because getCount and
			// getView read that array directly.
			mGridAdapter = new MyGridAdapter(context);
			mGridView.setAdapter(mGridAdapter);
			// The count is the number of backslash-separated parts, so "a\b\c" shows "(3人)"; an
			// empty string still splits into one empty part and shows "(1人)".
			mInsertNum.setText("(" + mAttendUserList.length + "人)");

			// A status of 1 means the current user has already joined; unless the activity is
			// expired, the button is greyed, relabelled and made unclickable.
			if (!isPass && json.getInt("status") == 1) {
				mAddActiveBtn.setText("已加入活动");

				mAddActiveBtn.setClickable(false);
				mAddActiveBtn.setTextColor(getResources().getColor(
						R.color.grey_color2));
				mAddActiveBtn
						.setBackgroundResource(R.drawable.linearlayout5);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * grid adapter
	 * 
	 */
	private class MyGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Mirrors the avatar array filled by relveDetailJson.
			return mAttendUserList.length;
		}

		@Override
		public Object getItem(int position) {
			return mAttendUserList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.griditem_active_userlist, parent, false);
				holder = new ViewHolder();
				holder.image = (CircleImageview) convertView
						.findViewById(R.id.griditem_active_user_ico);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Images are loaded only for the first six positions; views at position 6 or later get
			// no load call.
			if (position < 6) {
				ImageLoderUtils.displayImage(mAttendUserList[position],
						holder.image);
			}

			return convertView;
		}
	}

	private void attendList() {
		if (mEntity != null) {
			Intent intent = new Intent(context, ClubMemberActivity.class);
			// Opens the member list with Id 1 and this event's id; nothing happens before the
			// entity is known.
			intent.putExtra("Id", 1);
			intent.putExtra("eventId", mEntity.getEventId());
			startActivity(intent);
		}
	}

	private void showShare(final ActiveEntity mEntity) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(mEntity.getEventName());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://api.example:2015/event.aspx?id="
				+ mEntity.getEventId());
		// text是分享文本
		oks.setText(mEntity.getEventDetail());
		// Only the first entry of the semicolon-separated image list is used as the shared image.
		oks.setImageUrl(mEntity.getEventImg().split(";")[0]);
		oks.setUrl("http://api.example:2015/event.aspx?id=" + mEntity.getEventId());

		// site是分享此内容的网站名称
		oks.setSite("南方e家");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://api.example:2015/event.aspx?id=" + mEntity.getEventId());
		oks.setInstallUrl("http://api.example:2015/event.aspx?id="
				+ mEntity.getEventId());
		// Adds an extra entry to the share panel; tapping it runs MyShareClickListener, which
		// picks a contact to notify.
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.custom_share_ico),
				BitmapFactory.decodeResource(getResources(), R.drawable.custom_share_ico), "亲朋e家", new MyShareClickListener());
		System.out.println(mEntity.getEventName() + "============="
				+ "http://api.example:2015/event.aspx?id=" + mEntity.getEventId());

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				LogUtils.d("平台名称" + platform.getName());
				// For the ShortMessage platform the text gets a download line appended; other
				// platforms keep the plain description.
				if ("ShortMessage".equals(platform.getName())) {
					paramsToShare.setText(mEntity.getEventDetail()
							+ "\n下载地址：" + "http://download.example/app");
				}
			}
		});

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 活动删除接口
	 */
	public void releaseActive(int returnFlag, int itemId) {
		// Sends the event id and the logged-in user id with the given flag; mHandler reads the
		// userId field of the reply.
		callWebAsync mCallWebAsync = new callWebAsync(context, mHandler,
				returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("itemId", itemId + ""));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		mCallWebAsync.execute("http://api.example:2015/event.asmx", "EventRelease", mParamList);
	}

	public void getDetailInfo(int returnFlag) {
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("itemId", mEntity.getEventId()
				+ ""));
		// Guests are sent as user "0"; logged-in users send their id, so the reply's status can
		// report whether they already joined.
		if (BaseUtils.isLogin()) {
			mParamList.add(new BasicNameValuePair("user", BaseUtils
					.getLoginUserId() + ""));
		} else {
			mParamList.add(new BasicNameValuePair("user", "0"));
		}
		mAsync.execute("http://api.example:2015/event.asmx", "EventDetail", mParamList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 1 comes only from MyShareClickListener; the chosen contact's id,
			// defaulting to 0, is sent a push notice.
			if (requestCode == 1) {
				int shareUserId = data.getIntExtra("userId", 0);
				sendToMyFriend(shareUserId + "");
			}
		}
	}

	class MyShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isShare", true);
			// Opens the contact list in share mode and expects a result with request code 1,
			// handled in onActivityResult.
			openActivityForResult(ContactListActivity.class, mBundle, 1);
		}
	}

	private void sendToMyFriend(String userId) {
		// This call uses flag 1 and no dialog, so its reply also goes through case 1 and
		// RelveJson.
		callWebAsync mAsync = new callWebAsync(this, mHandler, 1);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("strTitle", "活动e家分享"));
		mParamList.add(new BasicNameValuePair("strDesc", "您的好友"
				+ BaseUtils.getNickName() + "向您分享了一个活动"));
		mParamList.add(new BasicNameValuePair("strType", "active_share"));
		// The key joins the target user id and the event id with "o", so user 12 and event 34 give
		// "12o34".
		mParamList.add(new BasicNameValuePair("strKey", userId + "o"
				+ mEntity.getEventId()));
		mAsync.execute("http://api.example:2015/jpush.asmx", "JpushSend", mParamList);
	}

	private void joinActiveAction() {
		// A join needs a login and an open network; otherwise a toast explains why nothing was
		// sent.
		if (BaseUtils.isLogin()) {
			if (NetUtlis.isNetOpen(context)) {
				joinActive(1, BaseUtils.getLoginUserId() + "",
						mEntity.getEventId() + "");
			} else {
				showLongToast("当前网络不可用，请稍后重试...");
			}

		} else {
			showLongToast("您还未登陆，请完成登陆，注册操作");
			// The login screen is started for a result with code 1122, which onActivityResult does
			// not check, so nothing is done with its result here.
			startActivityForResult(new Intent(this, LoginActivity.class), 1122);
		}
	}
}

/*
 * Drives a one-to-one chat screen: it loads the conversation with the user whose id arrives in the
 * launching intent, shows it in a list, and sends text or images to that user. All network calls
 * go through callWebAsync with a numeric flag, and each reply comes back to mHandler, which
 * switches on that flag to append, prepend or mark messages. Outgoing items are added to mChatList
 * at once and later flagged as sent or failed through the shared sendEntity field. Incoming push
 * messages reach the screen through the static MyJpushReceiver.mMessage hook while this activity
 * is alive. onCreate must read the intent, bind views, build the adapter and only then attach
 * listeners.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.ChatMessageAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.SelectImagePopView;
import jz.nfej.entity.ChatListEntity;
import jz.nfej.entity.UserforJson;
import jz.nfej.interfaces.ChatMessageLisener;
import jz.nfej.interfaces.PopWindowSelect;
import jz.nfej.service.MyJpushReceiver;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.PictureUtil;
import jz.nfej.utils.TimeUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Stays -1 when the intent carries no bundle; it is sent as the other party in every request
	 * and is part of the cache key, and the profile lookup only runs when it is above zero.
	 */
	private int hisId = -1;

	private TextView mHeadLeft,mHeadRight,mHeadTitle;
	private EditText mSendContentEt;
	private Button mSendBtn;
	private ImageView mMoreMenu;
	private ListView mChatListView;
	private ChatMessageAdapter mAdapter;

	private CustomHttpUtils mHttpUtils;
	private List<ChatListEntity> mChatList;
	/**
	 * Flags handed to callWebAsync and echoed back as msg.what; refresh uses the literal 2 and
	 * sending uses 0x1 instead of named constants.
	 */
	private final int GET_CHAT_LIST = 0x1009;
	private final int GET_USER_INFO = 0x10010;
	private SelectImagePopView mSelectImagePop;
	private Bitmap mUploadBitmap;
	/**
	 * Holds the most recently created outgoing item; the send result handled in mHandler is
	 * applied to whatever this points to when the reply arrives.
	 */
	private ChatListEntity sendEntity;
	/**
	 * Despite the name this is a message id rather than a page index: 0 asks for the latest
	 * messages, and pull-to-refresh sets it to the id of the oldest loaded item.
	 */
	private int currentPage = 0;
	private UserforJson mEntity;
	/**
	 * Set when a push for this conversation is shown or a send succeeds, and read in onDestroy.
	 */
	private boolean isAdapterChange = false;//判断是否需要重新获取主页的数据
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private boolean isRefreshData=false;
	private SharedPreferences mSharePre;
	@SuppressWarnings("unused")
	private callWebAsync mAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		// Cleared in onStop and set again in onRestart, so it is true only while the screen is
		// visible.
		GalobalData.getInstance().isChatActivity = true;
		mSharePre = getSharedPreferences("PushNewsData", Context.MODE_PRIVATE);
		isRefreshData = mSharePre.getBoolean("isNewsData", false);
		getIntentData();
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.r_top_bj_ico);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("聊天页面");

		mSendContentEt = (EditText) findViewById(R.id.id_chat_msg);
		mSendBtn = (Button) findViewById(R.id.id_chat_send);
		mMoreMenu = (ImageView) findViewById(R.id.id_chat_add);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
		mChatListView = (ListView) findViewById(R.id.id_chat_listView);

	}

	private void initListener() {
		mHeadLeft.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mMoreMenu.setOnClickListener(this);
		// A single static slot, so each new ChatActivity replaces the previous listener; onDestroy
		// sets it back to null.
		MyJpushReceiver.mMessage = new ChatMessageLisener() {
			@Override
			public void getMessage(String message,String extars,int PushId) {
				// Pushes that arrive before initData has created the list are dropped.
				if(mChatList != null){
					isAdapterChange = true;
					ChatListEntity entity = new ChatListEntity();
					entity.setDetail(message);
					entity.setDaytime(TimeUtils.getInstatnce().formatDataByDate(new Date()));
					if(mEntity != null){
						entity.setUserImage(mEntity.getUserImage());
						entity.setUserId(mEntity.getUserId());
						// extars is expected to hold two ids joined by the letter o, e.g. "12o34":
						// the message is shown only if 12 is the logged-in user and 34 is the
						// profile loaded into mEntity, so pushes from other chats are ignored.
						if(BaseUtils.getLoginUserId() == Integer.parseInt(extars.split("o")[0]) && Integer.parseInt(extars.split("o")[1]) == mEntity.getUserId()){
							mChatList.add(entity);
							mAdapter.notifyDataSetChanged();
							mChatListView.setSelection(mAdapter.getCount()-1);
						}
					}else{
						LogUtils.d("sendEntity ==null");
					}
				}
			}
		};
		
		mSendContentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box shows the image menu and hides the send button; any text swaps
				// them.
				if(s.toString().length() > 0){
					mMoreMenu.setVisibility(View.GONE);
					mSendBtn.setVisibility(View.VISIBLE);
				}else{
					mMoreMenu.setVisibility(View.VISIBLE);
					mSendBtn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The one-second delay lets the refresh spinner show before the request starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Requests are anchored on the oldest loaded message's id; with an empty
						// list it falls back to 0, which fetches the latest messages again.
						if(mAdapter.getCount() > 0){
							currentPage = mAdapter.getItem(0).getId();
						}else{
							currentPage = 0;
						}
						getChatList(2);
					}
				}, 1000);
			}
		});
		mAdapter.setOnReSendListenre(new ChatMessageAdapter.onReSendListener() {
			@Override
			public void resend(ChatListEntity mChatListEntity) {
				// Removing and re-adding moves the failed item to the bottom so the retried
				// message appears as the newest.
				mChatList.remove(mChatListEntity);
				mChatList.add(mChatListEntity);
				sendEntity = mChatListEntity;
				mAdapter.notifyDataSetChanged();
				if(!TextUtils.isEmpty(mChatListEntity.getDetail())){
					sendMessage(mChatListEntity.getDetail(),"");
				}else{
					// An image item has an empty detail, so the resend rebuilds the upload from
					// the stored local path.
					sendMessage("",PictureUtil.bitmapToString(mChatListEntity.getLocatImagePath()));
				}

			}

			@Override
			public void imageClick(ChatListEntity mChatMessage) {
				//点击任何一张图片都可以查看所有图片的大图
				if(TextUtils.isEmpty(mChatMessage.getDetail())){//本地图片
					ArrayList<String> mImagePath = new ArrayList<>();
					mImagePath.add(mChatMessage.getLocatImagePath());
					LogUtils.d("本地图片路径"+mChatMessage.getLocatImagePath());
					showBigPictureNet(mImagePath.toArray(new String[mImagePath.size()]),0);
				}else if(!TextUtils.isEmpty(mChatMessage.getDetail()) && mChatMessage.getDetail().startsWith("http")){
					ArrayList<String>mImageUrl = new ArrayList<>();
					int currentPosition = 0;
					for(ChatListEntity c:mChatList){
						if(!TextUtils.isEmpty(c.getDetail()) && c.getDetail().startsWith("http")){
							// Strips backslashes and turns the full-width colon into an ASCII one
							// before use as a URL.
							mImageUrl.add(c.getDetail().replace("\\","").replace("：",":"));
						}
						// Records the index of the clicked URL in mImageUrl; if the same URL
						// appears more than once, the last occurrence wins.
						if(mChatMessage.getDetail().equals(c.getDetail())){
							currentPosition = mImageUrl.size()-1;
						}
					}
					String[]mImageArr = new String[mImageUrl.size()];
					mImageUrl.toArray(mImageArr);
					showBigPictureNet(mImageArr,currentPosition);
				}
			}
		});
	}
	/**
	 * Opens the full-screen viewer for the given images, starting at position.
	 */
	private void showBigPictureNet(String[]imageUrl,int position) {
		// Relies on context having been set in initData.
		Intent intent = new Intent(context,ShowBigPictrue.class);
		intent.putExtra("position", position);
		intent.putExtra("images", imageUrl);
		intent.putExtra("islong", true);
		context.startActivity(intent);
	}

	private void initData() {
		context = this;
		mHttpUtils = CustomHttpUtils.getInstance();
		mChatList = new ArrayList<ChatListEntity>();
		mAdapter = new ChatMessageAdapter(context, mChatList);
		mChatListView.setAdapter(mAdapter);
		// When the push flag is set, the server is always asked even if a cached copy exists.
		if(isRefreshData){//需要重新加载都则走请求数据
			getChatList(GET_CHAT_LIST);
		}else{
			// The cache key combines the logged-in user id, a fixed tag and hisId, e.g. user 12
			// with hisId 34 gives "12chat_main_list34".
			if(TextUtils.isEmpty(mCache.getAsString(BaseUtils.getLoginUserId()+"chat_main_list"+hisId))){
				getChatList(GET_CHAT_LIST);
			}else{
				// A cached reply is posted through the same handler path as a network reply, so it
				// is parsed and cached again in the same way.
				Message mLocMes = new Message();
				mLocMes.what = GET_CHAT_LIST;
				mLocMes.obj = mCache.getAsString(BaseUtils.getLoginUserId()+"chat_main_list"+hisId);
				mHandler.sendMessage(mLocMes);
			}
		}
		// The flag is reset once it has been used, so the next open may use the cache again.
		SharedPreferences.Editor edit = mSharePre.edit();
		edit.putBoolean("isNewsData",false);
		edit.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_chat_send:
			String contentStr = mSendContentEt.getText().toString().trim();
			if (TextUtils.isEmpty(contentStr)) {
				showLongToast("亲，请输入要发送的内容");
				return;
			}
			// Without a network no request is made; the entity below is then marked failed and can
			// be resent from the adapter.
			if(NetUtlis.isNetOpen(context)){
				sendMessage(contentStr,"");
			}
			BaseUtils.inputSoftSwitch(context);
			sendEntity = new ChatListEntity();
			sendEntity.setDetail(contentStr);
			sendEntity.setUserId(BaseUtils.getLoginUserId());
			sendEntity.setUserImage(BaseUtils.getUserImg());
			sendEntity.setDaytime(TimeUtils.getInstatnce().formatDataByDate(new Date()));
			if(!NetUtlis.isNetOpen(context)){
				sendEntity.setSendSuccess(false);
			}
			mChatList.add(sendEntity);
			mAdapter.notifyDataSetChanged();
			mChatListView.setSelection(mAdapter.getCount()-1);
			mSendContentEt.setText("");
			break;
		case R.id.id_chat_add:
			// Hides the keyboard before showing the image picker popup.
			BaseUtils.hideInputSoft(mMoreMenu,context);
			showImagePop();
			break;
		case R.id.head_left:
			finish();
			break;
		}
	}
	private void showImagePop(){
		if(mSelectImagePop==null){
			mSelectImagePop = new SelectImagePopView(context);
		}
		mSelectImagePop.showPop(mMoreMenu);
		mSelectImagePop.setOnPopClickListener(new PopWindowSelect() {
			@Override
			public void popCamera() {
				PictureUtil.takePhoto(ChatActivity.this);
			}

			@Override
			public void popAlbum() {
				// paht is cleared and handed to the album picker; the selected paths come back in
				// onActivityResult under request code 1.
				paht.clear();
				PictureUtil.getAlbum(ChatActivity.this, 1,paht);
			}
		});
	}
	private ArrayList<String> paht  = new ArrayList<>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancel, shows the failure toast for both
		// request codes.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			//拍照
			case 2:
				LogUtils.d("拍照后返回的处理");
				// The photo path comes from PictureUtil, so this branch relies on takePhoto having
				// stored it.
				PictureUtil.galleryAddPic(this, PictureUtil.getImagePath());
				mUploadBitmap  = PictureUtil.getSmallBitmap(PictureUtil.getImagePath());
				sendEntity =new ChatListEntity();
				sendEntity.setUserId(BaseUtils.getLoginUserId());
				sendEntity.setUserImage(BaseUtils.getUserImg());
				sendEntity.setBm(mUploadBitmap);
				sendEntity.setLocatImagePath(PictureUtil.getImagePath());
				sendEntity.setDetail("");
				sendEntity.setDaytime(TimeUtils.getInstatnce().formatDataByDate(new Date()));
				mChatList.add(sendEntity);
				mAdapter.notifyDataSetChanged();
				mChatListView.setSelection(mAdapter.getCount()-1);
				sendMessage("",PictureUtil.bitmapToString(PictureUtil.getImagePath()));
				break;
			case 1:
				// Each selected image becomes its own outgoing item and upload; sendEntity ends up
				// pointing at the last one.
				paht = data.getStringArrayListExtra("select_result");
				if(paht != null && paht.size()>0){
					for(int i=0;i<paht.size();i++){
						System.out.println(paht.get(i)+"\n");
						mUploadBitmap  = PictureUtil.getSmallBitmap(paht.get(i));
						sendEntity =new ChatListEntity();
						sendEntity.setUserId(BaseUtils.getLoginUserId());
						sendEntity.setUserImage(BaseUtils.getUserImg());
						sendEntity.setDaytime(TimeUtils.getInstatnce().formatDataByDate(new Date()));
						sendEntity.setDetail("");
						sendEntity.setLocatImagePath(paht.get(i));
						sendEntity.setBm(mUploadBitmap);
						mChatList.add(sendEntity);
						mAdapter.notifyDataSetChanged();
						mChatListView.setSelection(mAdapter.getCount()-1);
						sendMessage("",PictureUtil.bitmapToString(paht.get(i)));
					}
				}
				break;
			}
		}else{
			showLongToast("图片选择失败，请稍后重试！");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When something was sent or received, the list is fetched again from the newest message
		// before the screen goes away.
		if(isAdapterChange){//如果新增数据则重新访问主页
			currentPage = 0;
			getChatList(GET_CHAT_LIST);
		}
		MyJpushReceiver.mMessage = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GalobalData.getInstance().isChatActivity = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		GalobalData.getInstance().isChatActivity = false;
	}
	private void getIntentData() {
		Intent intent = getIntent();
		// Only a bundle with hisId above zero triggers the profile lookup that fills mEntity and
		// the title.
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				hisId = bundle.getInt("hisId");
				LogUtils.d("hisId:  "+hisId);
				if (hisId > 0) {
					execAsyncTask(hisId);
				}
			}
		}
	}

	/**
	 * Exactly one of content and image is non-empty: text sends pass an empty image, and image
	 * sends pass an empty content with the encoded picture.
	 */
	private void sendMessage(String content,String image) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN_CODE"));
		list.add(new BasicNameValuePair("send", BaseUtils.getLoginUserId() + ""));
		list.add(new BasicNameValuePair("read", hisId + ""));
		list.add(new BasicNameValuePair("content", content));
		list.add(new BasicNameValuePair("img", image));
		mAsyncTask = new callWebAsync(this, mHandler, 0x1);
		mAsyncTask.execute("http://chat-service.example:2015/jpush.asmx", "UserChat",
				list);
	}
	/**
	 * returnFlag chooses the handler branch: GET_CHAT_LIST appends to the bottom, 2 prepends older
	 * history.
	 */
	private void getChatList(int returnFlag) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN_CODE"));
		list.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
		list.add(new BasicNameValuePair("friend", hisId+""));
		list.add(new BasicNameValuePair("id", currentPage+""));
		mAsyncTask = new callWebAsync(this,mHandler, returnFlag);
		mAsyncTask.execute("http://chat-service.example:2015/jpush.asmx", "ChatList", list);
	}
	/**
	 * The reply arrives as GET_USER_INFO and supplies mEntity, which the push listener needs
	 * before it shows incoming messages.
	 */
	private void execAsyncTask(int userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN_CODE"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		mAsyncTask = new callWebAsync(this, mHandler, GET_USER_INFO);
		mAsyncTask.execute("http://chat-service.example:2015/users.asmx",
				"userDetail", list);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CHAT_LIST:
				LogUtils.d("聊天列表"+msg.obj.toString());
				// The reply is reversed before being appended, and a non-empty reply is written
				// back to the cache under the same key initData reads.
				List<ChatListEntity> mTempList =  mHttpUtils.jsonToList(msg.obj.toString(), ChatListEntity.class);
				if(mTempList != null && mTempList.size()>0){
					LogUtils.d("列表"+mTempList.size());
					Collections.reverse(mTempList);
					mChatList.addAll(mTempList);
					mAdapter.notifyDataSetChanged();
					mChatListView.setSelection(mAdapter.getCount()-1);
					mCache.put(BaseUtils.getLoginUserId()+"chat_main_list"+hisId, msg.obj.toString());
				}
				break;
			// Older messages are inserted at index 0; selecting position size-1 keeps the view on
			// the last of the new items, e.g. 10 loaded messages leave position 9 at the top.
			case 2:
				mSwipeRefreshLayout.setRefreshing(false);
				ArrayList<ChatListEntity> mTempList2 = mHttpUtils
						.jsonToList(msg.obj.toString(),ChatListEntity.class);
				if (mTempList2 != null && mTempList2.size() > 0) {
					Collections.reverse(mTempList2);
					mChatList.addAll(0, mTempList2);
					mAdapter.notifyDataSetChanged();
					mChatListView.setSelection(mTempList2.size() - 1);
				} else {
					showLongToast("无更多聊天记录");
				}
				break;
			// This branch only stops the spinner and marks the pending outgoing item as failed.
			case 1001:
				mSwipeRefreshLayout.setRefreshing(false);
				if(sendEntity != null){
					sendEntity.setSendSuccess(false);
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Only the exact text "SUCCESS" counts as delivered; any other reply is shown to the
			// user as a toast and the item is marked failed.
			case 0x1:
				LogUtils.d("聊天记录"+msg.obj.toString());
				if("SUCCESS".equals(msg.obj.toString())){
					isAdapterChange = true;
					sendEntity.setSendSuccess(true);
					mAdapter.notifyDataSetChanged();
				}else{
					sendEntity.setSendSuccess(false);
					mAdapter.notifyDataSetChanged();
					showLongToast(msg.obj.toString());
				}
				break;
			// When parsing yields null, the title keeps its default text and mEntity remains null.
			case GET_USER_INFO:
				mEntity = mHttpUtils.jsonToObject(msg.obj.toString(), UserforJson.class);
				if (null != mEntity) {
					mHeadTitle.setText(mEntity.getUserNickname());
				}
				break;
			}
		}
	};

}

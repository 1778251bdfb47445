/*
 * Shows one news item fetched from a web service: title, editor, time, an HTML body whose inline
 * images load in the background, and up to four header images. Horizontal swipes step through a
 * list passed in by the caller. onCreate binds views and listeners, then getIntentData resolves
 * the news id and calls getNewsDetail. Every request goes through callWebAsync with a what-code,
 * and mHandler's switch processes each response by that code. showDetailInView fills the views
 * from the first parsed NewsDetail1 and sets isMyNews, which later decides whether the top-right
 * button opens the edit/delete/share popup or goes straight to sharing. Picking a contact to share
 * with returns through onActivityResult with request code 1.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.util.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.base.MyOnGestureListener;
import jz.nfej.customview.AdjustableImageView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.NewsDetail1;
import jz.nfej.entity.NewsForList;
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
 * 新闻详情
 */
public class NewDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题
	private TextView headTitle;
	// 返回按钮
	private TextView headBak;
	// 设置按钮
	private TextView headSetUp;
	// 详情图片
	private AdjustableImageView detailImage1;
	private AdjustableImageView detailImage2;
	private AdjustableImageView detailImage3;
	private AdjustableImageView detailImage4;
	// 详情图片list
	private ArrayList<AdjustableImageView> detailImages;
	// 详情标题
	private TextView newDetail_ID;
	// 详情文本区域
	private TextView newDetailText;
	// 回复内容
	private EditText talkId;
	// 新闻来源
	private TextView newDetailFrom;
	// 新闻时间
	private TextView newDetailTime;
	// 提交按钮
	private Button submitBtn;
	// 新闻ID
	private int newsId = -1;
	// 图片路径
	private String imagePath;
	
	/**
	 * Image URLs split from the item's semicolon-separated image string, assigned only when that
	 * string is non-empty, and handed to the big-picture screen together with imagePosition.
	 */
	private String[] imageUrl;
	
	/**
	 * Index into imageUrl of the tapped header image, 0 to 3, matching the order the views were
	 * added to detailImages.
	 */
	private int imagePosition = 0;
	// 从首页传递过来的新闻列表
	private ArrayList<NewsForList> mScrollList;
	// 联网获取到的新闻列表
	private ArrayList<NewsDetail1> mNewsDeList;
	
	/**
	 * The item currently shown, taken from index 0 of mNewsDeList; it is null until the first
	 * detail response arrives, which is why the share paths check it.
	 */
	private NewsDetail1 mNewsDetail;
	//滑动事件
	private MyOnGestureListener mGestureListerner;
	
	/**
	 * Receives every touch from dispatchTouchEvent, so swipes reach mGestureListerner whichever
	 * child view is under the finger.
	 */
	private GestureDetector detector;
	// 新闻列表数组的下标
	private int currentScrollId;
	
	/**
	 * Passed into the detail request so callWebAsync can show it; the 4001 branch dismisses it.
	 */
	private MyProgressDialog mProgressDialog;
	
	/**
	 * True when the shown item's user id equals the logged-in user's id; recomputed on every
	 * detail load.
	 */
	private boolean isMyNews = false;
	
	// 弹出菜单
	private PopupWindow mMenuPop;
	/**
	 * Popup menu view, inflated on first use and reused afterwards.
	 */
	private View mMenuView;
	private LinearLayout mNewsEdit;
	private LinearLayout mNewsDelete;
	private LinearLayout mNewsShare;
	
	private Context context;

	/**
	 * Supplies placeholder drawables for img tags in the HTML body; rebuilt on each detail load.
	 */
	private Html.ImageGetter mImageGetter;
	/**
	 * handler
	 */
	private Handler mHandler = new Handler() {
		// Each case matches the what-code that a request passed to callWebAsync: 4001 detail, 4005
		// reply, 4011 delete and 1 push.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4001:
				LogUtils.d("" + msg.obj);
				
				// Only index 0 of the parsed list is used; a null or empty list leaves the
				// previous item on screen and shows a no-more-data toast.
				mNewsDeList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), NewsDetail1.class);
				
				if (mNewsDeList != null && mNewsDeList.size() > 0) {
					showDetailInView();
				} else {
					showToast("无更多数据");
				}
				// Dismissed on both outcomes, so the dialog never stays up after a detail
				// response.
				mProgressDialog.dismiss();
				break;
				
			case 4005:
				if (progressDialog != null && progressDialog.isShowing()) {
					closeProgressDialog();
				}
				try {
					// The reply response is a JSON array whose first object carries a "method"
					// field; only "SUCCESS" opens the comment screen, and a parse error is just
					// logged.
					JSONObject jobj = new JSONArray(msg.obj.toString()).getJSONObject(0);
					if (jobj != null && jobj.getString("method").equals("SUCCESS")) {
						openCommentActivity();
					}
				} catch (JSONException e) {
					// 异常
					e.printStackTrace();
				}
				break;
				
			case 4011:
				LogUtils.d("删除：" + msg.obj);
				// getNetStat reduces the response to a status string: SUCCESS reports RESULT_OK to
				// the starting activity and closes this screen, the literal "异常" string shows a
				// data-error toast, and anything else shows a delete-failed toast.
				String msgContent = CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
					if (msgContent.equals("SUCCESS")) {
						showLongToast("删除成功");
						setResult(RESULT_OK);
						finish();
					} else if (msgContent.equals("异常")) {
						showLongToast("数据异常");
					} else {
						showLongToast("删除失败");
					}
				break;
				
			case 1001:// 通用网络未联网回调loading:
				showLongToast("数据获取失败");
				closeProgressDialog();
				break;
			case 1:
				// The push result is only logged.
				LogUtils.d("推送结果" + msg.obj.toString());
				break;
				
			default:
				break;
			}
		}

	};
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
		
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inint must bind the views before initListener attaches listeners and before
		// getIntentData starts a request whose result writes into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		context = this;
		Inint();
		initListener();
		// 获取传递过来的数据
		getIntentData();

	}

	/**
	 * 获取传递过来的数据、初始化数据
	 */
	private void getIntentData() {
		// A missing extras bundle is replaced by an empty one, so the getInt calls below return 0
		// instead of failing.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		// An id of 0 means none came in the extras; the id is then read from the launching
		// Intent's data URI, e.g. a query of newsId=25 gives 25, and parseInt throws on a
		// non-numeric value.
		newsId = bundle.getInt("newsId");

		mScrollList = (ArrayList<NewsForList>) bundle
				.getSerializable("newsIdList");
		// Position of the shown item in mScrollList, moved by the swipe callbacks.
		currentScrollId = bundle.getInt("currentId");
		if (newsId != -1) {
			// The reply button gets its listener only when an id is present.
			submitBtn.setOnClickListener(this);
			if (newsId == 0) {
				newsId = Integer.parseInt(getIntent().getData()
						.getQueryParameter("newsId"));

			}

			// The detail is requested only when the network check passes; otherwise the screen
			// stays empty and shows a toast.
			if (NetUtlis.isNetOpen(context)) {
				getNewsDetail(newsId);
			} else {
				showLongToast(getString(R.string.netword_error));
			}
		} else {
			showLongToast("当前资讯不可查看");
			this.finish();
		}
	}

	/**
	 * 初始化
	 */
	private void Inint() {

		// The order of the adds fixes each view's index, which newImageViewWeight pairs with
		// imageUrl and onClick maps to imagePosition.
		detailImages = new ArrayList<AdjustableImageView>();

		detailImage1 = (AdjustableImageView) findViewById(R.id.decodeImage);
		detailImage2 = (AdjustableImageView) findViewById(R.id.detailImage2);
		detailImage3 = (AdjustableImageView) findViewById(R.id.detailImage3);
		detailImage4 = (AdjustableImageView) findViewById(R.id.detailImage4);

		detailImages.add(detailImage1);
		detailImages.add(detailImage2);
		detailImages.add(detailImage3);
		detailImages.add(detailImage4);

		newDetail_ID = (TextView) findViewById(R.id.new_comment_tv);
		newDetailText = (TextView) findViewById(R.id.newDetailText);
		newDetailFrom = (TextView) findViewById(R.id.newDetailFrom);
		newDetailTime = (TextView) findViewById(R.id.newDetailTime);
		talkId = (EditText) findViewById(R.id.talkId);
		headBak = (TextView) findViewById(R.id.head_left);
		submitBtn = (Button) findViewById(R.id.reply);
		headBak.setBackgroundResource(R.drawable.myreturnbtn_selector);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("南方在线");
		headSetUp = (TextView) findViewById(R.id.head_right);
		headSetUp.setBackgroundResource(R.drawable.r_top_fx_ico);

		// Created here because initListener later calls setOnMyGestureInterface on it.
		mGestureListerner = new MyOnGestureListener();
		detector = new GestureDetector(this, mGestureListerner);
		mProgressDialog = new MyProgressDialog(this);
	}

	/**
	 * 绑定事件监听
	 */
	private void initListener() {

		detailImage1.setOnClickListener(this);
		detailImage2.setOnClickListener(this);
		detailImage3.setOnClickListener(this);
		detailImage4.setOnClickListener(this);

		headBak.setOnClickListener(this);
		headSetUp.setOnClickListener(this);

		talkId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label switches between comment and reply; onClick uses the same empty check
				// to choose between opening the comment list and submitting.
				if (s.length() == 0) {
					submitBtn.setText("评论");
				} else {
					submitBtn.setText("回复");
				}
			}

		});

		mGestureListerner.setOnMyGestureInterface(new MyOnGestureListener.MyGestureInterface() {

			
			@Override
			public void toRight() {
				// A right swipe moves to the previous item: at index 0 it only shows a toast,
				// otherwise the index is decremented before reading, e.g. index 3 loads the id at
				// index 2. Nothing happens when no list was passed.
				if (mScrollList != null) {
					if (currentScrollId < 1) {
						showShortToast("已经是第一条资讯了");
					} else {
						if (mScrollList != null) {
							newsId = mScrollList.get(--currentScrollId).getNewId();
							getNewsDetail(newsId);
						}
					}
				}
			}

			@Override
			public void toLeft() {
				if (mScrollList != null) {
					// A left swipe moves to the next item while the index is below size minus 1;
					// for a list of 5 the last reachable index is 4.
					if (currentScrollId < mScrollList.size() - 1) {
						if (mScrollList != null) {
							newsId = mScrollList.get(++currentScrollId).getNewId();
							getNewsDetail(newsId);
						}
					} else {
						showShortToast("已经是最后一条了");
					}
				}
			}
		});

	}

	/**
	 * Configures OnekeyShare with the title, the plain text of the HTML body, the first image and
	 * the same page link for every link field. A custom logo entry opens the contact picker
	 * through MyShareClickListener, and for the platform named "ShortMessage" a download link is
	 * appended to the text.
	 */
	private void showShare(NewsDetail1 mNewsDetail) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		if (!TextUtils.isEmpty(mNewsDetail.getNewImg())) {
			// Only the first URL is shared, e.g. "a.jpg;b.jpg" shares a.jpg.
			oks.setImageUrl(mNewsDetail.getNewImg().split(";")[0]);
		}
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(mNewsDetail.getNewTitle());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://news-api.example:2015/news.aspx?id=" + mNewsDetail.getNewId());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(Html.fromHtml(mNewsDetail.getNewDesc()).toString());
		LogUtils.e(mNewsDetail.getNewDesc());
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://news-api.example:2015/news.aspx?id=" + mNewsDetail.getNewId());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("南方e家");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://news-api.example:2015/news.aspx?id=" + mNewsDetail.getNewId());
		oks.setInstallUrl("http://news-api.example:2015/news.aspx?id=" + mNewsDetail.getNewId());
		
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.custom_share_ico);
		// 分享时自定义弹窗的Logo和文字及点击事件
		oks.setCustomerLogo(mBitmap, mBitmap, "亲朋e家", new MyShareClickListener());
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				LogUtils.d("平台名称" + platform.getName());
				if ("ShortMessage".equals(platform.getName())) {
					paramsToShare.setText(Html.fromHtml(mNewsDetail.getNewDesc()).toString() + "\n下载地址：" + "http://download.example/app");
				}
			}

		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 获取新闻详情
	 */
	private void getNewsDetail(int newsID) {
		// The result arrives at mHandler as what 4001; each request to the service carries the
		// same sign value plus its own fields.
		callWebAsync mAsync = new callWebAsync(this, mHandler, 4001, mProgressDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId", newsID+""));
		mAsync.execute("http://news-api.example:2015/news.asmx", "NewsDetail",mParamList);
	}

	@SuppressWarnings("deprecation")
	public void showDetailInView() {
		// Only the first element is used; mNewsDeList was checked non-empty by the 4001 branch
		// before this call.
		mNewsDetail = mNewsDeList.get(0);
		imagePath = mNewsDetail.getNewImg();
		if (imagePath != null & !"".equals(imagePath)) {
			imageUrl = mNewsDetail.getNewImg().split(";");
		}
		newDetail_ID.setText(mNewsDetail.getNewTitle());
		newDetailFrom.setText(mNewsDetail.getEditUser());
		newDetailTime.setText(mNewsDetail.getEditTime());
		
		// 正文中的图片先显示占位图，异步加载完成后替换
		mImageGetter = new Html.ImageGetter() { 
		    public Drawable getDrawable(String source) { 

		        LevelListDrawable d = new LevelListDrawable(); 
		        Drawable empty = getResources().getDrawable(R.drawable.error); 
		        d.addLevel(0, 0, empty); 
		        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight()); 

		        new LoadImage().execute(source, d); 

		        return d; 
		    } 
		}; 
		
		// The body is set once with placeholders; LoadImage sets it again after each image
		// arrives.
		newDetailText.setText(Html.fromHtml(mNewsDetail.getNewDesc(), mImageGetter, null));
		
		if (!TextUtils.isEmpty(imagePath)) {
				newImageViewWeight();
		} else {
			// With no images, all four views are cleared and hidden, so a previous item's pictures
			// don't remain after a swipe.
			for (int i = 0; i < detailImages.size(); i++) {
				detailImages.get(i).setImageBitmap(null);
				detailImages.get(i).setVisibility(View.GONE);
				detailImages.get(i).setAdjustViewBounds(false);
			}
		}
		if (mNewsDetail.getUserId() == BaseUtils.getLoginUserId()) {
			isMyNews = true;
		} else {
			isMyNews = false;
		}
		
	}

	public void newImageViewWeight() {
		// The first pass makes all four views visible and blank; the second fills only as many as
		// there are URLs, capped at four, e.g. 2 URLs leaves the third and fourth views visible
		// but empty.
		for (int i = 0; i < detailImages.size(); i++) {
			detailImages.get(i).setAdjustViewBounds(false);
			detailImages.get(i).setVisibility(View.VISIBLE);
			detailImages.get(i).setImageBitmap(null);
		}
		for (int i = 0; i < imageUrl.length && i < detailImages.size(); i++) {
			detailImages.get(i).setAdjustViewBounds(true);
			ImageLoderUtils.displayImage(imageUrl[i], detailImages.get(i));
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles both the activity's own views and the popup menu items, since both register this
		// activity as listener.
		switch (v.getId()) {
		case R.id.reply:
			if (NetUtlis.isNetOpen(NewDetailActivity.this)) {
				// Empty text opens the comment list; non-empty text is submitted when logged in,
				// or the login screen is opened for result with request code 1009.
				if (!"".equals(talkId.getText().toString())) {// 回复内容不为空
					if (BaseUtils.isLogin()) {
						// 已经登录
						showProgressDialog("正在提交评论，请稍后...");
						// The progress dialog opened here is closed by the 4005 or 1001 branch of
						// mHandler.
						submitReply(talkId.getText().toString(), BaseUtils.getLoginUserId()+"");
						
						
					} else {
						// 未登录，跳转到登录界面
						openActivityForResult(LoginActivity.class, null, 1009);
					}
				} else {
					// 回复内容为空，直接跳转评论
					openCommentActivity();
				}
			} else {
				showShortToast("当前网络质量不好，请稍后重试...");
			}

			break;
		case R.id.decodeImage:
		case R.id.detailImage2:
		case R.id.detailImage3:
		case R.id.detailImage4:
			
			// The inner switch maps the tapped view's id to its index in imageUrl before the
			// big-picture screen opens.
			switch (v.getId()) {
			case R.id.decodeImage:
				imagePosition = 0;
				
				break;

			case R.id.detailImage2:
				imagePosition = 1;
				
				break;
				
			case R.id.detailImage3:
				imagePosition = 2;
				
				break;
			case R.id.detailImage4:
				imagePosition = 3;
				
				break;
				
			default:
				
				break;
				
			}
			showBigImage();
			

			break;
		case R.id.head_left:
			this.finish();
			break;
		case R.id.head_right:
			// 分享
			showEditPopup(headSetUp);
			break;
		// Passes the current item to the publish screen for editing.
		case R.id.news_detail_edit:
			Bundle bundler = new Bundle();
			bundler.putSerializable("newsDet", mNewsDetail);
			openActivity(PublishNewsActivity.class, bundler);
			mMenuPop.dismiss();
			break;
		case R.id.news_detail_delete:
			mMenuPop.dismiss();
			// The popup is dismissed in every branch; deletion itself needs both a login and an
			// open network.
			if (BaseUtils.isLogin()) {
				//如果登录
				if (!NetUtlis.isNetOpen(this)) {
					showLongToast(getString(R.string.netword_error));
				} else {
					deleteNews();
				}
			} else {
				showLongToast(getString(R.string.no_login));
				// 未登录，跳转到登录界面
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.news_detail_share:
			mMenuPop.dismiss();
			showShare(mNewsDetail);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出新闻大图查看
	 */
	public void showBigImage() {
		// Passes the whole URL array and the tapped index, so the viewer starts at the tapped
		// image.
		Bundle bundler = new Bundle();
		bundler.putSerializable("images", imageUrl);
		bundler.putInt("position", imagePosition);
		bundler.putString("imageText", mNewsDetail.getNewTitle());
		bundler.putBoolean("islong", true);
		openActivity(ShowBigPictrue.class, bundler);
	}
	
	
	/**
	 * 提交回复
	 * 
	 * @param CommentContent
	 * 			评论内容
	 * @param userId
	 * 			评论者
	 */
	private void submitReply(String CommentContent, String userId) {
		// The result arrives as what 4005; mainId is "0", and area joins two saved preferences
		// with no separator, province first and then city.
		callWebAsync mAsync = new callWebAsync(this, mHandler, 4005);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId", newsId+""));
		mParamList.add(new BasicNameValuePair("mainId", "0"));
		mParamList.add(new BasicNameValuePair("userId", userId));
		mParamList.add(new BasicNameValuePair("area", BaseUtils.getLoaPreferences(this).getString("proStr", "") + BaseUtils.getLoaPreferences(this).getString("cityStr", "")));
		mParamList.add(new BasicNameValuePair("desc", CommentContent));
		mAsync.execute("http://news-api.example:2015/news.asmx", "NewsReply",mParamList);
	}

	/**
	 * 删除新闻
	 */
	private void deleteNews() {
		// The result arrives as what 4011; replyId is "0" and the user id is the logged-in user's.
		callWebAsync mAsync = new callWebAsync(this, mHandler, 4011);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId", newsId+""));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId()+""));
		mParamList.add(new BasicNameValuePair("replyId", "0"));
		mAsync.execute("http://news-api.example:2015/news.asmx", "NewsDelete",mParamList);
		
	}

	/**
	 * 评论页面
	 */
	private void openCommentActivity() {
		// Title, editor and time are read back from the text views, so the comment screen gets
		// exactly what is displayed.
		Bundle bundle = new Bundle();
		bundle.putInt("newsId", newsId);
		bundle.putString("newsTitle", newDetail_ID.getText().toString()
				.trim());
		bundle.putString("newsEditUser", newDetailFrom.getText().toString()
				.trim());
		bundle.putString("newsTime", newDetailTime.getText().toString().trim());

		openActivity(NewsCommentActivity.class, bundle);
	}

	// 是否显示编辑框
	private void showEditPopup(TextView headSetUp) {
		// Only a logged-in owner gets the popup; everyone else goes straight to sharing, or sees a
		// wait toast until the detail has loaded.
		if (BaseUtils.isLogin()) {// 如果用户登录
			if (isMyNews) {// 如果是我的资讯
				if (mMenuView == null) {
					// 加载弹出菜单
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
				// 初始化popupview
				if (mMenuPop == null) {
					// Full screen width and 15% of screen height, e.g. 288 px on a 1920 px tall
					// screen; the background drawable together with focusable lets a touch outside
					// dismiss it.
					mMenuPop = new PopupWindow(mMenuView,
							GalobalData.getInstance().screenWidth,
							(int) (GalobalData.getInstance().screenHeight * 0.15),
							true);
					mMenuPop.setFocusable(true);
					mMenuPop.setBackgroundDrawable(new BitmapDrawable());
				}
				// 判断是否需要隐藏
				if (mMenuPop.isShowing()) {
					LogUtils.d("show");
					mMenuPop.dismiss();
				} else {
					LogUtils.d("hide");
					mMenuPop.showAsDropDown(headSetUp, 0, 0);
				}
			} else {
				if (mNewsDetail != null) {
					showShare(mNewsDetail);
				} else {
					showLongToast("新闻资讯获取中 ，请稍后...");
				}
			}
		} else {// 如果没有登录
			if (mNewsDetail != null) {
				showShare(mNewsDetail);
			} else {
				showLongToast("新闻资讯获取中 ，请稍后...");
			}
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// The activity never consumes touches itself; swipes are detected in dispatchTouchEvent
		// instead.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before normal dispatch, so swipes register even when a
		// child view handles the touch; the super result is ignored and false is returned.
		detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from MyShareClickListener; the picked userId, defaulting to 0, is
		// sent a push about the current news item.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {//分享
				int shareUserId = data.getIntExtra("userId", 0);
				sendToMyFriend(shareUserId+"");
			}
		}
	}
	
	/**
	 * 发送信息到我的好友
	 */
	
	private void sendToMyFriend(String userId) {
		// The push result arrives as what 1 and is only logged.
		callWebAsync mAsync = new callWebAsync(this, mHandler,
				1);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("strTitle", "南方在线分享"));
		mParamList.add(new BasicNameValuePair("strDesc", "您的好友" + BaseUtils.getNickName() + "向您分享了一条新闻"));
		mParamList.add(new BasicNameValuePair("strType", "news_share"));
		// The key joins the receiver id, the letter o and the news id, e.g. user 12 and news 345
		// give "12o345".
		mParamList.add(new BasicNameValuePair("strKey", userId + "o" + newsId));
		mAsync.execute("http://news-api.example:2015/jpush.asmx","JpushSend",mParamList);
	}
	
	// 分享点击事件回调
	class MyShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the contact list with isShare set, for result with request code 1, which
			// onActivityResult handles.
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isShare", true);
			openActivityForResult(ContactListActivity.class, mBundle, 1);
		}
		
	}

	/**
	 * Downloads one inline image of the body off the main thread and swaps it into the placeholder
	 * drawable that getDrawable returned.
	 */
	class LoadImage extends AsyncTask<Object, Void, Bitmap> { 

	    private LevelListDrawable mDrawable; 

	    @Override 
	    protected Bitmap doInBackground(Object... params) { 
	        String source = (String) params[0]; 
	        LogUtils.d("async" + source);
	        // Kept in the task so onPostExecute, which runs on the main thread, can update the
	        // same drawable the text already holds.
	        mDrawable = (LevelListDrawable) params[1]; 
	        InputStream is;
			try {
				is = new URL(source).openStream();
				return BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	        
	        return null;
	    } 

	    @SuppressWarnings("deprecation")
		@Override 
	    protected void onPostExecute(Bitmap bitmap) { 
	        LogUtils.d("onPostExecute bitmap " + bitmap); 
	        if (bitmap != null) { 
	            BitmapDrawable d = new BitmapDrawable(bitmap); 
	            // The bitmap becomes level 1 and the drawable switches to it, replacing the
	            // placeholder.
	            mDrawable.addLevel(1, 1, d); 
	            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
	            mDrawable.setLevel(1); 
	            // When the check passes, the image is stretched to screen width with its height
	            // keeping the drawable's intrinsic aspect ratio, e.g. intrinsic 400x300 on a 1080
	            // px wide screen gives 1080x810.
	            if (mDrawable.getBounds().width() / GalobalData.getInstance().screenWidth <= 1.0F) {
	            	mDrawable.setBounds(0, 0, GalobalData.getInstance().screenWidth, (int) (GalobalData.getInstance().screenWidth * 1.0/mDrawable.getIntrinsicWidth() * mDrawable.getIntrinsicHeight()));
	            }
	            // 重新设置文本以刷新图片显示
	            CharSequence t = newDetailText.getText(); 
	            newDetailText.setText(t); 
	        }
	    } 
	}
}

/*
 * Shows one community post with its images and a paged list of comments, and lets a logged-in user
 * post a comment. onCreate builds the views and then reads the "center" entity from the intent;
 * its id keys every request to the news web service. Each request runs through callWebAsync with a
 * message code, and the answer comes back to mHandler, which switches on msg.what. The codes are
 * 4001 for post detail, 4006 for the first comment page, 3 for later pages, 4005 for a comment
 * submission, 4011 for a delete result and 1001 to reset the loading state. The fields page,
 * isLoading, isSuccess and mCommentLists carry the paging and submission state between these
 * callbacks and the click handlers.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.CommentAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.BottomScrollView;
import jz.nfej.customview.BottomScrollView.OnScrollToBottomListener;
import jz.nfej.customview.CartListView;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.Comment;
import jz.nfej.entity.ExchangeCenterEntity;
import jz.nfej.entity.NewsComment;
import jz.nfej.entity.NewsDetail1;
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
 * 每条内容的详细内容
 *
 */
public class VipClubItemDetailActivity extends BaseActivity implements OnClickListener {
	private TextView mHeadLeft, mHeadRight, mHeadTitle;

	private BottomScrollView mScrollView;
	private Context mContext;
	/**
	 * Holds the four image slots in display order; index i shows imageUrl[i] and is the
	 * imagePosition sent when that slot is tapped.
	 */
	private ArrayList<ImageView> detailImages;
	private ImageView detailImage1, detailImage2, detailImage3, detailImage4;
	private TextView mTitle;
	private CircleImageview mImg;
	private TextView mName;
	private TextView mdata;
	private TextView mCommNum;
	private TextView mSeeNum;
	private TextView mHuaTiContent;
	private EditText mContent;

	private CartListView mListView; // 评论列表
	private CommentAdapter mAdapter;

	private Button mEnter; // 评论输入完成后确定按钮
	private ExchangeCenterEntity mEntity;// 点击详情的发帖人信息

	private MyProgressDialog mProgressDialog;// 进度加载圈
	private ArrayList<NewsDetail1> mNewsDeList;
	private NewsDetail1 mNewsDetail;// 社区变为话题讨论对象

	private int screenWidth;

	private String imagePath;// 所有图片网址，以分号分隔

	/**
	 * Stays null when the post has no image path, because showDetailInView only splits a non-empty
	 * path.
	 */
	private String[] imageUrl;// 拆分后的图片网址

	private int imagePosition = 0;

	// 用于加载评论后得内容和控制listView
	private View footerView;
	private ImageView mLoading;
	private TextView mLoadingText;
	/**
	 * The next comment page to request, starting at 1; it only grows when a full page of 10
	 * comments arrives.
	 */
	private int page = 1;
	/**
	 * When true, footer taps send no request; it is set while a page loads and also once the list
	 * is known to be exhausted.
	 */
	private boolean isLoading = false;
	private RotateAnimation loadingAnimation;

	private boolean isSuccess = false;// 防止评论提交过程中重复提交

	/**
	 * Keeps the trimmed text that was submitted, so the 4005 callback can show it locally without
	 * reloading the list.
	 */
	private String replyContent;

	/**
	 * Collects every page loaded so far; the whole list is handed to the adapter on each load.
	 */
	private ArrayList<Comment> mCommentLists = new ArrayList<Comment>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// First comment page. Floor numbers start at 2, so three replies get storeys 2, 3 and
			// 4.
			case 4006: // 评论列表
				CustomHttpUtils instens = CustomHttpUtils.getInstance();
				LogUtils.d(msg.obj.toString() + "---------------");
				ArrayList<NewsComment> mTemptList = instens.jsonToList(
						msg.obj.toString(), NewsComment.class);
				if (mTemptList != null && mTemptList.size() > 0) {
					for (int i = 0; i < mTemptList.size(); i++) {
						mCommentLists.add(new Comment(mTemptList.get(i)
								.getUserNickName(), mTemptList.get(i)
								.getMobileCard(), mTemptList.get(i)
								.getReplyTime(), i + 2, mTemptList.get(i)
								.getReplyDesc()));
					}
					// A page shorter than the requested size of 10 is taken as the last one. For
					// example, 7 replies show "The End" and page stays 1, while 10 replies move
					// page to 2 and hide the footer until a scroll to the bottom shows it again.
					if (mTemptList.size() < 10) {
						isLoading = true;
						System.out.println("显示完了");
						footerView.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("The End");
					} else {
						isLoading = false;
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("查看更多");
						footerView.setVisibility(View.GONE);
						page += 1;
					}

					mAdapter.replaceAll(mCommentLists);
				} else {
					// No replies at all: the footer stays visible with an empty-thread message,
					// and isLoading blocks any load-more tap.
					isLoading = true;
					footerView.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mLoadingText.setText("该帖子还没有评论噢  赶快抢个沙发睡觉吧");
				}

				break;

			// 详情数据
			case 4001:
				LogUtils.d(msg.obj + "");
				mNewsDeList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), NewsDetail1.class);

				if (mNewsDeList == null || mNewsDeList.size() == 0) {
					showToast("无更多数据");
				} else {
					showDetailInView();
				}
				// The dialog is dismissed whether or not any detail data came back.
				mProgressDialog.dismiss();
				break;

			// 评论提交结果
			case 4005:
				try {
					// The answer is expected as a JSON array whose first object has a "method"
					// field. A missing field or bad JSON throws JSONException, which is caught
					// below.
					JSONObject jsonObj = new JSONArray(msg.obj.toString())
							.getJSONObject(0);// 验证是否提交成功
					if (jsonObj != null) {
						// Only a SUCCESS answer changes the list.
						if (jsonObj.getString("method").equals("SUCCESS")) {
							// Pushes every existing comment down one floor so the new comment can
							// take storey 2; storeys 2 and 3 become 3 and 4.
							for (Comment comment : mAdapter.getData()) {
								comment.setStorey(comment.getStorey() + 1);
							}
							mAdapter.add(
									0,
									new Comment(BaseUtils.getNickName(),
											BaseUtils.getUserImg(),
											formatDate(System
													.currentTimeMillis()), 2,
											replyContent));
							// After a successful post, the footer shows "The End" and isLoading
							// stays true, so the footer no longer requests more pages.
							isLoading = true;
							mLoading.clearAnimation();
							mLoading.setVisibility(View.GONE);
							footerView.setVisibility(View.VISIBLE);
							mLoadingText.setText("The End");
							mContent.setText("");
							isSuccess = false;

							Handler handler = new Handler();

							handler.post(new Runnable() {

								@Override
								public void run() {
								}
							});
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reset on every path, including a failed or unparsable answer, so the submit
				// button works again.
				isSuccess = false;

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;

			// 加载更多评论
			case 3:
				CustomHttpUtils instens1 = CustomHttpUtils.getInstance();
				LogUtils.d(msg.obj.toString() + "---------------");
				// Further pages are numbered on from the adapter's current count; with 10 comments
				// shown (storeys 2 to 11), the first new one gets i + 2 + 10 = 12.
				ArrayList<NewsComment> mList = instens1.jsonToList(
						msg.obj.toString(), NewsComment.class);
				if (mList != null && mList.size() > 0) {
					for (int i = 0; i < mList.size(); i++) {
						mCommentLists
								.add(new Comment(mList.get(i)
										.getUserNickName(), mList.get(i)
										.getMobileCard(), mList.get(i)
										.getReplyTime(), i + 2 + mAdapter
										.getCount(), mList.get(i).getReplyDesc()));
					}
					if (mList.size() < 10) {
						isLoading = true;
						mLoading.clearAnimation();
						footerView.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("The End");
					} else {
						isLoading = false;
						mLoading.clearAnimation();
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("加载更多");
						footerView.setVisibility(View.GONE);
						page += 1;
					}

					// Replaces the adapter contents with the full accumulated list, not only the
					// new page.
					mAdapter.replaceAll(mCommentLists);
				} else {
					isLoading = true;
					mLoading.clearAnimation();
					footerView.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mLoadingText.setText("The End");
				}

				break;

			case 4011: {
				LogUtils.d("删除：" + msg.obj);
				// getNetStat reduces the answer to a status string. "SUCCESS" closes this screen,
				// and "异常" marks bad data.
				String result = CustomHttpUtils.getInstance().getNetStat(
						msg.obj.toString());

				if (result.equals("SUCCESS")) {
					showLongToast("删除成功");
					finish();
				} else if (result.equals("异常")) {
					showLongToast("数据异常");
				} else {
					showLongToast("删除失败");
				}

				break;
			}
			// Dismisses any progress dialog. If a load-more spinner is still visible, it is
			// cleared and isLoading is reset, so the footer can be tapped again.
			case 1001:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (isLoading && mLoading.getVisibility() == View.VISIBLE) {
					isLoading = false;
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
					mLoadingText.setText("加载更多");
				}
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.vip_club_item_detail);

		mContext = VipClubItemDetailActivity.this;

		// A linear interpolator makes the footer spinner turn at a constant speed.
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);
		// initView must run before initData, because initData writes into the views and starts
		// requests that use mProgressDialog.
		initView();
		// 初始化数据
		initData(getIntent());

		// 设置监听
		setOnClickListener();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		// Screen width in pixels, stored in screenWidth.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.r_top_fx_ico);
		mHeadTitle.setTextSize(20);
		mHeadTitle.setSingleLine(true);

		detailImages = new ArrayList<ImageView>();

		detailImage1 = (ImageView) findViewById(R.id.decodeImage);
		detailImage2 = (ImageView) findViewById(R.id.detailImage2);
		detailImage3 = (ImageView) findViewById(R.id.detailImage3);
		detailImage4 = (ImageView) findViewById(R.id.detailImage4);

		detailImages.add(detailImage1);
		detailImages.add(detailImage2);
		detailImages.add(detailImage3);
		detailImages.add(detailImage4);

		mProgressDialog = new MyProgressDialog(mContext);// 加载数据圈初始化

		mTitle = (TextView) findViewById(R.id.item_detail_title);
		mImg = (CircleImageview) findViewById(R.id.iv_user_img);
		mName = (TextView) findViewById(R.id.tv_user_name);
		mdata = (TextView) findViewById(R.id.tv_pub_date);
		mCommNum = (TextView) findViewById(R.id.tv_comm_num);
		mSeeNum = (TextView) findViewById(R.id.tv_see_num);
		mHuaTiContent = (TextView) findViewById(R.id.tv_huati_conent);
		mScrollView = (BottomScrollView) findViewById(R.id.sv_item_detail);
		mContent = (EditText) findViewById(R.id.et_comment_cont);
		mEnter = (Button) findViewById(R.id.btn_comment_enter);// 评论提交按钮

		// 评论列表
		mListView = (CartListView) findViewById(R.id.comment_listview);


		// The footer is inflated without a parent and added as a non-selectable footer. It stays
		// hidden until the scroll view reports reaching the bottom.
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.load_more, null);
		mLoading = (ImageView) footerView.findViewById(R.id.loading_icon);
		mLoadingText = (TextView) footerView.findViewById(R.id.loadmore_tv);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView, null, false);
		footerView.setOnClickListener(this);

		// The adapter starts with no data; the comment callbacks fill it through replaceAll.
		mAdapter = new CommentAdapter(mContext, R.layout.item_comment_list,
				null);
		mListView.setAdapter(mAdapter);


		// 默认不选中编辑框
		mTitle.setFocusable(true);
		mTitle.setFocusableInTouchMode(true);
		mTitle.requestFocus();
	}

	/**
	 * 数据初始化 获取上一界面传递过来的数据
	 */
	private void initData(Intent intent) {
		if (intent != null) {

			// The entity passed under "center" supplies the avatar, name and reply count, plus the
			// news id used for the detail, comment list and reply requests.
			mEntity = (ExchangeCenterEntity) intent.getExtras().getSerializable(
					"center");
			mHeadTitle.setText(intent.getExtras().getString("club_name"));
			ImageLoderUtils.displayImage(mEntity.getUserImage(), mImg);
			mName.setText(mEntity.getEditUser());
			// The first comment page is requested with size 10, the same value the handler
			// compares against to detect the last page.
			mCommNum.setText(mEntity.getReplyCount() + "");

			// 获取详细内容的服务
			getNewsDetail(mEntity.getNewId());
			// 获取评论列表
			getNewsReplyList(mEntity.getNewId(), 10, page, 4006);
		}
	}

	/**
	 * 设置监听
	 */
	private void setOnClickListener() {

		detailImage1.setOnClickListener(this);
		detailImage2.setOnClickListener(this);
		detailImage3.setOnClickListener(this);
		detailImage4.setOnClickListener(this);
		mHeadLeft.setOnClickListener(this);
		mEnter.setOnClickListener(this);
		// Making the post text focusable with an arrow-key movement method lets the user select
		// and long-press the text inside the scroll view.
		mHuaTiContent.setFocusableInTouchMode(true);
		mHuaTiContent.setFocusable(true);
		mHuaTiContent.setClickable(true);
		mHuaTiContent.setLongClickable(true);
		mHuaTiContent.setMovementMethod(ArrowKeyMovementMethod.getInstance());

		// Reaching the bottom only shows the footer; loading more comments still needs a tap on
		// it.
		mScrollView
				.setOnScrollToBottomLintener(new OnScrollToBottomListener() {

					@Override
					public void onScrollBottomListener(boolean isBottom) {
						// 检测到已经滑动到了底层

						if (isBottom) {
							System.out.println("到底了");
							footerView.setVisibility(View.VISIBLE);
						}

					}

				});

	}

	/**
	 * 获取新闻详情内容
	 * 
	 * @param newsID
	 */
	private void getNewsDetail(int newsID) {
		// This is the only request here that is given the progress dialog. Its answer is handled
		// under code 4001.
		callWebAsync mAsync = new callWebAsync(VipClubItemDetailActivity.this,
				mHandler, 4001, mProgressDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId", newsID + ""));

		mAsync.execute("http://news-service.example:2015/news.asmx", "NewsDetail", mParamList);
	}

	/**
	 * 显示详细互动信息
	 * */
	public void showDetailInView() {

		// Only the first element of the detail list is shown.
		mNewsDetail = mNewsDeList.get(0);
		imagePath = mNewsDetail.getNewImg();
		if ((imagePath != null & !"".equals(imagePath))) {
			// Image URLs are separated by semicolons; "a;b;c" gives three entries.
			imageUrl = mNewsDetail.getNewImg().split(";");// 将图片地址以；分隔

		}
		LogUtils.d("标题   " + mNewsDetail.toString());
		mTitle.setText(mNewsDetail.getNewTitle());
		mdata.setText(mNewsDetail.getEditTime());
		mSeeNum.setText(mNewsDetail.getNewClick() + "");
		mHuaTiContent.setText(mNewsDetail.getNewDesc());
		LogUtils.d("imagePath=====" + imagePath);

		// newImageViewWeight reads imageUrl, so it is only called when a path was split above.
		if (imagePath != null && !imagePath.equals("")) {
			newImageViewWeight();
		}

	}

	// 重置图片的显示
	public void newImageViewWeight() {
		// 刷新界面初始化，使容器复原
		for (int i = 0; i < detailImages.size(); i++) {

			// Resets all four slots to visible and empty before any load, so images from a
			// previous fill do not remain.
			detailImages.get(i).setAdjustViewBounds(false);
			detailImages.get(i).setVisibility(View.VISIBLE);
			detailImages.get(i).setImageBitmap(null);
		}

		// Loads at most four images. With two URLs, slots 0 and 1 get images and slots 2 and 3
		// stay visible but empty; a fifth URL is ignored.
		for (int i = 0; i < Math.min(imageUrl.length, detailImages.size()); i++) {
			detailImages.get(i).setAdjustViewBounds(true);

			ImageLoderUtils.displayImage(imageUrl[i], detailImages.get(i));

		}
	}

	/**
	 * 提交评论内容
	 */

	private void submitReply(String CommentContent, String userId, int newsId) {

		// No progress dialog is passed here; the 4005 case dismisses one only if it is showing.
		callWebAsync mAsync = new callWebAsync(VipClubItemDetailActivity.this,
				mHandler, 4005);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));

		mParamList.add(new BasicNameValuePair("newsId", newsId + ""));
		// mainId 0 is sent with every comment posted from this screen.
		mParamList.add(new BasicNameValuePair("mainId", "0"));
		mParamList.add(new BasicNameValuePair("userId", userId));
		// The area is the saved province string followed by the city string, each empty if not
		// stored.
		mParamList
				.add(new BasicNameValuePair("area", BaseUtils.getLoaPreferences(
						VipClubItemDetailActivity.this).getString("proStr", "")
						+ BaseUtils.getLoaPreferences(
								VipClubItemDetailActivity.this).getString(
								"cityStr", "")));

		mParamList.add(new BasicNameValuePair("desc", CommentContent));

		mAsync.execute("http://news-service.example:2015/news.asmx", "NewsReply", mParamList);
	}

	/**
	 * 获取评论列表 加载更多评论
	 * 
	 * @param newsId
	 *            社区ID
	 * @param size
	 *            请求条数
	 * @param page
	 *            请求页数
	 * @param returnFlag
	 *            回调标志
	 */
	public void getNewsReplyList(int newsId, int size, int page, int returnFlag) {
		// returnFlag picks the handler case that parses the answer: 4006 for the first page, 3 for
		// appended pages.
		callWebAsync mAsync = new callWebAsync(VipClubItemDetailActivity.this,
				mHandler, returnFlag);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId", newsId + ""));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		mParamList.add(new BasicNameValuePair("size", size + ""));

		mAsync.execute("http://news-service.example:2015/news.asmx", "NewsReplyList", mParamList);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.decodeImage:
		case R.id.detailImage2:
		case R.id.detailImage3:
		case R.id.detailImage4:
			// Maps the tapped slot to its index in imageUrl, from 0 to 3.
			int imageId = v.getId();
			if (imageId == R.id.decodeImage) {
				imagePosition = 0;
			} else if (imageId == R.id.detailImage2) {
				imagePosition = 1;
			} else if (imageId == R.id.detailImage3) {
				imagePosition = 2;
			} else if (imageId == R.id.detailImage4) {
				imagePosition = 3;
			}
			showBigImage();

			break;

		case R.id.head_left:
			finish();
			break;

		case R.id.loadmore_layout:

			// isLoading blocks repeat requests while a page is in flight, and also after the last
			// page; the request uses the current page value.
			if (!isLoading) {
				isLoading = true;
				mLoading.setVisibility(View.VISIBLE);
				mLoading.startAnimation(loadingAnimation);
				mLoadingText.setText("加载中...");
				getNewsReplyList(mEntity.getNewId(), 10, page, 3);

			}

			break;
		case R.id.btn_comment_enter:// 确定

			// Blank or whitespace-only input is ignored without any message.
			if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
				if (NetUtlis.isNetOpen(mContext)) {
					boolean result = BaseUtils.isLogin();
					if (!result) {

						Intent gotoListResult = new Intent(
								VipClubItemDetailActivity.this,
								LoginActivity.class);
						// Without a login the user is sent to the login screen (request code 289),
						// and the typed text stays in the box.
						startActivityForResult(gotoListResult, 289);
					} else {
						// isSuccess allows only one submission until the 4005 answer resets it.
						if (!isSuccess) {
							isSuccess = true;
							replyContent = mContent.getText().toString().trim();
							submitReply(mContent.getText().toString().trim(),
									BaseUtils.getLoginUserId() + "",
									mEntity.getNewId());
						}

					}

				} else {
					showShortToast("亲,网络开小差了噢");
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 不在界面显示图片按钮，采用单击事件 全屏显示大图
	 */
	public void showBigImage() {
		Bundle bundler = new Bundle();
		// Sends the URL array, the tapped index and the "islong" flag to the full-screen picture
		// screen.
		bundler.putSerializable("images", imageUrl);
		bundler.putInt("position", imagePosition);
		bundler.putBoolean("islong", true);

		openActivity(ShowBigPictrue.class, bundler);
	}

	/**
	 * Formats a millisecond timestamp in the device's default time zone as year-month-day
	 * hour:minute:second; it is used to stamp the locally added comment.
	 */
	private String formatDate(long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(date);
		String t1 = format.format(d1);
		return t1;
	}

}

/*
 * Shows a news list with a swipeable banner of headline images at its top, inside a
 * pull-to-refresh list. Views are bound first, then adapters are built and data requested, and
 * only then are listeners attached. Each request goes through callWebAsync and comes back to
 * mHandler, whose message code decides the effect: 4007 rebuilds the banner, 1 and 3 append list
 * items, 2 replaces the list with page one, and 1001 handles failure. Cached JSON for page one and
 * for the banner is shown first when present, then refreshed from the network and written back to
 * the cache. Tapping a list item or a banner image opens NewDetailActivity with the item id, the
 * whole list and the index.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.MultiItemTypeSupport;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.NewsAdapter;
import jz.nfej.adapter.NewsPagerAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.myViewPager;
import jz.nfej.entity.NewsForList;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The five page dots under the banner; onPageSelected indexes them by pager position, so
	 * positions must stay within 0 to 4, matching the five banner items requested.
	 */
	private ImageView mPoint1, mPoint2, mPoint3, mPoint4, mPoint5;

	/**
	 * 新闻标题
	 */
	private TextView mBannerTitleTv;
	/**
	 * 新闻当前第几页
	 */
	private TextView mViewPageCurrentPage;

	private ArrayList<ImageView> mPointList = new ArrayList<>();

	private static final int REFRESH_BANNER_DATA = 6;
	/**
	 * HeadView
	 */
	private View headView;
	/**
	 * ViewPage
	 */
	private myViewPager mViewPage;
	private TextView mHeadLeft;
	private TextView mHeadTitle;
	private TextView mHeadRight;
	private ListView mListView;
	private MyProgressDialog mDialog;
	private Context context;
	private ArrayList<NewsForList> mNewsList;
	private ArrayList<NewsForList> mBannerList;
	private ArrayList<ImageView> mBannerImageList;
	private NewsPagerAdapter mPageAdapter;
	/**
	 * PullToRefreshListView
	 */
	private PullToRefreshListView mPullRefreshListView;
	private CustomHttpUtils mHttpUtils = CustomHttpUtils.getInstance();
	private NewsAdapter mAdapter;

	/**
	 * Page number of the last list page requested; pull-up pre-increments it, and a code 2 reply
	 * resets it to 1.
	 */
	private int currentPage = 1;// 当前的 第几页
	private MultiStateView mMutistateView;
	/**
	 * Pixel height of the banner, computed in onCreate before initView uses it to size the pager.
	 */
	private int bannerHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_news);
		context = this;
		// 0.5625 is 9/16, giving a 16:9 banner: a screen 1080 pixels wide gives 1080 * 0.5625 =
		// 607.5, truncated to 607. A width of zero falls back to a fixed 220dp converted to
		// pixels.
		if (GalobalData.getInstance().screenWidth != 0) {
			// banner图 高度
			bannerHeight = (int) (GalobalData.getInstance().screenWidth * 0.5625);
		} else {
			// 异常用 默认值
			bannerHeight = BaseUtils.dip2px(context, 220.0F);
		}
		// initView must run first because initData attaches headView and the adapters to the views
		// it finds, and initListener registers listeners on those same views.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化View
	 **/
	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadTitle.setText("南方在线");
		mHeadRight.setBackgroundResource(R.drawable.increase_ico);
		mMutistateView = (MultiStateView) findViewById(R.id.news_multstate_view);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
		// Header views and the list adapter go on this inner list, not on the pull-to-refresh
		// wrapper.
		mListView = mPullRefreshListView.getRefreshableView();

		// Inflated with no parent and later added as the list header, so the banner scrolls away
		// with the list.
		headView = LayoutInflater.from(context).inflate(
				R.layout.listitem_news_banner_view, null);

		mViewPage = (myViewPager) headView.findViewById(R.id.news_head_viewpager);
		// 设置banner的高度为 （宽 根据设备屏幕宽度 设计的 高）
		mViewPage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));

		mPoint1 = (ImageView) headView.findViewById(R.id.point1_img);
		mPoint2 = (ImageView) headView.findViewById(R.id.point2_img);
		mPoint3 = (ImageView) headView.findViewById(R.id.point3_img);
		mPoint4 = (ImageView) headView.findViewById(R.id.point4_img);
		mPoint5 = (ImageView) headView.findViewById(R.id.point5_img);
		mPointList.add(mPoint1);
		mPointList.add(mPoint2);
		mPointList.add(mPoint3);
		mPointList.add(mPoint4);
		mPointList.add(mPoint5);
		mBannerTitleTv = (TextView) headView.findViewById(R.id.banner_news_title);
		mViewPageCurrentPage = (TextView) headView
				.findViewById(R.id.banner_news_current_positon);

	}

	/**
	 * 初始化Data
	 **/
	private void initData() {
		mDialog = new MyProgressDialog(context);
		mNewsList = new ArrayList<NewsForList>();
		mBannerList = new ArrayList<NewsForList>();
		mBannerImageList = new ArrayList<ImageView>();

		// Creates mAdapter over mNewsList, so it must run before the list's setAdapter below.
		initMultiAdapter();

		mViewPage.setAdapter(mPageAdapter);
		mViewPage.setCurrentItem(0);
		mListView.addHeaderView(headView);

		// Built over the still-empty mBannerImageList; initWeight fills that list and sets this
		// adapter on the pager once banner data arrives.
		mPageAdapter = new NewsPagerAdapter(mBannerImageList);
		mListView.setAdapter(mAdapter);
		// Loading starts only after both adapters exist, because cached data is posted to mHandler
		// straight away.
		getFirstNewsData();

	}

	/**
	 * 初始化监听器
	 **/
	private void initListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		// The error image retries the load and the empty-state button starts publishing; onClick
		// handles both.
		mMutistateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(this);
		mMutistateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.now_create).setOnClickListener(this);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Code 2 replaces the list with page one instead of appending; the banner
						// is reloaded as well.
						getNewsData(mHandler, context, 1, 2);
						getBannerData(context, mHandler, 4007);

						// When the pager is not on its first page, the first dot gets the selected
						// image and the dot for the current page the unselected one; oldPage and
						// the pager position stay as they are.
						if (mViewPage.getCurrentItem() != 0) {
							mPointList.get(0).setImageResource(
									R.drawable.new_qh_y);
							mPointList.get(mViewPage.getCurrentItem())
									.setImageResource(R.drawable.new_qh_y_h);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pre-incremented, so a pull-up after page 1 asks for page 2; code 3
						// appends the result.
						getNewsData(mHandler, context, ++currentPage, 3);
					}
				});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows, such as the banner, report a negative id, so taps on them are
				// ignored here; banner taps go to ImageClickListener instead.
				if (id < 0) {
					return;
				}
				Bundle bundle = new Bundle();
				// The id, not the position, indexes mAdapter, because position also counts the
				// header rows.
				bundle.putInt("newsId", mAdapter.getItem((int) id).getNewId());
				// The adapter's whole data list is sent along with currentId, the tapped item's
				// index in that list.
				bundle.putSerializable("newsIdList",
						(Serializable) mAdapter.getData());
				bundle.putInt("currentId", (int) id);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(context, NewDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// Starts at 0 because the pager opens on its first page before any selection event fires.
		oldPage = 0;
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// 根据当前的显示item修改数据(新闻标题和新闻的第几页)
				mBannerTitleTv.setText(mBannerList.get(position).getNewTitle());
				// A zero is prefixed to give a two-digit counter: position 2 shows "03".
				mViewPageCurrentPage.setText("0" + (position + 1));

				// 设置点的样式 将之前点的状态设置为 没选中的样式
				mPointList.get(oldPage).setImageResource(R.drawable.new_qh_y_h);
				// 将现在选中状态设置
				mPointList.get(position).setImageResource(R.drawable.new_qh_y);
				// Remembered so that the next selection can reset this dot to the unselected
				// image.
				oldPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	public void initMultiAdapter() {
		MultiItemTypeSupport<NewsForList> mItemTypeSupport = new MultiItemTypeSupport<NewsForList>() {
			@Override
			public int getLayoutId(int position, NewsForList t) {
				// Three ";"-separated image paths pick the three-image layout and any other count
				// picks the single layout: "a.jpg;b.jpg;c.jpg" splits into 3 parts, "a.jpg" into
				// 1.
				return t.getNewImg().split(";").length == 3 ? R.layout.listitem_multi_news
						: R.layout.news_item;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position, NewsForList t) {
				// Same three-image rule as getLayoutId, giving 2 for three images and 1 otherwise;
				// an empty image string is checked first and gets 1.
				return (!"".equals(t.getNewImg()) && (t.getNewImg().split(";") != null && t.getNewImg().split(";").length == 3)) ? 2
						: 1;
			}
		};
		mAdapter = new NewsAdapter(context, mNewsList, mItemTypeSupport);
	}

	/** 头条 点击事件 点击响应 **/
	private final class ImageClickListener implements View.OnClickListener {

		/**
		 * Banner position given by initWeight when the listener was created.
		 */
		private int id;

		public ImageClickListener(int position) {
			id = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// 通过position 拿到 newId
			int newID = 0;
			// Positions 0 to 4 map to the same index in mBannerList; any other position leaves
			// newID at 0.
			switch (id) {
			case 0:
				newID = mBannerList.get(0).getNewId();
				break;
			case 1:
				newID = mBannerList.get(1).getNewId();
				break;
			case 2:
				newID = mBannerList.get(2).getNewId();
				break;
			case 3:
				newID = mBannerList.get(3).getNewId();
				break;
			case 4:
				newID = mBannerList.get(4).getNewId();
				break;

			default:
				break;
			}

			intent.putExtra("newsId", newID);
			// The whole banner list is sent with currentId, this image's position in it.
			intent.putExtra("newsIdList", mBannerList);
			intent.putExtra("currentId", id);
			intent.setClass(context, NewDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;
		case R.id.iv_error:
			// The view switches back to content before reloading; if the reload fails again with
			// the list still empty, code 1001 shows the error view once more.
			mMutistateView.setViewState(MultiStateView.ViewState.CONTENT);
			getNewsData(mHandler, context, 1, 2);
			getBannerData(context, mHandler, 4007);
			break;
		case R.id.now_create:
		case R.id.head_right:
			// Checked in order: not logged in opens login, missing personal info opens the profile
			// editor, a first-time publisher opens Firstnewsactivity, and anyone else gets
			// PublishNewsActivity started for a result.
			if (BaseUtils.isLogin()) {
				if (BaseUtils.isPerInfo()) {
					if (BaseUtils.isFirstCreate()) {
						context.startActivity(new Intent(context,
								Firstnewsactivity.class));
					} else {
						// Request code 1 is the one onActivityResult checks before reloading.
						openActivityForResult(PublishNewsActivity.class, null,
								1);

					}
				} else {

					Bundle bd1 = new Bundle();
					bd1.putString("Phone", BaseUtils.getPhone());
					bd1.putBoolean("isEdit", false);
					this.startActivity((new Intent(this,
							BrotherUserEditActivity.class)).putExtras(bd1));

				}
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 为页面填充数据
	 * 
	 * @param mList
	 *            需要渲染的数组
	 **/
	private void initWeight(ArrayList<NewsForList> mList) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Cleared first so that a refreshed banner replaces the old images instead of adding to
		// them; five banner items give five views at indexes 0 to 4.
		mBannerImageList.clear();
		for (int i = 0; i < mList.size(); i++) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoderUtils.displayImage(
					BaseUtils.isMulImage(mList.get(i).getNewImg(), ";"), image);
			mBannerImageList.add(image);
			// Each image keeps its index, which ImageClickListener turns back into a banner entry.
			mBannerImageList.get(i).setOnClickListener(
					new ImageClickListener(i));
		}
		// Setting the adapter again makes the pager build its pages from the refilled list.
		mViewPage.setAdapter(mPageAdapter);
	}

	/** 处理网络和缓存返回数据的 handler **/
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every reply closes the progress dialog first, whatever its code.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 4007:
				LogUtils.d("头条 --" + msg.obj.toString());
				ArrayList<NewsForList> bannerList = mHttpUtils.jsonToList(msg.obj.toString(),
						NewsForList.class);

				// A null or empty parsed list leaves the current banner and its cache as they are.
				if (bannerList != null && bannerList.size() > 0) {
					mBannerList = bannerList;
					mBannerTitleTv.setText(mBannerList.get(0).getNewTitle());
					initWeight(mBannerList);
					mPageAdapter.notifyDataSetChanged();
					// Raw JSON is cached under the key getFirstNewsData reads on the next start.
					mCache.put("news_banner_list", msg.obj.toString());
				}
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
				break;
			// Appends without touching currentPage; used for cached page one at startup, which the
			// network's code 2 reply then replaces.
			case 1:
				LogUtils.d("新闻 --" + msg.obj.toString());
				mNewsList = mHttpUtils.jsonToList(msg.obj.toString(),
						NewsForList.class);

				if (mNewsList != null && mNewsList.size() > 0) {
					mAdapter.addAll(mNewsList);
					// A full page of 20, the size requested, enables pull-up for more; a shorter
					// page leaves only pull-down.
					if (mNewsList.size() >= 20) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			case 2:
				LogUtils.d("缓存新闻 --" + msg.obj.toString());
				// Reset before the cache key is built, so page one is always stored under
				// "news_main_list1".
				currentPage = 1;
				mNewsList = mHttpUtils.jsonToList(msg.obj.toString(),
						NewsForList.class);

				if (mNewsList != null && mNewsList.size() > 0) {
					mAdapter.replaceAll(mNewsList);
					mMutistateView.setViewState(MultiStateView.ViewState.CONTENT);
					mCache.put("news_main_list" + currentPage,
							msg.obj.toString());
					if (mNewsList.size() >= 20) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					showLongToast("无最新新闻数据");
					// The empty view appears only when nothing is shown, so items already
					// displayed stay visible.
					if (mAdapter.getCount() == 0) {
						mMutistateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				}
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
				break;
			// Unlike codes 1 and 2, this leaves the pull mode unchanged, and currentPage keeps its
			// incremented value even when the reply is empty.
			case 3:
				mNewsList = mHttpUtils.jsonToList(msg.obj.toString(),
						NewsForList.class);
				if (mNewsList != null && mNewsList.size() > 0) {
					mAdapter.addAll(mNewsList);
				} else {
					showLongToast("无更多资讯信息");
				}
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
				break;

			case 1001:// 请求失败: 没有可显示的新闻时显示出错视图
				if (mAdapter.getCount() == 0) {
					mMutistateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}

		}

	};
	/** oldPage: 当前 被选中 的 图片ID **/
	private int oldPage;

	/**
	 * 首次进来加载缓存数据 or 网络数据
	 * **/
	private void getFirstNewsData() {
		// 有缓存的新闻数据则先显示缓存，再请求网络
		if (TextUtils.isEmpty(mCache.getAsString("news_main_list" + currentPage))) {
			// No cached page, so only the network request runs and its code 2 reply fills the
			// list.
			getNewsData(mHandler, context, 1, 2);
		} else {
			// Cached JSON is posted with code 1 so it shows at once; the code 2 network reply that
			// follows replaces it.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mCache.getAsString("news_main_list" + currentPage);
			mHandler.sendMessage(msg);
			getNewsData(mHandler, context, 1, 2);
		}
		// 有缓存的banner数据则先显示缓存，再请求网络
		if (TextUtils.isEmpty(mCache.getAsString("news_banner_list"))) {
			getBannerData(context, mHandler, 4007);
		} else {
			// Cached banner JSON goes through the same 4007 case as a network reply, then a fresh
			// request follows.
			Message msg = new Message();
			msg.what = 4007;
			msg.obj = mCache.getAsString("news_banner_list");
			mHandler.sendMessage(msg);
			getBannerData(context, mHandler, 4007);
		}
	}

	/*** 传之 handler with 网络--> 的参数给 callAsync **/
	void getNewsData(Handler mHandler, Context context, int page, int returnFlag) {
		// The progress dialog passed here is closed by mHandler; returnFlag picks the handler
		// case, 2 to replace the list or 3 to append to it.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				mDialog);

		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		/** 用户ID **/
		mParamList.add(new BasicNameValuePair("userId", "0"));
		/** 页码 **/
		mParamList.add(new BasicNameValuePair("page", page + ""));
		/** 默认20条数据 **/
		mParamList.add(new BasicNameValuePair("size", "20"));
		mParamList.add(new BasicNameValuePair("sort", ""));
		mParamList.add(new BasicNameValuePair("types", "news"));
		// Calls the service's NewsList method with the parameters above.
		mAsync.execute("http://news.example:2015/news.asmx", "NewsList", mParamList);
	}

	/** 头条 --》传之 handler with 网络的 参数给 callAsync **/
	void getBannerData(Context context, Handler mHandler, int returnFlag) {
		// No dialog is passed, so banner loads show no progress dialog.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		// Five items, one for each page dot.
		mParamList.add(new BasicNameValuePair("size", "5"));
		mAsync.execute("http://news.example:2015/news.asmx", "NewsTopImg", mParamList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果信息已经发布成功
		if (NetUtlis.isNetOpen(context) && resultCode == RESULT_OK
				&& requestCode == 1) {
			// Reached only when PublishNewsActivity, started with request code 1, returns
			// RESULT_OK while the network is up; the list and the banner are both reloaded.
			LogUtils.d("SUCCESS资讯");
			// 发布成功取 数据
			getNewsData(mHandler, context, 1, 2);
			getBannerData(context, mHandler, 4007);

			// Same dot reset as on pull-down.
			if (mViewPage.getCurrentItem() != 0) {
				mPointList.get(0).setImageResource(R.drawable.new_qh_y);
				mPointList.get(mViewPage.getCurrentItem()).setImageResource(
						R.drawable.new_qh_y_h);
			}
		}
	}
}

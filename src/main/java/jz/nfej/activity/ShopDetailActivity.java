/*
 * Shows one shop's header and a paged grid of its items, with favorite toggling, sharing, search
 * inside the shop and a floating chat button. onCreate binds the views, then initData sends two
 * async web calls through callWebAsync: one for the shop detail and one for the first item page.
 * Each reply comes back to mHandler as a message whose code is the flag given with the request.
 * The handler fills the header, replaces or appends grid items, and keeps page and isData in step,
 * so bottom-scroll loads fetch pages of 20 until a short page arrives.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.ShopListGridAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.BottomScrollView;
import jz.nfej.customview.FloatWindowSmallView;
import jz.nfej.customview.LoopViewPager;
import jz.nfej.customview.MyBorderImageView;
import jz.nfej.customview.MyGridView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.DiyListData;
import jz.nfej.entity.ShopEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.MyWindowManager;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, share, favorite, counter, avatar and search views,
 * all dispatched by view id in onClick.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mShopName, mShopSc;//店铺名称、店铺收藏、商品总数量、新品数量、活动数量
    private TextView mShopAllNum,mShopNewNum, mShopActiveNum,mShopShareNum;
    private TextView mShopScroe, mShopAttNum;//综合评分
    private MyBorderImageView mShopImg;//店铺头像
    private RatingBar mShopevaluate;//店铺评分
    private MyGridView mGridView;
    private ShopListGridAdapter mGridAdapter;
    private LinearLayout mBtnCollect,mBtnShopAll, mBtnShowNew, mBtnShopShare, mBtnShopActive;
    /**
     * Shop owner id, taken from the intent extra or the launching URI; used for the detail and
     * list requests, favorites, chat and share links.
     */
    private int shopUserId;//店铺用户ID
    /**
     * Message code for loads whose reply replaces the grid (the first page and searches);
     * bottom-scroll loads use code 3, whose reply appends instead.
     */
    private final int GET_SHOP_ITEMLIST = 274;
    private ImageView mHeadLeft, mHeadRight, mHeadTitle;//标题
    private BottomScrollView mScrollView;
    private View footerView;
    private TextView mLoadingText;
    private ImageView mLoading;
    private LinearLayout mLayout;
    private EditText mSearchEt;
    private ImageView search_ico;
    private ImageView imageView;
    private PopupWindow popWindow;
    private RotateAnimation loadingAnimation;
    private LoopViewPager viewpager;
    private LinearLayout group;
    private List<View> lists;
    private ViewPagerAdapter adapter;
    private Runnable myRunnable;
    private TextView textView;
    /**
     * Created in initView and used by initRunnable to post the carousel timer.
     */
    private static Handler handler;
    private TextView[] textViews;
    private int[] pics = {R.drawable.t_jt_ico};
    /**
     * Delay in milliseconds between carousel advances.
     */
    private static final int TIME = 2500;
    private Context mContext;
    private String mImgPath;//头像路径
    private MyProgressDialog mProgressDialog;//进度条
    /**
     * Next page number to request; starts at 1 and advances only when a full page of 20 items
     * comes back.
     */
    private int page = 1;//页数
    /**
     * Once a search has run this stays true, so later scroll loads keep sending mSearText.
     */
    private boolean isSeachShop = false;//是否搜索商品
    private String mSearText;//搜索内容
    /**
     * Follower count from the detail reply; it is bumped locally on a favorite add or remove
     * rather than fetched again.
     */
    private int attNum;//关注数量
    /**
     * Logo URL; it stays null until the detail reply arrives, and both the avatar viewer and the
     * share image read it.
     */
    private String shopImg;
    /**
     * Gate for bottom-scroll loading: false while a load is running or after the last page, true
     * when another page may exist.
     */
    private boolean isData = true;//是否还有数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        initTitle();
        // The rotating animation gets a linear interpolator so the footer spinner turns at
        // constant speed.
        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        mContext = this;
        // initTitle must run first because setOnClickListener registers on mHeadLeft, mHeadRight
        // and search_ico. findViewById must run before initData, which reads mSearchEt and passes
        // mProgressDialog.
        findViewById();
        setOnClickListener();
        initData(getIntent());
    }
    private void initTitle() {
        mHeadLeft = (ImageView) findViewById(R.id.titlebar_left);
        mHeadRight = (ImageView) findViewById(R.id.titlebar_right);
        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setBackgroundResource(R.drawable.r_top_jb);
        mSearchEt = (EditText) findViewById(R.id.head_Search);
        search_ico=(ImageView)findViewById(R.id.search_ico);
        // Hides the header's built-in search icon and shows search_ico, which onClick handles.
        findViewById(R.id.head_search_ico).setVisibility(View.GONE);
        search_ico.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        viewpager = (LoopViewPager) findViewById(R.id.vp_shop_loop);
        group = (LinearLayout) findViewById(R.id.view);
        handler = new Handler();
        // Builds one carousel page per drawable in pics and a matching row of indicator dots; pics
        // holds one entry, so there is one page and one dot.
        int len = pics.length;
        textViews = new TextView[len];
        LayoutInflater inflater = LayoutInflater.from(this);
        lists = new LinkedList<View>();
        for (int i = 0; i < len; i++) {
            View view = inflater.inflate(R.layout.imageview_layout, null);
            ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
            imageview.setBackgroundResource(pics[i]);
            lists.add(view);
        }
        // Each dot is 15x15 px with a 10 px right margin; the first dot gets the highlighted
        // drawable and the rest get the plain one.
        android.widget.LinearLayout.LayoutParams lp =
                new android.widget.LinearLayout.LayoutParams(15, 15);
        lp.setMargins(0, 0, 10, 0);
        for (int i = 0; i < len; i++) {
            textView = new TextView(this);
            textView.setLayoutParams(lp);
            textViews[i] = textView;
            if (i == 0) {
                textViews[i].setBackgroundResource(R.drawable.s_hhd_ico);
            } else {
                textViews[i].setBackgroundResource(R.drawable.s_shd_ico);
            }
            group.addView(textViews[i]);
        }
        adapter = new ViewPagerAdapter(lists);
        viewpager.setAdapter(adapter);
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        mProgressDialog = new MyProgressDialog(this);
        mLayout = (LinearLayout) findViewById(R.id.layout_load);
        mScrollView = (BottomScrollView) findViewById(R.id.sv_item_detail);
        mShopImg = (MyBorderImageView) findViewById(R.id.iv_shop_img);
        mShopName = (TextView) findViewById(R.id.tv_shop_name);
        mShopevaluate = (RatingBar) findViewById(R.id.rb_shop_evaluate);
        mShopAttNum = (TextView) findViewById(R.id.tv_shop_attnum);//店铺关注数量
        mShopScroe = (TextView) findViewById(R.id.tv_shop_score);//店铺分数
        mShopSc = (TextView) findViewById(R.id.shop_detail_sc);
        mBtnCollect = (LinearLayout) findViewById(R.id.ll_shop_collect);
        mBtnShopAll = (LinearLayout) findViewById(R.id.ll_shop_all);
        mBtnShowNew = (LinearLayout) findViewById(R.id.ll_shop_new);
        mBtnShopActive = (LinearLayout) findViewById(R.id.ll_shop_active);
        mBtnShopShare = (LinearLayout) findViewById(R.id.ll_shop_share);
        mShopAllNum = (TextView) findViewById(R.id.tv_shopall_num);
        mShopNewNum = (TextView) findViewById(R.id.tv_shopnew_num);
        mShopActiveNum = (TextView) findViewById(R.id.tv_shopactive_num);
        mShopShareNum = (TextView) findViewById(R.id.tv_shopshare_num);
        mGridView = (MyGridView) findViewById(R.id.gv_shop_list);
        // The load-more footer is hidden until a bottom-scroll load starts. It is added to mLayout
        // below the grid, not into the grid itself.
        footerView = getLayoutInflater().inflate(R.layout.load_more, null);
        mLoading = (ImageView) footerView.findViewById(R.id.loading_icon);
        mLoadingText = (TextView) footerView.findViewById(R.id.loadmore_tv);
        footerView.setVisibility(View.GONE);
        mLayout.addView(footerView);
        // The adapter starts without data; mHandler fills it from the list replies.
        mGridAdapter = new ShopListGridAdapter(this, R.layout.item_shopdetail_grid, null);
        mGridView.setAdapter(mGridAdapter);
    }

    /**
     * 点击事件
     */
    @SuppressWarnings("deprecation")
    private void setOnClickListener() {
        mHeadLeft.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);
        mBtnCollect.setOnClickListener(this);
        mBtnShopAll.setOnClickListener(this);
        mBtnShopActive.setOnClickListener(this);
        mBtnShowNew.setOnClickListener(this);
        mBtnShopShare.setOnClickListener(this);
        mShopImg.setOnClickListener(this);
        search_ico.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                // The item id is read from the adapter entry at the tapped position and passed to
                // the item screen as "productId".
                bd.putInt("productId", mGridAdapter.getItem(position).getItemId());
                System.out.println("商品ID--------->" + mGridAdapter.getItem(position).getItemId());
                openActivity(ParticularActivity.class, bd);
            }
        });
        mScrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // isData is cleared before the request is sent, so repeated bottom-scroll events
                // cannot start a second load. A full page of 20 items or a failed footer load in
                // the handler sets it back to true.
                if (isBottom&&isData) {
                    isData=false;
                    footerView.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.startAnimation(loadingAnimation);
                    mLoadingText.setText("加载中...");
                    // In search mode the saved search text is sent; otherwise an empty sort value
                    // is sent. Flag 3 makes the handler append the reply to the grid, and page
                    // holds the next page to fetch.
                    if (isSeachShop) {
                        getShopListAnys(shopUserId, 0, page, 20, 3, null, mSearText);
                    } else {
                        getShopListAnys(shopUserId, 0, page, 20, 3, null, "");
                    }
                }
            }
        });
    }
    /**
     * 初始化数据
     */
    private void initData(Intent it) {
        // An extra of 0 means none was given. In that case the launching intent must carry a data
        // URI with a numeric shopId query parameter, or parseInt throws.
        shopUserId = it.getIntExtra("userId", 0);
        System.out.println("店铺详情用户id--------->" + shopUserId);
        if (shopUserId == 0) {
            shopUserId = Integer.parseInt(it.getData().getQueryParameter("shopId"));
        }
        // Both requests run at once and their replies may arrive in either order; each handler
        // case dismisses the progress dialog if it is showing.
        getShopDetailAnys(shopUserId);
        // The first page uses GET_SHOP_ITEMLIST, so its reply replaces the grid contents.
        getShopListAnys(shopUserId, 0, page, 20, GET_SHOP_ITEMLIST, mProgressDialog, mSearchEt.getText().toString());
    }
    private static final int GET_SHOP_INFO = 1;
    private static final int ADD_COLLECT = 6100;
    private static final int DELETE_COLLECT = 6200;
    /**
     * Receives the callWebAsync replies: msg.what is the flag given with the request, and msg.obj
     * is read through toString() as JSON text. Code 1001 is handled as a network error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SHOP_INFO:
                    LogUtils.d("店铺详情 ="+msg.obj.toString());
                    try {
                        // Strips every square bracket, so a one-element array such as
                        // [{"shopName":...}] parses as a single object.
                        String s =msg.obj.toString().replace("[", "").replace("]", "");
                        JSONObject jb = new JSONObject(s);
                        mShopName.setText(jb.getString("shopName"));
                        attNum = jb.getInt("f_count");
                        mShopAttNum.setText(attNum + "人关注");
                        shopImg = jb.getString("shopLogo");
                        ImageLoderUtils.displayImage(jb.getString("shopLogo"), mShopImg);
                        // An isFavorite of 0 shows "收藏" and any other value shows "已收藏"; onClick
                        // later reads this label to choose between adding and removing the
                        // favorite.
                        mShopSc.setText(jb.getInt("isFavorite") == 0 ? "收藏" : "已收藏");
                        mShopAllNum.setText(jb.getString("p_count"));
                        mShopNewNum.setText(jb.getString("n_count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    break;
                case GET_SHOP_ITEMLIST:
                    LogUtils.d(" 店铺商品 ="+msg.obj.toString());
                    List<ShopEntity> mShopList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ShopEntity.class);
                    if (mShopList != null && mShopList.size() > 0) {
                        // replaceAll drops the earlier items, so a search shows only its matches.
                        // Example: 20 items move page from 1 to 2 with isData true; 7 items show
                        // the all-shown text and set isData false.
                        mGridAdapter.replaceAll(mShopList);
                        if (mShopList.size() < 20) {
                            isData=false;
                            mLoading.clearAnimation();
                            footerView.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.GONE);
                            mLoadingText.setText("已显示全部商品");
                        } else {
                            isData=true;
                            page++;
                        }
                    } else {
                        // On an empty search result only a toast is shown: the grid keeps its
                        // previous items and isData is left unchanged.
                        if (isSeachShop) {
                            showShortToast("没有相关商品");
                        } else {
                            // An empty non-search result hides the footer and blocks further
                            // scroll loads.
                            isData=false;
                            footerView.setVisibility(View.GONE);
                        }
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                // Flag 3 comes from the bottom-scroll listener, so these items are appended.
                // Example: page 2 returns 20 items, which are added, and page becomes 3; if it
                // returns 5 items, they are added and the end text shows.
                case 3:
                    LogUtils.d(" 店铺商品 ="+page+"页数"+msg.obj.toString());
                    List<ShopEntity> ShopList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ShopEntity.class);
                    if (ShopList != null && ShopList.size() > 0) {
                        mGridAdapter.addAll(ShopList);
                        if (ShopList.size() < 20) {
                            isData=false;
                            mLoading.clearAnimation();
                            footerView.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.GONE);
                            mLoadingText.setText("已显示全部商品");
                        } else {
                            isData=true;
                            page++;
                        }
                    } else {
                        // An empty page ends loading the same way a short page does, but adds
                        // nothing.
                        isData=false;
                        mLoading.clearAnimation();
                        footerView.setVisibility(View.VISIBLE);
                        mLoading.setVisibility(View.GONE);
                        mLoadingText.setText("已显示全部商品");
                    }
                    break;
                case ADD_COLLECT:
                    LogUtils.d("添加收藏 ="+msg.obj.toString());
                    try {
                        String s =msg.obj.toString();
                        JSONArray array = new JSONArray(s);
                        // Success means the first element's "method" equals "SUCCESS"; any other
                        // reply leaves the label and count as they were. Example: attNum 12
                        // becomes 13.
                        if (array.getJSONObject(0).getString("method").equals("SUCCESS")) {
                            mShopSc.setText("已收藏");
                            mShopAttNum.setText((++attNum) + "人关注");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETE_COLLECT:
                    LogUtils.d("取消收藏 ="+msg.obj.toString());
                    try {
                        String s =msg.obj.toString();
                        JSONArray array = new JSONArray(s);
                        // The counterpart of the add case: on success the label reverts and the
                        // count drops, for example from 13 to 12.
                        if (array.getJSONObject(0).getString("method").equals("SUCCESS")) {
                            mShopSc.setText("收藏");
                            mShopAttNum.setText((--attNum) + "人关注");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    showToast("网络连接错误");
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // A non-null animation on the spinner means a bottom-scroll load was running.
                    // isData is restored so the next bottom scroll retries the same page, since
                    // page did not advance.
                    if (mLoading.getAnimation() != null) {
                        isData=true;
                        mLoading.clearAnimation();
                        footerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shop_collect:
                // The current favorite state is taken from the label text. Both actions need a
                // login; otherwise the login screen opens. mHandler is passed along, and its
                // ADD_COLLECT and DELETE_COLLECT cases update the label and count.
                if ("已收藏".equals(mShopSc.getText().toString())) {
                    if (BaseUtils.isLogin()) {
                        DiyListData.getInstance().DeteleFavorites(this,mHandler,shopUserId,"店铺");
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                } else {
                    if (BaseUtils.isLogin()) {
                        DiyListData.getInstance().AddFavorites(this,mHandler,shopUserId,"店铺");
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.iv_shop_img:
                // The picture viewer receives a one-element array holding shopImg, starting at
                // position 0.
                Bundle bundle = new Bundle();
                bundle.putInt("position",0);
                bundle.putStringArray("images", new String[]{shopImg});
                bundle.putBoolean("islong", true);
                Intent intent = new Intent(this, ShowBigPictrue.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.titlebar_right:
                showShare();
                break;
            case R.id.search_ico:
                // isEmpty checks the untrimmed text, so input of only spaces still runs a search
                // with empty text. page is reset to 1, and GET_SHOP_ITEMLIST makes the matches
                // replace the grid.
                if (!TextUtils.isEmpty(mSearchEt.getText())) {
                    mSearText = mSearchEt.getText().toString().trim();
                    isSeachShop = true;
                    page = 1;
                    getShopListAnys(shopUserId, 0, page, 20, GET_SHOP_ITEMLIST, mProgressDialog, mSearText);
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The floating window is created on each resume and removed in onPause. Tapping it opens
        // chat with the shop user, or the login screen for a result with request code 1.
        MyWindowManager.createSmallWindow(getApplicationContext());
        MyWindowManager.setOnClickLIstener(new FloatWindowSmallView.onFloatClickLinstener() {
           @Override
           public void onClick() {
               if (BaseUtils.isLogin()) {
                   Intent intent = new Intent(ShopDetailActivity.this, ChatActivity.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent.putExtra("hisId", shopUserId);
                   startActivity(intent);
               }else{
                   openActivityForResult(LoginActivity.class,null,1);
               }
           }
       });
   }
   @Override
   protected void onPause() {
       super.onPause();
       System.out.println("onPause");
       // The removal is posted to the main-thread queue, so it runs after the current lifecycle
       // callback returns.
       new Handler().post(new Runnable() {
           @Override
           public void run() {
               MyWindowManager.removeSmallWindow(getApplicationContext());
           }
       });
   }
    /**
     * 获取店铺详情
     * @param userId 店铺用户ID
     */
    private void getShopDetailAnys(int userId) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The logged-in user's id is sent alongside the shop's id; the reply's isFavorite field
        // drives the favorite label.
        list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
        list.add(new BasicNameValuePair("user", userId + ""));
        list.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        // No dialog is passed here; the reply arrives in mHandler as GET_SHOP_INFO.
        callWebAsync mAsyncTask = new callWebAsync(this, mHandler, GET_SHOP_INFO, null);
        mAsyncTask.execute("http://shop-api.example:2015/users.asmx", "shopDetail", list);
    }

    /**
     * The given text goes out in the "sort" field and item is sent as passed (0 from every caller
     * here). The size field is always "20", which matches the handler's end-of-list threshold.
     * reflag picks the handler case (GET_SHOP_ITEMLIST replaces, 3 appends), and mp may be null.
     */
    private void getShopListAnys(int userId, int item, int page, int size, int reflag, MyProgressDialog mp, String sort) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
        list.add(new BasicNameValuePair("item", item + ""));
        list.add(new BasicNameValuePair("user", userId + ""));
        list.add(new BasicNameValuePair("page", page + ""));
        list.add(new BasicNameValuePair("size", "20"));
        list.add(new BasicNameValuePair("sort", sort));
        callWebAsync mAsyncTask = new callWebAsync(this, mHandler, reflag, mp);
        mAsyncTask.execute("http://shop-api.example:2015/items.asmx", "ShopItemList", list);
    }

    /**
     * Each tick advances the carousel one page with animation, or jumps to index 0 without
     * animation once the next index reaches the adapter count plus 2. It then reposts itself every
     * TIME ms. The viewpager and handler from initView must already exist.
     */
    protected void initRunnable() {
        // 定时器
        myRunnable = new Runnable() {
            public void run() {
                int nowIndex = viewpager.getCurrentItem();
                int count = (viewpager.getAdapter().getCount() + 2);
                if ((nowIndex + 1) >= count) {
                    viewpager.setCurrentItem(0, false);
                } else {
                    viewpager.setCurrentItem(nowIndex + 1, true);
                }
                handler.postDelayed(myRunnable, TIME);
            }
        };
        handler.postDelayed(myRunnable, TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps one view per page and returns that view itself as the page key, so isViewFromObject
     * can compare by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Left empty, so page views stay attached to the pager instead of being removed.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // addView throws when the view already has a parent; the exception is caught and the
            // same view is returned, so a page that comes back into range reuses its attached
            // view.
            try {
                ((ViewPager) container).addView(list.get(position));
            } catch (Exception e) {
            }
            return list.get(position);
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    /**
     * The image and popup are built once and reused. Each call shows the popup below the anchor,
     * shifted 50 px left, and tapping the image shows a toast.
     */
    private void showPopwindow(View view) {
        if (imageView == null) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.jb_cg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "已成功举报", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (popWindow == null) {
            popWindow = new PopupWindow(imageView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popWindow.setFocusable(true);//获取焦点
            popWindow.setOutsideTouchable(true);//点击外部消失
            // A background drawable is set together with outside touch so that a touch outside the
            // popup closes it.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.showAsDropDown(view, -50, 0);
        } else {
            popWindow.showAsDropDown(view, -50, 0);
        }
    }

    private void showShare() {
        // ShareSDK is initialized on every call. Title and text come from the current shop name
        // label, so sharing before the detail reply uses the layout's text; all links are built
        // from shopUserId.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(mShopName.getText().toString());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://shop-api.example:2015/shop.aspx?id="+shopUserId);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(mShopName.getText().toString());
        // 在QZone分享时显示
        oks.setImageUrl(shopImg);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://shop-api.example:2015/shop.aspx?id="+shopUserId);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例商城");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://shop-api.example:2015/shop.aspx?id="+shopUserId);
        // 安装地址
        oks.setInstallUrl("http://shop-api.example:2015/shop.aspx?id="+shopUserId);
        // 设置分享平台的自定义分享回调（可以监听分享结果，也可以自定义选择平台要分享的内容）
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                LogUtils.d("平台名称" + platform.getName());
                if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setText(mShopName.getText().toString() + "\n上架的商品质量全部通过“沃尔玛”的质量部门把关。\n下载地址："+"http://download.example/app" );
                }
            }
        });
        oks.show(this);
    }

    /**
     * 监听登陆并且进入聊天界面
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the floating-window login path. Result code 1122 opens chat
        // with the shop user, and any other result does nothing.
        if (resultCode == 1122 && requestCode == 1) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("hisId", shopUserId);
            startActivity(intent);
        }

    }
}

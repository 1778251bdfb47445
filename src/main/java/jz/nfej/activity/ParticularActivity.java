/*
 * Shows one product's details and lets the user act on it. execAsyncTask asks a web service for
 * the product by item id and user id, and mHandler receives the reply (message code 1). The
 * handler turns the reply into mProductEntity, and setText then fills the text views, the image
 * carousel, its page dots and the favourite button. Every tap goes through the single onClick
 * switch: quantity, cart, favourites, city dialog, sharing and links to other screens. When a
 * product list was passed in, sideways flings below the carousel move through that list and load
 * the next or previous product. onCreate must find the views (initData, intiTitle) before it wires
 * listeners or sends the first request.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.CityPicker;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.DiyListData;
import jz.nfej.data.ProductListData;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.entity.ProductEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * TODO<商品详情界面>
 * 
 */
public class ParticularActivity extends BaseActivity implements
		OnClickListener {
	/** 图片轮播 */
	private ViewPager viewPager;
	/** 控制点状态 */
	private TextView[] textViews;
	/** 图片轮播List */
	private List<View> viewArray;
	/** 图片轮播 */
	private ImageView mVpImg;
	/** 当前轮播图片位置 */
	private int position;
	/** 去店铺 */
	private LinearLayout mLayoutGoToShop;
	/** 返回 */
	private ImageView mHeadLeft;
	/** 购物车 */
	private ImageView mHeadRight;
	/** 购物车数量 */
	private TextView mCartNum;
	/** 分享 */
	private ImageView mShare;
	/** 立即购买 */
	private Button bt_now_buy;
	/** 加入购物车 */
	private Button bt_add_card;
	/** 浏览量 */
	private TextView mParticularSales;
	/** 城市选择 */
	private LinearLayout mLayoutCity;
	/**
	 * Shows the city stored under "cityInfo" in preferences, or the city chosen in the picker
	 * dialog.
	 */
	private TextView mTextCity;
	/** view数量List */
	private List<View> lists;
	/** 广告商品简介 */
	private TextView mParIntro;
	/** 广告商品城市 */
	private TextView mParArea;
	/** 送货详情 */
	private TextView mParDelivery;
	/** 商品价格 */
	private TextView mParPrice;
	/** 商品邮资 */
	private TextView mParPostege;
	/** 数量加 */
	private TextView mParAdd;
	/** 数量减 */
	private TextView mParPreduce;
	/** 数量值 */
	private TextView mParNum;
	/** 店铺名字 */
	private TextView mParShopName;
	/** 新店 */
	private TextView mParNewShop;
	/** 分类 */
	private TextView mParCategory;
	/** 进入店铺 */
	private TextView mParGoStore;
	/** 参数详情 */
	private RelativeLayout mParParameter;
	/** 图文详情 */
	private RelativeLayout mParImaText;
	/** 商品评论 */
	private RelativeLayout mParShopReviews;
	/** 商品收藏 */
	private TextView particul_second;
	/** 图片加载数据 **/
	private String[] mImages;
	/**
	 * Holds one dot per carousel image; setViewPageImg clears it and adds the dots again on each
	 * reload.
	 */
	private LinearLayout group;
	/** 加入购物车动画 **/
	private ImageView mCartAnimImg;
	/**
	 * The cart animation. Its listener blocks the add-to-cart button while it runs and updates the
	 * cart badge when it ends.
	 */
	private Animation mAnimation;
	// 用户
	private SharedPreferences sh;
	/**
	 * 0 when nobody is logged in; it is sent as the userId parameter of every detail request.
	 */
	private int userId;

	/** 获取本地数据 **/
	private GalobalData mGaData = GalobalData.getInstance();
	/** 判断是否收藏 **/
	private boolean mIsSecond = true;
	/** 城市选择 **/
	private CityPicker mCityPicker;
	/**
	 * Picker dialog buttons. They are wired to this activity's onClick, so their ids are handled
	 * in the same switch as the page controls.
	 */
	private TextView mBtnCityEnter, mBtnCityCancel;
	/** 对话框的View */
	private View dialogView;
	/**
	 * Created on the first city tap and then shown again on later taps, so the picker keeps its
	 * last selection.
	 */
	private Dialog dialog;
	private CustomHttpUtils mHttpUtils;
	/** 商品详情实体bean */
	private ProductEntity mProductEntity;
	/** HttpManager **/
	private callWebAsync mAsyncTask;
	/** Progress **/
	private MyProgressDialog mProgressDialog;
	/** 滑动切换数据 **/
	private GestureDetector detector;
	/**
	 * Products the user can swipe through. It is null when the intent carries no "list" extra.
	 */
	private ArrayList<ProductEntity> mProductList;
	/** 操作数据库 **/
	private ProductListData mDataServer;
	/**
	 * Index of the shown product in mProductList. Right flings lower it and left flings raise it.
	 */
	private int mCurrentListId;
	/**
	 * Item id used for the first request, and for favourites when no list exists.
	 */
	private int mCurrentItemId;
	/**
	 * Upper bound for left flings: the index rises only while it is below productListSize - 1.
	 */
	private int productListSize;

	/**
	 * Runs reply callbacks on the main thread. Code 1 is the product detail reply, 1001 a network
	 * error, 6100 the add-favourite reply and 6200 the remove-favourite reply. The favourite cases
	 * only parse the reply; the button was already switched in onClick.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On network failure the progress dialog is closed here, because no code-1 message
			// will arrive to close it.
			case 1001:// 网络连接error
				showToast("网络连接错误");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1: // 获取商品接口信息
				LogUtils.d("msg.obj =" + msg.obj.toString());
				// A null result from jsonToObject leaves the previous product on screen and only
				// shows a toast.
				mProductEntity = mHttpUtils.jsonToObject(msg.obj.toString(),
						ProductEntity.class);
				if (mProductEntity != null) {
					setText(mProductEntity);
				}else {
					showShortToast("没有更多的数据啦");
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 6100: // 添加收藏
				LogUtils.d("msg.obj =" + msg.obj.toString());
				try {
					// A favourite reply is a JSON array whose first object's "method" field is
					// "SUCCESS" on success. A parse error is only printed.
					JSONArray jsonArray = new JSONArray(msg.obj.toString());

					if (jsonArray.getJSONObject(0).getString("method")
							.equals("SUCCESS")) {
						// 收藏成功
					} else {
						// 收藏失败
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;
			case 6200: // 取消收藏
				LogUtils.d("msg.obj =" + msg.obj.toString()
						+ "删除============================================");
				try {
					// Same reply shape as the add case; the favourite label was already reset
					// before the request was sent.
					JSONArray jsonArray = new JSONArray(msg.obj.toString());

					if (jsonArray.getJSONObject(0).getString("method")
							.equals("SUCCESS")) {

						// 取消收藏成功

					} else {
						// 取消收藏失败
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 数据更新 **/
	private void setText(ProductEntity productEntity) {
		// Image URLs arrive as one string joined by "&". For example "a.jpg&b.jpg" gives two pages
		// and two dots. An empty string falls back to five placeholder names.
		if (!TextUtils.isEmpty(productEntity.getItemImgList())) {
			// 商品轮播图片
			mImages = productEntity.getItemImgList().split("&");
		} else {
			// 商品轮播图片
			mImages = new String[] { "empty.jpg", "empty.jpg", "empty.jpg",
					"empty.jpg", "empty.jpg" };
		}
		// 加载视图
		setViewPageImg();
		// Numbers are concatenated with "" so the int overload of setText, which expects a
		// resource id, is not called.
		mParNewShop.setText(productEntity.getP_count() + ""); // 店铺新品
		mParIntro.setText(productEntity.getItemName()); // 简介
		mParPrice.setText("¥" + BaseUtils.decimalTwoPlaces(productEntity.getItemPrice())); // 价格
		// 判断是否有邮费
		if (productEntity.getItemFreight() == 0) {
			mParPostege.setText("商家包邮");
		} else {
			// Only the amount after the four-character "邮费: " prefix is coloured. If the formatted
			// amount is "12.00", offsets 4 to 9 are passed.
			mParPostege.setText("邮费: "
					+ BaseUtils.decimalTwoPlaces(productEntity.getItemFreight()));
			BaseUtils.setTextDtColor(mParPostege, 4,
					BaseUtils.decimalTwoPlaces(productEntity.getItemFreight()).length() + 4,
					getResources().getColor(R.color.orange_color));
		}
		mParNum.setText("1"); // 数量
		// 商品产地
		if(!TextUtils.isEmpty(productEntity.getItemArea())){
		// The product's origin is set only when present; otherwise the view keeps its previous
		// text.
		mParArea.setText(BaseUtils.cityFromat(productEntity.getItemArea()));
		}
		mParticularSales
				.setText("浏览量" + productEntity.getItemClick() + "次"); // 浏览量
		mParShopName.setText(productEntity.getShopName());// 店铺名称
		// The three-character "浏览量" prefix comes before the count, so the coloured range starts at
		// 3. A count of 256 colours offsets 3 to 6 and leaves the trailing "次" alone.
		BaseUtils.setTextDtColor(mParticularSales, 3, String.valueOf(productEntity.getItemClick()).length()+3,
				getResources().getColor(R.color.orange_color));
		// Sets the adapter again with the same array setViewPageImg just used, so the carousel
		// starts again from page 0 for each newly loaded product.
		viewPager.setAdapter(new ImagePagerAdapter(mImages));
		// 判断是否收藏
		if (mProductEntity.getMethod() == "0"
				|| mProductEntity.getMethod().equals("0")) {
			// A method value of "0" shows the white "收藏" label; any other value shows the yellow
			// "已收藏" label and the filled icon.
			Resources res = getResources();
			Drawable img_h = res.getDrawable(R.drawable.collection_ico); // 未选中图标
			img_h.setBounds(0, 0, img_h.getMinimumWidth(),
					img_h.getMinimumHeight()); // 设置边界
			particul_second.setCompoundDrawables(null, img_h, null, null);
			particul_second.setText("收藏");
			particul_second.setTextColor(res.getColor(R.color.whiteColor));
		} else {
			Resources res = getResources();
			Drawable img_h = res.getDrawable(R.drawable.collection_ico_h); // 选中图标
			img_h.setBounds(0, 0, img_h.getMinimumWidth(),
					img_h.getMinimumHeight()); // 设置边界
			particul_second.setCompoundDrawables(null, img_h, null, null);
			particul_second.setText("已收藏");
			particul_second.setTextColor(res.getColor(R.color.yello));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initData looks up views by id.
		setContentView(R.layout.particular_activity);
		// 用户验证
		if (BaseUtils.isLogin()) {
			// The logged-in user's id is read once here; a later login does not change userId for
			// this screen.
			userId = BaseUtils.getLoginUserId();
		} else {
			userId = 0;
		}
		if (getIntent() != null) {
			mProductList = new ArrayList<ProductEntity>();
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				// An empty Bundle lets every getInt below fall back to 0 instead of failing on
				// missing extras.
				extras = new Bundle();
			}
			mCurrentItemId = extras.getInt("productId", 0);
			mCurrentListId = extras
					.getInt("productListId", 0);
			productListSize = extras
					.getInt("productListSize", 0);
			// Without a "list" extra, mProductList stays null. That turns off swipe navigation in
			// dispatchTouchEvent and makes favourites use mCurrentItemId.
			mProductList = (ArrayList<ProductEntity>) extras
					.getSerializable("list");
			// With no productId extra, the id is taken from the "itemId" query parameter of the
			// intent's data URI. This path needs a data URI and a numeric value.
			if(mCurrentItemId==0){
				String value = getIntent().getData().getQueryParameter("itemId");
				mCurrentItemId = Integer.parseInt(value);
			}
			LogUtils.d("商品id"+mCurrentItemId);
		}
		mDataServer = ProductListData.getInstance();
		// initData creates the progress dialog, the gesture detector and the views. intiTitle and
		// setOnclickListener use those views, and execAsyncTask passes the dialog to the request.
		initData();
		// 头部控件
		intiTitle();
		// 设置监听器
		setOnclickListener();
		// 分发数据
		execAsyncTask(mCurrentItemId, userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cart badge on every return to this screen, so items added elsewhere show up.
		ProductListData.getInstance().queryCarNum(mCartNum);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 异步网络加载数据 **/
	private void execAsyncTask(int itemId, int userId) {
		// Request parameters: a fixed sign value, the item id and the user id, both sent as
		// decimal strings.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		list.add(new BasicNameValuePair("itemId", itemId + ""));
		list.add(new BasicNameValuePair("userId", userId + ""));

		// The 1 given here is the message code that case 1 in mHandler handles. The progress
		// dialog is passed along with the request.
		mAsyncTask = new callWebAsync(this, mHandler, 1, mProgressDialog);
		// 发送异步请求
		mAsyncTask.execute("http://shop.example:2015/items.asmx",
				"ItemDetail", list);
	}

	/***
	 * TODO<初始化控件>
	 */
	private void intiTitle() {
		// The title bar uses the back arrow on the left and the cart icon on the right; both
		// clicks go to onClick.
		mHeadLeft = (ImageView) findViewById(R.id.titlebar_left);
		mHeadRight = (ImageView) findViewById(R.id.titlebar_right);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.buy_cart_ico);
		mCartNum = (TextView) findViewById(R.id.titlebar_number_tv);

		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
	}

	/**
	 * 
	 * TODO<设置点>
	 */
	private void setViewPageImg() {
		// Builds one dot per image from the current mImages, so setText must assign mImages before
		// calling this.
		int len = mImages.length;
		textViews = new TextView[len];

		LayoutInflater inflater = LayoutInflater.from(this);

		lists = new LinkedList<View>();
		for (int i = 0; i < len; i++) {
			View view = inflater.inflate(R.layout.particular_vpchild, null);
			mVpImg = (ImageView) view.findViewById(R.id.pra_vpgchild_img);
			lists.add(view);
		}

		// Each dot is 15 by 15 pixels with an 8-pixel right margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15,
				15);
		lp.setMargins(0, 0, 8, 0);
		// 再加载一次的时候清空
		group.removeAllViews();
		for (int i = 0; i < len; i++) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(lp);
			textViews[i] = textView;
			// Only the first dot starts highlighted, matching the pager's first page after the
			// adapter is set.
			if (i == 0) {
				textViews[i].setBackgroundResource(R.drawable.s_hhd_ico);
			} else {
				textViews[i].setBackgroundResource(R.drawable.s_shd_ico);
			}
			group.addView(textViews[i]);
		}
		viewPager.setAdapter(new ImagePagerAdapter(mImages));
	}

	/**
	 * TODO<初始化视图>
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void initData() {

		// The detector is fed only by dispatchTouchEvent, and only when a product list exists.
		detector = new GestureDetector(this, new MyOnGestureListener());
		// The progress dialog cannot be closed by tapping outside it; mHandler closes it after a
		// reply or an error.
		mProgressDialog = new MyProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("加载中...");
		mHttpUtils = CustomHttpUtils.getInstance();

		viewPager = (ViewPager) findViewById(R.id.particular_viewpage);
		group = (LinearLayout) findViewById(R.id.view);
		// 去店铺
		mLayoutGoToShop = (LinearLayout) findViewById(R.id.goto_shop_layout);
		// 分享
		mShare = (ImageView) findViewById(R.id.titlebar_share);
		mCartAnimImg = (ImageView) findViewById(R.id.cart_anim_img);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_animtwo);
		// 浏览量
		mParticularSales = (TextView) findViewById(R.id.particular_sales);
		// 立即购买
		bt_now_buy = (Button) findViewById(R.id.bt_now_buy);
		// 加入购物车
		bt_add_card = (Button) findViewById(R.id.bt_add_cart);

		// 城市选择
		mLayoutCity = (LinearLayout) findViewById(R.id.ll_particular_city);
		// 收藏
		particul_second = (TextView) findViewById(R.id.particul_second);
		// 城市选择
		mTextCity = (TextView) findViewById(R.id.tv_parcicular_city);
		// 简介
		mParIntro = (TextView) findViewById(R.id.par_tv_intor);
		// 商品产地
		mParArea = (TextView) findViewById(R.id.par_tv_area);
		// 送货详情
		mParDelivery = (TextView) findViewById(R.id.par_tv_delivery);
		// 商品价格
		mParPrice = (TextView) findViewById(R.id.par_tv_price);
		// 商品邮资
		mParPostege = (TextView) findViewById(R.id.par_tv_postege);
		// 数量加
		mParAdd = (TextView) findViewById(R.id.tv_par_add);
		// 数量减
		mParPreduce = (TextView) findViewById(R.id.tv_par_preduce);
		// 数量值
		mParNum = (TextView) findViewById(R.id.tv_par_num);
		// 店铺名字
		mParShopName = (TextView) findViewById(R.id.tv_par_shopname);
		// 店铺新品
		mParNewShop = (TextView) findViewById(R.id.tv_par_newshop);
		// 分类
		mParCategory = (TextView) findViewById(R.id.tv_par_category);
		// 进入店铺
		mParGoStore = (TextView) findViewById(R.id.tv_par_gostore);
		// 参数详情
		mParParameter = (RelativeLayout) findViewById(R.id.rl_par_parameter);
		// 图文详情
		mParImaText = (RelativeLayout) findViewById(R.id.rl_par_imgtext);
		// 商品评论
		mParShopReviews = (RelativeLayout) findViewById(R.id.rl_par_reviews);

		viewArray = new ArrayList<View>();


		// The saved city is formatted for display; with no saved city the label is empty.
		if (!TextUtils.isEmpty(BaseUtils.getLoaPreferences(this).getString("cityInfo", ""))) {
			mTextCity.setText(BaseUtils.cityFromat(BaseUtils.getLoaPreferences(this).getString("cityInfo", "")));
		} else {
			mTextCity.setText("");
		}
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());
	}

	private class myOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Records the selected page in position, which the image click handler sends to the
			// full-screen viewer.
			ImageLoderUtils.displayImage(mImages[arg0], mVpImg);
			position = arg0;
			// After the loop, the selected page's dot has the highlighted background and every
			// other dot the plain one.
			for (int i = 0; i < textViews.length; i++) {
				textViews[arg0].setBackgroundResource(R.drawable.s_hhd_ico);
				if (arg0 != i) {
					textViews[i].setBackgroundResource(R.drawable.s_shd_ico);
				}
			}
		}
	}

	/**
	 * TODO<给控件设置监听器>
	 */
	private void setOnclickListener() {

		// Every control shares this activity's onClick, which tells them apart by view id.
		bt_add_card.setOnClickListener(this);
		bt_now_buy.setOnClickListener(this);
		particul_second.setOnClickListener(this);
		mLayoutCity.setOnClickListener(this);
		mParShopReviews.setOnClickListener(this);
		mParAdd.setOnClickListener(this);
		mParPreduce.setOnClickListener(this);
		mParCategory.setOnClickListener(this);
		mParGoStore.setOnClickListener(this);
		mParParameter.setOnClickListener(this);
		mParImaText.setOnClickListener(this);
		mLayoutGoToShop.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mParIntro.setOnClickListener(this);

		mAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Disabling the button while the animation runs stops repeated taps from
				// restarting it mid-flight.
				bt_add_card.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 还原布局数据
				mCartAnimImg.setVisibility(View.GONE);
				bt_add_card.setClickable(true);
				mCartNum.setVisibility(mCartAnimImg.VISIBLE);
				// Adds the chosen quantity to the number on the badge: badge "2" and quantity "3"
				// give "5". Both texts must hold plain integers.
				mCartNum.setText(Integer.parseInt(mParNum.getText().toString())
						+ Integer.parseInt(mCartNum.getText().toString()) + "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认选择城市
		case R.id.dialog_city_ente:
			// The label changes only when the picker returned a non-empty city; in both cases the
			// dialog is closed.
			if (!TextUtils.isEmpty(mCityPicker.getCity_string())) {
				mTextCity.setText(BaseUtils.cityFromat(mCityPicker.getCity_string()));
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		// 取消选择城市
		case R.id.dialog_city_canc:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		// 返回
		case R.id.titlebar_left:
			finish();
			break;
		// 分享
		case R.id.titlebar_share:
			showShare();
			break;
		// 购物车
		case R.id.titlebar_right:
			// Opens the tabbed main screen with page 2 selected.
			Intent itent = new Intent(this, Family100Activity.class);
			itent.putExtra("page", 2);
			startActivity(itent);
			break;
		// 简介
		case R.id.par_tv_intor:
			// Toggles the description between two and three lines, based on how many lines it
			// shows now.
			if (mParIntro.getLineCount() == 2) {
				mParIntro.setMaxLines(3);
			} else {
				mParIntro.setMaxLines(2);
			}
			break;
		// 商品收藏
		case R.id.particul_second:

			// 判断是否收藏
			if (particul_second.getText() == "已收藏"
					&& particul_second.getText().equals("已收藏")) {
				// 判断是否登录
				if (!BaseUtils.isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
					break;
				}
				// A list entry's item id is used when a list was passed, else the id from the
				// intent. The label changes at once, before the server replies.
				if (mProductList != null) {
					DiyListData.getInstance().DeteleFavorites(this, mHandler,
							mProductList.get(mCurrentListId).getItemId(), "商品");
				} else {
					DiyListData.getInstance().DeteleFavorites(this, mHandler,
							mCurrentItemId, "商品");
				}

				// Puts the button back to its white "收藏" look with the unselected icon.
				Resources res = getResources();
				Drawable img_h = res.getDrawable(R.drawable.collection_ico); // 未选中图标
				img_h.setBounds(0, 0, img_h.getMinimumWidth(),
						img_h.getMinimumHeight()); // 设置边界
				particul_second.setCompoundDrawables(null, img_h, null, null);
				particul_second.setText("收藏");
				particul_second.setTextColor(res.getColor(R.color.whiteColor));
			} else {
				// 判断是否登录
				if (!BaseUtils.isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
					break;
				}
				// Sends the add request for the same id choice as the remove branch. The reply is
				// handled by code 6100.
				if (mProductList != null) {
					DiyListData.getInstance().AddFavorites(this, mHandler,
							mProductList.get(mCurrentListId).getItemId(), "商品");
				} else {
					DiyListData.getInstance().AddFavorites(this, mHandler,
							mCurrentItemId, "商品");
				}
				// Shows the yellow "已收藏" look at once, without waiting for the server.
				Resources res = getResources();
				Drawable img_h = res.getDrawable(R.drawable.collection_ico_h); // 选中图标
				img_h.setBounds(0, 0, img_h.getMinimumWidth(),
						img_h.getMinimumHeight()); // 设置边界
				particul_second.setCompoundDrawables(null, img_h, null, null);
				particul_second.setText("已收藏");
				particul_second.setTextColor(res.getColor(R.color.yello));

			}
			break;
		// 购买城市
		case R.id.ll_particular_city:
			// The dialog layout is inflated only once and kept for later taps.
			if (dialogView == null)
				dialogView = LayoutInflater.from(this).inflate(
						R.layout.dialog_city_select, null);
			// The picker and its buttons are looked up and wired only when the dialog is first
			// created.
			if (dialog == null) {
				dialog = DialogUtil.showAlert(this, "", dialogView, "", "",
						null, null);
				dialog.setCanceledOnTouchOutside(true);

				mCityPicker = (CityPicker) dialogView
						.findViewById(R.id.citypicker);
				mBtnCityCancel = (TextView) dialogView
						.findViewById(R.id.dialog_city_canc);
				mBtnCityEnter = (TextView) dialogView
						.findViewById(R.id.dialog_city_ente);

				mBtnCityCancel.setOnClickListener(this);
				mBtnCityEnter.setOnClickListener(this);

				dialog.show();
			} else {
				dialog.show();
			}
			break;
		case R.id.tv_par_preduce:
			// The quantity never goes below 1: at "1" the minus tap does nothing, and "3" becomes
			// "2".
			if (!mParNum.getText().toString().equals("1")) {
				mParNum.setText(Integer.parseInt(mParNum.getText().toString())
						- 1 + "");
			}
			break;
		case R.id.tv_par_add:
			// There is no upper limit; each tap adds one to the shown number.
			mParNum.setText(Integer.parseInt(mParNum.getText().toString()) + 1
					+ "");
			break;
		case R.id.goto_shop_layout:
			// Opens the seller's shop screen once the product has loaded; before that the tap does
			// nothing.
			if (mProductEntity != null) {
				Intent it = new Intent(this, ShopDetailActivity.class);
				it.putExtra("userId", mProductEntity.getUserId());
				startActivity(it);
			}
			break;
		// 联系卖家

		case R.id.tv_par_category:

			if (mProductEntity != null) {

				// Chat needs a logged-in user; otherwise the login screen opens and nothing else
				// happens.
				if (!BaseUtils.isLogin()) {

					openActivity(LoginActivity.class);
					break;
				}

				// A user cannot open a chat with their own listing; the seller's id is compared
				// with the logged-in id.
				if (mProductEntity.getUserId() != BaseUtils.getLoginUserId()) {

					Intent intent = new Intent(this, ChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("hisId", mProductEntity.getUserId());
					startActivity(intent);

				} else {

					showLongToast("自己不能和自己聊天");

				}

			}

			break;
		case R.id.tv_par_gostore:

			if (mProductEntity != null) {
				Intent b = new Intent(this, ShopDetailActivity.class);
				b.putExtra("userId", mProductEntity.getUserId());
				startActivity(b);
			}
			break;
		// 商品评论
		case R.id.rl_par_reviews:
			// Opens the reviews screen without passing any product data.
			openActivity(EvaluateActivity.class);

			break;
		// 参数详情
		case R.id.rl_par_parameter:
			if (mProductEntity != null) {
				Bundle bd = new Bundle();
				bd.putString("guige", mProductEntity.getItemSpec());
				bd.putString("zhongliang", mProductEntity.getItemWeight());
				openActivity(ParticularGuiGeActivity.class, bd);
			}
			break;
		case R.id.rl_par_imgtext:
			if (mProductEntity != null) {
				Intent itimgtext = new Intent(this, ParPicTextDetailActivity.class);
				itimgtext.putExtra("html", mProductEntity.getItemDetail());
				startActivity(itimgtext);
			}
			break;
		case R.id.bt_now_buy:
			// Passes the loaded product and the quantity string to the order screen; this case
			// does not check that the product has loaded.
			Bundle bd = new Bundle();
			bd.putSerializable("product", mProductEntity);
			bd.putString("buyNum", mParNum.getText().toString());
			openActivity(SureOrderActivity.class, bd);
			break;
		case R.id.bt_add_cart:
			// 添加加入购物车动画
			mCartAnimImg.setVisibility(View.VISIBLE);
			mCartAnimImg.startAnimation(mAnimation);
			if (mProductEntity != null) {
				BuyCartEntity bce = (BuyCartEntity) DBUtils.getInstance().queryById(BuyCartEntity.class, 
						"itemId" , mProductEntity.getItemId());
				// An existing cart row for this item id gets the quantity added to it: a row of 2
				// plus quantity 3 becomes 5.
				if (bce != null) {
					bce.setNum(bce.getNum() + Integer.parseInt(mParNum.getText().toString()));
					DBUtils.getInstance().update(bce);
				} else {
					// A new row copies the product's id, seller, image, shop name, name, price,
					// freight and spec, with the chosen quantity.
					DBUtils.getInstance().insert(new BuyCartEntity(
							mProductEntity.getItemId(),
							mProductEntity.getUserId(), mProductEntity.getItemImg(),
							mProductEntity.getShopName(), mProductEntity.getItemName(), 
							mProductEntity.getItemPrice(), 
							Integer.parseInt(mParNum.getText().toString()), mProductEntity.getItemSpec(),
							mProductEntity.getItemFreight() ));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 滑动 判断当前预览的在哪个控件上面 在当期的控件上面拦截 在其他上面不拦截
	 * 
	 * @param me
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Returning false leaves screen touches unconsumed at the activity level.
		return false;
	}

	/**
	 * 重写dispatchTouchEvent 抽象父类ParticularActivity切换数据分不同方向滑动 viewPager.getTop()
	 * 子类ImagePagerAdapter的图片切换
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Flings are checked only when a product list exists; super still dispatches every event
		// so child views work as usual.
		if (mProductList != null) {
			detector.onTouchEvent(ev);
		}
		super.dispatchTouchEvent(ev);
		return false;
	}

	class MyOnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// velocityX:X轴上的移动速度，像素/秒
			// velocityY:Y轴上的移动速度，像素/秒
			// 触发条件 ：
			float minMove = 100;// 最小滑动距离
			float minVelocity = 0;// 最小滑动速度
			// Start and end points of the fling, in the coordinates MotionEvent gives.
			float beginX = e1.getX();
			float endX = e2.getX();
			float beginY = e1.getY();
			float endY = e2.getY();
			// Reads the pager's position in the window so flings can be measured against it.
			int[] location = new int[2];
			viewPager.getLocationInWindow(location);
			int mvpy = location[1]; // viewPage控件的y轴坐标
			int mvpbom = viewPager.getBottom(); // viewPage控件的底部位置
			LogUtils.d("mvpy =" + mvpy);
			LogUtils.d("mvpbom =" + mvpbom);
			LogUtils.d("beginY =" + beginY);

			// A left fling must cover more than 100 pixels horizontally; minVelocity 0 accepts any
			// nonzero speed.
			if ((beginX - endX) > minMove && Math.abs(velocityX) > minVelocity) {// 左滑
				// The fling must start below the pager's window y plus its getBottom value, so
				// flings that begin on the carousel are left to the pager.
				if ((beginY - (mvpy + mvpbom)) > 0) {
					LogUtils.d("endY beginY =" + (endY - beginY));
					if (Math.abs(endY - beginY) < minMove) {
						// Moves to the next product only below the last index. With 5 products,
						// index 3 becomes 4, and at 4 a toast appears instead.
						if (mCurrentListId < (productListSize - 1)) {
							System.out.println(mCurrentListId
									+ "=========================================" + productListSize);

							mCurrentListId++;
							ProductEntity mTempEntity = mProductList
									.get(mCurrentListId);
							// Loads the new product's details and saves it to browsing history;
							// the reply replaces the screen through mHandler.
							execAsyncTask(mTempEntity.getItemId(),userId);
							mDataServer.savaBrowsHistory(mTempEntity);

						} else if (mCurrentListId == productListSize - 1) {
							showShortToast("已经是最后一条了");
							System.out
									.println(mCurrentListId
											+ "=========================================");
						}
					}
				}
			} else if ((endX - beginX) > minMove
					&& Math.abs(velocityX) > minVelocity) {// 右滑
				System.out
						.println(mCurrentListId
								+ "=========================================右滑");
				if ((beginY - (mvpy + mvpbom)) > 0) {
					LogUtils.d("endY beginY =" + (endY - beginY));
					if (Math.abs(endY - beginY) < minMove) {
						// A right fling at index 0 only shows a toast; otherwise the index drops
						// by one and that product is loaded and saved to history.
						if (mCurrentListId <= 0) {
							showShortToast("已经是第一条数据啦");
						} else if (mCurrentListId <= productListSize) {
							mCurrentListId--;
							ProductEntity mTempEntity = mProductList.get(mCurrentListId);
							mDataServer.savaBrowsHistory(mTempEntity);

							execAsyncTask(mProductList.get(mCurrentListId).getItemId(), userId);

						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * 互动分享 使用ShareSDK
	 * 
	 */
	private void showShare() {
		// Sharing needs a loaded product, because every field below reads from it.
		if (mProductEntity == null) {
			return;
		}
		// The share SDK is set up on each share tap, before the share UI is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(mProductEntity.getItemName());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://shop.example:2015/items.aspx?id="
				+ mProductEntity.getItemId());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(mProductEntity.getItemName());

		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间、
		// 微信的两个平台、Linked-In支持此字段
		oks.setImageUrl(mProductEntity.getItemImg());

		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://shop.example:2015/items.aspx?id="
				+ mProductEntity.getItemId());

		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("南方e家");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://shop.example:2015/items.aspx?id="
				+ mProductEntity.getItemId());
		// 下载链接
		oks.setInstallUrl("http://shop.example:2015/items.aspx?id="
				+ mProductEntity.getItemId());

		// 短信分享时附加下载地址
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				
				LogUtils.d("平台名称" + platform.getName());
				// For the "ShortMessage" platform only, the text gets the product name plus a
				// download address.
				if ("ShortMessage".equals(platform.getName())) {
					paramsToShare.setText(mProductEntity.getItemName()
							+ "\n下载地址：" + "http://dwz.cn/xbnfej");
				}
			}
		});

		// 启动分享GUI
		oks.show(this);
	}

	// ==========================================填充ImageView
	/**
	 * 图片加载 详情描述:ImagePagerAdapter
	 * 
	 */

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Each adapter keeps the image array it was built with, so later changes to mImages do not
		 * change its page count.
		 */
		private LayoutInflater inflater;
		private String[] images;

		public ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page gets a fresh view, inflated against the container but not attached; the
			// addView call below attaches it.
			View imageLayout = inflater
					.inflate(R.layout.particular_vpchild,
							view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.pra_vpgchild_img);
			// A tap opens the full-screen viewer with the outer position field and the activity's
			// current mImages, not this adapter's own array.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bd = new Bundle();
					bd.putInt("position", ParticularActivity.this.position);
					bd.putStringArray("images", mImages);
					bd.putBoolean("islong", true);
					openActivity(ShowBigPictrue.class, bd);

				}
			});
			// ImageView的网络图片加载
			ImageLoderUtils.displayImage(images[position], imageView);

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object, which isViewFromObject below depends on.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches a page by its view, because instantiateItem returns the view itself as the
			// key.
			return view.equals(object);
		}
	}

}

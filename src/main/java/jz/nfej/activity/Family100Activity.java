/*
 * Hosts a four-tab bottom bar (home, news, cart, personal center) and swaps the matching fragment
 * into the pageContent container. onCreate runs init to bind the tab views and listeners, reads
 * the starting tab from the "page" extra into GalobalData, then adds the first fragment through
 * the transaction begun in init. Tab clicks go through onClick to displayPage(int), which
 * highlights the tab with changeState and replaces the fragment. The cart badge is recounted from
 * the database on every resume and nudged by one through mHandler messages from the cart fragment.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import jz.nfej.base.GalobalData;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.fragment.CartBuyFragment;
import jz.nfej.fragment.DiyMainFragment;
import jz.nfej.fragment.MyTheNewsFragment;
import jz.nfej.fragment.PersonalCenterFragment;
import jz.nfej.utils.DBUtils;

public class Family100Activity extends FragmentActivity implements View.OnClickListener{
	    
	    /**
	     * Both arrays are indexed by tab position 0..3; changeState draws from oldImages for the
	     * selected tab and from newImages for the rest.
	     */
	    private int[] newImages;
	    private int[] oldImages;
	    private FragmentManager manager;
	    private DiyMainFragment mDiyFragment;
	    private PersonalCenterFragment mPersonCenterFragment;
	    private CartBuyFragment mCartFragment;
	    private MyTheNewsFragment mSelectBigClassFragment;
	    private FragmentTransaction trans;
	    private RelativeLayout homePage,classificationPage,shoppingCard, myInfo;//底部按钮
	    private TextView mCarNum;
	    private int needToshow = 0;
	    /**
	     * After changeState exactly one entry is true, marking the highlighted tab by its
	     * position.
	     */
	    private boolean[] 	needToShow = new boolean[4];
	    private ImageView[] iconImages = new ImageView[4];
	    private TextView[] 	textViews = new TextView[4];
	    //activity 创建的类型
	    private int showPage = 0;//主页面
	    private Fragment mContent;
	    /**
	     * Tab position last highlighted by changeState; it is written to the saved state so the
	     * same tab can be rebuilt after recreation.
	     */
	    private int mCurrentPage = 0;//对应fragment
	    /**
	     * The cart fragment receives this handler. Message 1 adds one to the badge and message 2
	     * subtracts one, so a badge showing "3" becomes "4" or "2". Any other code is ignored.
	     */
	    private Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// The badge text must already hold a decimal integer, because the current
					// count is parsed back out of the TextView.
					mCarNum.setText(Integer.parseInt(mCarNum.getText().toString())+1+"");
					break;
				case 2:
					mCarNum.setText(Integer.parseInt(mCarNum.getText().toString())-1+"");
					break;	
				}
			}
	    		
	    };
	   
	    public void onCreate(android.os.Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.activity_main);
	    	init();
	    	
	    	getActivityIntent();
	    	//记录 进入主页时 显示那个Fragment
	    	GalobalData.getInstance().menu_which_show = showPage;	    	
	    	if(savedInstanceState != null){
	    		LogUtils.d("savedInstanceState != null");
	    		int pageCurrentToshow = savedInstanceState.getInt("current");//保存当前显示的fragment主界面
	    		// The saved value is a tab position, but displayPage takes a button code in which
	    		// 0 and 1 are swapped. So a saved 0 (home) becomes displayPage(1), a saved 1
	    		// (news) becomes displayPage(0), and 2 and 3 pass through unchanged.
	    		displayPage(pageCurrentToshow == 0 ? 1 : (pageCurrentToshow == 1 ? 0 : pageCurrentToshow));
	    	}else{
	    		// On a fresh start the fragment is added with the transaction begun in init. Later
	    		// switches use replace in a new transaction.
	    		if(GalobalData.getInstance().menu_which_show == 0){//首页
	    			changeState(0);
	    			if(mDiyFragment == null)
	    				mDiyFragment = new DiyMainFragment();
					trans.add(R.id.pageContent, mDiyFragment).commit();	
	    		}else if(GalobalData.getInstance().menu_which_show == 2){//购物车
	    			changeState(2);
	    			if(mCartFragment == null)
	    				mCartFragment = new CartBuyFragment(mHandler);
					trans.add(R.id.pageContent, mCartFragment).commit();
	    		}else if(GalobalData.getInstance().menu_which_show == 1){//新闻
	    			changeState(1);
	    			if(mCartFragment == null)
	    				mSelectBigClassFragment = new MyTheNewsFragment();
					trans.add(R.id.pageContent, mSelectBigClassFragment).commit();
	    		}
	    	}
	    	
	    }
	    /*
	     * 旋转屏幕时 保存 当前 mcurrentpage用以重绘fragment
	     * */
	    protected void onSaveInstanceState(Bundle outState) {
	    	// Only the highlighted tab position is stored; onCreate reads it back under the same
	    	// "current" key.
	    	outState.putInt("current", mCurrentPage);
	    }
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	// Paired with JPushInterface.onPause below so the push SDK sees each resume and pause
	    	// of this activity.
	    	JPushInterface.onResume(this);
	    	updateCarNum();//购物车数量更新 
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	JPushInterface.onPause(this);
	    }
	    
	    /*
	     * 接收传入的 intent
	     * 
	     * */
	    private void getActivityIntent() {
			Intent intent = this.getIntent();
			if (null != intent) {
				// Without a "page" extra the activity opens on the home tab (0).
				showPage = intent.getIntExtra("page", 0);
			}
		}
	    /*
	     * 初始化底部按钮的图片
	     * */
	    private void initData()
	    {
	        newImages = new int[] { R.drawable.d_bottom_sy, // 首页
	                R.drawable.d_bottom_xx,               // 消息
	                R.drawable.d_bottom_gwc,             // 购物车
	                R.drawable.d_bottom_gr };                 // 个人中心
	        oldImages = new int[] { R.drawable.d_bottom_sy2,
	        		R.drawable.d_bottom_xx2,
	        		R.drawable.d_bottom_gwc2,
	        		R.drawable.d_bottom_gr2 };
	    }
	    /*
	     * 初始化控件
	     * */
	    public void init() {
	    	initData();
	    	for(int i =0; i < 4;i++){
	    		needToShow[i] = false;
	    	}
			manager = getSupportFragmentManager();
			// This single transaction is kept in a field so onCreate can add the first fragment to
			// it and commit.
			trans = manager.beginTransaction();
			homePage = (RelativeLayout) findViewById(R.id.homePage);
			classificationPage = (RelativeLayout) findViewById(R.id.classification);
			shoppingCard = (RelativeLayout) findViewById(R.id.shopping_card);
			myInfo = (RelativeLayout) findViewById(R.id.myInfo);
			mCarNum = (TextView)findViewById(R.id.tv_cart_number);
			iconImages[0]= (ImageView)findViewById(R.id.home_icon);
			textViews[0]=(TextView)findViewById(R.id.home_text);
			iconImages[1]=(ImageView)findViewById(R.id.classification_icon);
			textViews[1]=(TextView)findViewById(R.id.classification_icontest);
			iconImages[2]=(ImageView)findViewById(R.id.shopping_card_icon);
			textViews[2]=(TextView)findViewById(R.id.shopping_card_icontext);
			iconImages[3]=(ImageView)findViewById(R.id.myinfo_icon);
			textViews[3]=(TextView)findViewById(R.id.myinfo_iconTest);
			homePage.setOnClickListener(this);
			classificationPage.setOnClickListener(this);
			shoppingCard.setOnClickListener(this);
			myInfo.setOnClickListener(this);		
			// The stored tab value is used directly as an array index, so it has to lie in 0..3.
			needToShow[GalobalData.getInstance().menu_which_show] = true;
			if(GalobalData.getInstance().menu_which_show == 2){
				changeState(2);
			}
	    }
	    /**
	     * 读取本地数据库数据更新购物车中商品数量
	     */
	    public void updateCarNum() {
			new QueryCartNumAsync().execute();
		}
	    //查询
	    class QueryCartNumAsync extends AsyncTask<String, String, Integer> {

			@Override
			protected Integer doInBackground(String... params) {
				// Sums the quantity of every cart row rather than counting rows. For example, rows
				// with quantities 2 and 3 give 5.
				int carNum = 0;
				List<BuyCartEntity> mList = DBUtils.getInstance().queryAll(
						BuyCartEntity.class);

				// A null or empty result counts as zero items.
				if (mList == null || mList.size() == 0) {
					return 0;
				}

				for (int i = 0; i < mList.size(); i++) {
					carNum += mList.get(i).getNum();
				}
				return carNum;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A zero total hides the badge and leaves GalobalData.buyCartNum unchanged; it is
				// only written when the total is nonzero.
				if (result == 0) {
					mCarNum.setVisibility(View.GONE);
				} else {
					mCarNum.setVisibility(View.VISIBLE);
					mCarNum.setText(result + "");
					GalobalData.getInstance().buyCartNum = result;
				}
			}
		}
	    public void onClick(View v) {
	       switch (v.getId()) {
		   case R.id.homePage://首页
			   // Button codes passed here do not match tab positions for the first two buttons.
			   // Home sends 1 and the news button sends 0; displayPage maps them back to
			   // changeState(0) and changeState(1).
			   displayPage(1);			  
			   break;
		  
		   case R.id.classification://信息
			   displayPage(0);
			   break;
		   case R.id.shopping_card://购物车
			   displayPage(2);
			   break;
		   case R.id.myInfo://个人中心
			   displayPage(3);
			   break;
		   default:
			   break;
	       }
	    }

	    
	    private void changeState(int index) {
	    	// First marks only the requested tab as selected, then repaints all four icons and
	    	// labels from that flag.
	    	for(int k = 0; k < 4;k++){
	    		if(k == index){//当前需要显示的
	    			needToShow[k] = true;
	    			
	    		}else{
	    			needToShow[k] = false;
	    		}	    			
	    	}
	    	for(int m = 0; m < 4; m++){//初始化图标 设置图标
	    		Drawable drawable;
	    		if(needToShow[m]){//高亮图标
	    			drawable = getResources().getDrawable(oldImages[m]);
	    			textViews[m].setTextColor(getResources().getColor(R.color.momey_text_color));
	    			// Only the selected tab reaches this branch, so mCurrentPage ends up equal to
	    			// index whenever index is 0..3.
	    			mCurrentPage = index;//记录 高亮 fragment
	    		}else{
	    			drawable = getResources().getDrawable(newImages[m]);
	    			textViews[m].setTextColor(Color.WHITE);
	    		}
	    		iconImages[m].setBackgroundDrawable(drawable);
	    	}
		}
	    
	    /**
		 * 传入的Fragment未添加时调用replace方法切换Fragment
		 * */
	    private void displayPage(Fragment fragment) 
	    {
	        // A fragment already attached is left in place, so clicking the tab that is already
	        // showing does no fragment work.
	        if (!fragment.isAdded()) 
	        {
	            getSupportFragmentManager().beginTransaction().replace(R.id.pageContent, fragment).commit();
	        }
	    }/**
		 * 根据按钮序号切换对应的Fragment
		 * */
	    private void displayPage(int page) {
			switch (page) {
			    case 0://信息按钮
					changeState(1);
					// changeState(1) has just set mCurrentPage to 1, so this block runs on each
					// click. The old news fragment reference is dropped and a new one is built and
					// shown.
					if(mCurrentPage == 1){
						trans.remove(mSelectBigClassFragment);//点击之前先移除
						mSelectBigClassFragment = null;
					
					if(mSelectBigClassFragment == null)
						mSelectBigClassFragment = new MyTheNewsFragment();
					displayPage(mSelectBigClassFragment);
					}
					break;			
			
				case 1:
					// Button code 1 is the home button, which is tab position 0.
					changeState(0);
					if(mDiyFragment == null)
						mDiyFragment = new DiyMainFragment();
					displayPage(mDiyFragment);
					break;
				case 2:
					changeState(2);
					if(mCartFragment == null)
						mCartFragment = new CartBuyFragment(mHandler);
					displayPage(mCartFragment);
					break;
				case 3:
					changeState(3);
					if(mPersonCenterFragment == null)
						mPersonCenterFragment = new PersonalCenterFragment();
					displayPage(mPersonCenterFragment);
					break;
				default:
				    break;
			}
			   
		}
	
	}

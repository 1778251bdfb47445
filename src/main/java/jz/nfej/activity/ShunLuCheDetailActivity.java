/*
 * Shows one free ride-share trip with its driver, route, joined members' avatars and a paged
 * message list, and lets the user apply for a seat or post a message. onCreate binds the views and
 * then initData, which fills the header from an intent entity when one is given and, in either
 * branch, requests the trip detail by id with request code 1. Every network reply comes back to
 * mHandler keyed by msg.what: 1 for the detail, 3 for a further page of messages, 4005 for a
 * posted message, 6 for a seat application and 1001 for a network error. The click handler and
 * mHandler share isLoading, page and mCommentLists, which stop duplicate page loads and mark the
 * last page.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.CommentAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.BottomScrollView;
import jz.nfej.customview.CartListView;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.Comment;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.entity.ShunLuCheMessage;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.TimeUtils;

public class ShunLuCheDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHeadLeft, mHeadRight,mHeadTitle;
	private BottomScrollView mSv_item_detail;
	//头像
	private CircleImageview mSlc_img;
	//头像后面的文字
	private TextView mSlc_name,mSlc_job,mSlc_time,mSlc_date,mSlc_zuowei_num,mSlc_type,mSlc_chufa_address,mSlc_daoda_address;
	private TextView mSlc_person_num,mSlc_dache;
	//名字后面的性别
	private ImageView mSlc_sex;
	private GridView mSlc_gridview;
	//顺路而行整行
	private LinearLayout mRl_sy_xy;
	private EditText mEt_comment_cont;
	private Button mSlc_liuyan;
	private CartListView mSlc_listview;
	
	private MyProgressDialog mPd;
	
	private CommentAdapter mAdapter;
	private Context mContext;
	private View footerView;
	private ImageView mLoading;
	private TextView mLoadingText;
	private RotateAnimation loadingAnimation;
	private ArrayList<Comment> mCommentLists = new ArrayList<Comment>();
	/**
	 * Trip id sent with every request here. It is 0 when the intent carries neither an entity nor
	 * a freeId extra.
	 */
	private int freeId;
	private boolean isJoin = false;
	/**
	 * True while a page request is in flight or once no more pages remain. Footer clicks are
	 * ignored while it is set.
	 */
	private boolean isLoading = false;
	/**
	 * Next message page to request. It only advances after a full page of 10 arrives.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_slc_dtail);
		mContext = this;
		// The cast needs R.anim.rotating to load as a RotateAnimation, or it throws
		// ClassCastException.
		loadingAnimation = (RotateAnimation)AnimationUtils.loadAnimation(this, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		//设置匀速旋转
		loadingAnimation.setInterpolator(lir);

		initTitle();
		// initView has to run before initData, because initData may call setTextValue straight
		// away and that writes into the bound views.
		initView();
		initData(getIntent());
		setOnClickListener();
	}

	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("免费顺路车");
	}
	private void initView() {
		mPd = new MyProgressDialog(this);
		mSv_item_detail = (BottomScrollView) findViewById(R.id.sv_item_detail);
		mSlc_img = (CircleImageview) findViewById(R.id.slc_img);
		mSlc_name = (TextView) findViewById(R.id.slc_name);
		mSlc_sex = (ImageView) findViewById(R.id.slc_sex);
		mSlc_job = (TextView) findViewById(R.id.slc_job);
		mSlc_type = (TextView) findViewById(R.id.slc_type);
		mSlc_date = (TextView) findViewById(R.id.slc_date);
		mSlc_time = (TextView) findViewById(R.id.slc_time);
		mSlc_chufa_address = (TextView) findViewById(R.id.slc_chufa_address);
		mSlc_daoda_address = (TextView) findViewById(R.id.slc_daoda_address);
		mSlc_zuowei_num = (TextView) findViewById(R.id.slc_zuowei_num);
		mSlc_person_num = (TextView) findViewById(R.id.slc_person_num);
		
		mRl_sy_xy = (LinearLayout) findViewById(R.id.rl_sy_xy);
		mSlc_gridview = (GridView) findViewById(R.id.slc_gridview);
		
		mSlc_dache = (TextView) findViewById(R.id.slc_dache);
		mSlc_listview = (CartListView) findViewById(R.id.slc_listview);
		mEt_comment_cont = (EditText) findViewById(R.id.et_comment_cont);
		mSlc_liuyan = (Button) findViewById(R.id.slc_liuyan);
		
		// The footer is inflated without a parent and stays hidden until the scroll view reports
		// the bottom. onClick reaches the load-more branch only if the footer root's id is
		// loadmore_layout.
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		mLoading = (ImageView)footerView.findViewById(R.id.loading_icon);
		mLoadingText = (TextView)footerView.findViewById(R.id.loadmore_tv);
		footerView.setVisibility(View.GONE);
		mSlc_listview.addFooterView(footerView,null,false);
		
		footerView.setOnClickListener(this);
		
		// The adapter starts with no data and is filled later from mHandler through addAll,
		// replaceAll and add.
		mAdapter = new CommentAdapter(mContext, R.layout.item_comment_list,null);
		mSlc_listview.setAdapter(mAdapter);
		
	}
	
	
	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mSlc_dache.setOnClickListener(this);
		mRl_sy_xy.setOnClickListener(this);
		mSlc_liuyan.setOnClickListener(this);
		// Reaching the bottom only reveals the footer and never hides it again. Loading waits for
		// the user to tap the footer.
		mSv_item_detail.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if(isBottom){
					footerView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Every avatar cell opens the same member list as the row, and the tapped position is
		// ignored.
		mSlc_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(mContext,ShunLuCheMemberActivity.class);
				intent.putExtra("freeId", freeId);
				startActivity(intent);
			}
		});
		
		
	}

	/**
	 * A serialized entity lets the header render at once, before the fresh detail request with
	 * code 1 arrives and calls setTextValue again. isJoin is read only from the intent and only
	 * affects the button label.
	 */
	private void initData(Intent it) {
		ShunLuCheEntity entity = (ShunLuCheEntity)it.getSerializableExtra("slcEntity");
		isJoin = it.getBooleanExtra("isJoin", false);
		if(entity != null){
			freeId = entity.getId();
			//发请求获取新的消息 用ID查
			FreerideAnys.getInstance().FreeRideDetail(mContext, mHandler, mPd, 1, entity.getId());
			setTextValue(entity);
		}else{
			freeId = it.getIntExtra("freeId", 0);
			//发请求获取新的消息 用ID查
			FreerideAnys.getInstance().FreeRideDetail(mContext, mHandler, mPd, 1, freeId);
		}
	}

	private void setTextValue(ShunLuCheEntity entity) {
		ImageLoderUtils.displayImage(entity.getUserImage(), mSlc_img);
		mSlc_chufa_address.setText(entity.getStartPlace());
		mSlc_daoda_address.setText(entity.getDepartPlace());
		// goTime must hold a 'T' after the date, as in yyyy-MM-ddTHH:mm:ss. The chars from index 5
		// up to the 'T' give MM-dd, so "yyyy-07-15T..." shows 07-15.
		mSlc_date.setText(entity.getGoTime().substring(5, entity.getGoTime().indexOf("T")));
		// The five characters after the 'T' give HH:mm, so "...T08:30:00" shows 08:30. This needs
		// at least five characters after the 'T'.
		mSlc_time.setText(entity.getGoTime() .substring(entity.getGoTime().indexOf("T")+1, entity.getGoTime().indexOf("T")+6));
		mSlc_name.setText(entity.getUserNickname());
		mSlc_job.setText(entity.getUserPosition());
		// Appending "" passes a String, so setText(int) does not treat the seat count as a
		// resource id.
		mSlc_zuowei_num.setText(entity.getNumber() + "");
		mSlc_type.setText(entity.getCarBrand() + "车主");
		
		// states<=0 已结束
		if(entity.getStates()<=0){
			mSlc_dache.setText("已结束");
			mSlc_dache.setBackgroundResource(R.drawable.text_angle_qianhui);
			mSlc_dache.setTextColor(mContext.getResources().getColor(R.color.grey_color3));
		}else if(BaseUtils.getLoginUserId() == entity.getUserId()){
			mSlc_dache.setText("进行中");
			mSlc_dache.setBackgroundResource(R.drawable.text_angle_orger);
			mSlc_dache.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		}else if(isJoin){
			mSlc_dache.setText("已报名");
			mSlc_dache.setBackgroundResource(R.drawable.text_angle_orger);
			mSlc_dache.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		}
		
		// Any value other than 女, null included, gets the male icon.
		if("女".equals(entity.getUserSex())){
			mSlc_sex.setBackgroundResource(R.drawable.women);
		}else{
			mSlc_sex.setBackgroundResource(R.drawable.men);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_left:
			finish();
			break;
		
		case R.id.rl_sy_xy:
			Intent intent = new Intent(this,ShunLuCheMemberActivity.class);
			intent.putExtra("freeId", freeId);
			startActivity(intent);
			break;
		// Because of the text check, tapping the button while it shows ended, in progress or
		// registered sends nothing.
		case R.id.slc_dache:
			//申请搭车
			if("我要搭车".equals(mSlc_dache.getText().toString()))
				FreerideAnys.getInstance().Apply_FreeRide(mContext, mHandler, mPd, 6, freeId);
			break;
		// Text that is empty after trimming is ignored, but the untrimmed text is what gets sent,
		// with reply code 4005.
		case R.id.slc_liuyan:
			//提交留言
			if(!TextUtils.isEmpty(mEt_comment_cont.getText().toString().trim()))
				FreerideAnys.getInstance().addFreeRideMsg(mContext, mHandler, mPd, 4005, freeId+"", mEt_comment_cont.getText().toString());
			
			break;
		// The isLoading guard keeps a second tap from sending a duplicate request. No progress
		// dialog is passed, so the spinning footer icon is the only indicator, and the reply
		// arrives as code 3.
		case R.id.loadmore_layout:
			//加载更多
			if(!isLoading){
				isLoading = true;
				mLoading.setVisibility(View.VISIBLE);
				mLoading.startAnimation(loadingAnimation);
				mLoadingText.setText("加载中...");
				FreerideAnys.getInstance().freerideMessage(mContext, mHandler, null, 3, 0, freeId, page);
			}
			break;
		}
		
	}
	
	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds the
	 * activity. Each case calls toString on msg.obj, so the reply object must not be null.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("顺路车详细：" + msg.obj.toString());
				// The detail reply is parsed as a list, and only its first element is used.
				ArrayList<ShunLuCheEntity> entity = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(),ShunLuCheEntity.class);
				
				if (entity != null && entity.size()>0 ) {
					setTextValue(entity.get(0));
					// The member count text shows the full list size, but the grid shows at most
					// four avatars.
					if(entity.get(0).Message!=null && entity.get(0).Message.size()>0 ){
						mSlc_person_num.setText(entity.get(0).Message.size() + "人");
						GridAdapter adapter = new GridAdapter(mContext, entity.get(0).Message);
						mSlc_gridview.setAdapter(adapter);
					}
					//顺路车评论
					if(entity.get(0).UserImg!=null && entity.get(0).UserImg.size()>0 ){
						// Messages from the first page are numbered from 1 in arrival order.
						for (int i = 0; i < entity.get(0).UserImg.size(); i++) {
							ShunLuCheEntity.UserImg us = entity.get(0).UserImg.get(i);
							mCommentLists.add(new Comment(us.getUserNickname(), us.getUserImage(), us.getMsgTime(), i+1, us.getDetail()));
						}
						
						//判断是否最后一页    10条
						if(entity.get(0).UserImg.size()<10){
							isLoading =true;
							mLoading.clearAnimation();
							footerView.setVisibility(View.VISIBLE);
							mLoading.setVisibility(View.GONE);
							mLoadingText.setText("The End");
						}else{
							isLoading = false;
							mLoading.clearAnimation();
							mLoading.setVisibility(View.GONE);
							mLoadingText.setText("加载更多");
							footerView.setVisibility(View.GONE);
							page ++ ;
						}
						
						// At this point mCommentLists holds only the first page, which is added to
						// the empty adapter.
						mAdapter.addAll(mCommentLists);
					}else{
						// With no messages at all, isLoading stays true so the footer only shows
						// the invitation text and never loads.
						isLoading =true;
						footerView.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("来做第一个留言的人吧");
					}
					
				}
				// Only this case and the post and apply replies close the dialog, since page loads
				// pass no dialog.
				if (mPd != null && mPd.isShowing())
					mPd.dismiss();
				break;
			case 3:
				LogUtils.d("顺路车更多留言 ："+page+"页" + msg.obj.toString());
				ArrayList<ShunLuCheMessage> lists = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(),ShunLuCheMessage.class);
				if (lists != null && lists.size() > 0 ) {
					for (int i = 0; i < lists.size(); i++) {
						ShunLuCheMessage mssg = lists.get(i);
						// Numbering continues from the adapter's current size. With 10 shown and 7
						// arriving, the new ones get 11 to 17.
						mCommentLists.add(new Comment(mssg.getUserNickname(), mssg.getUserImage(), mssg.getMsgTime(), i+1+mAdapter.getCount(), mssg.getDetail()));
					}
					//判断是否最后一页    10条
					if(lists.size()<10){
						isLoading =true;
						mLoading.clearAnimation();
						footerView.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("The End");
					}else{
						isLoading = false;
						mLoading.clearAnimation();
						mLoading.setVisibility(View.GONE);
						mLoadingText.setText("加载更多");
						footerView.setVisibility(View.GONE);
						page ++ ;
					}
					// replaceAll is given the whole accumulated list, so earlier pages stay in
					// place under the new ones.
					mAdapter.replaceAll(mCommentLists);
					
				}else{
					// An empty or unparsable page also ends paging, which covers a last page that
					// held exactly 10.
					isLoading =true;
					mLoading.clearAnimation();
					footerView.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mLoadingText.setText("The End");
				}
				break;
			case 4005:
				LogUtils.d("提交留言：" + msg.obj.toString());
				if (mPd != null && mPd.isShowing())
					mPd.dismiss();
				if("SUCCESS".equals(msg.obj.toString())){
					footerView.setVisibility(View.GONE);
					// Every existing message moves down one place so the new one can take number 1
					// at index 0.
					for(Comment comment : mAdapter.getData()){
						comment.setStorey(comment.getStorey()+1);
					}
					mAdapter.add(0, new Comment(BaseUtils.getNickName(), BaseUtils.getUserImg(), TimeUtils.getInstatnce().formatDataByDate(new Date()), 1, mEt_comment_cont.getText().toString()));
					mEt_comment_cont.setText("");
					// After a successful post the footer reads "The End" and isLoading blocks any
					// further paging.
					isLoading =true;
					mLoading.clearAnimation();
					footerView.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mLoadingText.setText("The End");
				}else{
					Toast.makeText(mContext, "网络原因,留言失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				LogUtils.d("申请搭顺路车：" + msg.obj.toString());
				if (mPd != null && mPd.isShowing())
					mPd.dismiss();
				// Only the exact reply SUCCESS gets a toast. Any other reply shows nothing and
				// leaves the button label unchanged.
				if("SUCCESS".equals(msg.obj.toString())){
					Toast.makeText(mContext, "申请成功", Toast.LENGTH_SHORT).show();
				}
				break;
			// A visible spinner means a page load failed, so the footer is reset to allow a retry.
			// Otherwise only the dialog is closed and the toast shown.
			case 1001:
				if (mPd != null && mPd.isShowing())
					mPd.dismiss();
				if(isLoading && mLoading.getVisibility() == View.VISIBLE){
					isLoading = false;
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
					mLoadingText.setText("加载更多");
				}
				Toast.makeText(mContext, "网络连接错误",Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Caches the avatar and arrow views of each grid cell so that recycled cells skip
	 * findViewById.
	 */
	public class ViewHolder {
		public ImageView image;
		private ImageView tView;
	}

	public class GridAdapter extends BaseAdapter {

		private List<ShunLuCheEntity.UserImgs> imgs;
		private LayoutInflater inflater;

		public GridAdapter(Context context, List<ShunLuCheEntity.UserImgs> s) {
			this.imgs = s;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The grid is capped at four cells. Six members give 4 cells, while the count text
			// still shows 6人.
			return imgs.size() <= 4 ? imgs.size() : 4;
			
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId are placeholders, so click handling must not depend on them.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The cell is inflated with its parent but not attached, which keeps the
				// GridView's layout params.
				convertView = inflater.inflate(R.layout.item_clubmember_list, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.civ_clubmem_img);
				holder.tView = (ImageView) convertView.findViewById(R.id.slc_jiantou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The arrow is shown on every cell, recycled ones included.
			holder.tView.setVisibility(View.VISIBLE);
			ImageLoderUtils.displayImage(imgs.get(position).getUserImage(), holder.image);
			return convertView;
		}
	}
}

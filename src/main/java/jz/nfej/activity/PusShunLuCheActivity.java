/*
 * Lets the user publish a ride-share offer: departure time, start and destination addresses, car
 * brand, the field checked as the plate number, city and free seats. Start and destination come
 * back from the address search screen through onActivityResult. The brand and time are picked in
 * two bottom popups that are built once and reused. The confirm button checks that every field is
 * filled and that the rules box is ticked, then hands the values to FreerideAnys.publishFreeride.
 * Results come back through mHandler, which closes the progress dialog and, on success, returns
 * RESULT_OK and finishes.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.WheelMainWeek;
import jz.nfej.data.FreerideAnys;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

public class PusShunLuCheActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mHeadLeft, mHeadRight, mHeadTitle;//头部
	private TextView mDateTime, mChufaAddress, mDaoDaAddress, mCarType, mCarGrade, mArea, mEnter, mGuiZe;//中间
	private TextView mFinish;// popwindow中的完成标示
	private TextView mDateTimeFinish;// popwindow中的完成标示
	private EditText mZuoWeiNum;// 座位数量
	private CheckBox mAgree;// checkbox  同意规则
	/**
	 * Grid index of the last tapped brand; -1 until one is tapped, so the finish button leaves the
	 * brand text unchanged.
	 */
	private int mCurrPosition = -1;// 记录当前点击的位置
	private View rootView;// 添加车型的布局
	private View dateTimeView;// 弹出出门时间的布局
	private PopupWindow popWindow;
	private PopupWindow popWindowDate;
	private CustomHttpUtils mHttpUtils;
	private GridView mGridView;
	private Context mContext;
	private MyProgressDialog mProgressDialog;
	private WheelMainWeek mMainWeek;
	private String[] texts = { "本田", "奥迪", "雪弗兰", "长安", "奔驰", "宝马", "保时捷",
			"别克", "东风", "比亚迪" };// 车型数据
	/**
	 * The brand cell currently highlighted in the grid, kept so its highlight can be cleared when
	 * another cell is tapped.
	 */
	private TextView mTextView;

	/**
	 * Handles network replies on the UI thread: what 1001 is a connection error and what 1 is the
	 * publish result. Both cases close the progress dialog if it is showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1:// 发布顺路车请求接口
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				LogUtils.d("发布顺路车" + msg.obj.toString());
				// Only the exact reply "SUCCESS" counts as published; RESULT_OK lets the caller
				// react to the new entry. Any other reply keeps the form open.
				if ("SUCCESS".equals(msg.obj.toString())) {
					Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(mContext, "发布失败,网络错误", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_slc);
		mContext = this;
		initTitle();
		initView();
		setOnClickListener();
	}

	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("发布顺路车");
	}

	/**
	 * The two popup layouts are inflated here but not attached to a window until first shown. The
	 * wheel picker is bound to the date layout, so its value is read from there later.
	 */
	private void initView() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
		mDateTime = (TextView) findViewById(R.id.slc_chufa_datetime);
		mChufaAddress = (TextView) findViewById(R.id.slc_chufa_address);
		mDaoDaAddress = (TextView) findViewById(R.id.slc_daoda_address);
		mCarType = (TextView) findViewById(R.id.slc_cat_type);
		mCarGrade = (TextView) findViewById(R.id.slc_car_grade);
		mArea = (TextView) findViewById(R.id.slc_city);
		mGuiZe = (TextView) findViewById(R.id.slc_guize);
		mZuoWeiNum = (EditText) findViewById(R.id.slc_zuowei_num);
		mAgree = (CheckBox) findViewById(R.id.slc_cb_agree);
		mEnter = (TextView) findViewById(R.id.slc_puish_enter);

		rootView = LayoutInflater.from(this).inflate(R.layout.dialog_slc_cartype, null);
		mFinish = (TextView) rootView.findViewById(R.id.slc_cartype_finish);
		mGridView = (GridView) rootView.findViewById(R.id.slc_gridview);
		mGridView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.slc_cartype_textview, R.id.car_type_textview, texts));
		
		// 出门时间弹窗及其完成按钮
		dateTimeView = LayoutInflater.from(this).inflate(R.layout.dialog_slc_datetime, null);
		mDateTimeFinish = (TextView) dateTimeView.findViewById(R.id.slc_date_finish);
		
		mMainWeek = new WheelMainWeek(dateTimeView);
		// 设置值
		mArea.setText(BaseUtils.getLoaPreferences(this).getString("cityStr", "定位中..."));
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mDateTime.setOnClickListener(this);
		mChufaAddress.setOnClickListener(this);
		mDaoDaAddress.setOnClickListener(this);
		mCarType.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mDateTimeFinish.setOnClickListener(this);
		mEnter.setOnClickListener(this);
		mGuiZe.setOnClickListener(this);
		mAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Highlights the rules link while the agreement box is ticked and greys it when
				// unticked.
				if (isChecked) {
					mGuiZe.setTextColor(getResources().getColor(R.color.orange_color));
				} else {
					mGuiZe.setTextColor(getResources().getColor(R.color.grey_color3));
				}
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrPosition = position;
				// Moves the highlight: the old cell goes back to unselected and orange, the tapped
				// one becomes selected and white. The choice is only copied into the brand field
				// when the popup's finish button is pressed.
				if (mTextView != null) {
					mTextView.setSelected(false);
					mTextView.setTextColor(getResources().getColor(R.color.orange_color));
				}

				mTextView = (TextView) view.findViewById(R.id.car_type_textview);
				mTextView.setSelected(true);
				mTextView.setTextColor(getResources().getColor(R.color.whiteColor));
				 
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://头部左侧按钮
			finish();
			break;
		case R.id.slc_chufa_datetime://出发时间
			// The soft keyboard is hidden before either popup opens, since the seat count field
			// may still have focus.
			BaseUtils.hideInputSoft(mZuoWeiNum, this);
			showPopwindowDate(dateTimeView);
			break;
		case R.id.slc_chufa_address://出发地址
			//跳转搜索地址页面
			Intent intent =new Intent(this,PoiSearchAddress.class);
			// Request codes 273 and 274 tell onActivityResult which address field the returned
			// text goes into.
			startActivityForResult(intent, 273);
			break;
		case R.id.slc_daoda_address://到达地址
			//跳转搜索地址页面
			Intent intent1 =new Intent(this,PoiSearchAddress.class);
			startActivityForResult(intent1, 274);
			break;
		case R.id.slc_cat_type://车型选择
			BaseUtils.hideInputSoft(mZuoWeiNum, this);
			showPopwindow(rootView);
			break;
		case R.id.slc_guize://规则
			openActivity(ShunLuCheUserProtocol.class);
			break;
		case R.id.slc_puish_enter://确认按钮
			// isCheckEmpty shows its own toast for the first empty field, so nothing more is shown
			// here in that case.
			if(!isCheckEmpty()){
				if(mAgree.isChecked()){
					//进入请求接口
					FreerideAnys.getInstance().publishFreeride(mContext, mHandler, mProgressDialog, 
							1,
							mDateTime.getText().toString(),
							mChufaAddress.getText().toString(),
							mDaoDaAddress.getText().toString(),
							mCarType.getText().toString(),
							mCarGrade.getText().toString(),
							mArea.getText().toString(),
							mZuoWeiNum.getText().toString());
				}else{
					Toast.makeText(mContext, "请先同意规则", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.slc_cartype_finish://车型选择完成
			popWindow.dismiss();
			if (mCurrPosition != -1) {
				mCarType.setText(texts[mCurrPosition]);
			}
			break;
		case R.id.slc_date_finish://出门时间完成
			//发布的出门时间要在当前时间的两小时之后
			if(getTimeMillis(mMainWeek.getYMD()) - System.currentTimeMillis()  > (1000 * 60 * 60 * 2) ){
				popWindowDate.dismiss();
				// The field is only overwritten when the wheel returns a non-empty string.
				if (!TextUtils.isEmpty(mMainWeek.getTime())) {
					mDateTime.setText(mMainWeek.getTime());
				}
			}else{
				showShortToast("出发时间最少两小时后");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取时间的毫秒值
	 */
	private long getTimeMillis(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm") ;
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}//毫秒  
		return millionSeconds;
	}
	
	/**
	 * 判断必填项
	 */
	private boolean isCheckEmpty(){
		boolean mFlag = true;
		if(TextUtils.isEmpty(mDateTime.getText())){
			mFlag =true;
			showShortToast("请填写出发时间");
		} else if(TextUtils.isEmpty(mChufaAddress.getText())){
			mFlag =true;
			showShortToast("请填写出发地址");
		} else if(TextUtils.isEmpty(mDaoDaAddress.getText())){
			mFlag =true;
			showShortToast("请填写到达地址");
		} else if(TextUtils.isEmpty(mCarType.getText())){
			mFlag =true;
			showShortToast("请选择汽车品牌");
		} else if(TextUtils.isEmpty(mCarGrade.getText())){
			mFlag =true;
			showShortToast("请填写车牌号");
		} else if(TextUtils.isEmpty(mZuoWeiNum.getText())){
			mFlag =true;
			showShortToast("请填写剩余席位");
		}else{
			mFlag =false;
		}
		return mFlag;
	}
	
	/**
	 * Creates the brand popup on first use and reuses it later. It is focusable and dismissed by
	 * an outside touch, which needs the background drawable set. mEnter serves only as the anchor
	 * window for a full-width popup at the bottom.
	 */
	private void showPopwindow(View view) {
		if (popWindow == null) {
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable()); 
			popWindow.showAtLocation(mEnter, Gravity.BOTTOM, 0, 0);
		} else {
			popWindow.showAtLocation(mEnter, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Same lazy creation and placement as the brand popup, but for the departure-time picker.
	 */
	private void showPopwindowDate(View view) {
		if (popWindowDate == null) {
			popWindowDate = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popWindowDate.setFocusable(true);
			popWindowDate.setOutsideTouchable(true);
			popWindowDate.setBackgroundDrawable(new BitmapDrawable()); 
			popWindowDate.showAtLocation(mEnter, Gravity.BOTTOM, 0, 0);
		} else {
			popWindowDate.showAtLocation(mEnter, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the address fields keep their previous text.
		if(requestCode == 273 && resultCode == RESULT_OK){
			mChufaAddress.setText(data.getStringExtra("address"));
		}else if(requestCode == 274 && resultCode == RESULT_OK){
			mDaoDaAddress.setText(data.getStringExtra("address"));
		}
	}
	
}

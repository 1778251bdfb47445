/*
 * Shows the product publishing form: onCreate inflates the layout, then initView looks up the
 * header, photo, text fields and option rows and sets the header texts. setOnClickListener then
 * routes the header buttons, the four option rows and the confirm button to this activity's
 * onClick. These calls must run in that order, because registering the listeners dereferences the
 * fields that initView fills. Only two of the registered clicks do anything: the left header
 * button closes the screen and the confirm button shows a toast; every other id falls to the
 * default branch.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

/**
 * 
  * @ClassName: PublishProductActivity 
  * @Description: 发布产品
  *
 */
public class PublishProductActivity extends BaseActivity implements View.OnClickListener{

	
	private Context mContext;
	/** 左边导航 **/
	private TextView mHeadLeft;
	/** 右边导航 **/
	private TextView mHeadRight;
	/** 头部标题 **/
	private TextView mHeadTitle;
	/** 产品照片 **/
	private ImageView mPhotograph;
	
	/** 标题 **/
	private EditText mTitle;
	/** 当前价格 **/
	private EditText mCurrentPrice;
	/** 原价 **/
	private EditText mOriginlPrice;
	/** 产品类别 **/
	private RelativeLayout mCategory;
	/** 交易方式 **/
	private RelativeLayout mDealFangShi;
	/** 运费 **/
	private RelativeLayout mFreight;
	/** 所在地址 **/
	private RelativeLayout mAddress;
	/** 确认发布 **/
	private Button mEnterPub;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_product_activity);
		mContext = this;
		initView();
		// Must follow initView, since every view this touches is still null before then.
		setOnClickListener();
	}
	
	private void initView(){
		mHeadLeft = (TextView)findViewById(R.id.head_left);
		mHeadRight = (TextView)findViewById(R.id.head_right);
		mHeadTitle = (TextView)findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("存稿");
		mHeadTitle.setText("发布产品");
		mPhotograph = (ImageView)findViewById(R.id.iv_photograph);
		mTitle = (EditText)findViewById(R.id.et_product_title);
		mCurrentPrice = (EditText)findViewById(R.id.et_current_price);
		mOriginlPrice = (EditText)findViewById(R.id.et_originl_price);
		mCategory = (RelativeLayout)findViewById(R.id.rl_category);
		mDealFangShi = (RelativeLayout)findViewById(R.id.rl_deal_fangshi);
		mFreight = (RelativeLayout)findViewById(R.id.rl_freight);
		mAddress = (RelativeLayout)findViewById(R.id.rl_address);
		mEnterPub = (Button)findViewById(R.id.btn_enterpub);
	}
	
	private void setOnClickListener(){
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mCategory.setOnClickListener(this);
		mDealFangShi.setOnClickListener(this);
		mFreight.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mEnterPub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		// The confirm button reads none of the fields; it reports that the data is incomplete
		// whatever was entered.
		case R.id.btn_enterpub:
			showShortToast("资料不完全");
			break;
		default:
			break;
		}
		
	}
}

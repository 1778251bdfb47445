/*
 * Static help screen: five question-and-answer entries are built in code and shown in a ListView
 * through CommantProblemAdapter, and the title bar's back arrow closes the screen. JPush is told
 * when the screen resumes and pauses.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.CommantProblemAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.entity.CommantProblemEntity;

public class CommantProblemActivity extends BaseActivity implements OnClickListener {
	private CommantProblemAdapter adapter;
	private TextView backBtn;
	private TextView titleTv;
	private ListView listView;
	private List<CommantProblemEntity> commantProblemEntities = new ArrayList<CommantProblemEntity>();
	private CommantProblemEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commant_problem);
		// The single entity field is reused for each entry, which is created and added in turn, so
		// the order here is the order shown on screen. The list must be filled before init(),
		// since init() hands it to the adapter.
		entity = new CommantProblemEntity("南方e家支持的付款方式", "暂时版本的南方e家只支持银联支付，后期版本会推出支付宝支付和微信支付！");
		commantProblemEntities.add(entity);
		entity = new CommantProblemEntity("如何成为供应商", "在浏览器中打开http://www.marketplace.example/,注册成为供应商即可发布相应的商品。");
		commantProblemEntities.add(entity);
		entity = new CommantProblemEntity("下单后如何退款", "在订单页面点击退款后，系统默认在3个工作日内会将实际金额原路径返回到你的银行卡");
		commantProblemEntities.add(entity);		
		entity = new CommantProblemEntity("如何下载南方e家", "可在应用宝，360手机助手上搜索南方e家进行下载");
		commantProblemEntities.add(entity);
		entity = new CommantProblemEntity("微信扫描二维码出现白屏", "微信的机制，可使用QQ进行扫描下载");
		commantProblemEntities.add(entity);
		init();
	}

	private void init() {
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		backBtn.setBackgroundResource(R.drawable.return_left);
		titleTv.setText("常见问题");
		backBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.commant_problem_listview);
		adapter = new CommantProblemAdapter(this, R.layout.commant_problem_item, commantProblemEntities);
		listView.setAdapter(adapter);
	}

	/**
	 * Only the back arrow is registered with this listener, so every other id falls to the empty
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPushInterface.onResume and onPause are paired across the two lifecycle callbacks, each
		// called after the matching super call.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}

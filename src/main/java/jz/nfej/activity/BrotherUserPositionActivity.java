/*
 * Lets the user pick a job title from a fixed in-memory list or type a custom one, and returns the
 * choice to the caller. onCreate fills the list before building the adapter on it, then wires the
 * header and row clicks. A row tap stores its position in mCurrentId and clears the custom text.
 * Either header button puts the result under "position" in the launching intent and finishes, with
 * typed text winning over the selected row.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.BrotherUserPositinAdapter;
import jz.nfej.base.BaseActivity;

public class BrotherUserPositionActivity extends BaseActivity implements View.OnClickListener {

	private BrotherUserPositinAdapter mAdapter;
	private ListView mBroUserListView;
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private EditText mBroUserPosition;
	private List<String> lists;// 公司职位集合
	/**
	 * Stays 0 until a row is tapped, so with no tap and no typed text the first entry, 董事长, is
	 * returned.
	 */
	private int mCurrentId;// 被选中item的ID
	private Context mContext;// 上下文对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brother_user_position);
		mContext = this;
		// Must run before initView, because the adapter is built on lists.
		getData();// 获取数据
		initView();// 初始化view
		setOnClickListener();// 设置点击事件
		initText(getIntent());// 显示数据信息
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("确定");
		mHeadTitle.setText("职务名称");
		mBroUserPosition = (EditText) findViewById(R.id.et_bro_user_zidingyi);
		mBroUserListView = (ListView) findViewById(R.id.lv_bro_user_position);
		mAdapter = new BrotherUserPositinAdapter(mContext, R.layout.brother_user_postitem, lists);
		mBroUserListView.setAdapter(mAdapter);
		// 设置item为单选
		mBroUserListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mBroUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the text makes the tapped row the result, since onClick prefers
				// non-empty custom text.
				mBroUserPosition.setText("");// 初始化选择item时将清空自定义职位
				mCurrentId = position;
				view.setSelected(true);
				view.setBackgroundResource(R.drawable.choose_item_right);
				// Loops over list indexes but fetches views through getChildAt, which returns null
				// where there is no child view at that index; those are skipped.
				for (int i = 0; i < lists.size(); i++) {
					if (i != position) {
						View v = mBroUserListView.getChildAt(i);
						if (v != null) {
							v.setBackgroundColor(getResources().getColor(R.color.whiteColor));
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			// Both header buttons return the same result: typing "架构师" sends that text, otherwise
			// the row at mCurrentId is sent.
			if (!TextUtils.isEmpty(mBroUserPosition.getText())) {
				setResult(RESULT_OK, getIntent().putExtra("position", mBroUserPosition.getText().toString()));
			} else {
				setResult(RESULT_OK, getIntent().putExtra("position", lists.get(mCurrentId)));
			}
			finish();
			break;
		case R.id.head_right:
			if (!TextUtils.isEmpty(mBroUserPosition.getText())) {
				setResult(RESULT_OK, getIntent().putExtra("position", mBroUserPosition.getText().toString()));
			} else {
				setResult(RESULT_OK, getIntent().putExtra("position", lists.get(mCurrentId)));
			}
			finish();
			break;

		default:
			break;
		}
	}

	private void initText(Intent intent) {

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		lists = new ArrayList<String>();
		lists.add("董事长");
		lists.add("总经理");
		lists.add("总监");
		lists.add("高级经理");
		lists.add("经理");
		lists.add("主管");
		lists.add("顾问");
		lists.add("助理");
	}
}

/*
 * Lists four text-size options and returns the index of the tapped row to the caller. A tap sets
 * RESULT_OK with a "textsize" extra equal to the row id, which the adapter makes equal to the
 * position, so 0 is the smallest size and 3 the largest. The back button finishes without setting
 * a result.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;

public class SettingTextSizeActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_headLeft;
	private TextView tv_headTitle;
	private ListView mListView;
	private Context context;
	private MyAdapter mAdapter;
	private List<String> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_textsize);
		context = this;
		initView();
		// Listeners do not depend on mData, so they can be attached before initData fills the
		// list.
		initListener();
		initData();
		
		
	}

	private void initView() {
		tv_headLeft = (TextView) findViewById(R.id.head_left);
		tv_headTitle = (TextView) findViewById(R.id.head_title);
		mListView = (ListView) findViewById(R.id.textsize_listview);

	}
	private void initData(){
		tv_headLeft.setBackgroundResource(R.drawable.return_left);
		tv_headTitle.setText("字号大小");
		
		mData = new ArrayList<String>();
		mData.add("小字号");
		mData.add("中字号（默认）");
		mData.add("大字号");
		mData.add("超大字号");
		
		mAdapter = new MyAdapter() ;
		mListView.setAdapter(mAdapter);
	}
	private void initListener(){
		tv_headLeft.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The launching intent is reused as the result. For example, tapping the third row
				// returns textsize 2, which SettingActivity shows as "大".
				setResult(RESULT_OK, getIntent().putExtra("textsize", (int)id));
				finish();
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left: {
			// With no setResult, the caller gets RESULT_CANCELED and ignores it.
			finish();
			break;
		}

		default:
			break;
		}
	}
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, which is what the item click returns as "textsize".
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = LayoutInflater.from(context).inflate(R.layout.listitem_setting_textsize, null);
			TextView tv = (TextView) mView.findViewById(R.id.listitem_textsize_tv);
			tv.setText(mData.get(position));
			return mView;
		}	
	}

}

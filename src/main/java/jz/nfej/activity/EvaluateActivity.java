/*
 * Shows a list of reviews and a drop-down filter menu. onCreate builds the views and wires the
 * click listener first, then creates both adapters with no data. ininData then fills them locally
 * with ten fixed review entities and four filter labels. Tapping the "all reviews" text opens a
 * PopupWindow anchored under it, and the ListView built in code serves as the popup's content.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.EvaluateListAdapter;
import jz.nfej.adapter.SearHistoryListAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.entity.EvaluateEntity;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

	private EvaluateListAdapter mEvaListAdapter;
	private ListView mEvaluateListView;
	private TextView mEvaluateAll;
	private TextView mEvaluateScroe;

	private ListView mPopListView;
	private SearHistoryListAdapter mPopAdapter;
	/**
	 * Stays null until the first click; showWindow creates it once and reuses it on every later
	 * click.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_activity);
		initView();
		setOnClickListener();
		// The adapters are created after initView because the ListViews they attach to must
		// already exist. Both start with null data and are filled only when ininData runs.
		mEvaListAdapter = new EvaluateListAdapter(this,
				R.layout.evaluate_listitem, null);
		mEvaluateListView.setAdapter(mEvaListAdapter);

		mPopAdapter = new SearHistoryListAdapter(this,
				R.layout.search_listhistory_item, null);
		mPopListView.setAdapter(mPopAdapter);
		ininData();
	}

	private void initView() {
		mEvaluateListView = (ListView) findViewById(R.id.lv_evaluate);
		mEvaluateAll = (TextView) findViewById(R.id.tv_evaluate_all);
		// Built in code rather than found in the layout, because it becomes the popup's content
		// view instead of part of the screen.
		mPopListView = new ListView(this);
		mPopListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setOnClickListener() {
		mEvaluateAll.setOnClickListener(this);
	}

	/**
	 * No network is involved. Each entity gets a masked user name, a date string, a review text
	 * and a number from 3 to 5. The masked names repeat across entries.
	 */
	private void ininData() {
		List<EvaluateEntity> lists = new ArrayList<EvaluateEntity>();

		lists.add(new EvaluateEntity("l****4", "2015-07-17", "服务不错", 4));
		lists.add(new EvaluateEntity("q****4", "2015-07-18", "服务不错", 5));
		lists.add(new EvaluateEntity("e****4", "2015-07-19", "服务不错", 3));
		lists.add(new EvaluateEntity("r****4", "2015-07-15", "服务不错", 5));
		lists.add(new EvaluateEntity("t****4", "2015-07-18", "服务不错", 5));
		lists.add(new EvaluateEntity("y****4", "2015-07-13", "服务不错", 4));
		lists.add(new EvaluateEntity("t****4", "2015-07-18", "服务不错", 5));
		lists.add(new EvaluateEntity("y****4", "2015-07-13", "服务不错", 4));
		lists.add(new EvaluateEntity("t****4", "2015-07-18", "服务不错", 5));
		lists.add(new EvaluateEntity("y****4", "2015-07-13", "服务不错", 4));
		mEvaListAdapter.addAll(lists);

		List<String> popList = new ArrayList<String>();
		popList.add("全部评价");
		popList.add("好评");
		popList.add("中评");
		popList.add("差评");
		mPopAdapter.addAll(popList);
	}

	private void showWindow(View parent) {
		// The last constructor argument true makes the popup focusable. Together with the
		// background set below, this lets a tap outside it or the back key close it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mPopListView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.page_backgroup));
		// The offsets 0,0 place the popup flush under the anchor's bottom-left corner, and it
		// spans the full width given at construction.
		popupWindow.showAsDropDown(parent, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		// Only the "all reviews" text registers this listener, so every other id falls to default.
		switch (v.getId()) {
		case R.id.tv_evaluate_all:
			showWindow(mEvaluateAll);
			break;

		default:
			break;
		}
	}
}

/*
 * Builds a search screen from fixed sample data: a horizontally scrolling row of tag chips, a
 * history list, and a suggestion list shown in a popup under the input while the input holds text.
 * onCreate runs initView before initData because initData adds chips to the row created in
 * initView and then attaches that row to mFlowLayout. The adapters are built after initData, so
 * they wrap lists that are already filled. Picking a suggestion copies its "name" into the input
 * and closes the popup. The header controls finish the screen, show a toast, or clear the history
 * adapter.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jz.nfej.adapter.SearAutoListAdapter;
import jz.nfej.adapter.SearAutoListAdapter.onClickLinstener;
import jz.nfej.adapter.SearHistoryListAdapter;
import jz.nfej.base.BaseActivity;

public class SearchActivity extends BaseActivity implements OnClickListener {

	private ImageView mImgReturn;
	private PopupWindow popupWindow;

	/**
	 * Chip labels, read once by initData to build the tag row; no adapter is bound to this list.
	 */
	private List<String> tagList = new ArrayList<String>();
	private List<String> historyList = new ArrayList<String>();

	private ListView searchListView;

	/**
	 * Suggestion rows, each map holding a "name" String and a "num" Integer; MyOnClickListener
	 * reads "name" by position, so row order must match what the adapter shows.
	 */
	private List<Map<String, Object>> listMaps = new ArrayList<Map<String, Object>>();
	private HorizontalScrollView mFlowLayout;
	private TextView searchEnter;
	private EditText searchContent;
	private SearHistoryListAdapter histroyAdapter;
	private ListView autoListView;
	private SearAutoListAdapter autoListAdapter;
	private LinearLayout mCleanHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		initView();
		initData();
		setListener();
		// Both adapters wrap the lists filled by initData just above.
		histroyAdapter = new SearHistoryListAdapter(this, R.layout.search_listhistory_item, historyList);
		autoListAdapter = new SearAutoListAdapter(SearchActivity.this, R.layout.search_listauto_item, listMaps);
		autoListAdapter.setOnClickListener(new MyOnClickListener());
		searchListView.setAdapter(histroyAdapter);
		autoListView.setAdapter(autoListAdapter);
	}

	/**
	 * Horizontal row created in initView and filled by addTextView, then placed as the one child
	 * of mFlowLayout; a HorizontalScrollView hosts only one direct child.
	 */
	LinearLayout layout;

	/**
	 * Builds one chip with 10px padding, right and bottom margins of 10, and 12sp grey text on the
	 * text_angle background, then appends it to layout, which must already exist.
	 */
	private void addTextView(String str) {
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView child = new TextView(this);
		child.setPadding(10, 10, 10, 10);
		mLayoutParams.setMargins(0, 0, 10, 10);
		child.setBackgroundResource(R.drawable.text_angle);
		child.setLayoutParams(mLayoutParams);
		child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		child.setTextColor(getResources().getColor(R.color.grey_color3));
		child.setText(str);
		initEvents(child);
		layout.addView(child);
	}

	/**
	 * tv is final so the listener can read its label; a click only toasts that label.
	 */
	private void initEvents(final TextView tv) {
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SearchActivity.this, tv.getText().toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		layout = new LinearLayout(this);
		// 线性布局水平方向
		layout.setOrientation(LinearLayout.HORIZONTAL);

		searchListView = (ListView) findViewById(R.id.search_listview);
		searchContent = (EditText) findViewById(R.id.search_content);
		mCleanHistory = (LinearLayout) findViewById(R.id.ll_clean_history);
		mFlowLayout = (HorizontalScrollView) findViewById(R.id.mFlowLayout);
		searchEnter = (TextView) findViewById(R.id.tv_search_enter);
		mImgReturn = (ImageView) findViewById(R.id.iv_serch_return);
		// Built in code rather than found in the layout, because it becomes the content view of
		// the popup in showWindow.
		autoListView = new ListView(SearchActivity.this);
	}

	private void setListener() {
		searchEnter.setOnClickListener(this);
		mImgReturn.setOnClickListener(this);
		mCleanHistory.setOnClickListener(this);
		searchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any non-empty text opens the popup, for example after typing "花"; erasing back
				// to empty dismisses it.
				if (!TextUtils.isEmpty(searchContent.getText())) {
					showWindow(searchContent);
				} else {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
		});
	}

	private void initData() {
		tagList.add("家政服务");
		tagList.add("自行车");
		tagList.add("衣服衣服");
		tagList.add("蔬菜蔬菜");
		tagList.add("保险续费");
		tagList.add("中国好声音");

		historyList.add("大豆油");
		historyList.add("东北大米");
		historyList.add("上门洗车");
		historyList.add("保姆服务");
		historyList.add("保险服务");

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "花生油");
		map1.put("num", 152);
		listMaps.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "金龙鱼花生油");
		map2.put("num", 888);
		listMaps.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "福临门花生油");
		map3.put("num", 999);
		listMaps.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "稻花香花生油");
		map4.put("num", 189);
		listMaps.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "花旗花生油");
		map5.put("num", 598);
		listMaps.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", "其他花生油");
		map6.put("num", 489);
		listMaps.add(map6);

		for (int i = 0; i < tagList.size(); i++) {
			addTextView(tagList.get(i));
		}

		// Runs after all chips are added; calling initData a second time would try to give the
		// scroll view a second child.
		mFlowLayout.addView(layout);
	}

	private void showWindow(View parent) {

		// The popup is created once and reused; focusable is false, so typing stays in the
		// EditText.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(autoListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		}
		// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the popup is up, and ADJUST_PAN
		// pans the window rather than resizing it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		// Anchors the popup 15px below the input at its left edge.
		popupWindow.showAsDropDown(parent, 0, 15);
	}

	class MyOnClickListener implements onClickLinstener {
		@Override
		public void onClick(int positon) {
			// setText fires the text watcher, which calls showWindow again for the non-empty text,
			// so the dismiss has to come after it.
			searchContent.setText(listMaps.get(positon).get("name").toString());
			// Puts the cursor after the inserted name; for "花生油" that is offset 3.
			searchContent.setSelection(listMaps.get(positon).get("name").toString().length());
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_serch_return:
				finish();
				break;

			case R.id.tv_search_enter:
				showLongToast("搜索");
				break;
			case R.id.ll_clean_history:
				// Empties the history adapter; the list view redraws from it.
				histroyAdapter.clear();
				break;
			default:
				break;
		}
	}

}

/*
 * Shows a grid of sixteen club categories built from two parallel arrays, lets the user pick one
 * or type a custom one, and forwards the chosen type to the next screen. onCreate inflates the
 * layout, fills the grid through initData and wires the listeners. It then reads the launching
 * intent's intentFlag, which decides whether a pick opens CreateClubTwoActivity (flag 1) or
 * ReleaseActiveActivity (flags 2 and 3, carrying clubId). Both routes use request code 1911, and
 * onActivityResult closes this screen when that request returns RESULT_OK, so a finished
 * downstream step also takes the picker off the back stack.
 */
package jz.nfej.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jz.nfej.R;
import jz.nfej.adapter.CreateClubGridViewAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.utils.DialogUtil;

/**
 * 创建俱乐部
 * 选择类型页面
 */
public class CreateClubOneActivity extends BaseActivity implements OnClickListener{

	private Context mContext;
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private GridView mGridView;
	private CreateClubGridViewAdapter mAdapter;
	/**
	 * The icon currently highlighted; it is kept so the previous selection can be cleared when
	 * another cell is tapped or the custom-type dialog is dismissed.
	 */
	private ImageView mCurrImage;

	/**
	 * Must stay index-aligned with imgs and keep the custom entry last, because the click handler
	 * treats position texts.length-1 (15 of 16) as the request to type a custom category.
	 */
	private String[] texts = {"情感","娱乐","社区","校园","游戏","动漫",
			"数码","汽车","摄影","音乐","影视","艺术","旅游","运动","美食","自定义"};

	private int[] imgs = {R.drawable.qg_ico, R.drawable.yl_ico, R.drawable.sq_ico, R.drawable.xy_ico, 
			R.drawable.yx_ico, R.drawable.dm_ico, R.drawable.sm_ico, R.drawable.qc_ico, 
			R.drawable.sy_ico, R.drawable.yy_ico, R.drawable.ys_ico, R.drawable.yso_ico, R.drawable.ly_ico,
			R.drawable.yd_ico, R.drawable.ms_ico, R.drawable.xzuo_ico};

	/**
	 * Created on the first custom pick and reused on every later one.
	 */
	private AlertDialog dialog;
	
	//1.创建部  2.创建活动界面请求
	private int intentFlag = 1;
	/**
	 * Filled from the intent only when intentFlag is 3; in every other case 0 is what gets
	 * forwarded.
	 */
	private int clubId = 0;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_club_one);
		mContext = this;
		initData();
		initView();
		setOnClickListener();
		getIntentData();
	}


	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadTitle.setText("选择类型");

		mGridView = (GridView) findViewById(R.id.create_club_gv);
		mAdapter = new CreateClubGridViewAdapter(mContext, R.layout.create_club_gvitem, initData());
		mGridView.setAdapter(mAdapter);
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The old highlight is cleared before the tapped cell is marked, so at most one
				// icon appears selected.
				if(mCurrImage != null){
					mCurrImage.setSelected(false);
				}
				mCurrImage = (ImageView) view.findViewById(R.id.club_gvitem_img);
				mCurrImage.setSelected(true);
				// Tapping the last cell (position 15) opens the input dialog instead of
				// navigating; any other position sends texts[position], for example position 0
				// sends the first category as "type".
				if(position == texts.length-1){
					showCancelDialog();
				} else {
					Bundle bd = new Bundle();
					bd.putString("type", texts[position]);
					// An intentFlag other than 1, 2 or 3 leaves the screen in place with only the
					// highlight changed.
					if(intentFlag == 1){
						startActivityForResult(new Intent(mContext, CreateClubTwoActivity.class).putExtras(bd), 1911);
					}else if(intentFlag == 2||intentFlag ==3){
						bd.putInt("clubId", clubId);
						startActivityForResult(new Intent(mContext, ReleaseActiveActivity.class).putExtras(bd), 1911);
					}
				}
			}
		});
	}

	/**
	 * Builds one map per category with the keys "text" and "img". The loop runs over texts, so
	 * imgs needs at least as many entries.
	 */
	private List<Map<String, Object>> initData(){
		List<Map<String, Object>> lists = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < texts.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", texts[i]);
			map.put("img", imgs[i]);
			lists.add(map);
		}
		return lists;
	}
	
	public void  getIntentData(){
		Intent intent = getIntent();
		if(intent!=null){
			Bundle mBundle = intent.getExtras();
			if(mBundle!=null){
				// Bundle.getInt returns 0 when the key is absent, which matches none of the
				// routing branches.
				intentFlag = mBundle.getInt("intentFlag");
				if(intentFlag == 3){
					clubId = mBundle.getInt("clubId");
				}
			}
		}
	}

	private void showCancelDialog() {
		View dialogView = null;
		if (dialogView == null) {
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_club_type, null);
		}
		// On later calls the existing dialog is shown again with its original listeners and
		// EditText, so text typed earlier is still there.
		if (dialog == null) {
			dialog = DialogUtil.showAlert(this, "", dialogView, "", "", null, null);
			// The dialog is not cancelable, so the back key would not close it on its own;
			// onKeyListener covers that case.
			dialog.setOnKeyListener(onKeyListener);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView enter = (TextView) dialogView.findViewById(R.id.dialog_club_enter);
			TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_club_cancel);
			final EditText content = (EditText) dialogView.findViewById(R.id.et_club_zt);
			enter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(content.getText().toString());
					// Input that is blank after trimming is rejected with a toast. Accepted input
					// is sent untrimmed as "type" and routed by intentFlag exactly like a grid
					// pick.
					if(TextUtils.isEmpty(content.getText().toString().trim())){
						showShortToast("请填写类型");
					} else {
						Bundle bd = new Bundle();
						bd.putString("type", content.getText().toString());
						if(intentFlag == 1){
							startActivityForResult(new Intent(mContext, CreateClubTwoActivity.class).putExtras(bd), 1911);
						}else if(intentFlag == 2||intentFlag==3){
							bd.putInt("clubId", clubId);
							startActivityForResult(new Intent(mContext, ReleaseActiveActivity.class).putExtras(bd), 1911);
						}
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling also removes the highlight from the custom cell, so the grid
					// shows no selection.
					dialog.dismiss();
					if(mCurrImage != null){
						mCurrImage.setSelected(false);
					}
				}
			});
			dialog.show();
		} else {
			dialog.show();
		}
	}
	private OnKeyListener onKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dg, int keyCode, KeyEvent event) {
			// Only the key-down half of a back press is acted on, so one press is handled once;
			// returning false leaves the event unconsumed.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& dialog != null && dialog.isShowing()){
				if(mCurrImage != null){
					mCurrImage.setSelected(false);
				}
				dialog.dismiss();
			}
			return false;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode-->"+resultCode);
		// Any other result, such as the user backing out of the next screen, keeps the picker open
		// so another type can be chosen.
		if(requestCode==1911&&resultCode == RESULT_OK){
			finish();
		}
	}
}

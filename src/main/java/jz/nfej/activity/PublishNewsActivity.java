/*
 * Composes a news item from a title, an industry category, body text and images, either as a new
 * post or by prefilling one passed in under the "newsDet" extra. Title, category and content
 * drafts live in mCache under three "PublishNewsActivity_*" keys: init restores them, the leave
 * dialog saves or removes them, and a submit overwrites them with empty strings. Submission goes
 * through PublishNewsData.submitData with what 4008, and mHandler then uploads the images as one
 * ";"-joined string with what 4010. The image paths in bitmapString and the decoded bitmaps in
 * resBitmps are kept in the same order, and the grid's remove callback deletes the same index from
 * both.
 */
package jz.nfej.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import jz.nfej.R;
import jz.nfej.adapter.CameraSelectAndpter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.SelectImagePopView;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.NewsDetail1;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.interfaces.PopWindowSelect;
import jz.nfej.utils.BMToStringUtils;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.PictureUtil;
import jz.nfej.utils.PopwindowsUntiles;

/**
 * 发布/编辑资讯界面
 */
public class PublishNewsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView headTitleTv, headLeftTv, headRightTv;

	/**
	 * Stays 0 for a new post and is replaced by the edited item's id in getIntentData; it is sent
	 * as a string, so a new post submits "0".
	 */
	private int newsId = 0;

	private GridView mGridView;
	private CameraSelectAndpter mGridViewAdapter;
	private EditText titile_edt;
	private EditText content_edt;
	private TextView title_num;
	private TextView content_num;

	private LinearLayout showTitleNum;
	private LinearLayout showContentNum;

	private Button sureSummitBtn;

	/** 新闻类别 */
	private TextView tv_typeItem;

	/** 新闻类别 */
	private RelativeLayout mTypeLay;

	/** listview 选择新闻类别 */
	private ListView mTypeListView;

	private QuickAdapter<String> mNewsTypeAdapter;

	private View mSelectImageView;
	/**
	 * Image sources in the order the grid shows them; each is either a local path starting with
	 * "/" or a path loaded through ImageLoderUtils, and its size marks where the add-image cell
	 * sits.
	 */
	private ArrayList<String> bitmapString;
	/**
	 * Decoded bitmaps at the same indexes as bitmapString; bmToStringByBM encodes from this list
	 * instead of from the paths.
	 */
	private ArrayList<Bitmap> resBitmps;
	private Bitmap mUploadBitmap;

	private Button fromCamaera;
	private Button fromPhoto;
	private Button cancel;

	private Context context;

	/**
	 * Accumulator that both encoders append to; it is reset to empty whenever an encoding throws.
	 */
	private String bitmapStr = "";

	private MyProgressDialog mDialog;

	private SelectImagePopView mSelectImagePop;

	private SharedPreferences mSp;

	private String newTitle;

	private String newType;

	private String newContent;

	/**
	 * Non-null only when the activity was opened with an extras bundle, which getIntentData then
	 * reads.
	 */
	private NewsDetail1 mNewDetial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_news);
		context = this;
		// init must run first because initListener attaches to the views it finds; getIntentData
		// runs last, so an edited item's values replace any draft text that init restored.
		init();
		initListener();
		getIntentData();

	}

	public void init() {
		mDialog = new MyProgressDialog(this);

		headLeftTv = (TextView) findViewById(R.id.head_left);
		headRightTv = (TextView) findViewById(R.id.head_right);
		headTitleTv = (TextView) findViewById(R.id.head_title);
		headLeftTv.setBackgroundResource(R.drawable.return_left);

		headTitleTv.setText("发布资讯");
		resBitmps = new ArrayList<Bitmap>();
		bitmapString = new ArrayList<String>();

		showContentNum = (LinearLayout) findViewById(R.id.shownumber2_ll);
		showTitleNum = (LinearLayout) findViewById(R.id.shownumber1_ll);

		titile_edt = (EditText) findViewById(R.id.pubtitile_edt);
		content_edt = (EditText) findViewById(R.id.pubcontent_edt);
		title_num = (TextView) findViewById(R.id.pubtitle_tv);

		sureSummitBtn = (Button) findViewById(R.id.publish_news_sure_btn);

		mTypeLay = (RelativeLayout) findViewById(R.id.publish_news_type);
		tv_typeItem = (TextView) findViewById(R.id.publish_news_type_item);

		content_num = (TextView) findViewById(R.id.pubcontent_tv);
		mGridView = (GridView) findViewById(R.id.noScrollgridview);
		mSelectImageView = LayoutInflater
				.from(this)
				.inflate(R.layout.dialog_select_image,
						null);
		fromPhoto = (Button) mSelectImageView.findViewById(R.id.fromPhoto);
		fromCamaera = (Button) mSelectImageView.findViewById(R.id.fromCamera);
		cancel = (Button) mSelectImageView.findViewById(R.id.cancel);

		// Empty strings, as written after a submit, fail the checks below, so the fields keep
		// their layout defaults.
		newTitle = mCache.getAsString("PublishNewsActivity_newTitle");
		newType = mCache.getAsString("PublishNewsActivity_newType");
		newContent = mCache.getAsString("PublishNewsActivity_newContent");

		if(null != newTitle && !newTitle.equals("")){
			titile_edt.setText(newTitle);
		}
		if(null != newType && !newType.equals("")){
			tv_typeItem.setText(newType);
		}
		if(null != newContent && !newContent.equals("")){
			content_edt.setText(newContent);
		}

		mGridViewAdapter = new CameraSelectAndpter(context,
				bitmapString);
		mGridView.setAdapter(mGridViewAdapter);
	}

	public void initListener() {
		// Flag 1 counts down from 30 for the title and flag 2 from 5000 for the content.
		titile_edt.addTextChangedListener(new myTextWatcher(titile_edt,
				title_num, showTitleNum, 1));
		content_edt.addTextChangedListener(new myTextWatcher(content_edt,
				content_num, showContentNum, 2));

		showContentNum.setOnClickListener(this);
		// No case in onClick matches this layout's id, so a tap on the title counter reaches the
		// default branch.
		showTitleNum.setOnClickListener(this);
		headLeftTv.setOnClickListener(this);
		fromCamaera.setOnClickListener(this);
		fromPhoto.setOnClickListener(this);
		cancel.setOnClickListener(this);

		fromPhoto.setOnClickListener(this);
		fromCamaera.setOnClickListener(this);
		cancel.setOnClickListener(this);

		sureSummitBtn.setOnClickListener(this);

		mTypeLay.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The cell at index bitmapString.size(), one past the last image, is treated as
				// the add-image cell; every lower index is an existing image.
				if (position == bitmapString.size()) {
					// The popup is built once and reused, and its listener is set again on each
					// opening.
					if (mSelectImagePop == null) {
						mSelectImagePop = new SelectImagePopView(context);
					}
					mSelectImagePop
							.showPop(mGridView);
					mSelectImagePop
							.setOnPopClickListener(new PopWindowSelect() {

								@Override
								public void popCamera() {
									PictureUtil
											.takePhoto(PublishNewsActivity.this);
								}

								@Override
								public void popAlbum() {
									PictureUtil.getAlbum(
											PublishNewsActivity.this, 1,
											bitmapString);
								}

							});
				} else {
					// Opens the viewer at the tapped index with every path as a String[]; tapping
					// the second of three images passes position 1.
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable(
							"images",
							bitmapString.toArray(new String[bitmapString
									.size()]));
					bundle.putBoolean("islong", true);
					PublishNewsActivity.this.openActivity(
							ShowBigPictrue.class, bundle);
				}
			}
		});
	}

	private class myTextWatcher implements TextWatcher {
		private EditText et;
		private TextView text;
		int flag;
		LinearLayout lin;

		public myTextWatcher(EditText et, TextView text, LinearLayout lin,
				int format) {
			super();
			this.text = text;
			this.lin = lin;
			this.flag = format;
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// INVISIBLE hides the counter but keeps its space, so the layout does not shift as
			// typing starts or stops.
			if (s.toString().length() == 0) {
				lin.setVisibility(View.INVISIBLE);
			} else if (flag == 2) {
				lin.setVisibility(View.VISIBLE);
				// With 4990 characters this shows "10"; red is applied only when the length is
				// exactly 5000.
				text.setText((5000 - s.toString().length()) + "");
				if (s.toString().length() == 5000) {
					text.setTextColor(Color.RED);
					lin.setVisibility(View.VISIBLE);
				}
			} else if (flag == 1) {
				lin.setVisibility(View.VISIBLE);
				// With 28 characters this shows "2"; lengths 28 and 29 turn the counter red.
				text.setText((30 - s.toString().length()) + "");
				if (s.toString().length() > 27
						&& s.toString().length()<30) {
					text.setTextColor(Color.RED);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:// 返回键
			// The category counts as empty when it still reads the placeholder "行业类别"; if all
			// three fields are empty, the draft keys are removed and the screen closes without
			// asking. onKeyDown applies the same test.
			if (TextUtils.isEmpty(titile_edt.getText()
					.toString())
					&& (TextUtils.isEmpty(tv_typeItem
							.getText().toString()) || tv_typeItem.getText()
							.toString().equals("行业类别"))
					&& TextUtils.isEmpty(content_edt.getText()
							.toString())
					) {
				mCache.remove("PublishNewsActivity_newTitle");
				mCache.remove("PublishNewsActivity_newType");
				mCache.remove("PublishNewsActivity_newContent");
				finish();
			} else {
				showDialog();
			}
			break;
		case R.id.shownumber2_ll: // 清空事件
			// Clearing the text fires the watcher with length 0, which hides this counter again.
			content_edt.setText("");
			break;
		case R.id.publish_news_type:// 选择类型
			showTypePop();
			break;
		case R.id.publish_news_sure_btn:

			// Only the title is trimmed, so a title of spaces is rejected while whitespace-only
			// content passes.
			String titleStr = titile_edt.getText().toString().trim();
			String contentStr = content_edt.getText().toString();
			String typeStr = tv_typeItem.getText().toString();
			// The checks run in order: title, content, category, at least one image, then network;
			// the first failure shows a toast and nothing is sent.
			if (titleStr.equals("")) {
				showLongToast( "标题不能为空");
				break;
			} else if (contentStr.equals("")) {
				showLongToast("内容不能为空");
				break;
			} else if (typeStr.equals("行业类别")) {
				showShortToast("请选择所属行业类别");
			} else if (bitmapString.size() == 0) {
				showShortToast("至少上传一张图片");
				BaseUtils.inputSoftSwitch(context);
				break;
			} else if (!NetUtlis.isNetOpen(context)) {
				showShortToast("最遥远的距离就是没有网络");
				break;
			} else {
				// The reply arrives at mHandler as what 4008; the empty draft strings written next
				// are skipped by init on the next launch.
				PublishNewsData.getInstance().submitData(this, mHandler, 4008, mDialog, titleStr, contentStr, newsId+"", typeStr);
				mCache.put("PublishNewsActivity_newTitle", "");
				mCache.put("PublishNewsActivity_newType", "");
				mCache.put("PublishNewsActivity_newContent", "");
			}
			break;
		case R.id.cancel:// 取消按钮
			mSelectImagePop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化选择类别Pop
	 */
	private void showTypePop() {
		// The ListView is created once, but a new adapter is built from getNewsTypeList on every
		// opening.
		if (mTypeListView == null) {
			mTypeListView = new ListView(context);
		}

		mNewsTypeAdapter = new QuickAdapter<String>(context,
				R.layout.item_city_list, PublishNewsData
						.getInstance().getNewsTypeList()) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.tv_city, item);
			}
		};
		mTypeListView.setAdapter(mNewsTypeAdapter);
		final PopupWindow mPopupWindow = PopwindowsUntiles.showWindow(
				context, mTypeLay, mTypeListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen text becomes the category that the submit branch reads back from
				// tv_typeItem.
				tv_typeItem.setText(mNewsTypeAdapter.getItem((int) id));
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				// The path list is replaced with the returned "select_result" list, and
				// resBitmps is cleared and rebuilt from it in the same order.
				bitmapString.clear();
				resBitmps.clear();
				// The field now points at the returned list, so the grid rebuilt below is bound to
				// it.
				bitmapString = data.getStringArrayListExtra("select_result");
				if (bitmapString != null && bitmapString.size() > 0) {
					String path = null;
					for (String string : bitmapString) {
						System.out.println(string + "\n");
						path = string;
						// A path such as "/sdcard/a.jpg" is decoded locally by getSmallBitmap; any
						// other path goes through ImageLoderUtils.loadImage.
						mUploadBitmap = path.startsWith("/") ? PictureUtil.getSmallBitmap(path) : ImageLoderUtils.loadImage(path);
						resBitmps.add(mUploadBitmap);
					}
					initGridData(bitmapString);
				}
				break;
			case 2:
				// A camera capture is registered with the gallery, decoded from getImagePath() and
				// appended to both lists at the same index.
				PictureUtil.galleryAddPic(this, PictureUtil.getImagePath());
				mUploadBitmap = PictureUtil.getSmallBitmap(PictureUtil
						.getImagePath());
				resBitmps.add(mUploadBitmap);
				bitmapString.add(PictureUtil.getImagePath());
				initGridData(bitmapString);
				
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		// The push SDK is paused before super.onPause, the reverse of the order used in onResume.
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * 多张图片转为字符串，以";"分隔
	 */
	public String initBitmapString() {
		// Encodes each non-null path with PictureUtil.bitmapToString and adds a trailing ";", so
		// paths A and B give "A;B;"; an exception empties the whole accumulator, and later paths
		// are still appended.
		for (int i = 0; i < bitmapString.size(); i++) {
			try {
				if (bitmapString.get(i) != null)
					bitmapStr += PictureUtil.bitmapToString(bitmapString.get(i))
							+ ";";
			} catch (Exception e) {
				bitmapStr = "";
				CrashReport.postCatchedException(e);
			}
		}
		// split drops the trailing empty piece, so "A;B;" logs 2.
		LogUtils.d("图片数组大小" + bitmapStr.split(";").length + "");
		return bitmapStr;
	}

	public String bmToStringByBM() {
		// Same joining as initBitmapString, but it encodes the decoded bitmaps with
		// BMToStringUtils and skips null entries.
		for (int i = 0; i < resBitmps.size(); i++) {
			try {
				if (null != resBitmps.get(i)) {
					bitmapStr += BMToStringUtils.getInstance().bm_string(
							resBitmps.get(i))
							+ ";";
				}

			} catch (Exception e) {
				bitmapStr = "";
				CrashReport.postCatchedException(e);
			}
		}
		return bitmapStr;
	}

	public void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Any extras bundle is read as the edit case.
				mNewDetial = (NewsDetail1) bundle.getSerializable("newsDet");
				titile_edt.setText(mNewDetial.getNewTitle());
				// The stored description is HTML, and it is turned into styled text for the
				// editor.
				content_edt.setText(Html.fromHtml(mNewDetial.getNewDesc()));
				tv_typeItem.setText(mNewDetial.getNewType());
				newsId = mNewDetial.getNewId();
				if (!TextUtils.isEmpty(mNewDetial.getNewImg())) {
					// Image paths are stored ";"-separated; each piece is loaded and its path
					// appended, so both lists stay in the same order.
					String[] imagePathArr = mNewDetial.getNewImg().split(";");
					for (int i = 0; i < imagePathArr.length; i++) {
						resBitmps
								.add(ImageLoderUtils.loadImage(imagePathArr[i]));
						bitmapString.add(imagePathArr[i]);
					}
				}
				// The grid is rebuilt even when there are no images, and the labels then switch to
				// edit mode.
				initGridData(bitmapString);
				sureSummitBtn.setText("确认修改");
				headTitleTv.setText("编辑资讯");
			}
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d("onDestroy()");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key on its down action with the same empty test as head_left, and
		// returns true so the default back handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (TextUtils.isEmpty(titile_edt.getText()
					.toString())
					&& (TextUtils.isEmpty(tv_typeItem
							.getText().toString()) || tv_typeItem.getText()
							.toString().equals("行业类别"))
					&& TextUtils.isEmpty(content_edt.getText()
							.toString())
					) {
				mCache.remove("PublishNewsActivity_newTitle");
				mCache.remove("PublishNewsActivity_newType");
				mCache.remove("PublishNewsActivity_newContent");
				finish();
			} else {
				showDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示提示框
	 */
	private void showDialog() {
		// Repeats the emptiness test, so the save prompt appears only when something has been
		// entered.
		if (!(TextUtils.isEmpty(titile_edt.getText().toString())
				&& (TextUtils.isEmpty(tv_typeItem.getText().toString()) || tv_typeItem
						.getText().toString().equals("行业类别")) && TextUtils
				.isEmpty(content_edt.getText().toString()))) {
			DialogUtil mDialogUtils = null;
			if (mDialogUtils == null) {
				mDialogUtils = new DialogUtil();
			}
			mDialogUtils.showSureDialog(this, "提示",
					"您的资讯尚未提交是否需要保存", "保存", "取消");
			mDialogUtils
					.setOnDialogButtonListener(new DialogButtonListener() {
						@Override
						public void sureBtn() {
							// Saving stores the three current values for init to restore on the
							// next launch; Cancel removes them.
							mCache.put("PublishNewsActivity_newTitle", titile_edt.getText().toString());
							mCache.put("PublishNewsActivity_newType", tv_typeItem.getText().toString());
							mCache.put("PublishNewsActivity_newContent", content_edt.getText().toString());
							finish();
						}

						@Override
						public void cancelBtn() {
							mCache.remove("PublishNewsActivity_newTitle");
							mCache.remove("PublishNewsActivity_newType");
							mCache.remove("PublishNewsActivity_newContent");
							finish();
						}
					});
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog shown by submitData is dismissed, and a toast reports the failure.
			case 1001: // 数据请求异常
				mDialog.dismiss();
				showToast("数据请求失败");
				break;
			
			case 4008: // 提交资讯
				String data = msg.obj.toString();
				// Only replies starting with "[" are parsed; getNetStat reduces the reply to a
				// status string, which decides the branch.
				if (data.startsWith("[")) {
					String result = CustomHttpUtils.getInstance().getNetStat(data);
					if (result.equals("异常")) {
						showShortToast("请求异常");
					} else if (result.equals("SUCCESS")) {
						// On "SUCCESS", bitmaps are encoded and uploaded against the existing
						// newsId, and the activity always finishes with RESULT_OK.
						if ((bitmapString.size() != 0)) {
							// 上传多张字符串
							String imageString = bmToStringByBM();
							PublishNewsData.getInstance().submitImage(PublishNewsActivity.this, mHandler, 4010, imageString, newsId+"");
						}
						setResult(Activity.RESULT_OK);
						finish();
					} else if (result.equals("请先完善资料在进行发布")) {
						showShortToast(result);
					} else if (BaseUtils.isChangeToNum(result)) {
						// A positive number is used as the post id for the image upload; this
						// branch encodes from the paths and finishes only when at least one image
						// exists.
						if (Integer.parseInt(result) > 0) {
							if ((bitmapString.size() != 0)) {
								// 上传多张字符串
								String imageString = initBitmapString();
								PublishNewsData.getInstance().submitImage(PublishNewsActivity.this, mHandler, 4010, imageString, result);
								setResult(Activity.RESULT_OK);
								finish();
							}
						}
					}
				}
				// The progress dialog is dismissed for every 4008 reply, whichever branch ran.
				mDialog.dismiss();
				break;
			case 4010:// 上传图片
				LogUtils.e(msg.obj.toString());
				// Uses the application context because finish() has already been called right
				// after submitImage.
				String result = CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
				if (!result.equals("SUCCESS")) {
					Toast.makeText(getApplicationContext(), "图片上传失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	void initGridData(ArrayList<String> mPathList) {
		// A new adapter is bound on every call; the remove callback deletes the same index from
		// bitmapString and resBitmps, so removing position 0 from [a, b] leaves [b] in both.
		mGridViewAdapter = new CameraSelectAndpter(
				context, mPathList);
		mGridView.setAdapter(mGridViewAdapter);
		mGridViewAdapter
				.setOnImageRemoveLisener(new CameraSelectAndpter.ImageRemoveListener() {
					@Override
					public void remove(int position) {
						bitmapString.remove(position);
						resBitmps.remove(position);
						mGridViewAdapter.notifyDataSetChanged();
					}
				});
	}

	void insertBmToEditText(SpannableString ss) {
		Editable et = content_edt.getText();// 先获取Edittext中的内容
		// If the cursor is at 5 and ss has length 3, the span goes in at 5 and the cursor ends at
		// 8.
		int start = content_edt.getSelectionStart();
		et.insert(start, ss); // 设置ss要添加的位置
		content_edt.setText(et);// 把et添加到Edittext中
		// 设置Edittext的显示的内容的位置为新的位置，防止出现当插入的图片显示不全的时候让EditText的内容从头开始显示
		content_edt.setSelection(start + ss.length());
	}
}

/*
 * Lets the user compose a club post with a title, body text and pictures, and keeps an unsent
 * draft in the inherited mCache under three PublishedPostActivity_ keys. onCreate restores any
 * draft in initView, reads the club id from the launching intent, then wires the listeners;
 * pictures come back through onActivityResult and are shown by GridAdapter. Publishing goes
 * through PublishNewsData with message code 4008, and mHandler reads the reply, clearing the draft
 * and finishing on success. When that reply is a positive number, mHandler uploads the pictures
 * under that number with code 4010. Leaving with anything entered offers to save or drop the
 * draft.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.SelectImagePopView;
import jz.nfej.data.PublishNewsData;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.interfaces.PopWindowSelect;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.PictureUtil;

/**
 * 
 * @ClassName: PublishedPostActivity
 * @Description: 发布帖子
 * 
 */
public class PublishedPostActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	/** 标题填写区域 */
	private EditText titile_edt;
	/** 内容填写区域 */
	private EditText content_edt;
	/** 标题长度显示 */
	private TextView title_num;
	/** 内容长度显示 */
	private TextView content_num;
	/** 内容标题长度 */
	private LinearLayout showTitleNum, showContentNum;
	/** 提交按钮 */
	private Button mBtnEnter;
	private PublishNewsData mPubUtils;
	/** 输入法管理 */
	private InputMethodManager imm;
	/** 进度条 */
	private MyProgressDialog mDialog;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private SelectImagePopView mSelectImagePop;
	/**
	 * Picture file paths, index-aligned with mBmps: entry i of each list is the same picture,
	 * which the delete button, the viewer launch and initBitmapString all rely on.
	 */
	private ArrayList<String> mImgsPaht;
	private List<Bitmap> mBmps = new ArrayList<Bitmap>();
	private Bitmap mBitmap;
	private DialogUtil mDialogUtils;
	/**
	 * Club the post is published to; stays 0 when the intent carries no extras.
	 */
	private int clubId;
	private String pubpostTitle;
	private String pubpostContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_pubpost);
		mContext = this;
		initView();
		initData(getIntent());
		setOnClickListener();
	}

	public void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("发表帖子");
		mPubUtils = PublishNewsData.getInstance();
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mDialog = new MyProgressDialog(mContext);
		mBtnEnter = (Button) findViewById(R.id.btn_publish_enter);
		showContentNum = (LinearLayout) findViewById(R.id.shownumber2_ll);
		showTitleNum = (LinearLayout) findViewById(R.id.shownumber1_ll);
		titile_edt = (EditText) findViewById(R.id.pubtitile_edt);
		content_edt = (EditText) findViewById(R.id.pubcontent_edt);
		title_num = (TextView) findViewById(R.id.pubtitle_tv);
		content_num = (TextView) findViewById(R.id.pubcontent_tv);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		// Restores a saved draft; when the image list is absent or empty a fresh list is made, so
		// the later add and toArray calls have a list to work on.
		pubpostTitle = (String) mCache.getAsString("PublishedPostActivity_pubpostTitle");
		pubpostContent = (String) mCache.getAsString("PublishedPostActivity_pubpostContent");
		mImgsPaht=(ArrayList<String>) mCache.getAsObject("PublishedPostActivity_img");
		if(mImgsPaht!=null&&mImgsPaht.size()>0){
			for (String path:mImgsPaht) {
				// Each stored path is decoded again into a small bitmap, so mBmps is rebuilt in
				// the same order as mImgsPaht.
				mBitmap=PictureUtil.getSmallBitmap(path);
				mBmps.add(mBitmap);
			}
			adapter.notifyDataSetChanged();
		}else {
			mImgsPaht=new ArrayList<>();
		}
		if (pubpostTitle!=null&& !pubpostTitle.equals("")) {
			titile_edt.setText(pubpostTitle);
		}
		if (pubpostContent!=null&& !pubpostContent.equals("")) {
			content_edt.setText(pubpostContent);
		}
	}
	
	private void initData(Intent intent){
		// Bundle.getInt yields 0 when the clubId key is missing.
		Bundle bd=intent.getExtras();
		if (bd!=null) {
			clubId=bd.getInt("clubId");
			LogUtils.d("clubId"+clubId);
		}
		
	}

	private void setOnClickListener() {
		titile_edt.addTextChangedListener(new myTextWatcher(titile_edt,title_num, showTitleNum, 1));
		content_edt.addTextChangedListener(new myTextWatcher(content_edt,content_num, showContentNum, 2));
		mHeadLeft.setOnClickListener(this);
		mBtnEnter.setOnClickListener(this);
		showTitleNum.setOnClickListener(this);
		showContentNum.setOnClickListener(this);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// 隐藏键盘
				imm.hideSoftInputFromWindow(content_edt.getWindowToken(), 0);
				// The grid has one extra tile after the pictures, so a position equal to the
				// picture count is the add tile; e.g. with 2 pictures, positions 0 and 1 open the
				// viewer and position 2 opens the camera/album popup.
				if (arg2 == mBmps.size()) {
					if (mSelectImagePop == null) {
						mSelectImagePop = new SelectImagePopView(mContext);
					}
					mSelectImagePop.showPop(noScrollgridview);
					mSelectImagePop.setOnPopClickListener(new PopWindowSelect() {

						@Override
						public void popCamera() {
							PictureUtil.takePhoto(PublishedPostActivity.this);
						}

						@Override
						public void popAlbum() {
							// Request code 1 matches the album branch of onActivityResult; the
							// current path list is passed along with it.
							PictureUtil.getAlbum(PublishedPostActivity.this,1, mImgsPaht);
						}
					});
				} else {
					Bundle bundler = new Bundle();
					// Opens the full-size viewer on every picture path, starting at the tapped
					// index.
					bundler.putStringArray("images",mImgsPaht.toArray(new String[mImgsPaht.size()]));
					bundler.putInt("position", arg2);
					bundler.putBoolean("islong", true);
					openActivity(ShowBigPictrue.class, bundler);
				}
			}
		});
	}
	

	// 适配器
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One cell more than there are pictures, for the add tile.
			return mBmps.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.imgDel = (ImageView) convertView.findViewById(R.id.item_grida_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println("position----->" + position);
			System.out.println("mBmps.size()---->" + mBmps.size());
			// A recycled cell may come from a hidden add tile, so visibility is reset before each
			// bind.
			holder.image.setVisibility(View.VISIBLE);
			if (position == mBmps.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.on_img));
				holder.imgDel.setVisibility(View.GONE);
				// With four pictures the add tile sits at position 4 and its image is hidden, so
				// no add icon shows once four pictures are present.
				if (position == 4) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(mBmps.get(position));
				holder.imgDel.setVisibility(View.VISIBLE);
			}
			// The listener captures this binding's position and removes the same index from both
			// lists to keep them aligned; it also drops the saved draft image list from the cache.
			holder.imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBmps.remove(position);
					mImgsPaht.remove(position);
					mCache.remove("PublishedPostActivity_img");
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image,imgDel;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 相冊中选择图片
				// Album result: the returned path list replaces mImgsPaht, and mBmps is only
				// rebuilt when that list has entries.
				mImgsPaht=data.getStringArrayListExtra("select_result");
				if (mImgsPaht != null&&mImgsPaht.size()>0) {
					mBmps.clear();
					for (String string : mImgsPaht) {
						System.out.println(string + "\n");
						mBitmap = PictureUtil.getSmallBitmap(string);
						mBmps.add(mBitmap);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 2: // 相機拍照
				// Camera result: the photo path kept by PictureUtil is added to the gallery and
				// appended to both lists, so earlier pictures stay.
				LogUtils.d("返回路径"+PictureUtil.getImagePath());
				System.out.println("拍照后返回路径------->"+PictureUtil.getImagePath());
				PictureUtil.galleryAddPic(this,PictureUtil.getImagePath());
				mBitmap = PictureUtil.getSmallBitmap(PictureUtil.getImagePath());
				mBmps.add(mBitmap);
				mImgsPaht.add(PictureUtil.getImagePath());
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	// 判断是否为空
	private boolean isCheckNull() {
		// Checks run in order and stop at the first failure; the body is measured after trimming,
		// e.g. "  hello  " counts 5 characters and is rejected as shorter than 10.
		if (TextUtils.isEmpty(titile_edt.getText().toString().trim())) {
			showShortToast("标题不能为空");
			return false;
		} else if (TextUtils.isEmpty(content_edt.getText().toString().trim())) {
			showShortToast("内容不能为空");
			return false;
		} else if (content_edt.getText().toString().trim().length() < 10) {
			showShortToast("发布内容必须再10字以上");
			return false;
		}
		return true;
	}

	// 长度监听
	private class myTextWatcher implements TextWatcher {
		private TextView text;
		private EditText et;
		int flag;
		LinearLayout lin;

		public myTextWatcher(EditText contentEt,TextView text, LinearLayout lin,int flag) {
			this.text = text;
			this.lin = lin;
			this.flag = flag;
			et = contentEt;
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
			// Emptying a field hides its counter; otherwise the counter shows the characters left:
			// flag 1 is the title with 30, flag 2 the body with 5000.
			if (s.toString().length() == 0) {
				lin.setVisibility(View.INVISIBLE);
			} else {
				if (flag == 2) {
					lin.setVisibility(View.VISIBLE);
					text.setText((5000 - s.toString().length()) + "");
					if (s.toString().length() == 5000) {
						text.setTextColor(Color.RED);
						lin.setVisibility(View.VISIBLE);
					}
				} else if (flag == 1) {
					lin.setVisibility(View.VISIBLE);
					text.setText((30 - s.toString().length()) + "");
					// Turns red only for title lengths 28 and 29, e.g. 28 characters shows 2 left
					// in red.
					if (s.toString().length() > 27
							&& s.toString().length() < 30) {
						text.setTextColor(Color.RED);
					}

				}
			}
		}
	}

	/**
	 * 
	 * @Description: 将所有图片转换成字符串，以";"分隔拼接返回
	 */
	public String initBitmapString() {
		// Walks mBmps by index but converts the file at the same index of mImgsPaht, so the two
		// lists must be aligned; every entry, the last one included, is followed by ";".
		StringBuffer bitmapStr = new StringBuffer();
		for (int i = 0; i < mBmps.size(); i++) {
			bitmapStr.append(PictureUtil.bitmapToString(mImgsPaht.get(i)))
					.append(";");
		}
		System.out.println("imgPatg---->" + bitmapStr.toString());
		return bitmapStr.toString();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Code 1001 is the failure reply; it only closes the dialog and reports the
				// failure.
				mDialog.dismiss();
				showToast("发布失败");
				break;
			case 4008:
				// Replies starting with "[" are decoded by getNetStat; any other reply only
				// dismisses the dialog.
				String json = msg.obj.toString();
				System.out.println("发表帖子"+json);
				mDialog.dismiss();
				if (json.startsWith("[")) {
					String result=CustomHttpUtils.getInstance().getNetStat(json);
					if (result.equals("异常")) {
						showShortToast("发布异常");
					} else if (result.equals("SUCCESS")) {
					showShortToast("发布成功");
					mCache.remove("PublishedPostActivity_pubpostTitle");
					mCache.remove("PublishedPostActivity_pubpostContent");
					mCache.remove("PublishedPostActivity_img");
					setResult(RESULT_OK);
					finish();
					} else {
						if (result.equals("请先完善资料在进行发布")) {
							showShortToast(result);
						} else if(BaseUtils.isChangeToNum(result)){
							// A numeric result greater than 0 counts as success and is passed to
							// submitImage as the id for the picture upload.
							if (Integer.parseInt(result) > 0) {
								showShortToast("发布成功");
								if (mBmps!=null&&mBmps.size()>0) {
									PublishNewsData.getInstance().submitImage(mContext,mHandler,4010,initBitmapString(),result);
									// The activity finishes without waiting for the upload; the
									// later 4010 reply shows its toast with the application
									// context.
									setResult(RESULT_OK);
									finish();
								}else{
									setResult(RESULT_OK);
									finish();
								}
							}
						}else{
							showLongToast(result);
						}
						
					}
				}
				break;
			case 4010:
				Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @Description: 判断用户是否编辑内容
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no title, body or pictures discards the draft and closes; otherwise the save
		// prompt opens. Returning true consumes the key, so the default back handling does not
		// also close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (TextUtils.isEmpty(titile_edt.getText().toString().trim()) && TextUtils.isEmpty(content_edt.getText().toString().trim())&&(mImgsPaht==null||mImgsPaht.size()<=0)) {
				mCache.remove("PublishedPostActivity_pubpostTitle");
				mCache.remove("PublishedPostActivity_pubpostContent");
				mCache.remove("PublishedPostActivity_img");
				finish();
			} else {
				showDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog() {
		if (mDialogUtils == null) {
			mDialogUtils = new DialogUtil();
		}
		mDialogUtils.showSureDialog(this, "提示", "您的帖子还未发布是否保存！", "保存", "取消");
		mDialogUtils.setOnDialogButtonListener(new DialogButtonListener() {
			@Override
			public void sureBtn() {
				// Saving stores the untrimmed texts and the path list under the keys that initView
				// reads back on the next launch.
				mCache.put("PublishedPostActivity_pubpostTitle", titile_edt.getText().toString());
				mCache.put("PublishedPostActivity_pubpostContent", content_edt.getText().toString());
				mCache.put("PublishedPostActivity_img", mImgsPaht);
				finish();
			}

			@Override
			public void cancelBtn() {
				mCache.remove("PublishedPostActivity_pubpostTitle");
				mCache.remove("PublishedPostActivity_pubpostContent");
				mCache.remove("PublishedPostActivity_img");
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a length counter clears its field, which in turn hides the counter through
		// myTextWatcher.
		case R.id.shownumber1_ll:
			titile_edt.setText("");
			break;
		case R.id.shownumber2_ll:
			content_edt.setText("");
			break;
		case R.id.btn_publish_enter:
			if (isCheckNull()) {
				// Sends the post with reply code 4008 for mHandler, passing "0", the logged-in
				// user id and clubId as strings; the progress dialog is passed along and dismissed
				// in mHandler.
				mPubUtils.addEditBds(mContext,mHandler,4008,mDialog,titile_edt.getText().toString(),content_edt.getText().toString(),"0",BaseUtils.getLoginUserId()+"",clubId+"");
			}
			break;
		case R.id.head_left:
			// Same exit rule as the back key in onKeyDown.
			if (TextUtils.isEmpty(titile_edt.getText().toString().trim())
					&& TextUtils.isEmpty(content_edt.getText().toString()
							.trim()) && (mImgsPaht == null || mImgsPaht.size() <= 0)) {
				mCache.remove("PublishedPostActivity_pubpostTitle");
				mCache.remove("PublishedPostActivity_pubpostContent");
				mCache.remove("PublishedPostActivity_img");
				finish();
			} else {
				showDialog();
			}
			break;
		default:
			break;
		}
	}
}

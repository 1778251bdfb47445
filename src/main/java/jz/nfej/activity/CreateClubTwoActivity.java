/*
 * Collects a club's name, area, description and picture and sends them to a web service, creating
 * a new club or updating an existing one depending on the "edit" intent extra. initIntent fills
 * the form from the intent. onClick sends both the header "完成" button and the finish panel through
 * the same validate-then-submit path, and execAsyncTask posts the fields through callWebAsync,
 * whose reply arrives in mHandler. Picture and address choices come back through onActivityResult
 * and update imgPath, mBitmap, isUpImg and the address field. isClick blocks repeated submissions
 * and is reset wherever a submission does not go ahead or fails.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.SelectImagePopView;
import jz.nfej.interfaces.PopWindowSelect;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.FileUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.PictureUtil;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创建俱乐部
 * 填写俱乐部资料
 */

public class CreateClubTwoActivity extends BaseActivity implements OnClickListener{

	private Context mContext;
	private TextView mHeadLeft, mHeadRight, mHeadTitle, mClubAddress;
	private RelativeLayout mRlUploadImg;
	private EditText mClubName, mClubDes;
	private CircleImageview mClubImg;
	private SelectImagePopView mSelectImagePop;
	/**
	 * imgPath is the file path of a picture picked or taken on this screen and is set together
	 * with isUpImg.
	 */
	private String mClubType, imgPath;
	private MyProgressDialog mProgressDialog;
	private RelativeLayout mCreateFinish;
	private CustomHttpUtils mHttpUtils;
	/**
	 * The picture sent when no new one was picked; in edit mode it holds the club's existing image
	 * loaded from imgPathDel.
	 */
	private Bitmap mBitmap;
	private callWebAsync mAsyncTask;
	/**
	 * isUpImg marks a newly chosen picture, isClick guards against double submission, and edit
	 * selects update mode.
	 */
	private boolean isUpImg = false, isClick = false, edit;
	/**
	 * Original values from the intent in edit mode; isUpdate compares the form against them.
	 */
	private String name, ads, desc, imgPathDel;
	private int clubId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_upload_img://添加图片
			if(mSelectImagePop==null){
				mSelectImagePop = new SelectImagePopView(mContext);
			}
			mSelectImagePop.showPop(mClubImg);
			// The popup hands off to PictureUtil, whose results come back here as request code 1
			// (album) or 2 (camera).
			mSelectImagePop.setOnPopClickListener(new PopWindowSelect() {

				@Override
				public void popCamera() {
					PictureUtil.takePhoto(CreateClubTwoActivity.this);
				}

				@Override
				public void popAlbum() {
					PictureUtil.getAlbum(CreateClubTwoActivity.this, 0, null);
				}
			});
			break;
		case R.id.create_club_address://得到地址

			startActivityForResult(new Intent(this, PoiSearchAddress.class), 1638);

			break;
		case R.id.create_finish:
			// Both submit buttons share this logic. In create mode a valid form is sent with
			// clubId 0. In edit mode it is sent with the existing id only when isUpdate sees a
			// change, and an unchanged form just closes the screen. An invalid form resets isClick
			// so the user can try again.
			if(!isClick){
				isClick = true;
				if(checkNull()&&!edit){
					execAsyncTask(0);
				}else if(checkNull()&&edit){
					if(isUpdate()){
						execAsyncTask(clubId);
					}else {
						finish();
					}
				}else {
					isClick = false;
				}
			}
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			if(!isClick){
				isClick = true;
				if(checkNull()&&!edit){
					execAsyncTask(0);
				}else if(edit&&checkNull()){
					if(isUpdate()){
						execAsyncTask(clubId);
					}else {
						finish();
					}
				}else {
					isClick = false;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_club_two);
		mContext = this;
		initView();
		initIntent(getIntent());
		setOnClickListener();
	}

	private void initIntent(Intent it){
		// Edit mode is read from the intent passed in, while the create-mode fields come from
		// getIntent(); onCreate passes getIntent(), so both are the same intent.
		edit = it.getBooleanExtra("edit", false);
		if(!edit){
			if(getIntent().getExtras()!=null){
				Bundle bd = getIntent().getExtras();
				mClubType = bd.getString("type");
				// A new club starts with the stored "cityInfo" preference, or with empty text,
				// which checkNull rejects until an address is picked.
				String cityName = BaseUtils.getLoaPreferences(mContext).getString("cityInfo", "");
				mClubAddress.setText(cityName);
			}
		}else {
			mHeadTitle.setText("编辑资料");
			clubId = it.getIntExtra("id", 0);
			imgPathDel = it.getStringExtra("img");
			name = it.getStringExtra("name");
			ads = it.getStringExtra("ads");
			desc = it.getStringExtra("intor");
			ImageLoderUtils.displayImage(imgPathDel, mClubImg);
			mClubName.setText(name);
			mClubAddress.setText(ads);
			mClubType = it.getStringExtra("type");
			mClubDes.setText(desc);
			// Posting delays loading the existing picture until after onCreate returns. The loaded
			// bitmap becomes the image sent when the user does not choose a new one.
			new Handler().post(new Runnable() {	
				@Override
				public void run() {
					mBitmap = ImageLoderUtils.loadImage(imgPathDel);
				}
			});
		}
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("完成");
		mHeadTitle.setText("填写资料");


		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
		mRlUploadImg = (RelativeLayout) findViewById(R.id.club_upload_img);
		mClubName = (EditText) findViewById(R.id.create_club_name);
		mClubAddress = (TextView) findViewById(R.id.create_club_address);
		mClubDes = (EditText) findViewById(R.id.create_club_des);
		mCreateFinish = (RelativeLayout) findViewById(R.id.create_finish);
		mClubImg = (CircleImageview) findViewById(R.id.create_club_img);

	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mRlUploadImg.setOnClickListener(this);
		mCreateFinish.setOnClickListener(this);
		mClubAddress.setOnClickListener(this);
	}

	/**
	 * Sends clubId 0 for a new club or the existing id for an edit, both to the CreateClub method.
	 * The image is encoded from the picked file when isUpImg is set, otherwise from the loaded
	 * bitmap, and is sent as empty text when there is no bitmap. callWebAsync is given message
	 * code 1, which mHandler handles together with the network-error code 1001.
	 */
	private void execAsyncTask(int clubId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		list.add(new BasicNameValuePair("clubId", clubId+""));
		list.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId()+""));
		list.add(new BasicNameValuePair("type", mClubType));
		list.add(new BasicNameValuePair("name", mClubName.getText().toString()));
		list.add(new BasicNameValuePair("area", mClubAddress.getText().toString()));
		list.add(new BasicNameValuePair("desc", mClubDes.getText().toString()));
		if(isUpImg){
			list.add(new BasicNameValuePair("img", PictureUtil.bitmapToString(imgPath)));
		}else {
			if(mBitmap!=null){
				list.add(new BasicNameValuePair("img", PictureUtil.bmpToString(imgPath, mBitmap)));
			}else{
				list.add(new BasicNameValuePair("img", ""));
			}
		}
		mAsyncTask = new callWebAsync(this, mHandler, 1, mProgressDialog);
		mAsyncTask.execute("http://club.example:2015/club.asmx", "CreateClub", list);
	}

	/**
	 * A new picture, or any text field that differs from its original value, counts as a change;
	 * the club type is not compared.
	 */
	private boolean isUpdate(){
		return (isUpImg||!BaseUtils.strEquset(mClubName.getText().toString(),name)||
				!BaseUtils.strEquset(mClubAddress.getText().toString(),ads)
				||!BaseUtils.strEquset(mClubDes.getText().toString(),desc));
	}

	/**
	 * Name and address are required and are checked in that order, so only the first missing field
	 * is reported; the description may be empty.
	 */
	private boolean checkNull(){
		boolean flag = false;
		if(TextUtils.isEmpty(mClubName.getText())){
			showShortToast("给俱乐部取个名字吧");
		}else if(TextUtils.isEmpty(mClubAddress.getText())){
			showShortToast("您的俱乐部在什么地方呢");
		}else {
			flag = true;
		}
		return flag;
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("创建俱乐部="+msg.obj.toString());
				if(!edit){
					// In create mode, a clubId field equal to "异常" in the reply means failure and
					// any other value counts as success. On success the club list opens with f5
					// set, and RESULT_OK tells the type picker to close too.
					if(mHttpUtils.getJsonData(msg.obj.toString(), "clubId").equals("异常")){
						showShortToast("创建失败");
						isClick = false;
					}else {
						if(isUpImg)
							FileUtil.delFile(FileUtil.getFileName(imgPathDel));
						Intent it = new Intent(mContext, MyClubNewActivity.class);
						it.putExtra("f5", true);
						startActivity(it);
						setResult(RESULT_OK);
						finish();
					}
				}else {
					// In edit mode a positive code in the reply means the update succeeded.
					if(mHttpUtils.getCode(msg.obj.toString())>0){
						setResult(RESULT_OK);
						finish();
					}else {
						showShortToast("修改失败");
						isClick = false;
					}
				}
				// The progress dialog is dismissed after either outcome, so it does not stay on
				// screen once the reply arrives.
				if(mProgressDialog!=null&&mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				break;
			case 1001:
				showToast("网络连接错误");
				if(mProgressDialog!=null&&mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				isClick = false;
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1://相册选择的返回值

				// The album picker returns a list of paths. Only the first is used, scaled down by
				// getSmallBitmap for both the preview and the upload.
				List<String> paht = data.getStringArrayListExtra("select_result");
				if(paht!=null&&paht.size()>0){
					System.out.println(paht.get(0)+"\n");
					mBitmap = PictureUtil.getSmallBitmap(paht.get(0));
					mClubImg.setImageBitmap(mBitmap);
					imgPath = paht.get(0);
					isUpImg = true;
				}
				break;
			case 2://拍照的返回值
				LogUtils.d("返回路径" + PictureUtil.getImagePath());
				// The camera result carries no data, so the photo path comes from PictureUtil;
				// galleryAddPic registers the file with the gallery before it is loaded.
				PictureUtil.galleryAddPic(this, PictureUtil.getImagePath());
				mBitmap = PictureUtil.getSmallBitmap(PictureUtil.getImagePath());
				mClubImg.setImageBitmap(mBitmap);
				imgPath = PictureUtil.getImagePath();
				isUpImg = true;
				break;
			case 1638://获取地址
				// The address returned by PoiSearchAddress overwrites the field, including a
				// prefilled city.
				mClubAddress.setText(data.getStringExtra("address"));
				break;
			default:
				break;
			}
		}
	}
}

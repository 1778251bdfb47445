/*
 * Runs a profile-editing screen where the user fills in nickname, real name, ID number, email,
 * phone, a description and sex, and picks an avatar from the gallery or camera. onCreate sets the
 * layout, then InitView binds the views and builds the email-suggestion popup, and then
 * InintListener attaches listeners to those views, so InitView must run first. Avatar results come
 * back through onActivityResult, which keeps the decoded bitmap in myImagebitmp and shows it
 * rounded by getRoundCornerImage. On save, the form is checked, and then its values and the
 * encoded avatar are written onto the user entity held by GalobalData.
 */
package jz.nfej.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;

import jz.nfej.adapter.PopUpAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.entity.UserEntity;
import jz.nfej.utils.BMToStringUtils;
import jz.nfej.utils.NetUtlis;

public class UserBaseActivity extends BaseActivity {

	private TextView headSave;

	private LinearLayout myEmailID;

	/**
	 * Suggestion list shown under the email field. It is created in InitView and shown or
	 * dismissed by the email watcher and focus listener.
	 */
	private PopupWindow popUpWindow;

	/**
	 * stringDatas is rebuilt on every email edit into typed text plus a domain. cpstringDatas
	 * keeps the bare domains at the same indexes, so the two arrays must stay the same length and
	 * order.
	 */
	private String[] stringDatas;
	private String[] cpstringDatas;

	private RadioGroup mysexselect_rdg;
	private ImageView roundImage = null;
	private EditText mynickname_edt;
	private EditText realName;
	private EditText myIDCard;
	private EditText myEmail;
	private EditText myPhone;
	private EditText EditText02;
	private Button u_photo;
	private Button u_pic;
	/**
	 * Last avatar decoded from the gallery or camera. It stays null until one is picked, and save
	 * treats null as "no new image".
	 */
	private Bitmap myImagebitmp;

	private ListView listView;
	private ArrayList<String> bitmapStrings;

	/**
	 * Target file the camera writes into (see u_pic). Request code 2 reads the photo back from
	 * this path.
	 */
	private File des;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					Log.e("ceshi", "reslut:" + resultCode + "-----requestCode"
							+ requestCode);
					// With request code 1, data carries the content URI of the picked image.
					Uri uri = data.getData();
					Log.e("ceshi", "resultCode----" + uri.toString());
					ContentResolver cr = this.getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at reduced size. The decoder rounds this down to a power of two, so
					// 8 is used: a 4000x3000 photo decodes to 500x375.
					options.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeStream(
							cr.openInputStream(uri), null, options);
					myImagebitmp = bitmap;
					Bitmap newBitmap = UserBaseActivity.getRoundCornerImage(
							bitmap, 100);
					roundImage.setImageBitmap(newBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// 拍照
				try {
					// insertImage copies the file the camera wrote to des into the media store and
					// returns a content URI string. The photo is then decoded through that URI
					// like a gallery pick.
					Uri u = Uri
							.parse(MediaStore.Images.Media.insertImage(
									getContentResolver(),
									des.getAbsolutePath(), null, null));
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					options.outHeight = 80;
					options.outWidth = 80;
					Bitmap bitmap = BitmapFactory.decodeStream(
							getContentResolver().openInputStream(u), null,
							options);
					myImagebitmp = bitmap;
					Bitmap newBitmap = UserBaseActivity.getRoundCornerImage(
							bitmap, 100);
					roundImage.setImageBitmap(newBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ceshi", "照相出异常了！！！！");
				}
				break;
			default:
				break;
			}
		}

		// The parent handler still runs for every result, including cancelled ones and unknown
		// request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call below, so the push library is told of each move to the
		// background and back to the foreground.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base);

		InitView();
		InintListener();
	}

	// 监听事件注册
	private void InintListener() {
		headSave.setOnClickListener(new View.OnClickListener() {
			// This entity is fetched once, when the listener is created. Image and sex are checked
			// on it, not on the form fields; the image may also come from the picked bitmap.
			UserEntity vip = GalobalData.getInstance().getmUserEntity();

			@Override
			public void onClick(View v) {
				// Save is refused if no avatar exists (neither on the entity nor newly picked), if
				// no sex is set, or if any of the six text fields is empty.
				if ((("".equals(vip.getUserImage()) || vip.getUserImage() == null) && myImagebitmp == null)
						|| "".equals(vip.getUserSex()) || vip.getUserSex() == null
						|| "".equals(mynickname_edt.getText().toString())
						|| mynickname_edt.getText() == null
						|| "".equals(realName.getText().toString())
						|| realName.getText() == null
						|| "".equals(myIDCard.getText().toString())
						|| myIDCard.getText() == null
						|| "".equals(myEmail.getText().toString())
						|| myEmail.getText() == null
						|| "".equals(myPhone.getText().toString())
						|| myPhone.getText() == null
						|| "".equals(EditText02.getText().toString())
						|| EditText02.getText() == null) {
					Log.v("ceshi", "保存失败!");
					Toast.makeText(getApplicationContext(),
							"请将信息填写完全!!!!", Toast.LENGTH_LONG).show();
				} else {
					// The entity is only updated when a network connection is reported. Otherwise
					// only a toast is shown.
					boolean b = NetUtlis.isNetOpen(UserBaseActivity.this);
					if (b) {
						ProgressDialog.show(UserBaseActivity.this, null,
								"正在保存中，请稍后...", false, true);
						vip.setUserNickName(mynickname_edt.getText().toString());
						vip.setUserIdCard(myIDCard.getText().toString());
						vip.setUserEmail(myEmail.getText().toString());
						vip.setUserMobile(myPhone.getText().toString());
						vip.setUseDes(EditText02.getText().toString());
						// The avatar is replaced only when a new bitmap was picked, and is encoded
						// to a string before it is stored on the entity.
						if (myImagebitmp != null) {
							vip.setUserImage(BMToStringUtils.getInstance().bm_string(
									myImagebitmp));// 用户头像信息
						}
					} else {
						showShortToast("当前网络不可用，请检查！");
					}
				}
			}
		});

		// 对身份证号码进行监听
		myIDCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs on losing focus. Any failure empties the field, which forces the
				// user to retype it.
				if (!hasFocus) {
					String IDCard = myIDCard.getText().toString();
					// 15-digit form: non-zero first digit, seven digits, two-digit month,
					// two-digit day, three digits. The 18-digit form has six digits, a four-digit
					// year not starting with 0, month, day, three digits, and a final digit or X.
					String isIDCard1 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
					String isIDCard2 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";

					if (IDCard.length() == 15) {
						// 正则表达式，15位身份证
						if (!IDCard.matches(isIDCard1)) {
							Toast.makeText(UserBaseActivity.this,
									"15位身份证不合法！！", Toast.LENGTH_LONG).show();
							myIDCard.setText("");
						}
					} else if (IDCard.length() == 18) {
						// 正则表达式，18位身份证
						if (!IDCard.matches(isIDCard2)) {
							Toast.makeText(UserBaseActivity.this,
									"18位身份证不合法！！", Toast.LENGTH_LONG).show();
							myIDCard.setText("");
						}
					} else {
						Toast.makeText(UserBaseActivity.this, "输入的长度不够",
								Toast.LENGTH_LONG).show();
						myIDCard.setText("");
					}
				}
			}
		});
		myIDCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks once the entry reaches exactly six characters. "100000" parses below
				// 110000 and is cleared, while "110101" passes. The six characters must all be
				// digits, or parseInt throws NumberFormatException. Clearing the field fires this
				// watcher again with length 0, which does nothing.
				if (s.toString().length() == 6) {
					if (Integer.parseInt(s.toString()) < 110000) {
						Toast.makeText(UserBaseActivity.this, "身份证不合符",
								Toast.LENGTH_LONG).show();
						myIDCard.setText("");
					}
				}
			}
		});
		// 性别监听
		mysexselect_rdg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Sex is written straight onto the shared entity, and that is where the
						// save check reads it from.
						switch (checkedId) {
						case R.id.mymail_rd:
							GalobalData.getInstance().getmUserEntity()
									.setUserSex("男");
							break;
						case R.id.mygirl_rd:
							GalobalData.getInstance().getmUserEntity()
									.setUserSex("女");
							break;
						default:
							break;
						}
					}
				});
		myEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				StringBuilder stb = new StringBuilder();
				Log.v("ceshi", "afterChangeed:" + s);
				if (s.toString().length() >= 5) {

					for (int n = 0; n < stringDatas.length; n++) {
						stringDatas[n] = "";
					}
					for (int m = 0; m < stringDatas.length; m++) {
						stringDatas[m] = s + stringDatas[m] + cpstringDatas[m];
					}
					for (int i = 0; i < stringDatas.length; i++) {
						Log.v("ceshi", i + stringDatas[i] + "");
					}

					PopUpAdapter adapter = PopUpAdapter.getInstance();
					// The singleton adapter is re-initialised on each edit with the fresh
					// suggestions, the email field and the popup.
					adapter.initData(stringDatas, UserBaseActivity.this,
							myEmail, popUpWindow);
					listView.setAdapter(adapter);
					myEmail.requestFocus();
					popUpWindow.showAsDropDown(myEmail);
				} else {
					popUpWindow.dismiss();
				}
			}
		});

		myEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String emailText = myEmail.getText().toString();
					// Fewer than five characters on blur clears the field. That clear re-enters
					// the email watcher with length 0, which also dismisses the popup.
					if (emailText.length() < 5) {
						Toast.makeText(UserBaseActivity.this,
								"邮箱不正确！！！！", Toast.LENGTH_LONG).show();
						myEmail.setText("");
						popUpWindow.dismiss();
					}
				}
			}
		});
		u_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// press button to camera
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves its full-size photo into des, not into the returned Intent.
				// Request code 2 matches the camera branch in onActivityResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(des));
				startActivityForResult(intent, 2);
			}
		});
		u_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// press button to import photo
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Request code 1 routes the picked image to the gallery branch in
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		});

		myPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Only the number's prefix is checked: 13, 14, 15 or 18 are accepted, and
					// anything else, for example a number starting with 17, is cleared. The length
					// is not checked.
					if (myPhone.getText().toString().startsWith("13")
							|| myPhone.getText().toString().startsWith("18")
							|| myPhone.getText().toString().startsWith("14")
							|| myPhone.getText().toString().startsWith("15")) {
						Log.v("ceshi", "号码信息是:"
								+ myPhone.getText().toString());
					} else {
						Toast.makeText(getApplicationContext(),
								"亲，这不是手机号哦，不要骗我哦!!", Toast.LENGTH_LONG)
								.show();
						myPhone.setText("");
					}
				}
			}
		});
	}

	private void InitView() {
		bitmapStrings = new ArrayList<String>();
		stringDatas = new String[] { "@qq.com", "@163.com", "@139.com",
				"@yahoo.com", "@sougou.com", "@126.com" };
		cpstringDatas = new String[] { "@qq.com", "@163.com", "@139.com",
				"@yahoo.com", "@sougou.com", "@126.com" };

		myEmailID = (LinearLayout) findViewById(R.id.myEmailID);
		View popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.view_email_popup, null);
		listView = (ListView) popupWindowView.findViewById(R.id.popup);
		// myEmail and popUpWindow are not yet assigned at this point, so this first initData call
		// receives null for both. The email watcher later calls initData again with the bound
		// views.
		PopUpAdapter adapter = PopUpAdapter.getInstance();
		adapter.initData(stringDatas, UserBaseActivity.this, myEmail,
				popUpWindow);
		listView.setAdapter(adapter);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The popup has a fixed size of 300 by 130 pixels, independent of the screen metrics read
		// just above.
		popUpWindow = new PopupWindow(popupWindowView, 300, 130);
		// This file sits at the external storage root. Both the camera intent and the camera
		// result branch depend on this same path.
		des = new File(Environment.getExternalStorageDirectory(),
				"myHeadCache");
		mysexselect_rdg = (RadioGroup) findViewById(R.id.mysexselect_rdg);
		mynickname_edt = (EditText) findViewById(R.id.mynickname_edt);
		realName = (EditText) findViewById(R.id.realName);
		myIDCard = (EditText) findViewById(R.id.myIDCard);
		myEmail = (EditText) findViewById(R.id.myEmail);
		myPhone = (EditText) findViewById(R.id.myPhone);
		EditText02 = (EditText) findViewById(R.id.EditText02);
		u_photo = (Button) findViewById(R.id.u_photo);
		u_pic = (Button) findViewById(R.id.u_pic);
		roundImage = (ImageView) findViewById(R.id.user_image);
		// A bundled drawable is shown as a rounded placeholder avatar until the user picks one.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jt_i);
		Bitmap newBitmap = UserBaseActivity.getRoundCornerImage(bitmap, 100);
		roundImage.setImageBitmap(newBitmap);

		// 头部
		TextView headBak = (TextView) findViewById(R.id.head_left);
		// The left header slot shows only its background drawable, with no text.
		headBak.setText("");
		headBak.setBackgroundResource(R.drawable.head_b);

		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("个人资料");

		// headSave must be bound here before InintListener attaches the save click handler to it.
		headSave = (TextView) findViewById(R.id.head_right);
		headSave.setText("保存");

	}

	/**
	 * 圆角处理函数
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		// Draws an opaque rounded rectangle on a transparent ARGB_8888 canvas of the same size as
		// the source. The source is then drawn with SRC_IN, which keeps source pixels only where
		// the rectangle is opaque, so the corners outside the radius become transparent. For a
		// 500x375 bitmap with radius 100, each corner loses a 100-pixel quarter-circle.
		Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundConcerImage);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return roundConcerImage;

	}

	private final class AscSub extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}
}

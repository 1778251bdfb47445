/*
 * Lets the user edit a profile: an avatar image plus account, phone, name, sex and birthday fields
 * under a header whose left button closes the screen. Every click, including clicks inside the
 * pop-up dialogs, goes through the single onClick, and the shared dialog field holds whichever
 * dialog is open. Tapping the avatar offers a gallery pick (request 1) or a camera shot saved to
 * the des file (request 2). onActivityResult decodes either source at reduced size and shows it.
 * The sex and birthday fields open picker dialogs whose choices are written back into those
 * fields.
 */
package jz.nfej.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.Calendar;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.utils.BMUtils;
import jz.nfej.utils.DialogUtil;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private ImageView userPic;
	private EditText userAccountName, userPhone, userName, userSex,
			userBrithday;

	/**
	 * The one dialog currently open; each opener overwrites it and each closing branch sets it to
	 * null, which is why every dismiss first checks for null and isShowing.
	 */
	private Dialog dialog;
	/**
	 * Reused by both the picture-source dialog and the sex dialog; onClick tells the options apart
	 * only by their view ids.
	 */
	private LinearLayout selectDagOne, selectDagTwo;
	private TextView addYear, addMonth, addDay, subYear, subMonth, subDay,
			btnEnter;

	private EditText editYear, editMonth, editDay;

	/**
	 * Set once in initData, so each time the birthday dialog opens it starts from the date
	 * captured when the screen was created, not from any earlier choice.
	 */
	private java.util.Calendar ced;
	/**
	 * Camera output path, a fixed name under external storage; every capture writes to the same
	 * file, and request 2 reads it back.
	 */
	private File des;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useredit_activity);
		initView();
		setInitListener();
		// Runs after the listeners are attached, which works because ced and des are read only
		// from click and result handlers.
		initData();
	}

	private void initView() {
		mHeadLeft = (TextView) this.findViewById(R.id.head_left);
		mHeadRight = (TextView) this.findViewById(R.id.head_right);
		mHeadTitle = (TextView) this.findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("个人中心");
		mHeadLeft.requestFocus();

		userPic = (ImageView) this.findViewById(R.id.user_pic);

		userAccountName = (EditText) this
				.findViewById(R.id.user_account_edit);
		userPhone = (EditText) this.findViewById(R.id.user_phone_edit);

		userName = (EditText) this.findViewById(R.id.user_name_edit);

		userSex = (EditText) this.findViewById(R.id.user_sex_edit);

		userBrithday = (EditText) this.findViewById(R.id.user_birthday_edit);
	}

	private void setInitListener() {
		mHeadLeft.setOnClickListener(this);
		// The sex and birthday edit fields act as buttons that open pickers.
		userPic.setOnClickListener(this);
		userSex.setOnClickListener(this);
		userBrithday.setOnClickListener(this);
	}

	/**
	 * Rebinds the birthday dialog's controls to the activity fields each time the dialog is
	 * inflated, then seeds them from ced; for 5 March the month reads 2 + 1 = 3, shown as "03",
	 * and the day shows as "05".
	 */
	private void initDagView(View dagView) {
		// 增加时间
		addYear = (TextView) dagView.findViewById(R.id.tv_add_year);
		addMonth = (TextView) dagView.findViewById(R.id.tv_add_month);
		addDay = (TextView) dagView.findViewById(R.id.tv_add_day);
		// 减少时间
		subYear = (TextView) dagView.findViewById(R.id.tv_sub_year);
		subMonth = (TextView) dagView.findViewById(R.id.tv_sub_month);
		subDay = (TextView) dagView.findViewById(R.id.tv_sub_day);

		// 确定提交
		btnEnter = (TextView) dagView.findViewById(R.id.tv_dag_enter);

		// EText
		editYear = (EditText) dagView.findViewById(R.id.et_dag_year);
		editMonth = (EditText) dagView.findViewById(R.id.et_dag_month);
		editDay = (EditText) dagView.findViewById(R.id.et_dag_day);
		
		editYear.setText(new StringBuilder().append(ced.get(Calendar.YEAR)).toString());
		// Calendar.MONTH 从 0 开始
		editMonth.setText(fromtDate(ced.get(Calendar.MONTH) + 1));
		editDay.setText(fromtDate(ced.get(Calendar.DAY_OF_MONTH)));

	}

	/**
	 * Must follow initDagView, because it attaches listeners to the views that initDagView just
	 * assigned.
	 */
	private void setDagListener() {
		addYear.setOnClickListener(this);
		addMonth.setOnClickListener(this);
		addDay.setOnClickListener(this);
		subYear.setOnClickListener(this);
		subMonth.setOnClickListener(this);
		subDay.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
	}

	private void initData() {
		ced=Calendar.getInstance();
		des = new File(Environment.getExternalStorageDirectory(),
				 "myPicCache");
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_left:
			finish();
			break;
		// Each step button parses the field, adds or subtracts 1 and writes the result back
		// unpadded, so "09" + 1 gives "10" and "03" - 1 gives "2"; text that does not parse, such
		// as an empty field, leaves the field unchanged.
		case R.id.tv_add_year:
			String yearAdd = editYear.getText().toString();
			if (!isNumeric(yearAdd)) break;
			editYear.setText(new StringBuilder().append(
					Integer.parseInt(yearAdd) + 1).toString());
			break;
		case R.id.tv_add_month:
			String monthAdd = editMonth.getText().toString();
			if (!isNumeric(monthAdd)) break;
			editMonth.setText(new StringBuilder().append(
					Integer.parseInt(monthAdd) + 1).toString());
			break;
		case R.id.tv_add_day:
			String dayAdd = editDay.getText().toString();
			if (!isNumeric(dayAdd)) break;
			editDay.setText(new StringBuilder()
					.append(Integer.parseInt(dayAdd) + 1).toString());
			break;
		case R.id.tv_sub_year:
			String yearSub = editYear.getText().toString();
			if (!isNumeric(yearSub)) break;
			editYear.setText(new StringBuilder().append(
					Integer.parseInt(yearSub) - 1).toString());
			break;
		case R.id.tv_sub_month:
			String monthSub = editMonth.getText().toString();
			if (!isNumeric(monthSub)) break;
			editMonth.setText(new StringBuilder().append(
					Integer.parseInt(monthSub) - 1).toString());
			break;
		case R.id.tv_sub_day:
			String daySub = editDay.getText().toString();
			if (!isNumeric(daySub)) break;
			editDay.setText(new StringBuilder()
					.append(Integer.parseInt(daySub) - 1).toString());
			break;
		// Joins the three raw field texts with dash separators as they stand, with no range check,
		// then closes the dialog.
		case R.id.tv_dag_enter:
			String y = editYear.getText().toString();
			String m = editMonth.getText().toString();
			String d = editDay.getText().toString();

			userBrithday.setText(new StringBuilder().append(y).append("—")
					.append(m).append("—").append(d).toString());

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;

		case R.id.user_pic:

			LayoutInflater inflater = LayoutInflater.from(UserEditActivity.this);
			View dialogView = inflater.inflate(R.layout.dialog_select_pic, null);
			// DialogUtil.showAlert receives the inflated view and empty titles; the dialog is
			// shown explicitly once its options are wired.
			dialog = DialogUtil.showAlert(UserEditActivity.this, "", dialogView,
					"", "", null, null);
			dialog.setCanceledOnTouchOutside(false);
			selectDagOne = (LinearLayout) dialogView
					.findViewById(R.id.ll_dag_select_pic);
			selectDagTwo = (LinearLayout) dialogView
					.findViewById(R.id.ll_dag_photograph);
			selectDagOne.setOnClickListener(this);
			selectDagTwo.setOnClickListener(this);

			dialog.show();
			break;
		// Request code 1 is matched in onActivityResult, which reads the picked image's URI from
		// the returned intent.
		case R.id.ll_dag_select_pic:
			Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);

			intent2.setType("image/*");

			startActivityForResult(intent2, 1);
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case R.id.ll_dag_photograph:
			Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera writes the full image to des instead of returning it in the intent;
			// request code 2 reads that file.
			intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(des));
			startActivityForResult(intent3, 2);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		// Each sex option closes the dialog before writing its label into the field.
		case R.id.ll_dag_sex_man:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			userSex.setText("男");
			break;
		case R.id.ll_dag_sex_wman:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			userSex.setText("女");
			break;
		case R.id.user_sex_edit:

			LayoutInflater inflaterSex = LayoutInflater.from(UserEditActivity.this);
			View dialogViewSex = inflaterSex.inflate(R.layout.dialog_select_sex, null);
			dialog = DialogUtil.showAlert(UserEditActivity.this, "",
					dialogViewSex, "", "", null, null);
			dialog.setCanceledOnTouchOutside(false);
			selectDagOne = (LinearLayout) dialogViewSex
					.findViewById(R.id.ll_dag_sex_man);
			selectDagTwo = (LinearLayout) dialogViewSex
					.findViewById(R.id.ll_dag_sex_wman);
			selectDagOne.setOnClickListener(this);
			selectDagTwo.setOnClickListener(this);

			dialog.show();
			break;
		case R.id.user_birthday_edit:

			// The birthday dialog needs initDagView and setDagListener after inflation, because
			// its controls live in this freshly inflated view.
			LayoutInflater inflaterDag = LayoutInflater
					.from(UserEditActivity.this);
			View dialogViewDag = inflaterDag.inflate(
					R.layout.dialog_select_birthday, null);
			dialog = DialogUtil.showAlert(UserEditActivity.this, "",
					dialogViewDag, "", "", null, null);
			dialog.setCanceledOnTouchOutside(false);

			initDagView(dialogViewDag);
			setDagListener();

			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Pads one-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	public String fromtDate(int date) {
		return date < 10 ? "0" + date : ("" + date);
	}

	/**
	 * Integer.parseInt accepts an optional sign and rejects empty text, spaces and values outside
	 * the int range, so those all count as non-numeric here.
	 */
	private boolean isNumeric(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled picks and captures fall through to the
		// super call unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					Log.e("ceshi", "reslut:" + resultCode + "-----requestCode"
							+ requestCode);
					Uri uri = data.getData();
					Log.e("ceshi", "resultCode----" + uri.toString());
					ContentResolver cr = UserEditActivity.this
							.getContentResolver();
					// 加载到内存
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The decoder rounds inSampleSize down to a power of two, so 10 acts as 8: a
					// 4000x3000 photo decodes to about 500x375.
					options.inSampleSize = 10;
					Bitmap bm = BitmapFactory.decodeStream(
							cr.openInputStream(uri), null, options);
					// The decoded bitmap goes through BMUtils.getRoundCornerImage with 100 before
					// display.
					Bitmap newBitmap = BMUtils.getRoundCornerImage(bm, 100);
					userPic.setImageBitmap(newBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					String pic1AbsPath = des.getAbsolutePath();
					// Copies the captured file into the media store and gets back a content URI
					// string, so the photo is then read the same way as a gallery pick.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), pic1AbsPath, null, null);
					Uri u = Uri.parse(url);

					// 加载到内存
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					Bitmap bm = BitmapFactory.decodeStream(
							UserEditActivity.this.getContentResolver()
									.openInputStream(u), null, options);
					Bitmap newBitmap = BMUtils.getRoundCornerImage(bm, 100);
					userPic.setImageBitmap(newBitmap);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ceshi", "照相出异常了！！！！");
				}
				break;
			}
		}
		// Called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

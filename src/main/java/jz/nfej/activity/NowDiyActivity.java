/*
 * Collects a custom-order request for an item the search did not find, starting from the search
 * key passed in the launching intent. The key fills the request text and the product name, and
 * edits to the request text keep the product name in step. The region and the quote date come from
 * two dialogs that are built on first use and reused after that, and the shipping address comes
 * back from another screen through onActivityResult. Submitting checks six fields, then nowDiy
 * posts them through callWebAsync, whose result reaches the handler as message 1 or 1001 and, on
 * success, opens the success screen.
 */
package jz.nfej.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.CityPicker;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.WheelMain;
import jz.nfej.entity.SendAddressEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.TimeUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowDiyActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTv;

	private Context context;

	/**
	 * Search key from the "searchKey" extra, or an empty string when that extra is absent; init
	 * shows it in three views.
	 */
	private String key;
	private TextView backBtn, its_regional, price_time_tv, Shipping_Address,
			cancel, ok;

	private TextView expected_price_tv1, now_diy;

	private TextView no_things_tv;

	private EditText diy_list_content_et;

	private TextView product_name;

	private EditText quantity_required_et, expected_price_edit,
			Candicine_edit;

	private RelativeLayout its_regional_RelativeLayout,
			price_time_RelativeLayout, Shipping_Address_RelativeLayout;

	private SendAddressEntity mAddress;

	/**
	 * Both dialogs are created lazily in onClick and kept for reuse, so null means the dialog has
	 * not been built yet.
	 */
	private Dialog datePickerDialog, dialog;

	private CityPicker cityPicker;

	private WheelMain mWheelMain;

	/**
	 * year1, month1 and day1 are set only when the date dialog is first built; month1 is the
	 * zero-based Calendar month, so startTime adds 1 (index 2 is written as 3).
	 */
	private int month1 = 0;

	private int day1 = 0;

	private int year1 = 0;

	/**
	 * Today's date as year-month-day without zero padding, built once with the date dialog and
	 * later compared against the wheel's pick.
	 */
	private StringBuffer startTime;

	private MyProgressDialog progressDialog;
	
	private ImageView server_ineed_serach;
	
	
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_now_diy);
		// getExtras() must not be null, so the launching intent has to carry extras.
		key = getIntent().getExtras().getString("searchKey", "");
		context = this;
		// init must run before initOnClickListener, because the listeners attach to the views that
		// init looks up.
		init();
		initOnClickListener();
		// The same progress dialog is handed to callWebAsync in nowDiy and dismissed by the
		// handler when a reply arrives.
		progressDialog = new MyProgressDialog(context);
	}

	private void init() {
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		no_things_tv = (TextView) findViewById(R.id.no_things_tv);
		product_name = (TextView) findViewById(R.id.product_name);

		its_regional = (TextView) findViewById(R.id.its_regional);
		price_time_tv = (TextView) findViewById(R.id.price_time_tv);
		Shipping_Address = (TextView) findViewById(R.id.Shipping_Address);
		expected_price_tv1 = (TextView) findViewById(R.id.expected_price_tv1);
		now_diy = (TextView) findViewById(R.id.now_diy);

		diy_list_content_et = (EditText) findViewById(R.id.diy_list_content_et);
		quantity_required_et = (EditText) findViewById(R.id.quantity_required_et);
		expected_price_edit = (EditText) findViewById(R.id.expected_price_edit);
		Candicine_edit = (EditText) findViewById(R.id.Candicine_edit);

		its_regional_RelativeLayout = (RelativeLayout) findViewById(R.id.its_regional_RelativeLayout);
		price_time_RelativeLayout = (RelativeLayout) findViewById(R.id.price_time_RelativeLayout);
		Shipping_Address_RelativeLayout = (RelativeLayout) findViewById(R.id.Shipping_Address_RelativeLayout);

		backBtn.setBackgroundResource(R.drawable.return_left);
		titleTv.setText("家庭100");
		no_things_tv.setText("没有找到" + key + "，现在定制");
		// The text watcher is not attached yet at this point, so product_name is set directly on
		// the next line instead of through the watcher.
		diy_list_content_et.setText(key);

		product_name.setText(key);
	}

	private void initOnClickListener() {
		its_regional_RelativeLayout.setOnClickListener(this);
		price_time_RelativeLayout.setOnClickListener(this);
		Shipping_Address_RelativeLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		its_regional.setOnClickListener(this);
		price_time_tv.setOnClickListener(this);
		Shipping_Address.setOnClickListener(this);
		now_diy.setOnClickListener(this);

		diy_list_content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps product_name equal to the request text; the submit reads product_name as
				// the title.
				product_name.setText(diy_list_content_et.getText().toString());
			}
		});

		expected_price_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty price shows the hint and hides the label next to the field; any text
				// clears the hint and shows the label.
				if (expected_price_edit.getText().length() == 0) {
					expected_price_edit.setHint("请输入您期望的价格");
					expected_price_tv1.setVisibility(View.GONE);
				} else {
					expected_price_edit.setHint("");
					expected_price_tv1.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择区域的对话框
		case R.id.its_regional:
		case R.id.its_regional_RelativeLayout:
			// Reuses the city dialog when it exists and is hidden; if it is already showing, the
			// click does nothing.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			} else if (dialog == null) {
				View dialogview = LayoutInflater.from(context).inflate(
						R.layout.dialog_city_pick, null);
				// The OK and cancel views live inside the dialog layout, and their clicks come
				// back to this same onClick.
				dialog = DialogUtil.showAlert(NowDiyActivity.this, null,
						dialogview, null, null, null, null);
				cancel = (TextView) dialogview
						.findViewById(R.id.dialog_address_city_cancel);
				ok = (TextView) dialogview
						.findViewById(R.id.dialog_address_city_ok);
				cityPicker = (CityPicker) dialogview
						.findViewById(R.id.dialog_address_city);
				cancel.setOnClickListener(this);
				ok.setOnClickListener(this);
				dialog.show();
			}
			break;
		case R.id.price_time_tv:
		case R.id.price_time_RelativeLayout:
			// The inflated view is used only when the dialog is first built; later clicks just
			// reshow the existing dialog.
			View datedialogview = null;
			if (datedialogview == null) {
				datedialogview = LayoutInflater.from(context).inflate(
						R.layout.dialog_date, null);
			}
			// 选择期望报价时间的对话框
			if (datePickerDialog == null) {
				datedialogview.findViewById(R.id.date_dialog_cancel_tv)
						.setOnClickListener(this);
				datedialogview.findViewById(R.id.date_dialog_ok_tv)
						.setOnClickListener(this);
				mWheelMain = new WheelMain(datedialogview, false);
				// WheelMain takes the screen height from the shared global data before its picker
				// is initialised.
				mWheelMain.screenheight = GalobalData.getInstance().screenHeight;
				// 获取现在的时间
				Calendar calendar1 = Calendar.getInstance();
				year1 = calendar1.get(Calendar.YEAR);
				month1 = calendar1.get(Calendar.MONTH);
				day1 = calendar1.get(Calendar.DATE);
				mWheelMain.initDateTimePicker(year1, month1, day1);
				startTime = new StringBuffer();
				startTime.append(year1).append("-").append((month1 + 1))
						.append("-").append(day1);
				datePickerDialog = DialogUtil.showAlert(this, null,
						datedialogview, null, null, null, null);
			} else {
				datePickerDialog.show();
			}
			break;
		// 配送地址
		case R.id.Shipping_Address:
		case R.id.Shipping_Address_RelativeLayout:
			// Choosing an address requires login; onActivityResult reads only request code 3001,
			// so a return from login just leaves the address empty.
			if (BaseUtils.isLogin()) {
				Intent intent = new Intent(NowDiyActivity.this,
						SendAddressActivity.class);
				startActivityForResult(intent, 3001);
			} else {
				Intent intent = new Intent(NowDiyActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 1009);
			}
			break;
		// 立即定制
		case R.id.now_diy:
			// 输入商品的数量
			if (quantity_required_et.getText().toString().equals("")
					&& TextUtils.isEmpty(quantity_required_et.getText())) {
				showToast("请输入商品的数量");
				break;
			}
			// 输入期望的价格
			if (expected_price_edit.getText().toString().equals("")
					&& TextUtils.isEmpty(expected_price_edit.getText())) {
				showToast("请输入期望的价格");
				break;
			}
			// 选择定制商品的区域
			if (its_regional.getText().toString().equals("")
					&& TextUtils.isEmpty(its_regional.getText())) {
				showToast("请输入定制商品的区域");
				break;
			}
			// 输入期望的时间
			if (price_time_tv.getText().toString().equals("")
					&& TextUtils.isEmpty(price_time_tv.getText())) {
				showToast("请输入您所期望的报价时间");
				break;
			}

			// 确认配送地址
			if (Shipping_Address.getText().toString().equals("")
					&& TextUtils.isEmpty(Shipping_Address.getText())) {
				showToast("请输入配送地址");
				break;
			}
			// 请输入其他需求
			if (Candicine_edit.getText().toString().equals("")
					&& TextUtils.isEmpty(Candicine_edit.getText())) {
				showToast("请输入其他需求");
				break;
			}
			// 执行异步请求
			if (BaseUtils.isLogin()) {
				// The title sent is the edited name shown in product_name.
				nowDiy(BaseUtils.getLoginUserId() + "", // user
						product_name.getText().toString(), // title
						quantity_required_et.getText().toString(), // number
						expected_price_edit.getText().toString(), // price
						its_regional.getText().toString(), // area
						price_time_tv.getText().toString(), // quoteTime
						Shipping_Address.getText().toString(), // address
						Candicine_edit.getText().toString(), // detail
						1);
			} else if (!BaseUtils.isLogin()) {
				Intent intent = new Intent(NowDiyActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 1009);
			}
			break;
		case R.id.head_left:
			finish();
			break;
		// 点击取消按钮
		case R.id.dialog_address_city_cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		// 点击确定按钮
		case R.id.dialog_address_city_ok:
			if (dialog != null && dialog.isShowing()) {
				// The region text is the picker's current city string, written only while the
				// dialog is showing.
				its_regional.setText(cityPicker.getCity_string().toString());
				dialog.dismiss();
			}
			break;
		case R.id.date_dialog_cancel_tv:
			// datePickerDialog is not null here, because this button exists only inside that
			// dialog's view.
			if (datePickerDialog.isShowing()) {
				datePickerDialog.dismiss();
			}
			break;
		case R.id.date_dialog_ok_tv:
			// When the comparison with startTime fails, the dialog stays open and a toast asks for
			// a date on or after today.
			if (TimeUtils.getInstatnce().compardDate(startTime.toString(),
					mWheelMain.getTime()) == true) {
				if (datePickerDialog.isShowing()) {
					// The wheel date (yyyy-MM-dd) followed by "之前".
					price_time_tv.setText(mWheelMain.getTime()
							+ "之前");
					datePickerDialog.dismiss();
				}
			} else {
				showToast("请输入报价的日期大于或等于今天的日期");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交定制的网络请求
	 */
	public void nowDiy(String user, String title, String number, String price,
			String area, String quoteTime, String address, String detail,
			int returnFlag) {
		// returnFlag becomes the message code the handler receives; nowDiy is called with 1, which
		// matches case 1 there.
		callWebAsync mCallWebAsync = new callWebAsync(context, handler,
				returnFlag, progressDialog);

		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		// Parameters are sent in this order with the sign first, to the "CustomEnregister" method
		// of the service at the URL below.
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("user", user));
		mParamList.add(new BasicNameValuePair("title", title));
		mParamList.add(new BasicNameValuePair("number", number));
		mParamList.add(new BasicNameValuePair("price", price));
		mParamList.add(new BasicNameValuePair("area", area));
		mParamList.add(new BasicNameValuePair("quoteTime", quoteTime));
		mParamList.add(new BasicNameValuePair("address", address));
		mParamList.add(new BasicNameValuePair("detail", detail));
		mCallWebAsync.execute("http://api.example:2015/jpush.asmx",
				"CustomEnregister", mParamList);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 定制请求返回
			case 1:
				// Dismissed before parsing, so the spinner closes even when the reply cannot be
				// parsed.
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					// The reply must be a JSON array whose first object has method, orderid and
					// datatime; any of these missing throws JSONException.
					JSONObject jsonObject = new JSONArray(msg.obj.toString())
							.getJSONObject(0);
					String method = jsonObject.getString("method");
					String orderid = jsonObject.getString("orderid");
					String datatime = jsonObject.getString("datatime");
					// Turns an ISO-style stamp such as "yyyy-MM-ddTHH:mm:ss.fff" into "yyyy-MM-dd
					// HH:mm:ss" by replacing T and cutting at the first dot.
					datatime = datatime.replace("T", " ");
					int index = datatime.indexOf(".");
					// 去掉秒后面的小数部分（若有）
					String newDatatime = index >= 0 ? datatime.substring(0, index) : datatime;
					if (method.equals("SUCCESS")) {
						Bundle bundle = new Bundle();
						bundle.putString("orderid", orderid);
						bundle.putString("datatime", newDatatime);
						bundle.putString("searKey", product_name.getText()
								.toString());
						bundle.putString("number", quantity_required_et
								.getText().toString());
						bundle.putString("price", expected_price_edit.getText()
								.toString());
						// Drops the first five characters, so "yyyy-MM-dd之前" from the date dialog
						// becomes "MM-dd之前".
						bundle.putString("time", price_time_tv.getText()
								.toString().substring(5, price_time_tv.getText().length()));
						// DiySucceedActivity receives orderid, datatime, searKey, number, price
						// and time; the product name travels under the key "searKey".
						openActivity(DiySucceedActivity.class, bundle);
						showToast("反馈定制成功，示例服务中心会尽快与您取得联系");
					} else {
						showToast("反馈定制失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Code 1001 is the network-failure message; any other code is ignored.
			case 1001:
				showToast("网络错误");
				break;
			}
		}
	};

	/**
	 * 接收选择的配送地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the address screen returns without a result; the address entity
		// arrives as a serializable under "sendAddress" inside a bundle of the same name.
		if (data != null && requestCode == 3001) {
			Bundle bundle = data.getBundleExtra("sendAddress");
			mAddress = (SendAddressEntity) bundle
					.getSerializable("sendAddress");
			// Only the area text is shown, while mAddress keeps the whole selected entity.
			Shipping_Address.setText(mAddress.getAdsArea());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume and pause so that its session tracking follows this
		// activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}

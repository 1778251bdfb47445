/*
 * Static helpers shared across the app: dp/sp/px conversion, read access to the logged-in user's
 * saved fields, format checks for phone, email and ID numbers, and splitting of Chinese address
 * strings by the 省/市/区/县 markers. Also covers app version lookup, keyboard control, a double-press
 * exit, and converting full-width characters to half-width. The login fields come from one
 * SharedPreferences file opened when the class loads. Location and push data live in separate
 * preference files.
 */
package jz.nfej.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import jz.nfej.applicition.MyApplication;

public class BaseUtils {
	/**
	 * Set by the first press in exitBy2click and cleared by its timer 2000 ms later, so only a
	 * second press inside that window exits.
	 */
	private static boolean isExit = false;

	
	/**
	 * Opened during class initialization, so MyApplication.getContext() must already return a
	 * context before any BaseUtils member is first used.
	 */
	private static SharedPreferences sp = MyApplication.getContext()
			.getSharedPreferences("LoginInfor", Context.MODE_PRIVATE);
    /**
     * Created on the first setPushSharedP call and reused afterwards.
     */
    private static SharedPreferences mPushNewsSp;
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 5px at density 1.5 gives 3.33 + 0.5, truncated
		// to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity also carries the user's font-size setting, so sp sizes follow it.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}



	public static boolean isLogin() {
		return sp.getBoolean("hasLogin", false);
	}

	public static String getPhone() {
		return sp.getString("Phone", "");
	}

	public static boolean isPerInfo() {
		// Any nonzero stored value counts as filled in; updateInfo writes 1.
		return sp.getInt("isPerInfo", 0) != 0;
	}

	public static void updateInfo() {
		sp.edit().putInt("isPerInfo", 1).commit();
	}

	public static int getLoginUserId() {
		// A missing key yields 0. A stored value that is not an integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(sp.getString("userId", "0"));
	}

	public static String getUserName() {
		return sp.getString("username", "");
	}

	public static String getUserImg() {
		return sp.getString("imageUrl", "");
	}
	/**
	 * 进入程序第一次获取新闻标志
	 * @return
	 */
	public static boolean isFirstCreate(){
		// Defaults to true until the key is written.
		return sp.getBoolean("isFirstCreateNews", true);
	}
	/**
	 * 获取性别
	 * @return
	 */
	public static String getSex() {
		return sp.getString("userSex", "");
	}

	public static String getNickName() {
		return sp.getString("userNickname", "");
	}

	// 取上次的位置信息
	public static String getAddressAndPosition() {
		return sp.getString("AddressAndPosition", "");
	}

	// 是否可以更新标记
	public static void setIsUpdate(boolean isUpdate) {
		sp.edit().putBoolean("isUpdate", isUpdate).commit();
	}

	public static SharedPreferences getLoginSp() {
		return sp;
	}

	// 改变textView指定内容的颜色
	public static void setTextDtColor(TextView view, int start, int end, int cor) {
		// The builder is made from the plain string, so any earlier spans on the text are dropped.
		// start and end must lie within the text, or setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(view.getText()
				.toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(cor);
		style.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		view.setText(style);
	}

	// 保留float2位小数
	public static String decimalTwoPlaces(float allprice_cart2) {
		// The pattern always gives two decimals: 3.456f becomes "3.46" and 5f becomes "5.00".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		String p = decimalFormat.format(allprice_cart2);// format 返回的是字符串
		return p;
	}

	public static boolean isMobileNO(String mobiles) {
		// The whole string must be 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then 9 more
		// digits. Null or empty returns false.
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	public static boolean isEmail(String email) {
		String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

		if (email.matches(str)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isIdCard(String idCard) {
		// Accepts 15 or 18 characters where all but the last are digits and the last is a digit or
		// letter.
		String str = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";

		if (idCard.matches(str)) {
			return true;
		} else {
			return false;
		}
	}

	// 两次退出程序
	public static void exitBy2click(Context context) {
		// The first press only arms the flag and shows a toast. The Timer thread resets the flag
		// after 2000 ms. The context must be an Activity, or the cast on the second press throws
		// ClassCastException.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(context, "在按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer eExit = new Timer();
			eExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			((Activity) context).finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public static String cityFromat(String address) {
		String pro = "";
		String city = "";
		// Null or empty input returns "". If neither 省 nor 市 is found, the input comes back
		// unchanged.
		if (TextUtils.isEmpty(address)) {
			address = "";
		} else {
			int provinceEnd = address.indexOf("省");
			int cityEnd = address.indexOf("市");
			if (provinceEnd != -1) {
				pro = address.substring(0, provinceEnd);
			}
			if (cityEnd != -1) {
				// Without 省, provinceEnd is -1, so the city starts at index 0: "北京市朝阳区" gives pro
				// "" and city "北京", returned as " 北京". "广东省广州市" gives "广东 广州".
				city = address.substring(provinceEnd + 1, cityEnd);
			}
			if (!(pro + " " + city).equals(" ")) {
				address = pro + " " + city;
			}
		}
		return address;
	}

	// 根据地址拆分出前半部分与剩余部分
	public static String[] getProCityAddress(String address) {
		String[] city = new String[2];
		// Splits after the last 县, else the last 区, else the last 市. A marker at index 0 does not
		// count, and if none is found both entries stay null. For "广州市天河区体育西路", the 区 at index 5
		// yields "广州市天河区" and "体育西路".
		int countyEnd = address.lastIndexOf("县");// 查询最后一次的县
		int districtEnd = address.lastIndexOf("区");// 查询最后一次的区
		int cityEnd = address.lastIndexOf("市");// 查询最后一次的市
		// 优先县级
		if (countyEnd > 0) {
			city[0] = address.substring(0, countyEnd + 1);
			city[1] = address.substring(countyEnd + 1, address.length());
		} else if (districtEnd > 0) {
			city[0] = address.substring(0, districtEnd + 1);
			city[1] = address.substring(districtEnd + 1, address.length());
		} else if (cityEnd > 0) {
			city[0] = address.substring(0, cityEnd + 1);
			city[1] = address.substring(cityEnd + 1, address.length());
		}
		return city;
	}

	/*
	 * 截取省市县/区
	 */
	public static String citySubString(String address) {
		String city = "";
		int provinceEnd = address.indexOf("省");// 查询第一次的省
		int cityEnd = address.indexOf("市");// 查询第一次的市
		int districtEnd = address.indexOf("区");// 查询第一次的区
		int countyEnd = address.indexOf("县");// 查询第一次的县
		// Trace for "北京市朝阳区xx": no 省, so the 市 step adds substring(0,3) "北京市". Since 区 is at 5
		// (<6), everything after it, "xx", is appended, giving "北京市xx". For "广东省广州市天河区xx", 区 is at
		// 8, so the text from after 市 is appended and the whole input comes back.
		if (provinceEnd > 0) {
			city = address.substring(0, provinceEnd + 1);
		}
		if (cityEnd > 0) {
			city += address.substring(provinceEnd + 1, cityEnd + 1);
		}
		if (districtEnd > 0 && districtEnd < 6) {
			city += address.substring(districtEnd + 1, address.length());
			
		} else if (districtEnd > 0) {
			city += address.substring(cityEnd + 1, address.length());
		}
		if (countyEnd > 0) {
			city += address.substring(countyEnd + 1, address.length());
		}

		return city;
	}

	// 判断一个字符串是否全部为数字
	public static boolean isChangeToNum(String result) {
		boolean isNum = false;
		try {
			// true only when the text parses as an int. "-5" passes; "12a", "9999999999" (beyond
			// int range) and null all return false.
			Integer.parseInt(result);
			isNum = true;
		} catch (Exception e) {
		}
		return isNum;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context
					.getApplicationContext().getPackageName(), 0);
			version = info.versionName;
			// A versionName of "1.2" is returned as "V1.2". Any lookup failure returns the fixed
			// fallback text instead.
			return "V" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "未能识别当前版本";
		}
	}

	/**
	 * 获取版本号 int类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			PackageManager manager = context.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context
					.getApplicationContext().getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * title的刷新时间
	 * 
	 * @param context
	 * @return
	 */
	public static String refreshTitle(Context context) {
		// 显示日期
		long now = System.currentTimeMillis();
		// Shows both date and time, with abbreviated names, formatted for the device's locale.
		int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_ALL;
		String label = DateUtils.formatDateTime(context, now, flag);
		return label;
	}

	/**
	 * 保存定位信息
	 */
	public static void saveLocation(Context context, String cityInfo,
			String streetInfo, String proStr, String cityStr, String townStr) {
		// Writes to the same "locationInfo" file that getLoaPreferences reads. commit writes
		// synchronously on the calling thread.
		SharedPreferences mLocationSp = context.getSharedPreferences(
				"locationInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = mLocationSp.edit();
		et.putString("cityInfo", cityInfo); // 城市
		et.putString("streetInfo", streetInfo); // 地址streetInfo
		et.putString("proStr", proStr); // 省份
		et.putString("cityStr", cityStr); // 市区
		et.putString("townStr", townStr); // 县区
		et.commit();
	}

	/**
	 * 取定位信息文件
	 * 
	 * @param context
	 */
	public static SharedPreferences getLoaPreferences(Context context) {
		return context.getSharedPreferences("locationInfo",
				Context.MODE_PRIVATE);
	}

	/**
	 * 北京/上海/重庆/天津 特殊处理
	 * 
	 * @return
	 */
	public static String getCityByNo(String providerInfo, String cityInfo,
			String type) {
		// Builds "<place>&<type>". For the four municipalities the province name is the place:
		// ("北京市", any, "2") gives "北京市&2". A null province or "不限" gives "&2". Any other province
		// uses cityInfo, or "" when it is empty.
		String result = "";
		if (providerInfo != null) {
			if (providerInfo.equals("北京市") || providerInfo.equals("天津市")
					|| providerInfo.equals("重庆市")
					|| providerInfo.equals("上海市")) {
				LogUtils.d(providerInfo + "&" + type);
				result = providerInfo + "&" + type;
			} else if ("不限".equals(providerInfo)) {
				result = "&" + type;
			} else {
				if (TextUtils.isEmpty(cityInfo)) {
					cityInfo = "";
				}
				LogUtils.d(cityInfo + "&" + type);
				result = cityInfo + "&" + type;
			}
		} else {
			result = "&" + type;
		}
		return result;
	}

	/**
	 * 北京 上海 天津 重庆取区 其他取市 是否全区搜索
	 * 
	 * @param providerInfo
	 * @return
	 */
	public static boolean isCityByGro(String providerInfo) {
		// Checks the same four names as getCityByNo; null returns false.
		if (providerInfo != null && (providerInfo.equals("北京市")
				|| providerInfo.equals("天津市") || providerInfo.equals("重庆市")
				|| providerInfo.equals("上海市"))) {
			return true;
		}
		return false;
	}

	/**
	 * 切换键盘显示状态
	 * 
	 * @param context
	 */
	public static void inputSoftSwitch(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles only when the input method reports it is active; otherwise does nothing.
		if (imm.isActive()) {
			imm.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 隐藏输入法键盘
	 * @param view 触发后的点
	 * @param context
	 */
	public static void hideInputSoft(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 2);
		// Hides using the view's window token, so the view must be attached to a window for the
		// hide to apply.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 将多个图片的情况下取第一张
	 * 
	 * @param imageUrl
	 * @param type
	 * @return
	 */
	public static String isMulImage(String imageUrl, String type) {
		String result = "";
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "";
		} else {
			// split takes a regular expression, so type is read as a pattern: "a.jpg,b.jpg" with
			// "," gives "a.jpg". Null or empty input returns "".
			String[] imagePath = imageUrl.split(type);
			if (imagePath != null && imagePath.length >= 1) {
				result = imagePath[0];
			}
		}
		return result;
	}

	/**
	 * 判断两个字符串是否相等
	 * @param str
	 * @param str2
	 * @return
	 */
	public static boolean strEquset(String str,String str2){
		// Both sides are trimmed, so " a " equals "a". Null on either side returns false.
		if (str != null && str2 != null){
			if (str.trim().equals(str2.trim())){
				return true;
			}
		}
		return false;
	}
	//获取推送信息存储文件
	public static SharedPreferences setPushSharedP(Context cx){
		// Cached on first call; contexts passed later are ignored.
		if(mPushNewsSp == null){
			mPushNewsSp = cx.getSharedPreferences("PushNewsData", Context.MODE_PRIVATE);
		}
		return mPushNewsSp;
	}
	
	/**  
     * 全角空格为12288，半角空格为32  
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248  
     *  
     * @param input  
     * @return  
    */ 
	 public static String ToDBC(String input)
	    {


	        char[] c = input.toCharArray();
	        for (int i = 0; i < c.length; i++)
	        {
	            // 12288 (full-width space) becomes 32.
	            if (c[i] == 12288)
	            {
	                c[i] = (char)32;
	                continue;
	            }

	            // Codes 65281 to 65374 shift down by 65248 into 33 to 126; for example, 65313
	            // becomes 65. Other characters pass through unchanged.
	            if (c[i] > 65280 && c[i] < 65375)
	                c[i] = (char)(c[i] - 65248);


	        }
	        return new String(c);
	    }

	
}

/*
 * Formats and compares date strings and timestamps: it builds time-slot labels for today and the
 * next six days, reformats server date text and millisecond timestamps, turns a past time into a
 * relative label, and compares two date strings. Each formatter is created inside the call that
 * uses it, so none is shared between threads. Parse failures are caught, and the method then
 * returns null, the input unchanged, zero or a fixed boolean.
 */
package jz.nfej.utils;

import android.text.format.DateFormat;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换的工具类
 * 
 */
public class TimeUtils {
	private static TimeUtils mTimeUtils=new TimeUtils(); 

	public static TimeUtils getInstatnce(){
		if(mTimeUtils==null){
			mTimeUtils = new TimeUtils();
		}
		return mTimeUtils;
	}
	
	/**
	 * Index 0 stays on today and each later pass moves one day ahead, covering seven days. Before
	 * 14:00 today gets both slots, and from 14:00 only the afternoon one; e.g. at 10:00 the list
	 * has 2 + 6×2 = 14 entries, at 15:00 it has 13.
	 */
	public ArrayList<String> updateDateControl() {
		// 获取当前时间
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
		long timee = Calendar.getInstance().getTimeInMillis();
		Date dat = new Date(timee);
		SimpleDateFormat sdff = new SimpleDateFormat("HH");
		String timestring = sdff.format(dat);
		int timeHour = Integer.parseInt(timestring);
		LogUtils.d("timestring----->"+timestring);
		ArrayList<String> mList = new ArrayList<String>();

		for (int i = 0; i < 7; i++) {
			if (i == 0 && timeHour < 14) {
				// 如果现在时间小于两点
				mList.add(DateFormat.format("MM月dd日 EEEE", cal)
						+ "  09:00-14:00");
				mList.add(DateFormat.format("MM月dd日 EEEE", cal)
						+ "  14:00-18:00");
			} else if (i == 0 && timeHour >= 14) {
				// 如果现在时间大于两点
				mList.add(DateFormat.format("MM月dd日 EEEE", cal)
						+ "  14:00-18:00");

			} else {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				mList.add(DateFormat.format("MM月dd日 EEEE", cal)
						+ "  09:00-14:00");
				mList.add(DateFormat.format("MM月dd日 EEEE", cal)
						+ "  14:00-18:00");

			}
		}
		return mList;

	}
	/**************************************
	 * 将项目ServiceDate转换成指定格式的时间(2014-04-10 14:28、)
	 * 
	 */
	public String formatDate(String date) {
		// Swaps the T separator for a space and drops the last four characters; input shorter than
		// four characters throws.
		String resultDate = date.replace("T", " ");
		return resultDate.substring(0, resultDate.length() - 4);
	}
	/**
	 * 转换json格式 
	 * @param date
	 * @return
	 */
	public String formatDataBySelf(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
		String dateformat=null;
		try {
			// Reprints with a two-digit year, e.g. 2016-01-12T17:35 becomes 16-01-12 17:35; parse
			// reads only the leading part, so trailing seconds are ignored, and a failure returns
			// null.
			dateformat = sdf.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.replace("T", " ")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateformat;
	}
	/**
	 * Date to String date:Date->String
	 * */
	public String formatDataByDate(Date date){
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return df.format(date);
	}
	/**
	 * Date转换为yyyy-MM-dd格式的字符串
	 * */
	public String formatDataYMD(Date dates){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 return df.format(dates);
	}
	/**
	 * 时间戳格式化,自定义格式
	 * @param date   该参数必须为Long类型
	 * @param pattern   日期格式,若为空,默认格式为：yyyy-MM-dd HH:mm 
	 * @return 返回日期形式：2016-01-12 17:35
	 */
	public String getFormat(Long date,String pattern){
		// date is unboxed, so it must be non-null; a null pattern selects yyyy-MM-dd HH:mm.
		Date dates=new Date(Long.valueOf(date));//date为时间戳
		SimpleDateFormat dateFormat=null;
		if(pattern==null){
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}else{
			dateFormat = new SimpleDateFormat(pattern);
		}
		return dateFormat.format(dates);
	}
	
	
	/***
	 * 截取日期时间,24h
	 * 将字符串 1997-05-19 00:00:00 转换成 05-19 00:00
	 * @param date
	 * @return
	 */
	public String formatDataMonth(String date){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String Month = null;
		try {
			Month = df.format(df.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// substring(5) drops the four-digit year and its dash, e.g. 1997-05-19 00:00:00 becomes
		// 05-19 00:00; unparsable input comes back unchanged.
		return Month == null ? date : Month.substring(5);
	}
	/**
	 * 将时间转换为相对当前时间的描述（如几小时前、几分钟前）
	 * */
	public String compareDate(String date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(date);
			Date d2 = new Date(System.currentTimeMillis());
			// diff is target minus now, so past times give negative units, hence the negations
			// below; each unit is the remainder after the larger ones, e.g. 26 hours ago gives
			// days -1, hours -2.
			long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
			int days = (int) (diff / (1000 * 60 * 60 * 24));
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			LogUtils.i(days + "天" + hours + "小时" + minutes + "分");
			// More than two days ago keeps the original string; otherwise days, then hours, then
			// minutes above one give a label, and zero minutes gives the just-now label. Exactly
			// one minute ago, or a parse failure, returns the input unchanged.
			if (-days>2) {
			} else if (-days > 0 && -days <= 2) {
				date = -days + "天前";
			} else if (-hours > 0) {
				date = -hours + "小时前";
			} else if (-minutes > 1) {
				date = -minutes + "分钟前";
			} else if (-minutes == 0) {
				date = "刚刚";
			}
		} catch (Exception e) {
		}
		return date;
	}

	public boolean compardDateBigger(String date1,String date2){
		boolean isBigger=true;
		LogUtils.d(date1+"结束时间"+date2);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			LogUtils.d(""+dt1.getTime()+"-------------"+dt2.getTime());
			// True only when date1 is strictly earlier than date2 at minute precision; a parse
			// failure leaves the initial true.
			if(dt1.before(dt2)){  
				isBigger = true;  
			}else{  
				isBigger = false;  
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return isBigger;
	}

	public boolean compardDate(String date1,String date2){
		boolean isBigger=true;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			// Day precision: true when date1 is on or before date2; a parse failure also gives
			// true.
			if(dt1.getTime()>dt2.getTime()){  
				isBigger = false;  
			}else{  
				isBigger = true;  
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return isBigger;
	}
	  public  boolean compareTime(String startTime, String endTime) {
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date nowTime = sdf.parse(endTime);
			Date startTimeDate = sdf.parse(startTime);
			Long sub = nowTime.getTime() - startTimeDate.getTime();
			// True only when endTime is strictly later; equal times or a parse failure give false.
			if ((sub) > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}
	 
	 public static String timeFormat(long timeMillis, String pattern) {
		    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		    return format.format(new Date(timeMillis));
		  }
		 
		  public static String formatPhotoDate(long time) {
		    return timeFormat(time, "yyyy-MM-dd");
		  }
		 
		  public static String formatPhotoDate(String path) {
		    File file = new File(path);
		    if (file.exists()) {
		      // 获得文件的最后修改时间
		      long time = file.lastModified();
		      return formatPhotoDate(time);
		    }
		 
		    // A missing file yields this fixed epoch date, never null.
		    return "1970-01-01";
		  }
		  /**时间转换毫秒数
		   * */
		  public static long getTimeMillis(String str){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long millionSeconds = 0l;
			try {
				// An unparsable string gives 0, the same value as the epoch itself.
				millionSeconds = sdf.parse(str).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return millionSeconds;
		}
	 
}

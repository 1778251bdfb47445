/*
 * Builds a picker with a day wheel, an hour wheel and a minute wheel, all starting from the
 * current moment. The constructor fills mList with labelled dates from today through the end of
 * next month. It then binds the wheels in the given view to adapters over that list and over 0–23
 * and 0–59. getTime and getYMD read the wheels' indexes back, using the day index to look up
 * mList, so mList must stay in step with the day adapter. The shared calendar field is set during
 * setup and then reused by the date-label helpers.
 */
package jz.nfej.customview;

import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jz.nfej.activity.R;
import jz.nfej.adapter.pop.ArrayWheelWeekAdapter;
import jz.nfej.adapter.pop.NumericWheelAdapter;

public class WheelMainWeek {
	
	private View view;
	private WheelViewWeek wv_dayweek;

	private WheelViewWeek wv_hours;

	private WheelViewWeek wv_mins;
	private WheelViewWeek  wv_maohao;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
	
	
	private SimpleDateFormat format;
	private Calendar calendar;
	/**
	 * Day labels shown by the day wheel; wheel index i always refers to entry i here.
	 */
	private ArrayList<String> mList;
	
	public WheelMainWeek(View view) {
		super();
		this.view = view;
		mList=new ArrayList<String>();
		format =new SimpleDateFormat("yyyy-MM-dd");
		setView(view);
		// Runs after mList and format exist, because it fills the list and parses dates through
		// them.
		initDateTimePicker();
	}

	public void initDateTimePicker() {
		

		// Year, month, hour and minute are read before initDay, because getWeek later points this
		// calendar at each listed date.
		calendar = Calendar.getInstance();
		int currYear=calendar.get(Calendar.YEAR);
		int currMonth=calendar.get(Calendar.MONTH)+1;
		int currHous=calendar.get(Calendar.HOUR_OF_DAY);
		int currMin=calendar.get(Calendar.MINUTE);
		
		initDay(currYear,currMonth);
		

		wv_dayweek = (WheelViewWeek) view.findViewById(R.id.day_week);

		// Entry 0 is today, so setCurrentItem(0) below selects today.
		wv_dayweek.setAdapter(new ArrayWheelWeekAdapter(mList.toArray(),mList.size()));
		wv_dayweek.setCyclic(true);
		
		wv_dayweek.setVisibleItems(3);
		
		
		
		wv_hours = (WheelViewWeek) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		wv_hours.setCyclic(true);
		
		wv_hours.setVisibleItems(3);
		wv_mins = (WheelViewWeek) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		wv_mins.setCyclic(true);
		
		wv_mins.setVisibleItems(3);
		
		// A column of three identical colons shown between hour and minute; nothing reads its
		// position.
		wv_maohao = (WheelViewWeek) view.findViewById(R.id.maohao);
		wv_maohao.setAdapter(new ArrayWheelWeekAdapter(
				new String[] {":",":",":"},3));
		wv_maohao.setCyclic(true);
		
		wv_maohao.setVisibleItems(3);
		
		

		

		wv_dayweek.setCurrentItem(0);
	 
		// The numeric adapters start at 0, so an index equals its value and the current minute and
		// hour can be selected directly.
		wv_mins.setCurrentItem(currMin);
		
		wv_hours.setCurrentItem(currHous);
	 
	}
	
	/**
	 * Lists today through the end of this month, then every day of the next month; on the 28th of
	 * a 30-day month it adds the 28th to the 30th, then the next month from the 1st. In December
	 * the next month's labels carry the next year and 年, which getYMD relies on. mDay is read
	 * before any getWeek call moves the calendar.
	 */
	private void initDay(int year,int month){
		int maxDay=getDay(year,month);
		int mDay=calendar.get(Calendar.DATE);
		for(int i=mDay;i<=maxDay;i++){
			mList.add(String.format("%02d", month)+"月"+String.format("%02d", i)+"日 "+getWeek(year+"-"+month+"-"+i));
			if(i==maxDay&&month!=12){
				for(int j=1;j<=getDay(year,month+1);j++){
					mList.add(String.format("%02d", month+1)+"月"+String.format("%02d", j)+"日 "+getWeek(year+"-"+(month+1)+"-"+j));
				}
			}
			if(i==maxDay&&month==12){
				for(int j=1;j<=getDay(year+1, 1);j++){
					
					mList.add(year+1+"年"+"01月"+String.format("%02d", j)+"日 "+getWeek((year+1)+"-"+(1)+"-"+j));
				}
			}
		}
	}
	/**
	 * Returns the month length, treating any year divisible by 4 as a leap year for February.
	 */
	private int getDay(int year,int month){
		int day=30;
		boolean flag=false;
		switch(year%4){
		case 0:
			flag=true;
			break;
		default:
			flag=false;
			break;
		}
		switch(month){
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day=31;
			break;
		case 2:
			day=flag?29:28;
			break;
		default:
			day=30;
			break;
		}
		return day;
	}

	/**
	 * Parses a y-M-d string into the shared calendar and maps DAY_OF_WEEK, where 1 is Sunday, to a
	 * 星期 suffix; if parsing fails, the calendar keeps its previous date.
	 */
	private String getWeek(String pTime) {
		 
		String Week = "星期";
		try {
			calendar.setTime(format.parse(pTime));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}

		if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week ;
	}

	/**
	 * Joins the selected day label (month, day and weekday) with the zero-padded hour and minute
	 * as HH:mm.
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		
		
		
		
		
		sb.append(mList.get(wv_dayweek.getCurrentItem())).append(" ")

				.append(

				String.format("%02d", wv_hours.getCurrentItem()))
				.append(":")
				.append((String.format("%02d", wv_mins.getCurrentItem())));
		return sb.toString();
	}
	
	/**
	 * Strips 年, 月 and 日 and cuts the weekday after the space, leaving MMdd, or yyyyMMdd for
	 * next-year labels. Labels without 年 get the current year in front, and HHmm is appended,
	 * giving twelve digits for a four-digit year.
	 */
	public String getYMD(){
	    String time=null;
		if(mList.get(wv_dayweek.getCurrentItem()).contains("年")){
		    String tmp=mList.get(wv_dayweek.getCurrentItem()).replace("年", "");
		    tmp=tmp.replace("月", "");
		    tmp=tmp.replace("日", "");
		    time=tmp.substring(0, tmp.indexOf(" "))+String.format("%02d", wv_hours.getCurrentItem())+String.format("%02d", wv_mins.getCurrentItem());
		    
		}else {
		    String tmp=mList.get(wv_dayweek.getCurrentItem()).replace("月", "");
		    tmp=tmp.replace("日", "");
		    time=Calendar.getInstance().get(Calendar.YEAR)+tmp.substring(0, tmp.indexOf(" "))+String.format("%02d", wv_hours.getCurrentItem())+String.format("%02d", wv_mins.getCurrentItem());
		}
		
	    
		return time;
	}
	
	
}

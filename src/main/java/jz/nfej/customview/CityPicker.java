/*
 * Three-column picker for province, city and county, built from area.json when constructed.
 * JSONParser reads the top-level province array and two maps from a parent id to child lists. The
 * province listener refills the city column, and the city listener refills the county column.
 * mCities is the link between them: it turns a city index back into an id.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jz.nfej.entity.Cityinfo;
import jz.nfej.utils.CityFileUtil;

/**
 * 省、市、区三级联动选择器，数据来自 assets/area.json：
 * "area0" 是省的数组，"area1" 按省 id 给出各省的市，"area2" 按市 id 给出各市的区县，
 * 每一项是 {"id":..., "name":...}。换了省就换市和区的列表并选中第一项，换了市同样换区。
 */
public class CityPicker extends LinearLayout {

	private ScrollerNumberPicker mProvincePicker;
	private ScrollerNumberPicker mCityPicker;
	private ScrollerNumberPicker mCountyPicker;
	/**
	 * The maps are keyed by the parent's id as a string, the same value getId() returns for a list
	 * entry, so a lookup finds the children of one province or city.
	 */
	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();
	private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();
	/**
	 * These hold the lists now shown in the city and county columns, so a selected index in those
	 * pickers refers to an entry here.
	 */
	private List<Cityinfo> mCities = new ArrayList<Cityinfo>();
	private List<Cityinfo> mCounties = new ArrayList<Cityinfo>();

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CityPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		// Parse errors do not stop construction: each parser call returns whatever it collected,
		// down to an empty list or map.
		JSONParser parser = new JSONParser();
		String area_str = CityFileUtil.readAssets(context, "area.json");
		province_list = parser.getJSONParserResult(area_str, "area0");
		city_map = parser.getJSONParserResultArray(area_str, "area1");
		couny_map = parser.getJSONParserResultArray(area_str, "area2");

		// Columns are added left to right in this order with equal weight, so each takes a third
		// of the width.
		mProvincePicker = addPicker(context);
		mCityPicker = addPicker(context);
		mCountyPicker = addPicker(context);
		// Only the province column gets data in the constructor. The city and county columns are
		// filled only through these listeners.
		mProvincePicker.setOnSelectListener(new PickerListener() {
			@Override
			public void endSelect(int id, String text) {
				// An index past the province list leaves the city column as it was.
				if (id < province_list.size()) {
					mCities = listOf(city_map, province_list.get(id).getId());
					mCityPicker.setData(namesOf(mCities));
					mCityPicker.setDefault(0);
				}
			}
		});
		mCityPicker.setOnSelectListener(new PickerListener() {
			@Override
			public void endSelect(int id, String text) {
				// An out-of-range index gives an empty county column rather than an exception.
				mCounties = id < mCities.size() ? listOf(couny_map, mCities.get(id).getId())
						: new ArrayList<Cityinfo>();
				mCountyPicker.setData(namesOf(mCounties));
				mCountyPicker.setDefault(0);
			}
		});
		mProvincePicker.setData(namesOf(province_list));
		mProvincePicker.setDefault(0);
	}

	private ScrollerNumberPicker addPicker(Context context) {
		ScrollerNumberPicker picker = new ScrollerNumberPicker(context);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * An id with no entry gives a new empty list, so a province without cities shows an empty
	 * column.
	 */
	private static List<Cityinfo> listOf(HashMap<String, List<Cityinfo>> map, String id) {
		List<Cityinfo> list = map.get(id);
		return list == null ? new ArrayList<Cityinfo>() : list;
	}

	private static ArrayList<String> namesOf(List<Cityinfo> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (Cityinfo info : list) {
			names.add(info.getCity_name());
		}
		return names;
	}

	/**
	 * 选中的省、市、区名称连在一起，如“广东省广州市天河区”。
	 */
	public String getCity_string() {
		// The three selected texts are joined with no separator, in province, city, county order.
		return mProvincePicker.getSelectedText() + mCityPicker.getSelectedText()
				+ mCountyPicker.getSelectedText();
	}

	/**
	 * selecting() gets an empty body, so the listeners above react only through endSelect.
	 */
	private abstract static class PickerListener implements ScrollerNumberPicker.OnSelectListener {
		@Override
		public void selecting(int id, String text) {
		}
	}

	/**
	 * 解析 area.json 里的一个键。
	 */
	public static class JSONParser {

		/**
		 * key 下的数组，如 "area0" 的省列表。
		 */
		public List<Cityinfo> getJSONParserResult(String json, String key) {
			List<Cityinfo> list = new ArrayList<Cityinfo>();
			try {
				addAll(list, new JSONObject(json).optJSONArray(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * key 下按上级 id 分组的数组，如 "area1" 里各省 id 对应的市列表。
		 */
		public HashMap<String, List<Cityinfo>> getJSONParserResultArray(String json, String key) {
			HashMap<String, List<Cityinfo>> map = new HashMap<String, List<Cityinfo>>();
			try {
				// A missing key or a non-object value gives an empty map. Within it, each id whose
				// value is not an array is stored with an empty list.
				JSONObject groups = new JSONObject(json).optJSONObject(key);
				if (groups != null) {
					Iterator<String> ids = groups.keys();
					while (ids.hasNext()) {
						String id = ids.next();
						List<Cityinfo> list = new ArrayList<Cityinfo>();
						addAll(list, groups.optJSONArray(id));
						map.put(id, list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}

		/**
		 * A null array is skipped. An element that lacks "id" or "name" throws, and the caller
		 * catches it and keeps the entries added before it.
		 */
		private void addAll(List<Cityinfo> list, JSONArray array) throws JSONException {
			if (array == null) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new Cityinfo(item.getString("id"), item.getString("name")));
			}
		}
	}
}

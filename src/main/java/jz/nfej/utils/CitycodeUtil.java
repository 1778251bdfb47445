/*
 * Turns grouped city data into name lists: a province id yields its cities' names and a city id
 * yields its districts' names. getCity also records the matching city ids in singleton state, so
 * getCity_list_code, read right after getCity, maps a selected index to an id.
 */
package jz.nfej.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jz.nfej.entity.Cityinfo;

/**
 * 从城市数据（CityPicker.JSONParser 解析 area.json 所得，按上级 id 分组）里取某省的市、某市的区县
 */
public class CitycodeUtil {
	private static CitycodeUtil mInstance;
	/** 最近一次 getCity 所得各市的 id，与返回的市名一一对应 */
	private ArrayList<String> city_list_code = new ArrayList<String>();

	private CitycodeUtil() {
	}

	public static synchronized CitycodeUtil getSingleton() {
		if (mInstance == null) {
			mInstance = new CitycodeUtil();
		}
		return mInstance;
	}

	/**
	 * 省 provinceCode 下各市的名称；各市的 id 同时记进 getCity_list_code()
	 */
	public List<String> getCity(HashMap<String, List<Cityinfo>> cityMap, String provinceCode) {
		List<String> names = new ArrayList<String>();
		// A fresh list is assigned on every call, so a list returned earlier keeps the previous
		// province's ids; index i here matches index i of the returned names.
		city_list_code = new ArrayList<String>();
		List<Cityinfo> cities = cityMap == null ? null : cityMap.get(provinceCode);
		if (cities != null) {
			for (Cityinfo city : cities) {
				names.add(city.getCity_name());
				city_list_code.add(city.getId());
			}
		}
		// A null map or an unknown province gives empty lists, never null.
		return names;
	}

	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}

	/**
	 * 市 cityCode 下各区县的名称
	 */
	public List<String> getCouny(HashMap<String, List<Cityinfo>> counyMap, String cityCode) {
		List<String> names = new ArrayList<String>();
		List<Cityinfo> counties = counyMap == null ? null : counyMap.get(cityCode);
		if (counties != null) {
			for (Cityinfo county : counties) {
				names.add(county.getCity_name());
			}
		}
		return names;
	}
}

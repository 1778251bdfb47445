/*
 * One area entry whose id is the key for loading the next, finer level of the list.
 */
package jz.nfej.entity;

/**
 * 省、市、区的一项（assets/area.json 中 {"id":..., "name":...}，由 CityPicker.JSONParser 读出）
 */
public class Cityinfo {

	private String id;// 编号，下一级列表以它为键
	private String city_name;// 名称

	public Cityinfo() {
	}

	public Cityinfo(String id, String city_name) {
		this.id = id;
		this.city_name = city_name;
	}

	public String getId() {
		return id;
	}

	public String getCity_name() {
		return city_name;
	}
}

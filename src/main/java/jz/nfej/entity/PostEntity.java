/*
 * A parcel-tracking result holding the overall status and a list of time-stamped track points in
 * the nested Data class.
 */
package jz.nfej.entity;

import java.util.List;

/**
 * 物流查询结果：是否成功、快递公司、运单号、状态（0 为已签收）和物流轨迹
 */
public class PostEntity {

	private boolean success;// 查询是否成功
	private String company;// 快递公司
	private String nu;// 运单号
	/**
	 * Only 0 has a stated meaning (signed for).
	 */
	private int status;// 状态
	private List<Data> data;// 物流轨迹

	public boolean getSuccess() {
		return success;
	}

	public String getCompany() {
		return company;
	}

	public String getNu() {
		return nu;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * May be null when no track points were received.
	 */
	public List<Data> getData() {
		return data;
	}

	/**
	 * 物流轨迹的一条：时间和地点说明
	 */
	public static class Data {
		private String time;// 时间
		private String context;// 说明

		public String getTime() {
			return time;
		}

		public String getContext() {
			return context;
		}
	}
}

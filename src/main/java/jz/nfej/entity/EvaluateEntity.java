/*
 * An immutable product review: all four values are fixed by the constructor and only read
 * afterwards.
 */
package jz.nfej.entity;

/**
 * 商品评价：评价人、时间、内容和评分
 */
public class EvaluateEntity {

	private String userName;// 评价人
	private String dateTime;// 评价时间
	private String content;// 评价内容
	/**
	 * A whole number of stars, not a fraction.
	 */
	private int evaScore;// 评分（星数）

	public EvaluateEntity(String userName, String dateTime, String content, int evaScore) {
		this.userName = userName;
		this.dateTime = dateTime;
		this.content = content;
		this.evaScore = evaScore;
	}

	public String getUserName() {
		return userName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getContent() {
		return content;
	}

	public int getEvaScore() {
		return evaScore;
	}
}

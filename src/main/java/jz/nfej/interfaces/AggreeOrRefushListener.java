package jz.nfej.interfaces;

/**
 * 
 * 商品交换管理同意或拒绝交换
 * 
 */
public interface AggreeOrRefushListener {
	/**
	 * 同意
	 * @param comment
	 * @param category
	 */
	 void aggress(int comment,int category);
	 /**
	  * 拒绝
	  * @param comment
	  * @param category
	  */
	 void refush(int comment,int category);
	 /**
	  * 重新申请
	  * @param position
	  * @param category
	  */
	 void reApply(int position,int category);
}

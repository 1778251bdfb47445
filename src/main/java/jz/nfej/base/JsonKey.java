/*
 * Defines the string keys used to file and look up JSON data. Code that writes an entry and code
 * that reads it must use the same constant, since only the string value is matched. Renaming a
 * constant keeps lookups working, but changing its text breaks access to anything filed under the
 * old key.
 */
package jz.nfej.base;

/**
 * 定义的一些相关json 数据
 * **/
public class JsonKey {
	/**用户订阅的俱乐部信息**/
	public static final String MY_CLUB = "myClub";
	public static final String PRODUCT_TYPE_COUNT = "product_type_count";
	/**定制商品总结**/
	public static final String PRODUCT_ITEM_COUNT = "product_item_list";
	public static final String PRODUCT_MAIN_LIST = "product_main_list";
	/**定制的俱乐部**/
	public static final String MY_BROTHER = "myBrother";
	/**聊天信息**/
	public static final String CHAT_MAIN_LIST = "chat_main_list";
	public static final String ACTIVE_MAIN_LIST = "active_main_list";
	public static final String MY_INFO_DETAIL = "myInfoDetail";
	public static final String NEWS_BANNER_LIST = "news_banner_list";
	/**所有酒店信息**/
	public static final String BROTHER_HOUSE_MAIN = "brotherHouseMain";
	public static final String NEWS_MAIN_LIST = "news_main_list";
	public static final String SHOP_ITEM_LIST = "shopItemList";
	/**俱乐部main**/
	public static final String VIP_CLUB_MAIN = "vipClubMain";
	
	
}

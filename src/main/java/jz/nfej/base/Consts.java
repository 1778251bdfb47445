/*
 * Central table of ASP.NET web-service (.asmx) endpoints and the operation names invoked on them.
 * Service URLs are built by appending a page name to the base URI, and the plain name constants
 * identify the operation on a given service; a call needs both. NAMESPACE pairs with these
 * operation names. Share links are formed by appending an entity id to an .aspx page on the same
 * base.
 */
package jz.nfej.base;

/**
 * 整个应用程序常量设置
 * 公用接口URL  以及 节点 方法名
 * **/
public class Consts {
	
	/**
	 * Every concatenated URL starts with this base, so changing it moves all of them, but FREERIDE
	 * and ORDER_URL spell the full address out and would need separate edits.
	 */
	public static final String URI = "http://api.example:2015/";
	/**完成订单**/
	public static final String CONFIRM_ORDER = "ConfirmOrder";
	public static final String ITEM_DETAIL = "ItemDetail";
	/**徐去订单**/
	public static final String CANCEL_ORDER = "CancelOrder";
	/**退款**/
	public static final String ORDER_REFUND= "OrderRefund";
	/**加入俱乐部的名字**/
	public static final String JOIN_CLUB = "JoinClub";
	public static final String CLUB_REVIEW = "ClubReview";
	/**退出俱乐部**/
	public static final String DELETE_CLUB = "ClubDel";
	public static final String MY_ADDCLUB = "MyAddClub";
	/**删除新闻**/
	public static final String DELETE_NEWS_METHOD = "NewsDelete";
	public static final String REQUEST_ADD_CLUB_STATE = "MyAddClubStateList";
	/**正在参加的俱乐部**/
	public static final String MY_PARTICIPATE = "MyParticipate";
	/**
	 * Static final fields are initialised in textual order, and URI is declared above, so this
	 * concatenation sees its value.
	 */
	public static final String USER_URI = URI + "users.asmx";
	public static final String CHAT_LIST_METHOD = "ChatList";

	/**搜索所有俱乐部**/
	public static final String CLUB_SEARCH_LIST = "ClubSearchList";
	/**俱乐部全部人员**/
	public static final String CLUB_USER_LIST = "ClubUserList";
	/**创建俱乐部**/
	public static final String CREATE_CLUB = "CreateClub";
	/**用户是否同意加入某个俱乐部**/
	public static final String TREAT_CLUB_USER = "TreatClubUser";
	public static final String ACTIVE_CREATE_METHOD = "CreateEvent";
	/**注册的节点方法名**/
	public static final String CUSTOMENREGISTER_METHOD = "CustomEnregister";
	/**处理的用户**/
	public static final String ACTIVE_TREAT_STATE = "TreatEventUser";
	public static final String ACTIVE_ADD_STATE = "MyAddEventStateList";
	public static final String ACTIVE_REVIEW_STATE = "EventReview";
	public static final String FREERIDE_DETAIL = "FreeRideDetail";
	public static final String FREERIDE_MESSAGE = "FreeRideMessage";
	public static final String FREERIDE_PASSENGER = "FreeRidePassenger";
	/**
	 * A full literal rather than URI plus a page name, so it does not follow changes to URI.
	 */
	public static final String FREERIDE = "http://api.example:2015/freeride.asmx";
	public static final String APPLY_FREERIDE = "ApplyFreeRide";
	public static final String CLUB_USERS_LIST = "ClubUsersList";
	public static final String USER_SEARCH_LIST = "userSearchList";
	public static final String USER_JOIN_FRIEND = "userFriends";
	public static final String USER_REVIEW_FRIEND = "friendReview";
	public static final String SHOP_ITEM_LIST = "ShopItemList";
	public static final String SHOPD_ETAIL = "shopDetail";
	public static final String SHOP_LIST = "shopList";
	public static final String USER_FRIEND_LIST = "friendList";
	public static final String ACTIVE_LIST_METHOD = "EventList";
	public static final String EVENT_SEARCH_LIST = "EventSearchList";
	public static final String EVENT_USER_LIST_METHOD = "EventUserList";
	public static final String ACTIVE_RELEASE_METHOD = "EventRelease";
	public static final String USER_LOGIN_MOTHOD = "userLogin";
	public static final String USER_REGISTER_MOTHOD = "userReg";
	public static final String GET_TYPE_METHOD = "queryTypeList";
	public static final String GET_CLUB_LIST = "ClubList";
	public static final String GET_DIY_LIST_METHOD = "CustomizedList";
	/**测试订单**/
	public static final String GET_TN_ORDER = "TestOrder";
	/**查询订单**/
	public static final String ORDER_LIST ="OrderList";
	/**俱乐部详情**/
	public static final String CLUB_DETAIL = "ClubDetail";
	
	public static final String CREATE_ORDER_METHOD = "CreateOrder";
	/**
	 * Same operation name as GET_CODE_METHOD, so either constant invokes the same server method.
	 */
	public static final String USER_MESSAGE_MOTHOD = "userGetCode";
	/**用户聊天**/
	public static final String USER_CHAT_METHOD = "UserChat";
	public static final String LOGIN_CODE_METHOD = "userCodeLogin";
	public static final String GET_CODE_METHOD = "userGetCode";
	public static final String SIGN = "YOUR_SIGN";
	/**
	 * XML namespace for the web-service operations named here; requests built with it have to
	 * match the namespace the server's services declare.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";
	/**极光推送发送**/
	public static final String JPUSH_METHOD = "JpushSend";
	/**查询好友认证列表**/
	public static final String ADD_FRIENT_STATE = "FriendsStateList";
	/**
	 * A separate operation from userGetCode, used for the code sent during registration rather
	 * than the login and password flows.
	 */
	public static final String USER_REGISTER_CODE_METHOD = "userRegGetCode";
	 /**参加活动**/
	public static final String ACTIVE_JOIN_METHOD = "JoinEvent";
	/**活动详情**/
	public static final String ACTIVE_DETAIL_METHOD = "EventDetail";
	/**
	 * Service pages built from URI: type lists here, item lists and details on items.asmx, and
	 * orders on order.asmx.
	 */
	public static final String GET_TYPE_URI = URI + "type.asmx";
	public static final String GET_PRODUCT_LIST_URI = URI + "items.asmx";
	public static final String ORDER_URI = URI + "order.asmx";
	/**
	 * Same value as ITEM_DETAIL, so both names invoke one operation.
	 */
	public static final String GET_DETAILED_METHOD = "ItemDetail";
	/** 相关方法名 **/
	public static final String GET_PRODUCT_LIST_METHOD = "ItemList";
	/**发送消息**/
	public static final String ADD_FREERIDE_MSG = "AddFreeRideMsg";
	/**查询消息**/
	public static final String ADD_FREERIDE_LIST = "AddFreeRideList";
	/**删除**/
	public static final String ADDRESS_DELETE_METHOD = "AddressDelete";
	/**添加**/
	public static final String ADDRESS_ADD_METHOD = "CreateAddress";
	/**列表**/
	public static final String ADDRESS_LIST_METHOD = "AddressList ";
	/**发布拼车信息**/
	public static final String PUBLISH_FREERIDE = "PublishFreeRide";
	/**编辑论坛**/
	public static final String ADD_EDIT_BAS = "AddOrEditBbs";
	/**反馈拼车**/
	public static final String REPLY_FREERIDE = "ReplyFreeRide";
	/**
	 * News list, detail, reply and image operations are paired with this service URL.
	 */
	public static final String GET_NEWS_URI = URI + "news.asmx";
	public static final String NEW_MY_COMMENT_LIST = "NewsCommentList";
	public static final String FAVORITES_LIST_METHOD ="FavoritesList";
	public static final String UPLOAD_NEWSIMAGE_METHOD = "NewsImg";
	public static final String EXIT_EVENT_METHOD = "ExitEvent";
	public static final String USEREDITPWD_METHOD = "userEditPwd";
	/**
	 * Another full literal address, independent of URI.
	 */
	public static final String ORDER_URL = "http://api.example:2015/test.asmx";
	/**我参加的活动**/
	public static final String ACTIVE_MY_ATTEND_METHOD = "MyJoinEventList";
	public static final String GET_USER_LIST = "userList";
	/**论坛列表**/
	public static final String ADD_BAS_LIST = "BbsList";
	public static final String ORDER_PAY_TN = "OrderPayTn";
	public static final String GET_USER_DETAIL = "userDetail";
	/**好友详情**/
	public static final String USER_FRIEND_DETAIL = "userFriendDetail";
	public static final String NEW_DETIAL_METHOD = "NewsDetail";
	public static final String UPDATE_USER_IMG = "userImageEdit";
	public static final String UPDATE_SERVER_METHOD = "Version";
	public static final String UPDATA_PERSON_INFO = "userBaseEdit";
	public static final String NEW_REPLY_COMMIT_METHOD = "NewsReply";
	public static final String NEW_REPLY_LIST_METHOD = "NewsReplyList";
	/**退出俱乐部**/
	public static final String EXIT_CLUB = "EditClub";
	/**
	 * Service page for the push-related operations, such as JPUSH_METHOD.
	 */
	public static final String SETTING_JPUSH_UPDATE_URI = URI+ "jpush.asmx";
	/**更新banner**/
	public static final String TOP_NEWS_LIST_METHOD = "NewsTopImg";
	/**添加收藏**/
	public static final String ADD_FAVORITE_METHOD = "AddFavorites";
	public static final String DELETE_FAVORITE_METHOD = "FavoritesDelete";
	public static final String ADD_EDIT_NEWS_METHOD = "AddOrEditNews";
	public static final String GET_NEWS_METHOD = "NewsList";
	/**
	 * Favorites, event and club services also derive from URI, so each resolves to a different
	 * .asmx page on the same base.
	 */
	public static final String FAVORITE_URI = URI + "favorites.asmx";
	public static final String ACTIVE_URI = URI+"event.asmx";
	public static final String ClUB_URL = URI+"club.asmx";
	public static final String PAY_MODE = "00";
	/**
	 * Ends with "/", so a file name appended to it forms a path under that folder; for example,
	 * IMAGE_URL + "a.jpg" ends with "imgages/a.jpg".
	 */
	public static final String IMAGE_URL = URI+"imgages/";
	public static final String USER_FEEDBACK_METHOD = "userFeedBack";

	/** 推荐下载地址 */
	public static final String APKURL_SHORT = "http://short.example/app"; // 短链接
	public static final String APKURL_LONG = "http://a.app.qq.com/o/simple.jsp?pkgname=jz.nfej.activity"; // 腾讯应用宝地址
	public static final String APKURL = "http://download.example/app.apk";

	
	/**分享链接**/
	public static final String SHARE_NEWS_URL = URI + "news.aspx?id=";
	/**
	 * Each share link ends in "?id=", so the caller appends the raw id; for example,
	 * SHARE_CLUB_STRING + 12 ends with "club.aspx?id=12".
	 */
	public static final String SHARE_CLUB_STRING = URI + "club.aspx?id=";
	public static final String SHARE_SHOP_STRING = URI + "shop.aspx?id=";
	public static final String SHARE_ACTIVE_URL = URI + "event.aspx?id=";
	public static final String SHARE_ITEMS_STRING = URI + "items.aspx?id=";
	
}

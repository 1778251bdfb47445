/*
 * Holds integer codes that other code compares against, mostly request codes for screen results
 * and message codes for handlers, plus two string labels. Values fall into loose ranges: small
 * numbers for picture, refresh and club actions, 1000s for registration and login, 3000s for menus
 * and delivery choices, 4000s for news, 5000s for events, 6000s for user and favorites, and 8000s
 * for orders and addresses. Callers match on the number alone, so the name carries no meaning once
 * compiled.
 */
package jz.nfej.base;

/**
 * Meaning depends on where a code is checked, because some numbers repeat. For example, TAKEPIC_OK
 * and DOWN_TO_REFRESH are both 2, and SELECT_PiCOK and SUCCESS_CODE are both 1. A new code should
 * therefore differ from every code already handled at the same receiver.
 */
public class CommonValue {
	/** 选择头像 **/
	public static final int SELECT_PiCOK = 1;
	/** 拍摄照片 **/
	public static final int TAKEPIC_OK = 2;
	/** 注册时候获取验证码的错误代码 **/
	public static final int ERROR_CODE = 1001;
	/** 注册获取手机验证码成功 **/
	public static final int SUCCESS_CODE = 1;
	/** 用于通信成功返回String **/
	public static final int HANDLER_REGISTER_USER = 1003;
	/** 用于忘记密码系统发来验证码 **/
	public static final int HANDLER_GET_MESSAGE_CODE = 1004;
	/** 选择字体大小 **/
	public static final int INTENT_SELECT_TEXTSIZE = 1005;
	/** 获取手机验证码通信类节点 **/
	public static final int HANDLER_SEND_MESSAGE_CODE = 1006;
	/** 选择公司 **/
	public static final int INTENT_SELECT_COMPANY = 272;
	/** 选择职位 **/
	public static final int INTENT_SELECT_POSITION = 274;
	/** 选择地址 **/
	public static final int INTENT_SELECT_ADDRESS = 275;
	/** 用户是否登录的标志 **/
	public static final int INTENT_LOGIN_STATE = 1009;
	/** 定位成功的标志 **/
	public static final int SUCCESS_LOCATION_FLAG = 1008;
	/** 裁剪图片成功 **/
	public static final int CUT_IMAGE_OK = 17;
	/** 缓存 **/
	public static final int CACHE_CODE = 5;
	/** 商铺或者商品类型 **/
	public static final String COMMODITY = "商品";
	/**
	 * COMMODITY and SHOP are text labels rather than numeric codes, so any comparison using them
	 * depends on the exact characters.
	 */
	public static final String SHOP = "店铺";
	/** 留言交换地址 **/
	public static final int INTENT_SEND_ADDRESS = 3001;
	/** 取货方式 **/
	public static final int INTENT_SEND_METHOD = 3002;
	/** 取货的时间 **/
	public static final int INTENT_SEND_TIME = 3003;
	/** 选择联系地址 **/
	public static final int INTENT_ADDRESS_LIST = 3004;
	/** 加载左边菜单 **/
	public static final int CODE_LOAD_LEFTMENU = 3004;
	/** 本地菜单 **/
	public static final int CODE_LOCAL_MENU = 3005;
	/** 获取二级菜单获取 **/
	public static final int CODE_SECOND_MENU = 3006;
	/** 获取本地二级菜单数据源 **/
	public static final int CODE_LOCAL_SECOND_MENU = 3007;
	/** 上拉刷新 **/
	public static final int DOWN_TO_REFRESH = 2;
	/** 返回TOP信息 **/
	public static final int HANDLER_TOP_NEWS_LIST = 4007;
	/** 获取新闻列表 **/
	public static final int HANDLER_GET_NEWS = 4002;
	/** 获取更多新闻 **/
	public static final int HANDLER_GETMORE_NEWS = 4003;
	/** 使用sqlite数据库进行缓存 **/
	public static final int HANDLER_SQLITE_NEWS = 4004;
	/** 上传服务器返回触发事件 **/
	public static final int HANDLER_NET_BACK = 4001;
	/** 我的评论信息 **/
	public static final int HANDLER_COMMENT_MORE = 4013;
	/** 上传新闻图片 **/
	public static final int UPLOAD_IMAGE = 4;
	/** 发起俱乐部 **/
	public static final int CREATE_CLUB = 7;
	/** 发起加入俱乐部 **/
	public static final int JOIN_CLUB = 6;
	/** 发表一个新闻 **/
	public static final int INTENT_ADD_NEWS = 4012;
	/** 更新或者编辑文章 **/
	public static final int HANDLER_EDIT_NEWS = 4009;
	/** 新闻评论回复 **/
	public static final int HANDLER_SUBMIT_REPLY = 4005;
	/** 删除新闻的handler **/
	public static final int HANDLER_DELETE_NEWS = 4011;
	/** 添加文章 **/
	public static final int HANDLER_ADD_NEWS = 4008;
	/** 上传新闻图片 **/
	public static final int HANDLER_NEWS_IMAGE = 4010;
	/** 退出活动消息确认 **/
	public static final int EXIT_EVENT = 5005;
	/** 下来刷新 **/
	public static final int UP_TO_REFRESH = 3;
	/** 获取个人手机号码验证码 **/
	public static final int GET_CODE = 6001;
	/** 获取用户信息 **/
	public static final int GET_USERINFO = 6000;
	/** 进入更多活动 **/
	public static final int HANDLER_ACTIVE_MORE = 5001;
	/** 请求新闻评论列表 **/
	public static final int HANDLER_GET_REPLY_LIST = 4006;
	/** 参与活动通信 **/
	public static final int HANDLER_JOIN_ACTIVE = 5002;
	/** 进入活动详细信息 **/
	public static final int HANDLER_ACTIVE_DETAIL = 5003;
	/** 处理器已经创建处理用户请求活动 **/
	public static final int HANDLER_ACTIVE_HANDLER = 5007;
	/** 用于活动发布现实执行 **/
	public static final int HANDLER_RELEASE_DETAIL = 5004;
	/** 处理跑腿用户请求活动 **/
	public static final int HANDLER_ACTIVE_TREAT = 5006;
	/** 个人反馈意见 **/
	public static final int USER_FEEDBACK = 6500;
	/** 获取收藏列表 **/
	public static final int GET_FAVORITE_MORE = 6400;
	/** 获取收藏夹 **/
	public static final int GET_FAVORITE = 6300;
	/** 删除收藏夹 **/
	public static final int DETELE_FAVORITE = 6200;
	/** 添加收藏夹 **/
	public static final int ADD_FAVORITE = 6100;
	/** 创建订单 **/
	public static final int HANDLER_CREATE_ORDER = 8001;
	/** 添加地址 **/
	public static final int HANDLER_ADDRESSS_ADD = 8004;
	/** 删除地址 **/
	public static final int HANDLER_ADDRESS_DELETE = 8005;
	/** 地址修改 **/
	public static final int HANDLER_ADDRESS_EDIT = 8003;
	/** 地址列表 **/
	public static final int HANDLER_ADDRESS_LIST = 8002;
	/** 修改用户密码 **/
	public static final int USEREDITPWD = 6600;
}

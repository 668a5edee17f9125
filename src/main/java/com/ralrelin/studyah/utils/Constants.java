/*
 * Gathers the app's fixed values in one place: the database name and version, storage key names,
 * numeric limits, a debug flag, third-party key names and server endpoint addresses. Each endpoint
 * is one of two base addresses with a path appended. Both bases currently hold the same value, so
 * upload endpoints and ordinary endpoints reach the same host. All fields are static final
 * primitives or strings set from constant expressions. The compiler therefore copies their values
 * into any class that uses them, and a changed value only takes effect in classes that are
 * compiled again.
 */
package com.ralrelin.studyah.utils;

/**
 * Holds only static constants. There are no methods and no instance state.
 */
public class Constants {
	/**
	 * Paired with DB_NAME. It identifies the version of the local database file named below.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * A file name, not a path. It is resolved wherever the code that opens the database chooses to
	 * place it.
	 */
	public static final String DB_NAME = "studyanhui.db";

	/**
	 * 讯飞appKey
	 */
	public static final String VALUE_IFLYTEK_APPKEY = "YOUR_IFLYTEK_APPKEY";

	// baseUrl
	public static final String URL_SERVER_ADDRESS = "https://m.newsapp.example";

	// baseUrl
	public static final String URL_UPLOAD_SERVER_ADDRESS = "https://m.newsapp.example";
	/**
	 * app生命周期中缓存的名字
	 */
	/** 广告缓存地址 */
	public static final String CACHE_FILE_AD_IMG = "ad_img.jpg";
	/** 广告时间 */
	public static final String NAME_AD_TIME = "adtime";
	/** 推送消息 */
	public static final String NAME_IS_PUSH_MSG = "isPushMsg";
	/**
	 * 绑定相关用户值
	 * **/
	public static final String KEY_USER_INFO = "userInfo";
	/**
	 * Key names like this one are looked up by their exact text. Renaming one means values saved
	 * under the old text are no longer found.
	 */
	public static final String KEY_IS_USER_LOGIN = "login";
	public static final String VALUE_USER_SECRET = "com.ahn.user.secret";
	/**
	 * Only the codes 0 and 1 are defined. Any other stored sex value matches neither constant.
	 */
	public final static int VALUE_USER_SEX_FEMALE = 0;// 女
	/**
	 * Kept next to the female code so the two stay distinct.
	 */
	public final static int VALUE_USER_SEX_MALE = 1;// 男
	/**
	 * 新闻类型 "news_type","news_title","news_id","news_link"
	 * */
	public static final String NEWS_TYPE = "news_type";
	/**
	 * Each news key string is the constant's name in lower case. Two keys must not share a text,
	 * or one entry would be read as the other.
	 */
	public static final String NEWS_JSON = "news_json";
	/**
	 * Joins the four keys listed in the comment above as an extra news field, along with the JSON,
	 * style and H5 URL keys.
	 */
	public static final String NEWS_ICON = "news_icon";
	public static final String NEWS_STYLE = "news_style";
	/**
	 * Holds the name of a key whose value is a URL, not a URL itself.
	 */
	public static final String NEWS_H5_URL = "news_h5_url";
	public static final String NEWS_TITLE = "news_title";
	/**
	 * Together with NEWS_TYPE, NEWS_TITLE and NEWS_LINK, this makes up the four fields named in
	 * the news-type comment above.
	 */
	public static final String NEWS_ID = "news_id";
	public static final String NEWS_LINK = "news_link";

	/** ListItem Segmentation */
	public static final String NAME_IS_SEGMENTATION = "is_segmentation";
	/** ListItem Bind */
	public static final String NAME_IS_BIND_ITEM = "is_bind_item";
	/** ListItem BOUND */
	public static final String NAME_IS_BOUND = "is_bound";
	/**
	 * 投稿最高上传图片数
	 */
	public static final int VALUE_EXPLODE_IMAGE_MAX_COUNT = 3;
	// 报名图片最大个数
	public static final int VALUE_BAOMING_IMAGE_MAX_COUNT = 1;
	/**
	 * 投稿最高上传图片数 SharedPreferencesKey
	 * */
	public static final String KEY_EXPLODE_IMAGE_COUNT = "explode_image_count";
	/**
	 * 字体缩放
	 * */
	// 默认字号
	public static final int VALUE_FONTSIZE_DEFAULT_INDEX = 1;
	// 当前选中字号
	public static final String KEY_NEWS_CONTENT_FONTSIZE_INDEX = "newsContentFontSizeIndex";

	/**
	 * if the url is Debug url return true.
	 **/
	public static final boolean IS_DEBUG = false;

	/**
	 * AD url
	 * **/
	public static final String URL_COVER = URL_SERVER_ADDRESS + "/v1/home/cover.html";

	/**
	 * 首页数据
	 */
	public static final String URL_INDEX = URL_SERVER_ADDRESS + "/v1/home/index.html";
	/**
	 * 更多线路接口
	 */
	public static final String URL_CITY_MORE = URL_SERVER_ADDRESS + "/v1/home/city_more.html";

	/**
	 * 首页活动列表
	 */
	public static final String URL_ACTIVITY_LIST = URL_SERVER_ADDRESS + "/v1/hd/index.html";
	/**
	 * 活动报名
	 */
	public static final String URL_ACTIVITY_COMMIT = URL_SERVER_ADDRESS + "/v1/hd/bmnew.html";

	/**
	 * It has no doc comment of its own. It is built like the other home endpoints, with a fixed
	 * path appended to URL_SERVER_ADDRESS. Because both parts are constants, the joined string is
	 * fixed when compiled.
	 */
	public static final String URL_CITY = URL_SERVER_ADDRESS + "/v1/home/city.html";
	/**
	 * 应用程序主页地址(手机)
	 */
	public static final String URL_APP_MOBILE_WEB = URL_SERVER_ADDRESS + "/down/";
	/***
	 * 用户注册
	 * **/
	public static final String URL_USER_REGISTER = URL_SERVER_ADDRESS + "/v1/user/register.html";
	/***
	 * 用户登录
	 * **/
	public static final String URL_USER_LOGIN = URL_SERVER_ADDRESS + "/v1/user/login.html";
	/***
	 * 用户修改资料接口
	 */
	public static final String URL_USER_MODIFY = URL_SERVER_ADDRESS + "/v1/user/setuser.html";
	/**
	 * 用户修改密码接口
	 */
	public static final String URL_USER_MODIFYPSW = URL_SERVER_ADDRESS + "/v1/user/modpwd.html";
	// 修改昵称
	public static final String URL_USER_MODIFYNICKNAME = URL_SERVER_ADDRESS + "/v1/user/modnick.html";
	/**
	 * 忘记密码接口
	 */
	public static final String URL_USER_FINDPSW = URL_SERVER_ADDRESS + "/v1/user/findpwd.html";
	/**
	 * 用户验证接口
	 */
	public static final String URL_USER_CHECK = URL_SERVER_ADDRESS + "/v1/user/checkUserName.html";
	/**
	 * 用户头像上传接口
	 */
	public static final String URL_USER_SET_ICON = URL_UPLOAD_SERVER_ADDRESS + "/v1/user/head.html";
	/**
	 * 用户发短信接口
	 */
	public static final String URL_SEND_SMS = URL_SERVER_ADDRESS + "/v1/user/smscode.html";
	/***
	 * 用户投稿接口
	 */
	public static final String URL_USER_EXPLODE_NEW = URL_UPLOAD_SERVER_ADDRESS + "/v1/user/tougao.html";
	/**
	 * 更新接口
	 */
	public static final String URL_UPDATE = URL_SERVER_ADDRESS + "/v1/home/update.html";
	/**
	 * 获取用户评论
	 */
	public static final String GET_MY_COMMENT_LIST = URL_SERVER_ADDRESS + "/v1/user/commentList.html";

	/**
	 * 新闻栏目列表
	 * */
	public static final String URL_COLUMN_NEWS = URL_SERVER_ADDRESS + "/v1/news/lanmu.html";
	/**
	 * 更多攻略url
	 * */
	public static final String URL_TOPIC_MORE = URL_SERVER_ADDRESS + "/v1/news/listzt.html";

	/**
	 * 新闻列表url
	 * */
	public static final String URL_CHANNEL_NEWS = URL_SERVER_ADDRESS + "/v1/news/list.html";

	/**
	 * 新闻详情url
	 * */
	public static final String URL_NEWS_DETAIL = URL_SERVER_ADDRESS + "/v1/news/detail.html";

	/**
	 * 新闻点赞url
	 * */
	public static final String URL_LIKE_NEWS = URL_SERVER_ADDRESS + "/v1/news/praise.html";

	/**
	 * 新闻评论列表url
	 * */
	public static final String URL_NEWS_COMMENT = URL_SERVER_ADDRESS + "/v1/news/commentList.html";

	/**
	 * 新闻评论提交url
	 * */
	public static final String URL_NEWS_COMMENT_COMMIT = URL_SERVER_ADDRESS + "/v1/news/comment.html";

	/**
	 * 新闻收藏接口地址
	 * */
	public static final String URL_SAVE_FAVORITE = URL_SERVER_ADDRESS + "/v1/news/fav.html";

	/**
	 * 新闻收藏取消接口地址
	 * */
	public static final String URL_CANCEL_FAVORITE = URL_SERVER_ADDRESS + "/v1/news/favdel.html";

	/**
	 * 新闻收藏列表接口地址
	 * */
	public static final String URL_MY_FAVORITE = URL_SERVER_ADDRESS + "/v1/news/favList.html";

	/**
	 * 投票提交接口
	 * **/
	public static final String URL_VOTE_VOTE = URL_SERVER_ADDRESS + "/v1/vote/vote.html";
	/**
	 * 投票详情接口
	 * **/
	public static final String URL_VOTE_DETAIL = URL_SERVER_ADDRESS + "/v1/vote/detail.html";

	/**
	 * 修改用户性别
	 */
	public static final String URL_EDIT_SEX = URL_SERVER_ADDRESS + "/v1/user/modsex.html";

	/**
	 * 修改公司
	 */
	public static final String URL_EDIT_COMPANY = URL_SERVER_ADDRESS + "/v1/user/modcompany.html";

	/**
	 * 绑定手机号码
	 */
	public static final String URL_BIND_PHONE = URL_SERVER_ADDRESS + "/v1/user/bindmobile.html";
	/**
	 * 第三方（微信、QQ）绑定手机号码
	 */
	public static final String URL_USER_THIRD_BIND = URL_SERVER_ADDRESS + "/v1/user/bindother.html";

	/**
	 * 关键字检索新闻列表接口
	 * 
	 * **/
	public static final String URL_NEWS_SEARCH = URL_SERVER_ADDRESS + "/v1/home/search.html";

	/**
	 * 关键字检索热门
	 * 
	 * **/
	public static final String URL_NEWS_SEARCH_HOT = URL_SERVER_ADDRESS + "/v1/home/searchHot.html";

	/*************************** QQ WECHAT ***********************************************/
	/** 微信的APP_ID **/
	public static final String KEY_WECHAT_APP_ID = "WECHAT_APP_ID";
	/** 微信的APP_SECRET **/
	public static final String KEY_WECHAT_APP_SECRET = "WECHAT_APP_SECRET";
	/**
	 * qq的appid
	 */
	public static final String KEY_QQ_APP_ID = "QQ_APP_ID";
	/**
	 * qq的appKey
	 */
	public static final String KEY_QQ_APP_KEY = "QQ_APP_KEY";

}

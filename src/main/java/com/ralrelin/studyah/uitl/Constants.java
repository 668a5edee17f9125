/*
 * Holds the app's shared string and int constants, among them the Intent extra keys that
 * ActivityUtils writes and the launched activities read back. The code that stores an entry and
 * the code that reads it must use the same constant. Renaming a constant changes no key, but
 * changing its string changes the key for every writer and reader of it at once.
 */
package com.ralrelin.studyah.uitl;

public class Constants {
    /**Sendsms: 发送短信*/
    public final static String Sendsms = "App.Login.Sendsms";
    /**
     * SIGN: 签名
     */
    public final static String SIGN = "sign";
    /**
     * CLIENT_ID: 客户端id
     */
    public final static String CLIENT_ID = "clientid";
    /**
     * SECRET: 密钥
     */
    public final static String SECRET = "YOUR_SECRET_HERE";
    /**
     * ip地址
     */
    public final static String IP = "ip";
    /**
     * TIME: 时间
     */
    public final static String TIME = "time";
    /**
     * 设备唯一 id
     */
    public final static String DEVICE_ID = "device_id";

    /**
     * 返回结果中code
     */
    public final static String KEY_CODE = "key_code";

    /**
     * TOKEN 过期，需要重新登录
     */
    public static final int TOKEN_EXPIRED = 401;
    /**
     * app appid
     */
    public final static String APP_ID = "appid";
    public static final String SITE_ID = "siteid";
    /**
     * 服务器调用成功标识
     */
    public static final int WEB_RESP_CODE_SUCCESS = 200;
    /**
     * 链接地址
     */
    public static final String KEY_URL = "key_url";
    /**
     * token key
     */
    public static final String KEY_TOKEN = "key_token";
    /**
     * KEY_TITLE carries a different value for each target: an article title, a channel or book
     * folder, the fixed title in startGetPwActivity, a web page title or a sign-up title.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IMAGE = "key_image";
    public static final String KEY_LIKE = "key_like";
    public static final String KEY_COMMENT = "key_comment";

    /**
     * TYPE and MODULES, like several keys further down, have no key_ prefix in their string, so
     * the prefix is not a reliable way to find keys.
     */
    public static final String TYPE = "type";
    public static final String MODULES = "modules";
    public static final String KEY_PRAISE = "key_dianzan";
    /**
     * startSignUpGoActivity stores its id under KEY_ID, while article ids go under KEY_ARTICLE_ID.
     */
    public static final String KEY_ID = "key_id";

    /**
     * 公司名称
     */
    public static final String KEY_COMPANY_NAME = "key_company_name";
    /**
     * 内容
     */
    public static final String KEY_CONTENT = "key_content";

    /**
     * 公司id
     */
    public static final String KEY_COMPANY_ID = "key_company_id";
    /**
     * 公司摘要
     */
    public static final String KEY_COMPANY_SUMMARY = "key_company_summary";
    /**
     * 公司logo
     */
    public static final String KEY_COMPANY_LOGO = "key_company_logo";

    /**
     * 用户是否登陆
     */
    public static final String KEY_IS_USER_LOGIN = "key_is_user_login";

    /**
     * 用户ID
     */
    public static final String KEY_USER_ID = "key_user_id";
    /**
     * 用户信息缓存
     */
    public static final String KEY_USER_INFO = "key_user_info";
    /**
     * 保存登陆密码
     */
    public static final String KEY_IS_SAVE_PASS = "key_is_user_save_pw";
    /**
     * 记住手机号
     */
    public static final String KEY_IS_USER_REMEMBER_PHONE = "key_is_user_remember_phone";
    /**
     * 用户记住登陆信息
     */
    public static final String KEY_IS_USER_REMEMBER = "key_is_user_remember";
    public static final String KEY_IS_FROM_SETTING = "key_is_from_setting";
    public static final String KEY_IS_CHANGE = "key_is_change";
    /**
     * 手机号
     */
    public static final String KEY_MOBILE = "key_mobile";
    /**
     * cookie
     */
    public static final String KEY_COOKIE = "key_cookie";
    /**
     * 考试类型
     */
    public static final String KEY_EXAM_TYPE = "key_exam_type";
    /**
     * 是否参加考试
     */
    public static final String KEY_IS_EXAM = "key_is_exam";
    /**
     * 是否同意条款
     */
    public static final String KEY_IS_AGREED = "key_is_agreed";

    /**
     * startChannelActivity, startBookActivity and startSpecialListActivity all store their modelid
     * argument under this key.
     */
    public static final String KEY_CHANNEL_ID = "key_channel_id";

    /**
     * startArticle and startCommentList both use this key for an article id.
     */
    public static final String KEY_ARTICLE_ID = "key_article_id";
    /**
     * Article links go under KEY_ARTICLE_URL while startWebActivity uses KEY_URL, so the two
     * screens receive their address under different keys.
     */
    public static final String KEY_ARTICLE_URL = "key_article_url";
    public static final String KEY_IS_RGID = "key_is_rgid";
    /**
     * 菜单选项卡
     */
    public static final String KEY_MENU_TAB = "key_menu_tab";

    /**
     * 人员类型
     */
    public static final String KEY_PEOPLE_TYPE = "key_people_type";
    /**
     * 举报类型
     */
    public static final String KEY_JB_TYPE = "key_jb_type";
    /**
     * 字体大小缓存
     */
    public static final String KEY_TEXT_SIZE = "key_text_size";
    /**
     * KEY_QUESTION_ID and the KEY_DUCHA_ keys use strings without the key_ prefix, so use these
     * constants rather than literals built from their names.
     */
    public static final String KEY_QUESTION_ID = "question_id";


    public static final String KEY_DUCHA_SEE_FIELD = "ducha_is_see_field";
    /**
     * 日期
     */
    public static final String KEY_DUCHA_DATE = "ducha_date";
    public static final String KEY_DUCHA_LISTORDER = "ducha_listorder";
    public static final String KEY_DUCHA_FILED = "ducha_filed";
    /**
     * 类型
     */
    public static final String KEY_DUCHA_TYPE = "ducha_type";
    public static final String KEY_DUCHA_DATA = "ducha_data";

    public static final String ROOM_TAG = "room";
    /**
     * 首页tag
     */
    public static final String HOME_TAG = "home";
    /**
     * AUX TAG
     */
    public static final String AUX_TAG = "aux";
    /**
     * 举报tag
     */
    public static final String JB_TAG = "jb";
    /**
     * NOTICE TAG
     */
    public static final String NOTICE_TAG = "notice";

    /**
     * 摄像头 拍照图片名称
     */
    public final static String NAME_CAMERA_IMAGE = "isCameraImage";


    /**
     * The four channel keys have distinct strings, so entries stored under them never overwrite
     * one another in the same Bundle or store.
     */
    public static final String KEY_CHANNEL_DATA = "key_channel_data";
    public static final String KEY_CHANNEL_CACHE_DATA = "key_channel_cache_data";
    public static final String KEY_CHANNEL_SELECTED_LIST = "key_channel_selected_list";
    public static final String KEY_CHANNEL_UNSELECTED_LIST = "key_channel_unselected_list";
    /**
     * KEY_CHANNEL_CHILDREN's string leaves out "channel", KEY_UPDATE_VERSION's leaves out
     * "version", and KEY_IS_FINISH's differs from its name too, so none of them can be derived
     * from the constant's name.
     */
    public static final String KEY_CHANNEL_CHILDREN = "key_children";
    public static final String KEY_UPDATE_VERSION = "key_update";
    public static final String KEY_IS_FINISH = "is_finish_work";
    public static final String SYSTEM_NAME = "system_name";



}

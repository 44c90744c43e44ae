/*
 * Gathers string constants shared across the app: two action strings, then keys under which small
 * values are stored and read, such as the push registration ID, user profile fields, token data,
 * location, cookie and advert settings. JpushReceiver writes the registration ID through
 * SharePreferenceUtil under JPUSH_REGISTERID.
 */
package com.telnetor.photographer.Global;

/**
 * 公共常量定义
 */
public class Constants {
	/**
	 * Paired with ACTION_UPLOAD_FINISH below; the two strings must stay distinct so that a
	 * listener can tell them apart.
	 */
	public static final String ACTION_UPLOAD_PHOTOS = "com.telnetor.upload";
	/** 上传成功 **/
	public static final String ACTION_UPLOAD_FINISH = "com.telnetor.finish";

	/** 推送ID **/
	public static final String JPUSH_REGISTERID = "jpush_registerid";

	/** 用户参数 **/
	public static final String APP_USERINFO = "app_userinfo";
	/** 用户昵称 **/
	public static final String APP_USER_NICKNAME = "user_nickname";
	/** 用户手机号 **/
	public static final String APP_USER_MOBILE = "user_mobile";
	/** 用户身份证号 **/
	public static final String APP_USER_IDCARDNO = "user_idCardNo";

	/** token **/
	public static final String APP_TOKEN = "token";
	/** token过期时间 **/
	public static final String APP_TOKEN_EXPIRE = "token_expire";
	/** 用户Logo **/
	public static final String APP_USER_LOGO = "user_logo";

	/** 定位相关 **/
	public static final String LATITUDE = "lat";
	/**
	 * Each key must be unique across this class, since two constants with the same string would
	 * read and overwrite one stored entry.
	 */
	public static final String LONGITUDE = "lng";
	public static final String CITYID = "cityId";
	public static final String CITYENNAME = "cityEnName";
	public static final String CITYNAME = "cityName";
	public static final String MY_SHIPPING_ADDRESS = "my_shipping_address_icon";
	/** 授权 **/
	public static final String RONG_IM_TOKEN = "rong_im_token";
	/** 本地是否有未读IM消息 **/
	public static final String MY_LOCAL_IM_UNREAD = "my_local_im_unread";

	/**
	 * Two separate keys for cookie URLs; the trailing 2 keeps their stored entries apart.
	 */
	public static final String WEB_COOKIE_URL = "web_cookie_url";
	public static final String WEB_COOKIE_URL2 = "web_cookie_url2";
	/** cookies中token直接给它取WUT，不携带app的token去app用亲wut区分 **/
	public static final String WEB_COOKIE_TOKEN = "wut";
	/** cookies过期时间 **/
	public static final String WEB_COOKIE_END_TIME = "web_cookie_end_time";
	/** cookies刷新时间 **/
	public static final String WEB_COOKIE_REFRESH_TIME = "web_cookie_refresh_time";
	/** 只在WIFI环境下允许或禁止播放视频 **/
	public static final String ONLY_WIFI_PLAY = "wifi_play";

	/** 广告链接 **/
	public static final String ADS_URL = "ads_url";
	/** 广告图片 **/
	public static final String ADS_IMAGE = "ads_image";
	/** 广告过期时间 **/
	public static final String ADS_DATE = "ads_expire_date";

	/** 上次邀请有礼 **/
	public static final String INVITATION_REWARD_DATE = "invite_dialog_time";

	/**
	 * 打点服务器
	 */
	public static final String TRACKHOST = "trackHost";

}

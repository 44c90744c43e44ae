package com.telnetor.photographer.Global;

/**
 * 监听事件
 * 
 */
public class Actions {
	
	/** 微信支付广播 **/
	public static final String WEIXIN_PAY_ACTION = "weixin.pay.result.action";
	/**微信分享广播**/
	public static final String WEIXIN_SHARE_ATION = "weixin.share.success.action";
	//更新用户信息
	public static final String ACTION_UPATE_USER_PROFILE = "com.telnetor.android.updateUserProfile";
}

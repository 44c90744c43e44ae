/*
 * Keeps one lazily created WeChat API object for the whole process; getWXAPI builds and registers
 * it on first use with the application context, and every other method goes through it. The
 * support checks first test whether WeChat is installed, then compare its reported API level to a
 * threshold, optionally showing a toast for whichever check fails. The share methods run a check
 * and, only if it passes, have shareWithSomeBody build a webpage message. That message is either
 * sent as a request to a chat or timeline scene or, in callback mode, returned as a response keyed
 * by a transaction read reflectively from the Application.
 */
package com.telnetor.photographer.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnetor.common.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

/**
 * 微信注册与分享工具
 */
public class WXHelper {
    public static final String TAG = WXHelper.class.getSimpleName();

    /**
     * Null until getWXAPI first runs with a non-null context; after that it is never reset.
     */
    private static IWXAPI sApi = null;

    /**
     * Used both to create the API object and to register it, so the two always agree.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    private WXHelper () {

    }

    public static IWXAPI getWXAPI(Context pContext) {
        if (sApi == null) {
            // A null context on the first call returns null and caches nothing, so a later call
            // can still create the object.
            if (pContext == null) {
                return null;
            }
            //如果没有注册到微信
            sApi = WXAPIFactory.createWXAPI(pContext.getApplicationContext(), APP_ID);
            boolean registered = sApi.registerApp(APP_ID);
            //将应用的appId注册到微信
            if (!registered) {
                // A failed registration is only logged; sApi stays set, so later calls return the
                // same object and never retry registerApp.
                Log.e(WXHelper.TAG, "register wxapi fail");
            }
        }
        return sApi;
    }

    public static void registerApp(Context pContext) {
        getWXAPI(pContext);
    }

    public static boolean isWXAppInstalled(Context pContext) {
        return isWXAppInstalled(pContext, true);
    }

    /**
     * 判断手机上是否安装了微信
     *
     * @param pIsShowToast 是否Toast提示
     */
    public static boolean isWXAppInstalled(Context pContext, boolean pIsShowToast) {
        boolean installed = getWXAPI(pContext).isWXAppInstalled();
        if (!installed && pIsShowToast) {
            Toast.makeText(pContext, "您尚未安装微信", Toast.LENGTH_SHORT).show();
        }
        return installed;
    }

    public static boolean isSupportShare(Context pContext) {
        return isSupportAPI(pContext, WXAPI_VERSION_SUPPORT_SHARE, true);
    }

    public static boolean isSupportShare(Context pContext, boolean pIsShowToast) {
        return isSupportAPI(pContext, WXAPI_VERSION_SUPPORT_SHARE, pIsShowToast);
    }

    public static boolean isSupportShareFriends(Context pContext) {
        return isSupportAPI(pContext, TIMELINE_SUPPORTED_VERSION, true);
    }

    public static boolean isSupportShareFriends(Context pContext, boolean pIsShowToast) {
        return isSupportAPI(pContext, TIMELINE_SUPPORTED_VERSION, pIsShowToast);
    }

    public static boolean isSupportPay(Context pContext) {
        return isSupportAPI(pContext, WXAPI_VERSION_SUPPORT_PAY, true);
    }

    public static boolean isSupportPay(Context pContext, boolean pIsShowToast) {
        return isSupportAPI(pContext, WXAPI_VERSION_SUPPORT_PAY, pIsShowToast);
    }

    /**
     * SSO support is judged by the same threshold as sharing.
     */
    public static boolean isSupportSSO(Context pContext) {
        return isSupportShare(pContext);
    }

    public static boolean isSupportSSO(Context pContext, boolean pIsShowToast) {
        return isSupportShare(pContext, pIsShowToast);
    }

    /**
     * Returns true only when WeChat is installed and its reported API level is at least the
     * threshold; a reported level equal to the threshold passes. Because the not-installed branch
     * skips the version check, at most one toast is shown.
     */
    private static boolean isSupportAPI(Context pContext, int pApiVersionSupport, boolean pIsShowToast) {
        boolean result;
        if (!isWXAppInstalled(pContext, pIsShowToast)) {
            result = false;
        } else {
            result = getWXAPI(pContext).getWXAppSupportAPI() >= pApiVersionSupport;
            if (!result && pIsShowToast) {
                Toast.makeText(pContext, "您安装的微信版本过低", Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }


    /**
     * Pay and share use the same threshold, so isSupportPay and isSupportShare always give the
     * same answer.
     */
    private static final int WXAPI_VERSION_SUPPORT_PAY = 0x22000001;

    private static final int WXAPI_VERSION_SUPPORT_SHARE = 0x22000001;

    /**
     * Lower than the share threshold, so any install that passes the share check also passes the
     * timeline check.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * 分享消息到微信好友
     *
     * @param pContext      当前activity上下文
     * @param pTitle        分享标题
     * @param pDescription  分享描述
     * @param pBmp          缩略图
     * @param pShareUrl     分享Url
     */
    public static boolean shareWithFriend(Context pContext, String pTitle, String pDescription,
										  Bitmap pBmp, String pShareUrl) {
        // Defaults to request mode, toasts on and an auto-built transaction.
        return shareWithFriend(pContext, pTitle, pDescription, pBmp, pShareUrl,false);
    }

	public static boolean shareWithFriend(Context pContext, String pTitle, String pDescription,
										  Bitmap pBmp,  String pShareUrl,boolean isCallBack) {
        return shareWithFriend(pContext, pTitle, pDescription, pBmp, pShareUrl, isCallBack,true, null);
    }

    /**
     * 分享消息到微信好友
     *
     * @param pContext      当前activity上下文
     * @param pTitle        分享标题
     * @param pDescription  分享描述
     * @param pBmp          缩略图
     * @param pShareUrl     分享Url
     * @param pIsShowToast  是否Toast提示
     * @param pTransaction  唯一标识
     */
    public static boolean shareWithFriend(Context pContext, String pTitle, String pDescription,
										  Bitmap pBmp, String pShareUrl, boolean isCallBack,boolean pIsShowToast,
                                          String pTransaction) {
        // The && short-circuits, so nothing is sent when the install or version check fails.
        return isSupportShare(pContext, pIsShowToast) && shareWithSomeBody(
                pContext, pTitle, pDescription, pBmp,  pShareUrl, SendMessageToWX.Req.WXSceneSession,
				isCallBack,pTransaction);
    }

    /**
     * 分享消息到微信朋友圈
     *
     * @param pContext      当前activity上下文
     * @param pTitle        分享标题
     * @param pDescription  分享描述
     * @param pBmp          缩略图
     * @param pShareUrl     分享Url
     */
    public static boolean shareWithFriends(Context pContext, String pTitle, String pDescription,
										   Bitmap pBmp, String pShareUrl) {
        return shareWithFriends(pContext, pTitle, pDescription, pBmp,pShareUrl,true,null);
    }

    /**
     * 分享消息到微信朋友圈
     *
     * @param pContext      当前activity上下文
     * @param pTitle        分享标题
     * @param pDescription  分享描述
     * @param pBmp          缩略图
     * @param pShareUrl     分享Url
     * @param pIsShowToast  是否Toast提示
     * @param pTransaction  唯一标识
     */
    public static boolean shareWithFriends(Context pContext, String pTitle, String pDescription,
										   Bitmap pBmp,String pShareUrl, boolean pIsShowToast, String pTransaction) {
        // Timeline sharing always sends a request, never a callback response.
        return isSupportShareFriends(pContext, pIsShowToast) && shareWithSomeBody(
                pContext, pTitle, pDescription, pBmp, pShareUrl, SendMessageToWX.Req.WXSceneTimeline,
				false,pTransaction);
    }
     
    /**
     * Returns the boolean from sendReq or sendResp; any exception while building or sending is
     * logged, shown as a toast, and turned into false.
     */
    private static boolean shareWithSomeBody(Context pContext, String pTitle,
											 String pDescription, Bitmap pBmp,
											  String pShareUrl, int pWhere, boolean isCallBack, String pTransaction) {

        try {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = pTitle;
            msg.description = pDescription;
            if(pBmp != null){
                // The thumbnail is scaled to 110x110 with filtering before conversion; with no
                // bitmap, the message carries no thumbnail.
                msg.thumbData = ImageUtil.bmpToByteArray(Bitmap.createScaledBitmap(pBmp, 110, 110, true), true);
            }
             
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = pShareUrl;
            msg.mediaObject = web;
            // Callback mode ignores pWhere and pTransaction and answers with the transaction taken
            // from the Application's bundle.
            if (isCallBack){
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = getTransaction(pContext);
				resp.message = msg;
				return getWXAPI(pContext).sendResp(resp);
			}else {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.scene = pWhere;
				// A null or empty transaction is replaced by "text" plus the current milliseconds,
				// e.g. "text1234" at 1234 ms.
				if (TextUtils.isEmpty(pTransaction)) {
					req.transaction = buildTransaction("text");
				} else {
					req.transaction = pTransaction;
				}
				req.message = msg;

				return getWXAPI(pContext).sendReq(req);
			}

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            Toast.makeText(pContext, "分享微信失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

	private static String buildTransaction(final String type) {
		// A null type yields just the millisecond digits; two calls within the same millisecond
		// give equal ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Looks up getWXBundle by reflection on the Application's own class; getDeclaredMethod does
	 * not search superclasses, so the method must be declared there. Any lookup, access or
	 * invocation failure is logged and treated as no bundle.
	 */
	private static String getTransaction(Context pContext){
		Bundle bd = null;
		try {
			Object  applicationContext = pContext.getApplicationContext();
			Method method = applicationContext.getClass().getDeclaredMethod("getWXBundle");
			bd = (Bundle) method.invoke(applicationContext);
		} catch (Throwable e) {
			Log.e(TAG, e.toString());
		}

		// Without a bundle the response carries an empty transaction; otherwise the transaction is
		// parsed from the bundle as a GetMessageFromWX request.
		return  bd == null ? "" : new GetMessageFromWX.Req(bd).transaction;

	}


	/**
	 * Callback contract with one method each for the success, cancel and error outcomes.
	 */
	public  interface IWxApiListener{
		void onSucess();
		void onCancel();
		void onError();
	}
}

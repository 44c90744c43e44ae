/*
 * Builds the app's custom URI strings once, when the class is initialized. Each string is the
 * scheme from the scheme_root string resource, then "://", then a per-target path resource. The
 * fields are static finals, so the first use of this class calls CBKApplication.instance(), and
 * that application object must already exist at that point. After that the values never change,
 * even if the resources would later resolve differently. JpushReceiver uses WEBPAGE to route
 * pushed http links.
 */
package com.telnetor.photographer.Global;

import android.content.Context;

import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.R;

/**
 * scheme - URI的scheme<br>
 * constant - 唯一标识符<br>
 */
public class SchemeUtils {

	/**
	 * Field order matters here: static initializers run from top to bottom, so this context must
	 * be set before root and the constants below call getString on it.
	 */
	private static Context mContent = CBKApplication.instance();
	private static String root = mContent.getString(R.string.scheme_root) + "://";

	/**
	 * 重设置密码回调
	 */
	public static final String RESET = root + mContent.getString(R.string.scheme_reset);

	/**
	 * 登陆回调
	 */
	public static final String LOGIN = root + mContent.getString(R.string.scheme_login);

	/**
	 * 消息列表回调
	 */
	public static final String MESSAGE = root + mContent.getString(R.string.scheme_message);

	/**
	 * 相册选择回调
	 */
	public static final String GALLERY = root + mContent.getString(R.string.scheme_gallery);


	/**
	 * 裁剪图片回调
	 */
	public static final String CROPIMAGE = root + mContent.getString(R.string.scheme_cropimage);

	/**
	 * 输入文本框回调
	 */
	public static final String TEXTINPUT = root + mContent.getString(R.string.scheme_textinput);

	/**
	 * 相机扫描二维码
	 */
	public static final String SCANNER = root + mContent.getString(R.string.scheme_scanner);

	/**
	 * 预览图片
	 */
	public static final String VIEWPHOTOS = root + mContent.getString(R.string.scheme_viewPhotos);

	/**
	 * 跳转Web
	 */
	public static final String WEBPAGE = root + mContent.getString(R.string.scheme_web);

	/**
	 * 跳转分享
	 */
	public static final String SHARE = root + mContent.getString(R.string.scheme_share);

	/**
	 * PDF分享
	 */
	public static final String PDF = root + mContent.getString(R.string.scheme_pdf);



	/**
	 * Editor Picture Picker
	 */
	public static final String CAMERA = root + mContent.getString(R.string.scheme_camera);


	/**
	 * 签到
	 */
	public static final String SIGNIN = root + mContent.getString(R.string.scheme_signin);

	/**
	 * 添加门店
	 */
	public static final String ADDSHOP = root + mContent.getString(R.string.scheme_addshop);

	/**
	 * 搜索地址
	 */
	public static final String SEARCHADDRESS = root + mContent.getString(R.string.scheme_searchaddress);

	/**
	 * 所有图片
	 */
	public static final String IMAGESALL = root + mContent.getString(R.string.scheme_imageall);

	/**
	 * 预览图片
	 */
	public static final String IMAGESPAGER = root + mContent.getString(R.string.scheme_imagepager);

	/**
	 * 滤镜
	 */
	public static final String IMAGEFILTER = root + mContent.getString(R.string.scheme_imagefilter);

	/**
	 * 裁剪
	 */
	public static final String IMAGESCROP = root + mContent.getString(R.string.scheme_imagecrop);
	/**
	 * 编辑
	 */
	public static final String IMAGEEDIT = root + mContent.getString(R.string.scheme_imageedit);
	/**
	 * 所有检索
	 */
	public static final String SEARCHALL = root + mContent.getString(R.string.scheme_searchall);

}

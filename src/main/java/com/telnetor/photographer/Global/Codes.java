/*
 * Holds int constants numbered 100 to 121, one per kind of request, of the type Android uses as
 * request codes when asking for permissions or starting an activity for a result.
 */
package com.telnetor.photographer.Global;

/**
 * 请求赋值
 */
public class Codes {


	/**
	 * Values rise by one from here, so a new code should take the next free number; two requests
	 * sharing a value could not be told apart in a callback.
	 */
	public final static int REQ_CODE_CAMERA_PERM = 100;
	public final static int REQ_CODE_READ_PERM = 101;
	public final static int REQ_CODE_SETTING_PERM = 102;
	public final static int REQ_CODE_CROP_IMAGE = 103;
	public final static int REQ_CODE_UPDATE_AVATAR = 104;
	public final static int REQ_CODE_TEXTINPUT = 105;
	public final static int REQ_CODE_QRCODE = 106;
	public final static int REQ_CODE_WRITE_PERMISSION=107;
	public final static int REQ_CODE_GET_USER_POINT = 108;
	public final static int REQ_CODE_THIRD_REGISTER = 109;
	public final static int REQ_CODE_WEB_IMAGE_UPLOAD= 110;
	public final static int REQ_CODE_UPLOAD_VIDEO=111;
	public final static int REQ_CODE_RECORD_PERM = 112;
	public final static int REQ_CODE_TAKE_CAMERA = 113;
	public final static int REQ_CODE_CROP_CAMERA = 114;
	public final static int REQ_CODE_PDF_CAMERA = 115;
	public final static int REQ_CODE_POI_SEARCH = 116;
	public final static int REQ_CODE_FILTER_IMAGE= 117;
	public final static int REQ_CODE_FITLER_CROP_IMAGE= 118;
	public final static int REQ_CODE_FITLER_EDIT_IMAGE= 119;
	public final static int REQ_CODE_SIGNIN= 120;
	public final static int REQ_CODE_SEARCH= 121;
}

/*
 * Holds relative server request paths, a root URL with one page built on it, two method names and
 * a host string that can be reassigned.
 */
package com.telnetor.photographer.Global;

/**
 * 各个模块中接口请求路径地址
 */
public class HttpUrl {
    // 登陆接口
    public static final String API_LOGIN = "ajax/login/submit.html";

    // 登陆页面检测版本更新接口
    public static final String API_LOGIN_CHECKVERSION = "ajax/login/checkVersion.html";

    // 资源提交
    public static final String API_UPLOAD_IMAGE = "ajax/upload/image.html";

    /**
     * The paths have no leading slash and ROOT ends with one, so ROOT plus a path forms a full
     * URL.
     */
    public static final String API_DATA_SEARCH = "ajax/data/search.html";

    /**
     * 签到
     */
    public static final String API_VISIT_SAVE_SIGNIN = "ajax/visit/save/signin.html";



    public final static String ROOT = "https://crm.example/crm/";

    /**
     * 首页
     */
    public static final String H5_INDEX = ROOT + "m/index";

    /**
     * 基础通信协议
     **/
    public static final String GET = "get";

    public static final String POST = "post";

    /**
     * This is the only non-final field, and volatile makes a value set on one thread visible to
     * the others.
     */
    public static volatile String BASE_WUT_URL = "crm.example";
}

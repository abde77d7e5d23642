/*
 * Endpoint addresses built once when the class loads: each is the base address plus a fixed path,
 * so the stored base must end with "/".
 */
package com.garberia.lee.constant;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's API. The base address and the API version come from the debug setting that
 * DebugActivity stores (read once per start: a switch takes effect after a restart); without it
 * the release server.
 */
public class Api {
    /**
     * The default for both this base and H5's base; it ends with "/" as the paths below need.
     */
    public static final String RELEASE_URL = "https://www.release-server.example/";

    /**
     * Static final, so the value read here stays fixed for the process; with a stored base "s" the
     * login address is "s" + "api/user/login", with no separator added.
     */
    public static final String BASE_URL = SPUtils.getInstance().getString("debug_api", RELEASE_URL);

    /**
     * Only read here; the addresses below do not use it.
     */
    public static final String API_VERSION = SPUtils.getInstance().getString("debug_api_version", "1.2");

    /** 版本更新 */
    public static final String API_APP_UPDATE = BASE_URL + "api/app/update";
    /** 登录 */
    public static final String API_APP_LOGIN = BASE_URL + "api/user/login";
    /** 图形验证码 */
    public static final String API_GET_VERIFIER_IMG_CODE = BASE_URL + "api/verifier/imgCode";
    /** 短信验证码 */
    public static final String API_GET_VERIFIER_SMS_CODE = BASE_URL + "api/verifier/smsCode";
    /** 注册 */
    public static final String API_REGIST = BASE_URL + "api/user/regist";
    /** 首页头图 */
    public static final String API_GET_INDEX_IMG = BASE_URL + "api/app/indexImg";
    /** 个人信息 */
    public static final String API_APP_USERINFO = BASE_URL + "api/user/info";
    /** 商城首页 */
    public static final String API_APP_INDEX = BASE_URL + "api/app/index";
    /** 会员页 */
    public static final String API_APP_VIP = BASE_URL + "api/app/vip";
    /** 订单支付信息 */
    public static final String API_ORDER_INFO = BASE_URL + "api/order/info";
    /** 订单支付 */
    public static final String API_ORDER_PAY = BASE_URL + "api/order/pay";
    /** 上传图片 */
    public static final String API_UPLOAD_IMG = BASE_URL + "api/upload/img";
}

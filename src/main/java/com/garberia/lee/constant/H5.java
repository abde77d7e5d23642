/*
 * H5 page addresses, each joined from a base and a path when the class loads; some end with a
 * query key that awaits an id, e.g. WEB_NOTICE_INFO + "42" ends in "noticeInfo.html?id=42"; the
 * JS_ strings are javascript: URLs that run page functions when loaded into a WebView.
 */
package com.garberia.lee.constant;

import com.blankj.utilcode.util.SPUtils;

/**
 * The H5 pages the app opens. The base address comes from the debug setting that DebugActivity
 * stores (read once per start); without it the release server.
 */
public class H5 {
    /**
     * Uses its own key, so the H5 base can differ from the API base; the default is taken from
     * Api, which loads Api and reads its settings too.
     */
    public static final String BASE_URL = SPUtils.getInstance().getString("debug_apih5", Api.RELEASE_URL);

    /** 忘记密码 */
    public static final String WEB_FORGET = BASE_URL + "h5/forget.html";
    /** 会员注册服务协议 */
    public static final String WEB_AGREEMENT = BASE_URL + "h5/agreement.html";
    /** 商品详情, followed by the goods id */
    public static final String WEB_GOODS_INFO = BASE_URL + "h5/goodsInfo.html?goodsId=";
    /** 公告列表 */
    public static final String WEB_NOTICE_LIST = BASE_URL + "h5/noticeList.html";
    /** 公告详情, followed by the notice id */
    public static final String WEB_NOTICE_INFO = BASE_URL + "h5/noticeInfo.html?id=";
    /** 全部订单 */
    public static final String WEB_ALL_ORDER = BASE_URL + "h5/orderList.html";
    /** 消息中心 */
    public static final String WEB_MSG_CENTER = BASE_URL + "h5/msgCenter.html";
    /** 我的二维码 */
    public static final String WEB_MY_QRCODE = BASE_URL + "h5/myQrcode.html";
    /** The H5 log-in page (a path, matched as the end of a URL) */
    public static final String WEB_MAIN_LOGIN = "h5/login.html";

    /** Asks the page whether it may be pulled to refresh; it answers through android.appCanRefresh */
    public static final String JS_CAN_REFRESH = "javascript:canRefresh()";
    /** Asks the page for what to share */
    public static final String JS_SHARE_INFO = "javascript:shareInfo()";
}

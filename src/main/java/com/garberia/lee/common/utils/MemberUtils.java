/*
 * Keeps the logged-in user as one JSON string under the preference key loginUserInfo and derives
 * the token, login state, VIP level and balance from it. Every read goes through getUserInfo,
 * which replaces missing or unparseable data with a logged-out placeholder whose token is "0", so
 * the other getters can chain into getData().
 */
package com.garberia.lee.common.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.garberia.lee.data.entity.UserEntity;

public class MemberUtils {
    /**
     * 保存用户数据
     */
    public static void saveUserInfo(UserEntity user) {
        SPUtils.getInstance().put("loginUserInfo", new Gson().toJson(user));
    }

    /**
     * 获取用户信息
     */
    public static UserEntity getUserInfo() {
        UserEntity user = GsonUtil.jsonToBean(SPUtils.getInstance().getString("loginUserInfo", ""), UserEntity.class);
        // On null, cleanUserInfo stores the placeholder and the JSON is parsed again, so the retry
        // reads the value just written.
        if (user == null) {
            cleanUserInfo();
            user = GsonUtil.jsonToBean(SPUtils.getInstance().getString("loginUserInfo", ""), UserEntity.class);
        }
        return user;
    }

    /**
     * 清除用户数据，loginToken 置为0
     */
    public static void cleanUserInfo() {
        // The separate is_login flag is reset too; the token "0" is shorter than the six
        // characters isLogin requires, so the placeholder reads as logged out.
        SPUtils.getInstance().put("is_login", false);
        UserEntity userEnity = new UserEntity();
        UserEntity.DataBean dataBean = new UserEntity.DataBean();
        dataBean.setLoginToken("0");
        userEnity.setData(dataBean);
        SPUtils.getInstance().put("loginUserInfo", new Gson().toJson(userEnity));
        LogUtils.i("====cleanUserInfo=====");
    }

    /**
     * 获取Token
     */
    public static String getToken() {

        return getUserInfo().getData().getLoginToken();

    }

    /**
     * 获取UserID
     */
    public static String getUserID() {
        // Read from its own int key, not from the stored user JSON; an absent key gives "0".
        return SPUtils.getInstance().getInt("user_id", 0) + "";
    }

    public static boolean isVip() {
        if (MemberUtils.getUserInfo() == null || MemberUtils.getUserInfo().getData() == null) {
            return false;
        }
        // Levels 0 and 1 count as non-VIP; each getUserInfo call in this method parses the JSON
        // again.
        return MemberUtils.getUserInfo().getData().getLevel() > 1;
    }

    public static String getBalance() {
        String balance = MemberUtils.getUserInfo().getData().getBalance();
        LogUtil.e("tag", "balance = " + balance);
        return balance;
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        // Any token of six or more characters counts as logged in; nothing else about the token is
        // checked.
        return MemberUtils.getToken().length() > 5;
    }

}

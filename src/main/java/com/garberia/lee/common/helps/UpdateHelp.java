/*
 * Asks the server for app config with client "2" and configType "1" through
 * HttpUtil.sendHttpPostCache. The raw reply is stored, parsed into AppUpdateBean and, if valid,
 * its version is compared with a baseline. The baseline is the version the user chose to ignore,
 * raised to the installed version when the installed one is newer. UpdateActivity opens only if
 * the server version is above that baseline. readAssetsTxt is separate: it returns the bundled
 * update.json as UTF-8 text.
 */
package com.garberia.lee.common.helps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.LogUtil;
import com.garberia.lee.common.utils.SecureUtil;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.AppUpdateBean;
import com.garberia.lee.ui.activity.UpdateActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * @description: 版本更新提示
 */
public class UpdateHelp {

    public static void updateVersion(Activity activity) {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("client", "2");
        params.put("configType", "1");
        HttpUtil.sendHttpPostCache(activity, Api.API_APP_UPDATE, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw reply is saved before any checks, so it is kept even when the bean is
                // rejected below.
                SPUtils.getInstance().put("app_config_info", result);
                AppUpdateBean bean = GsonUtil.jsonToBean(result, AppUpdateBean.class);
                if (bean != null && bean.getCode() == 1 && bean.getData() != null) {
                    String netVersion = bean.getData().getNewVersion();
                    // With no stored "ignore" entry, the installed version is the baseline.
                    String ignoreVersion = SPUtils.getInstance().getString("ignore", AppUtils.getAppVersionName());
                    String currentVersion = AppUtils.getAppVersionName();
                    // A positive compareVersion result is read as "first argument newer". For
                    // example, installed 2.1.0 with ignored 2.0.0 gives a baseline of 2.1.0. A
                    // server 2.1.0 then compares as not newer, while 2.2.0 opens the update
                    // screen.
                    int ignoreResult = SecureUtil.compareVersion(currentVersion, ignoreVersion);
                    if (ignoreResult > 0) {
                        ignoreVersion = currentVersion;
                    }
                    int compareResult = SecureUtil.compareVersion(netVersion, ignoreVersion);
                    boolean isUpdate = compareResult > 0;
                    LogUtil.e("UpdateHelp", "isUpdate = " + isUpdate);
                    if (isUpdate) {
                        // UpdateActivity is started once, with the fade transition.
                        Intent intent = new Intent(activity, UpdateActivity.class);
                        // The data object travels as an Intent extra, so its type must be
                        // Serializable or Parcelable.
                        intent.putExtra("update_version", bean.getData());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Reads the whole asset in one buffer sized from available(). On IOException it returns a
     * Chinese error message as if it were content, rather than throwing or returning null.
     */
    public static String readAssetsTxt(Context context) {
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = context.getAssets().open("update.json");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "读取错误，请检查文件名";
        }
    }
}

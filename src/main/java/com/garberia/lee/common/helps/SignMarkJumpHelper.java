/*
 * Turns a numeric code into a navigation. 1001 opens login, 1002 to 1004 open MainActivity on a
 * given tab, and 1005 opens settings. 1006 to 1010 open ModuleActivity and 1011 opens the chat.
 * Any other code falls back to goJumph5, which opens the H5 address in WebViewActivity. Codes 1006
 * to 1011 first pass a trial gate, and the gate's outcome is posted as a CountDownEvent on the
 * EventBusManager bus. The string overload parses and delegates, and both int overloads end in the
 * four-argument method.
 */
package com.garberia.lee.common.helps;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.talmetra.ui.act.ChatActivity;
import com.talmetra.ui.act.ModuleActivity;
import com.garberia.lee.common.utils.DebugToastUtil;
import com.garberia.lee.common.utils.LogUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.event.CountDownEvent;
import com.garberia.lee.ui.activity.LoginActivity;
import com.garberia.lee.ui.activity.MainActivity;
import com.garberia.lee.ui.activity.SettingActivity;
import com.garberia.lee.ui.activity.StartActivity;
import com.garberia.lee.ui.activity.WebViewActivity;

public class SignMarkJumpHelper {

    private static final String TAG = "SignMarkJumpHelper";

    /**
     * Passes an empty title, so modules get an empty "module_title" and goJumph5 adds no "title"
     * extra.
     */
    public static void goSignMark(int signId, int reserve, String h5_address) {
        goSignMark(signId, reserve, h5_address, "");
    }

    /**
     * If either string is null or not a number, Integer.valueOf throws, the exception is only
     * logged, and nothing opens at all, not even the H5 fallback.
     */
    public static void goSignMark(String signId, String reserve, String h5_address, String title) {
        try {
            goSignMark(Integer.valueOf(signId), Integer.valueOf(reserve), h5_address, title);
        } catch (Exception e) {
            LogUtil.e("tag", e.getMessage());
        }
    }

    public static void goSignMark(int signId, int reserve, String h5_address, String title) {
        // One bundle serves both the tab cases and the default branch, where it reaches goJumph5
        // still empty.
        Bundle bundle = new Bundle();
        LogUtils.e("H5地址--》" + h5_address + "\t signId = " + signId);
        // The modules and the chat (1006 to 1011) keep the trial check of the home menu and the
        // education grid.
        if (signId >= 1006 && signId <= 1011) {
            // Blocks only a non-VIP whose stored "count_down_boo" flag is false; an unset flag
            // defaults to true and lets the user through. A blocked call posts
            // CountDownEvent(false) and returns, and an allowed one posts true and goes on.
            if (!MemberUtils.isVip() && !SPUtils.getInstance().getBoolean("count_down_boo", true)) {
                DebugToastUtil.show("不可观看");
                EventBusManager.getEventBust().post(new CountDownEvent(false));
                return;
            }
            EventBusManager.getEventBust().post(new CountDownEvent(true));
        }
        switch (signId) {
            //登录
            case 1001:
                ActivityUtils.startActivity(LoginActivity.class);
                break;

            case 1002:
                // The tab index comes from MainActivity's companion constants, read by the
                // activity from "tab_index".
                bundle.putInt("tab_index", MainActivity.Companion.getTAB_0());
                ActivityUtils.startActivity(bundle, MainActivity.class);
                break;

            case 1003:
                bundle.putInt("tab_index", MainActivity.Companion.getTAB_2());
                ActivityUtils.startActivity(bundle, MainActivity.class);
                break;

            case 1004:
                bundle.putInt("tab_index", MainActivity.Companion.getTAB_4());
                ActivityUtils.startActivity(bundle, MainActivity.class);
                break;

            //设置页
            case 1005:
                ActivityUtils.startActivity(SettingActivity.class);
                break;
                
            // 1006 to 1010 open ModuleActivity's modules 0 to 4 (signId - 1006, the order of the
            // home menu and the education grid), 1011 the chat that follows them there.
            case 1006:
                // The top activity is the Intent context; for example, 1008 gives module_index
                // 1008 - 1006 = 2, along with the caller's title.
                Intent intent1006 = new Intent(ActivityUtils.getTopActivity(), ModuleActivity.class);
                intent1006.putExtra("module_index", signId - 1006);
                intent1006.putExtra("module_title", title);
                ActivityUtils.startActivity(intent1006);
                break;
                
            case 1007:
                Intent intent1007 = new Intent(ActivityUtils.getTopActivity(), ModuleActivity.class);
                intent1007.putExtra("module_index", signId - 1006);
                intent1007.putExtra("module_title", title);
                ActivityUtils.startActivity(intent1007);
                break;

            case 1008:
                Intent intent1008 = new Intent(ActivityUtils.getTopActivity(), ModuleActivity.class);
                intent1008.putExtra("module_index", signId - 1006);
                intent1008.putExtra("module_title", title);
                ActivityUtils.startActivity(intent1008);
                break;

            case 1009:
                Intent intent1009 = new Intent(ActivityUtils.getTopActivity(), ModuleActivity.class);
                intent1009.putExtra("module_index", signId - 1006);
                intent1009.putExtra("module_title", title);
                ActivityUtils.startActivity(intent1009);
                break;

            case 1010:
                Intent intent1010 = new Intent(ActivityUtils.getTopActivity(), ModuleActivity.class);
                intent1010.putExtra("module_index", signId - 1006);
                intent1010.putExtra("module_title", title);
                ActivityUtils.startActivity(intent1010);
                break;

            case 1011:
                // The chat is opened with no index or title extras.
                Intent intent1011 = new Intent(ActivityUtils.getTopActivity(), ChatActivity.class);
                ActivityUtils.startActivity(intent1011);
                break;

            // Any unknown code ends up here, so a wrong signId opens the H5 page instead of
            // failing; so do 1012 and 1013, which have no module behind them.
            default:
                goJumph5(h5_address, bundle, title);
                break;

        }
    }

    /**
     * The title must not be null, because contains is called on it. The bundle is filled here and
     * passed to WebViewActivity.
     */
    public static void goJumph5(String address, Bundle bundle, String title) {
        LogUtils.e("H5地址--》" + address);
        // A null or empty address never opens a web page; it only brings up StartActivity when the
        // app is in the background, and returns in both cases.
        if (StringUtils.isEmpty(address)) {
            if (!AppUtils.isAppForeground()) {
                ActivityUtils.startActivity(StartActivity.class);
            }
            return;
        }

        // Only titles with this marker get a "title" extra: "第三方订单" becomes "我的-订单".
        if (title.contains("第三方")) {
            bundle.putString("title", "我的-" + title.replace("第三方", ""));
        }

        // Full URLs pass through unchanged, while a relative path such as "page/a.html" becomes
        // H5.BASE_URL + "page/a.html".
        bundle.putString("url", RegexUtils.isURL(address) ? address : H5.BASE_URL + address);
        ActivityUtils.startActivity(bundle, WebViewActivity.class);
    }
}

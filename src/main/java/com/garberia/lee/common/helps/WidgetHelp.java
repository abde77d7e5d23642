/*
 * Static widget helpers. reflex resizes each TabLayout tab to its text width, with 10dp side
 * margins, by reading the private mTextView field. isFastDoubleClick debounces taps with one
 * app-wide timestamp. highlight colours every regex match, with the span widened by the given
 * offsets. webViewRemoveCookie clears the X5 WebView cookies and deletes the webview databases.
 */
package com.garberia.lee.common.helps;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 一些特殊控件帮助类
 */
public class WidgetHelp {

    /**
     * 利用反射改变tablayout tab item 宽度
     */
    public static void reflex(final TabLayout tabLayout) {
        // post runs the resize after the views are attached and laid out, so the tab strip's
        // children and their widths exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // This treats child 0 as the tab strip. Only the two reflection exceptions are
                    // caught, so a tab class with no mTextView field skips the resize.
                    int dp10 = ConvertUtils.dp2px(10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // With padding removed, each tab is its text width plus the two margins:
                        // at density 3, dp10 is 30, so a 60 px label takes 120 px.
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // Before layout the width is 0; measure(0, 0) uses UNSPECIFIED specs and
                        // yields the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by every caller in the process; it starts at 0, so the first call always returns
     * false.
     */
    private static long lastClickTime;

    /**
     * 快速点击的判断
     */
    public static boolean isFastDoubleClick() {
        // The timestamp moves only on accepted clicks. With one accepted at t=1000, a tap at 1300
        // (gap 300) is rejected and one at 1600 (gap 600) is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 部分文字高亮
     */
    public static SpannableString highlight(Context context, String text, String regx, String color, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(text);
        // Each span starts start chars before the match and ends end chars after it: for "abc123"
        // with "\\d+", start 1 and end 0, the span covers 2..6, "c123". Offsets reaching past the
        // text make setSpan throw, and an unparsable colour makes parseColor throw.
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), matcher.start() - start, matcher.end() + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * webview 清除缓存
     */
    public static void webViewRemoveCookie(Context context, WebView mWebView) {
        // Nothing happens if the context or WebView is null.
        if (context != null && mWebView != null) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            // Before API 21 the cookie removal is persisted through CookieSyncManager.sync; from
            // 21 on, CookieManager.flush does it.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            // Failures here are only logged, so the cookie clearing above still stands.
            try {
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

        }
    }
}

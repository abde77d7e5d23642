/*
 * Serves as the home screen, with an education tab, a mall tab and a banner image fetched from the
 * server at start. Tapping a tab highlights it through changeState and launches its activity.
 * Pressing back twice within three seconds clears web cookies and closes every activity.
 */
package com.garberia.lee.ui.activity.external

import android.os.Build

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.garberia.lee.R
import com.garberia.lee.base.BaseActivity
import com.garberia.lee.common.callback.HttpCallback
import com.garberia.lee.common.helps.UpdateHelp
import com.garberia.lee.common.utils.HttpUtil
import com.garberia.lee.common.utils.ImageDisplayUtil
import com.garberia.lee.constant.Api
import com.garberia.lee.constant.Constants
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager

import kotlinx.android.synthetic.main.external_activity_main.*

import org.jetbrains.anko.toast
import org.json.JSONObject

class MainActivity : BaseActivity() {
    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * press always shows the toast.
     */
    private var exitTime: Long = 0

    override fun getLayoutID(): Int {
        // Sets the status bar colour as a side effect of the layout lookup, before the layout is
        // returned.
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.translucent_s))
        return R.layout.external_activity_main
    }

    override fun init() {
        UpdateHelp.updateVersion(this)
        changeState(0)
        ll_education.setOnClickListener {
            changeState(0)
            start(CloudEducationActivity::class.java)
        }
        ll_mall.setOnClickListener {
            changeState(1)
            start(com.garberia.lee.ui.activity.MainActivity::class.java)
        }
        getImg()
    }

    fun changeState(which: Int) {
        // Both tabs are reset to their default look first, so only the chosen one ends up
        // highlighted; a value other than 0 or 1 leaves both plain.
        tv_education.setTextColor(ColorUtils.getColor(R.color.text_color_gray_c))
        tv_mall.setTextColor(ColorUtils.getColor(R.color.text_color_gray_c))
        iv_education.setImageResource(R.drawable.icon_education_default)
        iv_mall.setImageResource(R.drawable.icon_mall_default)
        when (which) {
            0 -> {
                tv_education.setTextColor(ColorUtils.getColor(R.color.text_color_3296FA))
                iv_education.setImageResource(R.drawable.icon_education_select)
            }
            1 -> {
                tv_mall.setTextColor(ColorUtils.getColor(R.color.text_color_3296FA))
                iv_mall.setImageResource(R.drawable.icon_mall_select)
            }
        }
    }

    fun getImg() {
        showLodingDialog()
        val map = HashMap<String, String>()
        HttpUtil.sendHttpPost(mContext, Api.API_GET_INDEX_IMG, map,
                object : HttpCallback() {
                    override fun onSuccess(result: String?) {
                        // Reads imgUrl from the response's data object and loads it into iv_img.
                        val img = JSONObject(result).optJSONObject("data").optString("imgUrl")
                        ImageDisplayUtil.display(mContext, img, iv_img)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        if (msg != null) {
                            toast(msg)
                        }
                    }

                    // Closes the loading dialog opened at the start of getImg.
                    override fun onFinished() {
                        super.onFinished()
                        dissmissDialog()
                    }
                })
    }

    /**
     * 连按两次返回键退出应用
     */
    override fun onBackPressed() {
        // For example, a press at 10000 ms shows the toast and stores 10000; a second press at
        // 12000 exits, while one at 14000 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 3000) {
            ToastUtils.showShort(R.string.app_exit)
            exitTime = System.currentTimeMillis()
        } else {
            try {
                Constants.MAIN_SHOW_POP_WIND = false
                // Cookies are cleared through the smtt SDK's managers; below API 21 the removal is
                // synced through CookieSyncManager, while newer versions flush the CookieManager.
                CookieSyncManager.createInstance(context)
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                if (Build.VERSION.SDK_INT < 21) {
                    CookieSyncManager.getInstance().sync()
                } else {
                    CookieManager.getInstance().flush()
                }
            } catch (e: Exception) {
                LogUtils.e(e.message)
            }
            ActivityUtils.finishAllActivities()
        }
    }
}

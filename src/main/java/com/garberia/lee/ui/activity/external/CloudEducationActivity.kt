/*
 * Shows a grid of education tiles and runs a per-second trial timer for users who are not VIP
 * members. A CountDownEvent with isBegin true starts the handler ticking: guests start at once,
 * and logged-in users only after a user info refresh shows they are not VIP. Each tick adds one to
 * the "count_down" value in SPUtils. At 600 seconds the handler posts CountDownEvent(false), which
 * this activity receives and answers with the membership dialog. onResume drops any queued tick.
 */
package com.garberia.lee.ui.activity.external

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.talmetra.ui.act.ModuleActivity
import com.garberia.lee.R
import com.garberia.lee.base.BaseActivity
import com.garberia.lee.common.callback.HttpCallback
import com.garberia.lee.common.helps.EventBusManager
import com.garberia.lee.common.helps.SignMarkJumpHelper
import com.garberia.lee.common.utils.DialogUtil
import com.garberia.lee.common.utils.GsonUtil
import com.garberia.lee.common.utils.HttpUtil
import com.garberia.lee.common.utils.LogUtil
import com.garberia.lee.common.utils.MemberUtils
import com.garberia.lee.constant.Api
import com.garberia.lee.data.entity.EducationBean
import com.garberia.lee.data.entity.UserEntity
import com.garberia.lee.data.event.CountDownEvent
import com.garberia.lee.ui.adapter.EducationAdapter
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem

import kotlinx.android.synthetic.main.activity_cloud_education.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CloudEducationActivity : BaseActivity() {

    /**
     * Tile labels; init reads img and bg by the same index, so all three arrays must keep the same
     * length and order.
     */
    private val mTitle = arrayOf("神童早教", "同步学习", "语文素质", "英语能力", "寓教于乐", "小纵同学")
    private val img = intArrayOf(R.drawable.icon_tab1, R.drawable.icon_tab2, R.drawable.icon_tab3, R.drawable.icon_tab4
            , R.drawable.icon_tab5, R.drawable.icon_tab6)
    private val bg = intArrayOf(R.drawable.gradient_tab1, R.drawable.gradient_tab2, R.drawable.gradient_tab3, R.drawable.gradient_tab4
            , R.drawable.gradient_tab5, R.drawable.gradient_tab6)

    private val COUNT_DOWN_BEGIN = 100
    private val COUNT_DOWN_END = 101

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == COUNT_DOWN_BEGIN) {
                // Seconds used so far are kept in SPUtils, so the total survives leaving and
                // reopening the screen; the count starts at 0 when nothing is stored.
                var second: Int = SPUtils.getInstance().getInt("count_down", 0)
                // Below 600 each tick queues the next one a second later and stores the count plus
                // one, e.g. 598 becomes 599, then 600 on the next tick.
                if (second < 10 * 60) {
                    LogUtil.e("HomePageFragment", "second = " + second)
                    sendEmptyMessageDelayed(COUNT_DOWN_BEGIN, 1000)
                    second++
                    SPUtils.getInstance().put("count_down", second)
                } else if (second == 10 * 60) {
                    SPUtils.getInstance().put("count_down_boo", false)
                    sendEmptyMessage(COUNT_DOWN_END)
                    // This post reaches onCountDownEvent in this class, which shows the membership
                    // dialog.
                    EventBusManager.getEventBust()!!.post(CountDownEvent(false))
                    ActivityUtils.finishActivity(ModuleActivity::class.java)
                }
            } else if (msg.what == COUNT_DOWN_END) {
                // Removing the pending tick stops the chain, since a tick only continues by
                // queuing the next one.
                removeMessages(COUNT_DOWN_BEGIN)
            }
        }
    }

    override fun init() {
        // EventBus throws when an object registers twice, hence the check.
        if (!EventBusManager.getEventBust()!!.isRegistered(this)) {
            EventBusManager.getEventBust()!!.register(this)
        }
        iv_back.setOnClickListener { finish() }
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        rv_group.layoutManager = gridLayoutManager
        // Spacing values passed to RecyclerViewSpacesItem by key: no top gap, 10 below each item
        // and 5 on each side.
        val builder = HashMap<String, Int>(16)
        builder["top_decoration"] = 0
        builder["bottom_decoration"] = 10
        builder["left_decoration"] = 5
        builder["right_decoration"] = 5
        rv_group.addItemDecoration(RecyclerViewSpacesItem(builder))
        val list = ArrayList<EducationBean>()
        // One bean per title gives six tiles, laid out as three rows of two.
        for (i in mTitle.indices) {
            val bean = EducationBean()
            bean.textItem = mTitle[i]
            bean.resDrawable = img[i]
            bean.resColor = bg[i]
            list.add(bean)
        }
        val adapter = EducationAdapter(list)
        rv_group.adapter = adapter

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_cloud_education
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getEventBust()!!.isRegistered(this)) {
            EventBusManager.getEventBust()!!.unregister(this)
        }
    }

    /**
     * 课程页倒计时开始或结束的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDownEvent(event: CountDownEvent) {
        LogUtils.d("event.isSuccess==" + event.isBegin)
        // Begin events start ticking at once for guests; logged-in users are refreshed from the
        // server first, and VIP members never start the timer.
        if (event.isBegin) {
            if (!MemberUtils.isLogin()) {
                handler.sendEmptyMessage(COUNT_DOWN_BEGIN)
            } else if (!MemberUtils.isVip()) {
                getInfo()
            }
        } else {
            // An end event, posted by the handler at 600 seconds, calls start with this class and
            // then shows the membership dialog.
            start(CloudEducationActivity::class.java)
            showDialog()
        }
    }

    private fun showDialog() {
        // The positive button hands off to SignMarkJumpHelper before closing; the negative button
        // only closes.
        DialogUtil.showDialog2Btn(activity, "取消", "去开通", "提示", "尊敬的用户，您的体验时间已达10分钟，激活会员权限，可永久免费使用", DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    SignMarkJumpHelper.goSignMark(1003, 0, "")
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        })
    }

    private fun getInfo() {
        showLodingDialog()
        val map = HashMap<String, String>(16)
        val token = MemberUtils.getToken()
        map["loginToken"] = token
        HttpUtil.sendHttpPost(activity, Api.API_APP_USERINFO, map,
                object : HttpCallback() {
                    override fun onSuccess(result: String) {
                        val entity = GsonUtil.jsonToBean<UserEntity>(result, UserEntity::class.java)
                        MemberUtils.saveUserInfo(entity)
                        // VIP status is checked again after the fresh user info is saved, so a
                        // user who has become a member does not start the timer.
                        if (!MemberUtils.isVip()) {
                            handler.sendEmptyMessage(COUNT_DOWN_BEGIN)
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        ToastUtils.showShort(msg)
                    }

                    override fun onFinished() {
                        super.onFinished()
                        dissmissDialog()

                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // Each time this screen comes to the front, any queued tick is removed, which pauses the
        // count until another begin event arrives.
        handler.sendEmptyMessage(COUNT_DOWN_END)
    }

}

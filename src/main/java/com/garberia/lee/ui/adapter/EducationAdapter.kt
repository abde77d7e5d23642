/*
 * Binds each EducationBean to an adapter_education row and gates taps on it: the row shows the
 * item's text, optional background and icon, and a tap checks VIP status and a stored count-down
 * flag, posts a CountDownEvent with the result, then opens the chat screen or a module screen
 * chosen by the row's position.
 */
package com.garberia.lee.ui.adapter

import android.content.Intent
import android.support.v7.widget.CardView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talmetra.ui.act.ChatActivity
import com.talmetra.ui.act.ModuleActivity
import com.garberia.lee.R
import com.garberia.lee.common.helps.EventBusManager
import com.garberia.lee.common.utils.DebugToastUtil
import com.garberia.lee.common.utils.MemberUtils
import com.garberia.lee.data.entity.EducationBean
import com.garberia.lee.data.event.CountDownEvent

class EducationAdapter : BaseQuickAdapter<EducationBean, BaseViewHolder> {

    constructor(data: MutableList<EducationBean>) : super(R.layout.adapter_education, data){
    }

    /**
     * Background and icon are set only when the item's resource is non-null, so a recycled row
     * whose new item lacks one keeps the previous item's resource.
     */
    override fun convert(helper: BaseViewHolder?, item: EducationBean?) {
        helper?.getView<TextView>(R.id.tv_item)?.text = item?.textItem
        item?.resColor?.let {
            helper?.getView<LinearLayout>(R.id.ll_parent)?.setBackgroundResource(it)
        }
        item?.resDrawable?.let {
            helper?.getView<ImageView>(R.id.iv_item)?.setBackgroundResource(it)
        }
        // A tap is blocked only for a non-VIP user whose stored flag is false; if the key was
        // never written, the default true lets the tap through.
        helper?.getView<CardView>(R.id.cv_item)?.setOnClickListener {
            //非vip用户且倒计时标记为false时不能查看
            if(!MemberUtils.isVip()&&!SPUtils.getInstance().getBoolean("count_down_boo",true)){
                DebugToastUtil.show("不可观看")
                EventBusManager.getEventBust().post(CountDownEvent(false))
                return@setOnClickListener
            }
            EventBusManager.getEventBust().post(CountDownEvent(true))
            val intent = Intent(mContext, ModuleActivity::class.java)
            // Position 5 retargets the intent to ChatActivity with no extras; any other position
            // passes its index and title to ModuleActivity. The position is read when the tap
            // happens, not when the row was bound.
            if(helper.layoutPosition==5){
                intent.setClass(mContext, ChatActivity::class.java)
            }else{
                intent.putExtra("module_index", helper.layoutPosition)
                intent.putExtra("module_title", item?.textItem)
            }
            ActivityUtils.startActivity(intent)
        }
    }
}

/*
 * Shows the signed-in user's profile page. init sets up the module list and hooks refresh and
 * header clicks, then fetches user info by posting the login token. A successful response fills
 * the list with an extra row appended at the end, fills the header texts and images, and is saved
 * through MemberUtils. The same fetch reruns on pull-to-refresh, on an UpdateRefreshEvent while
 * logged in, and on a successful LoginEvent; a failed login opens MainActivity on its first tab.
 * EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.garberia.lee.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.garberia.lee.R
import com.garberia.lee.base.BaseFragment
import com.garberia.lee.common.callback.HttpCallback
import com.garberia.lee.common.helps.EventBusManager
import com.garberia.lee.common.helps.SignMarkJumpHelper
import com.garberia.lee.common.utils.GsonUtil
import com.garberia.lee.common.utils.HttpUtil
import com.garberia.lee.common.utils.ImageDisplayUtil
import com.garberia.lee.common.utils.MemberUtils
import com.garberia.lee.common.utils.StringUtil
import com.garberia.lee.constant.Api
import com.garberia.lee.constant.H5
import com.garberia.lee.data.entity.UserEntity
import com.garberia.lee.data.event.LoginEvent
import com.garberia.lee.data.event.UpdateRefreshEvent
import com.garberia.lee.ui.activity.MainActivity
import com.garberia.lee.ui.activity.SettingActivity
import com.garberia.lee.ui.adapter.MineModuleAdapter
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem
import com.garberia.lee.view.CircleImageView
import com.garberia.lee.view.VpSwipeRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的
 */
class MineFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created in initSort and refilled by updateDate; while it is still null, replaceData is
     * skipped silently.
     */
    private var adapter: MineModuleAdapter? = null
    override fun getLayoutID(): Int {
        return R.layout.fragment_mine
    }

    /**
     * 初始化
     */
    override fun init() {
        // Must run before getInfo so the adapter exists when the response arrives.
        initSort()
        val refreshLayout = requireView().findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setOnRefreshListener(this)
        getInfo()
        //点击事件
        requireView().findViewById<RelativeLayout>(R.id.rl_msg)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_setting)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_qrcode)?.setOnClickListener(this)
    }
    /**
     * Shows the loading dialog, posts the token, and always hides the dialog and stops the refresh
     * spinner in onFinished, whether the call succeeds or fails.
     */
    private fun getInfo() {
        showLodingDialog()
        val params = HashMap<String, String>(16)
        params["loginToken"] = MemberUtils.getToken()
        HttpUtil.sendHttpPost(activity, Api.API_APP_USERINFO, params, object : HttpCallback() {
            override fun onSuccess(result: String) {
                // updateDate calls requireView, which throws once the view is gone, so a response
                // that arrives after the view is destroyed is dropped here.
                if(view?.findViewById<RecyclerView>(R.id.rv_module)==null)return
                val userEntity =
                    GsonUtil.jsonToBean(result, UserEntity::class.java)
                // The list and header are updated before the user info is saved through
                // MemberUtils.
                updateDate(userEntity.data)
                MemberUtils.saveUserInfo(userEntity)
            }

            override fun onFail(code: Int, msg: String) {
                ToastUtils.showShort(msg)
            }

            override fun onFinished() {
                super.onFinished()
                dissmissDialog()
                // Nothing is done if the view or refresh layout is gone; the flag is reset both after
                // a pull-to-refresh and after a programmatic load.
                if (view?.findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing == true) {
                    view?.findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing =
                        false
                }
            }
        })
    }

    @SuppressLint("StringFormatInvalid")
    private fun updateDate(dataBean: UserEntity.DataBean) {
        // The server list is copied, and one extra entry is appended: moduleId -1 and an empty
        // moduleList. With three modules from the server, the adapter receives four rows.
        val listBeans = ArrayList(dataBean.list)
        val listBean = UserEntity.DataBean.ListBean()
        listBean.moduleName = "客服"
        listBean.moduleId = -1
        listBean.moduleList = ArrayList()
        listBeans.add(listBean)
        adapter?.replaceData(listBeans)
        //名字
        requireView().findViewById<TextView>(R.id.tv_name)?.text = dataBean.nickName
        //推荐人
        requireView().findViewById<TextView>(R.id.tv_recommend)?.text = getString(R.string.mine_referrer, dataBean.inviterName)
        //头像
        ImageDisplayUtil.display(
            activity,
            dataBean.headImgUrl,
            requireView().findViewById<CircleImageView>(R.id.civ_head),
            R.drawable.bg_default
        )
        //会员
        requireView().findViewById<TextView>(R.id.tv_member)?.text = dataBean.memberDesc
        // The member label is hidden whenever memberDesc is empty, so a stale label from an
        // earlier load does not stay visible.
        requireView().findViewById<TextView>(R.id.tv_member)?.visibility =
            if (StringUtil.isEmpty(dataBean.memberDesc)) View.GONE else View.VISIBLE
        //是否有新消息
        requireView().findViewById<ImageView>(R.id.iv_new_msg)?.visibility =
            if (dataBean.isUnreadMsg == 1) View.VISIBLE else View.GONE
        //背景
        ImageDisplayUtil.display(activity, dataBean.bgImgUrl, requireView().findViewById<ImageView>(R.id.iv_bg), R.drawable.mine_bg)
    }


    private fun initSort() {
        adapter =
            MineModuleAdapter(ArrayList())
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_module)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_module)?.adapter = adapter
        // Only the bottom spacing is non-zero, giving 10 below each module row and nothing on the
        // other sides.
        val hashMap = HashMap<String, Int>(16)
        hashMap["top_decoration"] = 0
        hashMap["bottom_decoration"] = 10
        hashMap["left_decoration"] = 0
        hashMap["right_decoration"] = 0
        val spacesItem = RecyclerViewSpacesItem(hashMap)
        // Adds the spacing only when the list has no decoration yet, so running init again on the
        // same RecyclerView does not stack the gaps.
        if (requireView().findViewById<RecyclerView>(R.id.rv_module)?.itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_module)?.addItemDecoration(spacesItem)
        }
        // Nested scrolling is turned off and the size fixed, so the list scrolls with its parent
        // and changing the content does not resize the RecyclerView. Making it non-focusable stops
        // it from taking focus and scrolling the page to itself.
        requireView().findViewById<RecyclerView>(R.id.rv_module)?.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_module)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_module)?.isFocusable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The isRegistered check keeps a second registration from failing when the view is created
        // again for the same fragment.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this)
        }
        return view
    }

    /**
     * Data is loaded in init through getInfo, so this hook does nothing.
     */
    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: UpdateRefreshEvent) {
        LogUtils.d("event.isSuccess==" + event.isRefresh)
        // A refresh request is ignored unless the user is logged in, which avoids posting an empty
        // or stale token.
        if (event.isRefresh && MemberUtils.isLogin()) {
            getInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        LogUtils.d("event.isSuccess==" + event.isSuccess)
        // A successful login reloads the profile; a failed one opens MainActivity on tab TAB_0.
        if (event.isSuccess) {
            onRefresh()
        } else {
            val bundle = Bundle()
            bundle.putInt("tab_index", MainActivity.TAB_0)
            ActivityUtils.startActivity(bundle, MainActivity::class.java)
        }
    }

    /**
     * Used both by the swipe gesture and by onLoginEvent; onFinished stops the spinner in either
     * case.
     */
    override fun onRefresh() {
        getInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //消息通知
            R.id.rl_msg -> {
                // Message center and QR code both go through SignMarkJumpHelper with zero for both
                // numeric arguments and differ only in the H5 target.
                SignMarkJumpHelper.goSignMark(0, 0, H5.WEB_MSG_CENTER)
            }
            //设置
            R.id.iv_setting -> {
                start(SettingActivity::class.java)
            }
            //我的二维码
            R.id.iv_qrcode -> {
                SignMarkJumpHelper.goSignMark(0, 0, H5.WEB_MY_QRCODE)
            }
        }
    }


}

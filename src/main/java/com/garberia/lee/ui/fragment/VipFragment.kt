/*
 * Shows a paged list of goods under a banner header, fetched by POST with the login token, the
 * current page and a page size of 20. Startup, pull-to-refresh, login events and load-more all go
 * through getIndex, which differ only in the currPage they leave behind. The response callback
 * reads currPage as it is when the reply arrives: page 1 rebuilds the banner and replaces the
 * list, later pages append. Every request ends in onFinished, which clears whichever loading
 * indicator was shown and closes the load-more state.
 */
package com.garberia.lee.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garberia.lee.R
import com.garberia.lee.base.BaseFragment
import com.garberia.lee.common.callback.HttpCallback
import com.garberia.lee.common.helps.EventBusManager
import com.garberia.lee.common.utils.GsonUtil
import com.garberia.lee.common.utils.HttpUtil
import com.garberia.lee.common.utils.MemberUtils
import com.garberia.lee.constant.Api
import com.garberia.lee.data.entity.GoodsListBean
import com.garberia.lee.data.entity.VipBean
import com.garberia.lee.data.event.LoginEvent
import com.garberia.lee.ui.adapter.GoodsAdapter
import com.garberia.lee.ui.adapter.VipBannerAdapter
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem

import kotlinx.android.synthetic.main.fragment_vip.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private val bWidth = ScreenUtils.getScreenWidth()
    /**
     * Banner height is 53% of screen width, truncated; a 1080 px wide screen gives 1080 × 0.53 =
     * 572.4, so 572.
     */
    private val bHeight = (bWidth * 0.53f).toInt()
    /**
     * Built in init and applied by initBanner to each newly inflated banner view.
     */
    private var bParams: LinearLayout.LayoutParams? = null
    private var adapter: GoodsAdapter? = null
    /**
     * Page numbers start at 1; page 1 means a full reload, higher pages append to the list.
     */
    private var currPage = 1
    /**
     * Overwritten by each successful response and compared against currPage before any further
     * page is requested.
     */
    private var totalPage = 1
    private var noData: View? = null
    override fun getLayoutID(): Int {
        return R.layout.fragment_vip
    }

    override fun init() {
        bParams = LinearLayout.LayoutParams(bWidth, bHeight)
        refreshLayout?.setOnRefreshListener(this)
        // Inflated against the list's parent without attaching, so it gets matching layout params;
        // shown when page 1 fails or comes back empty.
        noData = layoutInflater.inflate(R.layout.empty_view, rv_goods.parent as ViewGroup, false)
        adapter = GoodsAdapter(arrayListOf())
        val manager = LinearLayoutManager(activity)
        rv_goods?.layoutManager = manager
        rv_goods?.adapter = adapter
        // Only the bottom gap is non-zero, so items are spaced below each one and nowhere else.
        val params = hashMapOf("top_decoration" to 0, "bottom_decoration" to 20, "left_decoration" to 0, "right_decoration" to 0)
        val itemDecoration = RecyclerViewSpacesItem(params)
        rv_goods?.addItemDecoration(itemDecoration)
        adapter?.setOnLoadMoreListener(this, rv_goods)
        getIndex()
    }

    private fun getIndex() {
        // The dialog is shown only for page 1 and only when the pull-to-refresh spinner isn't
        // already visible, so one indicator shows at a time.
        if (currPage == 1) {
            if (!refreshLayout!!.isRefreshing) {
                showLodingDialog()
            }
        }
        val map = HashMap<String, String>(16)
        map.put("loginToken", MemberUtils.getToken())
        map.put("currPage", currPage.toString())
        map.put("pageSize", "20")
        HttpUtil.sendHttpPost(activity, Api.API_APP_VIP, map, object : HttpCallback() {
            override fun onSuccess(result: String) {
                // After the view is gone the synthetic lookup yields null, so a late response is
                // dropped here.
                if (rv_goods == null) return
                val vipBean = GsonUtil.jsonToBean(result, VipBean::class.java)
                val data = vipBean.data
                totalPage = data.totalPage
                if (currPage == 1) {
                    initBanner(vipBean.data.advert)
                    adapter?.disableLoadMoreIfNotFullPage(rv_goods)
                }
                initGoodsList(vipBean.data.goodsList)
            }

            override fun onFail(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                if (currPage == 1) {
                    adapter?.setEmptyView(noData)
                } else {
                    currPage--
                }
            }

            // Clears both the dialog and the spinner, since getIndex may have shown either one.
            override fun onFinished() {
                super.onFinished()
                dissmissDialog()
                if (refreshLayout?.isRefreshing == true) {
                    refreshLayout?.isRefreshing = false
                }
                adapter?.loadMoreComplete()
            }
        })
    }

    private fun initGoodsList(it: List<GoodsListBean>?) {
        if (it != null) {
            // A null list sets no empty view and, on page 1, leaves the previous items in place
            // because replaceData is skipped.
            if (currPage == 1 && it.isEmpty()) {
                adapter?.setEmptyView(noData)
            }
        }
        if (currPage == 1) {
            it?.let { adapter?.replaceData(it) }
            adapter?.disableLoadMoreIfNotFullPage(rv_goods)
        } else it?.let { adapter?.addData(it) }
    }

    /**
     * With one advert wrapped in the list, banners.size is 1, so looping is turned off and no
     * indicator or auto-turning is set. The old header is removed first, so repeated page-1 loads
     * keep a single banner.
     */
    private fun initBanner(advert: VipBean.DataBean.AdvertBean) {
        val banners = ArrayList<Any>()
        banners.add(advert)
        val view = LayoutInflater.from(activity).inflate(R.layout.banner_home_page, null)
        val cbBanner = view.findViewById<ConvenientBanner<Any>>(R.id.cb_banner)!!
        cbBanner.layoutParams = bParams
        if (banners.size > 0) {
            if (banners.size > 1) {
                cbBanner.setPageIndicator(intArrayOf(R.drawable.img_page_indicator_focused, R.drawable.img_page_indicator))
                if (!cbBanner.isTurning) {
                    cbBanner.startTurning(4000)
                }
            } else {
                cbBanner.setCanLoop(false)
            }
            cbBanner.setPages(object : CBViewHolderCreator<VipBannerAdapter> {
                override fun createHolder(): VipBannerAdapter {
                    return VipBannerAdapter()
                }
            }, banners)
        }
        adapter?.removeAllHeaderView()
        adapter?.addHeaderView(view)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mChildView = super.onCreateView(inflater, container, savedInstanceState)
        // Paired with the unregister in onDestroyView, so login events reach the fragment only
        // while its view exists.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this)
        }
        return mChildView
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().unregister(this)
        }
    }


    /**
     * Triggers a full reload whatever isSuccess is; the flag is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        LogUtils.d("event.isSuccess==" + event.isSuccess)
        onRefresh()
    }

    override fun onRefresh() {
        currPage = 1
        getIndex()
    }

    override fun onLoadMoreRequested() {
        // With totalPage 3, once page 3 has loaded currPage is 3, so loadMoreEnd is called and no
        // further request is sent.
        if (currPage >= totalPage) {
            adapter?.loadMoreEnd()
        } else {
            // currPage is advanced before the request and is rolled back on failure, so a
            // failed page is requested again on the next load-more.
            currPage++
            getIndex()
        }
    }
}

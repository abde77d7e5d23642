/*
 * Shows one fragment per tab inside a single container, creating each on its first visit and
 * afterwards only hiding and showing them. Every path to a tab, whether a tap, the start intent or
 * a new intent, runs through setTabSelection, which keeps current, the fragment cache and the tab
 * strip in step.
 */
package com.garberia.lee.ui.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment

import com.garberia.lee.R
import com.garberia.lee.base.BaseActivity
import com.garberia.lee.common.utils.MemberUtils
import com.garberia.lee.constant.H5
import com.garberia.lee.ui.fragment.GoodsListFragment
import com.garberia.lee.ui.fragment.HomePageFragment
import com.garberia.lee.ui.fragment.MineFragment
import com.garberia.lee.ui.fragment.VipFragment
import com.garberia.lee.ui.fragment.WebViewFragment

/**
 * 商城: the mall's tabs (home, goods, VIP, orders, mine) in one screen; extra "tab_index" picks the
 * tab to show. The "mine" tab needs a logged-in user and opens log-in otherwise.
 */
class MainActivity : BaseActivity() {

    companion object {
        val TAB_0 = 0
        val TAB_2 = 2
        val TAB_4 = 4
        private const val TAB_1 = 1
        private const val TAB_3 = 3
    }

    private val titles = arrayOf("首页", "商品", "会员", "订单", "我的")
    /**
     * The index matches the tab position; a slot stays null until that tab is first shown.
     */
    private val fragments = arrayOfNulls<Fragment>(5)
    /**
     * -1 means no tab is shown yet; getOrNull then finds nothing to hide.
     */
    private var current = -1
    private lateinit var tabLayout: TabLayout

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        tabLayout = findViewById<TabLayout>(R.id.tab_layout)!!
        for (title in titles) {
            // Added unselected so no selection event fires before the listener is in place.
            tabLayout.addTab(tabLayout.newTab().setText(title), false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabSelection(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        setTabSelection(intent.getIntExtra("tab_index", TAB_0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setTabSelection(intent.getIntExtra("tab_index", TAB_0))
    }

    fun setTabSelection(index: Int) {
        // Also ends the loop started by select() below: the listener calls back with the index
        // just stored in current.
        if (index == current) {
            return
        }
        if (index == TAB_4 && !MemberUtils.isLogin()) {
            start(LoginActivity::class.java)
            // Puts the highlight back on the tab still shown, or on tab 0 at first start;
            // selecting tab 0 then shows the home fragment through the listener.
            tabLayout.getTabAt(if (current < 0) TAB_0 else current)?.select()
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        var fragment = fragments[index]
        if (fragment == null) {
            fragment = when (index) {
                TAB_1 -> GoodsListFragment.newInstance(1)
                TAB_2 -> VipFragment()
                TAB_3 -> WebViewFragment.newInstance(index.toString(), H5.WEB_ALL_ORDER)
                TAB_4 -> MineFragment()
                else -> HomePageFragment()
            }
            fragments[index] = fragment
            transaction.add(R.id.fl_content, fragment)
        } else {
            transaction.show(fragment)
        }
        // Applies the change at once, even after state is saved, so that current and the tab strip
        // match the shown fragment.
        transaction.commitNowAllowingStateLoss()
        current = index
        tabLayout.getTabAt(index)?.select()
        if (fragment is GoodsListFragment) {
            fragment.firstLoad()
        }
    }
}

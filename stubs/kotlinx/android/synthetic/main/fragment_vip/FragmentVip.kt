/*
 * Stand-in for the synthetic view properties that the old Kotlin Android Extensions plugin made
 * for layout fragment_vip: each finds its view by id, null once the fragment's view is gone.
 */
package kotlinx.android.synthetic.main.fragment_vip

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.garberia.lee.R
import kotlinx.android.synthetic.Views

val Fragment.refreshLayout get() = Views.find<SwipeRefreshLayout>(this, R.id.refreshLayout)
val Fragment.rv_goods get() = Views.find<RecyclerView>(this, R.id.rv_goods)

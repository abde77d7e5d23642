/*
 * Stand-in for the synthetic view properties that the old Kotlin Android Extensions plugin made
 * for layout activity_cloud_education: each finds its view by id.
 */
package kotlinx.android.synthetic.main.activity_cloud_education

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.garberia.lee.R
import kotlinx.android.synthetic.Views

val Activity.iv_back get() = Views.find<ImageView>(this, R.id.iv_back)
val Activity.rv_group get() = Views.find<RecyclerView>(this, R.id.rv_group)

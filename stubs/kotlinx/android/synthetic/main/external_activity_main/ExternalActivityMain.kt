/*
 * Stand-in for the synthetic view properties that the old Kotlin Android Extensions plugin made
 * for layout external_activity_main: each finds its view by id.
 */
package kotlinx.android.synthetic.main.external_activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garberia.lee.R
import kotlinx.android.synthetic.Views

val Activity.ll_education get() = Views.find<LinearLayout>(this, R.id.ll_education)
val Activity.ll_mall get() = Views.find<LinearLayout>(this, R.id.ll_mall)
val Activity.tv_education get() = Views.find<TextView>(this, R.id.tv_education)
val Activity.tv_mall get() = Views.find<TextView>(this, R.id.tv_mall)
val Activity.iv_education get() = Views.find<ImageView>(this, R.id.iv_education)
val Activity.iv_mall get() = Views.find<ImageView>(this, R.id.iv_mall)
val Activity.iv_img get() = Views.find<ImageView>(this, R.id.iv_img)

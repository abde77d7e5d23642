/*
 * Holds one grid tile's label, icon drawable and background drawable resource IDs.
 */
package com.garberia.lee.data.entity

import com.garberia.lee.base.BaseBean

class EducationBean : BaseBean() {
    var textItem: String = ""
    var resDrawable: Int = 0
    var resColor: Int = 0
}

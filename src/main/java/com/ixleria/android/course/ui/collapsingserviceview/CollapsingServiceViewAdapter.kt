package com.ixleria.android.course.ui.collapsingserviceview

import android.content.Context
import com.ixleria.android.course.ui.serviceview.ServiceViewAdapter
import com.ixleria.android.model.CourseServiceModel

/**
 * The tiles of CollapsingServiceView: the service tiles of ServiceViewAdapter, refreshed with the
 * folded or unfolded list. The product facts are kept with the tiles; only the user product id is
 * read when binding.
 */
class CollapsingServiceViewAdapter(context: Context, list: List<CourseServiceModel>) : ServiceViewAdapter(context, list) {
    private var productId: Long = 0
    private var orderNo: String? = null
    private var courseType: Int = 0

    fun setProductId(productId: Long) {
        this.productId = productId
    }

    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    fun setCourseType(courseType: Int) {
        this.courseType = courseType
    }

    fun refreshList(list: List<CourseServiceModel>?) {
        setData(list ?: ArrayList())
    }
}

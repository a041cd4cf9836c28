package com.ixleria.android.viptutor.course

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

/**
 * 说明:
 * 私教课程列表 presenter
 *
 *
 */
abstract class VipTutorCoursePresenter:BasePresenter2<MvpView>() {
    /**
     * 获取私教课程列表
     * @param productId 商品id
     * @param orderNo 订单号
     */
    abstract fun loadCourse(productId:Long?,orderNo:String?)
}

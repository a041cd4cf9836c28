/*
 * Serializable, mutable holder of schedule, order, teacher and class way details.
 */
package com.ixleria.android.model.vipcoach

import java.io.Serializable

class VipSelectItemBean : Serializable {
  var classScheduleId:Long? = null
  var classWay:Int? = null
  var classWayMsg:String? = null
  var startTime:Long? = null
  var endTime:Long? = null
  var lessonType:Int? = null
  var makeUpStatus:Int? = null
  var topicId:Long? = null
  var originId:String? = null
  var orderCourseId:String? = null
  var orderNo:String? = null
  var productId:String? = null
  var teacherId:String? = null
  var teacherName:String? = null
  var orderType:Int? = null
  /**
   * The code, classWayName, courseLiveWay and extendInfo fields match ClassWay's fields, with
   * ClassWay.name held as classWayName.
   */
  var code:Int? = null
  var classWayName:String? = null
  var courseLiveWay:Boolean? = null
  var extendInfo:String? = null
  /**
   * This is the only non-null field; its type is inferred as Int, defaulting to 0.
   */
  var sourceType =0
}

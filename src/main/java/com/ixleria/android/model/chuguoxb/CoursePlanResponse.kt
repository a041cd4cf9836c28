/*
 * Serializable course plan entry; all nine properties are non-null and mutable var fields.
 */
package com.ixleria.android.model.chuguoxb

import java.io.Serializable

data class CoursePlanResponse(
    var consumerType: String,
    var endTime: Long,
    var id: String,
    var liveStatus: Int,
    var name: String,
    var startTime: Long,
    var teacherName: String,
    var typeName: String,
    var liveType: Int
) : Serializable

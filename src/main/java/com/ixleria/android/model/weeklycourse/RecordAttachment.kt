/*
 * Read-only serializable record of one session with times, sizes, teacher and support flags; only
 * optionType and multiTeachers are nullable, the latter holding option groups.
 */
package com.ixleria.android.model.weeklycourse

import java.io.Serializable

data class RecordAttachment(
    val consumerType: Int,
    val endTime: Long,
    val id: Int,
    val lType: Int,
    val name: String,
    val replaySize: Long,
    val serviceId: Long,
    val startTime: Long,
    val support: Boolean,
    val supportReplay: Boolean,
    val teacherName: String,
    val topicId: Long,
    val videoLengh: String,
    val documentCount: Int,
    val optionType: Int?,
    val multiTeachers: MultiTeacher?
):Serializable

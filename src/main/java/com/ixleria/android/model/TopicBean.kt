package com.ixleria.android.model

/**
 * 选题信息
 */
data class TopicBean(
    val lessonType: Int,
    val orderCourseId: String,
    val repeatReservation: Boolean?,
    val topicId: Long?,
    val topicName: String,
    val topicStatus: Int,
    val newTopicStatus: Int,
    val statusDesc: String?
)

/*
 * Immutable value pairing a course id with an sid, compared by value.
 */
package cn.galsalor.protocol.model

data class CourseBasic(val courseId: Long, val sid: Long)

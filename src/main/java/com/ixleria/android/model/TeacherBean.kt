package com.ixleria.android.model

import java.io.Serializable

/**
 * 教师信息
 */
data class TeacherBean(
    val audioIntroduction: String,//音频介绍地址
    val individualResume: String,//个人简历
    val teachePic: String,//老师头像地址
    val teacherId: String,//老师id
    val teacherName: String,//老师名称
    val teacherTag: List<String>?,//老师身份标记
    val videoIntroduction: String//视频介绍地址
) : Serializable

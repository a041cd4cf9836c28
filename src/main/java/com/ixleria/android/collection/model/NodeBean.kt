/*
 * Serializable course node record; learningSubjectId is the only constructor field that cannot be
 * null.
 */
package com.ixleria.android.collection.model

import java.io.Serializable

/**
 * userProductId and the three download fields are var, so they can change after construction.
 */
class NodeBean(
        val courseId: Long?,
        val cwCode: String?,
        val favoriteTime: String?,
        val hlsType: Int?,
        val itemId: Long?,
        val name: String?,
        val nodeId: Long?,
        val process: Long?,
        val recomend: Boolean?,
        val status: Int?,
        val type: Int?,
        val teacherName: String?,
        val videoSize: Long?,
        val videoLength: String?,
        var userProductId: Long?,
        val learningSubjectId: Long,
        var downLoadProductType: Int,
        var downLoadState: Int,
        var downloadProcess: Int
) : Serializable {
}

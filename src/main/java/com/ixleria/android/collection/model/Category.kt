/*
 * Serializable data holder for one course category, with its nodes; every field may be null.
 */
package com.ixleria.android.collection.model

import java.io.Serializable

data class Category(
        val categoryId: Long?,
        val categoryName: String?,
        val courseId: Long?,
        val courseType: Int?,
        val nodeList: List<NodeBean>?
) : Serializable

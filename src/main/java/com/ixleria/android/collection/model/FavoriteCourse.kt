/*
 * Groups course categories, standalone nodes and one optional category; all fields nullable.
 */
package com.ixleria.android.collection.model

import java.io.Serializable

data class FavoriteCourse(
        val courseList: List<Category>?,
        val nodeList: List<NodeBean>?,
        val optionalCourse: Category?
) : Serializable

/*
 * Wraps an untyped item with a type code for selection.
 */
package com.ixleria.android.collection.model

import java.io.Serializable

data class FavoriteCourseBean(
        val item: Any,
        val type: Int?
) : Selectable, Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; copies start
     * unselected.
     */
    override var isSelected = false
}

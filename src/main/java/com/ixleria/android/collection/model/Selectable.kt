/*
 * Shared mutable selection flag for FavoriteCourseBean and FavoriteProduct.
 */
package com.ixleria.android.collection.model

interface Selectable {
    var isSelected: Boolean
}

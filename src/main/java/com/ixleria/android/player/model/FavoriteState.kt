/*
 * Holds the status number that the presenter maps to a favorite flag, where 0 means not a
 * favorite.
 */
package com.ixleria.android.player.model

data class FavoriteState(
        val status: Int
)

/*
 * Lets the presenter report a loaded favorite flag and a successful toggle back to the screen.
 */
package com.ixleria.android.player.favorite

interface FavoriteCallback {
    fun setFavoriteState(isFavorite: Boolean)

    fun setFavoriteStateSuccess()
}

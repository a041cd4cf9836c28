/*
 * Reply whose obj holds the favorite status that loadFavoriteState reads.
 */
package com.ixleria.android.player.model

import com.ixleria.android.BaseResponseMode

data class FavoriteStateBean(
        val obj: FavoriteState
) : BaseResponseMode()

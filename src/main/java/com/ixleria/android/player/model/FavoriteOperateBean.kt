/*
 * Reply to a favorite add or remove call; the presenter ignores its payload.
 */
package com.ixleria.android.player.model

import com.ixleria.android.BaseResponseMode

data class FavoriteOperateBean(
        val obj: Any
) : BaseResponseMode()

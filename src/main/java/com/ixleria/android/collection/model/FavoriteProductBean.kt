/*
 * Response type derived from BaseResponseMode that carries a nullable list of FavoriteProduct.
 */
package com.ixleria.android.collection.model

import com.ixleria.android.BaseResponseMode

data class FavoriteProductBean(
        val obj: List<FavoriteProduct>?
) : BaseResponseMode()

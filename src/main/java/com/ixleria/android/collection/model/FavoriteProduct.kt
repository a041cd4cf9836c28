/*
 * Selectable, serializable product record; as a plain class, not a data class, it compares by
 * identity.
 */
package com.ixleria.android.collection.model

import java.io.Serializable

class FavoriteProduct(
        val courseStatus: Int,
        val coursewareNum: Long,
        val endDateString: String,
        val orderNo: String,
        val payDelay: Boolean?,
        val payDelayUrl: String,
        val productId: Long,
        val productName: String,
        val userProductId: Long?
) : Selectable, Serializable {
    /**
     * Mutable selection flag, starting false on every new instance.
     */
    override var isSelected = false
}

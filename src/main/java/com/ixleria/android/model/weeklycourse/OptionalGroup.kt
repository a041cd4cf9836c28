package com.ixleria.android.model.weeklycourse

import com.ixleria.android.collection.model.Selectable

data class OptionalGroup(
    val id: Long?,
    val lcNodeId: Long?,
    val lsVersionId: String?,
    val groupName: String?,
    val optionName: String?
):Selectable{
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    override var isSelected: Boolean = false
}

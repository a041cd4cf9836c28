/*
 * One serializable option; isSelected lives outside the constructor, so equals and hashCode ignore
 * it and copy resets it to false.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.collection.model.Selectable
import java.io.Serializable

data class OptionalGroup(
    val id: Long?,
    val lcNodeId: Long?,
    val lsVersionId: String?,
    val groupName: String?,
    val optionName: String?
):Selectable, Serializable{
    override var isSelected: Boolean = false
}

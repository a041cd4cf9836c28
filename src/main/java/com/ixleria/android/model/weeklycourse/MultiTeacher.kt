/*
 * Serializable option-group holder; every field, including the group list, is nullable.
 */
package com.ixleria.android.model.weeklycourse

import java.io.Serializable

data class MultiTeacher(
    val optionGroupName: String?,
    val selectedNodeId: Long?,
    val optionalGroups: List<OptionalGroup>?
) : Serializable

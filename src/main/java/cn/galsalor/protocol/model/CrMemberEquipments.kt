/*
 * Plain value pair linking a uid to a 64-bit equipments value, with no parsing logic.
 */
package cn.galsalor.protocol.model

data class CrMemberEquipments(
    val uid: Long,
    val equipments: Long
)

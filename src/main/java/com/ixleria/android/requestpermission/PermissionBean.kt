/*
 * Holds one permission row: icon drawable id, title and description text.
 */
package com.ixleria.android.requestpermission

data class PermissionBean(val imgResId: Int,
                          val itemTitle: String,
                          val itemDescription: String)

/*
 * Declares one callback that receives an updated count of checked items.
 */
package com.ixleria.android.collection.adapter

interface OnCheckedCountListener {
    fun onCheckedCountChanged(checkedCount: Int)
}

/*
 * Declares callbacks for a tap and a long press, each receiving the view and its position.
 */
package com.ixleria.android.collection.adapter

import android.view.View

interface OnCollectionItemListener {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int)
}

/*
 * Base adapter that owns the item list and a select-mode flag. Every mutator refreshes the whole
 * list with notifyDataSetChanged. Selection is stored on each item's isSelected flag, not by
 * position.
 */
package com.ixleria.android.collection.adapter

import android.support.v7.widget.RecyclerView
import com.ixleria.android.collection.model.Selectable

abstract class SelectableAdapter<T : RecyclerView.ViewHolder, R : Selectable> : RecyclerView.Adapter<T>() {

    private val items = mutableListOf<R>()
    private var selectMode = false

    protected fun getItems(): MutableList<R> {
        return items
    }

    /**
     * Entering select mode clears old selections; exiting leaves the flags as they are.
     */
    fun enterSelectMode() {
        selectMode = true
        for (item in items) {
            item.isSelected = false
        }
        notifyDataSetChanged()
    }

    fun exitSelectMode() {
        selectMode = false
        notifyDataSetChanged()
    }

    fun selectAll() {
        for (item in items) {
            item.isSelected = true
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        for (item in items) {
            item.isSelected = false
        }
        notifyDataSetChanged()
    }

    fun isSelectMode() = selectMode

    override fun getItemCount() = items.size

    fun getSelectedItems(): List<R> {
        return items.filter { it.isSelected }
    }

    /**
     * A null list keeps the current items but still refreshes.
     */
    fun setItems(list: List<R>?) {
        if (list != null) {
            items.clear()
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so changes made through it skip notification.
     */
    fun getAllItems(): List<R> {
        return items
    }

    /**
     * Out-of-range positions change nothing but still refresh.
     */
    fun toggleSelection(position: Int) {
        if (position >= 0 && items.size > position) {
            items[position].isSelected = !items[position].isSelected
        }
        notifyDataSetChanged()
    }

    fun removeItems(selectList: List<R>) {
        // removeAll matches items by equals.
        items.removeAll(selectList)
        notifyDataSetChanged()
    }
}

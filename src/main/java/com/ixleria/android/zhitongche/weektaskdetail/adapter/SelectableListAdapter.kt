/*
 * Base RecyclerView adapter that owns the item list, an edit-mode flag and per-item selection,
 * leaving view holders and click wiring to subclasses through the protected items and onItemClick.
 * Every selection method changes isSelected flags in place and then calls notifyDataSetChanged, so
 * each change redraws the whole list.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.support.v7.widget.RecyclerView

/**
 * An item takes part in selection only if it implements SelectState and selectState() equals
 * SelectState.notDownloadedState. Every selection method skips all other items.
 */
abstract class SelectableListAdapter<R> : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    var editMode = false
        private set
    /**
     * getDataList hands out this same list, so edits made through it skip notifyDataSetChanged.
     */
    protected val items  = mutableListOf<R>()
    protected var onItemClick : (Int) -> Unit = {}
        private set
    /**
     * Clears eligible selections so edit mode starts with nothing picked; exitEditMode leaves the
     * flags as they are.
     */
    fun enterEditMode() {
        editMode = true
        items.forEach {
            if (it is SelectState){
                if (it.selectState() == SelectState.notDownloadedState) {
                    it.isSelected = false
                }
            }
        }
        notifyDataSetChanged()
    }

    fun exitEditMode() {
        editMode = false
        notifyDataSetChanged()
    }

    fun selectAll() {
        items.forEach {
            if (it is SelectState){
                if (it.selectState() == SelectState.notDownloadedState) {
                    it.isSelected = true
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * True unless some eligible item is unselected, so an empty list or one with no eligible items
     * counts as all selected, while isNoneSelected is true for it as well.
     */
    fun isAllSelected(): Boolean {
        return items.all {
            !(it is SelectState && it.isSelected == false
                    && it.selectState() == SelectState.notDownloadedState)
        }
    }

    /**
     * True when no item is selected; an empty list counts as none selected.
     */
    fun isNoneSelected(): Boolean {
        return getSelectedItems().isEmpty()
    }

    fun deselectAll() {
        items.forEach {
            if (it is SelectState){
                if (it.selectState() == SelectState.notDownloadedState) {
                    it.isSelected = false
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getSelectedItems(): MutableList<R> {
        val data = mutableListOf<R>()
        items.forEach {
            if (it is SelectState){
                if (it.isSelected == true
                    && it.selectState() == SelectState.notDownloadedState) {
                    data.add(it)
                }
            }
        }
        return data
    }

    /**
     * A null argument keeps the current items, yet the list is still redrawn; an empty list clears
     * it.
     */
    fun updateItems(items: List<R>?) {
        items?.let {list->
            this.items.clear()
            this.items.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun getDataList(): MutableList<R> {
        return items
    }

    fun toggleSelection(position: Int) {
        // An out-of-range position changes nothing but still triggers a full redraw.
        if (position >= 0 && items.size > position) {
            val item = items[position]
            if (item is SelectState) {
                if (item.selectState() == SelectState.notDownloadedState) {
                    item.isSelected = !(item.isSelected)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }
}

/*
 * Binds a list of PermissionBean entries to RecyclerView rows built from item_permission_list.
 * onCreateViewHolder inflates a row and wraps it in a PermissionViewHolder, whose init looks up
 * the icon, title, description and container views once. onBindViewHolder then fills those views
 * from the entry at the given position. The context and list are inherited as mContext and mList.
 */
package com.ixleria.android.requestpermission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixleria.android.BaseRecyclerAdapter
import com.ixleria.android.R

class PermissionAdapter(context: Context, list: MutableList<PermissionBean>) :
    BaseRecyclerAdapter<PermissionBean, PermissionAdapter.PermissionViewHolder>(context, list) {

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_permission_list, parent, false)
        val holder = PermissionViewHolder(view)
        return holder
    }

    /**
     * Bottom padding is set on every row, not only the last, because a recycled holder may still
     * carry the extra space from an earlier bind. With eight items, position 7 gets the y152
     * dimension and positions 0 to 6 get 0. setPadding also sets left, top and right to 0, and
     * toInt truncates the float dimension.
     */
    fun bindItemViewHolder(viewHolder: PermissionViewHolder, position: Int) {
        // the last item gets extra bottom space
        val bottomPadding:Float = if(position == mList.size - 1){
            mContext.resources.getDimension(R.dimen.y152)
        }else{
            0f
        }
        val item = mList?.get(position)
        Glide.with(mContext).load(item?.imgResId).into(viewHolder.iconView)
        viewHolder.titleView?.setText(item?.itemTitle)
        viewHolder.descriptionView?.setText(item?.itemDescription)
        viewHolder.containerView?.setPadding(0,0,0,bottomPadding.toInt())
    }

    inner class PermissionViewHolder(itemView: View) : BaseRecyclerAdapter<PermissionBean, PermissionViewHolder>.ItemHolder(itemView) {

        var iconView:ImageView ?= null
        var titleView:TextView ?= null
        var descriptionView:TextView ?= null
        var containerView: FrameLayout?=null

        init {
            iconView = itemView.findViewById(R.id.mPermissionIcon)
            titleView = itemView.findViewById(R.id.mPermissionTitle)
            descriptionView = itemView.findViewById(R.id.mPermissionDescription)
            containerView = itemView.findViewById(R.id.mPermissionItemContainer)
        }
    }
}

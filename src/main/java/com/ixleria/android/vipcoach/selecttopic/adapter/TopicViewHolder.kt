/*
 * Holds one topic row and looks up its status, title and description TextViews once at creation;
 * each is null when the layout lacks that id.
 */
package com.ixleria.android.vipcoach.selecttopic.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ixleria.android.R

class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val statusView:TextView? = itemView.findViewById(R.id.topicStatus)
    val titleView:TextView? = itemView.findViewById(R.id.topicTitle)
    val descView:TextView? = itemView.findViewById(R.id.topicDesTv)

}

/*
 * Lists TopicBean entries in a RecyclerView and reports the tapped topic to a caller-set callback.
 * setItems swaps in a new list and refreshes every row. Each bound row shows the topic name and
 * status description, plus a status label and text colours chosen from newTopicStatus. Rows are
 * TopicViewHolder instances, which onBindViewHolder casts to before bindItem runs.
 */
package com.ixleria.android.vipcoach.selecttopic.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.model.TopicBean

class SelectTopicAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: MutableList<TopicBean> = ArrayList()
    private var itemClick: (TopicBean) -> Unit = {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TopicViewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_topic, parent, false)
        return TopicViewHolder(view)
    }

    /**
     * Null leaves the current list in place; otherwise the old list is emptied and the given list
     * is held by reference rather than copied.
     */
    fun setItems(list: List<TopicBean>?) {
        list?.let {
            this.items.clear()
            this.items = it as MutableList<TopicBean>
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItem(vh: TopicViewHolder, position: Int) {
        // The topic is read once here, so the click listener reports the topic bound to this row.
        val topic = items[position]
        vh.itemView.setOnClickListener {
            itemClick.invoke(topic)
        }
        // Only status 0 gets the not-bookable label and its colours; every other value, including
        // negatives, gets the bookable label and colours.
        if (topic.newTopicStatus == 0) {
            vh.statusView?.let {
                it.text = "不可预约"
            }
            vh.statusView?.let {
                it.setTextColor(ContextCompat.getColor(context,R.color.c_cacbd0) )
            }
            vh.titleView?.let {
                it.setTextColor(ContextCompat.getColor(context,R.color.c_9c9da7) )
            }
        } else {
            vh.statusView?.let {
                it.text = "可预约"
            }
            vh.statusView?.let {
                it.setTextColor(ContextCompat.getColor(context,R.color.c_00d5b1) )
            }
            vh.titleView?.let {
                it.setTextColor(ContextCompat.getColor(context,R.color.c_2b2d44) )
            }
        }

        // Description and name are set on every bind whatever the status, so a recycled row never
        // keeps the previous topic's text.
        vh.descView?.let {
            it.text = topic.statusDesc
        }
        vh.titleView?.let {
            it.text = topic.topicName
        }
    }

    /**
     * 设置Item点击监听器
     */
    fun setItemClickListener(itemClick: (TopicBean) -> Unit) {
        this.itemClick = itemClick
    }
}

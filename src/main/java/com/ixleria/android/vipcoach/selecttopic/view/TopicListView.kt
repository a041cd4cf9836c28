/*
 * Declares the view callback through which a presenter hands over the list of topics to choose
 * from, which may be null.
 */
package com.ixleria.android.vipcoach.selecttopic.view

import com.ixleria.android.event.MvpView
import com.ixleria.android.model.TopicBean

/**
 * 选择话题View
 */

interface TopicListView : MvpView {
    fun showTopics(topics: List<TopicBean>?)
}

/*
 * Base topic-selection presenter bound to a TopicListView, for implementations to extend.
 */
package com.ixleria.android.vipcoach.selecttopic.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.vipcoach.selecttopic.view.TopicListView

abstract class SelectTopicPresenter:BasePresenter2<TopicListView>()

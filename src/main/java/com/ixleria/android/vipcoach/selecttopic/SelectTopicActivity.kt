/*
 * Shows the bookable topics for the booking carried in the launch intent and passes the chosen one
 * on to date selection. start puts the VipSelectItemBean into the intent. onCreate reads it back,
 * sets up the list and asks the presenter to load topics for it, and the presenter answers through
 * showTopics. A tap writes the topic's ids and lesson type onto the same bean and starts
 * SelectDateActivity with it.
 */
package com.ixleria.android.vipcoach.selecttopic

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.model.TopicBean
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity
import com.ixleria.android.vipcoach.selecttopic.adapter.SelectTopicAdapter
import com.ixleria.android.vipcoach.selecttopic.presenter.SelectTopicPresenterImpl
import com.ixleria.android.vipcoach.selecttopic.view.TopicListView
import kotlinx.android.synthetic.main.activity_select_topic.*

/**
 * 约课第一步：选择主题。可预约的主题带着课次信息进入选择日期
 */
class SelectTopicActivity : BaseActivity(), TopicListView {

    private var itemBean: VipSelectItemBean? = null
    private val adapter = SelectTopicAdapter(this)
    private val presenter = SelectTopicPresenterImpl()

    companion object SelectTopicLauncher {
        fun start(context: Context?, itemBean: VipSelectItemBean) {
            val intent = Intent(context, SelectTopicActivity::class.java)
            // Stored under the key that onCreate reads back as a Serializable.
            intent.putExtra("itemBean", itemBean)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_select_topic
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar_title.text = getString(R.string.select_topic_title)
        // A missing extra leaves itemBean null, and then a tap on a topic starts nothing.
        itemBean = intent.getSerializableExtra("itemBean") as VipSelectItemBean?
        topicRecyclerView.layoutManager = TryCatchLayoutManager(this)
        topicRecyclerView.adapter = adapter
        adapter.setItemClickListener { selectTopic(it) }
        // The presenter is given this view before loading starts and is detached again in
        // onDestroy.
        presenter.attachView(this)
        presenter.loadTopics(itemBean)
    }

    override fun showTopics(topics: List<TopicBean>?) {
        // A null result is passed on as null.
        adapter.setItems(topics?.toMutableList())
    }

    /** Status 0 topics can't be booked; the others go on to the date with their lesson. */
    private fun selectTopic(topic: TopicBean) {
        if (topic.newTopicStatus == 0) {
            return
        }
        itemBean?.let {
            // The fields are written onto the bean from the intent, which is then handed on whole.
            it.topicId = topic.topicId
            it.lessonType = topic.lessonType
            it.orderCourseId = topic.orderCourseId
            SelectDateActivity.start(this, it, topic.topicName)
        }
    }

    override fun getContext(): Context = this

    override fun toast(text: String?) {
        IxleriaApp.toast(text)
    }

    /** Topics arrive through showTopics; no messages are sent to this screen. */
    override fun handleMessage(message: Message2?) {
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}

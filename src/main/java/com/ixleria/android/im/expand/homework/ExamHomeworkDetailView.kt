/*
 * Requests an exam homework detail through a presenter and opens the returned page in a web view.
 * It acts as an MvpView with no layout of its own. The init block creates the presenter and
 * attaches this object, so getExamHomeworkDetail can be called right after construction. Results
 * come back through handleMessage, and onDestroy must be called to detach.
 */
package com.ixleria.android.im.expand.homework

import android.content.Context
import android.text.TextUtils
import com.ixleria.android.IxleriaApp
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.im.expand.AbsExpandPresenter
import com.ixleria.android.im.expand.ExpandPresenterImpl
import com.ixleria.android.webview.WebViewActivity

class ExamHomeworkDetailView(private val context: Context?) : MvpView {
    override fun getContext() = context
    private var mPresenter: AbsExpandPresenter? = null

    init {
        initPresenter()
    }

    private fun initPresenter() {
        mPresenter = ExpandPresenterImpl()
        mPresenter?.attachView(this)
    }

    fun getExamHomeworkDetail(homeworkId: Int?, classId: Long?) {
        // Null ids are sent as 0 instead of skipping the request.
        mPresenter?.getExamHomeworkDetail(homeworkId ?: 0, classId
                ?: 0)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    override fun handleMessage(message: Message2?) {
        when (message?.what) {
            // response carrying the detail page url
            60018 -> {
                // A null or non-String obj becomes an empty string, so nothing is opened.
                val url = message?.obj as? String ?: ""
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.startWebViewWithTitleBar(context, url)
                }
            }
        }
    }

    fun onDestroy() {
        mPresenter?.detachView()
    }

}

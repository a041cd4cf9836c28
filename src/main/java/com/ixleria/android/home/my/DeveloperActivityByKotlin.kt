/*
 * Developer debug screen built on the activity_developer layout. onCreate registers the activity
 * as the click listener for xlogOperateBtn, and each XLog branch in onClick calls XLog.debug with
 * empty strings. getCachedView stores findViewById results per id.
 */
package com.ixleria.android.home.my

import android.os.Bundle
import android.view.View
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.ui.SwitchButton
import com.ixleria.android.utils.XLog

/**
 * 开发者调试页。
 */
class DeveloperActivityByKotlin : BaseActivity() {

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById.
     */
    private val mCacheViews = HashMap<Int, View>()

    override fun getContentViewLayoutID(): Int = R.layout.activity_developer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getCachedView(R.id.xlogOperateBtn) as SwitchButton).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // onCreate registers a listener only on xlogOperateBtn.
        when (v?.id) {
            R.id.xlogOperateBtn -> {
                XLog.debug("", "")
            }
            R.id.xlogWebLogBtn -> {
                XLog.debug("", "")
            }
            R.id.xlogVideoPlayBtn -> {
                XLog.debug("", "")
            }
            R.id.xlogVideoDownloadBtn -> {
                XLog.debug("", "")
            }
            R.id.xlogShareToResolverLl -> {
                XLog.debug("", "")
            }
            R.id.xlogLiveDownloadedCheckLl -> {
                XLog.debug("", "")
            }
        }
    }

    fun getCachedView(id: Int): View {
        var view = mCacheViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            mCacheViews[id] = view
        }
        // If the id is not in the layout, findViewById yields null and the !! throws a
        // NullPointerException.
        return view!!
    }
}

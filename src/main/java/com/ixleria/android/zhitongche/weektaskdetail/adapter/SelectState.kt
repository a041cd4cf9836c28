/*
 * A Selectable item that exposes an Int select state. The companion holds the codes: 0 none, 1 not
 * downloaded, 2 downloaded.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import com.ixleria.android.collection.model.Selectable

interface SelectState : Selectable {

    fun selectState(): Int

    companion object {
        val noneState = 0
        var notDownloadedState = 1
        var downloadedState = 2
    }
}

/*
 * Callback through which DocumentSwitchAdapter reports a tapped document together with its
 * position.
 */
package cn.galsalor.classinsdk.classroom.control

import cn.galsalor.classinsdk.classroom.document.listener.DocumentItem

interface DocumentItemListener {
    fun onItemClick(item: DocumentItem, position: Int)
}

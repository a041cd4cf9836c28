/*
 * Holds one node of a section tree, with nested SectionRecords in children, plus study progress,
 * download state and a selection state exposed through SelectState.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectState
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity
import java.io.Serializable

data class SectionRecord(
    val nodeId: Long,
    val name: String,
    val type: Int,
    val level: Int,
    val itemId: Long,
    val videoSize: Long,
    val hlsType: Int,
    val isClassPackage: Boolean,
    val classPackageStatus: Int,
    val cwCode: String,
    var studyProcess: String?,
    var processDesc: String?,
    var status: Int,
    var downLoadState: Int,
    var downloadRootPath: String,
    var liveDownloadEntity: LiveDownloadEntity?,
    val learningSubjectId: Long,
    val isRecommend: Boolean,
    val attachments: RecordAttachment?,
    val children: List<SectionRecord>?
) : SelectState, Serializable {

    /**
     * Declared outside the constructor, so, like selectSetate, it is left out of the data class
     * equals, hashCode, copy and toString.
     */
    override var isSelected: Boolean = false
    /**
     * Starts as SelectState.noneState and changes only through setSelectState.
     */
    private var selectSetate = SelectState.noneState

    override fun selectState(): Int {
        return selectSetate
    }

    fun setSelectState(selectState: Int) {
        this.selectSetate = selectState
    }
}

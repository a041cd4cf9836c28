/*
 * Groups download-task records by key and turns finished tasks into LivePart entries for playback.
 * groupByProductId keys records by groupId alone, while groupByProduct keys them by
 * groupId_lessonId_liveId. groupByCourse uses groupByProduct to drop every group whose members are
 * all COMPLETE, changing and returning the caller's list. group sorts its input in place with
 * SpareIdComparator, fetches the order model once through SharkModelUtil and maps each task to a
 * LivePart. The small helpers build and split comma-joined names and test whether spareId is "1".
 */
@file:JvmName("DownLoadInfoGrouper")

package com.ixleria.android.download

import android.text.TextUtils
import com.ixleria.android.fudaofuwu.bean.LivePart
import com.ixleria.android.utils.SharkModelUtil
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.utils.DownloadFileUtils
import java.util.Collections

/*
 * 下载任务信息分组工具。
 */

/** 按 groupId 字符串分组。 */
fun groupByProductId(arr: List<IxleriaDownLoadInfo>): HashMap<String, ArrayList<IxleriaDownLoadInfo>> {
    val hashMap = HashMap<String, ArrayList<IxleriaDownLoadInfo>>()
    for (i in arr.indices) {
        // Records with the same groupId but different lessons or lives share one list, and each
        // list keeps the order of arr.
        val id = toIdKey(arr[i])
        if (hashMap.containsKey(id)) {
            hashMap[id]!!.add(arr[i])
        } else {
            val temp = ArrayList<IxleriaDownLoadInfo>()
            temp.add(arr[i])
            hashMap[id] = temp
        }
    }
    return hashMap
}

/** 按 `groupId_lessonId_liveId` 复合键分组。 */
fun groupByProduct(arr: List<IxleriaDownLoadInfo>): HashMap<String, ArrayList<IxleriaDownLoadInfo>> {
    val hashMap = HashMap<String, ArrayList<IxleriaDownLoadInfo>>()
    for (i in arr.indices) {
        // For example, groupId 5, lessonId 12 and liveId 3 give the key "5_12_3".
        val dlid = toCompositeKey(arr[i])
        if (hashMap.containsKey(dlid)) {
            hashMap[dlid]?.add(arr[i])
        } else {
            val temp = ArrayList<IxleriaDownLoadInfo>()
            temp.add(arr[i])
            hashMap[dlid] = temp
        }
    }
    return hashMap
}

/** groupId 字符串。 */
fun toIdKey(info: IxleriaDownLoadInfo): String = info.groupId.toString()

/** groupId、lessonId、liveId 以下划线拼接的复合键。 */
fun toCompositeKey(info: IxleriaDownLoadInfo): String =
    info.groupId.toString() + "_" + info.lessonId + "_" + info.liveId

/** 拼接两个数字的十进制字符串得到一个 Long。 */
fun generateId(prefix: Long, suffix: Long): Long = (prefix.toString() + suffix.toString()).toLong()

/** 拼接直播任务的 key。 */
fun generateName(liveName: String, classId: Long, lessonId: Int): String =
    "$liveName,$classId,$lessonId"

/** 取逗号分隔的第一段。 */
fun extractFirstSegment(content: String?): String {
    if (TextUtils.isEmpty(content)) {
        return ""
    }
    // For example, "Math,1001,7" yields "Math", and a string without commas is returned whole;
    // null and "" both return "".
    return content!!.split(",").toTypedArray()[0]
}

/** 判断 spareId 是否为首分片。 */
fun isGroupHead(spareId: String?): Boolean {
    // Only the exact string "1" matches, so a null spareId gives false.
    return "1" == spareId
}

/** 按复合键分组，移除全部已完成的分组中的下载。 */
fun groupByCourse(arr: MutableList<IxleriaDownLoadInfo>): MutableList<IxleriaDownLoadInfo> {
    val groups = groupByProduct(arr)
    for ((_, group) in groups) {
        // Each group built by groupByProduct holds at least one entry, so all() is never judged on
        // an empty list here.
        val allComplete = group.all { it.downloadState == DownLoadTaskState.COMPLETE.value }
        if (allComplete) {
            for (j in group.indices) {
                // The groups were built before this loop, so removing items from arr cannot
                // disturb the map being iterated; remove() drops the first equal element.
                arr.remove(group[j])
            }
        }
    }
    return arr
}

/** 下载状态是否为已完成。 */
fun isFinished(state: Int): Boolean = state == DownLoadTaskState.COMPLETE.value

/** 统计 spareId 为 “1” 的任务数量。 */
fun countUnfinished(list: List<IxleriaDownLoadInfo>): Int {
    var initialNum = 0
    for (info in list) {
        val spareId = info.spareId
        // This counts entries whose spareId is exactly "1", whatever their download state.
        if (isGroupHead(spareId)) {
            initialNum++
        }
    }
    return initialNum
}

/** 将已下载任务转换为直播分片。 */
fun group(
    infos: ArrayList<IxleriaDownLoadInfo>,
    downloadLiveOrderNo: Long,
): ArrayList<LivePart> {
    val parts = ArrayList<LivePart>()
    // The caller's list is reordered in place, so j below is the position after sorting by
    // spareId.
    Collections.sort(infos, SpareIdComparator())
    val model = SharkModelUtil.getSharkModel(downloadLiveOrderNo)
    for (j in infos.indices) {
        val downLoadInfo = infos[j]
        val part = LivePart()
        part.userId = downLoadInfo.userId
        // The check sits inside the loop, so with an empty infos the method returns an empty list
        // even when no model exists.
        if (model == null) {
            throw NullPointerException()
        }
        part.courseType = model.getCourseType()
        part.learningSubjectId = downLoadInfo.learningSubjectId
        part.productId = model.getProductId()
        part.lessonId = downLoadInfo.lessonId
        part.liveId = downLoadInfo.liveId
        part.orderNo = model.getOrderNo()
        part.videoName = extractFirstSegment(downLoadInfo.name)
        part.videoUrl = DownloadFileUtils.getTaskFilePath(downLoadInfo)
        if (!TextUtils.isEmpty(downLoadInfo.spareId)) {
            // spareId is 1-based, so "3" becomes part index 2; without a spareId the sorted
            // position j is used.
            part.livePartIndex = downLoadInfo.spareId.toInt() - 1
        } else {
            part.livePartIndex = j
        }
        part.videoSize = downLoadInfo.videoSize
        // The state is set to COMPLETE whatever the source task's downloadState holds.
        part.downLoadTaskState = DownLoadTaskState.COMPLETE.value
        parts.add(part)
    }
    return parts
}

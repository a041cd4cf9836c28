/*
 * Builds a two-level GeneralNode chain for the section being played. The first node is a root that
 * carries the section name and has nodeId 1. The second is a VIDEO node made by toGeneralNode,
 * linked to the root and carrying the section's download state.
 */
package com.ixleria.android.utils

import com.ixleria.android.model.CourseNodeTypeEnum
import com.ixleria.android.model.entry.GeneralNode
import com.ixleria.android.model.weeklycourse.SectionRecord

fun buildNodeChain(currentPlay: SectionRecord, userProductId: Long, courseId: Long): MutableList<GeneralNode> {
    val chainList = mutableListOf<GeneralNode>()
    val root = GeneralNode()
    root.name=currentPlay.name
    root.nodeId = 1
    chainList.add(root)

    val videoNode = toGeneralNode(currentPlay, userProductId, courseId)
    videoNode.downLoadState = currentPlay.downLoadState
    videoNode.parent = root
    videoNode.parentId = root.nodeId
    videoNode.type = CourseNodeTypeEnum.VIDEO.value

    // Clears the root's children, so the link runs only from the video node up to the root.
    videoNode.parent.children = null
    chainList.add(videoNode)

    return chainList
}

fun toGeneralNode(sectionBean: SectionRecord, userProductId: Long, courseId: Long): GeneralNode {
    val n = GeneralNode()
    // userId comes from the current user, itemId is stored as a string, and isFree is always set
    // to 0.
    val user = UserManager.getCurrentUser()
    n.userId = user.user_id
    n.userProductId = userProductId
    n.courseId = courseId
    n.learningSubjectId = sectionBean.learningSubjectId
    n.setIsRecommend(sectionBean.isRecommend)
    n.cwCode = sectionBean.cwCode
    n.itemId = sectionBean.itemId.toString()
    n.hlsType = sectionBean.hlsType
    n.nodeId = sectionBean.nodeId
    n.name = sectionBean.name
    n.setIsFree(0)
    return n
}

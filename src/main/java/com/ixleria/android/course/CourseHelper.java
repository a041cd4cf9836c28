/*
 * Static, stateless helpers for course data. One fills a per-node-type URL template with course,
 * learning-type and node ids. Two decide from node type, attachment and the template map whether a
 * node is supported. One walks a nested GeneralCourse tree depth-first to find the entry for a
 * learning subject id. The two support checks apply the same rule and differ only in the
 * attachment model they accept.
 */
package com.ixleria.android.course;

import android.text.TextUtils;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.utils.XLog;

import java.util.List;
import java.util.Map;

public class CourseHelper {

    /**
     * The template is looked up by the decimal string of type, and a null map or a missing or
     * empty template yields an empty string, never null. String.replace swaps every occurrence of
     * each placeholder. With template "p/{courseId}/{courseLearningType}/{nodeId}", productId 12,
     * learingType 1 and nodeId 34, the result is "p/12/1/34"; placeholders not in the template are
     * simply absent.
     */
    public static String buildNodeUrl(Map<String, String> leafNodeUrlDefs, int type, long productId, int learingType, long nodeId) {
        if (leafNodeUrlDefs == null) {
            return "";
        }
        if (TextUtils.isEmpty(leafNodeUrlDefs.get("" + type))) {
            return "";
        }
        String nodeUrl = "" + leafNodeUrlDefs.get(type + "");
        nodeUrl = nodeUrl.replace("{courseId}", productId + "");
        nodeUrl = nodeUrl.replace("{courseLearningType}", learingType + "");
        nodeUrl = nodeUrl.replace("{nodeId}", nodeId + "");
        XLog.info("nodeUrl---", nodeUrl + "");
        return nodeUrl;
    }

    /**
     * 文档类型或附件支持的新辅导服务类型直接返回true，其它类型需附件支持且配置了对应的节点地址
     *
     * @param leafNodeUrlDefs 节点类型对应的地址配置
     * @param classType       节点类型
     * @param attachment      附件
     */
    public static boolean isSupportedDailyNode(Map<String, String> leafNodeUrlDefs, int classType, DailyLearnCourseResponse.ObjBean.Attachment attachment) {
        // DOCUMENT is accepted even with a null map or a null attachment. A NEW_COACH_SERVICE node
        // whose attachment is null or unsupported is not accepted here, and it then fails the
        // second check as well.
        if (classType == CourseNodeTypeEnum.DOCUMENT.value || (classType == CourseNodeTypeEnum.NEW_COACH_SERVICE.value && attachment != null && attachment.isSupport())) {
            return true;
        }
        if (leafNodeUrlDefs == null || attachment == null || TextUtils.isEmpty(leafNodeUrlDefs.get(classType + ""))
                || !attachment.isSupport()) {
            return false;
        }
        return true;
    }

    /**
     * 文档类型或附件支持的新辅导服务类型直接返回true，其它类型需附件支持且配置了对应的节点地址
     *
     * @param leafNodeUrlDefs 节点类型对应的地址配置
     * @param classType       节点类型
     * @param attachment      附件
     */
    public static boolean isSupportedNode(Map<String, String> leafNodeUrlDefs, int classType, Attachment attachment) {
        // Same rule as isSupportedDailyNode, applied to the general Attachment model.
        if (classType == CourseNodeTypeEnum.DOCUMENT.value || (classType == CourseNodeTypeEnum.NEW_COACH_SERVICE.value && attachment != null && attachment.isSupport())) {
            return true;
        }
        if (leafNodeUrlDefs == null || attachment == null || TextUtils.isEmpty(leafNodeUrlDefs.get(classType + ""))
                || !attachment.isSupport()) {
            return false;
        }
        return true;
    }

    /**
     * 递归的方式找到当前的learningSubjectId对应的课程信息。如果当前learningSubjectId为0，则取第一个课程
     */
    public static GeneralCourse findCourseNode(List<GeneralCourse> generalCourse, long learningSubjectId) {
        if (generalCourse == null || generalCourse.size() <= 0) {
            return null;
        }
        int length = generalCourse.size();
        for (int i = 0; i < length; i++) {
            // With id 0, only the first entry gets special handling: it is returned if it has no
            // children, or else its subtree is searched with id 0 again.
            if (learningSubjectId == 0) {
                if (i == 0) {
                    // A have-to-subject flag on the first entry or its parent makes this level
                    // return null instead of choosing it; in a recursive call the caller then goes
                    // on with its next entry.
                    if (generalCourse.get(0) != null && generalCourse.get(0).getParentHaveToSubject() || generalCourse.get(0).getHaveToSubject()) {
                        return null;
                    }
                    if (generalCourse.get(0).getCNode() == null || generalCourse.get(0).getCNode().size() == 0) {
                        return generalCourse.get(0);
                    }
                    GeneralCourse tmpGeneralCourse = findCourseNode(generalCourse.get(0).getCNode(), learningSubjectId);
                    if (tmpGeneralCourse != null) {
                        return tmpGeneralCourse;
                    }
                    // If the first subtree yields nothing, the loop continues from index 1 through
                    // the general branch, where a leaf matches only if its learningSubjectId is
                    // itself 0.
                    continue;
                }
            }
            // Entries with children are only descended into, and their own id is never compared;
            // leaves are compared by id, and the first match in depth-first order wins. Example:
            // for [A with children B(7), C(9)] and id 9, A is descended, B fails and C is
            // returned.
            if (generalCourse.get(i).getCNode() != null && generalCourse.get(i).getCNode().size() > 0) {
                GeneralCourse node = findCourseNode(generalCourse.get(i).getCNode(), learningSubjectId);
                if (node != null) {
                    return node;
                }
            } else {
                if (generalCourse.get(i).getLearningSubjectId() == learningSubjectId) {
                    return generalCourse.get(i);
                }
            }

        }
        return null;
    }

}

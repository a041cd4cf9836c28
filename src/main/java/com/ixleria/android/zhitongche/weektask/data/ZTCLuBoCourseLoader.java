/*
 * Loads recorded weekly course data from the cache and then, when remoteFirst is true, from the
 * server, saving a successful reply whose obj is non-null. It also provides helpers that turn the
 * nested outline into a flat list. prepareCourses first links each child to its parent's node id,
 * then walks the tree breadth-first, stamping subject, user product and course ids on each node.
 * The node objects are changed in place and reused in the returned list.
 */
package com.ixleria.android.zhitongche.weektask.data;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class ZTCLuBoCourseLoader implements CourseLoader<ZTCLuBoCourseResponse> {
    private ZTCLuBoCourseCache cache;
    private ZTCLuBoCourseRemote remote;
    /**
     * Used only to stamp onto nodes in flattenCourses; the other constructor values go to the
     * cache and remote.
     */
    private long subjectId;

    public ZTCLuBoCourseLoader(long userProductId, String productCode, long subjectId,
                               String beginDate, String endDate) {
        this.subjectId = subjectId;
        this.cache = new ZTCLuBoCourseCache(userProductId, productCode, subjectId, beginDate, endDate);
        this.remote = new ZTCLuBoCourseRemote(userProductId, productCode, subjectId, beginDate, endDate);
    }

    @Override
    public void load(final LoadCallback<ZTCLuBoCourseResponse> callback, boolean remoteFirst) {
        // 读取缓存
        cache.loadCache(new LoadCallback<ZTCLuBoCourseResponse>() {
            @Override
            public void onLoadSuccess(final ZTCLuBoCourseResponse response) {
                // The cache read completes before load returns, so this is always the first
                // delivery.
                doToDeliverResponse(response);
            }

            @Override
            public void onLoadFail(IxleriaException error) {
                if (callback != null) {
                    callback.onLoadFail(error);
                }
            }

            public void doToDeliverResponse(final ZTCLuBoCourseResponse response) {
                if (callback != null) {
                    callback.onLoadSuccess(response);
                }
            }
        });

        // Without remoteFirst only the cached response is delivered.
        if (!remoteFirst) {
            return;
        }

        // 请求线上
        remote.loadRemote(new LoadCallback<ZTCLuBoCourseResponse>() {
            @Override
            public void onLoadSuccess(final ZTCLuBoCourseResponse response) {
                doToDeliverResponse(response);
            }

            @Override
            public void onLoadFail(IxleriaException error) {
                if (callback != null) {
                    callback.onLoadFail(error);
                }
            }

            public void doToDeliverResponse(final ZTCLuBoCourseResponse response) {
                if (callback != null) {
                    // Saving and the second delivery run through RxUtils.runInBackground. When
                    // callback is null, nothing is saved.
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // 缓存
                            if (response != null && response.getObj() != null) {
                                cache.saveCache(response);
                            }
                            // 交付
                            callback.onLoadSuccess(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * 对大纲数据进行预处理 返回一个一维数组——每个节点都被展平
     *
     * @param oriCourses 原始大纲数据
     * @return 展平后的大纲数据
     */
    public List<ZTCWeekLuBoCourse> prepareCourses(List<ZTCWeekLuBoCourse> oriCourses,
                                                  long userProductId, long courseId) {
        // A null outline yields an empty list. An empty outline goes through both steps and also
        // yields an empty list.
        if (oriCourses == null) {
            return new ArrayList<>();
        }
        // Parents must be linked first, because flattenCourses never sets parentId.
        linkParents(null, oriCourses);
        return flattenCourses(oriCourses, userProductId, courseId);
    }

    // 1.链接父子节点
    private void linkParents(ZTCWeekLuBoCourse parent, List<ZTCWeekLuBoCourse> curCourses) {
        // Top-level nodes keep whatever parentId they already had, since parent is null for them.
        // The recursion depth equals the outline's depth.
        for (ZTCWeekLuBoCourse node : curCourses) {
            // 设置父节点
            if (parent != null) {
                node.setParentId(parent.getNodeId());
            }

            // 递归
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                linkParents(node, node.getChildren());
            }
        }
    }

    // 2. 按层展开大纲数据
    public List<ZTCWeekLuBoCourse> flattenCourses(List<ZTCWeekLuBoCourse> oriCourses,
                                                  long userProductId, long courseId) {
        // Used as a FIFO queue: nodes are added at the tail and taken from the head, which gives
        // level order. For roots A and B, where A has children A1 and A2 and A1 has child A11, the
        // result is A, B, A1, A2, A11.
        Deque<ZTCWeekLuBoCourse> deque = new LinkedList<>();
        List<ZTCWeekLuBoCourse> flattenCourses = new ArrayList<>();
        for (ZTCWeekLuBoCourse course : oriCourses) {
            deque.add(course);
        }
        while (!deque.isEmpty()) {
            ZTCWeekLuBoCourse curCourse = deque.removeFirst();
            // Every node at any depth gets the same three ids, and its children list stays
            // attached.
            curCourse.setSubjectId(subjectId);
            curCourse.setUserProductId(userProductId);
            curCourse.setCourseId(courseId);
            flattenCourses.add(curCourse);
            List<ZTCWeekLuBoCourse> children = curCourse.getChildren();
            // Leaves add nothing to the queue.
            if (children == null || children.size() == 0) {
                continue;
            }
            for (ZTCWeekLuBoCourse child : children) {
                deque.add(child);
            }
        }

        return flattenCourses;
    }

}

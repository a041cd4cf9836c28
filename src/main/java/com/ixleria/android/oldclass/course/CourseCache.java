/*
 * Reads course data cached in the local greenDAO database for one user key and product id.
 * loadResponse runs a query that is built once and then reused on whichever thread calls it,
 * gunzips the stored content of the first matching row and parses it with Gson into an
 * IxleriaResponse. buildTree links a flat list of IxleriaCourse records into parents and children
 * by comparing ids with parent ids.
 */
package com.ixleria.android.oldclass.course;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.greendao.IxleriaCourseDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.oldclass.model.IxleriaResponse;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 从数据库拿数据类
 */
@NBSInstrumented
public class CourseCache {
    private CourseJsonContentDao courseContentDao;
    private IxleriaCourseDao courseDao;

    private String cacheKey;
    private long productId;

    /**
     * Built on the first loadResponse call and kept afterwards; its filter values come from
     * cacheKey and productId, which only the constructor sets.
     */
    private Query<CourseJsonContent> query;
    public CourseCache(String key, long productId) {
        cacheKey = key;
        this.productId = productId;
        courseContentDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
        courseDao = BaseApplication.getDaoSession().getIxleriaCourseDao();
    }
    //拿到整个的全部的对象
    public IxleriaResponse loadResponse() {
        final List<CourseJsonContent> courseJsonContentList = new ArrayList<>();
        // The list is filled inside the transaction Runnable, so it has to be a final local. The
        // method returns null when no row matches, and only the first row is decoded even if
        // several match.
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            public void run() {
                if (query == null) {
                    QueryBuilder<CourseJsonContent> builder = courseContentDao.queryBuilder();
                    builder.where(
                                CourseJsonContentDao.Properties.UserId.eq(cacheKey),
                                CourseJsonContentDao.Properties.ProductId.eq(productId + ""));
                    query = builder.build();
                }
                // forCurrentThread gives a query instance bound to the calling thread, so the one
                // cached query can serve any caller thread.
                Query<CourseJsonContent> safeQuery = query.forCurrentThread();
                if (safeQuery != null) {
                    courseJsonContentList.addAll(safeQuery.list());
                }
            }
        });
        IxleriaResponse response = null;
        if (courseJsonContentList.size() > 0) {
            Gson gson = new Gson();
            String  json=AppUtils.gzipDecompress(courseJsonContentList.get(0).getCourseContent());
            response = (IxleriaResponse) NBSGsonInstrumentation.fromJson(gson, json, IxleriaResponse.class);

        }
        return response;
    }

    /**
     * Compares each pair of courses once (i below j) in both directions, so input order does not
     * decide which one becomes the parent. A parent id of -1 never links. Example: A(id 1, pid -1)
     * and B(id 2, pid 1) give B.setParentAndChildren(A) at i=0, j=1. Every child list is cleared
     * first, so a repeated build starts from empty lists.
     */
    public List<IxleriaCourse> buildTree(List<IxleriaCourse> courses) {
        for (IxleriaCourse course : courses) {
            course.getChildren().clear();
        }
        for (int i = 0; i < courses.size(); i++) {
            IxleriaCourse parent = courses.get(i);
            for (int j = i + 1; j < courses.size(); j++) {
                IxleriaCourse item = courses.get(j);
                if (item.getPid() == parent.getId() && item.getPid() != -1) {
                    item.setParentAndChildren(parent);
                } else if (item.getId() == parent.getPid() && parent.getPid() != -1) {
                    parent.setParentAndChildren(item);
                }
            }
        }
        return courses;
    }
}

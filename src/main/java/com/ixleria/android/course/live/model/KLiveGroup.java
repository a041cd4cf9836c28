/*
 * Holds a group's product id, name, teacher names as one string, an int unitNum, and its KLiveBean
 * lessons. unitNum is stored separately, and nothing here keeps it equal to the size of the list.
 */
package com.ixleria.android.course.live.model;

import java.util.List;

/**
 * An old-class live group and its lessons.
 */
public class KLiveGroup {
    private long productId;
    private String name;
    private String teacherNames;
    private int unitNum;
    private List<KLiveBean> liveCourseUnit;

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public int getUnitNum() {
        return unitNum;
    }

    public List<KLiveBean> getLiveCourseUnit() {
        return liveCourseUnit;
    }
}

package com.ixleria.android.course.dataUpgrade.model;

/**
 * One general course of an elective package to upgrade: its ids, with the package's
 * userProductId when the whole package is upgraded.
 */
public class XuanXiuCourseModel {
    public long courseId;
    public long productId;
    public long userProductId;
}

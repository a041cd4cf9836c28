/*
 * Represents a group of live sessions with its course count, teacher names, product and order ids,
 * and the LiveBean list shown beneath it. Implementing Parent lets an expandable list read the
 * lives as children through getChildList, which hands back the same list object as getLives, so
 * edits made through one are seen through the other.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.view.expandablerecycleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class LiveGroup implements Parent<LiveBean> {

    private int coursesNumber;
    private int id;
    private String liveGroupTeacherNames;
    private String name;
    private String picture;
    /**
     * Starts empty rather than null, but setLives can replace it with null, which getChildList
     * would then return as is.
     */
    private List<LiveBean> lives = new ArrayList<>();
    private boolean isChecked;
    private boolean isDownload;
    private long subjectId;
    private long productId;
    /**
     * Defaults to an empty string so code reading it before setOrderNo does not get null.
     */
    private String orderNo = "";
    private long userProductId;
    private String productDisplayName;//商品名称
    //0 - 3 课程状态： 0 已结束，1 已开始未结束，2未开始，3直播中
    private int courseStatus = -1;

    /**
     * Public and false by default; isInitiallyExpanded does not read it, so it only tracks
     * expansion for code that sets it.
     */
    public boolean isExpand = false;

    public int getCoursesNumber() {
        return coursesNumber;
    }

    public void setCoursesNumber(int coursesNumber) {
        this.coursesNumber = coursesNumber;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiveGroupTeacherNames() {
        return liveGroupTeacherNames;
    }

    public void setLiveGroupTeacherNames(String liveGroupTeacherNames) {
        this.liveGroupTeacherNames = liveGroupTeacherNames;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<LiveBean> getLives() {
        return lives;
    }

    public void setLives(List<LiveBean> lives) {
        this.lives = lives;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    @Override
    public List<LiveBean> getChildList() {
        return lives;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Always false regardless of isExpand, so every group starts collapsed when the list is
        // first built.
        return false;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public String getProductDisplayName() {
        return productDisplayName;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public void setProductDisplayName(String productDisplayName) {
        this.productDisplayName = productDisplayName;
    }

}

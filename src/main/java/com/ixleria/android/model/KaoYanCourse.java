/*
 * Describes one course of a bundle: product and user-product ids, name, status, course and subject
 * ids, order number, season, product line, a DaYi service flag and its subject products. It is
 * Serializable, so it can be stored inside KaoYanCourseResponse.ObjBean, which is Serializable
 * too. Most ids and the season fields have setters, and the two public fields are written
 * directly. Name, status, order number, the service flag and subjectProducts are read-only.
 */
package com.ixleria.android.model;

import com.ixleria.android.model.entry.SubjectProduct;

import java.io.Serializable;
import java.util.List;

/**
 * One course of an exam-prep bundle, with its status (3 refunded, 4 expired).
 */
public class KaoYanCourse implements Serializable {
    private long productId;
    private long userProductId;
    private String name;
    private int courseStatus;
    private long courseId;
    private long subjectId;
    private String orderNo;
    private String seasonCode;
    /**
     * seasonId is an int while seasonCode is a String, and each has its own setter, so nothing
     * here keeps the two consistent.
     */
    private int seasonId;
    private int productLine;
    private boolean hasDaYiService;
    /**
     * Stays null when the reply lacks it, so iterate only after a null check.
     */
    private List<SubjectProduct> subjectProducts;
    /**
     * Set on courses taken from the electives list.
     */
    public boolean isXuanXiuKe;
    /**
     * Unread answers of this course's Q&A service.
     */
    public int unRead;

    public long getProductId() {
        return productId;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public String getName() {
        return name;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSeasonCode() {
        return seasonCode;
    }

    public void setSeasonCode(String seasonCode) {
        this.seasonCode = seasonCode;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public int getProductLine() {
        return productLine;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public boolean isHasDaYiService() {
        return hasDaYiService;
    }

    public List<SubjectProduct> getSubjectProducts() {
        return subjectProducts;
    }
}

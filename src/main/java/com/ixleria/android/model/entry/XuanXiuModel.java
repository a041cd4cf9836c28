/*
 * Stores one elective course row as a mutable bean with twelve fields. The fields are set through
 * setters one at a time, or together by the twelve-argument constructor, whose parameters follow
 * field order. The row holds ids for the user, the user's product, the course and the product,
 * plus the orderNo string, a display name, three int codes and the catalogLive flag. None of the
 * codes is interpreted here.
 */
package com.ixleria.android.model.entry;

/**
 * An elective course of a product, as the option-course list returns it and the cache keeps it.
 */
public class XuanXiuModel {

    /**
     * Boxed Long, so it can be null, unlike the primitive ids that follow, which default to zero.
     */
    private Long id;
    private String userId;
    private long userProductId;
    private long courseId;
    private long productId;
    /**
     * A String rather than a number, so any leading zeros or letters are kept exactly as supplied.
     */
    private String orderNo;
    private String name;
    /**
     * Int code passed through unchanged; this class has no constant or range check for it.
     */
    private int optionCourseType;
    /**
     * SubjectProduct has a field with the same name and type, but here the constructor sets it and
     * a getter reads it back.
     */
    private int courseStatus;
    private int productLine;
    private int seasonId;
    /**
     * False after the no-argument constructor; its accessor follows the is-prefix bean convention,
     * isCatalogLive.
     */
    private boolean catalogLive;

    public XuanXiuModel() {
    }

    public XuanXiuModel(Long id, String userId, long userProductId, long courseId, long productId, String orderNo, String name, int optionCourseType, int courseStatus, int productLine, int seasonId, boolean catalogLive) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.productId = productId;
        this.orderNo = orderNo;
        this.name = name;
        this.optionCourseType = optionCourseType;
        this.courseStatus = courseStatus;
        this.productLine = productLine;
        this.seasonId = seasonId;
        this.catalogLive = catalogLive;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUserProductId() {
        return userProductId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOptionCourseType() {
        return optionCourseType;
    }

    public void setOptionCourseType(int optionCourseType) {
        this.optionCourseType = optionCourseType;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getProductLine() {
        return productLine;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public boolean isCatalogLive() {
        return catalogLive;
    }

    public void setCatalogLive(boolean catalogLive) {
        this.catalogLive = catalogLive;
    }
}

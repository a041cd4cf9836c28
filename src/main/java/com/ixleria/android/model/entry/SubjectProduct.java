/*
 * Records one subject of a product for a user as a mutable bean, and selected is its only flag for
 * whether the user picked it. The nine-argument constructor fills every field except userProductId
 * and courseStatus. Those two stay zero after either constructor and change only through their own
 * setters.
 */
package com.ixleria.android.model.entry;

/**
 * A subject of an exam-prep season that the user may select.
 */
public class SubjectProduct {

    /**
     * Boxed so it can be null; every other numeric field is a primitive that starts at zero.
     */
    private Long id;
    private String userId;
    private int productLine;
    private int seasonId;
    private long productId;
    private long courseId;
    private long subjectId;
    private String subjectName;
    /**
     * False after the no-argument constructor; only the full constructor or setSelected can make
     * it true.
     */
    private boolean selected;
    /**
     * Not a constructor parameter, so it stays zero until setUserProductId runs.
     */
    private long userProductId;
    /**
     * Also left at zero by both constructors; setCourseStatus is the only way to change it.
     */
    private int courseStatus;

    public SubjectProduct() {
    }

    /**
     * Parameters follow field order from id through selected, and the last two fields are not
     * assigned here.
     */
    public SubjectProduct(Long id, String userId, int productLine, int seasonId, long productId, long courseId, long subjectId, String subjectName, boolean selected) {
        this.id = id;
        this.userId = userId;
        this.productLine = productLine;
        this.seasonId = seasonId;
        this.productId = productId;
        this.courseId = courseId;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.selected = selected;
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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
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

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }
}

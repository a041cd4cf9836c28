/*
 * Holds one cached content JSON string along with the values that set its scope: user, data type,
 * product, order number, year, month, subject, and a begin and end string. All eleven fields are
 * set by the eleven-argument constructor in field order, or one by one through setters. Nothing
 * here parses contentJson or checks that the dates or the month are valid.
 */
package com.ixleria.android.model.entry;

/**
 * Cached home data of a through-train course, per user, product and month.
 */
public class ZTCHomeDBCacheData {

    private Long id;
    private String userId;
    private int dataType;
    /**
     * Boxed here, so it can be null, while XuanXiuModel keeps a field of the same name as a
     * primitive long.
     */
    private Long productId;
    private String orderNo;
    /**
     * year and month are separate ints with no range check, so a month of 0 or 13 is stored as
     * given; both start at zero after the no-argument constructor.
     */
    private int year;
    private int month;
    /**
     * An int here, whereas SubjectProduct keeps subjectId as a long, so moving a value from there
     * to here narrows it.
     */
    private int subjectId;
    /**
     * beginData and endData are free strings; this class neither parses them nor checks that begin
     * comes before end.
     */
    private String beginData;
    private String endData;
    private String contentJson;

    public ZTCHomeDBCacheData() {
    }

    public ZTCHomeDBCacheData(Long id, String userId, int dataType, Long productId, String orderNo, int year, int month, int subjectId, String beginData, String endData, String contentJson) {
        this.id = id;
        this.userId = userId;
        this.dataType = dataType;
        this.productId = productId;
        this.orderNo = orderNo;
        this.year = year;
        this.month = month;
        this.subjectId = subjectId;
        this.beginData = beginData;
        this.endData = endData;
        this.contentJson = contentJson;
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

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getBeginData() {
        return beginData;
    }

    public void setBeginData(String beginData) {
        this.beginData = beginData;
    }

    public String getEndData() {
        return endData;
    }

    public void setEndData(String endData) {
        this.endData = endData;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }
}

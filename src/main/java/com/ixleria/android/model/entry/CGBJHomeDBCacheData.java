/*
 * Holds one cached blob of home data as a row-shaped object. User, data type, product, order
 * number and week identify what was cached, and contentJson carries the payload as raw JSON text
 * that callers parse themselves. The full constructor sets every field, including id, while the
 * no-arg constructor plus setters builds the same object step by step.
 */
package com.ixleria.android.model.entry;

/**
 * Cached home data of a study-abroad class course, per user, product and week.
 */
public class CGBJHomeDBCacheData {

    /**
     * id and productId are boxed Longs and may be null; unboxing either into a long without a
     * check throws NullPointerException.
     */
    private Long id;
    private String userId;
    private int dataType;
    private Long productId;
    private String orderNo;
    /**
     * week and dataType are plain ints, so an unset value reads as 0.
     */
    private int week;
    private String contentJson;

    public CGBJHomeDBCacheData() {
    }

    public CGBJHomeDBCacheData(Long id, String userId, int dataType, Long productId, String orderNo, int week, String contentJson) {
        this.id = id;
        this.userId = userId;
        this.dataType = dataType;
        this.productId = productId;
        this.orderNo = orderNo;
        this.week = week;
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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }
}

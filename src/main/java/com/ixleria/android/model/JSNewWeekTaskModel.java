package com.ixleria.android.model;

/**
 * The weekly task an H5 page asks the app to open (JS bridge gotoNewWeekTask).
 */
public class JSNewWeekTaskModel {
    private Long userProductId;
    private Long productId;
    private String orderNo;
    private Long courseId;
    private Integer courseType;
    private boolean dayiService;

    public Long getUserProductId() {
        return userProductId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Long getCourseId() {
        return courseId;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public boolean isDayiService() {
        return dayiService;
    }
}

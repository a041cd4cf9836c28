/*
 * Serializable holder for one product entry: its season, product line, order number, IDs, an
 * AA-service flag, and the empty-page message and jump string. All values come in through the
 * single constructor and can later be replaced one by one.
 */
package com.ixleria.android.model;

import java.io.Serializable;

/**
 * 每日学习多产品切换在小班课程界面上
 */

public class DailyProductBean implements Serializable {
    /**
     * Fixed serialization ID; changing it makes previously serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2921126014358073652L;
    private int seasonId;
    private int productLine;//产品线
    private String orderNo;
    private long productId;//产品ID
    private long userProductId;
    private long courseId;
    /**
     * The field is named isDayiService, but its accessors name the bean property dayiService.
     */
    private boolean isDayiService;//是否是AA服务

    private String emptyMessage;//空页面提示语
    private String jumpString;//空页面按钮跳转

    /**
     * The only constructor, so there is no no-arg form. Arguments are positional and several
     * neighbors share a type. Swapping productId, userProductId and courseId (all long), or
     * emptyMessage and jumpString (both String), still compiles and silently stores the wrong
     * values.
     */
    public DailyProductBean(int seasonId, int productLine, String orderNo, long productId, long userProductId, long courseId, boolean isDayiService,String emptyMessage,String jumpString) {
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.orderNo = orderNo;
        this.productId = productId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.isDayiService = isDayiService;
        this.emptyMessage = emptyMessage;
        this.jumpString = jumpString;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public String getJumpString() {
        return jumpString;
    }

    public void setJumpString(String jumpString) {
        this.jumpString = jumpString;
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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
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

    public boolean isDayiService() {
        return isDayiService;
    }

    public void setDayiService(boolean dayiService) {
        isDayiService = dayiService;
    }
}

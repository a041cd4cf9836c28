/*
 * Carries the data for the next-month page: title, season, product line, product and order ids,
 * validity time, and year and month. getRender returns a new ZtcNavigationPage on each call. Most
 * fields are set only through the constructor, and setters cover just a few.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.pager.RenderProvider;
import com.ixleria.android.zhitongche.home.pager.ZtcNavigationPage;

public class ZTCNextData implements RenderProvider {
    /**
     * These defaults are overwritten by the constructor, so a null argument leaves the field null.
     */
    private String mTitle = "";
    private int seasonId;
    private int productLine;
    private int year;
    private int month;
    private long mProductId = 0;
    private long userProductId = 0;
    private String mOrderNo = "";
    /**
     * Set only through setFrom21ZTC, so it is false unless a caller changes it.
     */
    private boolean isFrom21ZTC = false;
    private String mValidityTime;

    /**
     * Argument order differs from field order: validityTime comes before year and month.
     */
    public ZTCNextData(String title, int seasonId, int productLine, long productId, long userProductId, String orderNo, String validityTime, int year, int month) {
        this.mTitle = title;
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.mProductId = productId;
        this.userProductId = userProductId;
        this.mOrderNo = orderNo;
        this.mValidityTime = validityTime;
        this.year = year;
        this.month = month;
    }

    public String getmTitle() {
        return mTitle;
    }

    public long getmProductId() {
        return mProductId;
    }

    public String getmOrderNo() {
        return mOrderNo;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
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

    public String getmValidityTime() {
        return mValidityTime;
    }

    public void setmValidityTime(String mValidityTime) {
        this.mValidityTime = mValidityTime;
    }

    @Override
    public PageRenderer getRender() {
        // Each call returns a new ZtcNavigationPage. The same renderer class is used for the
        // previous and finished pages.
        return new ZtcNavigationPage();
    }

    public boolean isFrom21ZTC() {
        return isFrom21ZTC;
    }

    public void setFrom21ZTC(boolean from21ZTC) {
        isFrom21ZTC = from21ZTC;
    }
}

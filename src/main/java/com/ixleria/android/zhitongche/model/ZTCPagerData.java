/*
 * Public-field carrier for one week page. WeekPageRender reads it in onCreateView and puts its
 * values into the Bundle that opens WeekTaskActivity. getRender returns a new WeekPageRender on
 * each call.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.model.SharkModel;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.pager.RenderProvider;
import com.ixleria.android.zhitongche.home.pager.WeekPageRender;

/**
 * 名师直通车 周页面
 *
 */
public class ZTCPagerData implements RenderProvider {

    /**
     * WeekPageRender reads its number, dates and date strings without null checks, so it must be
     * set.
     */
    public ZTCHomeData.DataBean.WeekListBean mWeekListBean;

    public int seasonId;
    public int productLine;
    /**
     * Boxed Longs. WeekPageRender passes productId and userProductId to putLong, which unboxes
     * them, so null there throws NullPointerException.
     */
    public Long productId;
    public Long userProductId;
    public String orderNo;
    public String productName;
    public int year;
    public int month;
    public Long courseId;
    public SharkModel sharkModel;
    @Override
    public PageRenderer getRender() {
        return new WeekPageRender();
    }
}

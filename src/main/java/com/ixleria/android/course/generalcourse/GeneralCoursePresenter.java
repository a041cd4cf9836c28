package com.ixleria.android.course.generalcourse;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * Presenter contract for course detail and NPS. Every method returns void, and results go to the
 * MvpView. In GeneralCourseDataPresenter, the String argument of fetchNps and submitFeedback is
 * sent as orderNo.
 */
public abstract class GeneralCoursePresenter extends BasePresenter2<MvpView> {

    /**
     * 请求课程详情，不指定课程ID
     * @param productLine 产品线
     * @param userId 用户ID
     * @param useCache 是否使用缓存
     */
    public abstract void fetchCourseDefault(int productLine, String userId, long optionId, long productId, String isFromAllCourse, boolean useCache);

    /**
     * 请求课程详情
     * @param productLine 产品线
     * @param userId 用户ID
     * @param courseId 课程ID
     * @param useCache 是否使用缓存
     */
    public abstract void fetchCourse(int productLine, String userId, long optionId, long productId, String isFromAllCourse, long courseId, boolean useCache);

    /**
     * 获取nps
     */
    public abstract void fetchNps(long userProductId, String subject);


    /**
     * 提交nps的score
     * @param score 分数
     * @param commentary 备注
     */
    public abstract void submitFeedback(long userProductId, String subject, String score, String commentary);

    /**
     * 获取通用课详情
     */
    public abstract void fetchGeneralCourse(String userId, long productId, long userProductId, long courseId, boolean useCache);

    /**
     * 获取通用课详情的预加载
     */
    public abstract void prefetchGeneralCourse(String userId, long productId, long userProductId, long courseId, boolean useCache);
}

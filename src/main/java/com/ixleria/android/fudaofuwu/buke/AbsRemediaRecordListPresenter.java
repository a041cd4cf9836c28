/*
 * Abstract presenter bound to an MvpView that groups the make-up lesson operations. It lists
 * records, course names and course times, applies for or cancels a make-up, loads teacher detail,
 * reserves a session, and loads a coach report or failure reason.
 */
package com.ixleria.android.fudaofuwu.buke;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsRemediaRecordListPresenter extends BasePresenter2<MvpView> {
    public abstract void getRemediaRecordList(String orderNo,long productId);

    public abstract void getCourseNameList(String orderNo,long productId);

    public abstract void getCourseTimeList(long coachOrderId);

    public abstract void applyMakeUp(long originLessonRecordId,String reason);

    public abstract void cancleMakeUp(long originLessonRecordId);

    public abstract void getTeacherDetail(long teacherId);


    public abstract void getReserveInfo(long originLessonRecordId,long orderId);

    public abstract void submitReserve(long orderId,int courseType,String productId,String productName,
                                long learningSubjectId,String learningSubjectName,long reserveCoachTypeId,
                                long desCourseRecordId,String reserveCoachTypeName);


    /**
     * The report and the failure reason each have two overloads: one keyed by the original lesson
     * record id, the other by order number, product, coach type and coach order ids.
     */
    public abstract void getCoachReport(long originLessonRecordId);
    public abstract void getCoachReport(String orderNo,long productId,long coachTypeId,long coachOrderId);

    public abstract void getCoachFailReason(long originLessonRecordId);
    public abstract void getCoachFailReason(String orderNo,long productId,long coachTypeId,long coachOrderId);



}

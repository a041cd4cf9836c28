/*
 * Loads the reservation time list over the network and turns it, or a filtered view of it, into
 * Message2 objects passed to the attached view's handleMessage, each tagged by its what code.
 * Message 40009 carries the response, message 40010 carries a teacher list, and message 40015
 * carries a date label. Both getReserveTimeList overloads build a parameter map holding the
 * session id and share one request path. Filtering works on copies of the teacher beans, so the
 * caller's lists keep all their slots. filterTimes and getSelectedTime call getView() directly, so
 * a view must already be attached.
 */
package com.ixleria.android.fudaofuwu.reservetime.presenter;

import android.support.annotation.NonNull;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.reservetime.model.DateListBean;
import com.ixleria.android.fudaofuwu.reservetime.model.ObjBean;
import com.ixleria.android.fudaofuwu.reservetime.model.ReserveTimeListResponse;
import com.ixleria.android.fudaofuwu.reservetime.model.TeacherListBean;
import com.ixleria.android.fudaofuwu.reservetime.model.TimeListBean;
import com.ixleria.android.fudaofuwu.reservetime.util.DateCompareUtil;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ReserveTimePresenterImpl extends AbsReserveTimePresenter{

    /**
     * Keyed by coach order: the map carries only sid and coachOrderId.
     */
    @Override
    public void getReserveTimeList(String coachOrderId) {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("sid", AppPreferences.getSid());
        mParams.put("coachOrderId", coachOrderId);
        requestReserveTime(mParams);
    }

    /**
     * Keyed by order number plus product and service ids. The longs become strings by
     * concatenation, so 42 becomes "42".
     */
    @Override
    public void getReserveTimeList(String orderNo,long productId, long serviceId) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("sid", AppPreferences.getSid());
        mParams.put("orderNo", orderNo);
        mParams.put("productId", productId+"");
        mParams.put("serviceId", serviceId+"");
        requestReserveTime(mParams);
    }

    /**
     * Wraps the map with getRequestMap, fetches the list and reports the outcome through
     * callbacks. Both outcomes hide the loading indicator. On success the view gets message 40009
     * with the response as obj; on error it gets a toast with the server's message.
     */
    private void requestReserveTime(Map<String, String> mParams) {
        Observable<ReserveTimeListResponse> reserveTimeInfoResponseObservable = MainApiClient.getApi().fetchReserveTimeList(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(mParams));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(reserveTimeInfoResponseObservable, new BaseRequestCallback<ReserveTimeListResponse>() {
            @Override
            public void requestSuccess(ReserveTimeListResponse response) {
                // The view can detach while the request is in flight. Without this check,
                // getView().hideLoading() would throw a NullPointerException.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 message2 = Message2.obtain();
                message2.what = 40009;
                message2.obj = response;
                // arg1 is -1 when no date has status 0, so the view must cope with having no
                // initial selection.
                message2.arg1 = getFirstEnablePosition(response);
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(e.getErrorMessage());

            }

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * When timeRange equals the string resource fdfw_reserve_time_pop_time0, the caller's list is
     * sent unchanged as message 40010. Any other value must have the form "start-end" and yields a
     * filtered copy.
     */
    @Override
    public void filterTimes(String timeRange, List<TeacherListBean> teacherListBeanList) {
        Message2 message2 = Message2.obtain();
        message2.what = 40010;
        if(IxleriaApp.getInstance().getApplicationContext().getResources().getString(R.string.fdfw_reserve_time_pop_time0).equals(timeRange)){
            message2.obj = teacherListBeanList;
        }else{
            message2.obj = getFilterList(timeRange, teacherListBeanList);
        }
        getView().handleMessage(message2);
    }

    /**
     * Sends message 40015 with the label of the date at position and the position itself as arg1.
     * An index outside the list makes get throw IndexOutOfBoundsException.
     */
    @Override
    public void getSelectedTime(List<DateListBean> dateListBeanList, int position) {
        Message2 message2 = Message2.obtain();
        message2.what = 40015;
        DateListBean dateListBean = dateListBeanList.get(position);
        message2.obj = getFormatDateStr(dateListBean);
        message2.arg1 = position;
        getView().handleMessage(message2);
    }

    @Override
    public void changeDateList(int position) {

    }

    /**
     * 第一个可以选择的日期位置，没有则返回-1
     */
    private int getFirstEnablePosition(ReserveTimeListResponse response) {
        // Assumes getObj() and its date list are non-null. For statuses [1, 0, 0] the loop returns
        // 1.
        List<DateListBean> dateListBeanList = response.getObj().getDateList();
        for (int i = 0; i < dateListBeanList.size(); i++) {
            DateListBean dateListBean = dateListBeanList.get(i);
            if(dateListBean.getStatus() == 0){
                return i;
            }
        }
        return -1;
    }

    /**
     * Expects dayVal as three hyphen-separated parts, and parts 1 and 2 are used exactly as given,
     * so any leading zeros stay. The result appends the month and day markers, the weekday prefix
     * and getWeek's text. Fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String getFormatDateStr(DateListBean dateListBean) {
        String date = dateListBean.getDayVal();
        String[] dateParts = date.split("-");
        return dateParts[1]+"月"+dateParts[2]+"日"+"星期"+dateListBean.getWeek();
    }

    @NonNull
    private List<TeacherListBean> getFilterList(String timeRange, List<TeacherListBean> teacherListBeanList) {
        ArrayList<TeacherListBean> filterList = copyNewTeacherTimeList(teacherListBeanList);
        for (int i = 0; i < filterList.size(); i++) {
            TeacherListBean teacherListBean = filterList.get(i);
            List<TimeListBean> timeListBeans = teacherListBean.getTimeList();
            ArrayList<TimeListBean> realList = new ArrayList<>();
            for (int j = 0; j < timeListBeans.size(); j++) {
                TimeListBean timeListBean = timeListBeans.get(j);
                String startTime = timeListBean.getStartTime();
                String endTime = timeListBean.getEndTime();
                // The range is split again for every slot. A range with no hyphen leaves ranges[1]
                // missing and throws ArrayIndexOutOfBoundsException.
                String[] ranges = timeRange.split("-");
                // Arguments go in the order range start, range end, slot start, slot end.
                // DateCompareUtil decides what counts as a match.
                if(DateCompareUtil.compareDate(ranges[0],ranges[1], startTime, endTime)){
                    realList.add(timeListBean);
                }
            }
            teacherListBean.setTimeList(realList);
        }
        //去除空的老师
        Iterator<TeacherListBean> iterator = filterList.iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that calling
        // list.remove inside a for-each loop would raise.
        while (iterator.hasNext()){
            TeacherListBean next = iterator.next();
            if(next.getTimeList().size() == 0){
                iterator.remove();
            }
        }
        return filterList;
    }

    @NonNull
    private ArrayList<TeacherListBean> copyNewTeacherTimeList(List<TeacherListBean> teacherListBeanList) {
        ArrayList<TeacherListBean> newTeacherListBeans = new ArrayList<>();
        for (TeacherListBean teacherListBean : teacherListBeanList) {
            TeacherListBean newTeacherListBean = new TeacherListBean();
            newTeacherListBean.setMinphoto(teacherListBean.getMinphoto());
            newTeacherListBean.setTeacherId(teacherListBean.getTeacherId());
            newTeacherListBean.setTeacherName(teacherListBean.getTeacherName());
            ArrayList<TimeListBean> timeListBeans = new ArrayList<>();
            for (TimeListBean timeListBean : teacherListBean.getTimeList()) {
                TimeListBean newTimeListBean = new TimeListBean();
                newTimeListBean.setStartTime(timeListBean.getStartTime());
                newTimeListBean.setEndTime(timeListBean.getEndTime());
                newTimeListBean.setTimeStr(timeListBean.getTimeStr());
                timeListBeans.add(newTimeListBean);
            }
            newTeacherListBean.setTimeList(timeListBeans);
            newTeacherListBeans.add(newTeacherListBean);
        }
        return newTeacherListBeans;
    }

    private ReserveTimeListResponse makeData() {
        ReserveTimeListResponse response = new ReserveTimeListResponse();
        List<TeacherListBean> teacherListBeans = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            TeacherListBean teacherListBean = new TeacherListBean();
            teacherListBean.setMinphoto("http://image.example/1.jpg");
            teacherListBean.setTeacherName("lily"+i);
            List<TimeListBean> timeListBeans = new ArrayList<>();
            for (int j = 0; j < 12; j++) {
                TimeListBean timeListBean = new TimeListBean();
                timeListBean.setStartTime("11:00");
                timeListBean.setEndTime("2" + j + ":00");
                if(j>9){
                    timeListBean.setTimeStr("20:00-18:00");
                }else{
                    timeListBean.setTimeStr("1" + j + ":00-18:00");
                }

                timeListBeans.add(timeListBean);
            }
            teacherListBean.setTimeList(timeListBeans);
            teacherListBeans.add(teacherListBean);
        }

        List<DateListBean> dateListBeans = new ArrayList<>();
        String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        for (int i = 0; i < 14; i++) {
            DateListBean dateListBean = new DateListBean();
            dateListBean.setDayVal("2018-07-"+(i+1));
            dateListBean.setWeek(weeks[i%7]);

            if(i != 1){
                dateListBean.setIsToday(false);
                dateListBean.setTeacherList(teacherListBeans);
            }else{
                dateListBean.setIsToday(true);
            }
            dateListBeans.add(dateListBean);
        }
        ObjBean objBean = new ObjBean();
        objBean.setDateList(dateListBeans);
        response.setObj(objBean);
        return response;
    }
}

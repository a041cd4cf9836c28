/*
 * Holds the broadcast action strings that the report and classroom code send and match, all under
 * the com.ixleria.android.receiver prefix. The fields are public static but not final, so any code
 * can reassign them at run time and change which broadcasts match.
 */
package com.dramevel.koo_main.report;

public class ReportConfig {

    //课程详情广播
    public static String openCourseUrlWindomRoomReceiver = "com.ixleria.android.receiver.openCourseUrlWindomRoomReceiver";
    //打开优惠券广播
    public static String openCouponUrlWindomRoomReceiver = "com.ixleria.android.receiver.openCouponUrlWindomRoomReceiver";
    //获取优惠券信息
    public static String notifyGetCouponInfo = "com.ixleria.android.receiver.notifyGetCouponInfo";
    //用户被踢
    public static String userKickClassRoomReceiver = "com.ixleria.android.receiver.userKickClassRoomReceiver";
    //进入课堂
    public static String liveEnterClassRoomReceiver = "com.ixleria.android.receiver.liveEnterClassRoomReceiver";
    //退出课堂
    public static String liveQuiteClassRoomReceiver = "com.ixleria.android.receiver.quiteclassroom";

    //资料下载点击
    public static String filesDownClickReceiver = "com.ixleria.android.receiver.filesDownClickReceiver";

    public static String lineControlReceiver = "com.ixleria.android.receiver.lineControlReceiver";

    //直播统计上报
    public static String liveReportReceiver = "com.ixleria.android.receiver.livereport";

}

/*
 * Writes live-lesson entries into the device calendar through the calendar content provider.
 * addLiveEventToCalendar checks both calendar permissions and gets a calendar id from
 * getCalendarId. That method reads the first calendar row and, when the provider has none, inserts
 * a local calendar as a sync adapter and queries again. addLiveEventToCalendar then inserts an
 * event plus a 15-minute alert reminder. deleteEventsByTitle scans every event and deletes those
 * whose title equals the given name. showConfirmDialog shows a two-button dialog that forwards
 * taps to a ConfirmCallback and clears a first-install preference when it is dismissed.
 */
package com.ixleria.android.utils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtil {
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";
    /**
     * Name, account name and account type are read only by insertCalendar; queryCalendarId does
     * not filter on them, so lookups match any account's calendar.
     */
    private static String CALENDAR_NAME = "studyapp";
    private static String ACCOUNT_NAME = "calendar@studyapp.example";
    private static String ACCOUNT_TYPE = "com.ixleria.live";
    /**
     * Resolved when the class loads, so IxleriaApp must be initialised before this class is first
     * used.
     */
    private static String APP_DISPLAY_NAME = IxleriaApp.getInstance().getResources().getString(R.string.app_name);
    /**
     * Written as EVENT_TIMEZONE on every inserted event, independent of the device zone that
     * insertCalendar records for the calendar itself.
     */
    private static String TIME_ZONE_ID = "GMT+8:00";  //设置时区

    /**
     * 获取日历 id, 没有则创建
     *
     * @param context
     * @return
     */
    static int getCalendarId(Context context) {
        // A non-negative id means a calendar already exists; -1 means none was found or the query
        // failed.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            // 无日历账户
            if (insertCalendar(context) >= 0) {
                calId = queryCalendarId(context);
            } else {
                calId = -1;
            }
        }
        return calId;
    }

    /**
     * 获取日历 id
     *
     * @param context
     * @return
     */
    public static int queryCalendarId(Context context) {
        // Stays -1 on every failure path: a null cursor, an empty table, or an exception, which is
        // printed and swallowed.
        int id = -1;
        Cursor userCursor = null;
        try {
            userCursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null, null, null, null);
            if (userCursor == null) {
                return id;
            }
            int count = userCursor.getCount();
            // 存在现有账户，取第一个账户的id返回
            if (count > 0) {
                if (!userCursor.moveToFirst()) {
                    return id;
                }
                // Takes the first row's _ID whatever account owns it, so an existing user calendar
                // is used before the app ever creates its own.
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside the try.
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return id;
    }

    /**
     * 创建日历
     */
    private static long insertCalendar(Context context) {
        // The calendar records the device's default zone, unlike events, which use TIME_ZONE_ID.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, CALENDAR_NAME); // 日历名
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, APP_DISPLAY_NAME);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The provider accepts calendar inserts only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus an account name and type that match the values put above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri uri = context.getContentResolver().insert(calendarUri, contentValues);
        // Returns -1 when the provider rejects the insert; otherwise returns the new row id parsed
        // from the end of the returned URI.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * 添加日历事件
     *
     * @param objBean objBean
     */
    public static void addLiveEventToCalendar(Context context, LiveCalendarResponse.ObjBean objBean) {
        // Both permissions are needed because getCalendarId reads calendars before the event is
        // written; if either is missing, the call does nothing.
        if (!AppUtils.hasPermission(Manifest.permission.WRITE_CALENDAR) || !AppUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
            return;
        }
        // 获取日历 id
        int calId = CalendarUtil.getCalendarId(context);
        if (calId < 0) {
            return;
        }

        String title = objBean.getName();
        // The description has three lines: the product name, the teacher names, and a prompt
        // naming the app to study in.
        String description = objBean.getProductName() + "\n讲师：" + objBean.getLiveTeacherNames() + "\n请打开" + IxleriaApp.getInstance().getResources().getString(R.string.app_name) + "APP学习";
        long start = objBean.getStartTime();
        long end = objBean.getEndTime();

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户的id
        // The Calendar round trip yields the same millisecond values, so DTSTART and DTEND equal
        // the response's start and end times, which must already be epoch milliseconds.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(start);
        long startDate = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(end);
        long endDate = mCalendar.getTime().getTime();
        event.put(CalendarContract.Events.DTSTART, startDate);
        event.put(CalendarContract.Events.DTEND, endDate);
        // HAS_ALARM is set because a reminder row is attached to this event below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TIME_ZONE_ID);  //时区
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);
        if (newEvent == null) { //添加日历事件失败直接返回
            return;
        }
        //事件提醒的设定
        long id = ContentUris.parseId(newEvent);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id); //事件id
        values.put(CalendarContract.Reminders.MINUTES, 15);// 提前15分钟提醒
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
        if (uri == null) { //添加事件提醒失败直接返回
            return;
        }
    }

    /**
     * 删除匹配标题的日历事件
     * 如有多个匹配，删除所有匹配事件
     *
     * @param context
     * @param name      日历事件标题
     */
    public static void deleteEventsByTitle(Context context, String name) {
        // Same permission gate as addLiveEventToCalendar; if either permission is missing, nothing
        // is deleted.
        if (!AppUtils.hasPermission(Manifest.permission.WRITE_CALENDAR) || !AppUtils.hasPermission(Manifest.permission.READ_CALENDAR)) {
            return;
        }

        Cursor eventCursor = null;
        try {
            // Queries every event in every calendar with no selection and filters by title in
            // Java, so matching events the app did not create are deleted too.
            eventCursor = context.getContentResolver().query(Uri.parse(EVENTS_URI), null, null, null, null);
            if (eventCursor == null) {
                return;
            }
            int size = eventCursor.getCount();
            if (size <= 0) {
                return;
            }
            eventCursor.moveToFirst();
            while (!eventCursor.isAfterLast()) {
                String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                // 删除
                if (!TextUtils.isEmpty(name) && name.equals(title)) { // 标题匹配
                    int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                    // Each match is deleted through its own _ID appended to the events URI, and
                    // the scan then continues to the next row.
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id);
                    int rows = context.getContentResolver().delete(deleteUri, null, null);
                    // A -1 result stops the scan, and later matches stay in place.
                    if (rows == -1) {
                        //事件删除失败
                        return;
                    }
                }
                eventCursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * title and subTitle become the dialog's message and sub-message; confirm and cancel label the
     * positive and negative buttons.
     */
    public static void showConfirmDialog(Context context, String title, String subTitle, String confirm, String cancel, final ConfirmCallback callback) {
        NormalDialog normalDialog = new NormalDialog.Builder()
                .setMessage(title)
                .setSubMessage(subTitle)
                .setNegativeText(cancel)
                .setPositiveText(confirm)
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The enter and exit calls bracket each click for the tracking libraries,
                        // and the callback runs between them.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        callback.onConfirm();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        callback.onCancel();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .build(context);
        normalDialog.show();
        // Fires on whatever dismisses the dialog, so the first-install calendar-sync flag is
        // cleared whether the user confirmed, cancelled or closed it.
        normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppPreferences.setFirstInstallSyncSysCalendar(false);
            }
        });
    }

    /**
     * Receives the dialog's positive and negative taps; both methods must be implemented.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}

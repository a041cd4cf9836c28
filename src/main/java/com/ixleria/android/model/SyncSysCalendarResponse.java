package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Whether live lessons are to be copied into the system calendar.
 */
public class SyncSysCalendarResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean syncSystemCalendar;

        public boolean isSyncSystemCalendar() {
            return syncSystemCalendar;
        }
    }
}

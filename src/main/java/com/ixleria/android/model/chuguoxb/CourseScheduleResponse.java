package com.ixleria.android.model.chuguoxb;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class CourseScheduleResponse extends BaseResponseMode {
    public static class ObjBean implements Serializable {
        public static class CourseScheduleBean implements Serializable {

        }
    }
}

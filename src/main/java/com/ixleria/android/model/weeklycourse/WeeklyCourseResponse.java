package com.ixleria.android.model.weeklycourse;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class WeeklyCourseResponse extends BaseResponseMode {
    public static class ObjBean implements Serializable {
        public static class SubjectListBean implements Serializable {

        }
    }
}

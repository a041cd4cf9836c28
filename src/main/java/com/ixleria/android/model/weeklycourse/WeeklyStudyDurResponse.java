package com.ixleria.android.model.weeklycourse;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

/**
 * The end dates a weekly study plan can run to.
 */
public class WeeklyStudyDurResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private List<String> dateList;

        public List<String> getDateList() {
            return dateList;
        }
    }
}

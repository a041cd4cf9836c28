/*
 * Response model whose obj describes one cancelled lesson as ready-made strings: the cancel
 * reason, the cancel time, the start and end times, and the subject name.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class CanceledDetailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private String cancelReason;
        /**
         * No time here is parsed or checked. The strings are stored and returned exactly as given,
         * so any format comes from whoever fills them.
         */
        private String cancelTimeCn;
        private String startTimeCn;
        private String endTimeCn;
        private String subjectName;

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getCancelTimeCn() {
            return cancelTimeCn;
        }

        public void setCancelTimeCn(String cancelTimeCn) {
            this.cancelTimeCn = cancelTimeCn;
        }

        public String getStartTimeCn() {
            return startTimeCn;
        }

        public void setStartTimeCn(String startTimeCn) {
            this.startTimeCn = startTimeCn;
        }

        public String getEndTimeCn() {
            return endTimeCn;
        }

        public void setEndTimeCn(String endTimeCn) {
            this.endTimeCn = endTimeCn;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}

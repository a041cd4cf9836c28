/*
 * Response whose obj wraps a single homeworkAddress string; getObj is null when nothing set it, so
 * read the address only after a null check.
 */
package com.ixleria.android.im.expand.homework.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class ExamHomeworkDetailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private String homeworkAddress;

        public String getHomeworkAddress() {
            return homeworkAddress;
        }

        public void setHomeworkAddress(String homeworkAddress) {
            this.homeworkAddress = homeworkAddress;
        }
    }
}

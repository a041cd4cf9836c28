/*
 * Response body holding one nested object with two lists, ixleria models and shark models. The
 * object and both lists start non-null, so a reader gets empty lists rather than null until a
 * setter replaces them.
 */
package com.ixleria.android.course.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;

import java.util.ArrayList;
import java.util.List;

public class  CourseListResponse extends BaseResponseMode {
    private ObjBean obj = new ObjBean();

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Setters store the given list as is, so passing null makes the matching getter return null.
     */
    public static class ObjBean {
        private List<IxleriaModel> ixleria = new ArrayList<>();
        private List<SharkModel> sharks = new ArrayList<>();

        public List<IxleriaModel> getIxleria() {
            return ixleria;
        }

        public void setIxleria(List<IxleriaModel> ixleria) {
            this.ixleria = ixleria;
        }

        public List<SharkModel> getSharks() {
            return sharks;
        }

        public void setSharks(List<SharkModel> sharks) {
            this.sharks = sharks;
        }
    }
}

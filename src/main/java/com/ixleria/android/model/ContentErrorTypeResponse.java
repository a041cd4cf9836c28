package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

/**
 * Holds the list of content error categories, each an id and a name. Entries are Serializable, so
 * a chosen category can be passed in Intent extras.
 */
public class ContentErrorTypeResponse extends BaseResponseMode {
    /**
     * Unlike most responses, the payload is a list rather than a single object.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

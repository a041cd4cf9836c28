/*
 * Response model whose obj holds a list of IxleriaCourse. It has getters only and no setters or
 * constructor, so obj and the list stay null unless something fills the private fields.
 */
package com.ixleria.android.oldclass.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.entry.IxleriaCourse;

import java.util.List;

/**
 * An old-class product's course tree as cached (its categories, flat).
 */
public class IxleriaResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<IxleriaCourse> categoryList;

        public List<IxleriaCourse> getCategoryList() {
            return categoryList;
        }
    }
}

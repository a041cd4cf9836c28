/*
 * Models a list of subjects: obj wraps items, and each ItemsBean holds an id, a name and a
 * selected flag. ItemsBean can be cloned, so items can be copied and their selection changed
 * without touching the originals.
 */
package com.ixleria.android.dayi.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class SubjectListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable, Cloneable {
            private int subjectId;
            private String subjectName;
            private boolean selected;

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            @Override
            public ItemsBean clone() {
                try {
                    return (ItemsBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    // Cannot happen while the class implements Cloneable, so it is raised as an
                    // unchecked AssertionError.
                    throw new AssertionError(e);
                }
            }
        }
    }
}

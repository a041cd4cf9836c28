/*
 * Models a two-level tree: obj is a list of identities, each with an id, name, picture, selected
 * flag and its child labels. Unlike most reply beans, obj and both selected flags have setters, so
 * the UI can replace the list and toggle choices in place; the other fields are read-only.
 * ChildListBeanX can also be built directly through its four-argument constructor, which lets
 * callers add rows such as the group row flagged by isGroup.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * Answer of /ixleria/interest/tag/list/v3: the identities (top level) and the interest labels
 * under each.
 */
public class IdentityLabelModel extends BaseResponseMode {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private int interestId;
        private String interestName;
        private String imgUrl;
        /**
         * Selection state changed through setSelected; no code here keeps it in step with the
         * children's own selected flags.
         */
        private boolean selected;
        private List<ChildListBeanX> childList;

        public int getInterestId() {
            return interestId;
        }

        public String getInterestName() {
            return interestName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<ChildListBeanX> getChildList() {
            return childList;
        }

        /**
         * An interest label; isGroup marks the row that stands for its identity.
         */
        public static class ChildListBeanX {
            private int interestId;
            private boolean selected;
            private String interestName;
            private boolean isGroup;

            public ChildListBeanX() {
            }

            /**
             * Builds a label row in code. Declaring this constructor removes Java's implicit
             * no-argument one, which is why the empty constructor above is written out.
             */
            public ChildListBeanX(int interestId, boolean selected, String interestName, boolean isGroup) {
                this.interestId = interestId;
                this.selected = selected;
                this.interestName = interestName;
                this.isGroup = isGroup;
            }

            public int getInterestId() {
                return interestId;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getInterestName() {
                return interestName;
            }

            public boolean isGroup() {
                return isGroup;
            }
        }
    }
}

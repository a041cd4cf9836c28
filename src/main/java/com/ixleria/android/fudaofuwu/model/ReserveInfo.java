/*
 * Response model whose obj holds two lists. Each coach type has an int code, a name and a value
 * string. Each subject has an id, a name and an isReserve flag. The class only stores values.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ReserveInfo extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Both lists are kept as given. No default is set, so either may be null or empty.
         */
        private List<CoachTypesBean> coachTypes;
        private List<SubjectListBean> subjectList;

        public List<CoachTypesBean> getCoachTypes() {
            return coachTypes;
        }

        public void setCoachTypes(List<CoachTypesBean> coachTypes) {
            this.coachTypes = coachTypes;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<SubjectListBean> subjectList) {
            this.subjectList = subjectList;
        }

        public static class CoachTypesBean implements Serializable {
            /**
             * The int code, its name and the value string are stored side by side; nothing here
             * keeps them consistent.
             */
            private int coachType;
            private String coachTypeName;
            private String coachTypeValue;

            public int getCoachType() {
                return coachType;
            }

            public void setCoachType(int coachType) {
                this.coachType = coachType;
            }

            public String getCoachTypeName() {
                return coachTypeName;
            }

            public void setCoachTypeName(String coachTypeName) {
                this.coachTypeName = coachTypeName;
            }

            public String getCoachTypeValue() {
                return coachTypeValue;
            }

            public void setCoachTypeValue(String coachTypeValue) {
                this.coachTypeValue = coachTypeValue;
            }
        }

        public static class SubjectListBean implements Serializable {
            /**
             * A long id that is 0 when unset; other models shown here refer to subjects by
             * subjectName only.
             */
            private long subjectId;
            private String subjectName;
            /**
             * The accessors are isIsReserve and setIsReserve, and the flag is false when unset.
             */
            private boolean isReserve;

            public long getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(long subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public boolean isIsReserve() {
                return isReserve;
            }

            public void setIsReserve(boolean isReserve) {
                this.isReserve = isReserve;
            }
        }
    }
}

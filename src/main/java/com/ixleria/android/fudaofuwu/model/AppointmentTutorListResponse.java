/*
 * Response model whose obj wraps a list of services. Each service has a name, an order id,
 * reserved and total counts, an instruction text, and a numeric status with its description. There
 * is no logic: the getters return the stored references, so a caller that changes the returned
 * list changes the bean itself.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class AppointmentTutorListResponse extends BaseResponseMode {
    /**
     * Stays null until setObj is called or the reply is mapped into it.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * The list reference is kept as given. No default is set, so it may be null or empty.
         */
        private List<ServiceListBean> serviceList;

        public List<ServiceListBean> getServiceList() {
            return serviceList;
        }

        public void setServiceList(List<ServiceListBean> serviceList) {
            this.serviceList = serviceList;
        }

        public static class ServiceListBean implements Serializable {
            private String serviceName;
            /**
             * Held as a String here, while CourseNameListResponse holds its coachOrderId as a
             * long, so matching the two needs a conversion.
             */
            private String coachOrderId;
            /**
             * alreadyReserveNum and totalReserveNum are independent ints that both default to 0.
             * Nothing here keeps the first at or below the second.
             */
            private int alreadyReserveNum;
            private int totalReserveNum;
            private String instruction;
            /**
             * A raw int whose text is carried separately in statusDesc. No mapping between the
             * number and the text is kept here.
             */
            private int status;
            private String statusDesc;

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getCoachOrderId() {
                return coachOrderId;
            }

            public void setCoachOrderId(String coachOrderId) {
                this.coachOrderId = coachOrderId;
            }

            public int getAlreadyReserveNum() {
                return alreadyReserveNum;
            }

            public void setAlreadyReserveNum(int alreadyReserveNum) {
                this.alreadyReserveNum = alreadyReserveNum;
            }

            public int getTotalReserveNum() {
                return totalReserveNum;
            }

            public void setTotalReserveNum(int totalReserveNum) {
                this.totalReserveNum = totalReserveNum;
            }

            public String getInstruction() {
                return instruction;
            }

            public void setInstruction(String instruction) {
                this.instruction = instruction;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }
        }
    }
}

/*
 * Maps an unlock-chain response: obj holds each node's learning status and a list of ids under
 * toastList. Nodes link through preNodeId, which in the sample names the previous node's nodeId
 * and is 0 for the first node. The classes only hold data; nothing here computes unlock state.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class UnlockChainResponse extends BaseResponseMode {

    /**
     * Fixed serialization version for this response type.
     */
    private static final long serialVersionUID = -6590500717734182033L;

    //{"obj":{"subjectNodeLearnStatus":[{"nodeId":404303,"preNodeId":0,"unlockNum":0,"status":0,"needLearnNum":0},{"nodeId":404304,"preNodeId":404303,"unlockNum":0,"status":0,"needLearnNum":0}],"toastList":[6416]},"resultCode":"0","resultDesc":"成功"}

    /**
     * obj : {"subjectNodeLearnStatus":[{"nodeId":404303,"preNodeId":0,"unlockNum":0,"status":0,"needLearnNum":0},{"nodeId":404304,"preNodeId":404303,"unlockNum":0,"status":0,"needLearnNum":0}],"toastList":[6416]}
     */

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Static nested, so it needs no enclosing response and can be built on its own.
     */
    public static class ObjBean {
        /**
         * subjectNodeLearnStatus : [{"nodeId":404303,"preNodeId":0,"unlockNum":0,"status":0,"needLearnNum":0},{"nodeId":404304,"preNodeId":404303,"unlockNum":0,"status":0,"needLearnNum":0}]
         * toastList : [6416]
         */

        private List<SubjectNodeLearnStatusBean> subjectNodeLearnStatus;
        /**
         * Long ids, such as [6416] in the sample; null until set.
         */
        private List<Long> toastList;

        public List<SubjectNodeLearnStatusBean> getSubjectNodeLearnStatus() {
            return subjectNodeLearnStatus;
        }

        public void setSubjectNodeLearnStatus(List<SubjectNodeLearnStatusBean> subjectNodeLearnStatus) {
            this.subjectNodeLearnStatus = subjectNodeLearnStatus;
        }

        public List<Long> getToastList() {
            return toastList;
        }

        public void setToastList(List<Long> toastList) {
            this.toastList = toastList;
        }

        /**
         * One entry per node. In the sample, 404304 has preNodeId 404303, while 404303 has 0, so
         * 404303 heads the chain.
         */
        public static class SubjectNodeLearnStatusBean {
            /**
             * nodeId : 404303
             * preNodeId : 0
             * unlockNum : 0
             * status : 0
             * needLearnNum : 0
             */

            private long nodeId;
            private int preNodeId;
            /**
             * The counters and the status are ints, all 0 in the sample; this class only stores
             * them.
             */
            private int unlockNum;
            private int status;
            private int needLearnNum;

            public long getNodeId() {
                return nodeId;
            }

            public void setNodeId(long nodeId) {
                this.nodeId = nodeId;
            }

            public int getPreNodeId() {
                return preNodeId;
            }

            public void setPreNodeId(int preNodeId) {
                this.preNodeId = preNodeId;
            }

            public int getUnlockNum() {
                return unlockNum;
            }

            public void setUnlockNum(int unlockNum) {
                this.unlockNum = unlockNum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getNeedLearnNum() {
                return needLearnNum;
            }

            public void setNeedLearnNum(int needLearnNum) {
                this.needLearnNum = needLearnNum;
            }
        }
    }
}

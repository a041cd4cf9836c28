/*
 * Response model that wraps a single ObjBean rather than a list, on top of whatever
 * BaseResponseMode holds. The bean carries a node id, a previous node id, an unlock number, a
 * status code and a need-learn number. Every member is a plain getter or setter with no checks or
 * derived values.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

public class ItemLockedStatusResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {

        /**
         * nodeId is a long, while preNodeId and the other counters are int.
         */
        private long nodeId;
        private int preNodeId;
        private int unlockNum;
        /**
         * Status is a bare int code, and no values are defined here.
         */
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

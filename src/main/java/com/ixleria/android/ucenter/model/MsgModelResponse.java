package com.ixleria.android.ucenter.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Answer of the verification-code calls. With code 9772 (a code was sent a short while ago)
 * obj.countDown holds the seconds left before another may be sent.
 */
public class MsgModelResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private int countDown;

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }
    }
}

/*
 * Wraps a playback response that extends BaseResponseMode with one ObjBean holding a provider
 * type, a live name and a list of LivePart items. The class only stores these values and adds no
 * logic.
 */
package com.ixleria.android.model.vipcoach;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.fudaofuwu.bean.LivePart;

import java.util.List;

public class EEOVodPlayBackResponse extends BaseResponseMode{

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {

        /**
         * An int code with no constants defined here, so its meaning is set outside this class.
         */
        private int providerType;
        private String liveName;
        /**
         * A list of LivePart objects from another package, stored as given and null until set.
         */
        private List<LivePart> data;

        public int getProviderType() {
            return providerType;
        }

        public void setProviderType(int providerType) {
            this.providerType = providerType;
        }

        public List<LivePart> getData() {
            return data;
        }

        public void setData(List<LivePart> data) {
            this.data = data;
        }

        public String getLiveName() {
            return liveName;
        }

        public void setLiveName(String liveName) {
            this.liveName = liveName;
        }
    }

}

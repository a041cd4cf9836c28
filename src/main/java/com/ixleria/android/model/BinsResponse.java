/*
 * Holds the refreshed HLS key list for downloaded videos. Each DataBean pairs an m3u8 version with
 * its key. The threshold, expires and time values sit beside the list and are kept exactly as
 * received.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * Fresh HLS keys of downloaded videos: per m3u8 version its key, with their expiry.
 */
public class BinsResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * These three values carry no unit handling here; callers decide how to compare them.
         */
        private float threshold;
        private long expires;
        private long time;
        private List<DataBean> data;

        public float getThreshold() {
            return threshold;
        }

        public long getExpires() {
            return expires;
        }

        public long getTime() {
            return time;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Identifies which downloaded playlist version this key belongs to.
             */
            private String m3u8Version;
            private String key;

            public String getM3u8Version() {
                return m3u8Version;
            }

            public String getKey() {
                return key;
            }
        }
    }
}

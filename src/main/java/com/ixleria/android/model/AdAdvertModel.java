/*
 * Holds the pop-up advert payload: a picture link and an H5 page address, both read-only.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * A pop-up advert: picture and the page it opens.
 */
public class AdAdvertModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String pictureLink;
        private String h5address;

        public String getPictureLink() {
            return pictureLink;
        }

        /**
         * The page opened when the advert is tapped.
         */
        public String getH5address() {
            return h5address;
        }
    }
}

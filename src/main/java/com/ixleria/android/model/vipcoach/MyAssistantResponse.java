/*
 * Exposes the assistant payload as read-only getters over private fields, on top of the shared
 * BaseResponseMode envelope. obj is null until it is filled, so callers must check it first.
 */
package com.ixleria.android.model.vipcoach;

import com.ixleria.android.BaseResponseMode;

/**
 * The user's study assistant: name, photo, phone, WeChat id and QR code.
 */
public class MyAssistantResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String name;
        private String minPhoto;
        private String phone;
        private String weChatId;
        /**
         * Holds the QR image's URL string, not the image itself; none of these strings is
         * validated.
         */
        private String erCodeUrl;

        public String getName() {
            return name;
        }

        public String getMinPhoto() {
            return minPhoto;
        }

        public String getPhone() {
            return phone;
        }

        public String getWeChatId() {
            return weChatId;
        }

        public String getErCodeUrl() {
            return erCodeUrl;
        }
    }
}

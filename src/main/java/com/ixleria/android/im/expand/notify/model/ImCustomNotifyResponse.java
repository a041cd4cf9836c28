/*
 * One page of attach messages under obj: pageSize plus a list whose entries carry only a raw
 * messageContent string. ImNotifyBaseAdapter keeps these entries in its list.
 */
package com.ixleria.android.im.expand.notify.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ImCustomNotifyResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private int pageSize;
        /**
         * Null when unset; the adapter's addAll needs a non-null list.
         */
        private List<AttachMessagesBean> attachMessages;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<AttachMessagesBean> getAttachMessages() {
            return attachMessages;
        }

        public void setAttachMessages(List<AttachMessagesBean> attachMessages) {
            this.attachMessages = attachMessages;
        }

        public static class AttachMessagesBean implements Serializable {
            /**
             * Kept as an unparsed string; turning it into typed content is left to the reader,
             * such as the adapter's Gson.
             */
            private String messageContent;

            public String getMessageContent() {
                return messageContent;
            }

            public void setMessageContent(String messageContent) {
                this.messageContent = messageContent;
            }
        }
    }
}

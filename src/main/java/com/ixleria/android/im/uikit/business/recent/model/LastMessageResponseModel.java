/*
 * Response body for latest messages, extending the app's base response with an obj payload. The
 * payload holds a list of LastMessageModel summaries and a consultation block. Each consultation
 * entry carries a url, an image url, a title, a subtitle and a number. Every level is Serializable
 * with plain getters and setters and no defaults, so every object field starts as null.
 */
package com.ixleria.android.im.uikit.business.recent.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class LastMessageResponseModel extends BaseResponseMode {
    /**
     * Null until set, so callers check it before reading latestMessages or consultation.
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
         * May be null or empty; nothing here checks it.
         */
        private List<LastMessageModel> latestMessages;
        private ConsultationBean consultation;

        public List<LastMessageModel> getLatestMessages() {
            return latestMessages;
        }

        public void setLatestMessages(List<LastMessageModel> latestMessages) {
            this.latestMessages = latestMessages;
        }

        public ConsultationBean getConsultation() {
            return consultation;
        }

        public void setConsultation(ConsultationBean consultation) {
            this.consultation = consultation;
        }

        public static class ConsultationBean implements Serializable {
            /**
             * May be null; nothing here fills it.
             */
            private List<MessageListBean> messageList;

            public List<MessageListBean> getMessageList() {
                return messageList;
            }

            public void setMessageList(List<MessageListBean> messageList) {
                this.messageList = messageList;
            }

            public static class MessageListBean implements Serializable {
                private String url;
                private String imgUrl;
                private String title;
                private String subTitle;
                /**
                 * Primitive, so it defaults to 0 rather than null when never set.
                 */
                private int number;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public void setSubTitle(String subTitle) {
                    this.subTitle = subTitle;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }
            }
        }
    }
}

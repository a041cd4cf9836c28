/*
 * Models the document list of a learning route as returned by the document API. The payload's
 * documents list holds flat DocumentsBean entries with no nesting. Both nested classes are
 * Serializable, so entries can be passed through Intent extras. Unlike the attachment model, type,
 * fileSize and bizType are kept as strings here, so any arithmetic or comparison on them needs
 * parsing first.
 */
package com.ixleria.android.libattachment.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

/**
 * The documents of a learning route from the document API.
 */
public class DocumentResponse extends BaseResponseMode {
    /**
     * Declares no setter, so code outside the class can only read this payload.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * May be null or empty when the route has no documents.
         */
        private List<DocumentsBean> documents;

        public List<DocumentsBean> getDocuments() {
            return documents;
        }

        /**
         * A single document, with no children; the app-side download fields of the attachment
         * model are absent here.
         */
        public static class DocumentsBean implements Serializable {
            private long id;
            private String name;
            private String type;
            private String fileExt;
            /**
             * Kept as a string, unlike the long fileSize of AttachmentResponse, so the two cannot
             * be compared directly.
             */
            private String fileSize;
            private String bizType;
            private String downloadUrl;
            private boolean display;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getFileExt() {
                return fileExt;
            }

            public void setFileExt(String fileExt) {
                this.fileExt = fileExt;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public String getBizType() {
                return bizType;
            }

            public void setBizType(String bizType) {
                this.bizType = bizType;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }
        }
    }
}

/*
 * Models the course attachment tree returned by the resource API. It also holds local download
 * data that the app copies onto each node. Folders and files share one node type, ResourcesBean,
 * and its children list nests folders to any depth. getChildrenSize walks this tree recursively to
 * count the files below a folder. The nodes are Serializable, so a node or subtree can be placed
 * in Bundle or Intent extras.
 */
package com.ixleria.android.libattachment.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

/**
 * A course's attachment tree (folders and files) from the resource API.
 */
public class AttachmentResponse extends BaseResponseMode {
    /**
     * May be null when the response carries no payload; readers should check it before calling
     * getResources.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private List<ResourcesBean> resources;

        public List<ResourcesBean> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesBean> resources) {
            this.resources = resources;
        }

        /**
         * One node of the tree: a folder when type is 1, otherwise a single file; the same class
         * is reused for every level.
         */
        public static class ResourcesBean implements Serializable {
            private long id;
            private String name;
            /**
             * The value 1 marks a folder; getChildrenSize counts every other value as one file.
             */
            private int type;
            private String fileExt;
            private long fileSize;
            private long bizType;
            private String downloadUrl;
            private boolean optional;
            private boolean display;
            /**
             * Sub-nodes of a folder; this may be null as well as empty, and getChildrenSize treats
             * both as no files.
             */
            private java.util.List<ResourcesBean> children;
            /** Local download state, filled from the download records ("FromD"); -1 while there is none. */
            private int downloadStateFromD = -1;
            /**
             * The fields ending in FromD come from local download records rather than from the API
             * response.
             */
            private String downloadRootDirFromD;
            private long productIdFromD;
            private String nameFromD;
            /**
             * Starts at 0 until the app sets it.
             */
            private int downloadProgress;
            /**
             * A public field with no accessor, used to hold whether a list row is selected.
             */
            public boolean isSelect;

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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getFileExt() {
                return fileExt;
            }

            public void setFileExt(String fileExt) {
                this.fileExt = fileExt;
            }

            public long getFileSize() {
                return fileSize;
            }

            public void setFileSize(long fileSize) {
                this.fileSize = fileSize;
            }

            public long getBizType() {
                return bizType;
            }

            public void setBizType(long bizType) {
                this.bizType = bizType;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public boolean isOptional() {
                return optional;
            }

            public void setOptional(boolean optional) {
                this.optional = optional;
            }

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public java.util.List<ResourcesBean> getChildren() {
                return children;
            }

            public void setChildren(java.util.List<ResourcesBean> children) {
                this.children = children;
            }

            public int getDownloadStateFromD() {
                return downloadStateFromD;
            }

            public void setDownloadStateFromD(int downloadStateFromD) {
                this.downloadStateFromD = downloadStateFromD;
            }

            public String getDownloadRootDirFromD() {
                return downloadRootDirFromD;
            }

            public void setDownloadRootDirFromD(String downloadRootDirFromD) {
                this.downloadRootDirFromD = downloadRootDirFromD;
            }

            public long getProductIdFromD() {
                return productIdFromD;
            }

            public void setProductIdFromD(long productIdFromD) {
                this.productIdFromD = productIdFromD;
            }

            public String getNameFromD() {
                return nameFromD;
            }

            public void setNameFromD(String nameFromD) {
                this.nameFromD = nameFromD;
            }

            public int getDownloadProgress() {
                return downloadProgress;
            }

            public void setDownloadProgress(int downloadProgress) {
                this.downloadProgress = downloadProgress;
            }

            /** Files below this folder (type 1), counted through its sub-folders; a file counts as one. */
            public int getChildrenSize() {
                // Any node that is not a folder ends the recursion and counts as one file.
                if (type != 1) {
                    return 1;
                }
                // A folder with null or empty children yields 0, not 1, so empty folders add
                // nothing to their parent's count.
                int size = 0;
                if (children != null) {
                    for (ResourcesBean child : children) {
                        // Sub-folders contribute their own file counts, not themselves: a folder
                        // with two files and a sub-folder holding three files returns 2 + 3 = 5.
                        size += child.getChildrenSize();
                    }
                }
                return size;
            }
        }
    }
}

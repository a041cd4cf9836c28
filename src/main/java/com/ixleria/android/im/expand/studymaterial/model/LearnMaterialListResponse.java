/*
 * Response wrapper for a list of team study materials: obj holds a list of entries, and each entry
 * has both folder fields and file fields in one type. A caller checks isFolder() to decide which
 * group of fields to read, because nothing here clears or validates the unused group. All values
 * are stored exactly as set, and the times stay unparsed strings.
 */
package com.ixleria.android.im.expand.studymaterial.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class LearnMaterialListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Null until set; an empty list and a missing list are different states, so readers should
         * check for both.
         */
        private List<TeamFilesBean> teamFiles;

        public List<TeamFilesBean> getTeamFiles() {
            return teamFiles;
        }

        public void setTeamFiles(List<TeamFilesBean> teamFiles) {
            this.teamFiles = teamFiles;
        }

        /**
         * One row in the material list, either a folder or a file, depending on the folder flag.
         */
        public static class TeamFilesBean implements Serializable {
            /**
             * The getter is named isFolder rather than getFolder, following the bean rule for
             * boolean properties, so the property name stays "folder".
             */
            private boolean folder;
            private String folderId;
            private String folderName;
            /**
             * Read only when folder is true; defaults to 0.
             */
            private int filesNum;
            private String fileId;
            private String fileName;
            private String fileExt;
            /**
             * A long, so sizes beyond the int range do not overflow; no unit is set or converted
             * here.
             */
            private long fileSize;
            private String fileUrl;
            private String publishTime;
            private String updateTime;

            public boolean isFolder() {
                return folder;
            }

            public void setFolder(boolean folder) {
                this.folder = folder;
            }

            public String getFolderId() {
                return folderId;
            }

            public void setFolderId(String folderId) {
                this.folderId = folderId;
            }

            public String getFolderName() {
                return folderName;
            }

            public void setFolderName(String folderName) {
                this.folderName = folderName;
            }

            public int getFilesNum() {
                return filesNum;
            }

            public void setFilesNum(int filesNum) {
                this.filesNum = filesNum;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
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

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}

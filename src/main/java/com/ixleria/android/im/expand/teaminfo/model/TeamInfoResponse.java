/*
 * Response wrapper for a team summary: obj groups three sibling beans, one for the latest notice
 * text, one for the file count and one for the homework count. TeamNotice, TeamFile and
 * TeamHomework are nested directly in TeamInfoResponse, not inside ObjBean. Each sub-bean may be
 * null if it was never set, so callers null-check before reading.
 */
package com.ixleria.android.im.expand.teaminfo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class TeamInfoResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Holds only references to the three sibling beans declared further down in this class.
     */
    public static class ObjBean implements Serializable {
        private TeamNotice teamNotice;
        private TeamFile teamFile;
        private TeamHomework teamHomework;

        public TeamNotice getTeamNotice() {
            return teamNotice;
        }

        public void setTeamNotice(TeamNotice teamNotice) {
            this.teamNotice = teamNotice;
        }

        public TeamFile getTeamFile() {
            return teamFile;
        }

        public void setTeamFile(TeamFile teamFile) {
            this.teamFile = teamFile;
        }

        public TeamHomework getTeamHomework() {
            return teamHomework;
        }

        public void setTeamHomework(TeamHomework teamHomework) {
            this.teamHomework = teamHomework;
        }
    }

    public static class TeamNotice implements Serializable {
        private String latestNoticeContent;

        public String getLatestNoticeContent() {
            return latestNoticeContent;
        }

        public void setLatestNoticeContent(String latestNoticeContent) {
            this.latestNoticeContent = latestNoticeContent;
        }
    }

    public static class TeamFile implements Serializable {
        /**
         * An int defaulting to 0, so a missing count and a count of zero read the same.
         */
        private int fileCount;

        public int getFileCount() {
            return fileCount;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }
    }

    public static class TeamHomework implements Serializable {
        /**
         * Same default as fileCount: 0 when never set.
         */
        private int homeworkCount;

        public int getHomeworkCount() {
            return homeworkCount;
        }

        public void setHomeworkCount(int homeworkCount) {
            this.homeworkCount = homeworkCount;
        }
    }
}

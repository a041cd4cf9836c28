/*
 * One page of team notices: pageSize and a list of ImTeamNoticeModel under obj. The list is null
 * when unset and is returned as stored, so changes made through getTeamNotices alter the response.
 */
package com.ixleria.android.im.expand.notice.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ImTeamNoticeListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * An int that reads 0 when unset.
         */
        private int pageSize;
        private List<ImTeamNoticeModel> teamNotices;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<ImTeamNoticeModel> getTeamNotices() {
            return teamNotices;
        }

        public void setTeamNotices(List<ImTeamNoticeModel> teamNotices) {
            this.teamNotices = teamNotices;
        }
    }
}

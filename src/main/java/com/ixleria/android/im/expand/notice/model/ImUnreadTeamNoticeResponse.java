/*
 * Response whose obj holds at most one ImTeamNoticeModel, the same type the notice list uses;
 * getUnReadNotice returns null when none was set, so callers check before showing it.
 */
package com.ixleria.android.im.expand.notice.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class ImUnreadTeamNoticeResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private ImTeamNoticeModel unReadNotice;

        public ImTeamNoticeModel getUnReadNotice() {
            return unReadNotice;
        }

        public void setUnReadNotice(ImTeamNoticeModel unReadNotice) {
            this.unReadNotice = unReadNotice;
        }
    }
}

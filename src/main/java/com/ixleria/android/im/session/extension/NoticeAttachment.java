/*
 * Attachment for type 4, with content read as ImTeamNoticeModel.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.notice.model.ImTeamNoticeModel;

public class NoticeAttachment extends CustomAttachment<ImTeamNoticeModel> {
    public NoticeAttachment() {
        super(ImTeamNoticeModel.class);
    }
}

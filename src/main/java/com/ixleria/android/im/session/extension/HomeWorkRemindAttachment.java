/*
 * Attachment for types 300 and 311, with content read as ImHomeworkRemindModel.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.homework.model.ImHomeworkRemindModel;

public class HomeWorkRemindAttachment extends CustomAttachment<ImHomeworkRemindModel> {
    public HomeWorkRemindAttachment() {
        super(ImHomeworkRemindModel.class);
    }
}

/*
 * Attachment for types 3 and 310, with content read as ImHomeworkModel.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.homework.model.ImHomeworkModel;

public class HomeWorkAttachment extends CustomAttachment<ImHomeworkModel> {
    public HomeWorkAttachment() {
        super(ImHomeworkModel.class);
    }
}

/*
 * Attachment for type 301; uses the same content model as the submit attachment.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.homework.model.ImHomeworkSubmitModel;

public class HomeWorkCommentAttachment extends CustomAttachment<ImHomeworkSubmitModel> {
    public HomeWorkCommentAttachment() {
        super(ImHomeworkSubmitModel.class);
    }
}

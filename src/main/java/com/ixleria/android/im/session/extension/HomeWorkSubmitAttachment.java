/*
 * Attachment for type 302; shares ImHomeworkSubmitModel with the comment attachment.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.homework.model.ImHomeworkSubmitModel;

public class HomeWorkSubmitAttachment extends CustomAttachment<ImHomeworkSubmitModel> {
    public HomeWorkSubmitAttachment() {
        super(ImHomeworkSubmitModel.class);
    }
}

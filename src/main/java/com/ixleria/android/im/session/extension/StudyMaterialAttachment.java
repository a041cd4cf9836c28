/*
 * Attachment for type 5, with content read as StudyMaterialModel from JSON.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.studymaterial.model.StudyMaterialModel;

public class StudyMaterialAttachment extends CustomAttachment<StudyMaterialModel> {
    public StudyMaterialAttachment() {
        super(StudyMaterialModel.class);
    }
}

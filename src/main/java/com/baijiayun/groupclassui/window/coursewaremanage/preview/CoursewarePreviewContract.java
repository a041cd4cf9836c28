/*
 * Connects the courseware preview view with its presenter. The view is told when the doc list
 * changes, a doc is deleted or a doc's page changes. It pulls doc lists from the presenter, either
 * whole or by doc id, and asks it to open the manage window.
 */
package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;

public interface CoursewarePreviewContract {
    interface CoursePreviewView {
        void setPresenter(BasePresenter presenter);

        void notifyDocListChange();

        void notifyDocDelete(String docId);

        void notifyPageChange(String docId, int pageNum);
    }

    interface CoursePreviewPresenter extends BasePresenter {
        List<LPDocListViewModel.DocModel> getDocModelList();

        List<LPDocumentModel> getH5DocumentModelList();

        List<LPDocListViewModel.DocModel> getDocModelListByDocId(String docId);

        void openCoursewareManagerWindow();
    }
}

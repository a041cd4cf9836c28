/*
 * Connects the courseware manage view with its presenter. The presenter takes local image and
 * document paths to send and asks for doc view updates. The view gets callbacks keyed by file path
 * for adding an upload, upload progress and failure, removal, and translate start, progress and
 * failure.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

public interface CourseManageContract {
    interface CourseManageView {
        void addUploadDocument(String filePath, boolean isAnim);

        void uploadProgress(String filePath, int progress);

        void uploadFailure(HttpException e, String filePath);

        void removeUploadDocument(String filePath);

        void startTranslate(String filePath);

        void translateProgress(String filePath, int progress);

        void translateFailure(String filePath, LPDocTranslateProgressModel model);
    }

    interface CourseManagePresenter extends BasePresenter {
        void sendImageShape(String localPath);

        void sendPPTDocument(String localPath, boolean isAnim);

        void requestDocViewUpdate(LPDocListViewModel.DocModel docModel);
    }
}

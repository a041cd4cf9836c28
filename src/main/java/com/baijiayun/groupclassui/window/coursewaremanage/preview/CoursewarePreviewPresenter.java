/*
 * Keeps the live room's flat document list, where each document appears as one entry per page with
 * its pages next to each other, grouped into one entry per document plus a per-document page list.
 * subscribe loads the current list at once, rebuilds the grouping on every list change and then
 * tells the view, and forwards delete and page-change events to the view on the main thread.
 * setRouter must come before subscribe, and destroy drops the subscriptions, the router and the
 * cached lists.
 */
package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoursewarePreviewPresenter implements CoursewarePreviewContract.CoursePreviewPresenter {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IRouter iRouter;
    private CoursewarePreviewContract.CoursePreviewView coursePreviewView;
    /**
     * Document id to that document's own page entries, rebuilt from scratch by convert on every
     * list change.
     */
    private Map<String, List<LPDocListViewModel.DocModel>> documentDetailMap = new ConcurrentHashMap<>();
    private List<LPDocListViewModel.DocModel> docModelList = new ArrayList<>();
    private List<LPDocumentModel> h5DocumentModels = new ArrayList<>();

    CoursewarePreviewPresenter(CoursewarePreviewContract.CoursePreviewView coursePreviewView) {
        this.coursePreviewView = coursePreviewView;
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;
    }

    @Override
    public void subscribe() {
        // Builds the grouping from the current snapshot first, so the view has data before any
        // change event arrives.
        convert(iRouter.getLiveRoom().getDocListVM().getDocList());
        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docList -> {
                    convert(docList);
                    coursePreviewView.notifyDocListChange();
                }));

        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfDocDelete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docId -> coursePreviewView.notifyDocDelete(docId)));

        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfPCDocPageChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> coursePreviewView.notifyPageChange(model.docId, model.page)));
    }

    @Override
    public void destroy() {
        compositeDisposable.clear();
        iRouter = null;
        docModelList.clear();
        h5DocumentModels.clear();
        documentDetailMap.clear();
    }

    @Override
    public List<LPDocListViewModel.DocModel> getDocModelList() {
        return docModelList;
    }

    @Override
    public List<LPDocumentModel> getH5DocumentModelList() {
        return h5DocumentModels;
    }

    @Override
    public List<LPDocListViewModel.DocModel> getDocModelListByDocId(String docId) {
        List<LPDocListViewModel.DocModel> list = documentDetailMap.get(docId);
        // Returns a copy, so callers cannot alter the cached pages; an unknown id gives an empty
        // list rather than null.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public void openCoursewareManagerWindow() {
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    private void convert(List<LPDocListViewModel.DocModel> list) {
        // Cleared before rebuilding so documents removed from the room drop out of both
        // structures.
        documentDetailMap.clear();
        docModelList.clear();
        for (int i = 0; i < list.size(); i++) {
            // An entry with id "0" is skipped on its own, one entry at a time, with no page jump.
            if ("0".equals(list.get(i).docId)) {
                continue;
            }
            LPDocListViewModel.DocModel docModel = list.get(i);
            // Each document's pages must follow its first entry; if fewer than totalPage entries
            // remain, subList throws IndexOutOfBoundsException.
            documentDetailMap.put(docModel.docId, new ArrayList<>(list.subList(i, i + docModel.totalPage)));
            docModelList.add(docModel);
            // Jumps past the document's pages, so the loop's i++ lands on the next document's
            // first entry: with a 3-page document at 0 to 2, i goes 0, then 2, then 3.
            i += (docModel.totalPage - 1);
        }
    }
}

/*
 * Builds the download-management lists for the view from several stores: live-replay summaries and
 * tasks from KLiveDownloadManager, cloud task records and per-task infos from DownloadFacade, and
 * course data from SharkModelUtil. loadDownloadedCourses produces one row per product. It folds
 * task groups into task records with mergeDownLoadInfos, folds video records into live rows, and
 * works out a new-download count from JSON kept in AppPreferences. loadSubDownLoadedList produces
 * the item rows of one product, with study progress attached. Each load and delete runs on the
 * computation scheduler and hands its result to the view on the main thread as a Message2 with a
 * numeric what code. groupedInfos, filled by loadDownloadedCourses, is read later by
 * deleteDownloads, so a delete only pauses grouped tasks after a course load has found tasks.
 */
package com.ixleria.android.download.downloadmanager;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.download.model.DownLoadManagerModel;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.android.download.model.EeoListWrapModel;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.FinishedCountEntity;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.SharkModelUtil;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.database.SqliteDownLoadStore;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载管理：汇总直播下载与云端下载（m3u8，zip，eeo等）的信息，按产品合并后交给界面。
 */
public class DownLoadManagerPresenter extends DownloadPresenter {

    /**
     * Complete task groups from the last loadDownloadedCourses run, keyed by product id as a
     * string. It is written on a computation thread and read by deleteDownloads, and it stays null
     * until a load finds at least one task.
     */
    private HashMap<String ,ArrayList<IxleriaDownLoadInfo>> groupedInfos;
    /**
     * Copy of groupedInfos that mergeDownLoadInfos shrinks, so after a load it holds only the
     * groups whose product had no matching task record. clone copies only the map, so the group
     * lists inside are the same objects as those in groupedInfos.
     */
    private HashMap<String ,ArrayList<IxleriaDownLoadInfo>> remainingInfos;
    /**
     * Hides the loading and shows the error on the view. The view may already be gone by the time
     * the error arrives, so nothing is shown then.
     */
    private final Consumer<Throwable> errorToView = new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull Throwable throwable) {
            if(getView() == null){return;}
            getView().hideLoading();
            getView().toast(throwable.toString());
        }
    };

    /**
     * Emits the per-product summary list for courseId as message 10007. Rows come from live
     * summaries and from task records, each filled with SharkModel course data, sorted newest
     * download first, with new_finished_count set on each.
     */
    @Override
    public void loadDownloadedCourses(final String courseId) {

        Observable.create(new ObservableOnSubscribe<List<DownLoadManagerModel>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<DownLoadManagerModel>> e) {
                List<DownLoadManagerModel> list = new ArrayList<>();
                // Task records are per-product totals already stored. A null result becomes an
                // empty list so the merge and the loop below can add to it and iterate it.
                List<DownloadTaskInfo> taskRecordInfo = DownloadFacade.queryTaskRecordsByCourse(courseId);
                if (taskRecordInfo == null) {
                    taskRecordInfo = new ArrayList<>();
                }
                final List<IxleriaDownLoadInfo> all = DownloadFacade.queryTasksByCourseId(courseId);

                if(all != null && all.size() > 0){

                    // Groups with any unfinished task are dropped before grouping by product id,
                    // so the counts merged below come only from products whose tasks are all
                    // complete.
                    groupedInfos = DownLoadInfoGrouper.groupByProductId(removeUnfinishedGroups(all));

                    //不修改groupedInfos里面的数据，只在副本remainingInfos上合并
                    remainingInfos = (HashMap<String, ArrayList<IxleriaDownLoadInfo>>) groupedInfos.clone();
                    // Changes taskRecordInfo in place: matching records gain the group's finished
                    // count and size, and leftover groups are appended as new records, so the
                    // video loop below sees both kinds.
                    mergeDownLoadInfos(remainingInfos, taskRecordInfo);
                }

                //直播与云端合并
                List<LiveDownloadProduct> summaries = KLiveDownloadManager
                        .getInstance(IxleriaApp.getInstance()).getSummaries();

                // Indexes live rows by product id so that a task record of the same product can be
                // folded into its live row instead of producing a second row for that product.
                LongSparseArray<DownLoadManagerModel> liveDownLoadInfos = new LongSparseArray<>();
                List<DownLoadManagerModel> list_live = new ArrayList<>();
                if (summaries != null && summaries.size() > 0) {
                    for (LiveDownloadProduct summarie : summaries) {
                        // A product with no SharkModel yields no row at all, since name, status,
                        // end date and pay-delay data come only from it.
                        SharkModel sharkModel = SharkModelUtil.getSharkModel(summarie.userProductId);
                        if (sharkModel == null) {
                            continue;
                        }
                        DownLoadManagerModel liveDownLoadInfo = new DownLoadManagerModel();
                        liveDownLoadInfo.product_id = summarie.userProductId;
                        liveDownLoadInfo.courseStatus = sharkModel.getCourseStatus();
                        liveDownLoadInfo.productName = sharkModel.getName();
                        liveDownLoadInfo.endDateString = sharkModel.getEndDateString();
                        liveDownLoadInfo.downloadedCount = summarie.downloadedCount;
                        liveDownLoadInfo.downloadedSize = summarie.downloadedSize;
                        liveDownLoadInfo.latestDownloadTime = summarie.latestDownloadTime;
                        liveDownLoadInfo.isPayDelay = sharkModel.isPayDelay();
                        liveDownLoadInfo.payDelayUrl = sharkModel.getPayDelayUrl();
                        list_live.add(liveDownLoadInfo);
                        liveDownLoadInfos.put(liveDownLoadInfo.product_id, liveDownLoadInfo);
                    }
                }

                List<DownLoadManagerModel> list_video = new ArrayList<>();
                if (taskRecordInfo != null && taskRecordInfo.size() > 0) {
                    for (DownloadTaskInfo recordInfo : taskRecordInfo) {
                        // Folds the record into the existing live row. For example, live count 2,
                        // size 100, time 50 plus record count 3, size 50, time 80 gives count 5,
                        // size 150 and time 80, the later of the two times.
                        DownLoadManagerModel liveDownLoadInfo = liveDownLoadInfos.get(recordInfo.productId);
                        if (liveDownLoadInfo != null) {
                            liveDownLoadInfo.downloadedCount = liveDownLoadInfo.downloadedCount
                                    + recordInfo.downloadedCount;
                            liveDownLoadInfo.downloadedSize = liveDownLoadInfo.downloadedSize
                                    + recordInfo.downloadedSize;
                            if (liveDownLoadInfo.latestDownloadTime < recordInfo.latestDownloadTime) {
                                liveDownLoadInfo.latestDownloadTime = recordInfo.latestDownloadTime;
                            }
                            continue;
                        }
                        SharkModel sharkModel = SharkModelUtil.getSharkModel(recordInfo.productId);
                        if (sharkModel == null) {
                            continue;
                        }
                        // Only rows built here carry courseId and downLoadProductType; rows from
                        // live summaries leave both unset.
                        liveDownLoadInfo = new DownLoadManagerModel();
                        liveDownLoadInfo.product_id = recordInfo.productId;
                        liveDownLoadInfo.courseStatus = sharkModel.getCourseStatus();
                        liveDownLoadInfo.productName = sharkModel.getName();
                        liveDownLoadInfo.endDateString = sharkModel.getEndDateString();
                        liveDownLoadInfo.downloadedCount = recordInfo.downloadedCount;
                        liveDownLoadInfo.courseId = recordInfo.courseId;
                        liveDownLoadInfo.downLoadProductType = recordInfo.productType;
                        liveDownLoadInfo.downloadedSize = recordInfo.downloadedSize;
                        liveDownLoadInfo.latestDownloadTime = recordInfo.latestDownloadTime;
                        liveDownLoadInfo.isPayDelay = sharkModel.isPayDelay();
                        liveDownLoadInfo.payDelayUrl = sharkModel.getPayDelayUrl();
                        list_video.add(liveDownLoadInfo);
                    }
                }
                if (list_live.size() > 0) {
                    list.addAll(list_live);
                }
                if (list_video.size() > 0) {
                    list.addAll(list_video);
                }
                // Sorts descending by latestDownloadTime, so times 200, 300, 100 come out as 300,
                // 200, 100. Equal times compare as 0 and keep their live-then-video order, because
                // Collections.sort is stable.
                Collections.sort(list, new Comparator<DownLoadManagerModel>() {
                    @Override
                    public int compare(DownLoadManagerModel progressData, DownLoadManagerModel t1) {
                        return compareByLatest(progressData, t1);
                    }

                    private int compareByLatest(DownLoadManagerModel d1, DownLoadManagerModel d2) {
                        int res = 0;
                        if (d1.latestDownloadTime < d2.latestDownloadTime) {
                            res = 1;
                        } else if (d1.latestDownloadTime == d2.latestDownloadTime) {
                            res = 0;
                        } else {
                            res = -1;
                        }

                        return res;
                    }
                });
                //判断是否有新的下载视频
                Gson gson = new Gson();
                for(DownLoadManagerModel data:list){
                    // The badge state of each product is stored as FinishedCountEntity JSON under
                    // the user id concatenated with the product id. deleteDownloads clears this
                    // key and removeDownLoadInfos rewrites it.
                    String key = AppPreferences.getUserId() + data.product_id;
                    String s = AppPreferences.getStringPref(key, "");
                    if(!TextUtils.isEmpty(s)){
                        FinishedCountEntity entity = gson.fromJson(s, FinishedCountEntity.class);
                        // When the count has changed since it was stored, for example stored 5
                        // downloaded and 3 viewed, now 7: the badge becomes 7 - 3 = 4, the stored
                        // downloadedCount becomes 7, and viewedCount is kept.
                        if(data.downloadedCount != entity.downloadedCount){
                            if(entity.viewedCount > 0){
                                data.new_finished_count = data.downloadedCount - entity.viewedCount;
                            }else {
                                data.new_finished_count = data.downloadedCount;
                            }
                            //直接替换原有数据
                            entity.downloadedCount = data.downloadedCount;
                            AppPreferences.putString(key, gson.toJson(entity));
                        }else {
                            //观看数为0，则显示所有下载的
                            if(entity.viewedCount == 0){
                                data.new_finished_count = data.downloadedCount;
                            }else{
                                data.new_finished_count = data.downloadedCount - entity.viewedCount;
                            }
                        }
                    }else {
                        // The first time a product is seen, every downloaded item counts as new
                        // and an entry with viewedCount 0 is saved, so the next run takes the
                        // unchanged-count path.
                        data.new_finished_count = data.downloadedCount;
                        FinishedCountEntity entity = new FinishedCountEntity(data.downloadedCount,0);
                        AppPreferences.putString(key, gson.toJson(entity));
                    }
                }
                // Emits once and never calls onComplete. An exception thrown in this block is
                // passed by the create operator to onError, which is errorToView.
                if(e != null){e.onNext(list);}
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Hands the subscription to addSubscrebe from DownloadPresenter as soon as
                        // subscribe is called, before the work starts on the computation thread.
                        addSubscrebe(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownLoadManagerModel>>() {
                    @Override
                    public void accept(@NonNull List<DownLoadManagerModel> toBeMergedInfos) {
                        // Runs on the main thread; what 10007 marks this message as the product
                        // summary list.
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10007;
                        message2.obj = toBeMergedInfos;
                        message2.dispatch();
                    }
                }, errorToView);

    }

    /**
     * 合并itemDatas和groupedInfos中的信息，合并过后groupedInfos中剩下的转换成DownloadTaskInfo添加到itemDatas中。
     * @param  groupedInfos 需要合并的视频，
     * @param  itemDatas 这里存放合并过后的数据。
     */
    private void mergeDownLoadInfos(HashMap<String, ArrayList<IxleriaDownLoadInfo>> groupedInfos, List<DownloadTaskInfo> itemDatas) {
        int finishCount ;
        long downloadSize ;
        //首先进行itemDatas和groupedInfos的合并
        for(DownloadTaskInfo item:itemDatas){
            finishCount = 0;
            downloadSize = 0l;
            // Keys are product ids turned into strings, so the long productId is converted with ""
            // + before the lookup. Records without a group keep their stored totals unchanged.
            if(groupedInfos.containsKey("" + item.productId)){
                //如果包含，则在里面去提取信息放到现有的item中去
                ArrayList<IxleriaDownLoadInfo> downLoadInfos_video = groupedInfos.get("" + item.productId);
                if(downLoadInfos_video == null || downLoadInfos_video.size() == 0){continue;}
                for(int i = 0;i < downLoadInfos_video.size();i++){
                    // Only tasks whose status isFinished accepts are counted, while the size of
                    // every task is summed. For example, a group of three with two finished and
                    // sizes 10, 20 and 30 adds 2 to downloadedCount and 60 to downloadedSize.
                    if(DownLoadInfoGrouper.isFinished(downLoadInfos_video.get(i).getStatus())){
                        finishCount++;
                    }
                    //正在下载的这里也需要加上大小
                    downloadSize += downLoadInfos_video.get(i).getSize();
                }
                item.downloadedSize += downloadSize;
                item.downloadedCount += finishCount;
                // Removing the matched key leaves only unmatched groups for the second pass, so no
                // group is counted twice.
                groupedInfos.remove(""+item.productId);
            }
        }
        //移动完数据后，将groupedInfos中的数据转换成DownloadTaskInfo对象添加到itemDatas中
        Iterator<Map.Entry<String, ArrayList<IxleriaDownLoadInfo>>> iterator = groupedInfos.entrySet().iterator();
        Map.Entry<String, ArrayList<IxleriaDownLoadInfo>> entry ;
        while (iterator.hasNext()){
            entry = iterator.next();
            // The product id, type and createTime of the new record are taken from the first task
            // of the group.
            IxleriaDownLoadInfo videoInfo = entry.getValue().get(0);
            DownloadTaskInfo item = new DownloadTaskInfo();
            item.productId = videoInfo.getProductId();
            item.createTime = videoInfo.startDownloadTime;
            item.productType = videoInfo.getProductType();
            finishCount = 0;
            downloadSize = 0l;
            for(int i = 0;i < entry.getValue().size();i++){
                if(DownLoadInfoGrouper.isFinished(entry.getValue().get(i).getStatus())){
                    finishCount++;
                }
                //正在下载的这里也需要加上大小
                downloadSize += entry.getValue().get(i).getSize();
            }
            item.downloadedSize = downloadSize;
            item.downloadedCount = finishCount;
            itemDatas.add(item);
        }
    }

    /**
     * 从infoList中移除未全部下载完成的分组，
     * @param infoList 视频或其他的组，
     * @return 只含全部下载完成的分组的infoList
     */
    private List<IxleriaDownLoadInfo> removeUnfinishedGroups(List<IxleriaDownLoadInfo> infoList) {
        // The grouping builds a separate map, so removing elements from infoList inside this loop
        // does not disturb the iteration over the groups.
        for (Map.Entry<String, ArrayList<IxleriaDownLoadInfo>> entry : DownLoadInfoGrouper.groupByProduct(infoList).entrySet()) {
            boolean downloadedAll = true;
            for (int i = 0; i < entry.getValue().size(); ++i) {
                // A single task that is not in COMPLETE state marks its whole group. For example,
                // a group of [complete, downloading] is removed entirely, while [complete,
                // complete] stays.
                if (entry.getValue().get(i).getState() != DownLoadTaskState.COMPLETE.value) {
                    downloadedAll = false;
                    break;
                }
            }

            if (!downloadedAll) {
                for (int i = 0; i < entry.getValue().size(); ++i) { 
                    // Uses List.remove(Object), which removes the first element equal to each task
                    // of the group.
                    infoList.remove(entry.getValue().get(i));
                }
            }
        }
        // Returns the list it was given, now shortened, so the caller's own list is changed in
        // place; an empty list comes back unchanged.
        return infoList;
    }

    /**
     * Starts the delete in the background and returns false at once. The real outcome reaches the
     * view as message 10008, and the loading shown here is hidden by errorToView on failure.
     */
    @Override
    public boolean deleteDownloads(final List<IxleriaDownLoadInfo> downLoadInfos) {
        if(getView() != null) {
            getView().showLoading();
        }
        addSubscrebe(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                for (IxleriaDownLoadInfo downLoadInfo2 : downLoadInfos) {
                    //清除key
                    AppPreferences.putString(AppPreferences.getUserId() + downLoadInfo2.getProductId(), "");
                    // Also drops the finished live downloads of the same product, so deleting by
                    // product id removes both live and cloud downloads.
                    KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).removeFinishedByProduct(downLoadInfo2.getProductId());
                }
                DownloadFacade.removeTasks(downLoadInfos);
                DownloadFacade.removeFinishedTasks(downLoadInfos);
                for (IxleriaDownLoadInfo downLoadInfo2 : downLoadInfos) {
                    // groupedInfos is null when no course load has found tasks yet, and then no
                    // grouped task is paused.
                    if (groupedInfos == null) {
                        break;
                    } else {
                        if (groupedInfos.containsKey("" + downLoadInfo2.getProductId())) {
                            // Pauses the whole recorded group of the product, which can include
                            // tasks that are not in downLoadInfos.
                            DownloadFacade.markTasksPaused(groupedInfos.get("" + downLoadInfo2.getProductId()));
                        }
                    }
                }
                DownloadFacade.clearTasks(downLoadInfos);
                if(e != null){
                    e.onNext(true);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        // Runs on the main thread; message 10008 carries true once every store
                        // call above has returned.
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10008;
                        message2.obj = aBoolean;
                        message2.dispatch();
                    }
                }, errorToView));
        return false;
    }

    /**
     * Emits the item rows of one product for userId as message 10064. It gathers live replays,
     * complete task groups and single tasks from three queries, keeps one row per knowledgeId,
     * attaches study progress and sorts latest finish first.
     */
    void loadSubDownLoadedList(final String userId, final long productId) {
        XLog.info("subDownLoaded", "userId:"+userId+" prductId:"+productId);
        Observable.create(new ObservableOnSubscribe<List<DownLoadManagerSubModel>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<DownLoadManagerSubModel>> e) {

                List<DownLoadManagerSubModel> dataList = new ArrayList<>();
                List<IxleriaDownLoadInfo> mp4FinishedList = DownloadFacade.queryTasksByUser(userId,productId);
                List<IxleriaDownLoadInfo> notAnchoredList = DownloadFacade.queryTasksByStatus(userId,productId);

                List<LiveDownloadEntity> liveFinishedList = null;

                liveFinishedList = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getFinishedTasksByProduct(productId);

                // Pending tasks are kept only when every task of their group is complete, and each
                // such group becomes one row below. The local groupedInfos declared next shadows
                // the field.
                List<IxleriaDownLoadInfo> downLoadingList = DownloadFacade.queryPendingTasks(userId, productId);

                //只保留全部下载完成的分组
                HashMap<String, ArrayList<IxleriaDownLoadInfo>> groupedInfos = DownLoadInfoGrouper.groupByProduct(removeUnfinishedGroups(downLoadingList));
                List<IxleriaDownLoadInfo> sectionList = DownloadFacade.queryTasksBySection(userId, productId);

                DownLoadManagerSubModel progressData;

                //先赋予liveFinishedList中的数据
                List<DownLoadManagerSubModel> liveDataList = new ArrayList<>();
                if (liveFinishedList != null && liveFinishedList.size() > 0) {
                    for (LiveDownloadEntity item : liveFinishedList) {
                        // Only live entities with download status 5 become rows. knowledgeId is
                        // parsed from the live id, and a non-numeric id throws
                        // NumberFormatException, which ends this load in errorToView.
                        if (item.getDownStatus() == 5) {
                            progressData = new DownLoadManagerSubModel();
                            progressData.productId = item.getUserProductId();
                            progressData.knowledgeId = Long.parseLong(item.getLiveId());
                            progressData.knowledgeName = item.getTitle();
                            progressData.knowledgeSize = item.getAllSize();
                            // finishDownloadTime falls back to the start time when no finish time
                            // is recorded (0), so the row still gets a real place in the sort. The
                            // task rows below use the same rule.
                            progressData.finishDownloadTime = item.getFinishDownLoadTime() == 0l ? item.getStartDownLoadTime():item.getFinishDownLoadTime();
                            progressData.object = item;
                            liveDataList.add(progressData);
                        }
                    }
                }
                if(groupedInfos != null && groupedInfos.size() > 0){
                    for(Map.Entry<String,ArrayList<IxleriaDownLoadInfo>> item : groupedInfos.entrySet()){
                        // A group's row takes its ids, name, type and time from the first task,
                        // wraps the whole list in EeoListWrapModel, and sums the size of every
                        // task, so sizes 4 and 6 give a knowledgeSize of 10.
                        IxleriaDownLoadInfo downLoadInfo = item.getValue().get(0);
                        progressData = new DownLoadManagerSubModel();
                        progressData.productId = downLoadInfo.getProductId();
                        progressData.courseId = downLoadInfo.getCourseId();
                        progressData.knowledgeId = downLoadInfo.getKnowledgeId();
                        progressData.knowledgeName = downLoadInfo.getKnowledgeName();
                        progressData.finishDownloadTime = downLoadInfo.finishDownloadTime == 0l ? downLoadInfo.startDownloadTime:downLoadInfo.finishDownloadTime;
                        progressData.downLoadProductType = downLoadInfo.getProductType();
                        progressData.object = new EeoListWrapModel(item.getValue());
                        //因为此时item里面的数据全部完成
                        long size = 0;
                        for(int i = 0;i < item.getValue().size();i++){
                            size += item.getValue().get(i).getSize();
                        }
                        progressData.knowledgeSize = size;
                        liveDataList.add(progressData);
                    }
                }

                List<DownLoadManagerSubModel> downingDataList = new ArrayList<>();
                if (notAnchoredList != null && notAnchoredList.size() > 0) {
                    for (IxleriaDownLoadInfo item : notAnchoredList) {
                        progressData = new DownLoadManagerSubModel();
                        progressData.productId = item.getProductId();
                        progressData.courseId = item.getCourseId();
                        progressData.knowledgeId = item.getKnowledgeId();
                        progressData.knowledgeName = item.getKnowledgeName();
                        progressData.knowledgeSize = item.getSize();
                        progressData.finishDownloadTime = item.finishDownloadTime == 0l ? item.startDownloadTime:item.finishDownloadTime;
                        progressData.downLoadProductType = item.getProductType();
                        progressData.object = item;
                        downingDataList.add(progressData);
                    }
                }

                List<DownLoadManagerSubModel> doneDataList = new ArrayList<>();
                if (mp4FinishedList != null && mp4FinishedList.size() > 0) {
                    for (IxleriaDownLoadInfo item : mp4FinishedList) {
                        progressData = new DownLoadManagerSubModel();
                        progressData.productId = item.getProductId();
                        progressData.courseId = item.getCourseId();
                        progressData.knowledgeId = item.getKnowledgeId();
                        progressData.knowledgeName = item.getKnowledgeName();
                        progressData.knowledgeSize = item.getSize();
                        progressData.finishDownloadTime = item.finishDownloadTime == 0l ? item.startDownloadTime:item.finishDownloadTime;
                        progressData.downLoadProductType = item.getProductType();
                        progressData.object = item;
                        doneDataList.add(progressData);
                    }
                }
                List<DownLoadManagerSubModel> zipDataList = new ArrayList<>();
                if (sectionList != null && sectionList.size() > 0) {
                    for (IxleriaDownLoadInfo item : sectionList) {
                        progressData = new DownLoadManagerSubModel();
                        progressData.productId = item.getProductId();
                        progressData.courseId = item.getCourseId();
                        progressData.knowledgeId = item.getKnowledgeId();
                        progressData.knowledgeName = item.getKnowledgeName();
                        // Section rows take getTotalSize, while the other task rows take getSize.
                        progressData.knowledgeSize = item.getTotalSize();
                        progressData.finishDownloadTime = item.finishDownloadTime == 0l ? item.startDownloadTime:item.finishDownloadTime;
                        progressData.downLoadProductType = item.getProductType();
                        progressData.object = item;
                        zipDataList.add(progressData);
                    }
                }
                if (liveDataList.size() > 0) {
                    dataList.addAll(liveDataList);
                }
                if (downingDataList.size() > 0) {
                    dataList.addAll(downingDataList);
                }
                if (doneDataList.size() > 0) {
                    dataList.addAll(doneDataList);
                }
                if (zipDataList.size() > 0) {
                    dataList.addAll(zipDataList);
                }
                //获取产品下的studyRecord,然后把二者的链表融合
                List<StudyRecord> studyRecords = new StudyRecordDataSource()
                        .queryStudyRecord(userId, productId);
                List<StudyRecord_Live> studyRecord_live = new StudyRecordDataSource_Live()
                        .queryStudyRecord(userId, productId);
                //这里采用Map结构方便查找
                Map<Long, DownLoadManagerSubModel> dataMap = new HashMap<>();
                // Later rows replace earlier ones with the same knowledgeId. With the order live,
                // groups, pending, finished, section, a section row wins over a finished row of
                // the same id, and each knowledgeId yields exactly one row.
                for (DownLoadManagerSubModel data : dataList) {
                    dataMap.put(data.knowledgeId, data);
                }
                if (studyRecords != null && !studyRecords.isEmpty()) {
                    for (StudyRecord record : studyRecords) {
                        // Cloud study records match rows by path id; records with no matching row
                        // are skipped.
                        if (dataMap.get(record.getPathId()) != null) {
                            dataMap.get(record.getPathId()).setProcess(record.getProcess());
                        }
                    }
                }
                if (studyRecord_live != null && !studyRecord_live.isEmpty()) {
                    for (StudyRecord_Live studyRecord_live_item : studyRecord_live) {
                        // Live study records match by liveId widened to long, the same value
                        // parsed into knowledgeId for live rows. Each match and each miss is
                        // logged.
                        if (dataMap.get((long)studyRecord_live_item.getLiveId()) != null) {
                            dataMap.get((long)studyRecord_live_item.getLiveId()).setProcess(studyRecord_live_item.getProcess());
                            XLog.error("DownLoadedPresenterImpl", "获取直播回放成功:studyRecord_live.courseId:" + studyRecord_live_item.courseId + "studyRecord_live.getLiveId():"+studyRecord_live_item.getLiveId());
                        }else{
                            XLog.error("DownLoadedPresenterImpl", "获取直播回放失败:studyRecord_live.courseId:" + studyRecord_live_item.courseId + "studyRecord_live.getLiveId():"+studyRecord_live_item.getLiveId());
                        }
                    }
                }
                dataList.clear();
                // Rebuilding from the map values removes duplicate ids but loses the insertion
                // order, which the sort that follows replaces.
                dataList.addAll(dataMap.values());
                // Descending by finishDownloadTime, as in the product list: larger times come
                // first and equal times keep their relative order.
                Collections.sort(dataList, new Comparator<DownLoadManagerSubModel>() {
                    @Override
                    public int compare(DownLoadManagerSubModel progressData, DownLoadManagerSubModel t1) {
                        return compareByFinishTime(progressData,t1);
                    }
                    private int compareByFinishTime(DownLoadManagerSubModel d1,DownLoadManagerSubModel d2){
                        int res = 0;
                        if(d1.finishDownloadTime < d2.finishDownloadTime){
                            res = 1;
                        }else if (d1.finishDownloadTime == d2.finishDownloadTime){
                            res = 0;
                        }else {
                            res = -1;
                        }
                        return res;
                    }
                });
                XLog.info("subDownLoaded", "size:"+dataList.size() + "_" + dataList.toString());
                if(e != null){e.onNext(dataList);}
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownLoadManagerSubModel>>() {
                    @Override
                    public void accept(@NonNull List<DownLoadManagerSubModel> list) {
                        Message2 message2 = Message2.obtain(getView());
                        // 10064 marks this message as the item list of the product.
                        message2.what = 10064;
                        message2.obj = list;
                        message2.dispatch();
                    }
                }, errorToView);
    }

    /**
     * 删除已下载的信息
     * @param infos 需要删除的视频的详细集合
     */
    void removeDownLoadInfos(final List<IxleriaDownLoadInfo> infos) {
        // A null or empty list returns at once, before loading is shown, and no message is sent.
        if (infos == null || infos.size() == 0) {
            return;
        }

        if(getView() != null) {
            getView().showLoading();
        }

        addSubscrebe(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                List<IxleriaDownLoadInfo> mp4s = new ArrayList<>();
                List<IxleriaDownLoadInfo> zips = new ArrayList<>();
                List<IxleriaDownLoadInfo> eeos = new ArrayList<>();
                List<IxleriaDownLoadInfo> shijuans = new ArrayList<>();
                // The badge key uses the product id of the first item only, so one stored entry is
                // updated for the whole batch.
                String key_finish = AppPreferences.getUserId() + infos.get(0).getProductId();
                Gson gson = new Gson();
                String s = AppPreferences.getStringPref(key_finish, "");
                FinishedCountEntity entity = gson.fromJson(s,FinishedCountEntity.class);
                // When no count is stored for the product, the stored count is left as it is.
                if(entity != null){
                // For example, stored 7 downloaded and deleting 2 leaves 5 and sets viewed to 5,
                // so the next course load shows 5 - 5 = 0 new items while the count stays 5.
                entity.downloadedCount -= infos.size();
                entity.viewedCount = entity.downloadedCount;
                AppPreferences.putString(key_finish, gson.toJson(entity));
                }
                for (IxleriaDownLoadInfo item : infos) {
                    //直播被删除
                    if (item.getProductType() == null) {
                        // Items without a product type are live replays; the live task is found by
                        // the user id concatenated with the knowledge id, and then removed.
                        LiveDownloadEntity live = KLiveDownloadManager.getInstance(IxleriaApp.getInstance())
                                .findTask(AppPreferences.getUserId() + item.getKnowledgeId());
                        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).remove(live);
                    } else {
                        // Each type goes to its own delete call below, and any type not
                        // named here is handled with the mp4s.
                        if (item.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
                            zips.add(item);
                        } else if (item.getProductType() == IxleriaDownLoadProductType.SHIJUAN) {
                            shijuans.add(item);
                        } else if (item.getProductType() == IxleriaDownLoadProductType.EEO) {
                            eeos.add(item);
                        } else {
                            mp4s.add(item);
                        }
                    }
                }
                // Each bucket goes to its own call only when it is non-empty. EEO rows go straight
                // to SqliteDownLoadStore, and the others go through DownloadFacade.
                if (mp4s.size() > 0) {
                    DownloadFacade.archiveTasks(mp4s);
                }
                if (zips.size() > 0) {
                    DownloadFacade.validateTasks(zips);
                }
                if (eeos.size() > 0) {
                    SqliteDownLoadStore.getInstance(IxleriaApp.getInstance()).deleteEeoTasks(eeos);
                }
                if (shijuans.size() > 0) {
                    DownloadFacade.resetTasks(shijuans);
                }
                if(e != null){e.onNext(true);}
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(@NonNull Boolean aBoolean) throws Exception {
                                   Message2 message2 = Message2.obtain(getView());
                                   // 10065 marks the result of this delete, sent with true after
                                   // every store call has returned.
                                   message2.what = 10065;
                                   message2.obj = aBoolean;
                                   message2.dispatch();
                               }
                           }
                ));
    }

}

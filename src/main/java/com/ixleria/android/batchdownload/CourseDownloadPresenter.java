/*
 * Builds, off the main thread, the lists the batch-download screen shows, and queues selected
 * nodes for download. loadCourse reads a course's nodes from the local node store and links them
 * into a tree. It copies each node's state from its matching video task or live-replay task,
 * prunes the tree through pruneNodes and sends the result to the view as message 10013.
 * refreshCourse rebuilds the course tree from the cached course response, drops courses through
 * filterCourses and sends them as message 10002. addNodesToQueue turns selected video and live
 * nodes into download tasks and posts message 1023 on RxBus. Each of the three pipelines registers
 * its subscription through addSubscrebe and routes errors to toastError.
 */
package com.ixleria.android.batchdownload;

import android.os.Message;

import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * presenter for course
 */
public abstract class CourseDownloadPresenter extends BatchDownloadPresenter<GeneralCourse, GeneralNode> {
    /**
     * load nodes
     */
    @Override
    public void loadCourse(final GeneralCourse course) {
        // Builds the node list on the io scheduler and delivers it on the main thread; an
        // exception thrown anywhere in subscribe reaches toastError instead of the view.
        Observable.create(new ObservableOnSubscribe<List<GeneralNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GeneralNode>> e) throws Exception {
                GeneralNodeManager generalNodeManager = new GeneralNodeManager();
                List<GeneralNode> nodeList;
                // A positive course id selects queryNodesWithExtra, filtered by that id; otherwise
                // every node of the user, product and subject is read.
                if (course.getId() > 0) {
                    nodeList = generalNodeManager.queryNodesWithExtra(course.getUserId(), course.getUserProductId(),
                            course.getLearningSubjectId(), course.getId());
                } else {
                    nodeList = generalNodeManager.queryNodes(course.getUserId(), course.getUserProductId(), course.getLearningSubjectId());
                }

                //make list as a tree
                nodeList = generalNodeManager.linkParentChild(nodeList);
                //check download state
                final List<IxleriaDownLoadInfo> downloadedInTask = DownloadFacade.queryTasks(course.getUserId(), course.getUserProductId(), course.getCourseId());// 查询出当前专业已经下载的任务

                // doneIds collects node ids of non-live nodes that matched a local task, and
                // doneLiveids collects attachment ids of live nodes matched to a replay task; both
                // are passed on to pruneNodes.
                List<Long> doneIds = new ArrayList<>();
                List<Integer> doneLiveids = new ArrayList<>();
                // Live nodes are skipped here because their state comes from the live download
                // manager below; for any other node, the first task with the same node id supplies
                // downLoadState.
                for (final GeneralNode node : nodeList) {
                    if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                        continue;
                    }
                    for (IxleriaDownLoadInfo task : downloadedInTask) {
                        if (node.getNodeId() == task.getNodeId()) {
                            node.downLoadState = task.getDownLoadState();
                            doneIds.add(node.getNodeId());
                            break;
                        }
                    }
                }

                // The live task list may be null, which the loop guards against; matching parses
                // the task's live id as an integer, so a non-numeric live id throws and ends in
                // toastError.
                List<LiveDownloadEntity> liveDownloadedTask = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksOfType();

                for (final GeneralNode node : nodeList) {
                    if (node.getType() == CourseNodeTypeEnum.LIVE.value && liveDownloadedTask != null) {
                        for (LiveDownloadEntity liveTask : liveDownloadedTask) {
                            if (node.getAttachments().getId() == Integer.valueOf(liveTask.getLiveId())) {
                                node.downLoadState = liveTask.getDownStatus();
                                doneLiveids.add(node.getAttachments().getId());
                                break;
                            }
                        }
                    }
                }

                // Pruning runs after both state passes so that chapter nodes can be marked
                // complete from their children's final states.
                pruneNodes(nodeList, doneIds, doneLiveids);

                if (e != null) {
                    e.onNext(nodeList);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<List<GeneralNode>>() {
            @Override
            public void accept(@NonNull List<GeneralNode> nodes) throws Exception {
                // Hands the pruned tree list to the view as message 10013.
                Message2 msg = Message2.obtain(getView());
                msg.what = 10013;
                msg.obj = nodes;
                msg.dispatch();
            }
        }, toastError);
    }

    /**
     * Removes each node that is neither a video nor a chapter (JIEDIAN) from both the flat list
     * and its parent's child list, except live nodes whose attachment live status is 3. For
     * example, a handout node and a live node with status 2 are dropped, while a live node with
     * status 3 stays.
     */
    protected void pruneNodes(List<GeneralNode> nodeList, List<Long> doneIds, List<Integer> doneLiveids) {
        if (nodeList == null) return;
        Iterator<GeneralNode> it = nodeList.iterator();
        while (it.hasNext()) {
            GeneralNode node = it.next();
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value || node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
                continue;
            }

            if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                if (LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments()) != 3) {
                    if (node.getParent() != null && node.getParent().getChildren() != null) {
                        node.getParent().getChildren().remove(node);
                    }
                    it.remove();
                }
            } else {
                if (node.getParent() != null && node.getParent().getChildren() != null) {
                    node.getParent().getChildren().remove(node);
                }
                it.remove();
            }
        }
        // Reversing the list visits later entries first, so when children follow their parents an
        // emptied nested chapter is removed before its parent is checked. For example, if chapter
        // A holds only an empty chapter B, B is removed from A's children, and then A, now empty,
        // is removed in the same pass.
        Collections.reverse(nodeList);
        it = nodeList.iterator();
        while (it.hasNext()) {
            GeneralNode node = it.next();
            if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value && (node.getChildren() == null || node.getChildren().size() == 0)) {
                if (node.getParent() != null) {
                    node.getParent().getChildren().remove(node);
                }
                it.remove();
            }
        }
        // Still in reversed order, each remaining chapter whose direct children pass
        // isAllDownloaded gets the COMPLETE state, so inner chapters are marked before their
        // parents are checked.
        for (GeneralNode generalNode : nodeList) {
            if (generalNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
                if (generalNode.getChildren() != null && isAllDownloaded(generalNode.getChildren(), doneIds, doneLiveids)) {
                    generalNode.downLoadState = DownLoadTaskState.COMPLETE.value;
                }
            }
        }
        // The second reverse restores the original order for display.
        Collections.reverse(nodeList);
    }

    /**
     * Only downLoadState is read: the result is true when no node has a negative state, and an
     * empty list also yields true.
     */
    private boolean isAllDownloaded(List<GeneralNode> nodes, List<Long> doneIds, List<Integer> doneLiveids) {
        boolean flag = true;
        for (GeneralNode node : nodes) {
            if (node.downLoadState < 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * load course
     */
    @Override
    public void refreshCourse(final GeneralCourse course) {
        //load course
        Observable.create(new ObservableOnSubscribe<List<GeneralCourse>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GeneralCourse>> e) throws Exception {
                List<GeneralCourse> list = new ArrayList<GeneralCourse>();
                // Only the cached response is read, keyed by the stored user id plus the course's
                // product and course id; with no cache, an empty list is filtered and sent.
                GeneralCourseRepository courseRepository = new GeneralCourseRepository(AppPreferences.getUserId(), course.getUserProductId(), course.getCourseId());
                GeneralCourseResponse response = courseRepository.getCachedResponse();
                if (response != null) {
                    list = courseRepository.buildCourseTree(response.getObj().getCourses());
                }
                filterCourses(list);
                if (e != null) {
                    e.onNext(list);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<List<GeneralCourse>>() {
            @Override
            public void accept(@NonNull List<GeneralCourse> courses) throws Exception {
                // Hands the filtered course list to the view as message 10002.
                Message2 msg = Message2.obtain(getView());
                msg.what = 10002;
                msg.obj = courses;
                msg.dispatch();
            }
        }, toastError);
    }

    /**
     * course may only has handout or other nodes which do not belong to video or live type
     * count for nodes who have video or live and prune the course which is not chosen, or which has no
     * children while it has no v and l.
     *
     * @param courses
     */
    private void filterCourses(List<GeneralCourse> courses) {
        // Example: a chosen course with no CNode entries whose tree holds only handouts is
        // removed, and so is any course that is not chosen.
        Iterator<GeneralCourse> it = courses.iterator();
        while (it.hasNext()) {
            GeneralCourse c = it.next();
            if (!c.getIsChoosed() || !(c.getCNode().size() != 0 || countVideoNodes(c.getNodes()) != 0)) {
                it.remove();
            }
        }
    }

    /**
     * Walks the whole subtree breadth-first, counting video and live nodes but not chapters. For
     * example, a chapter holding two videos and a live node gives 3.
     */
    private int countVideoNodes(List<GeneralNode> nodes) {
        if (nodes == null) return 0;
        int count = 0;
        LinkedList<GeneralNode> list = new LinkedList<>();
        for (GeneralNode node : nodes) {
            list.add(node);
        }
        while (!list.isEmpty()) {
            GeneralNode n = list.removeFirst();
            if (n.getType() == CourseNodeTypeEnum.VIDEO.value) {
                count++;
            } else if (n.getType() == CourseNodeTypeEnum.LIVE.value) {
                count++;
            }
            List<GeneralNode> children = n.getChildren();
            if (children != null && children.size() != 0) {
                for (GeneralNode child : children) {
                    list.add(child);
                }
            }
        }
        return count;
    }

    @Override
    public void addNodesToQueue(final List<GeneralNode> dataList) {
        // Runs on the computation scheduler and never calls onNext, so the empty success consumer
        // is not reached; only errors, via toastError, come back.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // A null or empty list returns before anything is queued or posted.
                if (dataList == null || dataList.size() == 0) {
                    XLog.info(XLog.DOWNLOAD_VIDEO_TAG, "download list size is null || size is 0");
                    return;
                }
                List<Long> ids = new ArrayList<>();
                // Existing tasks are looked up with the first node's product id only, so every
                // node in dataList is expected to share that product.
                List<IxleriaDownLoadInfo> fourTypeTasks = com.ixleria.android.utils.download.DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), dataList.get(0).getUserProductId());
                for (IxleriaDownLoadInfo task : fourTypeTasks) {
                    ids.add(task.getNodeId());
                }
                GeneralNode node;
                // A single timestamp is shared by every play URL built in this batch.
                long date = System.currentTimeMillis();
                for (int i = 0; i < dataList.size(); i++) {
                    node = dataList.get(i);
                    if (node == null) {
                        XLog.warn(XLog.DOWNLOAD_VIDEO_TAG, "node == null");
                        continue;
                    }
                    if (node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.LIVE.value) {
                        XLog.warn(XLog.DOWNLOAD_VIDEO_TAG, "node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.LIVE.value");
                        continue;
                    }
                    // A live node is enqueued only when its attachment status is 3, and live nodes
                    // bypass the duplicate and video-id checks below.
                    if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                        int video_status = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
                        if (video_status == 3) {
                            LiveDownloadEntity liveEntity = LiveRoomLauncher.generalNodeToDownloadItem(node);
                            DownloadQueueManager.getInstance().enqueue(liveEntity);
                        }
                        continue;
                    }
                    // Skips a video node that already has a task for this user and product, so
                    // re-selecting it does not create a second task.
                    if (ids.contains(node.getNodeId())) {
                        XLog.info(XLog.DOWNLOAD_VIDEO_TAG, "ids.contains(node.getNodeId()) , node id is " + node.getNodeId());
                        continue;
                    }
                    if (node.getVideoID() <= 0) {
                        XLog.warn(XLog.DOWNLOAD_VIDEO_TAG, "node.getVideoID() <= 0 , node.getVideoID() is " + node.getVideoID());
                        continue;
                    }
                    // When buildPlayUrl returns null, the node is skipped after the info log.
                    String videoDownLoadUrl = PlayUrlBuilder.buildPlayUrl(date, node.getCourseId(), node.getNodeId(),
                            node.getVideoID(), node.getHlsType(), node.getIsFree(), node.getIsRecommend(), false);
                    XLog.info(XLog.DOWNLOAD_VIDEO_TAG, "videoDownLoadUrl is " + videoDownLoadUrl);
                    if (videoDownLoadUrl != null) {
                        // The subclass's product type is the default; it is overridden when the
                        // node itself carries one of the two listed product type values.
                        IxleriaDownLoadProductType type = getProductType();
                        if (node.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                            type = IxleriaDownLoadProductType.KAOYAN_2020;
                        } else if (node.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                            type = IxleriaDownLoadProductType.KAOYAN_2019;
                        }
                        IxleriaDownLoadInfo task = new IxleriaDownLoadInfo(AppPreferences.getUserId(),
                                node.getUserProductId(),
                                node.getCourseId(),
                                node.getLearningSubjectId(),
                                node.getNodeId(),
                                node.getVideoID(),
                                node.getName(),
                                videoDownLoadUrl,
                                AppPreferences.getDownloadRootPath(),
                                node.getVideoSize(),
                                type);
                        // The node is copied and its parent is cleared before serialising into
                        // task.obj, so the stored payload does not carry the parent chain.
                        GeneralNode nodeTmp = node.copyObject();
                        nodeTmp.setParent(null);
                        task.obj = AppUtils.serialize(nodeTmp);
                        task.setIsXuanXiuKe(node.getIsXuanXiuKe());
                        // The task is saved through DownloadFacade before it is handed to the
                        // queue.
                        com.ixleria.android.utils.download.DownloadFacade.addDownloadTask(task);
                        DownloadQueueManager.getInstance().enqueue(task);
                    }
                }
                // After the loop, a plain Android Message with what 1023 is posted on RxBus, even
                // if every node was skipped.
                Message message = Message.obtain();
                message.what = 1023;
                RxBus.getInstance().post(message);

            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {

            }
        }, toastError);
    }

    /**
     * Supplies the default product type stamped on video tasks created by addNodesToQueue.
     */
    protected abstract IxleriaDownLoadProductType getProductType();
}

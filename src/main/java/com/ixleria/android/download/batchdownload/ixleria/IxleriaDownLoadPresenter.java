/*
 * Presenter that turns a cached Ixleria course into a pruned node tree for batch selection, queues
 * chosen video nodes for download and reloads the cached course list. Each public method wraps its
 * work in an Observable that runs on the io scheduler, registers its Disposable through
 * addSubscrebe and delivers on the main thread, sending failures to toastError. loadCourse merges
 * stored download states into the nodes, prunes them and posts them to the view as message 10013.
 * refreshCourse posts the course list as 10002, and addNodesToQueue skips knowledge ids that
 * already have tasks before adding and starting new ones.
 */
package com.ixleria.android.download.batchdownload.ixleria;

import com.ixleria.android.batchdownload.BatchDownloadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.model.entry.IxleriaNode;
import com.ixleria.android.oldclass.course.CourseCache;
import com.ixleria.android.oldclass.model.IxleriaResponse;
import com.ixleria.android.oldclass.node.NodeCache;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.VideoUrlBuilder;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Batch-download presenter for Ixleria courses. Every load and enqueue runs on a background
 * scheduler and reports back on the main thread.
 */
public class IxleriaDownLoadPresenter extends BatchDownloadPresenter<IxleriaCourse, IxleriaNode> {

    @Override
    public void addNodesToQueue(final List<IxleriaNode> nodes) {
        // Null or empty input returns before any background work is scheduled.
        if (null == nodes || nodes.size() == 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {

                // Existing tasks are queried with the first node's account id, so the whole batch
                // is treated as one account. Their knowledge ids form the skip list checked below.
                List<IxleriaDownLoadInfo> ixleriaTasks =
                        DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), nodes.get(0)
                                .getAccountId());
                // One timestamp is shared by every URL built in this batch.
                long timestamp = System.currentTimeMillis();

                List<IxleriaDownLoadInfo> taskInfos = new ArrayList<>();
                List<Long> kooearnedTasksknowledgeID = new ArrayList<Long>();
                for (IxleriaDownLoadInfo task : ixleriaTasks) {
                    kooearnedTasksknowledgeID.add(task.getKnowledgeId());
                }
                for (IxleriaNode node : nodes) {
                    // A node is queued only if it is a video, has cu_type 0 and its knowledge id
                    // has no existing task. Queuing the same selection a second time therefore
                    // adds nothing.
                    if (!node.getIsVideo() || node == null || node.getCu_type() != 0 || kooearnedTasksknowledgeID.contains(node.getKnowledgeId())) {
                        continue;
                    }
                    String downloadURL = VideoUrlBuilder
                            .buildVideoUrl(timestamp, node.getCu_id(), node.getUrl(), node.getAccountId(), false, node
                                    .getVideoId(), node.getHlsType());
                    // A node whose URL cannot be built is dropped without failing the rest of the
                    // batch.
                    if (null == downloadURL) {
                        continue;
                    }
                    IxleriaDownLoadInfo taskInfo = new IxleriaDownLoadInfo(
                            AppPreferences.getUserId(),
                            node.getAccountId(),
                            node.getCu_course_id(),
                            node.getKnowledgeId(),
                            node.getVideoId(),
                            node.getCu_name(),
                            downloadURL,
                            AppPreferences.getDownloadRootPath(),
                            node.getVideoSize(),
                            IxleriaDownLoadProductType.IXLERIA
                    );
                    taskInfos.add(taskInfo);
                }
                // Tasks are registered before they are started, and an empty taskInfos list still
                // reaches both calls.
                DownloadFacade.addDownloadTasks(taskInfos, IxleriaDownLoadProductType.IXLERIA);
                DownloadFacade.startDownloads(taskInfos);
                if (null != e)
                    e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    // Success needs no UI work; only errors surface, through toastError.
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {

                    }
                }, toastError);
    }

    @Override
    public void loadCourse(final IxleriaCourse course) {
        Observable.create(new ObservableOnSubscribe<List<IxleriaNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<IxleriaNode>> e) throws Exception {
                // The tree is rebuilt from the node cache for the course's user, account and
                // service, then matched against the stored tasks for the same three ids.
                NodeCache nodeCache = new NodeCache(course.getUserId(), course.getAccountId(),
                        course.getServiceId());
                List<IxleriaNode> ixleriaNodes =
                        nodeCache.buildTree(nodeCache.loadNodes());
                List<IxleriaDownLoadInfo> tasks =
                        DownloadFacade.queryTasks(
                                course.getUserId(),
                                course.getAccountId(),
                                course.getServiceId()
                        );

                // Each node takes the download state of the first task with the same knowledge id;
                // a node with no matching task keeps its existing downLoadState.
                for (IxleriaNode node : ixleriaNodes) {
                    for (IxleriaDownLoadInfo task : tasks) {
                        if (node.getKnowledgeId() == task.getKnowledgeId()) {
                            node.downLoadState = task.getDownLoadState();
                            break;
                        }
                    }
                }

                // Pruning must follow the merge because its tag-completion step reads the merged
                // states.
                pruneNodes(ixleriaNodes);

                if (null != e) {
                    e.onNext(ixleriaNodes);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<List<IxleriaNode>>() {
                    @Override
                    public void accept(@NonNull List<IxleriaNode> nodes) throws Exception {
                        // Message2 carries the pruned list to the attached view under code 10013.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10013;
                        msg.obj = nodes;
                        msg.dispatch();
                    }
                }, toastError);
    }

    /***
     *
     * 剪枝算法
     *
     * @param nodes
     */
    protected void pruneNodes(List<IxleriaNode> nodes) {
        // Null input is ignored. Otherwise the list is edited in place, and each removed node is
        // also detached from its parent's course-unit children.
        if (null == nodes) {
            return;
        }
        Iterator<IxleriaNode> iter = nodes.iterator();
        while (iter.hasNext()) {
            IxleriaNode node = iter.next();
            // The first pass keeps only cu_type -1 tags and cu_type 0 nodes that are videos, and
            // removes everything else. For example, a tag holding a type 0 video, a type 0
            // non-video and a type 2 node keeps only the video.
            if (node.getCu_type() != 0 && node.getCu_type() != -1) {
                if (null != node.getParent() && null != node.getParent().getCourseUnitChildren()) {
                    node.getParent().getCourseUnitChildren().remove(node);
                }
                iter.remove();
            } else {
                if (
                        node.getIsVideo() || node.getCu_type() == -1
                        ) {
                } else {
                    if (null != node.getParent() && null != node.getParent().getCourseUnitChildren()) {
                        node.getParent().getCourseUnitChildren().remove(node);
                    }
                    iter.remove();
                }
            }
        }
        // Reversing makes the next passes walk the list back to front. When parents come before
        // their children, each child is handled before its tag, so a tag left empty by removing an
        // empty child tag is itself removed in the same pass.
        Collections.reverse(nodes);
        // 去掉标签下子节点为空的，和孤独的标签
        Iterator<IxleriaNode> iter1 = nodes.iterator();
        while (iter1.hasNext()) {
            IxleriaNode node = iter1.next();
            if (node.getCu_type() == -1) {
                if (null == node.getCourseUnitChildren() ||
                        0 == node.getCourseUnitChildren().size()) {
                    if (null != node.getParent()) {
                        node.getParent().getCourseUnitChildren().remove(node);
                    }
                    iter1.remove();
                }
            }
        }
        // 标签下所有子节点下载完成了，则标签的状态也变更为完成
        for (IxleriaNode node : nodes) {
            // This pass also runs on the reversed list, so a nested tag's state is updated before
            // its parent tag checks it. For example, children with states 3 and 5 mark the tag
            // COMPLETE, while states 3 and 0 leave it unchanged.
            if (node.getCu_type() == -1 && node.getCourseUnitChildren() != null) {
                if (isAllDownloaded(node.getCourseUnitChildren())) {
                    node.downLoadState = DownLoadTaskState.COMPLETE.value;
                }
            }
        }
        // The second reverse restores the original order before the list reaches the view.
        Collections.reverse(nodes);
    }

    /**
     * Returns true only when every child's state is above 0, so any state of 0 or below gives
     * false. An empty list returns true, though the tags that reach this check all still have
     * children.
     */
    private boolean isAllDownloaded(List<IxleriaNode> knowledges) {
        boolean downloaded = true;
        for (IxleriaNode node : knowledges) {
            if (node.downLoadState <= 0) {
                downloaded = false;
            }
        }
        return downloaded;
    }

    @Override
    public void refreshCourse(final IxleriaCourse course) {
        Observable.create(new ObservableOnSubscribe<List<IxleriaCourse>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<IxleriaCourse>> e) throws Exception {
                List<IxleriaCourse> courses = new ArrayList<IxleriaCourse>();
                // With no cached response, the empty list is still emitted, so the view gets
                // message 10002 with zero courses rather than no message.
                CourseCache courseCache = new CourseCache(course.getUserId(), course.getAccountId());
                IxleriaResponse ixleriaResponse = courseCache.loadResponse();
                if (null != ixleriaResponse) {
                    // The course tree is built from the response's category list.
                    courses = courseCache.buildTree(ixleriaResponse.getObj().getCategoryList());
                }
                if (null != e) {
                    e.onNext(courses);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<List<IxleriaCourse>>() {

                    @Override
                    public void accept(@NonNull List<IxleriaCourse> courses) throws Exception {
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10002;
                        msg.obj = courses;
                        msg.dispatch();
                    }
                }, toastError);
    }
}

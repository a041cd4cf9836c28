/*
 * Runs node and module work for batch download on RxJava background schedulers and hands each
 * result back on the main thread. loadCourse builds the module's node tree from ChuGuoNodeStore,
 * copies download states from existing tasks onto matching nodes, prunes the tree and dispatches
 * it to the view as message 10013. refreshCourse reads modules from the cached course response,
 * counts the videos in each one, drops modules without videos and dispatches the rest as message
 * 10002. addNodesToQueue turns video nodes into download tasks. Every subscription is registered
 * through addSubscrebe, and errors go to toastError.
 */
package com.ixleria.android.chuguo.batchdownload.node;

import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.batchdownload.BatchDownloadPresenter;
import com.ixleria.android.chuguo.course.ChuGuoCourseCache;
import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.AppUtils;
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
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChuGuoNodePresenter extends BatchDownloadPresenter<ChuGuoModule, ChuGuoNode> {

    @Override
    public void addNodesToQueue(final List<ChuGuoNode> nodes){
        Observable.create(new ObservableOnSubscribe<Boolean>(){

            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e){
                // One timestamp is taken per batch, so every play URL built in this call shares
                // it.
                long tsLong = System.currentTimeMillis();

                for (ChuGuoNode node : nodes) {
                    // Only video nodes with a positive video id become tasks; chapters, other
                    // types and null entries are skipped.
                    if(node != null && node.getType() == CourseNodeTypeEnum.VIDEO.value && node.getVideoID() > 0) {
                        String playUrl = PlayUrlBuilder.buildPlayUrl(tsLong, node.getCourseId(), node.getNodeId(), node.getVideoID(), node.getHlsType(), node.getIsFree(), node.isRecommend(), false);
                        // A node whose play URL cannot be built is skipped without failing the
                        // rest of the batch.
                        if(playUrl == null) continue;

                        IxleriaDownLoadInfo task = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId(), node.getVideoID(), node.getName(),
                                playUrl, AppPreferences.getDownloadRootPath(), node.getVideoSize(), IxleriaDownLoadProductType.CHUGUO);
                        ChuGuoNode chuGuoNode = node.copyObject(); // 序列化只要节点的信息  不要其他的
                        chuGuoNode.setParent(null);
                        task.obj = AppUtils.serialize(chuGuoNode);
                        task.setRecommend(node.isRecommend() ? 1 : 0);
                        // The task is stored through DownloadFacade, announced on RxBus to
                        // listeners, and then placed in the download queue, in that order.
                        DownloadFacade.addDownloadTask(task);
                        RxBus.getInstance().post((Object) task); // 发布新添加的下载任务
                        DownloadQueueManager.getInstance().enqueue(task);
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<Boolean>() {
            // The emitter never calls onNext, so this consumer receives nothing; only an error
            // thrown while building tasks reaches toastError.
            @Override
            public void accept(@NonNull Boolean result) throws Exception {
            }
        }, toastError);
    }

    @Override
    public void loadCourse(final ChuGuoModule module) {
        Observable.create(new ObservableOnSubscribe<List<ChuGuoNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ChuGuoNode>> e) {
                // The store is keyed by user, product, course, module and learning subject, all
                // taken from the module.
                ChuGuoNodeStore chuGuoNodeStore = new ChuGuoNodeStore(module.getUserId(), module.getUserProductId(), module.getCourseId(), module.getModuleId(), module.getLearningSubjectId());
                List<ChuGuoNode> nodes = chuGuoNodeStore.loadNodes(module.getCourseId());
                List<ChuGuoNode> listNodes = chuGuoNodeStore.linkParentChild(nodes);

                // Tasks are matched to nodes by node id; the first matching task sets the state,
                // and a node with no task keeps the state it already had.
                List<IxleriaDownLoadInfo> downloadTasks = DownloadFacade.queryTasks(module.getUserId(), module.getUserProductId(), module.getCourseId());
                for (ChuGuoNode node : listNodes){
                    for (IxleriaDownLoadInfo task : downloadTasks){
                        if (node.getNodeId() == task.getNodeId()){
                            node.downLoadState = task.getDownLoadState();
                            break;
                        }
                    }
                }
                // Pruning runs after states are copied, because its final pass derives chapter
                // completion from the children's states.
                pruneNodes(listNodes);
                if(e != null){
                    e.onNext(listNodes);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread()) // 强制在主线程中运行
        .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        })
        .subscribe(new Consumer<List<ChuGuoNode>>() {
            @Override
            public void accept(@NonNull List<ChuGuoNode> nodes) throws Exception {
                Message2 msg = Message2.obtain(getView());
                // 10013 is the message code the view receives for the loaded node list.
                msg.what = 10013;
                msg.obj = nodes;
                msg.dispatch();
            }
        }, toastError);
    }

    /**
     * 1.切除学习测试类型节点
     * 2.切除没有视频（或子视频）的节点
     */
    protected void pruneNodes(List<ChuGuoNode> nodes){
        if(nodes == null) return; // 判空

        //先移除不必要的节点
        Iterator iterator_1 = nodes.iterator(); // 迭代器删除  避免并发修改异常
        while (iterator_1.hasNext()){
            ChuGuoNode node = (ChuGuoNode)iterator_1.next();
            // Every node that is neither VIDEO nor JIEDIAN is dropped in this first pass.
            if (node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.JIEDIAN.value){
                if (node.getParent() != null && node.getParent().getChildren() != null){
                    node.getParent().getChildren().remove(node); // 从父节点的子节点链表中也移除
                }
                iterator_1.remove(); // 迭代器删除  避免并发修改异常
            }
        }

        //逆序，去除没有视频的节点
        Collections.reverse(nodes);
        Iterator iterator_2 = nodes.iterator(); // 迭代器删除  避免并发修改异常
        while (iterator_2.hasNext()){
            ChuGuoNode node = (ChuGuoNode)iterator_2.next();
            if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value && (node.getChildren() == null || node.getChildren().size() == 0)){
                if (node.getParent() != null){
                    node.getParent().getChildren().remove(node); // 从父节点的子节点链表中也移除
                }
                iterator_2.remove(); // 迭代器删除  避免并发修改异常
            }
        }

        //遍历，更新状态
        for (ChuGuoNode node : nodes){
            // In reversed order a nested JIEDIAN is marked complete before its parent is checked,
            // so completion can rise level by level.
            if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value && node.getChildren() != null && allDownloaded(node.getChildren())){
                node.downLoadState = DownLoadTaskState.COMPLETE.value;
            }
        }

        // The second reverse puts the surviving nodes back in their original relative order.
        Collections.reverse(nodes);
    }

    /**
     * Returns false as soon as any node has a negative state and true otherwise, including for an
     * empty list. Example: states [3, -1] give false.
     */
    private boolean allDownloaded(List<ChuGuoNode>nodes){
        boolean b = true;
        for (ChuGuoNode node : nodes){
            if (node.downLoadState < 0){
                b = false;
            }
        }
        return b;
    }

    @Override
    public void refreshCourse(final ChuGuoModule module) {
        // Loading is shown on the calling thread before the cache read starts; hideLoading runs
        // only on success.
        getView().showLoading();
        Observable.create(new ObservableOnSubscribe<List<ChuGuoModule>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ChuGuoModule>> e){
                List<ChuGuoModule> chuGuoModules = new ArrayList<>();

                // The cache is keyed by the current user id from preferences and the module's
                // product id; no other field of the module is used.
                ChuGuoCourseCache chuGuoCourseCache = new ChuGuoCourseCache(AppPreferences.getUserId(), module.getUserProductId());
                ChuGuoCourseResponse response = chuGuoCourseCache.loadFromCache();
                // A missing response, body or module list leaves the empty list, so the view still
                // receives 10002 with no modules.
                if(response != null && response.getObj() != null && response.getObj().getModules() != null) {
                    chuGuoModules = response.getObj().getModules();
                }

                if(e != null && !e.isDisposed()) {
                    e.onNext(chuGuoModules);
                }
            }
        }).map(new Function<Object, List<ChuGuoModule>>() {
            @Override
            public List<ChuGuoModule> apply(@NonNull Object o) throws Exception {
                List<ChuGuoModule> lists = (List<ChuGuoModule>) o;
                initSelectModels(lists);
                return lists;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<List<ChuGuoModule>>() {  // 绑定消息反馈显示到 UI 线程
                    @Override
                    public void accept(@NonNull List<ChuGuoModule> modules) throws Exception {
                        getView().hideLoading();
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10002;
                        msg.obj = modules;
                        msg.dispatch();
                    }
                }, toastError);
    }

    /**
     * Modules with no nodes are skipped here and keep whatever selectModel they already had.
     */
    private void initSelectModels(List<ChuGuoModule> modules){
        // 为每个模块设置选中情况
        for(ChuGuoModule module : modules){
            if(module.getNodes() == null || module.getNodes().size() == 0) continue;
            SelectModel selectModel = new SelectModel();
            // allCount is the number of video nodes anywhere in the module's tree, not only at its
            // top level.
            selectModel.allCount = countVideos(module.getNodes());
            module.selectModel = selectModel; // 选中情况数据模型
        }

        // 不含视频节点的模块剪枝
        for(Iterator<ChuGuoModule> iterator = modules.iterator(); iterator.hasNext();){
            SelectModel selectModel = iterator.next().selectModel;
            // Modules whose trees hold no video are removed from the list passed in, so the caller
            // sees the shortened list.
            if(selectModel.allCount == 0) {
                iterator.remove(); // 迭代器删除  避免并发修改异常
            }
        }
    }

    /**
     * Walks the tree breadth-first, using the LinkedList as a queue, and counts VIDEO nodes at
     * every depth. Example: a chapter holding video V1 and a section with video V2 gives the queue
     * order chapter, V1, section, V2 and a count of 2.
     */
    private int countVideos(List<ChuGuoNode> nodes){
        if(nodes == null || nodes.size() == 0) return 0;

        int nVideos = 0;
        LinkedList<ChuGuoNode> list = new LinkedList<>();
        for(ChuGuoNode node : nodes){
            list.add(node);
        }

        while (!list.isEmpty()){
            ChuGuoNode tNode = list.removeFirst();
            if(tNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
                nVideos++;
            }
            List<ChuGuoNode> children = tNode.getChildren();
            if(children != null && children.size() != 0){
                for(ChuGuoNode node : children) {
                    list.add(node);
                }
            }
        }

        return nVideos;

    }
}

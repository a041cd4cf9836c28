/*
 * Base fragment for choosing nodes of a course tree for batch download; subclasses supply the tree
 * and per-node state through the abstract accessors. Checking a node spreads the choice down to
 * its juniors and up to its elders. getCurrentSelectNode then gathers the chosen,
 * not-yet-downloaded nodes and their total size, and doDownLoad passes that list to the presenter.
 * Progress goes out through updateCountAndSpace and the optional DownloadOperationListener.
 */
package com.ixleria.android.course;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.BatchDownloadPresenter;
import com.ixleria.android.batchdownload.NodeDownloadAdapter;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.downLoad.DownLoadTaskState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 课程节点下载Fragment基类
 */
public abstract class BaseCourseNodeDownloadFragment<TCourse, TNode> extends CourseNodeBaseFragment<TCourse, TNode>
        implements CheckedListener<TNode> {

    /**
     * Filled by getCurrentSelectNode and consumed by doDownLoad and filterDownLoading, so
     * getCurrentSelectNode must run before a download is queued.
     */
    protected List<TNode> selectNodeList = new ArrayList<TNode>();

    protected long selectVideoSize;

    protected long availableSize;

    protected NodeDownloadAdapter<TNode> mAdapter;

    protected int seasonId;

    protected int productLine;

    // 是否是选修课
    protected boolean isXuanXiuKe;

    protected BatchDownloadPresenter<TCourse, TNode> presenter;

    public BaseCourseNodeDownloadFragment() {
        // Free storage is read once when the fragment is created and is not refreshed afterwards.
        availableSize = StorageUtils.getAvailableStorage();
    }

    @Override
    public abstract int getType(TNode holder);

    public abstract boolean isSelect(TNode holder);

    public abstract void setSelect(TNode holder, boolean select);

    public abstract int getDownLoadState(TNode holder);

    public abstract List<TNode> getChildren(TNode holder);

    public abstract TNode getParent(TNode holder);

    public abstract List<TNode> getElders(TNode holder);

    public abstract List<TNode> getJuniors(TNode holde);

    @Override
    public abstract long getNodeId(TNode holder);

    public abstract long getVideoSize(TNode holder);

    public abstract boolean isResourceDownloadable(TNode node);

    /**
     * 设置所有未下载完成节点的选中状态
     */
    public void selectAll(boolean allSelect) {
        if (courseNodeList == null) {
            return;
        }
        for (TNode node : courseNodeList) {
            // Completed nodes keep their current selection.
            if (getDownLoadState(node) != DownLoadTaskState.COMPLETE.value) {
                setSelect(node, allSelect);
            }
        }
    }

    /**
     * 获取当前选中的结点列表
     */
    public void getCurrentSelectNode() {
        // Clearing and zeroing first means each call rebuilds the list and size instead of adding
        // to the previous result.
        selectNodeList.clear(); // 重新选择前先清空
        selectVideoSize = 0;
        for (TNode node : courseNodeList) {
            if (isSelect(node)) {
                // Video nodes count only with a state below 0 and live nodes with a state below 1,
                // so a live node in state 0 is included where a video node in state 0 is not.
                // Example: selected videos with sizes 100 and 200, both in state -1, give a count
                // of 2 and a size of 300.
                if (getType(node) == CourseNodeTypeEnum.VIDEO.value
                        && getDownLoadState(node) < 0) {
                    selectVideoSize += getVideoSize(node);
                    selectNodeList.add(node);
                }
                if (getType(node) == CourseNodeTypeEnum.LIVE.value
                        && getDownLoadState(node) < 1) {
                    selectVideoSize += getVideoSize(node);
                    selectNodeList.add(node);
                }
            }
        }
        updateCountAndSpace(selectNodeList.size(), selectVideoSize, availableSize);
    }

    public void doDownLoad() {
        // Queues whatever the last getCurrentSelectNode collected; the presenter must have been
        // set through setPresenter.
        presenter.addNodesToQueue(selectNodeList);
        getCommonPperation().showToast(
                getString(R.string.added_download_queue));
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().onConfirmBtnClick();
        }
    }

    public List<TNode> getSelectNodeList() {
        return selectNodeList;
    }

    /**
     * 将已下载完成的结点过滤掉
     */
    public void filterDownLoading() {
        Iterator<TNode> iterator = selectNodeList.iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each would raise.
        while (iterator.hasNext()) {
            TNode node = iterator.next();
            if (getDownLoadState(node) == DownLoadTaskState.COMPLETE.value) {
                iterator.remove();
            }
        }

    }

    public abstract void updateCountAndSpace(int selectCount, long selectVideoSize,
                                             long availableSize);

    @Override
    public boolean isAllowDownLoad() {
        // The checks run in this order and stop at the first failure, so only one toast is shown:
        // network, then free space, then a writable download root.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        } else if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(R.string.no_cache_space);
            return false;
        } else if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCheckedChanged(boolean checked, TNode holder) {
        // A node with children selects or clears all its juniors; a leaf updates only its own
        // entry in courseNodeList.
        if (getChildren(holder) != null && getChildren(holder).size() > 0) {// 非叶子节点
            setNotLeafNodeCheck(holder, checked);
        } else {// 叶子节点
            selectedNode(holder, checked);
        }
        // Unchecking clears every elder first; the check below can re-select them only when the
        // siblings still count as all selected.
        if (!checked) { // 所有父级取消选中状态
            setElders(holder, false);
        }
        // Example: checking the last unselected downloadable sibling makes this true, so setElders
        // re-evaluates each elder and selects those whose children are now all chosen.
        if (isChildrenSelectAll(holder)) { // 同级是否全都选中
            setElders(holder, checked);
        }
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().onCheckedChanged(checked);
        }
    }

    public boolean isAllSelected() {
        boolean isAllSelected = true;
        for (TNode node : courseNodeList) {
            // Only nodes with a state below 0 are considered, so an empty list, or one whose nodes
            // all have a state of 0 or above, gives true.
            if (getDownLoadState(node) < 0) {
                if (!isSelect(node)) {
                    isAllSelected = false;
                }
            }
        }
        return isAllSelected;
    }

    /**
     * 父节点的选中状态
     *
     * @param holder
     * @param isSelect
     */
    private void setElders(TNode holder, boolean isSelect) {
        List<TNode> elders = getElders(holder);
        if (elders != null) {
            for (TNode node : elders) {
                // An elder is selected only if each of its children that has a state below 0 and
                // is downloadable is selected; otherwise it is cleared.
                if (isSelect) {
                    boolean isSelectAll = true;
                    for (TNode t : getChildren(node)) {
                        if (getDownLoadState(t) < 0 && isResourceDownloadable(t)) {
                            if (!isSelect(t)) {
                                isSelectAll = false;
                                break;
                            }
                        }
                    }
                    setSelect(node, isSelectAll);
                } else {
                    setSelect(node, false);
                }
            }
        }
    }

    /**
     * 非叶子节点的选中状态
     *
     * @param isSelect
     */
    private void setNotLeafNodeCheck(TNode node,
                                     boolean isSelect) {
        setSelect(node, isSelect);

        List<TNode> juniors = getJuniors(node);
        for (TNode junior : juniors) {
            // Matching by node id updates the entry held in courseNodeList, which may be a
            // different object from the one getJuniors returned; juniors absent from the list are
            // skipped.
            for (TNode t : courseNodeList) {
                if (getNodeId(t) == getNodeId(junior)) {
                    setSelect(t, isSelect);
                    break;
                }
            }
        }
    }

    /**
     * 设置叶子节点的选中状态
     *
     * @param isSelect
     */
    private void selectedNode(TNode node,
                              boolean isSelect) {
        if (node == null) {
            return;
        }
        for (TNode t : courseNodeList) {
            // Only the first entry with this id is updated.
            if (getNodeId(t) == getNodeId(node)) {
                setSelect(t, isSelect);
                break;
            }
        }
    }

    /**
     * 同级别的节点是否全都选中
     *
     * @param node
     * @return
     */
    private boolean isChildrenSelectAll(TNode node) {
        if (node == null) {
            return false;
        }
        TNode parentNode = getParent(node);
        // A top-level node has no siblings to compare, so it never triggers an elder update.
        if (parentNode == null) {
            return false;
        }
        for (TNode brother : getJuniors(parentNode)) {
            // Siblings outside courseNodeList, with a state of 0 or above, or not downloadable are
            // ignored; any other unselected sibling makes the result false.
            if (courseNodeList.contains(brother) && getDownLoadState(brother) < 0
                    && isResourceDownloadable(brother) && !isSelect(brother)) {
                return false;
            }
        }
        return true;
    }

    public List<TNode> getCourseNodeList() {
        return courseNodeList;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public long getSelectVideoSize() {
        return selectVideoSize;
    }


    public abstract void exitSelectMode();


    public BatchDownloadPresenter<TCourse, TNode> getDownloadPresenter() {
        return presenter;
    }

    public void setPresenter(BatchDownloadPresenter<TCourse, TNode> presenter) {
        this.presenter = presenter;
    }

    /**
     * Optional; doDownLoad and onCheckedChanged check it for null before use.
     */
    private DownloadOperationListener downloadOperationListener;

    public DownloadOperationListener getDownloadOperationListener() {
        return downloadOperationListener;
    }

    public void setDownloadOperationListener(DownloadOperationListener downloadOperationListener) {
        this.downloadOperationListener = downloadOperationListener;
    }

    /**
     * 下载事件的回调
     */
    public interface DownloadOperationListener {
        void onCheckedChanged(boolean checked);

        void onConfirmBtnClick();

        void updateCountAndSpace(int selectCount, long selectVideoSize,
                                 long availableSize);

        void exitSelectMode();
    }

}

/*
 * Shows the kaoyan course tree and intercepts clicks on nodes whose status is 1 or 4. Instead of
 * opening such a node, it asks the presenter for the node's lock state, using the product id and
 * order number from sharkModel and the node id. The presenter answers through handleMessage, which
 * looks up the prerequisite course by id and shows a prompt with the required count. When course
 * data arrives, showCourses can also show a completion dialog for each tree node listed in the
 * response's toast list, controlled by a stored per-course flag. The presenter is created and
 * attached in onActivityCreated and detached in onDestroy.
 */
package com.ixleria.android.course.kaoyan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.base.BaseRecordCourseFragment;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.kaoyan.KaoYanCoursePresenter;
import com.ixleria.android.course.kaoyan.KaoYanCoursePresenterImpl;
import com.ixleria.android.course.kaoyan.adapter.KaoYanCourseAdapter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.ItemLockedStatusResponse;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 考研课程fragment
 *
 */
public class KaoyanCourseFragment extends BaseRecordCourseFragment implements MvpView {


    /**
     * Assigned only in onActivityCreated, so the click handlers and onDestroy expect the activity
     * to have been created first.
     */
    private KaoYanCoursePresenter presenter;
    /**
     * The argument bundle is empty. BaseKaoYanCourseActivity calls this when no fragment is found
     * under this class's simple name.
     */
    public static KaoyanCourseFragment newInstance() {
        KaoyanCourseFragment fragment = new KaoyanCourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initAdapter() {
        // Replaces the base adapter with the kaoyan adapter over the inherited courses list;
        // showCourses later walks this adapter's node tree.
        courseAdapter = new KaoYanCourseAdapter(getContext(),courses);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // Both click handlers call showLoading before checkItemLocked, so each reply hides the
            // loading view first.
            case 13017: // 节点锁定状态返回
                hideLoading();
                ItemLockedStatusResponse response = (ItemLockedStatusResponse)msg.obj;
                // With a null obj the loading view is hidden and no dialog is shown.
                if(response.getObj() != null) {
                    String courseName ="";
                    int needNum = response.getObj().getNeedLearnNum();
                    int unlockNum = response.getObj().getUnlockNum();

                    // Linear search of the flat courses list; the first course whose id equals
                    // preNodeId supplies the name. If none matches, the dialog is shown with an
                    // empty name.
                    for(int i=0;i<courses.size();i++) {
                        if(courses.get(i).getId() == response.getObj().getPreNodeId()) {
                            courseName = courses.get(i).getName();
                            break;
                        }
                    }

                    // Both statuses use the same template but fill in different counts. For
                    // example, status 1 with needLearnNum 5 shows "5", and status 4 with unlockNum
                    // 3 shows "3". Any other status shows nothing.
                    if(response.getObj().getStatus() == 1) {
                        DialogManger.showPromptHtmlDialog(getContext(), String.format(getString(R.string.at_least_learning_courses),courseName,needNum+""), getString(R.string.dialog_know));
                    }else if(response.getObj().getStatus() == 4) {
                        DialogManger.showPromptHtmlDialog(getContext(), String.format(getString(R.string.at_least_learning_courses),courseName,unlockNum+""), getString(R.string.dialog_know));
                    }
                }
                break;
            case 13018:
                hideLoading();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new KaoYanCoursePresenterImpl();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showCourses(GeneralCourseResponse response) {
        // The base class loads the new response first, so courseAdapter's tree reflects it before
        // the scan below.
        super.showCourses(response);

        if(response != null && response.getObj() != null && response.getObj().getToastList() != null) {
            // Used as a set of ids: duplicate ids collapse into one entry, and membership is
            // tested with get(...) != null.
            HashMap<Long,Long> hashMap = new HashMap();
            for(Long id : response.getObj().getToastList()) {
                hashMap.put(id,id);
            }

            if(courseAdapter != null) {
                List<TreeNode> nodeList = courseAdapter.getNodeTree();
                for(TreeNode node : nodeList) {
                    if(hashMap.get(node.getId()) != null) {
                        if(node.getData() instanceof GeneralCourse) {
                            GeneralCourse generalCourse = (GeneralCourse) node.getData();
                            // The flag is keyed by userProductId, learningSubjectId and course id.
                            // It is cleared right after the dialog is shown, so later responses
                            // that list the same id skip it while the stored flag stays false.
                            boolean show = AppPreferences.isShowCompletedDialog(generalCourse.getUserProductId(),generalCourse.getLearningSubjectId(),generalCourse.getId());
                            if(show) {
                                String str = String.format(getString(R.string.congratulations_on_having_completed_courses),generalCourse.getName());
                                DialogManger.showHtmlUnlockCourseDialog(getContext(),
                                        str);
                                AppPreferences.setShowCompletedDialog(false,generalCourse.getUserProductId(),generalCourse.getLearningSubjectId(),generalCourse.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onParentNodeClick(View v, TreeNode node, int position) {
        // The cast is unconditional, so every node passed here must carry a GeneralCourse.
        GeneralCourse generalCourse = (GeneralCourse)node.getData();

        // For status 1 or 4 the click is always consumed with true, and the base handler is not
        // called, even when offline or when sharkModel is null.
        if(generalCourse.getStatus() == 1 ||generalCourse.getStatus() == 4) {
            if(!AppUtils.isNetworkAvailable()) {
                if(getContext() != null )
                    IxleriaApp.toast(getContext().getString(R.string.need_connecting_internet));
                return true;
            }

            if(sharkModel != null) {
                showLoading();
                presenter.checkItemLocked(sharkModel.getProductId(),sharkModel.getOrderNo(),node.getId());
            }
            return true;
        }else {
            return super.onParentNodeClick(v, node, position);
        }
    }

    @Override
    public void onLeafNodeClick(View v, TreeNode node, int position) {
        GeneralCourse generalCourse = (GeneralCourse)node.getData();

        // Unlike the parent-node case, a null sharkModel falls through to the base handler. Being
        // offline still returns without opening the node.
        if(generalCourse.getStatus() == 1 ||generalCourse.getStatus() == 4) {
            if(!AppUtils.isNetworkAvailable()) {
                if(getContext() != null )
                    IxleriaApp.toast(getContext().getString(R.string.need_connecting_internet));
                return;
            }

            if(sharkModel != null) {
                showLoading();
                presenter.checkItemLocked(sharkModel.getProductId(),sharkModel.getOrderNo(),node.getId());
                return;
            }
        }
        super.onLeafNodeClick(v, node, position);
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }
}

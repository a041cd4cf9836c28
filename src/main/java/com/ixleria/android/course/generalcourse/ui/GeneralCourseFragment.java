/*
 * Shows a course tree in a RecyclerView and opens either a course's node page or a subject-choice
 * web page from it. onCreate reads the ids from the arguments. onActivityCreated then builds the
 * views and adapter, so refushData and refushLastLearing store their values until the adapter
 * exists and only then refresh it. A leaf click copies the stored ids and the URL map into a
 * bundle for the node activity and marks that course as last learned. A parent click that needs a
 * subject choice shows a dialog that leads to a web page, and scrolling hides or shows the host's
 * last-learning bar.
 */
package com.ixleria.android.course.generalcourse.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.generalcourse.adapter.CourseTreeAdapter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course_xuanxiu.XuanXiuGeneralCourseActivity;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.util.TreeNodeUtils;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.LastLearningLayout;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralCourseFragment extends BaseFragment implements TreeAdapter.OnLeafNodeClickListener, TreeAdapter.OnParentClickListener {

    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    private LastLearningLayout mLastLearningLayout;

    private CourseTreeAdapter mAdpater;
    /**
     * refushData replaces this list rather than filling it; setValue hands whatever it holds at
     * that moment to the new adapter.
     */
    private List<GeneralCourse> generalCourseList = new ArrayList<>();
    protected long productId;
    protected long userProductId;
    protected String orderNo = "";
    /**
     * lastLearningSubjectId and lastNodeId are set only by refushLastLearing; refushData reads the
     * subject id to scroll, and onLeafNodeClick passes lastNodeId on.
     */
    protected long lastLearningSubjectId;
    protected long courseId;
    private Map<String, String> leafNodeUrlDefs;//课程的点和服地址
    protected long lastNodeId;
    private boolean isXuanXiuKe = false;

    private String chooseSubjectUrl = "";
    private SharkModel sharkModel;
    private String fromType;
    private ActivityCreateListener iFragmentActivity;

    /**
     * The arguments must carry the keys read in onCreate, and onLeafNodeClick later copies them
     * into the bundle it passes on.
     */
    public static GeneralCourseFragment newInstance(Bundle bundle) {
        GeneralCourseFragment generalCourseFragment = new GeneralCourseFragment();
        generalCourseFragment.setArguments(bundle);
        return generalCourseFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActivityCreateListener throws a ClassCastException
            // here, which is swallowed and leaves the field null, so onActivityCreated skips the
            // callback.
            iFragmentActivity = (ActivityCreateListener) context;
        } catch (Exception e) {
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userProductId = getArguments().getLong("user_product_id");
            productId = getArguments().getLong("product_id");
            // getString returns null for a missing key, so orderNo loses its empty default when
            // the key is absent; the longs default to 0 and isXuanXiu to false.
            orderNo = getArguments().getString("orderNo");
            isXuanXiuKe = getArguments().getBoolean("isXuanXiu", false);
            courseId = getArguments().getLong("course_id");
            sharkModel = (SharkModel) getArguments().getSerializable("sharkModel");
            fromType = getArguments().getString("fromType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_course, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is told before initView and setValue run, so any refushData or
        // refushLastLearing it triggers during this callback only stores values, which setValue
        // then uses.
        if (iFragmentActivity != null) {
            iFragmentActivity.onActivityCreate();
        }
        initView();
        setValue();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recy_course);
        TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = (EmptyView) getView().findViewById(R.id.empty_view);
        // The bar belongs to the host activity: it comes from a BaseGeneralCourseActivity first,
        // otherwise from a XuanXiuGeneralCourseActivity, and stays null for other hosts, which the
        // scroll listener checks.
        if (getActivity() != null && getActivity() instanceof BaseGeneralCourseActivity) {
            mLastLearningLayout = ((BaseGeneralCourseActivity) getActivity()).getLastLearningLayout();
        }
        if (mLastLearningLayout == null && getActivity() instanceof XuanXiuGeneralCourseActivity) {
            mLastLearningLayout = ((XuanXiuGeneralCourseActivity) getActivity()).getLastLearningLayout();
        }
    }

    private void setValue() {
        mAdpater = new CourseTreeAdapter(getActivity(), generalCourseList);
        mAdpater.setOnLeafNodeClickListener(this);
        mAdpater.setOnParentClickListener(this);
        mRecyclerView.setAdapter(mAdpater);
        // The adapter doubles as the divider's visibility provider, so it decides for each row
        // whether a divider is drawn.
        MarginDividerDecoration decoration = new MarginDividerDecoration.Builder(getActivity())
                .setColorResId(R.color.gray2).setMargin(0)
                .setVisibilityProvider(mAdpater).showLastDivider().build();
        mRecyclerView.addItemDecoration(decoration);
        // A null item animator turns off RecyclerView's change animations, so expand and
        // notifyDataSetChanged redraw rows at once.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLastLearningLayout == null) {
                    return;
                }
                XLog.debug("dy--", dy + "  " + (mLastLearningLayout.getVisibility() == View.VISIBLE));
                // Positive dy means the list moved toward its end; the visibility checks stop
                // isShowView from being called again on every scroll frame while the bar is
                // already in the wanted state.
                if (dy > 0 && mLastLearningLayout.getVisibility() == View.VISIBLE) {//下拉的时候要隐藏
                    mLastLearningLayout.isShowView(false);
                } else if (dy < 0 && mLastLearningLayout.getVisibility() != View.VISIBLE) {
                    mLastLearningLayout.isShowView(true);
                }
            }
        });
    }

    public void refushData(GeneralCourseResponse generalCourseResponse) {
        // The URL map and list are stored before the adapter check so that a response arriving
        // before setValue is kept; chooseSubjectUrl and the refresh below run only once the
        // adapter exists.
        leafNodeUrlDefs = generalCourseResponse.getObj().getLeafNodeUrlDefs();
        generalCourseList = generalCourseResponse.getObj().getCourses();
        if (mAdpater == null) return;
        chooseSubjectUrl = generalCourseResponse.getObj().getChooseUrl();
        mAdpater.setProductId(lastLearningSubjectId);
        mAdpater.refreshList(generalCourseList);
        // The tree is opened along a course's path only when findCourseNode returns a course for
        // the stored last-learned subject id.
        GeneralCourse generalCourse = CourseHelper.findCourseNode(generalCourseList, lastLearningSubjectId);
        if (generalCourse != null) {
            scrollToLastLearningPositon(true, generalCourse.getId());
        }
        // A null or empty list swaps the RecyclerView for the empty view; any other list reverses
        // that.
        if (generalCourseList == null || generalCourseList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both ids are stored even before the adapter exists, so a later refushData can use
     * lastLearningSubjectId; once the adapter exists, it gets the subject id and is redrawn whole.
     */
    public void refushLastLearing(long lastLearningSubjectId, long lastNodeId) {
        this.lastNodeId = lastNodeId;
        this.lastLearningSubjectId = lastLearningSubjectId;
        if (mAdpater == null) return;
        mAdpater.setProductId(lastLearningSubjectId);
        mAdpater.notifyDataSetChanged();
    }

    @Override
    public void onLeafNodeClick(View view, TreeNode treeNode, int position) {
        GeneralCourse generalCourse = (GeneralCourse) treeNode.getData();
        if (generalCourse == null) return;
        // A course with no nodes opens nothing and only shows a toast, and even that happens only
        // when getCommonPperation is available.
        if (generalCourse.getNodes() == null || generalCourse.getNodes().size() == 0) {
            if (getCommonPperation() != null) {
                getCommonPperation().showToast(getString(R.string.course_no_refresh));
            }
        } else {
            // This writes into a copy of the fragment's arguments, so the fragment's own
            // arguments keep their values if the fragment is created again.
            Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            // The fragment's current fields overwrite their keys in the copied arguments, but
            // user_product_id comes from the clicked course rather than from the userProductId
            // field.
            bundle.putLong("currentLearningSubjectId", generalCourse.getLearningSubjectId());
            bundle.putLong("lastNodeId", lastNodeId);
            bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
            bundle.putLong("product_id", productId);
            bundle.putString("orderNo", orderNo);
            bundle.putBoolean("isXuanXiu", isXuanXiuKe);
            bundle.putLong("course_id", courseId);
            bundle.putLong("user_product_id", generalCourse.getUserProductId());
            bundle.putString("intent_key_course_name", generalCourse.getName());
            bundle.putSerializable("sharkModel", sharkModel);
            startPlay(bundle);
            // After the page is started, the clicked course becomes the last-learned subject and
            // the tree is redrawn; lastNodeId keeps its value.
            refushLastLearing(generalCourse.getLearningSubjectId(), lastNodeId);
        }
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode treeNode, int position) {

    }

    @Override
    public boolean onParentNodeClick(View view, TreeNode treeNode, int position) {
        // Nodes without GeneralCourse data are not handled and return false.
        if (treeNode.getData() == null || !(treeNode.getData() instanceof GeneralCourse)) {
            return false;
        }
        GeneralCourse generalCourse = (GeneralCourse) treeNode.getData();

        // true is returned whenever the course needs a subject choice, even when showChooseDialog
        // returns early for lack of a context or of chooseSubjectUrl.
        if (generalCourse.isHaveToSubject()) {
            showChooseDialog();
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override this to open another page with the same bundle; here nothing happens
     * when getCommonPperation is null.
     */
    protected void startPlay(Bundle bundle) {
        if (getCommonPperation() != null) {
            getCommonPperation().openPageWithExtras(GeneralCourseNodeActivity.class, bundle);
        }
    }

    public long getUserProductId() {
        return userProductId;
    }

    public long getCourseId() {
        return courseId;
    }

    /**
     * Expands each node on the path to the node with id leastId; isLearning matters only when the
     * walk reaches a matching leaf, where it triggers a redraw and ends the walk. Any exception
     * thrown along the way ends the walk silently.
     */
    protected void scrollToLastLearningPositon(boolean isLearning, long leastId) {
        try {
            List<TreeNode> nodeList = mAdpater.getNodeTree();
            if (nodeList == null || nodeList.size() == 0) return;
            TreeNode treeNode = TreeNodeUtils.findNodeById(nodeList, leastId);
            ArrayList<TreeNode> treeNodes = new ArrayList<>();
            TreeNodeUtils.collectPath(treeNodes, treeNode);
            // The collected path is walked from its last entry to its first, and each entry is
            // looked up by id in the adapter's row list, which is fetched again on each pass so a
            // pass sees the rows as left by the previous pass's expand.
            for (int i = treeNodes.size() - 1; i >= 0; i--) {

                List<TreeNode> list = mAdpater.getNodeTree();
                int pos = 0;
                TreeNode node;
                for (int size = list.size(); pos < size; ++pos) {
                    node = list.get(pos);
                    if (node.getId() == treeNodes.get(i).getId()) {
                        // A matching leaf with isLearning false does not return here; it falls
                        // through to the expand check and the break.
                        if (node.isLeaf()) {
                            if (isLearning) {
                                mAdpater.notifyDataSetChanged();
                                return;
                            }
                        }

                        if (!node.isExpanded()) {//还没有展开,
                            // expand is given the row index found in this pass's list, so pos must
                            // index that list.
                            mAdpater.expand(node, pos);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Brings row n to the top when possible: rows off screen are only scrolled into view, while an
     * on-screen row is scrolled by its top offset. For example, with rows 4 to 9 visible and n =
     * 6, child 2 is read and the list scrolls by its top.
     */
    private void moveToPosition(int n) {
        LinearLayoutManager manager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
//然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);

        }

    }

    /**
     * Nothing is shown without a context or a choose URL, and the negative button has no action of
     * its own.
     */
    private void showChooseDialog() {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(chooseSubjectUrl)) return;
        NormalDialog dialog = new NormalDialog.Builder()
                .setMessage(getString(R.string.please_go_to_select_course))
                .setPositiveText(getString(R.string.go_to_choose))
                .setNegativeText(getString(R.string.dialog_cancel))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goChooseCourse(chooseSubjectUrl, "修改科目");
                    }
                }).setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).build(context);
        dialog.show();
    }

    /**
     * The web page is opened for a result with request code 100, and the fromType read from the
     * arguments is passed along.
     */
    protected void goChooseCourse(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", title);
        bundle.putString("fromType", fromType);
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }
}

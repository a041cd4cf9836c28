/*
 * Shows the current user's downloaded products as a selectable list and lets the user open one or
 * delete several at once. The presenter is attached in onActivityCreated after the views are
 * bound. It answers loadDownloadedCourses and deleteDownloads through handleMessage, with a list
 * or a Boolean in msg.obj. Selection lives in two places that must stay in step: each model's
 * isSelect flag, which drives the rows and the select-all box, and selectedIds, which drives the
 * delete count and the deletion itself. The host activity is cast to DownLoadManagerActivity to
 * switch its menu between delete and cancel as edit mode and list contents change.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.downloadmanager.DownLoadManagerPresenter;
import com.ixleria.android.download.downloadmanager.DownloadManagerAdapter;
import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.download.downloadmanager.DownloadPresenter;
import com.ixleria.android.download.model.DownLoadManagerModel;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.search.utils.GsonUtils;
import com.ixleria.android.model.FinishedCountEntity;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements the checkbox and item-click callbacks the adapter invokes, and the MVP view the
 * presenter posts results to; every member here runs on the fragment's own state, so the host only
 * enters through loadData, setEditMode and the lifecycle.
 */
@NBSInstrumented
public class DownLoadManagerFragment extends BaseFragment implements CheckedListener, ItemClickListener, MvpView {

    private RecyclerView recyclerView;
    private DownloadManagerAdapter adapter;
    /**
     * Replaced by each load result rather than updated in place, so the adapter has to be handed
     * the new reference through setData.
     */
    private List<DownLoadManagerModel> models = new ArrayList<>();
    private EmptyView emptyView;
    private LinearLayout delLayout;
    /**
     * Product ids marked for deletion; being a set, selecting the same item twice still counts
     * once in the delete button's text.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private CheckBox selectAllBox;
    private TextView delText;
    private DownloadPresenter presenter;
    /**
     * Only the first loadData shows the loading indicator; later reloads, such as the one after a
     * successful deletion, refresh without it.
     */
    private boolean firstLoad = true;

    @Override
    public void onCheckedChanged(boolean isSelect, Object data) {
        setItemSelected(isSelect, (DownLoadManagerModel) data);
    }

    /**
     * No arguments are put in a bundle; the fragment gets all its data from the presenter once its
     * activity is created.
     */
    public static DownLoadManagerFragment newInstance() {
        DownLoadManagerFragment fragment = new DownLoadManagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The begin and end tracing calls bracket super.onCreate so the measured span covers it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment",container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.download_manager_fragment_layout,container,false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and the adapter are bound first because handleMessage, reached through the
        // presenter, dereferences the adapter and the list views.
        initViews();

        // The presenter is only created here, so loadData must not run before onActivityCreated or
        // it dereferences a null presenter.
        presenter = new DownLoadManagerPresenter();
        presenter.attachView(this);

        loadData();
    }

    private void initViews() {
        // With no root view nothing is bound; the rest of the class assumes these fields are set
        // once this method has run.
        if (getView() != null) {
            delLayout = (LinearLayout) getView().findViewById(R.id.ll_del);
            selectAllBox = (CheckBox) getView().findViewById(R.id.cb_select_all);
            delText = (TextView) getView().findViewById(R.id.tv_del);

            // setCompoundDrawables uses the drawable's bounds as given, so they are set explicitly
            // to a 17dp square before it is placed left of the select-all text.
            Drawable d = getResources().getDrawable(R.drawable.inner_chx_download_style);
            d.setBounds(0, 0, AppUtils.dpToPx(17.0F), AppUtils.dpToPx(17.0F));
            selectAllBox.setCompoundDrawables(d, null, null, null);

            // Both views route to this fragment's onClick, which dispatches on the view id.
            delText.setOnClickListener(this);
            selectAllBox.setOnClickListener(this);

            emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
            // This id comes from the com.ixleria.android.cg R class, not the app's own R.
            recyclerView = (RecyclerView) getView().findViewById(com.ixleria.android.cg.R.id.recycleView);
            recyclerView.setLayoutManager(new TryCatchLayoutManager(getActivity()));
            // The adapter starts with the initial empty list; each load result is passed to it
            // later through setData.
            adapter = new DownloadManagerAdapter(getContext(), models);
            adapter.setCheckedChangeListener(this);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

    }

    public void loadData() {
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }

        // The presenter replies through handleMessage with the product list in msg.obj.
        presenter.loadDownloadedCourses(AppPreferences.getUserId());
    }

    /**
     * Shows the delete bar and syncs it with the selection: the select-all box is checked only
     * when every model's flag is set, and with 3 ids selected the delete text is enabled and
     * formatted from del_desc with 3; with none it is disabled and shows the plain delete label.
     */
    private void refreshDelBar() {
        delLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(delLayout, View.VISIBLE);
        if (isAllSelected()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }

        if (selectedIds.size() > 0) {
            delText.setEnabled(true);
            delText.setText(getString(R.string.del_desc, selectedIds.size()));
        } else {
            delText.setEnabled(false);
            delText.setText(getString(R.string.delete));
        }
    }

    /**
     * Reads the per-model flags, not selectedIds; an empty list counts as all selected, so the box
     * shows checked when there are no items.
     */
    private boolean isAllSelected() {
        for (DownLoadManagerModel model : models) {
            if (!model.isSelect) {
                return false;
            }
        }
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Paired with the onClickEventExit after the switch, which every branch reaches through
        // break.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // The box has already toggled when onClick fires, so isChecked is the new state; every
            // model's flag and the id set follow it.
            case R.id.cb_select_all:
                for (DownLoadManagerModel bcModel : models) {
                    bcModel.isSelect = selectAllBox.isChecked();
                    if (selectAllBox.isChecked()) {
                        selectedIds.add(bcModel.product_id);
                    } else {
                        selectedIds.remove(bcModel.product_id);
                    }
                }
                refreshDelBar();
                // A full refresh is needed because every row's checkbox may have changed.
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_del:
                // The confirmation shows how many ids are selected; nothing is deleted until the
                // positive button is pressed.
                new NormalDialog.Builder().setMidHtmlMessage(getString(R.string.tip_del_confirm, selectedIds.size()))
                        .setMode(NormalDialog.NEGATIVE_POSITIVE)
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // The loading indicator stays up until the deletion reply hides it
                                // in handleMessage.
                                showLoading();
                                List<IxleriaDownLoadInfo> deletedInfos = new ArrayList<>();
                                // One download info per selected model, carrying user id, product
                                // id, product type and course id; ids in selectedIds that match no
                                // current model produce nothing.
                                for (DownLoadManagerModel model : models) {
                                    if (selectedIds.contains(model.product_id)) {
                                        IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), model.product_id);
                                        downLoadInfo.setDownLoadProductType(model.downLoadProductType);
                                        downLoadInfo.setCourseId(model.courseId);
                                        deletedInfos.add(downLoadInfo);
                                    }
                                }
                                // The presenter reports the outcome as a Boolean in the second
                                // handleMessage case.
                                presenter.deleteDownloads(deletedInfos);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).setNegativeClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The negative button does nothing beyond the tracking calls.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(getContext()).show();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {
        // Messages are dropped when getCommonPperation returns null.
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(msg);
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Dispatches on msg.what; any other value is ignored.
        switch (msg.what) {
            // Load result: msg.obj is cast to a List<DownLoadManagerModel> without a check.
            case 10007:
                hideLoading();

                // In edit mode selection flags are carried over by product id, since the new list
                // holds new model objects: if products 5 and 9 were selected and the reload
                // returns 5 and 12, only 5 comes back selected.
                if (adapter.editMode) {
                    List<Long> oldSelectedIds = new ArrayList<>();
                    for (DownLoadManagerModel oldModel : models) {
                        if (oldModel.isSelect) {
                            oldSelectedIds.add(oldModel.product_id);
                        }
                    }

                    models.clear();
                    models = (List<DownLoadManagerModel>) msg.obj;

                    for (DownLoadManagerModel model : models) {
                        if (oldSelectedIds.contains(model.product_id)) {
                            model.isSelect = true;
                        }
                    }
                } else {
                    models.clear();
                    models = (List<DownLoadManagerModel>) msg.obj;
                }

                // The new list reference goes to the adapter, which was built with the earlier
                // list.
                adapter.setData(models);

                // The host's menu is only changed while this fragment is visible: a delete menu
                // for a non-empty list, no menu buttons otherwise.
                if (isVisible() && getActivity() != null){
                    if (models != null && models.size() >0){
                        ((DownLoadManagerActivity) getActivity()).showDeleteMenu();
                    }else {
                        ((DownLoadManagerActivity) getActivity()).hideMenuButtons();
                    }
                }

                updateEmptyView();
                break;

            // Deletion result: msg.obj is unboxed as a Boolean, so it must be non-null.
            case 10008:
                hideLoading();

                if (!((Boolean) msg.obj)) {
                    if (getCommonPperation() != null) {
                        getCommonPperation().showToast(getString(R.string.del_fail));
                    }
                } else {
                    if (getCommonPperation() != null) {
                        getCommonPperation().showToast(getString(R.string.del_success));
                    }

                    // On success the selected rows are dropped through the iterator, which allows
                    // removal during traversal without ConcurrentModificationException.
                    Iterator<DownLoadManagerModel> iterator = models.iterator();
                    while (iterator.hasNext()) {
                        DownLoadManagerModel baseModel = iterator.next();
                        if (selectedIds.contains(baseModel.product_id)) {
                            iterator.remove();
                        }
                    }

                    // exitEditMode clears selectedIds, so it has to run after the removal loop
                    // that reads them; loadData then fetches the list again from the presenter.
                    exitEditMode();
                    loadData();
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && getActivity() != null){
            if (models != null && models.size() >0){
                ((DownLoadManagerActivity) getActivity()).showDeleteMenu();
            }else {
                ((DownLoadManagerActivity) getActivity()).hideMenuButtons();
            }
        }
    }

    /**
     * Returns before initViews has bound the views; otherwise exactly one of the empty view and
     * the list is visible.
     */
    public void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

        if (isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        }
    }

    public boolean isEmpty() {
        // A null list counts as empty, which also covers a load result whose msg.obj was null.
        return models == null || models.size() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Statuses 2, 3 and 4 each block viewing with their own toast and return false; any other
     * value allows it.
     */
    private boolean canViewCourse(int status) {
        if (status == 2) {
            toast("课程已经休学，无法观看");
            return false;
        } else if (status == 3) {
            toast("当前产品退课中，暂时无法观看");
            return false;
        } else if (status == 4) {
            toast("课程已经过期，无法观看");
            return false;
        }
        return true;
    }

    /**
     * Keeps selectedIds and the model's flag in step, then refreshes the bar; adding an id already
     * present or removing one that is absent leaves the set unchanged.
     */
    public void setItemSelected(boolean isSelect, DownLoadManagerModel model) {
        if (isSelect) {
            selectedIds.add(model.product_id);
        } else {
            selectedIds.remove(model.product_id);
        }
        model.isSelect = isSelect;
        refreshDelBar();
    }

    /**
     * Opens WebViewActivity for a result with request code 100, showing the toolbar and the page's
     * own title as well as the given title.
     */
    public void openWebPage(String payDelayUrl, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", payDelayUrl);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    @Override
    public void onItemClick(View view, final int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // Negative positions are ignored before models.get is reached.
        if (position < 0) {
            return;
        }
        final DownLoadManagerModel model = models.get(position);
        // In edit mode a tap toggles selection: the flag is flipped, redrawn, then passed to
        // setItemSelected, which writes the same value back and updates selectedIds.
        if (adapter.editMode) {
            model.isSelect = !model.isSelect;
            adapter.notifyItemChanged(position);
            setItemSelected(model.isSelect, model);
            return;
        } else {
            // Products flagged isPayDelay open a prompt with their end date instead of the course,
            // and its button opens payDelayUrl; this path returns before the counters below are
            // reset.
            if (model.isPayDelay) {
                String content = getString(R.string.extension_validate_time_prompt_content, model.endDateString);
                DialogManger.showPayExtensionPrompt(getContext(), content, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        openWebPage(model.payDelayUrl, "课程延期");
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return;
            } else {
                // The sub screen receives the product id and name; when canViewCourse refuses, the
                // method still falls through and resets the counters below.
                if (canViewCourse(model.courseStatus)) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("product_id", model.product_id);
                    bundle.putString("product_name", model.productName);
                    if (getCommonPperation() != null) {
                        getCommonPperation().openPageWithExtras(DownloadManagerSubActivity.class, bundle);
                    }
                }
            }
        }
        // Reached only outside edit mode for items without isPayDelay. Clears the row's
        // new-finished count and stores downloadedCount as viewedCount under the user id followed
        // by the product id, so user "42" and product 7 give key "427"; nothing is written when
        // fromJson yields null.
        model.new_finished_count = 0;
        adapter.notifyItemChanged(position);
        String key = AppPreferences.getUserId() + model.product_id;
        FinishedCountEntity bean = GsonUtils.fromJson(AppPreferences.getStringPref(key, ""), FinishedCountEntity.class);
        if (bean != null) {
            bean.viewedCount = model.downloadedCount;
            AppPreferences.putString(key, GsonUtils.toJson(bean));
        }

    }

    @Override
    public void onItemLongClick(View view, final int position) {
        if (adapter.editMode) {
            return;
        }

        DownLoadManagerModel model = models.get(position);
        model.isSelect = true;
        adapter.editMode = true;
        adapter.notifyDataSetChanged();

        DownLoadManagerActivity activity = (DownLoadManagerActivity) getActivity();
        if (activity != null){
            activity.menuDelete.setVisible(false);
            activity.menuCancel.setVisible(true);
        }

        selectedIds.add(model.product_id);
        refreshDelBar();
    }

    /**
     * Clears every selection, hides the bar and leaves edit mode, then restores the host's delete
     * menu only when there are items and the fragment is visible; the adapter check returns early
     * before initViews has run.
     */
    public void exitEditMode() {
        if (adapter == null) {
            return;
        }

        selectedIds.clear();
        for (DownLoadManagerModel model : models) {
            model.isSelect = false;
        }

        adapter.editMode = false;
        adapter.notifyDataSetChanged();

        delLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(delLayout, View.GONE);

        updateEmptyView();

        if (getActivity() != null && !isEmpty() && isVisible()) {
            ((DownLoadManagerActivity) getActivity()).showDeleteMenu();
        }
    }

    /**
     * Starts editing with nothing selected, so refreshDelBar shows the bar with the delete text
     * disabled, and the host switches to its cancel button.
     */
    public void enterEditMode() {
        if (adapter == null) {
            return;
        }

        selectedIds.clear();

        for (DownLoadManagerModel model : models) {
            model.isSelect = false;
        }
        refreshDelBar();
        delLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(delLayout, View.VISIBLE);

        adapter.editMode = true;
        adapter.notifyDataSetChanged();
        
        if (getActivity() != null){
            ((DownLoadManagerActivity) getActivity()).showCancelButton();

        }
    }

    /**
     * Entry point for the host to toggle edit mode; both branches do nothing while the adapter is
     * null.
     */
    public void setEditMode(boolean isEditMode){
        if (isEditMode){
            enterEditMode();
        }else {
            exitEditMode();
        }
    }

    @Override
    public void onPause() {
        // Reports whether the fragment was visible when pausing, before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment");
    }

    @Override
    public void onStart() {
        // The start and end calls bracket super.onStart, as the resume pair does for
        // super.onResume.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment");
    }
}

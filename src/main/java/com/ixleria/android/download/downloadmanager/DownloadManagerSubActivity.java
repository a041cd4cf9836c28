/*
 * Shows the downloaded items of one product, whose id and name come from the intent, across five
 * tab fragments, and lets the user select and delete them. onResume asks the presenter for the
 * list. The result arrives in handleMessage, which replaces models, updates the count text and
 * makes the selected tab's fragment reload. Selection is kept in two places, each model's isSelect
 * flag and selectedKnowledgeIds, and both must change together: the select-all box reads the
 * flags, while the delete bar and confirm dialog read the set. Deleting turns the selected models
 * into download info records for the presenter; a successful result removes them from models and
 * leaves edit mode.
 */
package com.ixleria.android.download.downloadmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.download.downloadmanager.downloadmgr.BaseDownloadedMgrFragment;
import com.ixleria.android.download.downloadmanager.downloadmgr.MgrAllDownloadedFragment;
import com.ixleria.android.download.downloadmanager.downloadmgr.MgrExamDownloadedFragment;
import com.ixleria.android.download.downloadmanager.downloadmgr.MgrJYDownloadedFragment;
import com.ixleria.android.download.downloadmanager.downloadmgr.MgrLBDownloadedFragment;
import com.ixleria.android.download.downloadmanager.downloadmgr.MgrLiveDownloadedFragment;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.android.download.model.EeoListWrapModel;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.JSModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class DownloadManagerSubActivity extends BaseActivity implements View.OnClickListener, MvpView {

    /**
     * The index in this list equals the tab position. It is filled once in initFragments and
     * indexed by the pager adapter and the tab listener.
     */
    private List<BaseDownloadedMgrFragment> fragments = new ArrayList<>();

    private DownloadPagerAdapter pagerAdapter;

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private LinearLayout delLayout;//下部删除栏目
    private TextView deleteView;
    private CheckBox selectAllCheckBox;
    /**
     * 当前 Activity 中所管理的存储信息集合
     */
    public List<DownLoadManagerSubModel> models = new ArrayList<>();
    /**
     * Stays -1 when the intent carries no product id.
     */
    private long productId;
    private String productName;
    private TextView enterCourseView;
    private TextView downCountView;

    /**
     * Both items are null until onCreateOptionsMenu runs. enterEditMode and exitEditMode use them
     * without a null check, so edit mode must not change before the menu exists.
     */
    public MenuItem menuDelete;
    public MenuItem menuCancel;
    /* 编辑模式（true--编辑，false--不编辑） */
    public boolean editMode = false;
    /* 被选中的知识点集合 */
    public Set<Long> selectedKnowledgeIds = new HashSet<>();

    private DownLoadManagerPresenter presenter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloadmanager, menu);
        menuDelete = menu.findItem(R.id.item_del);
        // The edit item is shown as a text label with no icon. The same item is hidden while edit
        // mode is on.
        menuDelete.setIcon(null);
        menuDelete.setTitle(getResources().getString(R.string.edit));
        menuCancel = menu.findItem(R.id.item_cancel);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        switch (id) {
            case R.id.item_cancel:
                setEditMode(false);
                // Each branch reports its result to the instrumentation hook and calls the exit
                // hook before returning.
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            case R.id.item_del:
                setEditMode(true);
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            default:
                boolean handled = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(handled));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return handled;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // readIntent must run first because initViews uses productName for the title. The
        // presenter is created last, and the first load actually starts in onResume.
        readIntent();
        initViews();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_download_mrg_sub;
    }

    protected void initPresenter() {
        presenter = new DownLoadManagerPresenter();
        presenter.attachView(this);
        // The loading indicator stays up until handleMessage receives a load or delete result.
        showLoading();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        LogUtil.verbose("INSERT_PROCESS", "开始获取进度");
        // Reloads on every resume, so the list reflects changes made while this screen was in the
        // background. The request uses -1 if the intent lacked a product id.
        presenter.loadSubDownLoadedList(AppPreferences.getUserId(), productId);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view and drops the presenter. After destruction, onResume and delete
        // callbacks would find it null.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        models.clear();
        selectedKnowledgeIds.clear();
        editMode = false;
    }

    private void readIntent() {
        if (getIntent() != null) {
            productId = getIntent().getLongExtra("product_id", -1L);
            productName = getIntent().getStringExtra("product_name");
        }
    }

    private void initViews() {
        // The title is null when the intent had no product name.
        getCommonPperation().setTitle(productName);
        downCountView = findViewById(R.id.tv_down_count);
        enterCourseView = findViewById(R.id.tv_enter_course);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils.dpToPx(3.0F));
        drawable.setColor(getResources().getColor(R.color.green8));
        enterCourseView.setBackground(drawable);
        enterCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // Looks the product up by id. When found, posts message code 10045 on RxBus
                // carrying the product's order number and id. When not found, nothing happens.
                ProductList productList = new ProductList();
                SharkModel productModel = productList.getSharkProductModel(productId);
                if (productModel != null) {
                    JSModel jsModel = new JSModel();
                    jsModel.setOrderNo(productModel.getOrderNo());
                    jsModel.setProductId(productModel.getProductId());
                    Message message = Message.obtain();
                    message.obj = jsModel;
                    message.what = 10045;
                    RxBus.getInstance().post(message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tabLayout = findViewById(R.id.tl_tab);
        viewPager = findViewById(R.id.viewPager);
        initViewPager();
        initFragments();
        delLayout = findViewById(R.id.ll_del);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        Drawable checkDrawable = getResources().getDrawable(R.drawable.inner_chx_download_style);
        checkDrawable.setBounds(0, 0, AppUtils.dpToPx(17.0F), AppUtils.dpToPx(17.0F));
        selectAllCheckBox.setCompoundDrawables(checkDrawable, null, null, null);
        deleteView = findViewById(R.id.tv_del);
        deleteView.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);

        // models is still empty at this point, so the count first shows 0 until a load result
        // arrives.
        downCountView.setText(Html.fromHtml(getString(R.string.downloaded_item_count, models.size())));
    }

    private void initViewPager() {
        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScanScroll(false);
        // With five pages, a limit of 5 keeps every tab fragment alive, because it exceeds the
        // four neighbours any page can have.
        viewPager.setOffscreenPageLimit(5);
    }

    private void initFragments() {
        fragments.add(MgrAllDownloadedFragment.createFragment(0));
        fragments.add(MgrLBDownloadedFragment.createFragment(1));
        fragments.add(MgrLiveDownloadedFragment.createFragment(2));
        fragments.add(MgrJYDownloadedFragment.createFragment(3));
        fragments.add(MgrExamDownloadedFragment.createFragment(4));
        // Passing false stops the tabs from being rebuilt when the adapter changes. Tab titles
        // come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fragment reloads only when its tab is selected. Fragments on other tabs keep
                // their last data until then.
                BaseDownloadedMgrFragment fragment = fragments.get(tab.getPosition());
                fragment.loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 10064://成功获取已下载
                hideLoading();
                models.clear();
                // Unchecked cast: the message object must be a List of DownLoadManagerSubModel.
                models = (List<DownLoadManagerSubModel>) msg.obj;
                downCountView.setText(Html.fromHtml(getString(R.string.downloaded_item_count, models.size())));
                pagerAdapter.refreshCurrentFragment();
                LogUtil.verbose("INSERT_PROCESS", "获取到进度");
                break;
            case 10065: {
                hideLoading();
                // The message object must be a non-null Boolean. On failure the selection and edit
                // mode are kept, so the same items stay selected.
                boolean result = (Boolean) msg.obj;
                if (!result) {
                    getCommonPperation().showToast(getString(R.string.del_fail));
                } else {
                    getCommonPperation().showToast(getString(R.string.del_success));
                    // An explicit iterator is used because removing inside a for-each over the
                    // same list throws ConcurrentModificationException.
                    Iterator<DownLoadManagerSubModel> iterator = models.iterator();
                    while (iterator.hasNext()) {
                        DownLoadManagerSubModel model = iterator.next();
                        if (selectedKnowledgeIds.contains(model.knowledgeId)) {
                            iterator.remove();
                        }
                    }
                    downCountView.setText(Html.fromHtml(getString(R.string.downloaded_item_count, models.size())));
                    // Leaving edit mode also clears the selection set and refreshes the current
                    // tab.
                    setEditMode(false);

                }
                break;
            }

        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.cb_select_all:
                // Applies the checkbox's new state to every model and keeps the id set in step.
                // For example, checking it with 3 models sets all 3 flags and adds their 3 ids.
                for (DownLoadManagerSubModel model : models) {
                    model.isSelect = selectAllCheckBox.isChecked();
                    if (selectAllCheckBox.isChecked()) {
                        selectedKnowledgeIds.add(model.knowledgeId);
                    } else {
                        selectedKnowledgeIds.remove(model.knowledgeId);
                    }
                }
                refreshEditBar();
                pagerAdapter.refreshCurrentFragment();
                break;
            case R.id.tv_del:

                /**删除操作**/
                new NormalDialog.Builder()
                        .setMidHtmlMessage(getString(R.string.tip_del_confirm, selectedKnowledgeIds.size()))
                        .setMode(NormalDialog.NEGATIVE_POSITIVE)
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                TrackEventHelper.trackOnClick(view);
                                VdsAgent.onClick(this, view);
                                showLoading();
                                // A selected model wrapping an EeoListWrapModel contributes every
                                // entry of its eeoList. Any other selected model contributes one
                                // record built from its own fields plus the user id and the
                                // attachment root path. For example, one wrapped model with 3
                                // entries plus one plain model gives 4 records.
                                List<IxleriaDownLoadInfo> saveLists = new ArrayList<>();
                                for (DownLoadManagerSubModel model : models) {
                                    if (selectedKnowledgeIds.contains(model.knowledgeId)) {
                                        // instanceof is false for a null object, so a model with
                                        // no object takes the plain-record path.
                                        if (model.object instanceof EeoListWrapModel) {
                                            EeoListWrapModel eeoListWrapModel = (EeoListWrapModel) model.object;
                                            if (eeoListWrapModel != null && eeoListWrapModel.eeoList != null) {
                                                for (IxleriaDownLoadInfo saveInfo : eeoListWrapModel.eeoList) {
                                                    saveLists.add(saveInfo);
                                                }
                                            }
                                        } else {
                                            IxleriaDownLoadInfo saveInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(),model.productId);
                                            saveInfo.setProductId(model.productId);
                                            saveInfo.setCourseId(model.courseId);
                                            saveInfo.setProductType(model.downLoadProductType);
                                            saveInfo.setKnowledgeId(model.knowledgeId);
                                            saveInfo.setUserId(AppPreferences.getUserId());
                                            saveInfo.setKnowledgeName(model.knowledgeName);
                                            saveInfo.setRootPath(AppPreferences.getAttachDownloadRootPath());
                                            saveLists.add(saveInfo);
                                        }
                                    }
                                }
                                // The result comes back through handleMessage as a Boolean; the
                                // loading indicator covers the wait.
                                presenter.removeDownLoadInfos(saveLists);
                                NBSActionInstrumentation.onClickEventExit();
                            }

                        })
                        .setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                TrackEventHelper.trackOnClick(view);
                                VdsAgent.onClick(this, view);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                        .build(getContext()).show();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {

    }

    /**
     * An inner, non-static class so it can reach the activity's fragments and tabLayout.
     */
    public class DownloadPagerAdapter extends FragmentPagerAdapter {

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reloads only the fragment under the selected tab.
         */
        public void refreshCurrentFragment() {
            if (fragments == null || tabLayout == null) {
                return;
            }
            BaseDownloadedMgrFragment fragment = fragments.get(tabLayout.getSelectedTabPosition());
            fragment.loadData();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at five, matching the fragments list and the titles below.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Out-of-range positions fall back to position 0's title.
            switch (position) {
                case 0:
                    return "全部";
                case 1:
                    return "录播";
                case 2:
                    return "回放";
                case 3:
                    return "讲义";
                case 4:
                    return "试卷";
                default:
                    return "全部";

            }
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * For example, with 2 ids selected the delete button is enabled and labelled with del_desc for
     * 2. With none selected it is disabled and shows the plain delete text.
     */
    public void refreshEditBar() {
        //刷新全选按钮
        delLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(delLayout, View.VISIBLE);
        // The decision reads the models' isSelect flags, not selectedKnowledgeIds, so both must be
        // updated together.
        if (isAllSelected()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        if (selectedKnowledgeIds.size() > 0) {
            deleteView.setEnabled(true);
            deleteView.setText(getString(R.string.del_desc, selectedKnowledgeIds.size()));
        } else {
            deleteView.setEnabled(false);
            deleteView.setText(getString(R.string.delete));
        }
        enterCourseView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(enterCourseView, View.GONE);

    }


    /**
     * 当前数据是否全选
     */
    private boolean isAllSelected() {
        for (DownLoadManagerSubModel model : models) {
            if (!model.isSelect) {
                return false;
            }
        }
        return true;
    }


    /**
     * The public flag is assigned before the enter or exit work runs, so the refreshes triggered
     * there see the new value.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Returns before touching any view if the pager adapter was never set up.
        if (pagerAdapter == null) {
            return;
        }
        // Clears both the id set and the models' isSelect flags so the two selection stores stay
        // consistent.
        selectedKnowledgeIds.clear();
        for (DownLoadManagerSubModel model : models) {
            model.isSelect = false;
        }
        pagerAdapter.refreshCurrentFragment();
        delLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(delLayout, View.GONE);
        menuCancel.setVisible(false);
        menuDelete.setVisible(true);
        enterCourseView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(enterCourseView, View.VISIBLE);
        // Runs after the edit item was made visible, so an empty list ends with the edit item
        // hidden.
        if (models == null || models.size() == 0) {
            menuDelete.setVisible(false);
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Edit mode always starts with nothing selected, even if flags were left set.
        selectedKnowledgeIds.clear();
        for (DownLoadManagerSubModel model : models) {
            model.isSelect = false;
        }
        // With the selection just cleared, this shows the delete bar with delete disabled and the
        // select-all box unchecked, unless models is empty.
        refreshEditBar();
        pagerAdapter.refreshCurrentFragment();
        menuCancel.setVisible(true);
        menuDelete.setVisible(false);
        enterCourseView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(enterCourseView, View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only informs the instrumentation agent; key handling is left to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // This and the next two lifecycle methods only add instrumentation calls around the
        // superclass behaviour.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}

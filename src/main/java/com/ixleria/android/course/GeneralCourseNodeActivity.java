/*
 * An activity that shows one course's node list in a hosted fragment and adds a multi-select
 * download mode on top of it. onCreate runs initToolbar, then initFragment, then initListeners,
 * and that order matters because the listener setup dereferences the fragment field that
 * initFragment assigns. The options-menu edit item enters select mode: the toolbar is hidden, the
 * edit header and bottom bar are shown, and the info line is filled in. The fragment is wired back
 * to this activity through the DownloadOperationListener registered in initListeners, which
 * refreshes the count, the sizes and the confirm button. The confirm button runs a chain of checks
 * before calling fragment.doDownLoad, and cancel, back and the listener's callbacks return the
 * screen to its normal layout.
 */
package com.ixleria.android.course;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseNodeFragment;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.general.GeneralProductDownLoader;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.FileSizeUtils;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.downLoad.DownLoadTaskState;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class GeneralCourseNodeActivity extends BaseActivity implements MvpView {
    /**
     * Assigned in initFragment and used without a null check by onBackPressed, every listener and
     * both edit-mode methods; only onRestart guards against null.
     */
    protected GeneralCourseNodeFragment fragment;
    /**
     * These view fields are set only in initListeners through findViewById, so they stay null
     * until that method has run.
     */
    private RelativeLayout editLayout;
    private TextView selectAllView;
    private TextView selectCountView;
    private TextView availableSpaceView;
    private Button confirmButton;
    private LinearLayout multiChooseBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initToolbar reads the course name from the intent extras, so this activity must be
        // started with an extras bundle.
        initToolbar();
        initFragment();
        initListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // A first back press while the adapter is in edit mode only leaves select mode; a later
        // press reaches super and leaves the screen.
        if (fragment.getAdapter().isEditMode()) {
            fragment.exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    private void initListeners() {
        // The callbacks below mirror the activity's own buttons, so the fragment can drive the
        // same header, label and bottom-bar changes.
        fragment.setDownloadOperationListener(new BaseCourseNodeDownloadFragment.DownloadOperationListener() {
            @Override
            public void updateCountAndSpace(int selectedCount, long selectedSize, long availableSize) {
                updateSelectionInfo(selectedCount, selectedSize, availableSize);
            }

            @Override
            public void onCheckedChanged(boolean allSelected) {
                // The label follows fragment.isAllSelected(): select_nothing when everything is
                // selected, otherwise attach_select_all, which is the text the select-all click
                // handler compares against.
                if (fragment.isAllSelected()) {
                    selectAllView.setText(getString(R.string.select_nothing));
                } else {
                    selectAllView.setText(getString(R.string.attach_select_all));
                }

                fragment.getAdapter().setEditMode(true);
                fragment.getCurrentSelectNode();
            }

            @Override
            public void onConfirmBtnClick() {
                // Marks each listed node that is also in the selection list as
                // DownLoadTaskState.WAIT; with n listed nodes and k selected this makes n contains
                // checks over k entries.
                for (GeneralNode generalNode : fragment.getCourseNodeList()) {
                    if (fragment.getSelectNodeList().contains(generalNode)) {
                        generalNode.downLoadState = DownLoadTaskState.WAIT.value;
                    }
                }

                // The label is reset to R.string.select_all, but the select-all handler compares
                // against attach_select_all, so the branch the next tap takes depends on whether
                // those two strings hold the same text.
                selectAllView.setText(getString(R.string.select_all));
                // Each setVisibility call is paired with a VdsAgent.onSetViewVisibility call
                // carrying the same arguments; keep the pairs together when changing visibility.
                mToolbar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(editLayout, View.GONE);
                multiChooseBottomBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.GONE);
                fragment.getAdapter().setEditMode(false);
            }

            @Override
            public void exitSelectMode() {
                // Clears isSelect on every selected node and on every node whose type equals
                // CourseNodeTypeEnum.JIEDIAN.value. This loop must run before the clear() below,
                // because it checks membership in that same list.
                for (GeneralNode generalNode : fragment.getCourseNodeList()) {
                    if (fragment.getSelectNodeList().contains(generalNode) || fragment.getType(generalNode) == CourseNodeTypeEnum.JIEDIAN.value) {
                        generalNode.selectModel.isSelect = false;
                    }
                }

                selectAllView.setText(getString(R.string.select_all));
                fragment.getSelectNodeList().clear();
                mToolbar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(editLayout, View.GONE);
                multiChooseBottomBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.GONE);
                fragment.getAdapter().setEditMode(false);

            }
        });
        // setPresenter has to come first, because the next line reaches the presenter through
        // getDownloadPresenter and attaches this activity as its view.
        fragment.setPresenter(new GeneralProductDownLoader());
        fragment.getDownloadPresenter().attachView(this);
        // Several IDs below come from com.ixleria.android.cg.R rather than the app's own R class.
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        multiChooseBottomBar = (LinearLayout) findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView cancelView = (TextView) findViewById(R.id.tv_edit_cancel);
        TextView downloadManagerView = (TextView) findViewById(R.id.tv_download_manager);
        selectAllView = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        selectCountView = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        availableSpaceView = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        confirmButton = (Button) findViewById(com.ixleria.android.cg.R.id.btnConfirm);
        downloadManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Opens DownLoadManagerActivity through the shared operation helper; the select
                // state on this screen is left unchanged.
                getCommonPperation().openPage(DownLoadManagerActivity.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Cancel goes through the same fragment.exitSelectMode path as the back key.
                fragment.exitSelectMode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The current label text serves as the toggle state. Example: the label shows
                // attach_select_all, so a tap sets it to select_nothing and calls selectAll(true);
                // the next tap takes the else branch and reverses both.
                if (getString(R.string.attach_select_all).equals(selectAllView.getText())) {
                    selectAllView.setText(getString(R.string.select_nothing));
                    fragment.selectAll(true);
                } else {
                    selectAllView.setText(getString(R.string.attach_select_all));
                    fragment.selectAll(false);
                }

                fragment.getAdapter().setEditMode(true);
                fragment.getCurrentSelectNode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The checks run in order: permission, space, filterDownLoading, empty selection,
                // then network. Every early return calls onClickEventExit so each enter call stays
                // paired with an exit.
                if (!fragment.isAllowDownLoad()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // 检查空间大小，给出提示
                if (!AppUtils.hasEnoughSpace(fragment.getSelectVideoSize(), fragment.getAvailableSize())) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The emptiness check comes after this call, so it sees the selection list as
                // filterDownLoading leaves it.
                fragment.filterDownLoading();

                if (fragment.getSelectNodeList().size() == 0) {
                    getCommonPperation().showToast(getString(R.string.add_download_tip));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Downloads at once when mobile downloads are allowed or Wi-Fi is active. On
                // mobile data without that setting, it downloads only if isLiantongFree is set,
                // after a toast; otherwise it shows NonWifiDownLoadPrompt, and this handler does
                // not call doDownLoad.
                if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
                    if (AppPreferences.isLiantongFree()) {
                        IxleriaApp.toast(getString(R.string.free_4g_tip));
                        fragment.doDownLoad();
                    } else {
                        DialogManger.NonWifiDownLoadPrompt(GeneralCourseNodeActivity.this.getContext());
                    }
                } else {
                    fragment.doDownLoad();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Reached from the options edit item. The info line is filled from the fragment's current
     * selection before the adapter is switched to edit mode.
     */
    private void enterEditMode() {
        mToolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        multiChooseBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.VISIBLE);
        updateSelectionInfo(fragment.getSelectNodeList().size(), fragment.getSelectVideoSize(), fragment.getAvailableSize());
        fragment.getAdapter().setEditMode(true);
    }

    /**
     * There are three cases. With 600 MB selected and 500 MB free, the text turns red, shows
     * selected_not_available and the confirm button is disabled at alpha 0.5. With 300 MB selected
     * it is gray, shows both sizes and the button is enabled. Equal sizes count as enough, because
     * only a strictly larger selection disables the button.
     */
    private void updateSelectionInfo(int selectedCount, long selectedSize, long availableSize) {
        selectCountView.setText(String.format(getString(R.string.select_count), selectedCount));
        // This branch tests the fragment's selection list size, not the selectedCount argument. An
        // empty list disables confirm and shows only the available space.
        if (fragment.getSelectNodeList().size() > 0) {
            if (selectedSize > availableSize) {
                availableSpaceView.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff7e96));
                availableSpaceView.setText(String.format(getString(R.string.selected_not_available), FileSizeUtils.formatSize(selectedSize)));
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            } else {
                availableSpaceView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
                availableSpaceView.setText(String.format(getString(R.string.selected_and_available), FileSizeUtils.formatSize(selectedSize), FileSizeUtils.formatSize(availableSize)));
                confirmButton.setAlpha(1f);
                confirmButton.setEnabled(true);
            }
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            availableSpaceView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
            availableSpaceView.setText(String.format(getString(R.string.available_space), FileSizeUtils.formatSize(availableSize)));
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();

        // Refreshes the node states when the user comes back to this screen, for example after
        // visiting the download manager.
        if (fragment != null) {
            fragment.refushCourseState();
        }

        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void initFragment() {
        // The fragment is built from the same extras bundle the activity received.
        // FragmentTransaction.commit() is asynchronous, so the fragment's view may not exist yet
        // when initListeners runs right after.
        fragment = GeneralCourseNodeFragment.newInstance(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.fl_bottom, fragment);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fl_bottom, fragment, replaced);
        replaced.commit();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        // The title comes from the "intent_key_course_name" extra.
        getCommonPperation().setTitle(getIntent().getExtras().getString("intent_key_course_name"));
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_download_manager, then replaces the edit item's icon and blanks its title
        // so that only the icon shows.
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        MenuItem downloadMultipleItem = menu.findItem(R.id.action_download_edit);
        downloadMultipleItem.setIcon(R.drawable.icon_piliangxiazai_toumingdi_baise);
        downloadMultipleItem.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The edit item is consumed here and returns true; every other item is handled by super,
        // and the same boolean is passed to handleClickResult.
        if (item.getItemId() == R.id.action_download_edit) {
            enterEditMode();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String message) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void handleMessage(Message2 msg) {

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_general_node;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStart() {
        // The state monitor is notified before super.onStart, and in onStop also before
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

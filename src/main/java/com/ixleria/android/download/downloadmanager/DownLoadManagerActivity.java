/*
 * Hosts a two-tab download screen. txt_tab1 shows managerFragment, which is added in onCreate, and
 * txt_tab2 shows queueFragment, which is created on the first switch to that tab and then shown or
 * hidden. When the activity is created or gets a new intent, it switches to txt_tab2 if the
 * download queue is not empty, tasks are running or the enter_flag extra is true.
 * queueFragment.pageStyle is set to 1 or 2 to match the visible tab, and onCreateOptionsMenu uses
 * it to decide which menu items to show. The options menu switches the visible fragment between
 * edit mode and normal mode, and tab clicks are ignored while the cancel item is visible.
 */
package com.ixleria.android.download.downloadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.R;
import com.ixleria.android.download.downloadmanager.downloadmgr.DownLoadManagerFragment;
import com.ixleria.android.download.downloadmanager.downloadqueue.DownLoadQueueFragment;
import com.ixleria.android.utils.download.DownloadFacade;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class DownLoadManagerActivity extends BaseActivity {

    /**
     * This field is reused for a new transaction on every tab switch.
     */
    private FragmentTransaction transaction = null;
    private TextView queueTab;
    private TextView managerTab;
    private DownLoadQueueFragment queueFragment;
    private DownLoadManagerFragment managerFragment;
    private FragmentManager fragmentManager;

    /**
     * The menu items stay null until onCreateOptionsMenu runs, which is why every method that
     * touches them checks for null first.
     */
    public MenuItem menuDelete;
    public MenuItem menuCancel;

    /**
     * Set from the enter_flag intent extra. When true, the screen switches to the txt_tab2 tab
     * even if the queue is empty and nothing is running.
     */
    private boolean enterFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initViews();
        initFragments();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_down_load_manager;
    }

    private void initViews() {
        if (getIntent() != null) {
            // enterFlag must be read here, before initFragments runs in onCreate, because
            // initFragments checks it.
            enterFlag = getIntent().getBooleanExtra("enter_flag", false);
        }
        queueTab = (TextView) findViewById(R.id.txt_tab1);
        managerTab = (TextView) findViewById(R.id.txt_tab2);

        queueTab.setOnClickListener(this);
        managerTab.setOnClickListener(this);

        // txt_tab1 is stored in queueTab but shows managerFragment, so marking it selected matches
        // the fragment that initFragments adds first.
        queueTab.setSelected(true);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            enterFlag = intent.getBooleanExtra("enter_flag", false);
            // The screen stays on the current tab only if all three hold: the queue is empty, no
            // task is running and enter_flag is false. For example, with an empty queue, no
            // running tasks and enter_flag true, it switches to txt_tab2.
            if (DownloadQueueManager.getInstance().isQueueEmpty() && !DownloadFacade.hasRunningTasks() && !enterFlag) {
                return;
            }
            managerTab.performClick();
            // queueFragment can still be null here if performClick returned early because the
            // cancel item was visible.
            if (queueFragment != null) {
                queueFragment.pageStyle = 2;
            }
        }
    }

    private void initFragments() {
        managerFragment = DownLoadManagerFragment.newInstance();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The add call runs inside the argument list, and its result is passed on to the tracking
        // hook, so the fragment is added exactly once.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.content_layout, managerFragment, transaction.add(R.id.content_layout, managerFragment));
        transaction.commit();
        // Uses the same switch condition as onNewIntent.
        if (DownloadQueueManager.getInstance().isQueueEmpty() && !DownloadFacade.hasRunningTasks() && !enterFlag) {
            return;
        }
        managerTab.performClick();
        // This line relies on the preceding performClick having gone through onClick's txt_tab2
        // branch, which creates queueFragment.
        queueFragment.pageStyle = 2;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Manager data is reloaded every time the activity comes back from the stopped state.
        if (managerFragment != null) {
            managerFragment.loadData();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txt_tab1:
                // While the cancel item is visible, the screen is in edit mode and tab clicks are
                // ignored. The exit hook is still called before returning so that enter and exit
                // tracing calls stay paired.
                if (menuCancel != null && menuCancel.isVisible()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                transaction = getSupportFragmentManager().beginTransaction();
                queueTab.setSelected(true);
                managerTab.setSelected(false);
                if (queueFragment != null) {
                    transaction.hide(queueFragment);
                }
                VdsAgent.onFragmentShow(transaction, managerFragment, transaction.show(managerFragment));
                transaction.commit();
                // Manager data is reloaded each time its tab is shown. Setting pageStyle to 1
                // marks the queue tab as hidden for onCreateOptionsMenu.
                managerFragment.loadData();
                if (queueFragment != null) {
                    queueFragment.pageStyle = 1;
                    queueFragment.updateEmptyState();
                    queueFragment.resetEditMode();
                }
                break;
            case R.id.txt_tab2:
                if (menuCancel != null && menuCancel.isVisible()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                transaction = getSupportFragmentManager().beginTransaction();
                queueTab.setSelected(false);
                managerTab.setSelected(true);
                // The queue fragment is added on the first visit only. On later visits it is just
                // shown, and onResume is called directly to refresh it.
                if (queueFragment == null) {
                    queueFragment = DownLoadQueueFragment.newInstance();
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content_layout, queueFragment, transaction.add(R.id.content_layout, queueFragment));
                } else {
                    queueFragment.onResume();
                }
                if (managerFragment != null) {
                    transaction.hide(managerFragment);
                }
                VdsAgent.onFragmentShow(transaction, queueFragment, transaction.show(queueFragment));
                transaction.commit();
                // Leaving the manager tab takes the manager fragment out of edit mode.
                if (managerFragment != null) {
                    managerFragment.exitEditMode();
                }
                if (queueFragment != null) {
                    queueFragment.pageStyle = 2;
                    queueFragment.resetEditMode();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloadmanager, menu);
        menuDelete = menu.findItem(R.id.item_del);
        menuDelete.setIcon(null);
        // The delete item is shown as an "edit" text label with no icon.
        menuDelete.setTitle(getResources().getString(R.string.edit));
        menuCancel = menu.findItem(R.id.item_cancel);
        // On the queue tab (pageStyle 2), the edit item is shown only if tasks exist. On the
        // manager tab (no queue fragment, or pageStyle 1), it is hidden if the manager list is
        // empty. For example, on the queue tab with 0 tasks, both items are hidden.
        if (queueFragment != null && queueFragment.pageStyle == 2) {
            if (queueFragment.getTaskCount() > 0) {
                showDeleteMenu();
            } else {
                hideMenuButtons();
            }
        }
        if (managerFragment != null && (queueFragment == null || (queueFragment != null && queueFragment.pageStyle == 1))) {
            if (managerFragment.isEmpty()) {
                hideMenuButtons();
            } else {
                showDeleteMenu();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        switch (id) {
            // Cancel swaps the items back and ends edit mode on whichever fragment is visible,
            // checking managerFragment first.
            case R.id.item_cancel:
                menuDelete.setVisible(true);
                menuCancel.setVisible(false);
                if (managerFragment != null && managerFragment.isVisible()) {
                    managerFragment.setEditMode(false);
                } else if (queueFragment != null && queueFragment.isVisible()) {
                    queueFragment.setEditMode(false);
                }
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            // The edit item swaps to cancel and turns on edit mode on whichever fragment is
            // visible.
            case R.id.item_del:
                menuCancel.setVisible(true);
                menuDelete.setVisible(false);
                if (managerFragment != null && managerFragment.isVisible()) {
                    managerFragment.setEditMode(true);
                } else if (queueFragment != null && queueFragment.isVisible()) {
                    queueFragment.setEditMode(true);
                }
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
        }
        // Any other item falls through to super, and its handled result is returned.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    public void showCancelButton() {
        if (menuDelete != null) {
            menuDelete.setVisible(false);
        }
        if (menuCancel != null) {
            menuCancel.setVisible(true);
        }
    }

    public void showDeleteButton() {
        if (menuDelete != null) {
            menuDelete.setVisible(true);
        }
        if (menuCancel != null) {
            menuCancel.setVisible(false);
        }
    }

    public void hideMenuButtons() {
        if (menuDelete != null) {
            menuDelete.setVisible(false);
        }
        if (menuCancel != null) {
            menuCancel.setVisible(false);
        }
    }

    /**
     * Unlike showDeleteButton, this does nothing while cancel is visible, so a refresh during edit
     * mode keeps the cancel item in place.
     */
    public void showDeleteMenu() {
        if (menuCancel != null && menuCancel.isVisible()) {
            return;
        }
        if (menuDelete != null) {
            menuDelete.setVisible(true);
        }
        if (menuCancel != null) {
            menuCancel.setVisible(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

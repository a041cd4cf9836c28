/*
 * Hosts a course-node list fragment in the bottom container and runs a batch-download selection
 * mode around it. The toolbar's edit item swaps the toolbar for an edit header and a bottom bar
 * that hold select-all, a count, a size line and a confirm button. The fragment reports selection
 * changes back through a download-operation listener, which refreshes those controls. Confirm runs
 * a chain of checks before asking the fragment to download, and back, cancel, confirm and exit all
 * restore the normal toolbar. The fragment must exist before initListeners runs, because every
 * listener and lookup there calls into it.
 */
package com.ixleria.android.zhitongche;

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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.BaseCourseNodeDownloadFragment;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.general.GeneralProductDownLoader;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.zhitongche.allcourse.node.ZTCCourseNodeFragment;
import com.ixleria.downLoad.DownLoadTaskState;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class ZTCCourseNodeActivity extends BaseActivity implements MvpView {

    /**
     * Holds the node list, the selection list and the adapter's edit-mode flag; nearly every
     * handler below reads or changes state through it.
     */
    private ZTCCourseNodeFragment courseNodeFragment;

    /**
     * Views of the selection UI; they are looked up in initListeners, so they stay null until
     * onCreate has reached that call.
     */
    private RelativeLayout editLayout;
    private TextView selectAllText;
    private LinearLayout multiChooseBar;
    private TextView selectCountText;
    private Button confirmButton;
    private TextView selectedSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initToolbar();
        // The fragment gets the same intent extras that initToolbar has just read the course name
        // from, so the launching intent must carry extras.
        courseNodeFragment = ZTCCourseNodeFragment.newInstance(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.fl_bottom, courseNodeFragment);
        // The analytics hook is given both the transaction and the one returned by replace, and
        // commit is then called on the returned one.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fl_bottom, courseNodeFragment, replaced);
        replaced.commit();
        // This must follow fragment creation, since it registers the listener and presenter on
        // courseNodeFragment.
        initListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ztc_mix;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the adapter is in edit mode, back leaves selection mode through the fragment
        // instead of closing the screen.
        if (courseNodeFragment.getAdapter().isEditMode()) {
            courseNodeFragment.exitSelectMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String content) {

    }

    @Override
    public void handleMessage(Message2 message2) {

    }

    private void initListeners() {
        // The fragment calls back into these methods, keeping the header, bottom bar and counters
        // in step with its selection.
        courseNodeFragment.setDownloadOperationListener(new BaseCourseNodeDownloadFragment.DownloadOperationListener() {

            @Override
            public void updateCountAndSpace(int selectedCount,long selectedSize,long availableSize) {
                updateSelectionInfo(selectedCount,selectedSize,availableSize);
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The label offers the opposite action: select_nothing when every node is chosen,
                // attach_select_all otherwise; the select-all click handler reads this text back
                // to choose its direction.
                if (courseNodeFragment.isAllSelected()) {
                    selectAllText.setText(getString(R.string.select_nothing));
                } else {
                    selectAllText.setText(getString(R.string.attach_select_all));
                }
                courseNodeFragment.getAdapter().setEditMode(true);

                courseNodeFragment.getCurrentSelectNode();
            }

            @Override
            public void onConfirmBtnClick() {
                // 选中的重新设置WAIT状态
                for (GeneralNode g : courseNodeFragment.getCourseNodeList()) {
                    // Membership uses contains on the selection list, which costs a scan of that
                    // list for each node.
                    if (courseNodeFragment.getSelectNodeList().contains(g)) {
                        g.downLoadState = DownLoadTaskState.WAIT.value;
                    }
                }
                selectAllText.setText(getString(R.string.select_all));
                // Undoes enterSelectMode: the toolbar comes back and the edit header and bottom
                // bar are hidden, each change paired with its analytics hook.
                mToolbar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(editLayout, View.GONE);
                multiChooseBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(multiChooseBar, View.GONE);
                //退出选择状态
                courseNodeFragment.getAdapter().setEditMode(false);
            }

            @Override
            public void exitSelectMode() {
                //reset all seletion
                for (GeneralNode g : courseNodeFragment.getCourseNodeList()) {
                    if (!courseNodeFragment.getSelectNodeList().contains(g)) {
                        if(courseNodeFragment.getType(g) == CourseNodeTypeEnum.JIEDIAN.value){
                            g.selectModel.isSelect = false;
                        }
                    }else{
                        g.selectModel.isSelect = false;
                    }
                }
                selectAllText.setText(getString(R.string.select_all));
                // The selection is cleared only after the loop, because the loop tests membership
                // against it.
                courseNodeFragment.getSelectNodeList().clear();
                mToolbar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(editLayout, View.GONE);
                multiChooseBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(multiChooseBar, View.GONE);
                //退出选择状态
                courseNodeFragment.getAdapter().setEditMode(false);
            }
        });
        // The presenter is attached with this activity as its MvpView, so getContext here returns
        // the activity.
        courseNodeFragment.setPresenter(new GeneralProductDownLoader());
        courseNodeFragment.getDownloadPresenter().attachView(this);

        // These bar views come partly from the app's R and partly from com.ixleria.android.cg.R.
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        multiChooseBar = (LinearLayout) findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView editCancel = (TextView) findViewById(R.id.tv_edit_cancel);
        TextView downloadManager = (TextView) findViewById(R.id.tv_download_manager);
        selectAllText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        selectCountText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        selectedSizeText = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        confirmButton = (Button) findViewById(com.ixleria.android.cg.R.id.btnConfirm);
        downloadManager.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Opens the download manager screen through the base activity's common operations.
                getCommonPperation().openPage(DownLoadManagerActivity.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        editCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Cancel goes through the fragment, the same path the back key takes in edit mode.
                courseNodeFragment.exitSelectMode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The direction comes from the current label: attach_select_all selects everything
                // and switches the label to select_nothing, and any other label text takes the
                // deselect branch.
                if (getString(R.string.attach_select_all).equals(selectAllText.getText())) {
                    selectAllText.setText(getString(R.string.select_nothing));
                    courseNodeFragment.selectAll(true);
                } else {
                    selectAllText.setText(getString(R.string.attach_select_all));
                    courseNodeFragment.selectAll(false);
                }
                courseNodeFragment.getAdapter().setEditMode(true);

                // Edit mode is set again after the bulk change so the adapter stays in selection
                // mode.
                courseNodeFragment.getCurrentSelectNode();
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
                // Each early return calls onClickEventExit first, so every enter hook is matched
                // by an exit.
                if (!courseNodeFragment.isAllowDownLoad()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The no-space dialog shows when isStorageInsufficient returns false for the
                // selected video size and the available size.
                if (!AppUtils.isStorageInsufficient(courseNodeFragment.getSelectVideoSize(), courseNodeFragment.getAvailableSize())) {
                    DialogManger.showPromptDialog(getContext(),getString(R.string.no_cache_space_and_retry),getString(R.string.dialog_know));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Filtering runs before the emptiness check, so a selection that is left empty by
                // filterDownLoading ends in the add-download toast and starts no download.
                courseNodeFragment.filterDownLoading();
                if (courseNodeFragment.getSelectNodeList().size() == 0) {
                    getCommonPperation().showToast(getString(R.string.add_download_tip));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // A download starts at once when mobile-data downloads are allowed or Wi-Fi is
                // active; otherwise the free-data preference decides between a toast plus download
                // and the non-Wi-Fi prompt, which starts nothing here.
                if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                    courseNodeFragment.doDownLoad();
                } else {
                    if(AppPreferences.isLiantongFree()){
                        IxleriaApp.toast(getString(R.string.free_4g_tip));
                        courseNodeFragment.doDownLoad();
                    }else{
                        DialogManger.NonWifiDownLoadPrompt(getContext());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });

    }

    //进入选择模式
    private void enterSelectMode() {
        // Hides the toolbar and shows the edit header and bottom bar, then fills the counters from
        // the fragment's current selection before edit mode turns on.
        mToolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        multiChooseBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(multiChooseBar, View.VISIBLE);
        updateSelectionInfo(courseNodeFragment.getSelectNodeList().size(),courseNodeFragment.getSelectVideoSize(),courseNodeFragment.getAvailableSize());
        courseNodeFragment.getAdapter().setEditMode(true);
    }

    /**
     * The count text always uses selectSize, but the branch checks the fragment's own selection
     * list. With 1.2 GB selected and 800 MB free, the text turns the warning colour, reports the
     * shortfall and confirm is disabled at half opacity. Equal sizes pass, because the test is
     * strictly greater. With nothing selected, confirm is disabled and only the free space is
     * shown.
     */
    private void updateSelectionInfo(int selectSize, long selectVideoSize, long availableSize) {
        selectCountText.setText(String.format(getString(R.string.select_count),selectSize));
        if(courseNodeFragment.getSelectNodeList().size() > 0) {
            if (selectVideoSize > availableSize) {
                selectedSizeText.setTextColor(ContextCompat.getColor(this.getContext(),R.color.c_ff7e96));
                selectedSizeText.setText(String.format(getString(R.string.selected_not_available), StorageUtils.formatFileSize(selectVideoSize)));
                confirmButton.setAlpha(0.5F);
                confirmButton.setEnabled(false);
            } else {
                selectedSizeText.setTextColor(ContextCompat.getColor(this.getContext(),R.color.gray4));
                selectedSizeText.setText(String.format(getString(R.string.selected_and_available),StorageUtils.formatFileSize(selectVideoSize),StorageUtils.formatFileSize(availableSize)));
                confirmButton.setAlpha(1.0F);
                confirmButton.setEnabled(true);
            }
        }else{
            confirmButton.setAlpha(0.5F);
            confirmButton.setEnabled(false);
            selectedSizeText.setTextColor(ContextCompat.getColor(this.getContext(),R.color.gray4));
            selectedSizeText.setText(String.format(getString(R.string.available_space),StorageUtils.formatFileSize(availableSize)));
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // The fragment refreshes course state when the user comes back, for example after visiting
        // the download manager.
        if (courseNodeFragment != null) {
            courseNodeFragment.refushCourseState();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    private void initToolbar() {
        // 设置toolbar的导航图标
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        // getExtras is not null-checked, so a launch without extras fails here; a missing key
        // gives a null title.
        String title = getIntent().getExtras().getString("intent_key_course_name");
        getCommonPperation().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        MenuItem editTool = menu.findItem(R.id.action_download_edit);
        // The edit item shows only the batch-download icon, since its title is blanked.
        editTool.setIcon(R.drawable.icon_piliangxiazai_toumingdi_baise);
        editTool.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        // The edit item enters selection mode and consumes the event; any other item falls through
        // to the base class.
        if (id == R.id.action_download_edit) {//多选
            enterSelectMode();
            // The analytics hook is given the handled result before both the enter and the exit
            // monitoring calls are closed.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the monitoring agent and then handled as usual by the base
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        // The lifecycle overrides below only wrap the super calls with the monitoring agent's
        // begin and end hooks.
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

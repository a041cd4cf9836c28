/*
 * Hosts a course node list fragment and drives its batch download mode. The menu's edit action
 * hides the normal toolbar and shows a top and a bottom selection bar. The fragment reports
 * selection changes back through a DownloadOperationListener, and the confirm button runs storage,
 * selection and network checks before asking the fragment to download. The activity and fragment
 * share selection state through the fragment's selected node list and its adapter's edit mode
 * flag, which both sides read and write. The fragment must be created in onCreate before
 * initMultiDownView, because every listener and view lookup there goes through nodeFragment.
 */
package com.ixleria.android.chuguobj.allcourse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.BaseCourseNodeDownloadFragment;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.general.GeneralProductDownLoader;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.downLoad.DownLoadTaskState;

public class CGBJCourseNodeActivity extends BaseActivity implements MvpView {

    /**
     * Created once in onCreate from the intent extras; onBackPressed and all selection callbacks
     * assume it is non-null.
     */
    private CGBJCourseNodeFragment nodeFragment;
    /**
     * Top selection bar that replaces mToolbar while in edit mode; onDownloadMoreClick shows it,
     * and confirm or exit hides it again together with the bottom bar.
     */
    private RelativeLayout multiSelectToolbar;
    private LinearLayout multiSelectBtmToolbar;
    /**
     * Its text doubles as the select-all toggle state: the click handler compares it with the
     * attach_select_all string to decide whether to select or clear everything.
     */
    private TextView tv_select_all;
    private TextView tv_select_count;
    /**
     * Shows available space alone, the selected size with the available space, or a warning when
     * the selection exceeds the space; innerUpdateCountAndSpace fills it.
     */
    private TextView txt_show;
    /**
     * Enabled only when at least one node is selected and the selected size fits in the available
     * space.
     */
    private Button btnConfirm;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ztc_mix;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the fragment exists because it only sets the toolbar icon and
        // title.
        initView();
        // The same extras bundle becomes the fragment's arguments, so activity and fragment read
        // the same intent data.
        nodeFragment = CGBJCourseNodeFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_bottom, nodeFragment).commit();
        // Must follow the fragment creation: it sets the listener and presenter on nodeFragment
        // and looks up the selection views.
        initMultiDownView();
    }


    @Override
    public void onBackPressed() {
        // Back first leaves batch selection instead of closing the page; exitSelectMode goes
        // through the fragment to the listener set in initMultiDownView.
        if (nodeFragment.getAdapter().isEditMode()) {
            nodeFragment.exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    private void initMultiDownView() {
        // These callbacks use view fields that are assigned further down in this method, so the
        // fragment must not call them before this method returns.
        nodeFragment.setDownloadOperationListener(new BaseCourseNodeDownloadFragment.DownloadOperationListener() {
            @Override
            public void updateCountAndSpace(int selectCount, long selectVideoSize, long availableSize) {
                innerUpdateCountAndSpace(selectCount, selectVideoSize, availableSize);
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Keeps the toggle label in step with the fragment: when every node is selected
                // the label offers select_nothing, otherwise attach_select_all.
                if (nodeFragment.isAllSelected()) {
                    tv_select_all.setText(getString(R.string.select_nothing));
                } else {
                    tv_select_all.setText(getString(R.string.attach_select_all));
                }
                nodeFragment.getAdapter().setEditMode(true);
                nodeFragment.getCurrentSelectNode();
            }

            @Override
            public void onConfirmBtnClick() {
                // Marks each node that is in the selected list as WAIT before leaving edit mode,
                // so each queued node carries that state once the toolbars are restored.
                for (GeneralNode generalNode : nodeFragment.getCourseNodeList()) {
                    if (nodeFragment.getSelectNodeList().contains(generalNode)) {
                        generalNode.downLoadState = DownLoadTaskState.WAIT.value; //准备下载
                    }
                }
                tv_select_all.setText(getString(R.string.select_all));
                mToolbar.setVisibility(View.VISIBLE);
                multiSelectToolbar.setVisibility(View.GONE);
                multiSelectBtmToolbar.setVisibility(View.GONE);
                nodeFragment.getAdapter().setEditMode(false);
            }

            @Override
            public void exitSelectMode() {
                // Unchecks every selected node and also every JIEDIAN node, even one not in the
                // selected list; the selected list is then emptied and the normal toolbar comes
                // back.
                for (GeneralNode generalNode : nodeFragment.getCourseNodeList()) {
                    if (nodeFragment.getSelectNodeList().contains(generalNode)
                            || nodeFragment.getType(generalNode) == CourseNodeTypeEnum.JIEDIAN.value) {
                        generalNode.selectModel.isSelect = false;
                    }
                }
                tv_select_all.setText(getString(R.string.select_all));
                nodeFragment.getSelectNodeList().clear();
                mToolbar.setVisibility(View.VISIBLE);
                multiSelectToolbar.setVisibility(View.GONE);
                multiSelectBtmToolbar.setVisibility(View.GONE);
                nodeFragment.getAdapter().setEditMode(false);
            }
        });
        // The fragment gets a GeneralProductDownLoader presenter, and its download presenter takes
        // this activity as its view.
        nodeFragment.setPresenter(new GeneralProductDownLoader());
        nodeFragment.getDownloadPresenter().attachView(CGBJCourseNodeActivity.this);
        multiSelectToolbar = (RelativeLayout) findViewById(R.id.edit_layout);
        multiSelectBtmToolbar = (LinearLayout) findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView tv_edit_cancel = (TextView) findViewById(R.id.tv_edit_cancel);
        TextView tv_download_manager = (TextView) findViewById(R.id.tv_download_manager);
        tv_select_all = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        tv_select_count = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        txt_show = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        btnConfirm = (Button) findViewById(com.ixleria.android.cg.R.id.btnConfirm);

        tv_download_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommonPperation().openPage(DownLoadManagerActivity.class);
            }
        });

        tv_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodeFragment.exitSelectMode();
            }
        });

        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the label reads attach_select_all, the click selects every node and flips
                // the label to select_nothing; any other label text clears the selection and flips
                // the label back.
                if (getString(R.string.attach_select_all).equals(tv_select_all.getText())) {
                    tv_select_all.setText(getString(R.string.select_nothing));
                    nodeFragment.selectAll(true);
                } else {
                    tv_select_all.setText(getString(R.string.attach_select_all));
                    nodeFragment.selectAll(false);
                }
                nodeFragment.getAdapter().setEditMode(true);
                nodeFragment.getCurrentSelectNode();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards run in order and each one ends the click: download must be allowed, a
                // false result from AppUtils.isStorageInsufficient shows the no-space dialog, and
                // the selection must be non-empty.
                if (!nodeFragment.isAllowDownLoad()) {
                    return;
                }
                if (!AppUtils.isStorageInsufficient(nodeFragment.getSelectVideoSize(), nodeFragment.getAvailableSize())) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                    return;
                }
                // The empty check comes after filterDownLoading, so it tests the list as that call
                // leaves it.
                nodeFragment.filterDownLoading();
                if (nodeFragment.getSelectNodeList().size() == 0) {
                    getCommonPperation().showToast(getString(R.string.add_download_tip));
                    return;
                }
                // Downloads start at once when preferences allow mobile-data downloads or Wi-Fi is
                // active; otherwise, if AppPreferences.isLiantongFree() is set, a tip toast comes
                // before the download; in any other case only the non-Wi-Fi prompt dialog appears.
                if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                    nodeFragment.doDownLoad();
                } else if (AppPreferences.isLiantongFree()) {
                    IxleriaApp.toast(getString(R.string.free_4g_tip));
                    nodeFragment.doDownLoad();
                } else {
                    DialogManger.NonWifiDownLoadPrompt(getContext());
                }
            }
        });
    }


    /**
     * Entered from the menu's edit action: swaps the toolbars, refreshes the count and space line
     * from the fragment's current selection, then puts the adapter into edit mode.
     */
    private void onDownloadMoreClick() {
        mToolbar.setVisibility(View.GONE);
        multiSelectToolbar.setVisibility(View.VISIBLE);
        multiSelectBtmToolbar.setVisibility(View.VISIBLE);
        innerUpdateCountAndSpace(nodeFragment.getSelectNodeList().size(),
                nodeFragment.getSelectVideoSize(),
                nodeFragment.getAvailableSize());
        nodeFragment.getAdapter().setEditMode(true);
    }

    /**
     * Branches on the fragment's selected list size, not on selectCount. Example: with 3 nodes
     * totalling 1.5 GB selected and 1 GB free, the text turns red with the not-available message
     * and the button is dimmed to 0.5 and disabled. With 500 MB selected it shows both sizes in
     * gray and enables the button. With nothing selected only free space is shown and the button
     * stays disabled.
     */
    private void innerUpdateCountAndSpace(int selectCount, long selectVideoSize, long availableSize) {
        tv_select_count.setText(String.format(getString(R.string.select_count), selectCount));
        if (nodeFragment.getSelectNodeList().size() > 0) {
            if (selectVideoSize > availableSize) {
                txt_show.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff7e96));
                txt_show.setText(String.format(getString(R.string.selected_not_available), StorageUtils.formatFileSize(selectVideoSize)));
                btnConfirm.setAlpha(0.5f);
                btnConfirm.setEnabled(false);
            } else {
                txt_show.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
                txt_show.setText(String.format(getString(R.string.selected_and_available), StorageUtils.formatFileSize(selectVideoSize), StorageUtils.formatFileSize(availableSize)));
                btnConfirm.setAlpha(1);
                btnConfirm.setEnabled(true);
            }
        } else {
            btnConfirm.setAlpha(0.5f);
            btnConfirm.setEnabled(false);
            txt_show.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
            txt_show.setText(String.format(getString(R.string.available_space), StorageUtils.formatFileSize(availableSize)));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes course node states each time the activity restarts after being stopped, such
        // as after returning from the download manager page.
        if (nodeFragment != null) {
            nodeFragment.refushCourseState();
        }
    }

    private void initView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        // Requires intent extras carrying the intent_key_course_name string; a null extras bundle
        // throws a NullPointerException here.
        getCommonPperation().setTitle(getIntent().getExtras().getString("intent_key_course_name"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The edit item is restyled as an icon-only button; selecting it enters batch selection
        // through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        MenuItem menuItem = menu.findItem(R.id.action_download_edit);
        menuItem.setIcon(R.drawable.icon_piliangxiazai_toumingdi_baise);
        menuItem.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_download_edit) {
            onDownloadMoreClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toast(String message) {

    }

    @Override
    public void handleMessage(Message2 message) {

    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which the dialogs and color lookups in this class use.
        return this;
    }

}

/*
 * Shows the user's expired courses and lets them clear the downloaded files behind them.
 * Presenters attached in onCreate answer through handleMessage. One message hands over the full
 * course list, which filterOverdueCourses narrows into the shared courseList that the adapter also
 * holds. Another hands over download records, which updateCacheSize sums off the main thread. The
 * clean button checks the shown size and asks for confirmation; then clearCache deletes files on
 * an io thread, removes live downloads and resets the size label, while tapping a course that
 * allows paid extension opens a prompt leading to a web page.
 */
package com.ixleria.android.home.course.overduecourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.download.downloadmanager.DownLoadManagerPresenter;
import com.ixleria.android.download.downloadmanager.DownloadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.course.CourseHomePresenter;
import com.ixleria.android.home.course.contract.CoursePresenter;
import com.ixleria.android.home.course.contract.CourseView;
import com.ixleria.android.home.my.setting.SettingPresenter;
import com.ixleria.android.home.my.setting.SettingPresenterImpl;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已过期课程
 *
 */
@NBSInstrumented
public class OverdueCourseActivity extends BaseActivity implements ItemClickListener, CourseView {

    private XRecyclerView courseRecyclerView; // 已过期课程数据列表

    private LinearLayout emptyView; // 无记录容器

    private LinearLayout clearCacheContainer; // 清除缓存容器

    private TextView cleanCacheButton; // 清除缓存按钮

    private TextView cacheSizeText; // 缓存大小

    private OverdueCourseAdapter adapter; // 课程数据适配器

    private CoursePresenter coursePresenter; // 课程数据管理对象

    private SettingPresenter settingPresenter; // 缓存管理对象

    private DownloadPresenter downloadPresenter; // 下载管理对象

    /**
     * Shared by reference with the adapter and passed to settingPresenter.loadDownloads, so both
     * see its changes; filterOverdueCourses refills it in place rather than replacing it.
     */
    private List<Object> courseList = new ArrayList<>(); // 数据源

    /**
     * Download records from the last message 101; used both to size and to delete each record's
     * directory.
     */
    List<DownloadTaskInfo> downloadItems = new ArrayList<>();

    /**
     * Live download entries from message 101; summed into the cache size and removed one by one
     * after a successful clear.
     */
    List<LiveDownloadProduct> liveDownloadItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Views must be found before initRecyclerView uses courseRecyclerView, and the adapter
        // must exist before a presenter answers with data that reaches handleMessage.
        initViews();
        initRecyclerView();
        coursePresenter = new CourseHomePresenter();
        coursePresenter.attachView(this);
        coursePresenter.loadCourseList(false, true);
        getCommonPperation().setTitle("已过期课程");
        settingPresenter = new SettingPresenterImpl();
        settingPresenter.attachView(this);
        downloadPresenter = new DownLoadManagerPresenter();
        downloadPresenter.attachView(this);
        // Presenters are attached before their load calls, so any result they deliver has a view
        // to go to.
        settingPresenter.loadDownloads(AppPreferences.getUserId(), courseList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (coursePresenter != null) {
            coursePresenter.detachView();
        }
        if (settingPresenter != null) {
            settingPresenter.detachView();
        }
        if (downloadPresenter != null) {
            downloadPresenter.detachView();
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseRecyclerView.setLayoutManager(layoutManager);
        courseRecyclerView.setLoadingMoreEnabled(false);
        courseRecyclerView.setPullRefreshEnabled(false);
        adapter = new OverdueCourseAdapter(this, courseList);
        adapter.setItemClickListener(this);
        courseRecyclerView.setAdapter(adapter);
        // Clears the loading indicator that initViews showed, before any course data has arrived.
        hideLoading();
    }

    /**
     * Reads courseList, not its argument: an empty list hides the list and the clear-cache row and
     * shows the empty view; any entry reverses all three.
     */
    private void updateEmptyState(List<Object> list) {
        if (courseList.size() == 0) {
            clearCacheContainer.setVisibility(View.GONE);
            courseRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            clearCacheContainer.setVisibility(View.VISIBLE);
            courseRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        showLoading();
        courseRecyclerView = findViewById(R.id.rv_overdue_course);
        emptyView = findViewById(R.id.ll_overdue_course_empty);
        clearCacheContainer = findViewById(R.id.ll_overdue_course_clear_cache_container);
        cleanCacheButton = findViewById(R.id.tv_clean_cache);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        cleanCacheButton.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message2 message) {
        // Code 70026 rebinds the current list, 10001 carries the full course list to filter, and
        // 101 carries the download and live-download records and starts a size recount; other
        // codes are ignored.
        switch (message.what) {
            case 70026:
                adapter.updateData(courseList);
                updateEmptyState(courseList);
                break;
            case 10001:
                // Unchecked cast; a payload that is not a List throws ClassCastException here.
                filterOverdueCourses((List<Object>) message.obj);
                updateEmptyState(courseList);
                break;

            case 101:
                downloadItems = (List<DownloadTaskInfo>) message.obj;
                liveDownloadItems = (List<LiveDownloadProduct>) message.arg1;
                // Passing true makes updateCacheSize measure; false would show the formatted size
                // of 0.
                updateCacheSize(true);
                break;
        }
    }

    /***
     * 筛选已过期课程
     * @param list 所有课程
     */
    private void filterOverdueCourses(List<Object> list) {
        // Clearing and refilling in place keeps the adapter's reference to the same list valid.
        courseList.clear();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof SharkModel) {
                SharkModel sharkModel = (SharkModel) object;
                // Only SharkModel entries whose status equals 4 are kept, e.g. statuses [4, 2, 4]
                // leave two courses.
                if (sharkModel.getCourseStatus() == 4) {
                    courseList.add(sharkModel);
                }
            }
            // Removes every visited element, kept or not, so the list passed in is empty once the
            // loop ends.
            iterator.remove();

        }
        // Rebinds the adapter to the refilled list so the rows are redrawn.
        adapter.updateData(courseList);
    }

    private void showClearCacheDialog() {
        new NormalDialog.Builder()
                .setMessage(getString(R.string.overdue_clear_cache_hint))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Only the positive button starts deletion; the negative button's listener
                       // does nothing.
                       clearCache();
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build(getContext())
                .show();
    }

    /***
     * 清除缓存
     */
    private void clearCache() {

        // Deletion runs on Schedulers.io(); because observeOn comes before map, the live-download
        // removal and the result handling run on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // Runs on the io thread and emits a single value.
                boolean result = deleteDownloadedFiles();

                if (emitter != null) {
                    emitter.onNext(result);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        Boolean result = (Boolean) o;
                        for (LiveDownloadProduct item : liveDownloadItems){

                            // Each live download is removed by its userProductId through the
                            // app-wide manager instance.
                            KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).removeFinishedByProduct(item.userProductId);
                        }
                        return result;
                    }
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscrebe(disposable);
                    }

                    @Override
                    public void onNext(Object value) {
                        boolean result = (boolean) value;
                        showClearCacheResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from deletion or from the live-download removal ends here
                        // as the failure toast.
                        toast(getString(R.string.setting_clear_cache_fail));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showClearCacheResult(boolean isClearSuc) {
                        if (isClearSuc) {
                            // Writing 0B makes a later tap on the clean button show the
                            // nothing-to-clear toast instead of the dialog.
                            cacheSizeText.setText("0B");
                            toast(getString(R.string.setting_clear_cache_suc));
                        } else {
                            toast(getString(R.string.setting_clear_cache_fail));
                        }
                    }
                });
    }

    /**
     * 删除已下载的文件
     *
     * @return true 已删除文件，false 未删除任何文件
     */
    private boolean deleteDownloadedFiles() {
        // Stays false only when downloadItems is empty; it turns true once any path is visited,
        // whatever StorageUtils.deleteFiles did.
        boolean result = false;

        for (DownloadTaskInfo item : downloadItems) {

            // Each item's directory is the download root, then the user id, then the item's
            // downloadedBytes value as a folder name, each followed by the separator;
            // calculateDownloadCacheSize builds the same path.
            String path = AppPreferences.getDownloadRootPath() + AppPreferences.getUserId() + File.separator + item.downloadedBytes + File.separator;
            StorageUtils.deleteFiles(path, true);
            result = true;
        }

        if (result) {

            // 文件已删除时，删除对应的下载信息
            List<IxleriaDownLoadInfo> list = new ArrayList<IxleriaDownLoadInfo>();
            for (DownloadTaskInfo item : downloadItems) {

                // Each record is rebuilt from the user id and downloadedBytes, with type, last
                // update time and finished flag copied, so the presenter can delete the matching
                // stored entries.
                IxleriaDownLoadInfo downloadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), item.downloadedBytes);
                downloadInfo.setProductType(item.productType);
                downloadInfo.setLastUpdateTime(item.lastUpdateTime);
                downloadInfo.setFinished(item.finished);

                list.add(downloadInfo);
            }
            // Called on the io thread, inside clearCache's subscribe.
            downloadPresenter.deleteDownloads(list);
        }

        return result;
    }

    /***
     * 更新缓存大小
     */
    private void updateCacheSize(final boolean isSumSize) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                long totalSize = 0;
                long liveTotalSize = 0;
                // With isSumSize false both totals stay 0, so the label shows the formatted size
                // of zero bytes.
                if (isSumSize) {
                    totalSize = calculateDownloadCacheSize();
                    liveTotalSize = DownloadFacade.sumLiveDownloadSize(liveDownloadItems);

                }
                // Files and live downloads are added before formatting, e.g. 1,000 and 500 bytes
                // are formatted as one total of 1,500 bytes.
                emitter.onNext(StorageUtils.formatFileSize(totalSize + liveTotalSize));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        cacheSizeText.setText(s);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so the label keeps its previous text.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 计算已下载文件的大小
     */
    private long calculateDownloadCacheSize() {
        long totalSize = 0;

        for (DownloadTaskInfo item : downloadItems) {
            String path = AppPreferences.getDownloadRootPath() + AppPreferences.getUserId() + File.separator + item.downloadedBytes + File.separator;
            // Each directory's size adds to the total; an empty downloadItems gives 0.
            totalSize +=  StorageUtils.getFileOrDirSize(new File(path));
        }
        return totalSize;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_clean_cache) {
            // An empty label, shown before any count has finished, or 0B means there is nothing to
            // clear, so the dialog is skipped.
            if (TextUtils.isEmpty(cacheSizeText.getText()) || "0B".equals(cacheSizeText.getText())) {
                toast(getString(R.string.setting_clear_cache_no));
            } else {
                showClearCacheDialog();
            }
        }
    }

    @Override
    public void toast(String message) {
        IxleriaApp.toast(message);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position arrives already reduced by one by OverdueCourseViewHolder; an empty list
        // returns at once.
        if (courseList != null && courseList.size() > 0) {
            Object model = courseList.get(position);
            if (model instanceof SharkModel) {
                final SharkModel item = (SharkModel) model;
                // Only courses that allow paid extension react to a tap; a tap on any other row
                // does nothing.
                if (item.isPayDelay()) {
                    DialogManger.showPayExtensionPrompt(this, getString(R.string.extension_validate_time_prompt_content, item.getEndDateString()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWebPage(item.getPayDelayUrl(), "课程延期");
                        }
                    });
                }
            }
        } else {
            return;
        }
    }

    public void openWebPage(String url, String title) {
        Bundle data = new Bundle();
        data.putString("intent_key_url", url);
        data.putBoolean("intent_key_is_show_toolbar", true);
        data.putBoolean("intent_key_is_show_h5_title", true);
        data.putString("intent_key_title", title);

        // Request code 100; the web page's reply is handled in onActivityResult.
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, data);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code with 100, the value openWebPage uses as request code; an extra
        // of 500 closes this screen, otherwise the loading indicator is shown only when the
        // network is up.
        if (resultCode == 100) {
            if (data != null && data.getIntExtra("result_key_return_finish_activity", 0) == 500) {
                finish();
                return;
            }

            if (!AppUtils.isNetworkAvailable()) {
                return;

            }
            showLoading();

        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_overdue_course;
    }

    @Override
    public Context getContext() {
        return this;
    }
}

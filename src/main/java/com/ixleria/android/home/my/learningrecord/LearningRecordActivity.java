/*
 * Lists the learning records stored on the device and lets the user upload the ones not yet
 * synced. onCreate builds the views, attaches a ProcessRecorder for the upload, and asks a
 * LearningRecordPresenter2 to load the records. Results arrive in handleMessage as a Message2
 * whose what code picks the branch. The record-list branch refills the adapter and sets the upload
 * button's state. The sync-finished and sync-failed branches stop the spinner and reload, so every
 * sync ends with a fresh list. Tapping a row opens LearningRecordDetailActivity for that product.
 */
package com.ixleria.android.home.my.learningrecord;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.model.LearningRecordProduct;
import com.ixleria.android.player.ProcessRecorder;
import com.ixleria.android.player.favorite.PlayerView;
import com.ixleria.android.player.model.SiteList;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 本地学习记录
 */
@NBSInstrumented
public class LearningRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MvpView, PlayerView {

    private ListView listView;
    /**
     * Built over the initially empty records list; later lists reach it through setProducts in
     * handleMessage.
     */
    private LearningRecordAdapter adapter;

    private LinearLayout uploadLayout;
    private TextView uploadText;
    private ProgressBar progressBar;

    /**
     * Created lazily by loadRecords and reused for every reload after a sync.
     */
    private LearningRecordPresenter presenter;
    /**
     * Runs the upload when the sync button is clicked; detached and set to null in onDestroy.
     */
    private ProcessRecorder playerPresenter;
    /**
     * Replaced wholesale by each record-list message, and onItemClick indexes into it, so it must
     * be the same list the adapter shows.
     */
    private List<LearningRecordProduct> records = new ArrayList<>();
    /**
     * Copied from the message's asyncFlag; decides whether the upload button is enabled.
     */
    private boolean hasUnsynced;
    private TextView noUploadPrompt;
    /**
     * The button text read from the layout in initViews, put back when unsynced records appear
     * after the text was replaced by a status message.
     */
    private CharSequence uploadLabel;

    /**
     * Handle of the pending prompt-hiding timer, disposed in onDestroy.
     */
    private Disposable syncTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Views must exist before loadRecords, because the record-list message writes into the
        // adapter and the upload views.
        initViews();

		playerPresenter = new ProcessRecorder();
		playerPresenter.attachView(this);
		loadRecords();
        NBSAppInstrumentation.activityCreateEndIns();
	}

    private void initViews() {
        getCommonPperation().setTitle(this.getString(R.string.local_learning_record));
        progressBar = (ProgressBar) findViewById(R.id.process_bar);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Starts with the empty list, so no rows show until the first record-list message arrives.
        adapter = new LearningRecordAdapter(this, records);
        listView.setAdapter(adapter);

        uploadText = (TextView) findViewById(R.id.txt_upload);
        uploadLabel = uploadText.getText();
        uploadLayout = (LinearLayout) findViewById(R.id.layout_upload);
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Without a network the click only shows a toast and no sync is started.
                if (!AppUtils.isNetworkAvailable()) {
                    IxleriaApp.toast(R.string.no_network);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The loading state, status text and spinner are set before the sync call. If
                // syncVideoProcess throws synchronously, the catch only hides the loading state.
                // Otherwise the spinner is cleared by the sync-finished or sync-failed message.
                showLoading();
                try {
                    uploadText.setText("正在同步");
                    progressBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                    playerPresenter.syncVideoProcess();
                } catch (Exception e) {
                    hideLoading();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView textView = (TextView) findViewById(R.id.txt_prompt);
        // The description resource is parsed as HTML, so any markup in it renders as styled text.
        textView.setText(Html.fromHtml(getContext().getString(R.string.local_learning_record_desc)));

        noUploadPrompt = (TextView) findViewById(R.id.txt_no_upload_prompt);
    }

    private void loadRecords() {
        // The presenter is made and attached only on the first call, so every reload uses the same
        // instance.
        if (presenter == null) {
            presenter = new LearningRecordPresenter2();
            presenter.attachView(this);
        }
        presenter.loadRecords();
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message2 message) {
        // Codes that match no case fall to default and are ignored.
        switch (message.what) {
        case 10021:
            // The list message carries the records in obj, the unsynced flag in asyncFlag and the
            // unsynced count in arg1.
            records = (List<LearningRecordProduct>) message.obj;
            hasUnsynced = message.asyncFlag;
            adapter.setProducts(records);
            uploadLayout.setBackgroundResource(R.drawable.gradual_btn);
            // arg1 is cast to Integer and unboxed, so it must be non-null in this message.
            int unSyncCount = (Integer) message.arg1;
            // With nothing to upload the button is disabled and dimmed to 0.6 alpha, and the count
            // prompt is left untouched.
            if (!hasUnsynced) {
                uploadLayout.setEnabled(false);
                uploadText.setText("已经是最新记录");
                uploadLayout.setAlpha(0.6f);
            } else {
                noUploadPrompt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noUploadPrompt, View.VISIBLE);
                // The count sits in an orange font tag. For example, a count of 3 renders the
                // sentence with 3 in orange, padded by non-breaking spaces.
                noUploadPrompt.setText(Html.fromHtml("您有&nbsp;<font color='#FF7C00'>"
                        + unSyncCount + "&nbsp;</font>" + "条记录可同步"));
                uploadLayout.setEnabled(true);
                uploadText.setText(uploadLabel);
                uploadLayout.setAlpha(1);
                // The count prompt hides itself three seconds later.
                hidePromptAfter(3);
            }

            // An empty record list reveals the layout's empty view.
            if (records.size() == 0) {
                View emptyView = findViewById(R.id.empty_view);
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            }
            break;

        // sync finished
        case 10022:
            hideLoading();
            toast("同步完成");
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
            // Reloading after a successful sync rebuilds the list and the button state from the
            // stored records.
            loadRecords();
            break;

        // sync failed
        case 100221:
            hideLoading();
            toast("同步失败");
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
            // A failed sync also reloads, so the button and count reflect whatever was uploaded.
            loadRecords();
            break;

        default:
            break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> arg0, View view, int position,
            long arg3) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        TrackEventHelper.trackListView(arg0, view, position);
        VdsAgent.onItemClick(this, arg0, view, position, arg3);
        // Positions outside 0 to records.size() - 1 are ignored. For example, with 2 records,
        // position 2 returns without opening anything.
        if (position < 0 || position >= records.size()) {
            NBSActionInstrumentation.onItemClickExit();
            return; 
        }
        LearningRecordProduct product = records.get(position);
        Bundle bundle = new Bundle();
        // Stored under the key recordProduct, which LearningRecordDetailActivity reads back in
        // onCreate.
        bundle.putSerializable("recordProduct", product);
        getCommonPperation().openPageWithExtras(LearningRecordDetailActivity.class, bundle);
        NBSActionInstrumentation.onItemClickExit();
    }

    private void hidePromptAfter(int time) {
        // Waits time seconds on an io scheduler, then hides the prompt on the main thread, where
        // view changes must happen. The disposable is kept in syncTimer.
        syncTimer = Observable.timer(time, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        noUploadPrompt.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(noUploadPrompt, View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (playerPresenter != null) {
			playerPresenter.detachView();
			playerPresenter = null;
		}
		
		if (presenter != null) {
			presenter.detachView();
		}

        // Disposing stops the hide callback from running after the activity is gone.
        if (syncTimer != null) {
            syncTimer.dispose();
        }
	}

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_learning_record;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * These PlayerView callbacks are left empty, so those results have no effect on this screen.
     */
    @Override
    public void uploadVideoProcessSuccess() {
    }

    @Override
    public void getSiteSuccess(SiteList siteList) {
    }

    @Override
    public void getSiteError() {
    }

    @Override
    public void getExerciseListSuccess(List<ExerciseModel.ObjBean> list) {
    }

    @Override
    public void removeErrorVideoSucces() {
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass calls with monitoring calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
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

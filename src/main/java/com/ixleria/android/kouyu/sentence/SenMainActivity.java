/*
 * Lists a lesson's keywords (group 0) and sentences (group 1) in an expandable list, plays the
 * audio of a tapped item, and opens SenPracticeActivity with the loaded sentences. onCreate reads
 * the extras first, because loadLessons hands lessonId to SenDetailPresenter. The presenter
 * answers through handleMessage with 10023, which fills and shows the list, or 100231, which shows
 * the error view. The adapter's playing state is shared across the callbacks: a child click clears
 * it, marks the tapped item and prepares the URL on a background thread. onPrepared starts
 * playback, and completion or error clears the state. An RxBus Message whose what is 1014 closes
 * the screen.
 */
package com.ixleria.android.kouyu.sentence;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.audio.AudioPlayer2;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description :
 * 展示以下内容：
 * 生词(关键词)
 * 句子
 */
@NBSInstrumented
public class SenMainActivity extends BaseActivity implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        ExpandableListView.OnChildClickListener, MvpView {

    /**
     * Created lazily by loadLessons and reused by the reload button. onDestroy detaches and clears
     * it.
     */
    private SenDetailPresenter presenter;

    private LinearLayout errorLayout;
    private ExpandableListView expandList;
    private Button startButton;
    private SentenceExpandableAdapter adapter;
    /**
     * The activity is passed for every constructor argument and implements the MediaPlayer
     * buffering, completion, error and prepared listeners.
     */
    private AudioPlayer2 player;
    /**
     * Defaults to true only when extras exist without this key. It is forwarded unchanged to the
     * practice screen.
     */
    private boolean bothHaveWordSentence;
    private String orderNo;
    private int lessonId;
    private long productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The order matters. Extras come first so lessonId is set before loadLessons, and
        // initViews runs before loadLessons so the views and adapter that handleMessage touches
        // already exist.
        readIntentExtras();
        initViews();
        loadLessons();
        initPlayer();
        subscribeEvents();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void subscribeEvents() {
        try {
            // Delivery is moved to the main thread so finish() runs on the UI thread. The
            // Disposable goes to addSubscrebe as soon as the subscription starts.
            RxBus.getInstance().observe(Message.class).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    addSubscrebe(disposable);
                }
            }).subscribe(new Consumer<Message>() {
                @Override
                public void accept(@NonNull Message message) throws Exception {
                    if (message.what == 1014) {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Stops the audio on leaving and resets the playing flags, so no row still shows a
            // playing state when the user comes back.
            player.release(false);
        }
        adapter.clearPlayingState();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.stop();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

    }

    private void initPlayer() {
        player = new AudioPlayer2(this, this, this, this);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without any extras every field keeps its Java default: orderNo null, productId 0,
        // lessonId 0 and bothHaveWordSentence false.
        if (bundle != null) {
            orderNo = bundle.getString("orderNo", "");
            productId = bundle.getLong("product_id");
            lessonId = bundle.getInt("lessonId");
            bothHaveWordSentence = bundle.getBoolean("bothHaveWordSentence", true);
        }
    }

    private void loadLessons() {
        if (presenter == null) {
            presenter = new SenDetailPresenter();
            presenter.attachView(this);
        }
        // The map carries no extra request parameters. The reload button calls this again with the
        // same lessonId.
        presenter.loadSentenceDetail(lessonId, new HashMap<>());
    }

    private void initViews() {
        getCommonPperation().setTitle("学习内容");
        errorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        findViewById(R.id.btn_reload).setOnClickListener(this);
        expandList = (ExpandableListView) findViewById(R.id.expand_list);
        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        adapter = new SentenceExpandableAdapter();
        expandList.setAdapter(adapter);
        expandList.setOnChildClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_start) {
            Bundle bundle = new Bundle();
            // The cast needs the adapter's sentence list to be Serializable at runtime, or this
            // throws ClassCastException.
            bundle.putSerializable("sentences", (Serializable) adapter.getSentenceItems());
            bundle.putString("orderNo", orderNo);
            bundle.putLong("product_id", productId);
            bundle.putInt("lessonId", lessonId);
            bundle.putBoolean("bothHaveWordSentence", bothHaveWordSentence);
            getCommonPperation().openPageWithExtras(SenPracticeActivity.class, bundle);
        } else if (v.getId() == R.id.btn_reload) {
            loadLessons();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Always returns true, consuming the click. Any earlier playing flag is cleared first, so only
     * the newly tapped row is marked.
     */
    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int
            groupPosition, final int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        adapter.clearPlayingState();
        // Offline clicks still refresh the list, so the cleared flag is redrawn before returning.
        if (!AppUtils.isNetworkAvailable()) {
            toast("网络连接失败，请稍后重试");
            adapter.notifyDataSetChanged();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        // Group indices match handleMessage: 0 holds keyword beans and 1 holds sentence beans. A
        // click in any other group only clears the state.
        if (groupPosition == 0) {
            final SenDetailResponse.ObjBean.KeywordsBean keyword = (SenDetailResponse.ObjBean.KeywordsBean) adapter.getChild(groupPosition, childPosition);
            adapter.startPlaying(groupPosition, childPosition);
            // prepareRemote runs off the UI thread. Playback starts later in onPrepared.
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    player.prepareRemote(keyword.getWord().getWordVoiceUrl());
                }
            });
        }
        if (groupPosition == 1) {
            final SenDetailResponse.ObjBean.SentencesBean sentenceBean =
                    (SenDetailResponse.ObjBean.SentencesBean) adapter.getChild(groupPosition, childPosition);
            adapter.startPlaying(groupPosition, childPosition);
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    player.prepareRemote(sentenceBean.getSentenceVoiceUrl());
                }
            });
        }
        adapter.notifyDataSetChanged();
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        XLog.debug("=T=SenMainActivity", "onBufferingUpdate: " + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        XLog.debug("=T=SenMainActivity", "onCompletion: ");
        adapter.clearPlayingState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        XLog.debug("=T=SenMainActivity", "onPrepared: ");
        // Playback starts only here, after asynchronous preparation finishes.
        mp.start();
        hideLoading();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        XLog.debug("=T=SenMainActivity", "onError: " + what + "  " + extra);
        // The error callback may arrive off the main thread, so the toast and list updates are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("啊哦 出错了，试试下一题！");
                hideLoading();
                adapter.clearPlayingState();
                adapter.notifyDataSetChanged();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sen_main;
    }

    @Override
    public void toast(String msg) {
        // The application context keeps the toast independent of this activity's lifetime.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 10023:
                errorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
                expandList.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(expandList, View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(startButton, View.VISIBLE);
                SenDetailResponse response = (SenDetailResponse) message.obj;
                // A null keyword or sentence list leaves that group's previous items in place.
                if (response.getObj().getKeywords() != null)
                    adapter.setGroupItems(response.getObj().getKeywords(), 0);
                if (response.getObj().getSentences() != null)
                    adapter.setGroupItems(response.getObj().getSentences(), 1);
                adapter.notifyDataSetChanged();
                // Expansion runs after the adapter has its data, so the groups exist.
                expandAllGroups();
                break;
            case 100231:
                errorLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
                expandList.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(expandList, View.GONE);
                startButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(startButton, View.GONE);
                break;
        }

    }

    private void expandAllGroups() {
        // The count is read once before the loop; while all groups are collapsed it equals the
        // number of groups.
        for (int i = 0, count = expandList.getCount(); i < count; i++)
            expandList.expandGroup(i);
        // groups stay expanded: swallow group clicks
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });
    }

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

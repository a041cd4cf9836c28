/*
 * Shows the result of a sentence-speaking exercise. It reads the sentences, their evaluation
 * results and their recording paths from the launching intent. It averages the scores into a radar
 * chart, uploads the average through SentenceResultPresenter and pops up a grade dialog. Tapping a
 * row replays that sentence's recording through AIRecorder, and each sentence bean's playing flag
 * drives the row's speaker animation. onCreate's steps must stay in order, because initRadarView
 * sets score, and only afterwards do submitScores and showResultDialog read it.
 */
package com.ixleria.android.kouyu.sent_result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatia.AIRecorder;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.kouyu.model.SentResponse;
import com.ixleria.android.kouyu.spoken.model.UploadMaxScore;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class SentenceResultActivity extends BaseActivity implements MvpView{

    private ImageView closeButton;
    private TextView tryAgainView;
    private TextView finishView;
    private ListView sentenceList;
    private SentenceResultActivity.SentenceAdapter adapter;

    private RadarView radarView;
    private int score;    // 用于记录测评平均分

    /**
     * Sentences in list order. Their isPlaying flag is the only record of which row is being
     * replayed; clearPlaying runs before markPlaying, so one flag is set at a time.
     */
    private List<SenDetailResponse.ObjBean.SentencesBean> sentences;
    /**
     * Evaluation results indexed like sentences. A null entry means that sentence has no
     * recording: the list shows it as 0 and the averages count it as zero.
     */
    private List<SentResponse> results;
    /**
     * Recording file paths keyed by list position, read when a row is tapped to replay it.
     */
    private HashMap<Integer, String> pathMap;

    /**
     * Created in onCreate and set to null in onDestroy. onPause calls it without a null check.
     */
    private AIRecorder recorder;
    /**
     * Built once and reused; which layout it gets depends on score.
     */
    private Dialog resultDialog;
    private SentenceResultPresenter presenter;

    private String orderNo;
    private long productId;
    private int lessonId;
    private boolean bothHaveWordSentence; // 音频句子和单词是否都存在

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //监听界面打开的时长
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initRadarView();
        initRecorder();
        initListAndButtons();
        submitScores();
        showResultDialog();
        // Removes the navigation icon when BaseActivity supplies a toolbar.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
        }
        //结束界面打开的时长监听
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntentExtras() {
        // Without extras, results stays null and the chart stays at zero.
        if (getIntent() != null && getIntent().getExtras() != null) {
            results = (List<SentResponse>) getIntent().getExtras().getSerializable("senResults");
            pathMap = (HashMap<Integer, String>) getIntent().getExtras().getSerializable("pathMap");
            sentences = (List<SenDetailResponse.ObjBean.SentencesBean>) getIntent().getExtras().getSerializable("sentences");
            orderNo = getIntent().getExtras().getString("orderNo", "");
            productId = getIntent().getExtras().getLong("product_id");
            lessonId = getIntent().getExtras().getInt("lessonId");
            // Defaults to true when the extra is absent.
            bothHaveWordSentence = getIntent().getExtras().getBoolean("bothHaveWordSentence", true);
            // Clears any isPlaying flag carried in from the previous screen, so no row starts with
            // the animated speaker.
            if (sentences != null) {
                for (SenDetailResponse.ObjBean.SentencesBean s : sentences) {
                    if (s.isPlaying()) {
                        s.setIsPlaying(false);
                    }
                }
            }
        }
    }

    private void initRadarView() {
        radarView = (RadarView) findViewById(R.id.radarView);
        // Starts the chart at zero so it has something to draw until the delayed update below.
        radarView.setData(new float[]{0, 0, 0});
        radarView.setResult("0");
        if (results == null) {
            return;
        }
        float integrity = 0;
        float pronunciation = 0;
        float fluency = 0;
        float avgScore = 0;
        // Sums the four measures over the non-null results only.
        for (SentResponse result : results) {
            if (result == null) {
                continue;
            }
            avgScore += result.getObj().getSentScore();
            integrity += result.getObj().getSentIntegrity();
            pronunciation += result.getObj().getSentPronunciation();
            fluency += result.getObj().getSentFluency();
        }
        // Each average divides by the full list size, so unrecorded sentences pull it down, and
        // then rounds up. For example, scores 90, null and 70 give 160 / 3 = 53.3, so score is 54.
        // With an empty list the float division gives NaN, which the int cast turns into 0.
        score = (int) Math.ceil(avgScore / results.size());
        final float avgInt = (float) Math.ceil(integrity / results.size());
        final float avgPron = (float) Math.ceil(pronunciation / results.size());
        final float avgFlu = (float) Math.ceil(fluency / results.size());
        // Shows the real averages 1400 ms later. The Handler is created on the main thread during
        // onCreate, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                radarView.setData(new float[]{avgInt, avgPron, avgFlu});
                radarView.setResult(String.valueOf(score));
            }
        }, 1300 + 100);
    }

    private void initRecorder() {
        if (recorder == null) {
            recorder = new AIRecorder();
        }
    }

    private void initListAndButtons() {
        sentenceList = (ListView) findViewById(R.id.lv_sen);
        // The adapter holds the same sentence and result lists, so flag changes made through it
        // are seen here too.
        adapter = new SentenceResultActivity.SentenceAdapter(sentences, results);
        sentenceList.setAdapter(adapter);
        sentenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TrackEventHelper.trackListView(parent, view, position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Row positions index results and pathMap directly, since the list adds no header.
                SentResponse response = results.get(position);
                if (response != null) {
                    // Clears the previous row's flag before the new playback starts. The position
                    // passed to playback comes back as onStart's index.
                    adapter.clearPlaying();
                    recorder.setLatestPath(pathMap.get(position));
                    recorder.playback(recorderCallback, position);
                    adapter.markPlaying(position);
                } else {
                    toast("该句子没有录音哦");
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        closeButton = (ImageView) findViewById(R.id.img_close);
        tryAgainView = (TextView) findViewById(R.id.tv_try_again);
        finishView = (TextView) findViewById(R.id.tv_finish);
        // All three buttons are routed to this activity's onClick.
        closeButton.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    /**
     * Sends a one-element list holding the lesson, order, product and rounded average score as
     * JSON. The presenter ignores the outcome of the request.
     */
    private void submitScores() {
        presenter = new SentenceResultPresenter();
        presenter.attachView(this);
        List<UploadMaxScore> uploadData = new ArrayList<UploadMaxScore>();
        UploadMaxScore item = new UploadMaxScore();
        item.setLessonId(lessonId);
        item.setOrderNo(orderNo);
        item.setProductId(productId);
        item.setSentenceMaxScore(score);
        uploadData.add(item);
        Gson gson = new Gson();
        presenter.submitData(!(gson instanceof Gson) ? gson.toJson(uploadData) : NBSGsonInstrumentation.toJson(gson, uploadData));
    }


    /**
     * Picks the layout by score. A score of 0 shows the oops layout with a bobbing eye. Scores of
     * 80 and above show the excellent layout, and 1 to 79 the good layout; both of these get a
     * pulsing star and a spinning light.
     */
    private void showResultDialog() {
        if (resultDialog == null) {
            resultDialog = new Dialog(this, R.style.NormalDialog);
            if (score == 0) {
                resultDialog.setContentView(R.layout.spoken_layout_oops);
                ImageView eyeImage = (ImageView) resultDialog.findViewById(R.id.iv_oops_eye);
                // Moves the eye down by the y5 dimension and back over 1.3 s, after a 0.6 s delay.
                ValueAnimator moveUpDown = ObjectAnimator.ofFloat(eyeImage, "translationY", 0, getResources().getDimensionPixelSize(R.dimen.y5), 0);
                moveUpDown.setInterpolator(new AccelerateDecelerateInterpolator());
                moveUpDown.setDuration(1300);
                moveUpDown.setStartDelay(600);
                moveUpDown.start();
            } else {
                if (score >= 80) {
                    // 80-100  优秀
                    resultDialog.setContentView(R.layout.spoken_layout_excellent);
                } else {
                    // 1-59分 和 60-79分 都给良好分
                    resultDialog.setContentView(R.layout.spoken_layout_good);
                }
                ImageView starImage = (ImageView) resultDialog.findViewById(R.id.iv_star);
                ImageView lightImage = (ImageView) resultDialog.findViewById(R.id.iv_light);
                ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(starImage, "scaleX", 1, 1.18f, 1);
                ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(starImage, "scaleY", 1, 1.18f, 1);
                // A repeat count of 6 gives seven pulses up to 1.18 times the star's size. The
                // set's 600 ms duration is applied to both children, so each pulse takes 600 ms.
                scaleXAnimator.setRepeatCount(6);
                scaleYAnimator.setRepeatCount(6);
                // One full linear turn in 3 s, not repeated.
                ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 0, 359);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setDuration(3000);
                AnimatorSet finalAnim = new AnimatorSet();
                finalAnim.setDuration(600);
                finalAnim.setInterpolator(new DecelerateInterpolator());
                finalAnim.playTogether(scaleXAnimator, scaleYAnimator);
                finalAnim.start();
                rotateAnimator.start();
            }
            // Tapping anywhere on the content closes the dialog early.
            resultDialog.findViewById(R.id.fl_content).setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    dismissResultDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Schedules the auto-close only when the dialog is newly shown, so a second call adds no
        // extra timer.
        if (!resultDialog.isShowing()) {
            resultDialog.show();
            VdsAgent.showDialog(resultDialog);
            onWindowFocusChanged(true);
            // 3 秒后自动关闭结果弹窗
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    dismissResultDialog();
                }
            }, 3, TimeUnit.SECONDS);
        }
    }

    /**
     * Does nothing when the dialog was never built or is already closed. This lets the tap
     * handler, the timer, the back key and onDestroy all call it.
     */
    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    /**
     * Both messages are posted before the check. A back press that only closes the dialog still
     * sends them, and the screen finishes on a later press when no dialog is showing.
     */
    @Override
    public void onBackPressed() {
        // 通过总线发出 1014 和 1016 两个消息
        Message senMessage = new Message();
        senMessage.what = 1014;
        RxBus.getInstance().post(senMessage);
        Message allMessage = new Message();
        allMessage.what = 1016;
        RxBus.getInstance().post(allMessage);
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a replay in progress when the screen is left, and clears the row flag so the
        // speaker stops animating.
        if (recorder.isRunning()) {
            recorder.stop();
            adapter.clearPlaying();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the window goes away, which Android would otherwise report
        // as a leaked window.
        dismissResultDialog();
        if (presenter != null) {
            // Releases the presenter's view and stops any playback, dropping both references.
            presenter.detachView();
            presenter = null;
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }


    @Instrumented
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Close and finish behave like the back key, so they also post 1014 and 1016.
        if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.tv_try_again) {
            // Try again posts only 1016, and only when the average is above zero. It then finishes
            // directly, without the back-key messages.
            if (score > 0) {
                Message senMessage = new Message();
                senMessage.what = 1016;
                RxBus.getInstance().post(senMessage);
            }
            finish();
        } else if (id == R.id.tv_finish) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sentence_result;
    }

    /**
     * Message2 events delivered through MvpView are ignored here.
     */
    @Override
    public void handleMessage(Message2 message2) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Binds each sentence to a row with its text, translation, score badge and speaker icon. Flag
     * changes from clearPlaying and markPlaying show up on the next notifyDataSetChanged.
     */
    private class SentenceAdapter extends BaseAdapter {
        private List<SenDetailResponse.ObjBean.SentencesBean> sentences;
        private List<SentResponse> results;

        public SentenceAdapter(List<SenDetailResponse.ObjBean.SentencesBean> s, List<SentResponse> r) {
            this.sentences = s;
            this.results = r;
        }

        @Override
        public int getCount() {
            // The row count follows sentences. results is read at the same index, so it must be at
            // least as long.
            return sentences.size();
        }

        @Override
        public Object getItem(int i) {
            return sentences.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SentenceResultActivity.SentenceAdapter.ViewHolder2 holder;
            View v;
            // Inflates the row and caches its views in a ViewHolder2 tag the first time; recycled
            // rows reuse that holder.
            if (view == null) {
                holder = new SentenceResultActivity.SentenceAdapter.ViewHolder2();
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sen_list_result, viewGroup, false);
                holder.indexView = (TextView) v.findViewById(R.id.tv_index);
                holder.sentenceView = (TextView) v.findViewById(R.id.tv_sentence);
                holder.translateView = (TextView) v.findViewById(R.id.tv_sentence_translate);
                holder.bugleLayout = (LinearLayout) v.findViewById(R.id.ll_bugle);
                holder.bugleImage = (ImageView) v.findViewById(R.id.iv_bugle);
                holder.scoreView = (TextView) v.findViewById(R.id.tv_sentence_score);
                holder.dividerView = v.findViewById(R.id.view_divider);
                v.setTag(holder);
            } else {
                holder = (SentenceResultActivity.SentenceAdapter.ViewHolder2) view.getTag();
                v = view;
            }

            holder.sentenceView.setText(sentences.get(i).getSentenceName());
            holder.translateView.setText(sentences.get(i).getSentenceTranslate());
            SentResponse response = results.get(i);
            // A missing result shows a red badge with 0.
            if (response == null) {
                holder.bugleLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.bugleLayout, View.VISIBLE);
                holder.scoreView.setText("0");
                holder.bugleLayout.setBackgroundResource(R.drawable.spoken_oval_red_bg);
            } else {
                holder.bugleLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.bugleLayout, View.VISIBLE);
                holder.scoreView.setText("" + results.get(i).getObj().getSentScore());
                int score = results.get(i).getObj().getSentScore();
                // Badge colour by score: 0–59 red, 60–79 gray, 80–89 blue, 90–100 green. For
                // example, 85 is blue.
                if (score >= 0 && score <= 59) {
                    holder.bugleLayout.setBackgroundResource(R.drawable.spoken_oval_red_bg);
                } else if (score >= 60 && score <= 79) {
                    holder.bugleLayout.setBackgroundResource(R.drawable.spoken_oval_gray_bg);
                } else if (score >= 80 && score <= 89) {
                    holder.bugleLayout.setBackgroundResource(R.drawable.spoken_oval_blue_bg);
                } else if (score >= 90 && score <= 100) {
                    holder.bugleLayout.setBackgroundResource(R.drawable.spoken_oval_green_bg);
                }
            }
            // The playing row gets the animated speaker drawable, started here. Other rows get the
            // still icon, which replaces any animated one left on a recycled row.
            if (sentences.get(i).isPlaying()) {
                holder.bugleImage.setImageResource(R.drawable.spoken_white_bugle);
                ((AnimationDrawable) holder.bugleImage.getDrawable()).start();
            } else {
                holder.bugleImage.setImageResource(R.drawable.spoken_white_bugle3);
            }
            // With a single sentence the number is hidden and the text gets the x15 left margin
            // instead. Otherwise rows are numbered from 1, so position 0 reads "1.".
            if (sentences.size() == 1) {
                holder.indexView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.indexView, View.GONE);
            } else {
                holder.indexView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.indexView, View.VISIBLE);
            }
            if (holder.indexView.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sentenceView.getLayoutParams();
                layoutParams.leftMargin = v.getContext().getResources().getDimensionPixelSize(R.dimen.x15);
                holder.sentenceView.setLayoutParams(layoutParams);
            } else if (holder.indexView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sentenceView.getLayoutParams();
                layoutParams.leftMargin = 0;
                holder.sentenceView.setLayoutParams(layoutParams);
                holder.indexView.setText(1 + i + ".");
            }
            return v;
        }

        /**
         * Stops at the first playing sentence, since markPlaying always follows clearPlaying and
         * only one flag is set. It refreshes the list even when nothing was playing.
         */
        public void clearPlaying() {
            for (SenDetailResponse.ObjBean.SentencesBean s : sentences) {
                if (s.isPlaying()) {
                    s.setIsPlaying(false);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * position must be a valid index into sentences.
         */
        public void markPlaying(int position) {
            sentences.get(position).setIsPlaying(true);
            notifyDataSetChanged();
        }

        private class ViewHolder2 {
            TextView indexView;
            TextView sentenceView;
            TextView translateView;
            LinearLayout bugleLayout;
            ImageView bugleImage;
            TextView scoreView;
            View dividerView;
        }
    }

    /**
     * Playback events may arrive off the main thread, so each one posts its adapter change with
     * runOnUiThread. onStart marks the row again using the index passed to playback; error and
     * stop clear it.
     */
    private AIRecorder.RecorderCallback recorderCallback = new AIRecorder.RecorderCallback() {
        @Override
        public void onStart(final int index) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.markPlaying(index);
                }
            });
        }

        @Override
        public void onError() {
            XLog.debug("=T=recorderCallback", "onError: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clearPlaying();
                }
            });
        }

        @Override
        public void onStop() {
            XLog.debug("=T=recorderCallback", "onStop: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clearPlaying();
                }
            });
        }
    };
    //增加网络监听的代理方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

/**
 * These lifecycle overrides only report start, restart, resume and stop to the NBS monitoring
 * agent around the normal super calls.
 */
@Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

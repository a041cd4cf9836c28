/*
 * Runs a student's answer-card window: it holds the current LPAnswerModel and the seconds left,
 * counts down once a second, and reacts to answer-end and answer-start events from the toolbox
 * view model. setAnswererDatas and setRouter must both be called before subscribe, because
 * subscribe starts the countdown on the model at once and reads the router. When time runs out or
 * the answer ends, it either shows the answer once or runs a five-second close countdown that ends
 * the answer. A new start event resets the view and restarts the countdown. Callbacks check view
 * for null because destroy clears it while main-thread work may still be queued.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StudentAnswererPresenter implements StudentAnswererContract.Presenter {
    private LPAnswerModel lpAnswerModel;
    private IRouter iRouter;
    private CompositeDisposable disposables;
    private Disposable countDownDisposable;
    private Disposable closeDisposable;
    private static final int CLOSE_DELAY = 5;  // 5s后自动关闭
    private StudentAnswererContract.View view;
    /**
     * Seconds left in the current round, taken from the model's duration and lowered by one on
     * each countdown tick.
     */
    private long remainTime;
    /**
     * Ensures onShowAnswer fires once per round, whether triggered by the end event or by the
     * countdown reaching zero; startTimer sets it back to false.
     */
    private boolean hasShowAnswer = false;

    public StudentAnswererPresenter(StudentAnswererContract.View view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void closeWindow() {
        iRouter.getSubjectByKey(EventKey.StudentAnswererWindow).onNext(false);
    }

    @Override
    public void setAnswererDatas(LPAnswerModel lpAnswerModel) {
        this.lpAnswerModel = lpAnswerModel;
        // Must be called before subscribe so the countdown starts from this model's duration.
        this.remainTime = lpAnswerModel.duration;
    }

    @Override
    public LPAnswerModel getAnswerDatas() {
        return lpAnswerModel;
    }

    /**
     * Returns the 1-based positions of the active options as strings: with the second and fourth
     * options active, the result is ["2","4"].
     */
    private List<String> getOptions() {
        int optionCount = lpAnswerModel.options.size();
        List<String> activeOptions = new ArrayList<>();
        for (int i = 0; i < optionCount; ++i) {
            if (lpAnswerModel.options.get(i).isActive) {
                activeOptions.add(String.valueOf(i + 1));
            }
        }
        return activeOptions;
    }

    /**
     * 提交答案
     */
    @Override
    public boolean submitAnswers() {
        // Sends the model with its current isActive flags and returns the toolbox view model's
        // result.
        return iRouter.getLiveRoom().getToolBoxVM().submitAnswers(lpAnswerModel);
    }

    @Override
    public boolean reset() {
        // Clears every option's isActive flag on the shared model itself before the view redraws,
        // and always reports success.
        int optionCount = lpAnswerModel.options.size();
        for (int i = 0; i < optionCount; ++i) {
            lpAnswerModel.options.get(i).isActive = false;
        }
        view.onReset(lpAnswerModel);
        return true;
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;
    }

    /**
     * 有答题器到来，此时已开始答题；
     * endAnswer 表示结束答题，当要显示答案时，不关闭界面
     * startAnswer 表示开始答题
     */
    @Override
    public void subscribe() {
        startTimer();
        // 监听截断答题讯息
        disposables.add(iRouter.getLiveRoom()
                .getToolBoxVM()
                .getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    if (view == null)
                        return;
                    // The close countdown starts only while time remains; at zero, the answer
                    // countdown has already shown the answer or ended the round.
                    if (response.isRevoke) {  // 撤销答题不显示答案
                        if (remainTime > 0) {
                            startCloseTimer();
                        }
                    } else {
                        if (lpAnswerModel.isShowAnswer) {  // 如有必要，显示答案
                            if (!hasShowAnswer) {
                                view.onShowAnswer(lpAnswerModel);
                                hasShowAnswer = true;
                            }
                        } else {   // 若不显示答案,则倒数一定时间后关闭
                            if (remainTime > 0) {
                                startCloseTimer();
                            }
                        }
                    }

                }));

        // 监听答题器发起
        disposables.add(iRouter.getLiveRoom()
                .getToolBoxVM()
                .getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    // The view is reset with the incoming model before it replaces the old one.
                    if (view != null)  // 若旧界面未消失，重置界面
                        view.onReset(response);
                    lpAnswerModel = response;
                    remainTime = lpAnswerModel.duration;
                    if (view != null)
                        view.timeDown(remainTime);
                    // startTimer also disposes any running close or answer countdown, so the old
                    // round cannot end the new one.
                    startTimer();
                }));
    }

    /**
     * 启动关闭倒计时，到时自动结束答题
     */
    private void startCloseTimer() {
        // Both timers are stopped so the answer countdown no longer ticks and a previous close
        // countdown cannot run alongside this one.
        LPRxUtils.dispose(closeDisposable);
        LPRxUtils.dispose(countDownDisposable);
        if (view != null) {
            view.doOnClose();
            // The answer clock is set to zero while the close countdown runs.
            view.timeDown(0L);
            view.timeDownClose(CLOSE_DELAY);
        }
        // Ticks arrive once a second as 1 to 5. After the initial 5, the view is passed 4 down to
        // 0, and the fifth tick ends the answer.
        closeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(CLOSE_DELAY)
                .map(aLong -> aLong + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((time) -> {
                    if (view == null)
                        return;
                    view.timeDownClose(CLOSE_DELAY - time);
                    // CLOSE_DELAY is the last value take lets through.
                    if (time == CLOSE_DELAY) {
                        view.endAnswer();
                        LPRxUtils.dispose(closeDisposable);
                    }
                });
    }

    /**
     * 启动答题倒计时。
     */
    private void startTimer() {
        // Unlike the tick callbacks, this has no null check, so view must still be set when a
        // round starts.
        view.initView(lpAnswerModel);
        hasShowAnswer = false;
        LPRxUtils.dispose(closeDisposable);
        LPRxUtils.dispose(countDownDisposable);
        // The first tick comes one second after start; with a 3-second duration, ticks show 2, 1
        // and 0, and the fourth tick finds remainTime at zero.
        countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((time) -> {
                    if (view == null)
                        return;
                    if (remainTime <= 0) { // 到达0后
                        // When the answer is to be shown, ticking continues after it appears
                        // instead of ending the round here.
                        if (lpAnswerModel.isShowAnswer) { // 如果显示答案，到达0后显示答案
                            if (!hasShowAnswer) {
                                view.onShowAnswer(lpAnswerModel);
                                hasShowAnswer = true;
                            }
                        } else {  // 如果不显示答案，则直接关闭
                            view.endAnswer();
                            // Disposing stops further ticks, so endAnswer is called once for the
                            // round.
                            LPRxUtils.dispose(countDownDisposable);
                            return;
                        }
                    }
                    --remainTime;
                    view.timeDown(remainTime);
                });
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(countDownDisposable);
        LPRxUtils.dispose(closeDisposable);
        // Disposing the composite also cancels both event subscriptions from subscribe.
        LPRxUtils.dispose(disposables);
        iRouter = null;
        // Once view is null, any tick or event already queued on the main thread returns without
        // touching the window.
        this.view = null;
    }
}

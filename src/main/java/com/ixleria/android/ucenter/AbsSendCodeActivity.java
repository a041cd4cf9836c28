/*
 * Hides a send view behind a 60-second countdown label and restores it when the count ends.
 * startCountdown subscribes to an RxJava interval that emits ticks 0 through 60, maps each tick to
 * the remaining seconds, and updates the label on the main thread. The Disposable captured on
 * subscription is shared with cancelCountdown, which onDestroy calls so that ticks stop once the
 * activity ends.
 */
package com.ixleria.android.ucenter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public abstract class AbsSendCodeActivity extends BaseActivity {

    /**
     * Assigned in onSubscribe; disposing it stops the ticks, so onComplete never runs and the
     * views are not restored.
     */
    private Disposable disposable;

    /**
     * Set to 60 in onSubscribe, before any tick is mapped.
     */
    private int countdownSeconds;

    protected void startCountdown(final TextView countdownView, final TextView sendView) {
        // With no initial delay and take(61), ticks run from 0 to 60, so the label counts from 60
        // down to 0 before onComplete.
        Observable
                .interval(0, 1L, TimeUnit.SECONDS)
                .take(61)
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return countdownText((Long) o);
                    }

                    public String countdownText(@NonNull Long time) throws Exception {
                        // Example: tick 15 yields "45". The mapping runs on the interval's
                        // scheduler; only delivery moves to the main thread.
                        return String.valueOf(countdownSeconds - time.intValue());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        showCountdown((String) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        countdownSeconds = 60;
                        countdownView.setVisibility(View.VISIBLE);
                        // Each visibility change is also reported to VdsAgent alongside the
                        // setVisibility call.
                        VdsAgent.onSetViewVisibility((View) countdownView, View.VISIBLE);
                        sendView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) sendView, View.GONE);
                    }

                    public void showCountdown(String text) {
                        // The count_down resource is formatted with the remaining seconds and
                        // colored, followed by fixed text after a non-breaking space.
                        countdownView.setText(Html.fromHtml("<font color='#FE7E00'>" +
                                getString(R.string.count_down, text) + "</font>&nbsp;重新获取"));
                    }

                    @Override
                    public void onComplete() {
                        // Reached only after all 61 ticks have been delivered.
                        countdownView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) countdownView, View.GONE);
                        sendView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility((View) sendView, View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Does nothing when no countdown has started or when the subscription is already disposed.
     */
    protected void cancelCountdown() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update the views of a destroyed activity.
        cancelCountdown();
    }
}

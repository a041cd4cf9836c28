/*
 * Once start is called, the label shows the whole seconds left on each tick, and the listener is
 * called when time runs out. A new start replaces any countdown still running.
 */
package cn.galsalor.classinsdk.classroom.commonview.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button that counts seconds down on its label and then tells its listener.
 */
public class CountDownButton extends TextView {
    private CountDownTimer timer;
    private CountDownListener listener;

    public interface CountDownListener {
        void onFinish();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start(int seconds) {
        // Cancelling first keeps two timers from writing to the label at once.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up. With 2,400 ms left, (2400 + 999) / 1000 = 3, and any value just above
                // zero shows 1.
                setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // The listener is read at finish time, so one set after start is still the one
                // called.
                if (listener != null) listener.onFinish();
            }
        };
        timer.start();
    }
}

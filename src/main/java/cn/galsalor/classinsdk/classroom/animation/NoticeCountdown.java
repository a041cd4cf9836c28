/*
 * Runs ten intervals and then lowers the hand of the owner reached through the click listener:
 * noticeState goes to 0 and the hand box is unchecked. reset only cancels, so the timer must be
 * started again before it runs.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.os.CountDownTimer;

/**
 * Ten ticks after a hand-up notice, the hand goes down again.
 */
public class NoticeCountdown extends CountDownTimer {
    final HandNoticeClickListener click;

    NoticeCountdown(HandNoticeClickListener click, long interval) {
        super(10 * interval, interval);
        this.click = click;
    }

    void reset() {
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        click.owner.noticeState = 0;
        click.owner.setHandRaised(false);
    }
}

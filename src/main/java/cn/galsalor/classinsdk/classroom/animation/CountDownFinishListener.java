/*
 * Handles the end of a hand-notice countdown. It hides the countdown button and then reveals the
 * image view, but only while the owning HandNoticeView still has its notice shown. A null view is
 * skipped.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.view.View;
import android.widget.ImageView;

import cn.galsalor.classinsdk.classroom.commonview.countdownview.CountDownButton;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 倒计时完成事件
 */
class CountDownFinishListener implements CountDownButton.CountDownListener {

    final HandNoticeView owner;
    final CountDownButton countDownButton;
    final ImageView imageView;

    CountDownFinishListener(HandNoticeView handNoticeView, CountDownButton countDownButton, ImageView imageView) {
        this.owner = handNoticeView;
        this.countDownButton = countDownButton;
        this.imageView = imageView;
    }

    @Override
    public void onFinish() {
        if (null != countDownButton) {
            countDownButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countDownButton, View.GONE);
        }
        // noticeShown is read at finish time, so a notice dismissed during the countdown does not
        // make the image visible.
        if (owner.noticeShown) {
            if (null != imageView) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}

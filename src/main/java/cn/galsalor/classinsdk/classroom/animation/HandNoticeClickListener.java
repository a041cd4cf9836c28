/*
 * Handles a tap on the hand-notice icon. When the HandNoticeView has a listener, it swaps the
 * icon, sets the notice state to 3, restarts the view's NoticeCountdown, marks the hand raised and
 * reports it. Without a listener, the tap only passes through the instrumentation hooks.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.view.View;

import cn.galsalor.classinsdk.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 挙手提醒事件
 */
@NBSInstrumented
class HandNoticeClickListener implements View.OnClickListener {

    final HandNoticeView owner;

    HandNoticeClickListener(HandNoticeView handNoticeView) {
        this.owner = handNoticeView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // The exit hook must also run on this early return so that the enter and exit calls stay
        // paired.
        if (owner.listener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        owner.noticeIcon.setBackgroundResource(R.drawable.class_room_hand_notice);//更换图标（通过代码）
        owner.noticeState = 3;
        // The countdown is created on the first tap and reused after that, so later taps reset it
        // instead of starting another.
        if (owner.countdown == null) {
            owner.countdown = new NoticeCountdown(HandNoticeClickListener.this, 1000);
        }

        owner.countdown.reset();
        owner.countdown.start();
        owner.setHandRaised(true);
        owner.listener.onHandRaised(owner.noticeIcon, true);
        NBSActionInstrumentation.onClickEventExit();

    }
}

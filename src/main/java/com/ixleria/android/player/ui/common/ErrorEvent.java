/*
 * Carries an error message plus one or two click handlers for an error prompt. The two-argument
 * constructor builds a single-action event of type ONE. The five-argument one builds a TWO event
 * with a second listener and two button labels. type holds the EVENT_TYPE's int value, so readers
 * compare getType() against ONE.value or TWO.value.
 */
package com.ixleria.android.player.ui.common;

import android.view.View;

public class ErrorEvent {
    String message;
    /**
     * Defaults to ONE's value 0, so the no-argument constructor yields a single-action event whose
     * message and listeners are null.
     */
    int type = EVENT_TYPE.ONE.value;
    View.OnClickListener firstListener;
    View.OnClickListener secondListener;
    String secondText = "";
    String thirdText = "";

    public ErrorEvent() {

    }

    /**
     * @param message  错误信息
     * @param listener 按钮点击事件
     */
    public ErrorEvent(String message, View.OnClickListener listener) {
        this.message = message;
        type = EVENT_TYPE.ONE.value;
        this.firstListener = listener;
    }

    /**
     * @param message    错误信息
     * @param secondText 按钮文案
     * @param thirdText  按钮文案
     */
    public ErrorEvent(String message, String secondText, String thirdText, View.OnClickListener listener, View.OnClickListener sListener) {
        this.message = message;
        type = EVENT_TYPE.TWO.value;
        this.firstListener = listener;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.secondListener = sListener;
    }

    public String getMessage() {
        return message;
    }

    public View.OnClickListener getFirstListener() {
        return firstListener;
    }

    public int getType() {
        return type;
    }

    public View.OnClickListener getSecondListener() {
        return secondListener;
    }


    public enum EVENT_TYPE {
        ONE(0), TWO(1);
        public int value = 0;

        private EVENT_TYPE(int value) {
            this.value = value;
        }
    }
}

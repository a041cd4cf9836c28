package com.dramevel.chat.BarrageModule.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.salelivechat.barrage.SLBarrageView;

/**
 * The barrage (danmaku) layer of the live, mini and replay rooms: the room player's barrage view
 * under the names these rooms call.
 */
public class BarrageView extends SLBarrageView {

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBarrage(ChatWebModle message, String type) {
        addMessage(message, type);
    }

    public void clearBarrage() {
        clearAll();
    }

    /** Shows or hides the barrages already running, leaving the view itself as it is. */
    public void setInnerVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}

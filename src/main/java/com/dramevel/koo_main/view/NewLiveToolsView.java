/*
 * Builds a bottom toolbar of five NewLiveToolsClickView buttons from one layout and passes each
 * button's click to a single OnItemClickListener that the host sets. Construction runs init, which
 * binds the buttons, sets default icons and labels, shows the evaluate button as for full screen,
 * and then wires the click handlers. The public setters then change icons, labels, click enabling,
 * and which of the AV and LianMai buttons is shown. Each visibility change is paired with a
 * VdsAgent call that gets the same view and value.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_main.R;

public class NewLiveToolsView extends RelativeLayout {

    private NewLiveToolsClickView liveLineBtn;
    private NewLiveToolsClickView liveAVBtn;
    private NewLiveToolsClickView liveEvaluateBtn;
    private NewLiveToolsClickView liveChatBtn;
    private NewLiveToolsClickView liveLianMaiBtn;

    /**
     * Created on the thread that constructs the view, so the delayed re-enable of the AV button
     * runs on that thread. A no-argument Handler needs that thread to have a Looper, which the UI
     * thread has.
     */
    private Handler handler = new Handler();

    public NewLiveToolsView(Context context) {
        super(context);
        init(context);
    }

    public NewLiveToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewLiveToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnItemClickListener(NewLiveToolsView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onClickLineBtn();

        void onClickAVBtn();

        void onClickEvalute();

        void onClickChatBtn();

        void onLianmaiClick();
    }

    /**
     * Null until setOnItemClickListener is called. Every click handler checks it, so a click
     * before then has only its local effect, such as the AV button's timed disable.
     */
    private NewLiveToolsView.OnItemClickListener mOnItemClickListener;

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // view, so the findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_new_livetool_list, this);
        liveLineBtn = findViewById(R.id.liveLineBtn);
        liveAVBtn = findViewById(R.id.liveAVBtn);
        liveEvaluateBtn = findViewById(R.id.liveEvaluateBtn);
        liveChatBtn = findViewById(R.id.liveChatBtn);
        liveLianMaiBtn = findViewById(R.id.liveLianMaiBtn);
        // Order matters: layoutDefault and loadTools use the buttons bound above, and initEvent
        // registers listeners on those same buttons.
        layoutDefault();
        // Starts in the full-screen state, so the evaluate button stays visible until
        // loadTools(false) is called.
        loadTools(true);
        initEvent();
    }

    private void layoutDefault() {
        liveLineBtn.setViewImage(R.drawable.linebtn);
        liveLineBtn.setViewText(R.string.linebtn);
        liveEvaluateBtn.setViewImage(R.drawable.pingjiabtn);
        liveEvaluateBtn.setViewText(R.string.pingjiabtn);
        liveChatBtn.setViewImage(R.drawable.chatbtn);
        liveChatBtn.setViewText(R.string.chatBtn);
        liveAVBtn.setViewImage(R.drawable.videobtn);
        liveAVBtn.setViewText(R.string.videobtn);
        liveLianMaiBtn.setViewImage(R.drawable.lianmai_blue);
        liveLianMaiBtn.setViewText(R.string.lianmai);
        // By default Chat is shown and LianMai is hidden. The AV button keeps the visibility the
        // layout gives it, so it acts as the switch control until isShowLianMai(true) swaps the
        // two.
        liveChatBtn.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) liveChatBtn, VISIBLE);
        liveLianMaiBtn.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) liveLianMaiBtn, GONE);

    }

    /**
     * 加载底部工具栏
     */
    public void loadTools(boolean isFullScreen) {
        // Only the evaluate button depends on this flag; every other button keeps its current
        // visibility.
        if (isFullScreen) {
            liveEvaluateBtn.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) liveEvaluateBtn, VISIBLE);
        } else {
            liveEvaluateBtn.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) liveEvaluateBtn, GONE);
        }

    }

    private void initEvent() {

        liveLineBtn.setOnViewClickListener(new NewLiveToolsClickView.OnViewClickListener() {
            @Override
            public void onViewClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickLineBtn();
                }
            }
        });

        liveAVBtn.setOnViewClickListener(new NewLiveToolsClickView.OnViewClickListener() {
            @Override
            public void onViewClick() {
                // Turns click enabling off at once and posts a Runnable that turns it back on
                // after 3000 ms, then notifies the listener. The toggle happens even when no
                // listener is set.
                liveAVBtn.setEnableClick(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveAVBtn.setEnableClick(true);
                    }
                }, 3000);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickAVBtn();
                }
            }
        });

        liveLianMaiBtn.setOnViewClickListener(new NewLiveToolsClickView.OnViewClickListener() {
            @Override
            public void onViewClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLianmaiClick();
                }
            }
        });

        liveEvaluateBtn.setOnViewClickListener(new NewLiveToolsClickView.OnViewClickListener() {
            @Override
            public void onViewClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickEvalute();
                }
            }
        });
        liveChatBtn.setOnViewClickListener(new NewLiveToolsClickView.OnViewClickListener() {
            @Override
            public void onViewClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickChatBtn();
                }
            }
        });

    }

    /**
     * 设置聊天按钮不可点
     */
    public void setChatSelect(boolean enbale) {
        // The enable flag and the icon change together: false shows the enchat drawable, and true
        // restores the chatbtn drawable that layoutDefault sets.
        liveChatBtn.setEnableClick(enbale);
        if (!enbale) {
            liveChatBtn.setViewImage(R.drawable.enchat);
        } else {
            liveChatBtn.setViewImage(R.drawable.chatbtn);
        }
    }

    /**
     * 设置音视频按钮改变
     *
     * @isVideo 是否视频 为true已经是视频，false为音频
     */
    public void setAVSelect(boolean isVideo) {
        // false switches to the audio icon and label; true switches back to the video icon and
        // label, which are the defaults from layoutDefault.
        if (!isVideo) {
            liveAVBtn.setViewImage(R.drawable.audiobtn);
            liveAVBtn.setViewText(R.string.audiobtn);
        } else {
            liveAVBtn.setViewImage(R.drawable.videobtn);
            liveAVBtn.setViewText(R.string.videobtn);
        }
    }

    /**
     * 设置连麦按钮是否可以点击
     */
    public void setLianmaiSelect(boolean enable) {
        // Both branches set the same label string. Only the click enabling, the icon and the text
        // color, parsed from a hex string, differ between them.
        liveLianMaiBtn.setEnableClick(enable);
        if (enable) {
            liveLianMaiBtn.setViewImage(R.drawable.lianmai_blue);
            liveLianMaiBtn.setViewText(R.string.lianmai);
            liveLianMaiBtn.setViewTextColor(android.graphics.Color.parseColor("#0E0E0E"));
        } else {
            liveLianMaiBtn.setViewImage(R.drawable.lianmai_gray);
            liveLianMaiBtn.setViewText(R.string.lianmai);
            liveLianMaiBtn.setViewTextColor(android.graphics.Color.parseColor("#A4AAB3"));
        }
    }

    /**
     * 设置连麦按钮和音视频切换按钮显示
     * true为显示连麦按钮
     * false为不显示连麦按钮
     */
    public void isShowLianMai(boolean status) {
        // Keeps the AV and LianMai buttons mutually exclusive: after either branch, exactly one of
        // the two is visible.
        if (status) {
            liveAVBtn.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) liveAVBtn, GONE);
            liveLianMaiBtn.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) liveLianMaiBtn, VISIBLE);
        } else {
            liveAVBtn.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) liveAVBtn, VISIBLE);
            liveLianMaiBtn.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) liveLianMaiBtn, GONE);
        }
    }
}

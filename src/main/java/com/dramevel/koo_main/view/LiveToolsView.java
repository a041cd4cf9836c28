/*
 * Shows a grid of tool buttons (line, audio/video, evaluation, chat) for the switched-screen mode
 * and turns item taps into OnItemClickListener callbacks. init inflates the layout, loads the
 * button lists from the LiveToolsBtnUtils singleton, builds an adapter through loadTools, and
 * attaches the touch and item listeners. loadTools can rebuild the adapter with or without the
 * evaluation button and moves CHAT_INDEX to match. The setters then change item state through the
 * current adapter at these index positions.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.adapter.LiveToolsGridViewAdapter;
import com.dramevel.koo_main.utils.adapter.LiveToolsBtnUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * @Description: 切屏更多按钮列表布局
 */
public class LiveToolsView extends RelativeLayout {

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    private GridView mToolGridView;
    private LiveToolsGridViewAdapter mLiveToolsGridViewAdapter;
    /**
     * Public, mutable positions into the adapter's list used by the setters below. LINE_INDEX and
     * PINGJIA_INDEX are not read in this class.
     */
    public int LINE_INDEX = 0;
    public int AV_INDEX = 1;//切线，音视频
    public int PINGJIA_INDEX = 2;
    public int CHAT_INDEX = 3;

    public LiveToolsView(Context context) {
        super(context);
        init(context);
    }

    public LiveToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Called from every constructor. The layout must be inflated before findViewById, and the
     * singleton's initData runs before loadTools reads its lists.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_livetool_list, this);
        mToolGridView = (GridView) findViewById(R.id.tools_gridview);
        LiveToolsBtnUtils.getInstance().initData();
        loadTools(true);
        initEvent();
    }

    // isDefault 为 false 时加载不含评价按钮的列表
    public void loadTools(boolean isDefault) {
        // This branch resets only CHAT_INDEX. A column count and stretch mode set by an earlier
        // loadTools(false) are not changed here.
        if (isDefault) {
            mLiveToolsGridViewAdapter = new LiveToolsGridViewAdapter(getContext(),
                    LiveToolsBtnUtils.getInstance().getButtomBtnList(),
                    R.layout.item_livetool);
            mToolGridView.setAdapter(mLiveToolsGridViewAdapter);
            CHAT_INDEX = 3;
        } else {
            // The list without the evaluation button is laid out in three stretched columns.
            mToolGridView.setNumColumns(3);
            mToolGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            mLiveToolsGridViewAdapter = new LiveToolsGridViewAdapter(getContext(),
                    LiveToolsBtnUtils.getInstance().getButtomBtnNoSupportEvaluteList(),
                    R.layout.item_livetool);
            mToolGridView.setAdapter(mLiveToolsGridViewAdapter);
            // setChatEnable and setChatSelect then address position 2. A later loadTools(true)
            // sets it back to 3.
            CHAT_INDEX = 2;//隐藏评级按钮后弹幕按钮前移
        }
    }

    private void initEvent() {
        mToolGridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE swallows drags so the grid cannot scroll.
                // Down and up events still pass through, so item taps keep working.
                return MotionEvent.ACTION_MOVE == event.getAction();// 消费手势，gridview不滚动
            }
        });

        mToolGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The adapter decides each position's button type, checked in the order
                // audio/video, line, chat, evaluation. A position matching none of them does
                // nothing.
                if (mLiveToolsGridViewAdapter.isAVBtn(position)) {// 音视频
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickAVBtn();
                    }
                } else if (mLiveToolsGridViewAdapter.isLineBtn(position)) {// 线路
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickLineBtn();
                    }
                } else if (mLiveToolsGridViewAdapter.isChatBtn(position)) {// 弹幕
                    // A tap on a selected chat button, meaning the chat is shown, is ignored, so
                    // this path only turns the chat on.
                    if (!mLiveToolsGridViewAdapter.isSelectItem(position)) {// 没被选中，就是不显示弹幕，点击出现
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClickChatBtn();
                        }
                    }
                } else if (mLiveToolsGridViewAdapter.isPingJiaBtn(position)) {// 评价
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickEvalute();
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    public void setChatEnable(boolean status) {
        // Uses the CHAT_INDEX of the last loadTools call, so it must follow any list reload to
        // reach the chat button.
        mLiveToolsGridViewAdapter.setEnable(CHAT_INDEX, status);
    }

    public void setChatSelect(boolean status) {
        mLiveToolsGridViewAdapter.setStatusItem(CHAT_INDEX, status);
    }

    // 设置音视频按钮选中情况
    public void setAVSelect(boolean status) {
        // Inverted like LiveDetailView.setAVSelect: status true clears the selection of the
        // audio/video item and false sets it.
        mLiveToolsGridViewAdapter.setStatusItem(AV_INDEX, !status);
    }

    /**
     * None of these callbacks fires while the listener is unset. onClickChatBtn fires only for a
     * tap on an unselected chat button.
     */
    public interface OnItemClickListener {
        void onClickLineBtn();// 切换线路按钮回调

        void onClickAVBtn();// 切换音视频按钮回调

        void onClickChatBtn();// 切换弹幕回调

        void onClickEvalute();//显示老师评级
    }

}

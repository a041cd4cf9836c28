/*
 * A two-step feedback panel. The first step lists preset reasons from a string array; picking any
 * entry but the last reports that text with its position plus one as the type and hides the panel.
 * Picking the last entry switches to the second step, a text box with the keyboard shown. Send
 * rejects empty text, then reports the typed text with type 5 and resets the panel. Close resets
 * the panel without reporting. All handlers share the menu array, the two step layouts and the
 * text box.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 反馈多级目录
 */

public class FeedBackView extends LinearLayout {
    private Button btnSend;
    private OnFeedBackMenuClickListener onFeedBackMenuClickListener;
    /**
     * layout1 holds the reason list and layout2 the free-text entry; exactly one is visible at a
     * time.
     */
    private LinearLayout layout1, layout2;
    private EditText editContent;
    private RecyclerView recyclerView;
    /**
     * The last entry is always the free-text option, so its position decides which step a tap
     * leads to.
     */
    private String[] menu;

    public FeedBackView(Context context) {
        super(context);
        init();
    }

    public FeedBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.feedback_layout, null));
        btnSend = (Button) findViewById(R.id.btn_send);
        editContent = (EditText) findViewById(R.id.et_content);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        // The list's id comes from the com.ixleria.android.cg R class, not this package's R.
        recyclerView = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recycleView);
        // The array must be loaded before the adapter is set, since getItemCount reads it.
        menu = getResources().getStringArray(R.array.feedBack);
        recyclerView.setLayoutManager(new TryCatchLayoutManager(getContext()));
        recyclerView.setAdapter(new MyAdapter());

        // Resets to the first step and clears the text so the next time the panel is shown it
        // starts from the list.
        findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                FeedBackView.this.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(FeedBackView.this, GONE);
                editContent.setText("");
                layout1.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(layout1, VISIBLE);
                layout2.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(layout2, GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The listener does nothing but record the click; having one makes the root clickable, so
        // taps on empty space are consumed and do not reach the views underneath.
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // TextUtils.isEmpty checks length only, so whitespace-only text passes this check.
                if (TextUtils.isEmpty(editContent.getText().toString())) {
                    BaseApplication.toast(R.string.feedback_input_empty);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // With no listener set, nothing is sent and the panel stays open with the text
                // kept.
                if (onFeedBackMenuClickListener != null) {
                    onFeedBackMenuClickListener.onFeedBack(editContent.getText().toString(), 5);
                    FeedBackView.this.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(FeedBackView.this, GONE);
                    layout1.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(layout1, VISIBLE);
                    layout2.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(layout2, GONE);
                    AppUtils.hideSoftInput(getContext());
                    editContent.setText("");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnFeedBackMenuClickListener(OnFeedBackMenuClickListener onFeedBackMenuClickListener) {
        this.onFeedBackMenuClickListener = onFeedBackMenuClickListener;
    }

    public class FBViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMenu;

        public FBViewHolder(View itemView) {
            super(itemView);
            txtMenu = (TextView) itemView.findViewById(R.id.txt_menu);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TrackEventHelper.trackOnClick(view);
                    VdsAgent.onClick(this, view);
                    // For example, with a four-entry array, positions 0 to 2 report types 1 to 3
                    // and position 3 opens text entry.
                    if (getAdapterPosition() == menu.length - 1) {
                        //其他
                        layout1.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(layout1, GONE);
                        layout2.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(layout2, VISIBLE);
                        AppUtils.showSoftInput(editContent);
                    } else {
                        if (onFeedBackMenuClickListener != null) {
                            onFeedBackMenuClickListener.onFeedBack(menu[getAdapterPosition()], getAdapterPosition() + 1);
                        }
                        // The panel hides even when no listener is set, so the choice is then
                        // silently dropped.
                        FeedBackView.this.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(FeedBackView.this, GONE);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<FBViewHolder> {

        @Override
        public FBViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item, null);
            return new FBViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FBViewHolder holder, int position) {
            holder.txtMenu.setText(menu[position]);

        }

        @Override
        public int getItemCount() {
            // Guards against the adapter being queried before the array is loaded.
            if (menu == null) {
                return 0;
            }
            return menu.length;
        }
    }


    public interface OnFeedBackMenuClickListener {
        /**
         * type is position plus one for a preset reason and 5 for typed text.
         */
        void onFeedBack(String content, int type);
    }
}

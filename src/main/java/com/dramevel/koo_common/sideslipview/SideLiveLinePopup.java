/*
 * Side popup that lists live lines in a two-column grid at the top-right of an anchor view. It
 * takes half the anchor's width and all of its height, and tracks the anchor's size through a
 * LayoutWatcher callback. Picking a line reports its id and closes the popup after 200 ms; showing
 * it schedules an automatic close after 5 s. Both delays post the same runnable, and the dismiss
 * listener removes it. The refresh button only notifies its listener, and new data arrives through
 * setItems.
 */
package com.dramevel.koo_common.sideslipview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.LayoutWatcher;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class SideLiveLinePopup extends PopupWindow {

    private Context context;
    private ViewGroup anchorView;
    private ImageView refreshButton;
    private RecyclerView recyclerView;
    private LiveLineAdapter adapter;
    /**
     * Both stay -1 until the first size callback, and the popup's width and height are not set
     * before then.
     */
    private int anchorWidth = -1, anchorHeight = -1;
    /**
     * With an anchor 1080 px wide, the popup becomes 540 px wide.
     */
    private float widthRatio = 0.5f;
    /**
     * Bound to the constructing thread's looper, so delayed dismissals run on that thread.
     */
    private Handler handler = new Handler();
    private OnLineIdCheckListener lineIdListener;
    private OnRefreshListener refreshListener;

    /**
     * One shared runnable lets a single removeCallbacks cancel both the 200 ms and the 5000 ms
     * dismissal.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SideLiveLinePopup(Context context, ViewGroup anchor) {
        this.context = context;
        this.anchorView = anchor;

        // Size observation is registered before the content is built, and a null anchor skips it
        // entirely.
        observeAnchorSize();
        initPopup();
    }

    private void observeAnchorSize() {
        if (anchorView != null) {
            LayoutWatcher.create().observeViewSize(anchorView,
                                                   new LayoutWatcher.ViewSizeListener() {
                                                       @Override
                                                       public void viewSize(int w, int h) {
                                                           // Sizes are read from the anchor itself. An anchor
                                                           // of 1080 × 600 gives a popup of 540 × 600.
                                                           anchorWidth = anchorView.getWidth();
                                                           anchorHeight = anchorView.getHeight();
                                                           setWidth((int) (anchorWidth * widthRatio));
                                                           setHeight(anchorHeight);
                                                       }
                                                   });
        }
    }

    private void initPopup() {
        View containerView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_sideliveline, null);
        setContentView(containerView);
        // Together with focusable, touches outside the popup go to the popup window rather than
        // the screen beneath.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        setAnimationStyle(AppResources.Style.popwindow_anim_style);
        initViews(containerView);
        WindowHelper.setLayoutInScreen(this, true);
    }

    public void setItems(List<LiveLineItem> items) {
        // More than six items, which is more than three rows of two, fixes the list at 162 dp. Six
        // or fewer keep the layout's height.
        if (items.size() > 6) {
            ViewGroup.LayoutParams param = recyclerView.getLayoutParams();
            param.height = DensityUtils.dpToPx(context, 162f);
            recyclerView.setLayoutParams(param);
        }
        // The first call creates the adapter and wires clicks. Later calls go through updateItems,
        // which ignores a list whose size differs from the current one.
        if (adapter == null) {
            adapter = new LiveLineAdapter(items);
            adapter.setItemClickListener(new LiveLineAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String lineId) {
                     // The listener gets the id at once, while the popup closes 200 ms later.
                     dismissDelayed(200);
                    if (lineIdListener != null) {
                        lineIdListener.onLineIdCheck(lineId);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
        // Needed on both paths, because updateItems swaps the data without notifying.
        adapter.notifyDataSetChanged();

    }

    private void initViews(View containerView) {
        recyclerView = containerView.findViewById(AppResources.IdRes.liveLine_recycle);
        refreshButton = containerView.findViewById(AppResources.IdRes.liveLine_refresh);

        // Two columns, which gives the rows-of-two count used in setItems.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        refreshButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Without this, a pending 5 s dismissal from an earlier showing could close a
                // popup reopened in the meantime.
                handler.removeCallbacks(dismissRunnable);
            }
        });
    }

    private void dismissDelayed(long delay) {
        handler.postDelayed(dismissRunnable, delay);
    }

    public void showAtAnchor() {
        // Placed at the top-right corner of the window that holds the anchor, with no offset.
        showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, 0);
        VdsAgent.showAtLocation(this, anchorView, Gravity.TOP | Gravity.RIGHT, 0, 0);
        // Each showing schedules an automatic close after 5000 ms.
        dismissDelayed(5000);
    }

    public void hidePopup() {
        dismiss();
    }

    public interface OnLineIdCheckListener {
        void onLineIdCheck(String fientId);
    }

    public void setLineIdListener(OnLineIdCheckListener lineIdListener) {
        this.lineIdListener = lineIdListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}

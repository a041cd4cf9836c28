/*
 * Builds a popup pinned to the top right of an anchor view, offering an audio/video choice, a
 * small-window switch and a two-column grid of lines. The user's choices are forwarded to the
 * registered listeners. The changeable flag gates the controls: when it is false, taps show a
 * refusal toast and the popup closes itself 200 ms later. After an accepted choice, a shared
 * main-thread Runnable also schedules the popup's dismissal, and closing the window cancels any
 * pending run. setLines must run before selectLine, because the adapter is only created there.
 */
package com.dramevel.koo_common.sl_sideslipview.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.sl_sideslipview.SwitchView;
import com.dramevel.koo_common.sl_sideslipview.listeners.AudioModeListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.LineIdCheckListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.WindowOpenListener;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.LayoutWatcher;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SideslipPopupWindow extends PopupWindow {

    /**
     * Bound to the main looper, so dismissTask always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RadioGroup typeGroup;
    private SwitchView smallWindowSwitch;

    private RelativeLayout typeLayout;
    private RelativeLayout windowLayout;

    private AudioModeListener audioListener;
    private WindowOpenListener windowOpenListener;
    private LineIdCheckListener lineIdListener;

    private RecyclerView lineRecycler;
    private LineAdapter lineAdapter;

    private Context context;
    private ViewGroup anchorView;

    /**
     * These defaults are replaced once the anchor reports its size.
     */
    private int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Starts false, so every change is refused until setChangeable(true) is called.
     */
    private boolean changeable = false;
    /**
     * A single instance is shared so that removeCallbacks in the dismiss listener can cancel every
     * pending post of it.
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SideslipPopupWindow(Context context, ViewGroup anchorView){
        this.context = context;
        this.anchorView = anchorView;

        syncSizeWithAnchor();
        initPopup();

    }

    /**
     * popupWindow的高度与父布局一致
     */
    private void syncSizeWithAnchor(){
        // Without an anchor, the size is never synced.
        if (anchorView!=null){
            LayoutWatcher.create().observeViewSize(anchorView, new LayoutWatcher.ViewSizeListener() {
                @Override
                public void viewSize(int width, int height) {
                    // Width wraps the content while height copies the anchor's current height. The
                    // reported width and height values are not used.
                    windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    windowHeight = anchorView.getHeight();
                    setWidth(windowWidth);
                    setHeight(windowHeight);
                }
            });
        }
    }
    private void initPopup(){
        //初始化view
        View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.sl_layout_moreview,null);
        setContentView(contentView);

        // Outside touches close the popup. The background drawable set below is what lets this
        // work on platform versions that require one.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(AppResources.Style.popwindow_anim_style);
        bindViews(contentView);

        setBackgroundDrawable(new BitmapDrawable());

        WindowHelper.setLayoutInScreen(this,true);
    }

    /**
     * Wraps each name in an unchecked LineItem. The first call creates the adapter and wires its
     * callback. Later calls go through updateLines, which keeps the previous selection index only
     * when the count is unchanged and otherwise keeps the old items.
     */
    public void setLines(List<String> lines){
        List<LineItem> list = new ArrayList();
        for (int i = 0 ;i<lines.size();i++){
            LineItem item = new LineItem();
            item.setName(lines.get(i));
            item.setChecked(false);
            list.add(item);
        }
        if (lineAdapter==null){
            lineAdapter = new LineAdapter(list);
            lineAdapter.setListener(new LineAdapter.OnLineSelectListener() {
                @Override
                public void onLineSelected(String line) {
                    // A line is passed on only while changes are allowed. Otherwise the user sees
                    // the refusal toast.
                    if (changeable){
                        if (lineIdListener!=null){
                            lineIdListener.onLineIdCheck(line);
                        }
                    } else {
                        ToastUtil.showToastResource(context,AppResources.StringRes2.sl_canontclick_op);
                    }
                    // The dismissal is scheduled in both branches.
                    delayDismiss(200);

                }
            });
            lineRecycler.setAdapter(lineAdapter);
        }else {
            lineAdapter.updateLines(list);
        }
        // This call is needed in both branches, because updateLines does not notify the adapter
        // itself.
        lineAdapter.notifyDataSetChanged();

    }

    /**
     * Requires an earlier setLines call, since lineAdapter is null until then.
     */
    public void selectLine(String lineName){
        lineAdapter.selectLine(lineName);
    }

    public void setSwitchOpened(boolean opened){
        smallWindowSwitch.setOpened(opened);
    }
    public void setAudioOnly(boolean isAudioOnly){
        // Checking a button here goes through typeGroup's checked-change listener, so a registered
        // audioListener is notified and a dismissal is scheduled, just as for a tap. Re-checking
        // the button that is already checked fires nothing.
        if (isAudioOnly){
            RadioButton audioBtn = typeGroup.findViewById(AppResources.IdRes.slPopAusio);
            audioBtn.setChecked(true);
        }else {
            RadioButton vedioBtn = typeGroup.findViewById(AppResources.IdRes.slPopVedio);
            vedioBtn.setChecked(true);
        }

    }
    /**
     * GONE removes the section from layout, so it takes no space.
     */
    public void setTypeLayoutVisible(boolean visible){
        if (visible){
            typeLayout.setVisibility(View.VISIBLE);
        }else {
            typeLayout.setVisibility(View.GONE);
        }
    }
    public void setWindowLayoutVisible(boolean visible){
        if (visible){
            windowLayout.setVisibility(View.VISIBLE);
        }else {
            windowLayout.setVisibility(View.GONE);
        }
    }


    private void bindViews(View contentView){
        smallWindowSwitch = contentView.findViewById(AppResources.IdRes.slPopSmallWindow);
        typeLayout = contentView.findViewById(AppResources.IdRes.slPopTypeLayout);
        windowLayout = contentView.findViewById(AppResources.IdRes.slPopWindowLayout);
        typeGroup = contentView.findViewById(AppResources.IdRes.choosePopAuVeGroup);
        lineRecycler = contentView.findViewById(AppResources.IdRes.slLinesRecycle);
        // Two columns match the adapter's even-left and odd-right alignment.
        GridLayoutManager layoutManager = new GridLayoutManager(context,2);
        // Puts a 16 dp gap above positions 2 and up, so every row except the first is spaced. The
        // decoration is inserted at index 0.
        lineRecycler.addItemDecoration(new SpacingDecoration(DensityUtils.dpToPx(context,16),2),0);//间隔
        lineRecycler.setLayoutManager(layoutManager);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancels a pending dismissal, so a task posted before a manual close does not
                // dismiss again later.
                handler.removeCallbacks(dismissTask);
            }
        });

        // Clickable by default. An accepted toggle disables it, and delayDismiss enables it again.
        smallWindowSwitch.setClickable(true);

        smallWindowSwitch.setColors(-1,-13581185,-12763843);
        smallWindowSwitch.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // An accepted tap animates to the opposite state and blocks further taps. The
                // state-change listener below then reports the new state.
                if (changeable) {
                    smallWindowSwitch.setOpenedAnimated(!smallWindowSwitch.isOpened());
                    smallWindowSwitch.setClickable(false);
                }else {
                    ToastUtil.showToastResource(context,AppResources.StringRes2.sl_canontclick_op);
                    delayDismiss(200);
                }

            }
        });
        smallWindowSwitch.setOnStateChangedListener(new SwitchView.SwitchStateListener() {
            @Override
            public void onOpened(SwitchView view) {//打开小窗
                if (windowOpenListener!=null){
                    windowOpenListener.isOpenWindow(true);
                }
                delayDismiss(200);
            }

            @Override
            public void onClosed(SwitchView view) {//close
                if (windowOpenListener!=null){
                    windowOpenListener.isOpenWindow(false);
                }
                delayDismiss(200);
            }
        });
        // Shows the refusal toast when the group itself receives a click while changes are not
        // allowed.
        typeGroup.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (!changeable){
                    ToastUtil.showToastResource(context,AppResources.StringRes2.sl_canontclick_op);
                    delayDismiss(200);
                }
            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) { // AudioModeListener
                // Without an audioListener, no dismissal is scheduled. An id other than the two
                // buttons still schedules one.
                if (audioListener!=null){
                    if (i==AppResources.IdRes.slPopAusio){
                        audioListener.isOnlyAudio(true);
                    } else if (i==AppResources.IdRes.slPopVedio){
                        audioListener.isOnlyAudio(false);
                    }
                    delayDismiss(200);
                }
            }
        });
    }


    /**
     * The switch is made tappable again before the popup closes.
     */
    private void delayDismiss(long delayMills){
        smallWindowSwitch.setClickable(true);
        handler.postDelayed(dismissTask,delayMills);
    }



    public void show(){
        // Places the popup at the top-right of the anchor's window with no offset.
        showAtLocation(anchorView, Gravity.RIGHT|Gravity.TOP,0,0);
    }
    public void setAudioListener(AudioModeListener listener){
        this.audioListener = listener;
    }

    public void setWindowOpenListener(WindowOpenListener listener){
        this.windowOpenListener = listener;

    }


    public void setLineIdListener(LineIdCheckListener lineIdListener) {
        this.lineIdListener = lineIdListener;
    }


    /**
     * 是否可修改
     * @param changeable
     */
    public void setChangeable(boolean changeable) {
        // Updates the flag, the switch and the radio buttons together. The views already exist
        // because bindViews runs in the constructor.
        this.changeable = changeable;
        smallWindowSwitch.setCanChangeState(changeable ? true:false);
        setRadioClickable(changeable);
    }

    /**
     * 设置RadioButton点击状态
     * @param clickable
     */
    private void setRadioClickable(boolean clickable){
        // Both buttons are looked up inside typeGroup by id.
        if (typeGroup!=null){
            typeGroup.findViewById(AppResources.IdRes.slPopAusio).setClickable(clickable);
            typeGroup.findViewById(AppResources.IdRes.slPopVedio).setClickable(clickable);
        }
    }
}

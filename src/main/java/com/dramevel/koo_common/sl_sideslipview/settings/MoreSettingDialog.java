/*
 * Builds a bottom-anchored settings dialog with a four-column grid of lines, a floating-window
 * switch and an audio/video radio group, and forwards the user's choices to three optional
 * listeners. Setters called before the dialog is created only store their values in fields, and
 * initViews applies them once the layout is inflated. After creation the same setters also update
 * the views directly. The changeable flag gates the controls: when false, a tap shows a toast
 * instead of changing anything. Handled taps and changes usually end by posting dismissTask on a
 * main-thread Handler 200 ms later, and cancelling the dialog removes any pending post.
 */
package com.dramevel.koo_common.sl_sideslipview.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.sl_sideslipview.SwitchView;
import com.dramevel.koo_common.sl_sideslipview.listeners.AudioModeListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.LineIdCheckListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.WindowOpenListener;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置弹框
 */
public class MoreSettingDialog extends Dialog {

    private ImageView closeButton = null;

    private RecyclerView linesRecycler;

    private LineAdapter lineAdapter;

    /**
     * 悬浮窗开关
     */
    private SwitchView windowSwitch = null;

    /**
     * 选择音频或视频
     */
    private RadioGroup typeGroup;

    /**
     * This is the same list object handed to LineAdapter, so clearing and refilling it in setLines
     * changes the adapter's data without passing a new list.
     */
    private List lines;

    /**
     * Kept so a selection requested before onCreate can be applied once the adapter exists.
     */
    private String selectedLine;

    /**
     * Bound to the main looper so the delayed cancel runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 悬浮窗开关是否打开
     */
    private boolean opened = true;
    /**
     * These flags hold values set before onCreate; initViews reads them to set the starting state
     * of the views.
     */
    private boolean audioOnly = false;
    private boolean windowVisible = true;
    private boolean typeVisible = true;

    private RelativeLayout typeLayout;
    private RelativeLayout windowLayout;
    /**
     * Defaults to false, so until setChangeable(true) the switch, radio buttons and line taps only
     * show a toast.
     */
    private boolean changeable = false;


    private AudioModeListener audioListener;
    private WindowOpenListener windowListener;
    private LineIdCheckListener lineIdListener;


    public MoreSettingDialog(Context context){
        this(context, AppResources.Style.MoreSetBottomDialog);
    }


    public MoreSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The list exists from construction so setLines works before the dialog is shown.
        initLineList();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.sl_dialog_more_setting);
        // The views exist only from here on, which is why the setters null-check them.
        initViews();

    }




    private void initLineList(){
        lines = new ArrayList();
    }



    private void initViews(){
        //关闭按钮
        closeButton = (ImageView) findViewById(AppResources.IdRes.slCloseSettingBtn);

        linesRecycler = (RecyclerView) findViewById(AppResources.IdRes.slLinesRecycleB);

        //悬浮窗开关
        windowSwitch = findViewById(AppResources.IdRes.slSWindowSwitch);

        //选择图像或音频
        typeGroup = findViewById(AppResources.IdRes.chooseAuVeGroup);

        typeLayout = findViewById(AppResources.IdRes.slDialogTypeLayout);
        windowLayout = findViewById(AppResources.IdRes.slDialogWindowLayout);

        if(typeVisible){
            typeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(typeLayout, View.VISIBLE);
        }else{
            typeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(typeLayout, View.GONE);
        }

        if(windowVisible){
            windowLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(windowLayout, View.VISIBLE);
        }else{
            windowLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(windowLayout, View.GONE);
        }

        // The button is checked before the change listener is attached further down, so this
        // starting state is not reported to audioListener.
        if (audioOnly) {
            RadioButton ausioBtn = typeGroup.findViewById(AppResources.IdRes.slAusio);
            ausioBtn.setChecked(true);
        } else {
            RadioButton video = typeGroup.findViewById(AppResources.IdRes.slVedio);
            video.setChecked(true);
        }



        closeButton.setOnClickListener(new ClickLogListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                MoreSettingDialog.this.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        initLineAdapter();


        // Any cancel, including one from dismissTask or the close button, removes a pending
        // dismissTask so it does not run again later.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.removeCallbacks(dismissTask);
            }
        });


        windowSwitch.setOpened(opened);
        windowSwitch.setColors(Color.WHITE, 0xFF30C47F, 0xFFE7E9F0);
        windowSwitch.setCanChangeState(changeable);
        windowSwitch.setOnClickListener(new ClickLogListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Clicking stays disabled while the animated toggle runs; delayDismiss turns it
                // back on.
                if(changeable){
                    windowSwitch.setClickable(false);
                    boolean isOpen = !windowSwitch.isOpened();
                    windowSwitch.setOpenedAnimated(isOpen);
                }else{
                    ToastUtil.showToastResource(getContext(), AppResources.StringRes2.sl_canontclick_op);
                    delayDismiss(200);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        windowSwitch.setOnStateChangedListener(new SwitchView.SwitchStateListener() {


            @Override
            public void onOpened(SwitchView view) {

                if (MoreSettingDialog.this.windowListener != null) {
                    MoreSettingDialog.this.windowListener.isOpenWindow(true);
                }
                delayDismiss(200);
            }

            @Override
            public void onClosed(SwitchView view) {

                if (MoreSettingDialog.this.windowListener != null) {
                    MoreSettingDialog.this.windowListener.isOpenWindow(false);
                }
                delayDismiss(200);
            }
        });


        // This handles taps while the buttons are not clickable, which setRadioClickable arranges
        // when changeable is false.
        typeGroup.setOnClickListener(new ClickLogListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if(!changeable){
                    ToastUtil.showToastResource(getContext(), AppResources.StringRes2.sl_canontclick_op);
                    delayDismiss(200);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Also fires when setAudioOnly changes the checked button after creation. With no
        // audioListener set, nothing is forwarded and no dismissal is scheduled.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (MoreSettingDialog.this.audioListener != null) {
                    if (checkedId == AppResources.IdRes.slAusio) {
                        MoreSettingDialog.this.audioListener.isOnlyAudio(true);
                    } else if (checkedId == AppResources.IdRes.slVedio) {
                        MoreSettingDialog.this.audioListener.isOnlyAudio(false);
                    }

                    delayDismiss(200);
                }

            }
        });

        // With changeable false, touches no longer toggle the buttons.
        setRadioClickable(changeable);

        configureWindow();
    }

    /**
     * Does nothing before onCreate; initViews calls it again with the stored flag.
     */
    private void setRadioClickable(boolean clickable){
        if(typeGroup != null){
            RadioButton audioBtn = typeGroup.findViewById(AppResources.IdRes.slAusio);
            RadioButton videoBtn = typeGroup.findViewById(AppResources.IdRes.slVedio);
            audioBtn.setClickable(clickable);
            videoBtn.setClickable(clickable);
        }
    }




    /**
     * A stored selectedLine is applied before the adapter is attached. The grid holds four lines
     * per row, so eight lines fill two rows. Every line tap schedules a dismissal, whether it was
     * forwarded or only toasted.
     */
    private void initLineAdapter(){
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        lineAdapter = new LineAdapter(lines);
        lineAdapter.setListener(new LineAdapter.LineSelectListener() {
            @Override
            public void onLineSelected(String name) {
                if(changeable){
                    if(MoreSettingDialog.this.lineIdListener != null){
                        lineIdListener.onLineIdCheck(name);
                    }
                }else{
                    ToastUtil.showToastResource(getContext(), AppResources.StringRes2.sl_canontclick_op);
                }
                delayDismiss(200);
            }
        });
        if(!TextUtils.isEmpty(selectedLine)){
            lineAdapter.selectLine(selectedLine);
        }
        lineAdapter.notifyDataSetChanged();
        linesRecycler.setLayoutManager(manager);
        linesRecycler.setAdapter(lineAdapter);
    }


    /**
     * 配置 Dialog Window
     */
    private void  configureWindow(){
        //设置 Window 的 Gravity 属性
        Window window = getWindow();
        // Anchors the dialog at the bottom at full screen width, with its height fitting the
        // content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
    }

    /**
     * Before onCreate only the name is stored; afterwards the adapter marks the matching item at
     * once. A name that matches no line leaves the selection as it was.
     */
    public void selectLine(String name){
        selectedLine = name;
        if(lineAdapter != null){
            lineAdapter.selectLine(name);
        }
    }


    /**
     * 设置线路列表
     * @param names
     */
    public void setLines(List<String> names){
        // Clearing also empties the adapter's data because both share this list. Every new item
        // starts unselected, so an earlier selection is not carried over.
        lines.clear();
        for(int i = 0; i < names.size(); i++){
            LineItem line = new LineItem();
            line.setName(names.get(i));
            line.setSelected(false);
            lines.add(line);
        }

        if(lineAdapter != null){
            // The sizes always match because the adapter holds this same list, so updateLines
            // never bails out here. The explicit notify is needed because updateLines does not
            // refresh.
            lineAdapter.updateLines(lines);
            lineAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Before creation the value waits in opened until initViews applies it.
     */
    public void setOpened(boolean open) {
        opened = open;
        if(windowSwitch != null){
            windowSwitch.setOpened(open);
        }
    }

    /**
     * After creation, checking a different button triggers the change listener, which can forward
     * the value and schedule a dismissal.
     */
    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
        if(typeGroup == null){
            return;
        }
        if (audioOnly) {
            RadioButton audio = typeGroup.findViewById(AppResources.IdRes.slAusio);
            audio.setChecked(true);
        } else {
            RadioButton video = typeGroup.findViewById(AppResources.IdRes.slVedio);
            video.setChecked(true);
        }
    }
    /**
     * GONE removes the row from the layout. Before creation only the flag is stored, and initViews
     * applies it.
     */
    public void setTypeVisible(boolean visible){
        typeVisible = visible;
        if(typeLayout != null){
            if(typeVisible){
                typeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(typeLayout, View.VISIBLE);
            }else{
                typeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(typeLayout, View.GONE);
            }
        }
    }

    /**
     * Works like setTypeVisible, but for the floating-window row.
     */
    public void setWindowVisible(boolean visible){
        windowVisible = visible;
        if(windowLayout != null){
            if(windowVisible){
                windowLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(windowLayout, View.VISIBLE);
            }else{
                windowLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(windowLayout, View.GONE);
            }
        }
    }



    /**
     * Re-enables the switch that the changeable click path disabled. Each call posts another
     * dismissTask, and all of them are cleared on cancel.
     */
    private void delayDismiss(long delay){
        windowSwitch.setClickable(true);
        handler.postDelayed(dismissTask, delay);
    }

    /**
     * This cancels rather than dismisses, so the cancel listener runs and removes any other
     * pending posts.
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            MoreSettingDialog.this.cancel();
        }
    };


    public void setAudioListener(AudioModeListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setWindowListener(WindowOpenListener windowListener) {
        this.windowListener = windowListener;
    }

    public void setLineIdListener(LineIdCheckListener lineIdListener) {
        this.lineIdListener = lineIdListener;
    }

    /**
     * After creation the switch and both radio buttons are updated at once. Line taps and group
     * taps read the field at the moment they happen.
     */
    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
        if(windowSwitch != null){
            windowSwitch.setCanChangeState(this.changeable);
        }

        setRadioClickable(this.changeable);

    }
}

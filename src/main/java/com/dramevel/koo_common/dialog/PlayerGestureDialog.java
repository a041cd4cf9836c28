/*
 * Shows an overlay whose content depends on the mode string fixed at construction: "0" and "1"
 * show the icon-and-value control with different icons, and "2" shows the time row. Callers push
 * values through setVolume, setMax and setProgress, which may arrive before onCreate has looked up
 * the views. In that case setMax keeps its value for initViews to apply, while setVolume and
 * setProgress skip the view update. setPosition pins the window at given coordinates, and
 * formatTime renders seconds-based progress as minutes and seconds.
 */
package com.dramevel.koo_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

public class PlayerGestureDialog extends Dialog {

    private ImageView iconView;
    private TextView valueText;
    private SeekBar seekBar;
    private RelativeLayout controlLayout,timeLayout;
    private TextView timeSecondText;
    private Context context;
    /**
     * A max of 0 means unset, and initViews only applies a non-zero value. progress is kept in
     * seconds, so getProgress works even before the views exist.
     */
    private int max,progress;
    private String mode;
    /**
     * True while the player_skin_voice_29_n icon is set and false while the _d icon is set, so
     * setVolume swaps the background only when the volume crosses zero.
     */
    private boolean muted=true;

    public PlayerGestureDialog(Context context, String mode) {
        super(context, AppResources.Style.MyDialog);
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.view_dialog);
        initViews();
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }


    private void initViews() {
        seekBar = findViewById(AppResources.IdRes.currentTime);
        iconView = findViewById(AppResources.IdRes.image_dialog);
        valueText = findViewById(AppResources.IdRes.tv_value);
        controlLayout = findViewById(AppResources.IdRes.controlLayout);
        timeLayout = findViewById(AppResources.IdRes.layoutTime);
        timeSecondText = findViewById(AppResources.IdRes.timeSecond);

        // mode must be non-null. Any other value leaves both layouts as the XML defines them and
        // sets no icon.
        if(mode.equals("1")){
            controlLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(controlLayout, View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeLayout, View.GONE);
            iconView.setBackgroundResource(AppResources.DrawableRes2.player_skin_brightness_29_n);
        }else if(mode.equals("0")){
            controlLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(controlLayout, View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeLayout, View.GONE);
            iconView.setBackgroundResource(AppResources.DrawableRes2.player_skin_voice_29_n);
        }else if(mode.equals("2")){
            controlLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(controlLayout, View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(timeLayout, View.VISIBLE);
        }

        // Applies a max that setMax stored before the views existed.
        if(max != 0) {
            seekBar.setMax(max);
        }
    }

    public void setVolume(int volume){
        if(valueText != null){
            valueText.setText(String.valueOf(volume) + "%");
        }
        if(mode.equals("0") && iconView != null){
            // Example: volume 40 then 0 swaps to the _d icon once, further zeros keep it, and the
            // next non-zero value swaps back.
            if(volume == 0 && muted){
                muted = false;
                iconView.setBackgroundResource(AppResources.DrawableRes2.player_skin_voice_29_d);
            }else if(volume != 0 && !muted){
                muted = true;
                iconView.setBackgroundResource(AppResources.DrawableRes2.player_skin_voice_29_n);
            }
        }
    }

    public void setMax(int max){
        this.max = max;
        if(seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public void setProgress(int progress){
        this.progress = progress;

        if(timeSecondText != null){
            seekBar.setProgress(progress);
            // progress is in seconds; for example, 75 becomes 75000 ms and displays "01:15".
            timeSecondText.setText(formatTime(progress * 1000));
        }

    }

    public int getProgress(){
        return progress;
    }

    public void setPosition(int x,int y){
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With top-left gravity, lp.x and lp.y become offsets from the top-left corner. Clearing
        // the dim flag leaves the content behind undimmed.
        win.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = x;
        lp.y = y;
        win.setAttributes(lp);

    }

    /** Formats milliseconds as "mm:ss". */
    public static String formatTime(long time){

        String timeStr = "";
        long minute = time / 60000;
        long remainderMillis = time % 60000;
        // Seconds are rounded, not truncated: 125400 ms gives minute 2 and 5.4 s, which rounds to
        // 5, giving "02:05".
        long seconds = Math.round((float)remainderMillis / 1000);
        // Rounding can reach 60: 119600 ms is 1 minute plus 59.6 s, which rounds to 60 and carries
        // into "02:00".
        if(seconds == 60){
            minute++;
            seconds = 0;
        }

        // Pads only to two digits, so 100 minutes or more prints in full.
        if(minute < 10){
            timeStr = "" + "0";
        }
        timeStr = timeStr + minute + ":";
        if(seconds < 10){
            timeStr = timeStr + "0";
        }
        timeStr = timeStr + seconds;

        return timeStr;

    }
}

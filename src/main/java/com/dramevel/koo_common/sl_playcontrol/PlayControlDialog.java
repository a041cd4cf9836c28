/*
 * Shows a small floating dialog that previews a playback position as a seek bar plus a
 * minute:second label, with an icon layout for volume or brightness as the alternative. Callers
 * may set max and progress before or after the dialog is shown. Each setter stores the value in a
 * field and pushes it to the views only once onCreate has looked them up. Progress is treated as
 * whole seconds and converted to milliseconds for formatTime. setPosition places the window by
 * absolute offsets from the top-left corner.
 */
package com.dramevel.koo_common.sl_playcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.R;

public class PlayControlDialog extends Dialog {

    private SeekBar seekBar;
    private Context context;
    private ImageView imageView;
    private TextView valueText;
    private RelativeLayout controlLayout;
    private RelativeLayout timeLayout;
    private TextView timeSecondText;
    private boolean enabled = true;
    private int progress;
    private int max;
    //显示模式: "0" 音量, "1" 亮度, "2" 进度时间
    private String mode;

    public PlayControlDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        // This is the only assignment to mode in the class, so initViews always takes the
        // progress-time branch.
        mode = "2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sl_controlview_dialog);
        initViews();
        // The window is sized to its inflated content.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A tap outside the dialog does not close it, so callers must close it explicitly.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        seekBar = (SeekBar) findViewById(R.id.currentTime);
        imageView = (ImageView) findViewById(R.id.image_dialog);
        valueText = (TextView) findViewById(R.id.tv_value);
        controlLayout = (RelativeLayout) findViewById(R.id.controlLayout);
        timeLayout = (RelativeLayout) findViewById(R.id.layoutTime);
        timeSecondText = (TextView) findViewById(R.id.timeSecond);

        // The volume and brightness branches differ only in the icon, and both hide the time row.
        if (mode.equals("1")) {
            controlLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(controlLayout, View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeLayout, View.GONE);
            imageView.setBackgroundResource(R.drawable.player_skin_brightness_29_n);
        }
        else if (mode.equals("0")) {
            controlLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(controlLayout, View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeLayout, View.GONE);
            imageView.setBackgroundResource(R.drawable.player_skin_voice_29_n);
        }
        else if (mode.equals("2")) {
            controlLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(controlLayout, View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(timeLayout, View.VISIBLE);
        }
        // A max of 0 means setMax was not called before creation, so the seek bar keeps its layout
        // default; later setMax calls reach the bar directly.
        if(max != 0) {
            seekBar.setMax(max);
        }
    }

    public void setMax(int max) {
        this.max = max;
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    /**
     * Before onCreate only the field changes, and initViews does not reapply it, so the bar and
     * label update from the first call after creation. Example: progress 75 becomes 75000 ms and
     * shows "01:15".
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (timeSecondText != null) {
            seekBar.setProgress(progress);
            timeSecondText.setText(formatTime(progress * 1000));
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Gravity TOP|LEFT makes x and y pixel offsets from the top-left corner instead of from the
     * centre.
     */
    public void setPosition(int x, int y) {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    /**
     *时间换成文本
     * @param time 毫秒数
     * @return 分:秒
     */
    public static String formatTime(long time) {
        // Example: 125600 ms rounds to 126 seconds, which gives minute 2 and 6 seconds, so "02:06".
        // Minutes are not wrapped into hours, so 6000000 ms gives "100:00".
        long minute = Math.round(time / 1000.00d) / 60;
        // Both parts come from the same rounded total of seconds, so 59600 ms becomes "01:00" and
        // never "00:60".
        long seconds = Math.round(time / 1000.00d) % 60;
        String strF = "";
        // Pads each part to two digits; minutes of 100 or more print in full.
        if (minute < 10) {
            strF += "0";
        }
        strF += minute + ":";
        if (seconds < 10) {
            strF += "0";
        }
        strF += seconds;
        return strF;
    }


}

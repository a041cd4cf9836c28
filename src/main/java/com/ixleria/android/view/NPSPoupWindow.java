/*
 * Shows a full-screen bottom popup that asks for a 0 to 10 score on a seek bar, with a text field
 * for scores 1 to 6, and passes both to a SubmitListencer when the user confirms. The constructor
 * builds the view and wires its listeners once, and show() displays it. A static flag and a weak
 * reference to the showing activity stop a second popup from opening while one is up. The dismiss
 * listener clears that flag and restores the status bar color that show() darkened.
 */
package com.ixleria.android.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppUtils;

import java.lang.ref.WeakReference;

public class NPSPoupWindow {
    private Activity activity;
    private PopupWindow mPopupWindow;
    /**
     * Static, so it is shared by all instances: while any one popup is shown, show() on another
     * does nothing. It is cleared by the dismiss listener, or in show() once the activity that
     * showed the popup is gone.
     */
    private static boolean isShowing;
    /**
     * Held weakly so the flag does not keep a finished activity alive. show() treats a cleared or
     * destroyed owner as meaning nothing is showing.
     */
    private static WeakReference<Activity> showingActivity;
    private EditText npsEditText;
    /**
     * Upper limit on the suggestion text, enforced in afterTextChanged.
     */
    private final int editMaxCount = 300;

    public NPSPoupWindow(@NonNull final Activity context, SubmitListencer listencer) {
        this.activity = context;
        final View mPopView = LayoutInflater.from(context).inflate(R.layout.nps_poupwindow_layout,null);
        // The final true makes the window focusable, which lets the EditText receive keyboard
        // input.
        mPopupWindow = new PopupWindow(mPopView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setContentView(mPopView);
        mPopupWindow.setAnimationStyle(R.style.bottomPoupWindowAnim);
        // Runs whatever closes the popup, not only the two buttons.
        mPopupWindow.setOnDismissListener(() -> {
            isShowing = false;
            AppUtils.setStatusBarColor(context,R.color.transparent);
        });

        final TextView npsBigTextTv =(TextView) mPopView.findViewById(R.id.nps_big_test_tv);
        final TextView npsMarkTv =(TextView) mPopView.findViewById(R.id.nps_mark_tv);
        final TextView npsTitleTv =(TextView) mPopView.findViewById(R.id.nps_title_tv);
        TextView cancelTv =(TextView) mPopView.findViewById(R.id.nps_cancel_tv);
        TextView sureTv =(TextView) mPopView.findViewById(R.id.nps_sure_tv);
        npsEditText =(EditText) mPopView.findViewById(R.id.nps_edittext);
        SeekBar bar = mPopView.findViewById(R.id.nps_seekbar);
        npsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean hasFocus) {
                VdsAgent.onFocusChange(this, view, hasFocus);
                if (!hasFocus) {//失去焦点时隐藏键盘
                    AppUtils.hideKeyboardForView(context,view);
                }
            }
        });

        npsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuts the text to the first 300 characters and moves the cursor to the end.
                // setText fires this watcher again, but the length is then exactly 300, so it
                // stops.
                if (editable.length() > editMaxCount){
                    npsEditText.setText(editable.subSequence(0, editMaxCount));
                    Selection.setSelection(npsEditText.getText(), editMaxCount);
                    IxleriaApp.toast("最多可输入300字哦");
                }
            }
        });
        // Clearing focus first fires the focus listener, which hides the keyboard before the
        // window closes.
        cancelTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (mPopupWindow.isShowing()){
                npsEditText.clearFocus();
                mPopupWindow.dismiss();
            }
        });
        sureTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The big label holds the same string that onProgressChanged sets at progress 0. So
            // confirming at score 0 closes the popup without submitting.
            if (!npsBigTextTv.getText().toString().equals("滑动评分")) {
                // The score is sent as its decimal string, and the text is sent only for scores up
                // to 6. For example, progress 8 submits "8" with an empty string, even if text was
                // typed while the field was visible.
                listencer.submit(bar.getProgress() + "",bar.getProgress() > 6 ? "" : npsEditText.getText().toString());//提交滑动评分以及建议
            }
            if (mPopupWindow.isShowing()){
                npsEditText.clearFocus();
                mPopupWindow.dismiss();
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // At progress 0 the mark and title labels hide and the big label shows the
                // placeholder string. Otherwise the big label shows the number, for example "7".
                npsMarkTv.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                VdsAgent.onSetViewVisibility(npsMarkTv, i == 0 ? View.GONE : View.VISIBLE);
                npsTitleTv.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                VdsAgent.onSetViewVisibility(npsTitleTv, i == 0 ? View.GONE : View.VISIBLE);
                npsBigTextTv.setText(i == 0 ? "滑动评分" : i +"");
                // The titles group the scores as 10, 7 to 9, 2 to 6 and 1, and 0 reuses the
                // placeholder string.
                switch (i){
                    case 10:
                        npsTitleTv.setText("非常愿意");
                        break;
                    case 9:
                        npsTitleTv.setText("比较愿意");
                        break;
                    case 8:
                        npsTitleTv.setText("比较愿意");
                        break;
                    case 7:
                        npsTitleTv.setText("比较愿意");
                        break;
                    case 6:
                        npsTitleTv.setText("不愿意");
                        break;
                    case 5:
                        npsTitleTv.setText("不愿意");
                        break;
                    case 4:
                        npsTitleTv.setText("不愿意");
                        break;
                    case 3:
                        npsTitleTv.setText("不愿意");
                        break;
                    case 2:
                        npsTitleTv.setText("不愿意");
                        break;
                    case 1:
                        npsTitleTv.setText("完全不愿意");
                        break;
                    case 0:
                        npsTitleTv.setText("滑动评分");
                        break;

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // The field's visibility changes only when the finger lifts, not on every step: it
                // is shown for 1 to 6 and hidden for 0 and 7 to 10. Hiding it keeps any typed
                // text, and the submit rule drops that text for high scores.
                switch (seekBar.getProgress()){
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 0:
                        if (npsEditText.getVisibility() == View.VISIBLE) {
                            npsEditText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(npsEditText, View.GONE);
                        }
                        break;
                    case 6:
                    case 5:
                    case 4:
                    case 3:
                    case 2:
                    case 1:
                        if (npsEditText.getVisibility() == View.GONE) {
                            npsEditText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(npsEditText, View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Displays the popup unless one is already marked as showing by a live activity, or this
     * popup's activity is finishing.
     */
    public void show() {
        if (isShowing) {
            // Clears a flag left set by an activity that was destroyed before the dismiss listener
            // ran, so later popups are not blocked forever.
            Activity owner = showingActivity == null ? null : showingActivity.get();
            if (owner == null || owner.isDestroyed()) {
                isShowing = false;
            }
        }
        if (!activity.isFinishing() && mPopupWindow != null && !isShowing){
            View mPopView = LayoutInflater.from(activity).inflate(R.layout.activity_base_general_course,null);
            mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM ,0,0);
            VdsAgent.showAtLocation(mPopupWindow, mPopView, Gravity.BOTTOM, 0, 0);
            // Darkens the status bar to match the popup. The dismiss listener sets it back to
            // transparent.
            AppUtils.setStatusBarColor(activity,R.color.c_bb000000);
            isShowing = true;
            // Recorded after showing, so the check at the top of show() can tell whether this
            // owner still exists.
            showingActivity = new WeakReference<>(activity);
        }
    }
    /**
     * Receives the score as a string from "0" to "10" and the suggestion text, which is empty for
     * scores above 6.
     */
    public interface SubmitListencer {
        void submit(String score, String content);
    }
}

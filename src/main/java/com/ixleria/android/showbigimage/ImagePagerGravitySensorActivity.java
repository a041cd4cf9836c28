/*
 * Shows a swipeable pager of screenshot images taken from a list passed in the intent, with each
 * image's remark as its label. Tapping the input area opens InputTextActivity to edit the current
 * remark, and the returned text is written to the in-memory model and to a ScreenShotFileStore. A
 * ControllerCallback turns on sensor-driven rotation: it starts listening in onStart, stops in
 * onStop, and is told of configuration changes, after which the views are rebuilt and rebound. On
 * back, the first entry's folder id is returned to the caller as the result.
 */
package com.ixleria.android.showbigimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.RecordScreenShotFileModel;
import com.ixleria.android.player.repository.ScreenShotFileStore;
import com.ixleria.android.player.ui.controller.ControllerCallback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ImagePagerGravitySensorActivity extends ImagePagerActivity {
    /**
     * Created in onCreate, so the null checks in onStart, onStop and onConfigurationChanged cover
     * the time before that.
     */
    private ControllerCallback orientationController;/*重力感应*/
    /**
     * Keyed by the first entry's user product id, so every page writes its remark to this one
     * store; it stays null when the list is empty or its first entry is null.
     */
    private  ScreenShotFileStore productRemarkStore;
    /**
     * Remark of the page now shown; it is sent to the edit screen as its starting title and
     * replaced by the text that comes back.
     */
    private String remark;
    /**
     * Screenshot models in page order, so list index i and pager position i refer to the same
     * image.
     */
    private List<RecordScreenShotFileModel> recordScreenShotFiles;

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList; request code 103 is how the caller recognises the folder id result set by
     * saveImage.
     */
    public static void start(Activity context, int imageIndex, List<RecordScreenShotFileModel> screenUrl, ImagePageType imagePageType) {
        Intent intent = new Intent(context, ImagePagerGravitySensorActivity.class);
        intent.putExtras(new Bundle());
        intent.putExtra("image_index", imageIndex);
        intent.putExtra("showType", imagePageType);
        intent.putExtra("record_screen_shot_file_list", (Serializable) screenUrl);
        context.startActivityForResult(intent, 103);
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        recordScreenShotFiles = (List<RecordScreenShotFileModel>) getIntent().getExtras().getSerializable("record_screen_shot_file_list");
        ArrayList<String> imageUrlList = new ArrayList<>();
        // Paths are copied only when the first entry is non-null, so an empty or null list gives
        // an empty imageUrls rather than null; with 3 models, imageUrls holds their 3 paths in the
        // same order.
        if (recordScreenShotFiles != null && recordScreenShotFiles.size() > 0 && recordScreenShotFiles.get(0) != null) {
            for (RecordScreenShotFileModel screenShotFileEntity : recordScreenShotFiles) {
                imageUrlList.add(screenShotFileEntity.getPath());
            }
        }
        imageUrls = imageUrlList;
    }

    @Override
    protected void onPageChanged(int position) {
        // The bounds check skips positions beyond the model list, leaving the label and remark as
        // they were.
        if (recordScreenShotFiles != null && position < recordScreenShotFiles.size()) {
            imageLabel.setText(recordScreenShotFiles.get(position).getRemark());
            remark = recordScreenShotFiles.get(position).getRemark();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        /*重力感应*/
        orientationController = new ControllerCallback(this);
        orientationController.setSensorRotationEnabled(true);
        // Binding also calls onPageChanged(currentIndex), which fills the label for the starting
        // page; it relies on readIntent having filled recordScreenShotFiles during super.onCreate.
        bindClickListeners();
        if (recordScreenShotFiles != null && recordScreenShotFiles.size() > 0 && recordScreenShotFiles.get(0) != null) {
            productRemarkStore = new ScreenShotFileStore(String.valueOf(recordScreenShotFiles.get(0).getUserProductId()));
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /*重力感应*/
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        if (orientationController != null) {
            orientationController.startListening();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }
    /*重力感应*/
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (orientationController != null) {
            orientationController.stopListening();
        }
    }
    /**
     * Sets no result when the list is empty or starts with null, so the caller then gets the
     * default cancelled result.
     */
    private void saveImage(){
        if (recordScreenShotFiles != null && recordScreenShotFiles.size() > 0 && recordScreenShotFiles.get(0) != null) {
            Intent intent = new Intent();
            intent.putExtra("folder_id", recordScreenShotFiles.get(0).getFolderId());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed finishes the activity, or the result would not reach
        // the caller.
        saveImage();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationController != null) {
            orientationController.onConfigurationChanged(newConfig);/*重力感应*/
        }
        // Rotation rebuilds the views, so the click listener and label must be bound again on the
        // new views; without bindClickListeners the new input area would not respond to taps.
        initViews(); /*重新初始化view*/
        bindClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code the input-area click uses; data is null when the edit screen
        // closes without returning text.
        if (requestCode == 102 && data != null) {
            remark = data.getStringExtra("input_text");
            imageLabel.setText(remark);
            // Writes to the model at currentIndex, the page shown when editing began, and persists
            // it under that model's create time.
            if (recordScreenShotFiles != null && currentIndex < recordScreenShotFiles.size() && recordScreenShotFiles.get(currentIndex) != null) {
                recordScreenShotFiles.get(currentIndex).setRemark(remark);
                productRemarkStore.updateRemark(recordScreenShotFiles.get(currentIndex).getCreateTime(),remark);
            }
        }
    }

    private void bindClickListeners(){
        inputContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Passes the current remark so the edit screen starts from it; the reply arrives
                // in onActivityResult under request code 102.
                Intent intent = new Intent();
                intent.setClass(ImagePagerGravitySensorActivity.this, InputTextActivity.class);
                intent.putExtra("image_title",remark);
                startActivityForResult(intent, 102);
                overridePendingTransition(R.anim.player_ask_question_fade_in,R.anim.player_ask_question_fade_out);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Refreshes the label and remark for the current page, which matters after the views have
        // been rebuilt.
        onPageChanged(currentIndex);
        setIndicatorVisible(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_detail_pager_gravity_sensor;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to instrumentation; handling is left to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}

/*
 * Shows one downloaded attachment inside a FileReaderView; for files the reader cannot show, it
 * shows a panel offering to open the file in another app. initViews binds both views and registers
 * three callbacks. When the reader asks for a file it gets new File(path), its support callback
 * switches which of the two views is visible, and the panel's button hands the same file to
 * AttachFileOpener. title, fileSize and path are fields used from BasePreviewActivity, and cleanup
 * releases the reader.
 */
package com.ixleria.android.libattachment.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.libattachment.utils.AttachFileOpener;
import com.ixleria.android.libattachment.widget.FileReaderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;

/**
 * 附件预览界面
 */
@NBSInstrumented
public class PreviewAttachActivity extends BasePreviewActivity implements View.OnClickListener {
    /**
     * Null until initViews runs, which is why cleanup checks it before calling release.
     */
    private FileReaderView readerView;
    private View notSupportView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.attach_activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing before super.onCreate and activityCreateEndIns after initViews bracket the
        // whole setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        notSupportView = findViewById(R.id.view_not_support);
        ((TextView) notSupportView.findViewById(R.id.tv_content)).setText(title + "(" + fileSize + ")");
        notSupportView.findViewById(R.id.btn_not_support).setOnClickListener(v ->
                openWithOtherApp(v)
        );
        // The panel starts hidden and appears only once the reader reports the file as unsupported
        // through showReader.
        notSupportView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(notSupportView, View.GONE);
        readerView = (FileReaderView) findViewById(R.id.readerView);
        // The reader pulls the file on demand: it calls back with itself, and loadFileIntoReader
        // passes it the file at path.
        readerView.setOnGetFilePathListener(v -> onGetFilePath(v));
        readerView.setOnSupportListener(available ->
                        showReader(available)
        );

    }

    private void openWithOtherApp(View view) {
        // Records the lambda click with VdsAgent before the file at path is handed to
        // AttachFileOpener.
        VdsAgent.lambdaOnClick(view);
        AttachFileOpener.open(this, new File(path));
    }

    private void onGetFilePath(FileReaderView reader) {
        loadFileIntoReader(reader);
    }

    private void showReader(boolean show) {
        // Exactly one of the two views is visible after either branch: false shows the
        // not-supported panel and true shows the reader.
        if (!show) {
            notSupportView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(notSupportView, View.VISIBLE);
            readerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(readerView, View.GONE);
        } else {
            notSupportView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(notSupportView, View.GONE);
            readerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(readerView, View.VISIBLE);
        }
    }

    private void loadFileIntoReader(FileReaderView reader) {
        // Builds a new File from the same path that the other-app button uses, so both always
        // refer to one file.
        reader.displayFile(new File(path));
    }

    @Override
    public void cleanup() {
        if (readerView != null) {
            readerView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

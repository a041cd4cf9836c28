/*
 * Displays a local document inside this frame with a TbsReaderView, created on first use and
 * reused afterwards. The host supplies the file when asked through OnGetFilePathListener and
 * passes it to displayFile. After every displayFile call, OnSupportListener reports whether the
 * file was opened, so the host can fall back to opening it elsewhere.
 */
package com.ixleria.android.libattachment.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows an office or PDF file with the X5 reader; tells its host whether the file type can be shown.
 */
public class FileReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {

    public interface OnGetFilePathListener {
        void onGetFilePath(FileReaderView view);
    }

    public interface OnSupportListener {
        void onSupport(boolean available);
    }

    private TbsReaderView readerView;
    private OnSupportListener supportListener;

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The host is asked for its file once the view is laid out. */
    public void setOnGetFilePathListener(final OnGetFilePathListener listener) {
        // Posting defers the call until after the current pass on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetFilePath(FileReaderView.this);
            }
        });
    }

    public void setOnSupportListener(OnSupportListener listener) {
        supportListener = listener;
    }

    public void displayFile(File file) {
        String name = file.getName();
        // The extension is passed in its original case; a name without a dot yields the whole
        // name.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        boolean shown = false;
        try {
            if (readerView == null) {
                readerView = new TbsReaderView(getContext(), this);
                addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // preOpen is asked first whether the reader handles this extension; a missing file or
            // an unsupported type leaves shown false.
            if (file.exists() && readerView.preOpen(ext, false)) {
                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
                // The reader needs a writable scratch directory, so it is given the app cache
                // directory.
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
                readerView.openFile(bundle);
                shown = true;
            }
        } catch (RuntimeException | IllegalAccessError e) { // IllegalAccessError: no X5 core loaded
            e.printStackTrace();
        }
        // Reported after every attempt, including failures, so the host always hears whether a
        // fallback is needed.
        if (supportListener != null) {
            supportListener.onSupport(shown);
        }
    }

    public void release() {
        // Skipped when no file was ever displayed, because the reader is created only inside
        // displayFile.
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer action, Object args, Object result) {
    }
}

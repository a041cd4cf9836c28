/*
 * Base fragment giving subclasses one main-thread Handler shared by all instances, a post helper
 * that drops work once the fragment is detached, and typed lookup inside the fragment's view.
 */
package com.ixleria.android.im.uikit.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 云信页面的基类 Fragment：主线程 Handler 与查找视图
 */
public abstract class TFragment extends Fragment {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected final Handler getHandler() {
        return handler;
    }

    /** Runs on the main thread while the fragment is still added. */
    protected final void postRunnable(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when posted, so work queued before removal
                // is skipped.
                if (isAdded()) {
                    runnable.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // getView is null before onCreateView returns or after the view is destroyed, so call this
        // only while the view exists.
        return (T) getView().findViewById(resId);
    }
}

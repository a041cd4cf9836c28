/*
 * Keeps a keyed cache of views inflated ahead of time so a screen can take a ready view instead of
 * inflating on demand. Views enter the cache synchronously through preInflate, or through
 * AsyncLayoutInflater in preInflateAll. inflate2 hands out each cached view once, removing it and
 * rebinding its context, and falls back to normal inflation on a miss.
 */
package com.ixleria.android.utils.inflate;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.AsyncLayoutInflater;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.utils.XLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncInflateManager {

    private static volatile AsyncInflateManager instance;

    public final String tag = "AsyncInflateManager";
    private final AsyncLayoutInflater inflater;
    private ConcurrentHashMap<String, InflateItem> inflatedViews;

    private Context context;

    private AsyncInflateManager(@NonNull Context context) {
        this.context = context;
        inflatedViews = new ConcurrentHashMap<>();

        inflater = new AsyncLayoutInflater(context);
    }

    // 单例模式
    public static AsyncInflateManager getInstance(Context context) {
        // Double-checked locking on the volatile instance; only the first caller's context is
        // kept, and later context arguments are ignored.
        if (instance == null) {
            synchronized (AsyncInflateManager.class) {
                if (instance == null) {
                    instance = new AsyncInflateManager(context);
                }
            }
        }
        return instance;
    }

    // 解析布局的方法
    @NonNull
    @UiThread
    public View inflate2(Context context, int resId, @Nullable ViewGroup root, String inflateKey, @NonNull LayoutInflater inflater) {
        //先获取对应布局view
        View resultView = null;

        // A null or empty key, an unknown key, or an entry whose view is still null all fall
        // through to ordinary inflation.
        if (!TextUtils.isEmpty(inflateKey) && inflatedViews.containsKey(inflateKey)) {
            //缓存view
            InflateItem inflateItem = inflatedViews.get(inflateKey);
            if (inflateItem != null) {
                resultView = inflateItem.view;

                // The entry is removed before returning so the same view is never handed out
                // twice; the base context is swapped only when the view's context is a
                // MutableContextWrapper.
                if (resultView != null) {
                    //从缓存中移除view
                    removeView(inflateKey);
                    attachContext(resultView, context);
                    XLog.debug(tag, "resultView is not null , inflateKey is " + inflateKey);
                    return resultView;
                }
            }
        }

        XLog.debug(tag, "resultView is null !!!!!!!! inflateKey is " + inflateKey);
        // Uses the inflater parameter, which shadows the async field, and never attaches to root.
        resultView = inflater.inflate(resId, root, false);
        return resultView;
    }

    /**
     * attachContext
     *
     * @param view    inflated view
     * @param context context
     */
    private void attachContext(View view, Context context) {
        if (view == null || context == null) {
            XLog.error(tag, "inflatedView == null || context == null");
            return;
        }
        Context viewContext = view.getContext();
        if (viewContext instanceof MutableContextWrapper) {
            ((MutableContextWrapper) viewContext).setBaseContext(context);
        }
    }

    // 同步预解析
    public void preInflate(final InflateItem item) {

        // Runs on the calling thread with the manager's stored context; a later item with the same
        // key replaces the earlier one.
        View expect = LayoutInflater.from(context).inflate(item.layoutId, null);
        item.view = expect;
        inflatedViews.put(item.getKey(), item);
    }


    public void preInflateAll(final List<InflateItem> items) {
        for (final InflateItem item : items) {
            // A key appears in the cache only once its layout has finished inflating, so an early
            // inflate2 call misses and inflates normally.
            inflater.inflate(item.layoutId, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                    item.view = view;
                    inflatedViews.put(item.getKey(), item);
                }
            });
        }
    }

    private void removeView(String key) {
        inflatedViews.remove(key);
    }

}

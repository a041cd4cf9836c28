/*
 * Fills the inflation cache: the fragment_web_view layout is inflated synchronously, and the
 * fragment_course, nim_recent_contacts and fragment_my layouts are queued for asynchronous
 * inflation. Later inflate2 calls must use these same keys to get the cached views.
 */
package com.ixleria.android.utils.inflate;

import android.content.Context;

import com.ixleria.android.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentPreloader {

    public static void preloadFragments(Context context) {
        AsyncInflateManager.getInstance(context).preInflate(new InflateItem("webview_fragment", R.layout.fragment_web_view));

        List<InflateItem> fragments = new ArrayList<>();
        fragments.add(new InflateItem("course_fragment", R.layout.fragment_course));
        fragments.add(new InflateItem("im_fragment", R.layout.nim_recent_contacts));
        fragments.add(new InflateItem("my_fragment", R.layout.fragment_my));
        AsyncInflateManager.getInstance(context).preInflateAll(fragments);
    }

}

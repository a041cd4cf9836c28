// Stand-in for the click-tracking helper of the analytics service (com.tencent.mars.xlog, not served): do-nothing hooks.
package com.tencent.mars.xlog;

import android.view.View;
import android.widget.AdapterView;

public class TrackEventHelper {
    public static void trackOnClick(View view) { }

    public static void trackOnItemClick(View view, int position) { }

    public static void trackListView(AdapterView<?> parent, View view, int position) { }
}

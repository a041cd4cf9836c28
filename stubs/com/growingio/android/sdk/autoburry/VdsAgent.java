// Stand-in for the GrowingIO analytics SDK (not served): do-nothing event hooks; every caller makes the real call itself beside the hook.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * Each hook here has an empty body and records nothing, unlike the GrowingIO SDK, whose agent
 * hooks feed its automatic tracking of clicks, pages and other view events.
 */
public class VdsAgent {
    public static void onClick(Object listener, View view) { }

    public static void onClick(Object listener, DialogInterface dialog, int which) { }

    public static void lambdaOnClick(View view) { }

    public static void handleClickResult(Object result) { }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) { }

    public static void lambdaOnItemClick(AdapterView<?> parent, View view, int position, long id) { }

    public static void onChildClick(Object listener, ExpandableListView parent, View view, int groupPosition, int childPosition, long id) { }

    public static void onGroupClick(Object listener, ExpandableListView parent, View view, int groupPosition, long id) { }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) { }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) { }

    public static void lambdaOnCheckedChangedCompoundButton(CompoundButton button, boolean isChecked) { }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) { }

    public static void onRatingChanged(Object listener, RatingBar ratingBar, float rating, boolean fromUser) { }

    public static void onStopTrackingTouch(Object listener, SeekBar seekBar) { }

    public static void onMenuItemClick(Object listener, MenuItem item) { }

    public static void onOptionsItemSelected(Object listener, MenuItem item) { }

    public static void onSetViewVisibility(View view, int visibility) { }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) { }

    public static void onNewIntent(Object activity, Intent intent) { }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) { }

    public static void onNotify(NotificationManager manager, int id, Notification notification) { }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode, Intent intent, int flags) { }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode, Intent intent, int flags, PendingIntent pendingIntent) { }

    public static void onFragmentResume(Object fragment) { }

    public static void onFragmentPause(Object fragment) { }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) { }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) { }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) { }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment, Object result) { }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment, String tag, Object result) { }

    public static void onFragmentTransactionAdd(Object transaction, Object fragment, String tag, Object result) { }

    public static void onFragmentTransactionReplace(Object transaction, int containerViewId, Object fragment, Object result) { }

    public static void showDialogFragment(Object dialogFragment, Object manager, String tag) { }

    public static void showDialog(Dialog dialog) { }

    public static void showToast(Toast toast) { }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) { }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) { }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) { }

    public static void loadUrl(View webView, String url) { }

    public static void loadData(View webView, String data, String mimeType, String encoding) { }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) { }

    public static void setWebChromeClient(View webView, Object client) { }

    public static void onProgressChangedStart(View webView, int progress) { }

    public static void onProgressChangedEnd(View webView, int progress) { }
}

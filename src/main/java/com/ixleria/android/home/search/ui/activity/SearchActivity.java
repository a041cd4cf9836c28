/*
 * Runs the search screen. It starts on page 10001 and switches between pages 10001 and 10002 as
 * the user types. Each submitted keyword travels over the RxBus as a Message with what 20001. The
 * subscriber in subscribeEvents handles that message: it adds the keyword to SearchHistory, fills
 * the search field, shows the 10003 results page and records a tracking event, so postKeyword
 * starts the whole flow. The remaining lifecycle overrides wrap the superclass calls with
 * instrumentation hooks.
 */
package com.ixleria.android.home.search.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.android.home.search.utils.SearchHistory;
import com.ixleria.android.home.search.ui.base.BaseSearchActivity;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.download.GrowingTracker;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * description：首页-搜索
 */

@NBSInstrumented
public class SearchActivity extends BaseSearchActivity {


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);
    // Page 10001 is the first page shown. This works only because the base onCreate has already
    // looked up the fragment manager and the header views, which showPage uses.
    showPage(10001);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  protected void subscribeEvents() {
    // Receives every Message posted on the bus but acts only when what is 20001. The subscription
    // is handed to addSubscrebe.
    addSubscrebe(RxBus.getInstance().observe(Message.class)
        .subscribeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            addSubscrebe(disposable);
          }
        })
        .subscribe(new Consumer<Message>() {
          @Override
          public void accept(Message message) throws Exception {
            if (message.what == 20001){
              // Moving focus away from the field and hiding the cursor leaves the results page
              // with no active text cursor.
              clearSearchFocus();
              searchEditText.setCursorVisible(false);

              // message.obj must be a String, as postKeyword sets it. Any other type fails this
              // cast.
              keyword = (String) message.obj;
              SearchHistory.getInstance().saveKeyword(keyword);
              // setText passes through SearchView's text listener, which calls onQueryTextChange
              // and shows page 10002 for non-empty text. The showPage(10003) call below must stay
              // after this line so the results page is the one left showing.
              searchEditText.setText(keyword);
              showPage(10003);
              trackSearch(keyword);
            }
          }
        }));
  }
  //搜索关键词打点
  private void trackSearch(String name) {
    // Adds the keyword under KooSearchKeywords to the common tracking parameters and sends the
    // Koo_course_search event. Any exception is printed and swallowed, so a tracking failure does
    // not stop the search.
    JSONObject trackBaseJson = GrowingTracker.buildCommonParams();
    try {
      trackBaseJson.put("KooSearchKeywords",name);
      GrowingTracker.trackEventWithData("Koo_course_search", trackBaseJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void bindListeners() {
    //点击EditText时控制页面
    searchEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          searchEditText.setCursorVisible(true);

          // Reopens page 10002 only when trimmed input exists. TextUtils.isEmpty also covers
          // inputText being null before any typing.
          if (! TextUtils.isEmpty(inputText)){
            showPage(10002);
          }
        }
        // Returning false lets the EditText still handle the touch, so it gains focus and places
        // its cursor as usual.
        return false;
      }
    });

    //输入变化及提交搜索时切换页面
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {

        AppUtils.hideSoftInput(SearchActivity.this);
        searchEditText.setSelection(s.length());
        // Trimming means "  abc " is stored and searched as "abc". The page switch is not done
        // here: postKeyword sends the keyword over the bus, and the subscriber in subscribeEvents
        // acts on it.
        keyword = s.trim();

        postKeyword(keyword);

        // Returning false leaves SearchView's own submit handling in place.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        searchEditText.setSelection(s.length());

        inputText = s.trim();
        // Example: typing "ab" shows 10002, while clearing the field or typing only spaces trims
        // to "" and returns to 10001. Every change goes through showPage, which pops the back
        // stack and commits a fragment transaction.
        showPage(inputText.length() > 0 ? 10002
            : 10001);
        return false;
      }
    });
  }

  /**
   * Static, so a search can be started without a reference to this activity. Message.obtain reuses
   * a Message from the system pool.
   */
  public static void postKeyword(String keyword) {
    Message msg = Message.obtain();
    msg.obj = keyword;
    msg.what = 20001;
    RxBus.getInstance().post(msg);
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
    // Calling super keeps the base class's back-key handling.
    return super.onKeyDown(keyCode, event);
  }



  @Override
  protected void onRestart() {

    // Each lifecycle override here runs its instrumentation begin hook before the superclass
    // method and, where one exists, its end hook after it.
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

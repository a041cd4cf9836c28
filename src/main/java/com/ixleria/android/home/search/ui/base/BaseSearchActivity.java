/*
 * Shared base for the search screen. It owns the header (search field, cancel text, back icon and
 * divider) and one fragment container that shows one of three page fragments, keyed by the codes
 * 10001, 10002 and 10003. showPage is the entry point for page changes: it records the page,
 * restyles the header and swaps the visible fragment. The back key and the back icon step from the
 * results page 10003 to 10002; the back key on any other page closes the screen. onCreate looks up
 * the views before calling the subclass hooks, which use searchView and searchEditText.
 */
package com.ixleria.android.home.search.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.home.search.ui.fragment.SearchAssociateFragment;
import com.ixleria.android.home.search.ui.fragment.SearchLabelFragment;
import com.ixleria.android.home.search.ui.fragment.SearchResultFragment;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * description：搜索模块的父类
 */

@NBSInstrumented
public abstract class BaseSearchActivity extends BaseActivity {

  protected LinearLayout headerLayout;

  public SearchView searchView;
  protected EditText searchEditText;

  protected TextView cancelView;
  protected ImageView backButton;
  private View divider;

  private FragmentManager fragmentManager;

  /**
   * Trimmed live text written by subclasses. It is null until first set, and getInputText turns
   * null into "".
   */
  protected String inputText;
  /**
   * Last submitted keyword. It is null until first set, and getKeyword turns null into "".
   */
  protected String keyword;

  /**
   * Page code from the latest showPage call. onKeyDown reads it to decide what back does.
   */
  private int currentPage;


  @Override
  protected int getContentViewLayoutID() {
    return R.layout.activity_search;
  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Views are looked up before subscribeEvents and bindListeners run, because those hooks attach
    // to searchView and searchEditText.
    initViews();
    initSearchView();

    subscribeEvents();
    bindListeners();
  }

  private void initViews() {
    fragmentManager = getSupportFragmentManager();

    headerLayout = (LinearLayout) findViewById(R.id.ll_header_search);
    ImmersionBar.setTitleBar(this, headerLayout);

    cancelView = (TextView) findViewById(R.id.tv_cancel_search);

    // This id comes from the com.ixleria.android.cg resource class, and onClick matches it against
    // that same class.
    backButton = (ImageView) findViewById(com.ixleria.android.cg.R.id.iv_back);

    divider = findViewById(R.id.line);

    // Both clicks are handled by onClick in this class.
    cancelView.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  @SuppressWarnings("ResourceAsColor")
  private void initSearchView(){
    searchView = (SearchView) findViewById(R.id.action_search);
    // Not iconified, so the field is open from the start instead of collapsing to a search icon.
    searchView.setIconifiedByDefault(false);

    // The plate, text field and close button are SearchView's own child views, found by their ids
    // inside its layout.
    View searchPlate = searchView.findViewById(R.id.search_plate); //search框的主容器
    searchPlate.setBackgroundColor(0); //背景颜色
    searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
    // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a
    // second time.
    searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x16));
    searchEditText.setTextColor(ContextCompat.getColor(this, R.color.attach_c_484e49));
    searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.c_9c9da7));
    searchEditText.setBackgroundColor(0);
    searchEditText.setBackgroundResource(R.color.transparent); //下划线颜色
    AppUtils.stripNewlines(searchEditText);//去除多重输入


    ImageView deleteButton =
        (ImageView) searchView
            .findViewById(R.id.search_close_btn); //清除按钮
    deleteButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.search_word_delete));
    // Padding is given in dp and converted to pixels: left 0, top 13, right 3, bottom 13.
    deleteButton.setPadding(AppUtils.dpToPx(0.0f), AppUtils.dpToPx(13.0f), AppUtils.dpToPx(3.0f), AppUtils.dpToPx(13.0f));
  }

  protected void clearSearchFocus(){
    // Making the header focusable in touch mode gives the cleared focus somewhere else to land,
    // instead of going back to the search field.
    headerLayout.setFocusable(true);
    headerLayout.setFocusableInTouchMode(true);

    searchEditText.clearFocus();
    searchView.clearFocus();
  }

  protected abstract void subscribeEvents();


  protected abstract void bindListeners();

  public String getInputText() {
    if (inputText == null) {
      return "";
    } else {
      return inputText;
    }
  }

  public String getKeyword() {
    if (keyword == null) {
      return "";
    } else {
      return keyword;
    }
  }

  /**
   * The back stack is popped only while state is not yet saved, because popBackStack after
   * onSaveInstanceState throws IllegalStateException. switchFragment commits with
   * commitAllowingStateLoss for the same reason.
   */
  protected void showPage(int index) {
    currentPage = index;
    updateLayoutForPage(index);

    if (!fragmentManager.isStateSaved()){
      fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    switchFragment(index);
  }

  private void switchFragment(int index){
    // Each page fragment is created once and then found again by its tag, for example 10003
    // becomes "search_10003". Later calls only hide and show it.
    String tag = fragmentTag(index);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag(index));
    if (fragment == null) {
      fragment = createFragment(index);
      VdsAgent.onFragmentTransactionAdd(transaction, R.id.fl_search_frame, fragment, tag,
          transaction.add(R.id.fl_search_frame, fragment, tag));
    }
    // The transaction adds the fragment if it is new, hides every fragment already in the manager
    // (the target too), then shows the target, so the target ends up as the only shown fragment.
    hideAllFragments(transaction);
    VdsAgent.onFragmentShow(transaction, fragment, transaction.show(fragment));
    transaction.commitAllowingStateLoss();

  }

  private void hideAllFragments(FragmentTransaction transaction){
    // Guards against the manager or its fragment list being null.
    if (fragmentManager == null || fragmentManager.getFragments() == null) {
      return;
    }
    for (Fragment fragment : fragmentManager.getFragments()) {
      transaction.hide(fragment);
    }
  }

  private Fragment createFragment(int index){
    Fragment fragment = null;

    // Maps 10001, 10002 and 10003 to new label, associate and result fragments. Any other code
    // yields null.
    switch (index){

      case 10001:
        fragment = SearchLabelFragment.newInstance();
        break;
      case 10002:
        fragment = SearchAssociateFragment.newInstance();
        break;
      case 10003:
        fragment = SearchResultFragment.newInstance();
        break;
    }
    return fragment;
  }

  private String fragmentTag(int index){
    return "search_"+index;
  }


  @Instrumented
  @Override
  public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    TrackEventHelper.trackOnClick(v);
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      // The back icon is visible only on the results page. It returns to page 10002 and toggles
      // the soft keyboard.
      case com.ixleria.android.cg.R.id.iv_back:
        AppUtils.toggleSoftInput2(this);
        showPage(10002);
        break;
      case R.id.tv_cancel_search:
        AppUtils.hideSoftInput(this);
        finish();
        //利用此参数覆盖android系统的finish()方法默认执行的启动动画
        BaseSearchActivity.this.overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
        break;
      default:
        break;
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed: on the results page it steps to 10002 like the back icon, and on
    // any other page it hides the keyboard and finishes.
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      if(currentPage == 10003){
        AppUtils.toggleSoftInput2(this);
        showPage(10002);
      } else {
        AppUtils.hideSoftInput(this);
        finish();
      }

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }


  private void updateLayoutForPage(int index) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchView.getLayoutParams();
    // Results page: margins are 10dp left and 18dp right, the back icon and divider show, and
    // cancel is hidden. Other pages use 18dp and 0dp and the opposite visibilities. Each VdsAgent
    // call reports a visibility change to the tracking SDK.
    if (10003 == index) {
      layoutParams.leftMargin = AppUtils.dpToPx(10.0f);
      layoutParams.rightMargin = AppUtils.dpToPx(18.0f);
      backButton.setVisibility(View.VISIBLE);
      cancelView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) cancelView, View.GONE);
      divider.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(divider, View.VISIBLE);

    } else {
      layoutParams.leftMargin = AppUtils.dpToPx(18.0f);
      layoutParams.rightMargin = AppUtils.dpToPx(0.0f);

      backButton.setVisibility(View.GONE);
      cancelView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) cancelView, View.VISIBLE);
      divider.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(divider, View.GONE);
    }
    // Setting the params back is what makes the new margins take effect.
    searchView.setLayoutParams(layoutParams);
  }


  /**
   * 触摸输入框以外区域隐藏键盘
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Checked only on ACTION_DOWN, so each gesture is tested once. The event is always passed to
    // super, so normal dispatch continues.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isTouchOutsideEditText(v, ev)) {
        AppUtils.hideSoftInput(this);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  private boolean isTouchOutsideEditText(View view, MotionEvent event) {
    // Returns false unless the focused view is an EditText. The bounds use strict comparisons:
    // with left 100 and width 200, a touch at x = 300 counts as outside.
    if (view != null && (view instanceof EditText)) {
      int[] l = {0, 0};
      view.getLocationInWindow(l);
      int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
      return !(event.getX() > left && event.getX() < right
          && event.getY() > top && event.getY() < bottom);
    }
    return false;
  }
}

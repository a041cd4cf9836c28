/*
 * Lets the user draw over a screenshot loaded from a path passed in the intent, then write the
 * result back to that same path. onCreate reads the path, builds the colour palette, then builds
 * the doodle view, whose setup callback reads the selected palette colour. Palette clicks, gesture
 * callbacks and the clear and undo overrides all keep the same shared state current: the bean
 * selection, the tools bar visibility and the clear and undo icons. Saving compresses the drawn
 * bitmap to JPEG and finishes with RESULT_OK.
 */
package com.ixleria.android.dayi.editimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.dayi.model.ToolColorBean;
import com.ixleria.android.doodle.DoodlePen;
import com.ixleria.android.doodle.DoodleShape;
import com.ixleria.android.doodle.DoodleView;
import com.ixleria.android.doodle.DoodleGestureDetector;
import com.ixleria.android.doodle.DoodleTouchDetector;
import com.ixleria.android.doodle.DoodleCallback;
import com.ixleria.android.doodle.core.DoodleController;
import com.ixleria.android.doodle.core.DoodleColorType;
import com.ixleria.android.doodle.core.DoodlePenType;
import com.ixleria.android.doodle.core.DoodleShapeType;
import com.ixleria.android.doodle.core.DoodleViewOptions;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.BitmapUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented public class EditImageActivity extends BaseActivity
    implements ItemClickListener, DoodleGestureDetector.OnTapListener {

  /**
   * The doodle view seen through its control interface. It is assigned together with mDoodleView,
   * and it stays null if the screenshot failed to load.
   */
  private DoodleController mDoodleController;
  private DoodleView mDoodleView;
  /**
   * Both the source read by initDoodle and the file overwritten by onSave.
   */
  private String mScreenShotPath;
  private FrameLayout mDoodleRootView;
  private DoodleGestureDetector mDetector;
  /**
   * Palette entries. initColorData keeps exactly one of them selected, and onItemClick keeps that
   * rule.
   */
  private List<ToolColorBean> beans;
  private EditImageAdapter adapter;
  private RecyclerView recyclerView;

  private View clearDoodleView;
  private ImageView clearDoodleImageView;
  private View closeEditView;
  private View finishEditView;
  private View undoView;
  private ImageView undoImageView;
  private View toolsView;
  /**
   * The tools bar show and hide actions are posted to toolsView, so gesture handlers can cancel a
   * pending one with removeCallbacks.
   */
  private Runnable hideCommandRunnable;
  private Runnable showCommandRunnable;
  private AlphaAnimation animShow;
  private AlphaAnimation animHide;
  /**
   * Maps a pen type to its size. Only onInit writes it, storing the brush size.
   */
  private Map<DoodlePenType, Float> penSizeDict = new HashMap<>();

  /**
   * Delay in milliseconds before the tools bar reappears after a doodle tap.
   */
  private long infoViewHideDelay = 200;

  @Override protected int getContentViewLayoutID() {
    return R.layout.activity_edit_image;
  }

  /**
   * Tracing and instrumentation calls wrap the real work.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);

    // The path must be read before initDoodle, because the thumbnail is loaded from it and onSave
    // writes back to it.
    if (getIntent() != null && getIntent().getExtras() != null) {
      mScreenShotPath = getIntent().getExtras()
          .getString("ask_question_screen_shot_path");
    }

    // The palette must be built before the doodle view, because onInit looks up the selected bean
    // to set the starting colour.
    initColorRecycler();
    initDoodle();
    NBSAppInstrumentation.activityCreateEndIns();
  }

  /**
   * Runs only at the end of initDoodle, so these listeners and views are never set up when the
   * screenshot fails to load.
   */
  private void initViews() {
    undoView = findViewById(R.id.fl_undo_edit_doodle);
    clearDoodleView = findViewById(R.id.fl_clear_edit_doodle);
    clearDoodleImageView = (ImageView) findViewById(R.id.iv_clear_edit_doodle);
    undoImageView = (ImageView) findViewById(R.id.iv_undo_edit_doodle);
    closeEditView = findViewById(R.id.fl_close_edit);
    finishEditView = findViewById(R.id.fl_finish_edit_image);

    undoView.setOnClickListener(this);
    clearDoodleView.setOnClickListener(this);
    closeEditView.setOnClickListener(this);
    finishEditView.setOnClickListener(this);

    toolsView = findViewById(R.id.ll_edit_tools_container);

    // Both fades last 150 ms. showView and hideView share them, and each clears any running
    // animation before starting a new one.
    animShow = new AlphaAnimation(0, 1);
    animShow.setDuration(150);
    animHide = new AlphaAnimation(1, 0);
    animHide.setDuration(150);
    hideCommandRunnable = new Runnable() {
      @Override public void run() {
        hideView(toolsView);
      }
    };

    showCommandRunnable = new Runnable() {
      @Override public void run() {
        showView(toolsView);
      }
    };
  }

  @Instrumented
  @Override public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    TrackEventHelper.trackOnClick(v);
    VdsAgent.onClick(this, v);
    // Each controller action is null-guarded, because the controller is unset when initDoodle
    // finishes early. Closing still works without it.
    switch (v.getId()) {
      case R.id.fl_clear_edit_doodle:
        if (mDoodleController != null) mDoodleController.clear();
        break;
      case R.id.fl_close_edit:
        finish();
        break;
      case R.id.fl_finish_edit_image:
        if (mDoodleController != null) mDoodleController.save();
        break;
      case R.id.fl_undo_edit_doodle:
        if (mDoodleController != null) mDoodleController.undo();
        break;
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Returns early when the view is already visible, so repeated calls do not restart the fade.
   * hideView mirrors this for non-visible views.
   */
  private void showView(final View view) {
    if (view.getVisibility() == View.VISIBLE) return;
    view.clearAnimation();
    view.startAnimation(animShow);
    view.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(view, View.VISIBLE);
  }

  private void hideView(final View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    view.clearAnimation();
    view.startAnimation(animHide);
    view.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(view, View.GONE);
  }

  private void initColorRecycler() {
    recyclerView = (RecyclerView) findViewById(R.id.rv_color_recycler_view);
    initColorData();
    adapter = new EditImageAdapter(this, beans);
    adapter.setOnRecycleViewItemClickListener(this);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Clears before filling, so calling it again never duplicates colours. It always yields five
   * beans with the first one selected.
   */
  private void initColorData() {
    if (beans == null) {
      beans = new ArrayList<>();
    }
    beans.clear();
    beans.add(new ToolColorBean(ContextCompat.getColor(this,R.color.c_ff0000)));
    beans.add(new ToolColorBean(ContextCompat.getColor(this,R.color.c_fae03d)));
    beans.add(new ToolColorBean(ContextCompat.getColor(this,R.color.c_6f52ff)));
    beans.add(new ToolColorBean(ContextCompat.getColor(this,R.color.c_ffffff)));
    beans.add(new ToolColorBean(ContextCompat.getColor(this,R.color.c_000000)));
    beans.get(0).setSelected(true);
  }

  private void initDoodle() {
    // A null thumbnail shows a toast and finishes the activity. The return stops the rest of the
    // setup from running against a missing bitmap.
    Bitmap bitmap = BitmapUtils.getThumbnail(mScreenShotPath, this);
    if (bitmap == null) {
      IxleriaApp.toast("截图出错，请重新截图");
      finish();
      return;
    }
    mDoodleRootView = (FrameLayout) findViewById(R.id.doodle_container);

    mDoodleController = mDoodleView =
        new DoodleViewWrapper(this, bitmap, true, new DoodleCallback() {
          // The bitmap is written as JPEG at quality 99, replacing the screenshot file. On success
          // the result is set and the activity closes. On any exception a toast is shown and the
          // editor stays open. In both cases the finally block closes the stream.
          @Override public void onSave(DoodleController controller, Bitmap bitmap, Runnable runnable) {
            //保存图片并退出
            File file = new File(mScreenShotPath);
            FileOutputStream outputStream = null;
            try {
              outputStream = new FileOutputStream(file);
              bitmap.compress(Bitmap.CompressFormat.JPEG, 99, outputStream);
              setResult(RESULT_OK);
              finish();
            } catch (Exception e) {
              e.printStackTrace();
              IxleriaApp.toast("保存图片失败，请重试");
            } finally {
              AppUtils.closeQuietly(outputStream);
            }
          }

          // Sets the starting pen, shape and size 6, then uses the first selected bean as the
          // colour. Given initColorData, that is the first palette entry.
          @Override public void onInit(DoodleController controller) {
            mDoodleController.setSize(6);
            mDoodleController.setPen(DoodlePen.BRUSH);
            mDoodleController.setShape(DoodleShape.HAND_WRITE);
            if (beans != null && beans.size() > 0) {
              for (ToolColorBean bean : beans) {
                if (bean.isSelected()) {
                  mDoodleController.setColor(bean);
                  break;
                }
              }
            }
            penSizeDict.put(DoodlePen.BRUSH, mDoodleController.getSize());
          }
        }, null);

    // A scroll hides the tools bar at once. A tap cancels any pending change and schedules the bar
    // to show after infoViewHideDelay, so a tap followed by a scroll within 200 ms keeps it
    // hidden.
    mDetector = new DoodleGestureDetector(mDoodleView, null) {
      @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
          float distanceY) {
        toolsView.removeCallbacks(hideCommandRunnable);
        toolsView.removeCallbacks(showCommandRunnable);
        hideView(toolsView);
        return super.onScroll(e1, e2, distanceX, distanceY);
      }

      @Override public void onDoodleTap(MotionEvent e) {
        toolsView.removeCallbacks(hideCommandRunnable);
        toolsView.removeCallbacks(showCommandRunnable);
        toolsView.postDelayed(showCommandRunnable, infoViewHideDelay);
        // After a tap the clear and undo icons switch to their white variants. The undo and clear
        // overrides below switch them back when nothing is left to remove.
        clearDoodleImageView.setImageDrawable(
            ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_clear_doodle_white));
        undoImageView.setImageDrawable(
            ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_undo_white));
        super.onDoodleTap(e);
      }

    };
    mDetector.setOnTapListener(this);

    DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), mDetector);
    mDoodleView.setDefaultTouchDetector(detector);
    // Drawing stays inside the image bounds, and zoom is limited to between 0.25x and 5x.
    mDoodleController.setIsDrawableOutside(false);

    // init the doodle view scale
    mDoodleController.setDoodleMinScale(0.25f);
    mDoodleController.setDoodleMaxScale(5f);

    // add doodle view to container
    mDoodleRootView.addView(mDoodleView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    initViews();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Deselects every bean and then selects the clicked one, keeping the single-selection rule. It
   * then redraws the list and applies the bean as the pen colour. A position outside beans throws.
   */
  @Override public void onItemClick(View view, int position) {
    TrackEventHelper.trackOnItemClick(view, position);
    for (ToolColorBean bean : beans) {
      bean.setSelected(false);
    }
    beans.get(position).setSelected(true);
    adapter.refreshList(beans);
    mDoodleController.setColor(beans.get(position));
  }

  @Override public void onItemLongClick(View view, int position) {

  }

  /**
   * Routes undo and clear through overrides so the activity's clear and undo icons follow whether
   * any drawn items remain.
   */
  private class DoodleViewWrapper extends DoodleView {
    private Map<DoodleShapeType, Integer> shapeIds = new HashMap<>();

    public DoodleViewWrapper(Context context, Bitmap bitmap, boolean isDrawableOutside,
        DoodleCallback callback, DoodleViewOptions options) {
      super(context, bitmap, isDrawableOutside, callback, options);

      shapeIds.put(DoodleShape.HAND_WRITE, R.id.questionInputEdit);
    }

    @Override public void setPen(DoodlePenType pen) {
      this.getPen();
      super.setPen(pen);
    }

    @Override public void setShape(DoodleShapeType shape) {
      super.setShape(shape);
    }

    @Override public void setSize(float size) {
      super.setSize(size);
    }

    @Override public void setColor(DoodleColorType colorType) {
      this.getPen();
      super.setColor(colorType);
    }

    /**
     * Skips the superclass call when the requested mode is already active.
     */
    @Override public void setEditMode(boolean editMode) {
      if (editMode == isEditMode()) {
        return;
      }
      super.setEditMode(editMode);
    }

    @Override public boolean undo() {
      // The count is checked before super.undo(). With 3 items, 2 > 0 keeps the white icons; with
      // 1 item, 0 > 0 fails and the plain icons return.
      if (this.getItemCount() - 1 > 0) {
        clearDoodleImageView.setImageDrawable(ContextCompat.getDrawable(EditImageActivity.this,
            R.drawable.icon_clear_doodle_white));
        undoImageView.setImageDrawable(
            ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_undo_white));
      } else {
        clearDoodleImageView.setImageDrawable(
            ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_clear_doodle));
        undoImageView.setImageDrawable(
            ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_undo));
      }
      return super.undo();
    }

    /**
     * After clearing, both icons go back to their plain variants, the same as an undo that leaves
     * nothing.
     */
    @Override public void clear() {
      super.clear();
      clearDoodleImageView.setImageDrawable(
          ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_clear_doodle));
      undoImageView.setImageDrawable(
          ContextCompat.getDrawable(EditImageActivity.this, R.drawable.icon_undo));
    }
  }

  /**
   * Tap callback that flips the tools bar between visible and gone with no fade. It always returns
   * true.
   */
  @Override
  public boolean toggleTools(MotionEvent event) {
    int visibility = toolsView.getVisibility();
    int newVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
    toolsView.setVisibility(newVisibility);
    VdsAgent.onSetViewVisibility(toolsView, newVisibility);
    return true;
  }

  @Override protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }
}

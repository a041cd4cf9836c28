/*
 * Lays out a small player panel that holds a teacher box and a student box, plus audio and video
 * state views that callers such as StateController use. Both boxes are draggable through
 * DragTouchHelper, and a drag start on either one is reported through a single
 * PlayerListener.onDown callback. setVer switches between two arrangements. In portrait, a guide
 * view keeps a 4:3 ratio and each box takes a third of the width. In landscape, the guide fills
 * the parent and each box takes a fifth. expandStudentBox and collapseStudentBox record the
 * student box state in studentHeight, so a later orientation switch reapplies it.
 */
package com.dramevel.koo_common.lm_playerlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.DragTouchHelper;
import com.dramevel.koo_common.lm_stateview.AudioStateView;
import com.dramevel.koo_common.lm_stateview.VideoStateView;
import com.dramevel.koo_common.util.DensityUtils;

public class PlayerSmallLayout extends RelativeLayout {

    private FrameLayout guideLine;
    private FrameLayout studentLayout, teacherLayout;
    private FrameLayout studentBoxLayout;
    private AudioStateView audioStateView;
    private VideoStateView videoStateView;
    private DragTouchHelper teacherController, studentController;

    /**
     * Width fraction for both boxes in landscape, written to matchConstraintPercentWidth.
     */
    private float normalWidthPercent = 0.2f;

    /**
     * Width fraction for both boxes in portrait: one third of the constrained width.
     */
    private float expandedWidthPercent = 0.33333334f;

    /**
     * Holds 0 while the student box is collapsed and 1 after expandStudentBox.
     * applyLandscapeLayout reads 1 as a flag and swaps in 51dp, while the portrait path writes the
     * raw value as the height.
     */
    private int studentHeight = 0;

    PlayerListener playerListener;

    /**
     * Starts true although initViews applies neither layout, so a first setVer(true) returns early
     * and the inflated params stay as they are.
     */
    private boolean verticalMode = true;

    /**
     * Shared by the teacher and student drag helpers, so a drag on either box produces the same
     * onDown call, with no hint of which box moved.
     */
    DragTouchHelper.DragListener downListener = new DragTouchHelper.DragListener() {
        @Override
        public void onDragStart() {
            if (playerListener != null) {
                playerListener.onDown();
            }
        }
    };

    public PlayerSmallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlayerSmallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CutPasteId")
    private void initViews() {
        inflate(getContext(), AppResources.LayoutRes.layout_player_small_scope, this);
        guideLine = findViewById(AppResources.IdRes.player_guide_line);
        teacherLayout = findViewById(AppResources.IdRes.player_box_fl_teacher);
        studentBoxLayout = findViewById(AppResources.IdRes.player_box_fl_student);
        studentLayout = findViewById(AppResources.IdRes.player_fl_student);
        audioStateView = findViewById(AppResources.IdRes.player_asv_state);
        videoStateView = findViewById(AppResources.IdRes.player_vsv_state);
        // Looks the two boxes up again by id; these are the same views already stored in
        // teacherLayout and studentBoxLayout.
        teacherController = new DragTouchHelper(findViewById(AppResources.IdRes.player_box_fl_teacher));
        studentController = new DragTouchHelper(findViewById(AppResources.IdRes.player_box_fl_student));
        teacherController.setDragListener(downListener);
        studentController.setDragListener(downListener);
    }

    public ViewGroup getTeacherLayout() {
        return teacherLayout;
    }

    /**
     * Returns the inner student frame, not the draggable box that expand and collapse resize.
     */
    public ViewGroup getStudentLayout() {
        return studentLayout;
    }

    public ViewGroup getAudioStateView() {
        return audioStateView;
    }

    public ViewGroup getVideoStateView() {
        return videoStateView;
    }

    /**
     * Returns early when the mode is unchanged, so the layout methods run only on a real switch.
     */
    public void setVer(boolean verMode) {
        if (verticalMode == verMode) {
            return;
        }
        verticalMode = verMode;
        if (verMode) {
            applyPortraitLayout();
        } else {
            applyLandscapeLayout();
        }
    }

    /**
     * 应用横屏布局
     */
    private void applyLandscapeLayout() {
        // The casts assume these views sit directly inside a ConstraintLayout; under any other
        // parent they throw ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideLine.getLayoutParams();
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        // Clearing the ratio lets MATCH_PARENT on both axes size the guide to the whole parent.
        layoutParams.dimensionRatio = null;
        guideLine.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams studentBoxParams = (ConstraintLayout.LayoutParams) studentBoxLayout.getLayoutParams();
        studentBoxParams.matchConstraintPercentWidth = normalWidthPercent;
        // Example: after expandStudentBox, studentHeight is 1, so the box gets 51dp converted to
        // pixels; when collapsed, it gets 0.
        if (studentHeight == 1) {
            studentBoxParams.height = DensityUtils.dpToPx(getContext(), 51f);
        } else {
            studentBoxParams.height = studentHeight;
        }
        studentBoxLayout.setLayoutParams(studentBoxParams);

        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) teacherLayout.getLayoutParams();
        params1.matchConstraintPercentWidth = normalWidthPercent;
        teacherLayout.setLayoutParams(params1);
    }

    /**
     * 应用竖屏布局
     */
    private void applyPortraitLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideLine.getLayoutParams();
        // In ConstraintLayout a zero size means match-constraint, so with the 4:3 ratio the guide
        // takes its size from its constraints.
        layoutParams.height = 0;
        layoutParams.width = 0;
        layoutParams.dimensionRatio = "4:3";
        guideLine.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams studentBoxParams = (ConstraintLayout.LayoutParams) studentBoxLayout.getLayoutParams();
        studentBoxParams.matchConstraintPercentWidth = expandedWidthPercent;
        // Written raw here, unlike the landscape path, which turns the expanded flag into 51dp.
        studentBoxParams.height = studentHeight;
        studentBoxLayout.setLayoutParams(studentBoxParams);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) teacherLayout.getLayoutParams();
        params1.matchConstraintPercentWidth = expandedWidthPercent;
        teacherLayout.setLayoutParams(params1);
    }

    /**
     * StateController turns this on for the video states and for audio_connected, and off for
     * every other state.
     */
    public void setTeacherMode(boolean yes) {
        teacherController.setConsumeTouch(yes);
    }

    /**
     * StateController turns this on for the video states and off for states other than
     * audio_connected; audio_connected leaves it unchanged.
     */
    public void setStudentMode(boolean yes) {
        studentController.setConsumeTouch(yes);
    }

    /**
     * 展开学生区
     */
    public void expandStudentBox() {
        // Recorded before the params change so that a later setVer reapplies the expanded state.
        studentHeight = 1;
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) studentBoxLayout.getLayoutParams();
        if (verticalMode) {
            layoutParams1.height = studentHeight;
        } else {
            // In landscape the expanded box gets a fixed 51dp height, converted to pixels for the
            // current screen density.
            layoutParams1.height = DensityUtils.dpToPx(getContext(), 51f);
        }
        studentBoxLayout.setLayoutParams(layoutParams1);
    }

    /**
     * 折叠学生区
     */
    public void collapseStudentBox() {
        // Zero is also the value both orientation methods write while the box is collapsed.
        studentHeight = 0;
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) studentBoxLayout.getLayoutParams();
        layoutParams1.height = studentHeight;
        studentBoxLayout.setLayoutParams(layoutParams1);
    }

    public void setOnPlayerLayoutListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public interface PlayerListener {
        void onDown();
    }
}

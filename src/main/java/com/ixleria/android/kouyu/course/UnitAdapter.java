/*
 * Shows course units as expandable groups whose children are their lessons, built on
 * ExpandableRecyclerAdapter. The base class calls the four onCreate and onBind overrides. These
 * cast to the unit and lesson types and delegate to the typed create and bind methods, so the list
 * passed in must hold UnitsBean items whose child lists hold LessonsBean. Lesson rows reuse the
 * lesson item layout, show the same star icons and forward clicks to the listener set by
 * setLessonListener. getItemPositionByLessonId turns a lesson id into a flat row index, and
 * UnitViewHolder keeps its arrow in step with the expansion state.
 */
package com.ixleria.android.kouyu.course;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.expandablerecycleview.ChildViewHolder;
import com.ixleria.android.view.expandablerecycleview.ExpandableRecyclerAdapter;
import com.ixleria.android.view.expandablerecycleview.ParentViewHolder;
import com.ixleria.android.view.expandablerecycleview.model.Parent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class UnitAdapter extends ExpandableRecyclerAdapter {

    /**
     * Holds the same list the base class received, typed here for the position lookup. It is not
     * copied, so this adapter and its base class share one set of units.
     */
    private List<KouYuCourseResponse.ObjBean.UnitsBean> units = new ArrayList<>();
    private OnLessonSelectedListener listener;

    /**
     * The raw List goes to super and into the field unchecked, so element types are not checked
     * until a bind casts them.
     */
    public UnitAdapter(@NonNull List units) {
        super(units);
        this.units = units;
    }

    @NonNull
    public UnitViewHolder createUnitViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View v = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.kouyu_item_course_group, parentViewGroup, false);
        return new UnitViewHolder(v);
    }

    @NonNull
    public LessonViewHolder createLessonViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View v = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.kouyu_item_course_child, parentViewGroup, false);
        return new LessonViewHolder(v);
    }

    public void bindUnitViewHolder(@NonNull UnitViewHolder parentViewHolder, int position,
                                   @NonNull KouYuCourseResponse.ObjBean.UnitsBean units) {
        parentViewHolder.unitName.setText(units.getUnitName());
        // Only the unit bound at position 0 hides its divider, so no line is drawn above the top
        // group.
        if (position == 0) {
            parentViewHolder.divider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(parentViewHolder.divider, View.GONE);
        } else {
            parentViewHolder.divider.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(parentViewHolder.divider, View.VISIBLE);
        }
    }

    public void bindLessonViewHolder(@NonNull LessonViewHolder childViewHolder, int groupPostion,
                                     int childPostion, @NonNull final KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean lesson) {
        // The click listener is reattached on every bind. onClick calls it without a null check,
        // so setLessonListener must run before any lesson can be clicked.
        childViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                listener.onLessonSelected(lesson);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Visibility is set on every branch for recycled holders. hasWord decides whether the star
        // shows at all, and hasWordStar picks the light or dark image.
        if (lesson.isHasWord()) {
            childViewHolder.wordStar.setVisibility(View.VISIBLE);
            if (lesson.isHasWordStar()) {
                childViewHolder.wordStar.setImageResource(R.drawable.spoken_star_light);
            } else {
                childViewHolder.wordStar.setImageResource(R.drawable.spoken_star_dark);
            }
        } else {
            childViewHolder.wordStar.setVisibility(View.GONE);
        }

        if (lesson.isHasSentence()) {
            childViewHolder.sentenceStar.setVisibility(View.VISIBLE);
            if (lesson.isHasSentenceStar()) {
                childViewHolder.sentenceStar.setImageResource(R.drawable.spoken_star_light);
            } else {
                childViewHolder.sentenceStar.setImageResource(R.drawable.spoken_star_dark);
            }
        } else {
            childViewHolder.sentenceStar.setVisibility(View.GONE);
        }
        childViewHolder.lessonName.setText(lesson.getLessonName());
    }

    public void setLessonListener(OnLessonSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        return createUnitViewHolder(parentViewGroup, viewType);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int position,
                                       @NonNull Parent parent) {
        // The cast fails unless the base class hands back a UnitsBean, which holds as long as the
        // constructor's list contains only units.
        bindUnitViewHolder((UnitViewHolder) parentViewHolder, position,
                (KouYuCourseResponse.ObjBean.UnitsBean) parent);
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        return createLessonViewHolder(childViewGroup, viewType);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int parentPosition,
                                      int childPosition, @NonNull Object child) {
        bindLessonViewHolder((LessonViewHolder) childViewHolder, parentPosition, childPosition,
                (KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean) child);
    }

    /**
     * Every unit and lesson is scanned. The break only leaves the inner loop, so when an id is
     * duplicated the last match wins. An id that is never found leaves pos at 0, which is also the
     * first unit's header row.
     */
    public int getItemPositionByLessonId(int lessonId) {
        int pos = 0;
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).getChildList().size(); j++) {
                if (units.get(i).getChildList().get(j).getLessonId() == lessonId) {
                    pos = getFlatPosition(i, j);
                    break;
                }
            }
        }
        // Logs the resolved position, which includes the 0 returned when nothing matched.
        XLog.error("=T=KouYuAdapter1", "getItemPositionByLastLessonId: " + pos);
        return pos;
    }

    // Flat adapter position: each earlier unit counts its header plus its lessons
    private int getFlatPosition(int row, int column) {
        // Example with units holding 3 and 2 lessons: (1, 0) adds 3 + 1 = 4 for unit 0 and its
        // lessons, then 0 + 1, giving 5. Row 4 is unit 1's header and row 5 is its first lesson.
        // Earlier units' lessons are counted whether or not those units are expanded.
        int position = 0;
        for (int i = 0; i < row; i++) {
            position += units.get(i).getChildList().size() + 1;
        }
        position += column + 1;
        return position;
    }

    public interface OnLessonSelectedListener {

        void onLessonSelected(KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean lesson);
    }

    public class LessonViewHolder extends ChildViewHolder {

        RelativeLayout container;
        TextView lessonName;
        ImageView wordStar;
        ImageView sentenceStar;

        public LessonViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_child);
            lessonName = itemView.findViewById(R.id.tv_lesson);
            wordStar = itemView.findViewById(R.id.iv_word);
            sentenceStar = itemView.findViewById(R.id.iv_sen);
        }
    }

    public class UnitViewHolder extends ParentViewHolder {

        View divider;
        TextView unitName;
        private ImageView arrow;

        public UnitViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view_divider);
            unitName = itemView.findViewById(R.id.tv_unit);
            arrow = itemView.findViewById(R.id.iv_arrow);
        }


        @Override
        public void setExpanded(boolean expanded) {
            // The base state is updated first. The arrow then snaps to 90 degrees when expanded
            // and 0 when collapsed, with no animation, so a rebound holder shows the right angle
            // at once.
            super.setExpanded(expanded);
            if (expanded) {
                arrow.setRotation(90);
            } else {
                arrow.setRotation(0);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            // A RotateAnimation draws on top of the view's rotation property instead of changing
            // it. Both cases start 90 degrees to one side and end at an offset of 0, leaving the
            // arrow at the angle setExpanded set, and the 0.5 pivots turn it about its center.
            RotateAnimation rotateAnimation;
            if (expanded) { // rotate counterclockwise
                rotateAnimation = new RotateAnimation(90f,
                        0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else { // rotate clockwise
                rotateAnimation = new RotateAnimation(-90f,
                        0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(200);
            // setFillAfter keeps the last frame's transform applied once the 200 ms run ends.
            rotateAnimation.setFillAfter(true);
            arrow.startAnimation(rotateAnimation);
        }
    }
}

/*
 * Shows a flat list of lessons in a RecyclerView, one row per lesson. Each bind sets the word and
 * sentence star icons from the lesson's flags and writes the lesson name. It also toggles a
 * divider by position and wires a click that hands the lesson to the listener set through
 * setListener. getPositionByLessonId maps a lesson id back to its row index.
 */
package com.ixleria.android.kouyu.course;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this default with the caller's list, held by reference and not
     * copied. Later changes to that list show up once the adapter is notified.
     */
    private List<KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean> lessons = new ArrayList<>();
    private OnLessonClickListener listener;

    public LessonAdapter(List<KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean> lessons) {
        this.lessons = lessons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kouyu_item_course_child, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean lesson = lessons.get(position);
        LessonItemViewHolder viewHolder = (LessonItemViewHolder) holder;
        // The click listener is reattached on every bind because holders are recycled. onClick
        // calls listener without a null check, so setListener must run before any row can be
        // clicked.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The tracking calls before and after this line bracket the hand-off to the
                // listener.
                listener.onLessonClick(lesson);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Visibility is set on every branch because a recycled holder may still show the previous
        // lesson's state. hasWord decides whether the star shows at all, and hasWordStar picks the
        // light or dark image.
        if (lesson.isHasWord()) {
            viewHolder.wordStar.setVisibility(View.VISIBLE);
            if (lesson.isHasWordStar()) {
                viewHolder.wordStar.setImageResource(R.drawable.spoken_star_light);
            } else {
                viewHolder.wordStar.setImageResource(R.drawable.spoken_star_dark);
            }
        } else {
            viewHolder.wordStar.setVisibility(View.GONE);
        }

        if (lesson.isHasSentence()) {
            viewHolder.sentenceStar.setVisibility(View.VISIBLE);
            if (lesson.isHasSentenceStar()) {
                viewHolder.sentenceStar.setImageResource(R.drawable.spoken_star_light);
            } else {
                viewHolder.sentenceStar.setImageResource(R.drawable.spoken_star_dark);
            }
        } else {
            viewHolder.sentenceStar.setVisibility(View.GONE);
        }
        viewHolder.lessonName.setText(lesson.getLessonName());
        // show a divider after every fifth lesson
        if ((position + 1) % 5 == 0) {
            // For example, position 4 gives (4 + 1) % 5 == 0, so the fifth row shows the divider,
            // while positions 0 to 3 hide it.
            viewHolder.divider.setVisibility(View.VISIBLE);
            // Each real visibility change is paired with a VdsAgent report of the same value.
            VdsAgent.onSetViewVisibility(viewHolder.divider, View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.divider, View.GONE);
        }
    }

    /**
     * Linear scan that returns the first row whose id matches. An unknown id also returns 0, which
     * cannot be told apart from a match on the first row.
     */
    public int getPositionByLessonId(int lessonId) {
        for (int i = 0; i < lessons.size(); i++) {
            if (lessons.get(i).getLessonId() == lessonId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty, so nothing is bound.
        return lessons == null ? 0 : lessons.size();
    }

    public interface OnLessonClickListener {

        void onLessonClick(KouYuCourseResponse.ObjBean.UnitsBean.LessonsBean lesson);
    }

    /**
     * Looks up the row's child views once when the row is inflated, so each bind reuses them
     * without searching again.
     */
    private class LessonItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView lessonName;
        ImageView wordStar;
        ImageView sentenceStar;
        View divider;

        public LessonItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_child);
            lessonName = itemView.findViewById(R.id.tv_lesson);
            wordStar = itemView.findViewById(R.id.iv_word);
            sentenceStar = itemView.findViewById(R.id.iv_sen);
            divider = itemView.findViewById(R.id.view_divider);
        }
    }

    public void setListener(OnLessonClickListener listener) {
        this.listener = listener;
    }
}

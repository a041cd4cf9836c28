/*
 * Lists exercises in a RecyclerView, each row showing a formatted time point, a number and a name.
 * Rows the model marks as shown are drawn dimmer. A click reports the exercise at the clicked
 * position to the registered listener and then rebinds every row. Each click is wrapped in
 * analytics tracking calls whose enter and exit must pair on every path.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    public interface OnExerciseSelectListener {
        void onExerciseSelected(ExerciseModel.ObjBean exercise);
    }

    private OnExerciseSelectListener onSelectListener;
    /**
     * Owned by the adapter; replaceExercises copies into it, so later changes to the caller's list
     * are not seen.
     */
    protected List<ExerciseModel.ObjBean> exercises = new ArrayList<>();
    protected Context context;

    public ExerciseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole content and rebinds every row; a null argument makes addAll throw.
     */
    public void replaceExercises(List<ExerciseModel.ObjBean> items) {

        exercises.clear();
        exercises.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnExerciseSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.player_item_exercise, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder viewHolder, int position) {

        ExerciseModel.ObjBean exercise = exercises.get(position);
        // Null entries are skipped, so a recycled holder keeps the texts and colors of its
        // previous row.
        if (exercise != null) {

            // Shown exercises use the reduced-opacity color resources; the others use the
            // full-opacity ones.
            if(exercise.isShown()){
                viewHolder.timeText.setTextColor(ContextCompat.getColor(context,R.color.c_00d5b1_opacity_80));
                viewHolder.numText.setTextColor(ContextCompat.getColor(context,R.color.white_opacity_50));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context,R.color.white_opacity_50));
            }else{
                viewHolder.timeText.setTextColor(ContextCompat.getColor(context,R.color.c_00d5b1_opacity_100));
                viewHolder.numText.setTextColor(ContextCompat.getColor(context,R.color.white_opacity_100));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context,R.color.white_opacity_100));
            }

            // The time point is truncated to whole seconds before DateUtils formats it.
            String formatTime = DateUtils.formatSeconds((int)exercise.getTimePoint());

            viewHolder.timeText.setText(formatTime);
            viewHolder.numText.setText(exercise.getExamNum());
            viewHolder.titleText.setText(exercise.getExamName());
        }
    }

    @Override
    public int getItemCount() {
        return exercises == null ? 0 : exercises.size();
    }

    @NBSInstrumented
    protected class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View bottomLine;
        private TextView timeText;
        private TextView titleText;
        private TextView numText;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_exercise_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_exercise_title);
            numText = (TextView) itemView.findViewById(R.id.tv_exercise_num);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);

            if (onSelectListener != null) {

                // A negative position means the holder is not bound to a current adapter position,
                // for instance while the data is changing, so the click is dropped.
                int position = getAdapterPosition();
                if (position < 0) {
                    // Exit is called here as well as at the end so every early return still pairs
                    // with the enter call above.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                onSelectListener.onExerciseSelected(exercises.get(position));
                // Rebinds all rows after the listener runs, so any change it made to the exercise
                // data is redrawn.
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}

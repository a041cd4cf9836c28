/*
 * Holds the views of one overdue-course row and forwards taps and long presses to the
 * ItemClickListener. Taps come through an RxBinding click stream and long presses through a plain
 * listener. Both report the adapter position minus one, which OverdueCourseActivity uses directly
 * as an index into courseList.
 */
package com.ixleria.android.home.course.overduecourse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.view.CircleProgressBar;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

class OverdueCourseViewHolder extends RecyclerView.ViewHolder {

    public ImageView labelView;

    public TextView courseNameView;

    public TextView timeView;

    public CircleProgressBar progressBar;

    public RelativeLayout goToStudyContainer; // 去学习

    public RelativeLayout showProgressContainer; // 学习进度

    public RelativeLayout extensionValidateContainer;  // 是否可以延期

    /**
     * May be null; both handlers check it before calling.
     */
    ItemClickListener listener;


    public OverdueCourseViewHolder(final View itemView, ItemClickListener listener) {

        super(itemView);

        this.listener = listener;

        labelView = (ImageView) itemView.findViewById(R.id.courseLabel);
        courseNameView = (TextView) itemView.findViewById(R.id.txt_course_name);
        timeView = (TextView) itemView.findViewById(R.id.txt_time);
        progressBar = (CircleProgressBar) itemView.findViewById(R.id.cpb_main_item_study_progress);
        goToStudyContainer = (RelativeLayout) itemView.findViewById(R.id.rv_go_to_study_container);
        showProgressContainer = (RelativeLayout) itemView.findViewById(R.id.rv_show_progress_container);
        extensionValidateContainer = (RelativeLayout) itemView.findViewById(R.id.rl_extension_validate_time_container);

        // 点击事件节流，1 秒内只响应一次
        RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                if (listener != null) {
                                    // Subtracts one from the adapter position before calling
                                    // onItemClick, e.g. the row at adapter position 3 is reported
                                    // as 2.
                                    listener.onItemClick(itemView, getAdapterPosition() - 1);
                                }
                            }
                        }
                );

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, getAdapterPosition() - 1);
                }
                // Returning false leaves the long press unconsumed, so the touch is not marked as
                // handled.
                return false;
            }
        });
    }
}

/*
 * Holds the views of one plain course row and turns taps on it into listener calls that carry a
 * position. Row clicks go through an RxBinding stream throttled to one per second. Long presses
 * and more-menu taps are handled by plain view listeners. All three report getAdapterPosition()
 * minus 2, and the adapter fills the public view fields on each bind.
 */
package com.ixleria.android.home.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.view.CircleProgressBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 描述:课程列表视图
 */
public class CourseViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout itemLayout;
    public RelativeLayout containerLayout;
    public TextView nameText, timeText;
    public ImageView iconImage, goToStudyImage, moreMenuButton, moreMenuImage,labelImage;
    public TextView statusText, deadlineText;
    public LinearLayout livePromptLayout;
    public CircleProgressBar progressBar;
    public RelativeLayout progressContainer;
    public TextView liveTimeText;

    /**
     * Both listeners are supplied once at construction. The click stream and the menu handler
     * capture the constructor arguments, so later listener changes on the adapter do not reach an
     * existing holder.
     */
    ItemClickListener clickListener;
    MenuClickListener menuClickListener;

    public CourseViewHolder(View itemView, final ItemClickListener clickListener,MenuClickListener menuClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.menuClickListener = menuClickListener;
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_course_item);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_container);
        // throttleFirst passes the first click and drops the others for one second. For example,
        // taps at 0 ms, 400 ms and 1200 ms deliver only those at 0 ms and 1200 ms.
        RxView.clicks(itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (clickListener != null) {
                            // The reported index is the adapter position minus 2, so a row at
                            // adapter position 5 reports 3. If the listener is null, the click is
                            // ignored.
                            clickListener.onItemClick(itemView, getAdapterPosition() - 2);
                        }
                    }
                });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The NBS enter and exit calls bracket the handler for the instrumentation
                // library.
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                clickListener.onItemLongClick(v, getAdapterPosition() - 2);
                NBSActionInstrumentation.onLongClickEventExit();
                // Returns false, reporting the long press as not consumed.
                return false;
            }
        });
        nameText = (TextView) itemView.findViewById(R.id.txt_course_name);
        labelImage = (ImageView) itemView.findViewById(R.id.courseLabel);
        timeText = (TextView) itemView.findViewById(R.id.txt_time);
        statusText = (TextView) itemView.findViewById(R.id.txt_status);
        livePromptLayout = (LinearLayout) itemView.findViewById(R.id.layout_live_prompt);
        liveTimeText = (TextView) itemView.findViewById(R.id.txt_live_time);
        iconImage = (ImageView) itemView.findViewById(R.id.img_icon);
        moreMenuButton = (ImageView) itemView.findViewById(R.id.iv_item_more_menu);
        moreMenuImage = (ImageView) itemView.findViewById(R.id.iv_item_more_menu_img);
        deadlineText = (TextView) itemView.findViewById(R.id.tv_deadline_tips);

        progressBar = (CircleProgressBar) itemView.findViewById(R.id.cpb_main_item_study_progress);
        progressContainer = (RelativeLayout) itemView.findViewById(R.id.rl_study_progress_container);
        goToStudyImage = (ImageView) itemView.findViewById(R.id.iv_go_to_study);
        // The menu button may be absent from the inflated layout, and in that case no menu handler
        // is attached.
        if (moreMenuButton != null) {

            moreMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    if (menuClickListener != null) {
                        // Uses the same minus-2 offset as row clicks.
                        menuClickListener.onMenuClick(v, getAdapterPosition() - 2);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    /**
     * Callback for the row's more-menu button. It receives the tapped view and the offset
     * position.
     */
    public interface MenuClickListener {
        public void onMenuClick(View v, int position);
    }
}

/*
 * Renders one course download task as a row of the download list. The constructor looks up the
 * row's views once and routes download-button clicks and long presses to the adapter's
 * ItemClickListener. bind then fills the row from an IxleriaDownLoadInfo in a fixed order: the
 * segment header, the size text and unit-based progress, the state colours and button state, a
 * completion override, and last the selection-mode controls chosen by the adapter's allChecked
 * flag. Holders are recycled, so bind sets visibility and state again on each call instead of
 * relying on what a previous item left behind.
 */
package com.ixleria.android.download.holder;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.download.TouchEventListener;
import com.ixleria.android.download.tasklist.DownloadAdapter;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 下载课程viewHolder
 */

public class CourseDownloadHolder extends BaseDownloadHolder<IxleriaDownLoadInfo> {

    public TextView stateText;
    public TextView sizeText;
    public TextView courseNameText;
    public SeekBar progressBar;
    public CheckBox checkBox;

    private View topView;
    private TextView sectionNameText;
    private LinearLayout courseNameLayout;
    private RelativeLayout iconContainer;
    private TextView courseTypeText;
    private ImageView productIcon;
    private KoolDownStateBtn downloadBtn;
    private View rootView;

    /**
     * Listeners wired here live as long as the holder. They read getAdapterPosition when the click
     * happens, not the position at construction time.
     */
    public CourseDownloadHolder(View itemView, final DownloadAdapter.ItemClickListener itemClickListener) {
        super(itemView);
        rootView = itemView;
        topView = itemView.findViewById(R.id.topView);
        downloadBtn = itemView.findViewById(R.id.download_btn);
        productIcon = itemView.findViewById(R.id.iv_product_ic);
        progressBar = itemView.findViewById(R.id.process_seekbar);
        courseNameText = itemView.findViewById(R.id.txt_course_name);
        stateText = itemView.findViewById(R.id.txt_state);
        sizeText = itemView.findViewById(R.id.txt_size);
        checkBox = itemView.findViewById(R.id.checkbox);
        iconContainer = itemView.findViewById(R.id.rl_ic_container);
        courseTypeText = itemView.findViewById(R.id.txt_course_type);
        sectionNameText = itemView.findViewById(R.id.sectionName);
        courseNameLayout = itemView.findViewById(R.id.courseName);
        // Consuming every touch makes the SeekBar display-only, so the user cannot drag the
        // progress thumb.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // throttleFirst lets the first click through and drops any further clicks for one second,
        // so a quick double tap reaches the listener once.
        RxView.clicks(downloadBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                itemClickListener.onItemClick(downloadBtn, getAdapterPosition());
            }
        });

        // Returns false, so the long press is not reported as consumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                itemClickListener.onItemLongClick(view, getAdapterPosition());
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });
    }

    @Override
    public void bind(final Context context, final DownloadAdapter adapter, TouchEventListener touchListener, final IxleriaDownLoadInfo info, final DownloadAdapter.ItemClickListener itemClickListener) {
        productIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_main_course_name));

        // Every row gets the segment label, built from the info's segment number.
        sectionNameText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(sectionNameText, View.VISIBLE);
        sectionNameText.setText("第" + info.getSegment() + "段");

        // Rows for which isGroupHead reports true show the header: top view, course name taken
        // from the first segment of the course key, icon container and the replay type label.
        // Other rows hide these.
        if (DownLoadInfoGrouper.isGroupHead(info.getSegment())) {
            courseTypeText.setBackground(ActivityCompat.getDrawable(context, R.drawable.download_course_type_replay));
            courseTypeText.setTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));
            courseTypeText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(courseTypeText, View.VISIBLE);
            courseTypeText.setText("回放");
            topView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topView, View.VISIBLE);
            courseNameLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(courseNameLayout, View.VISIBLE);
            iconContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(iconContainer, View.VISIBLE);
            courseNameText.setText(DownLoadInfoGrouper.extractFirstSegment(info.getCourseKey()));
        } else {
            topView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(topView, View.GONE);
            // INVISIBLE rather than GONE keeps the icon container's space, so non-head rows stay
            // aligned with head rows.
            iconContainer.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(iconContainer, View.INVISIBLE);
            courseNameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseNameLayout, View.GONE);
        }

        // The selection-mode and plain-mode branches further down set productIcon's visibility
        // again, so those later branches decide its final state.
        if (DownLoadInfoGrouper.isGroupHead(info.getSegment())) {
            productIcon.setVisibility(View.VISIBLE);
            productIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_shijuan));
        } else {
            productIcon.setVisibility(View.GONE);
        }

        // The format string takes two arguments: the downloaded size first, then the total size.
        String str = context.getString(R.string.downloading__item_size);
        // The downloaded byte count is estimated from finished units, while the total is the byte
        // size from getTotalSize.
        long downloadedSize = estimateDownloadedSize(info);
        sizeText.setText(String.format(str,
                StorageUtils.formatFileSize(downloadedSize),
                StorageUtils.formatFileSize(info.getTotalSize())));

        // Progress is counted in units, not bytes. With 2 of 5 units finished, the bar reads 2 of
        // max 5. Both values are cast to int.
        progressBar.setMax((int) info.getTotalCount());
        progressBar.setProgress((int) info.getFinishedCount());

        DownloadUtils.calcPercent(info.getFinishedCount(), info.getTotalCount());

        // Only one of these branches sets the colour and button state. COMPLETE and any unlisted
        // state fall to the last branch, which leaves stateText's text unchanged.
        if (info.getTaskState() == DownLoadTaskState.STARTED.value) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.green2));
            stateText.setText(info.getSpeedText());
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_ing_seekbar_progress));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
        } else if (info.getTaskState() == DownLoadTaskState.PAUSED.value) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            stateText.setText(context.getString(R.string.downloading_state_pause));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_pause_seekbar_progress));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
        } else if (info.getTaskState() == DownLoadTaskState.ERROR.value) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.c_fe7e00));
            stateText.setText(context.getString(R.string.downloading_state_error));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_error_seekbar_progress));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
        } else if (info.getTaskState() == DownLoadTaskState.WAIT.value) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            stateText.setText(context.getString(R.string.downloading_state_waitting));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_pause_seekbar_progress));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
        } else {
            // Completed tasks land here first and are then overridden by the block below.
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
        }

        // Completion overrides the values above. Both size arguments use getDisplaySize, so the
        // row reads total of total, and the bar is forced to 100 of 100 whatever the unit counts
        // say.
        if (info.getTaskState() == DownLoadTaskState.COMPLETE.value) {
            stateText.setText(context.getString(R.string.downloading_state_finish));
            sizeText.setText(String.format(str,
                    StorageUtils.formatFileSize(getDisplaySize(info)),
                    StorageUtils.formatFileSize(getDisplaySize(info))));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_ing_seekbar_progress));
            progressBar.setMax(100);
            progressBar.setProgress(100);
        }

        // allChecked switches the row into selection mode. A tap on the row goes to
        // itemClickListener with rootView, at most once per second, and the download button and
        // product icon are hidden.
        if (adapter.allChecked) {
            RxView.clicks(rootView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            itemClickListener.onItemClick(rootView, getAdapterPosition());
                        }
                    });
            // Only group-head rows get a visible checkbox. Other rows use INVISIBLE so their
            // content lines up with the heads.
            if (DownLoadInfoGrouper.isGroupHead(info.getSegment())) {
                checkBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(checkBox, View.VISIBLE);
            } else {
                checkBox.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(checkBox, View.INVISIBLE);
            }
            downloadBtn.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(downloadBtn, View.INVISIBLE);
            productIcon.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(checkBox, View.GONE);
            // Completed tasks hide the download button but keep its space.
            if (info.getTaskState() == DownLoadTaskState.COMPLETE.value) {
                downloadBtn.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(downloadBtn, View.INVISIBLE);
            } else {
                downloadBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(downloadBtn, View.VISIBLE);
            }
            productIcon.setVisibility(View.VISIBLE);
            // Setting a null click listener detaches the row click that selection mode attached
            // through RxView in an earlier bind.
            rootView.setOnClickListener(null);
        }

        // The checked state is taken from the info on every bind, because a recycled checkbox
        // still holds the previous item's value.
        checkBox.setChecked(info.checked);
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On ACTION_UP the click is reported with downloadBtn as the view. Returning false
                // lets the CheckBox still handle the touch itself, and every event is also passed
                // on to touchListener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        itemClickListener.onItemClick(downloadBtn, getAdapterPosition());
                        break;
                }
                touchListener.handleTouch(motionEvent);
                return false;
            }
        });
    }


    /**
     * A null info gives 0. For SHIJUAN products the unit count from getTotalCount is returned as
     * the size to format; any other product type returns getTotalSize.
     */
    private long getDisplaySize(IxleriaDownLoadInfo info) {
        if (info == null) {
            return 0;
        }
        switch (info.getProductType()) {
            case SHIJUAN:
                return info.getTotalCount();
            default:
                return info.getTotalSize();
        }
    }

    // Downloaded bytes estimated as finished units times the average unit size
    private long estimateDownloadedSize(IxleriaDownLoadInfo info) {
        long size = 0;
        // A zero or negative total size or count yields 0, which also keeps the division below
        // from dividing by zero.
        if (info.getTotalSize() <= 0 || info.getTotalCount() <= 0) {
            size = 0;
        } else {
            // Integer division truncates. With 1000 bytes over 3 units, each unit counts as 333,
            // so 2 finished units give 666, and even all 3 units give only 999.
            long singleSize = info.getTotalSize() / info.getTotalCount();
            size = info.getFinishedCount() * singleSize;
        }
        return size;
    }

}

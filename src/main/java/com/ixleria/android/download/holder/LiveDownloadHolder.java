/*
 * Renders one live-class replay download as a row of the download list, from a LiveDownloadEntity.
 * The constructor finds the views and routes download-button clicks and long presses to the
 * adapter's ItemClickListener, dropping them when the holder has no adapter position. bind draws
 * the entity's current status through updateState, tags stateText with the entity's downId, and
 * registers a listener with KLiveDownloadManager whose callbacks pass later status changes back
 * into updateState. In selection mode, chosen by the adapter's allChecked flag, a checkbox
 * replaces the download button and records the selection on the entity and in the adapter by
 * downId.
 */
package com.ixleria.android.download.holder;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.download.TouchEventListener;
import com.ixleria.android.download.tasklist.DownloadAdapter;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 直播课下载viewholder
 */

public class LiveDownloadHolder extends BaseDownloadHolder<LiveDownloadEntity> {

    public TextView stateText;
    public TextView sizeText;
    private TextView courseNameText;
    public SeekBar progressBar;
    private View topView;
    public CheckBox checkBox;
    private TextView courseTypeText;
    private ImageView productIcon;
    private KoolDownStateBtn downloadBtn;
    private View rootView;

    /**
     * Views are looked up once per holder. The click listeners read the adapter position when the
     * click happens.
     */
    public LiveDownloadHolder(View itemView, final DownloadAdapter.ItemClickListener itemClickListener) {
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
        courseTypeText = itemView.findViewById(R.id.txt_course_type);
        // Consuming every touch makes the SeekBar display-only, so the user cannot drag it.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The first click passes and further clicks within one second are dropped.
        RxView.clicks(downloadBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // getAdapterPosition returns NO_POSITION when the holder is not tied to an adapter
                // item, such as after its item was removed. Such clicks are dropped instead of
                // passing that value to the listener.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(downloadBtn, position);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                // Same position guard as for the download button. Returning false leaves the long
                // press not reported as consumed.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemLongClick(view, position);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });

    }

    @Override
    public void bind(final Context context, final DownloadAdapter adapter, TouchEventListener touchListener, final LiveDownloadEntity entity, final DownloadAdapter.ItemClickListener itemClickListener) {
        // Live rows always show the top view, unlike course rows, where only group heads show it.
        topView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(topView, View.VISIBLE);
        // Draws the status already recorded on the entity, so the row is filled in even before any
        // callback from the download manager arrives.
        updateState(context, entity, entity.getDownStatus());
        courseNameText.setText(entity.getTitle());

        // This runs after updateState, so a zero total clears any size text updateState set.
        // Otherwise the row shows finished of total bytes.
        if (entity.getAllSize() == 0) {
            sizeText.setText("");
        } else {
            sizeText.setText(context.getString(R.string.downloading_live_item_size,
                    StorageUtils.formatFileSize(entity.getFinishedSize()),
                    StorageUtils.formatFileSize(entity.getAllSize())));
        }

        courseTypeText.setBackground(ActivityCompat.getDrawable(context, R.drawable.download_course_type_replay));
        courseTypeText.setTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));
        courseTypeText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(courseTypeText, View.VISIBLE);
        courseTypeText.setText("回放");
        // Rebinding this holder to another entity overwrites this tag. That is what makes
        // listeners registered by earlier binds stop changing these views.
        stateText.setTag(entity.getDownId());
        // The bar uses a fixed 0–100 scale, so the entity's progress is drawn as a percentage.
        progressBar.setMax(100);
        progressBar.setProgress(entity.getProgress());
        // This listener captures this holder's views and the bound entity. View updates only
        // happen while the stateText tag still matches the bound entity's downId.
        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(entity, new DownloadListener() {

            @Override
            public void onDownloadReady(LiveDownloadEntity liveDownloadTask) {
                // A ready task is drawn the same way as a started one (code 1).
                if (!stateText.getTag().equals(entity.getDownId())) {
                    return;
                }
                updateState(context, liveDownloadTask, 1);
            }

            @Override
            public void onDownSpeed(LiveDownloadEntity liveDownloadTask, String downByteSize) {
                // A speed report of exactly "0KB/s" is ignored, so the last non-zero speed stays
                // on screen. updateState with 7 does not touch stateText's text, so the speed
                // string written after it is what shows.
                if ("0KB/s".equals(downByteSize) || !stateText.getTag().equals(entity.getDownId())) {
                    return;
                }
                updateState(context, liveDownloadTask, 7);
                stateText.setText(downByteSize);
            }

            @Override
            public void onDownloadProgress(LiveDownloadEntity liveDownloadTask) {
                // The captured entity is updated before the tag check, so its progress and
                // finished size stay current even when the holder now shows a different item.
                entity.setProgress(liveDownloadTask.getProgress());
                entity.setFinishedSize(liveDownloadTask.getFinishedSize());
                if (!stateText.getTag().equals(entity.getDownId())) {
                    return;
                }
                updateState(context, liveDownloadTask, 6);
            }

            @Override
            public void onWaiting(LiveDownloadEntity liveDownloadTask) {
                if (!stateText.getTag().equals(entity.getDownId())) {
                    return;
                }
                // Code 3 draws the waiting look with the pause-style progress drawable.
                updateState(context, liveDownloadTask, 3);
            }

            @Override
            public void onStarted(LiveDownloadEntity liveDownloadTask) {
                if (!stateText.getTag().equals(entity.getDownId())) {
                    return;
                }
                updateState(context, liveDownloadTask, 1);
            }

            @Override
            public void onDownloadPaused(LiveDownloadEntity liveDownloadTask) {
                // Pausing copies the total and finished sizes onto the captured entity, also
                // before the tag check.
                entity.setAllSize(liveDownloadTask.getAllSize());
                entity.setFinishedSize(liveDownloadTask.getFinishedSize());
                if (!stateText.getTag().equals(entity.getDownId())) {
                    return;
                }
                updateState(context, liveDownloadTask, 2);
            }

            @Override
            public void onDownloadCompleted(LiveDownloadEntity liveDownloadTask) {
                // Completion has no tag check and changes no views here. It is forwarded to the
                // adapter's itemSelectionListener when one is set, whichever item the holder
                // currently shows.
                if (adapter.itemSelectionListener != null) {
                    adapter.itemSelectionListener.onLiveTaskCompleted(liveDownloadTask);
                }
            }

            @Override
            public void onDownloadError(LiveDownloadEntity liveDownloadTask, int errorCode) {
                // The tag holds the downId of the entity this holder was last bound to. Errors for
                // a different task are ignored, since a recycled holder may now show another item.
                // The other view-updating callbacks make the same check.
                if (stateText.getTag().equals(entity.getDownId())) {
                    updateState(context, liveDownloadTask, 4);
                    // Unlike completion, the error report to itemSelectionListener is also skipped
                    // when the tag no longer matches.
                    if (adapter.itemSelectionListener != null) {
                        adapter.itemSelectionListener.onLiveTaskError(liveDownloadTask);
                    }
                }
            }
        });

        // Selection mode hides the product icon and download button, shows the checkbox with the
        // entity's stored selection, and sends row taps to itemClickListener at most once per
        // second.
        if (adapter.allChecked) {
            productIcon.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(downloadBtn, View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(checkBox, View.VISIBLE);
            checkBox.setChecked(entity.isSelected());
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Selection changes only when the adapter has a selectCallback.
                            // touchListener still receives every event either way.
                            if (adapter != null && adapter.selectCallback != null) {
                                // The touch listener runs before the CheckBox's own touch handling
                                // toggles it, since this listener returns false. So the negated
                                // current state is the value the box is about to take, and it is
                                // stored on the entity and in the adapter keyed by downId.
                                entity.setSelected(!checkBox.isChecked());
                                adapter.setKeySelected(entity.getDownId() , entity.isSelected());
                                adapter.selectCallback.onCheckedChanged(checkBox.isChecked(), entity);
                            }
                            break;
                    }
                    touchListener.handleTouch(motionEvent);
                    return false;
                }
            });
            // Row taps are reported only when the holder still has an adapter position.
            RxView.clicks(rootView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                        }
                    }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(rootView, position);
                    }
                }
            });
        } else {
            productIcon.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(downloadBtn, View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(checkBox, View.GONE);
            // Setting a null click listener detaches the row click that selection mode attached
            // through RxView in an earlier bind.
            rootView.setOnClickListener(null);
        }
    }

    // state: 1 started, 7 speed, 6 progress, 2 paused, 4 error, 3 waiting
    private void updateState(Context context, LiveDownloadEntity entity, int state) {
        // Redraws the row for one status code and logs the sizes, progress and title on every
        // call, including each progress callback. Codes 1, 7 and 6 all use the running look and
        // refresh progress and size.
        Log.d("@@@ LiveViewHolder", "update: finishedSize = " + entity.getFinishedSize() +
                ", allSize = " + entity.getAllSize() + ", progress = " + entity.getProgress() +
                ", name = " + entity.getTitle());
        // Code 1 also clears stateText, which removes any speed left from before; 7 and 6 leave
        // the text as it is.
        if (state == 1) {
            stateText.setText("");
            stateText.setTextColor(ContextCompat.getColor(context, R.color.green2));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_ing_seekbar_progress));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
            progressBar.setProgress(entity.getProgress());
            sizeText.setText(context.getString(R.string.downloading_live_item_size, StorageUtils.formatFileSize(entity.getFinishedSize()), StorageUtils.formatFileSize(entity.getAllSize())));
        } else if (state == 7) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.green2));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_ing_seekbar_progress));
            progressBar.setProgress(entity.getProgress());
            sizeText.setText(context.getString(R.string.downloading_live_item_size, StorageUtils.formatFileSize(entity.getFinishedSize()), StorageUtils.formatFileSize(entity.getAllSize())));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
        } else if (state == 6) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.green2));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_ing_seekbar_progress));
            progressBar.setProgress(entity.getProgress());
            sizeText.setText(context.getString(R.string.downloading_live_item_size, StorageUtils.formatFileSize(entity.getFinishedSize()), StorageUtils.formatFileSize(entity.getAllSize())));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
        } else if (state == 2) {
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            stateText.setText(context.getString(R.string.downloading_state_pause));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_pause_seekbar_progress));
            progressBar.setProgress(entity.getProgress());
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            sizeText.setText(context.getString(R.string.downloading_live_item_size, StorageUtils.formatFileSize(entity.getFinishedSize()), StorageUtils.formatFileSize(entity.getAllSize())));
        } else if (state == 4) {
            // Error changes the colour, text, drawable and button, but leaves the progress value
            // and size text as they were.
            stateText.setTextColor(ContextCompat.getColor(context, R.color.c_fe7e00));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            stateText.setText(context.getString(R.string.downloading_state_error));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_error_seekbar_progress));
        } else if (state == 3) {
            // Waiting shows the waiting text and refreshes the size, but leaves the progress value
            // unchanged.
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            stateText.setText(context.getString(R.string.downloading_state_waitting));
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.download_pause_seekbar_progress));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            sizeText.setText(context.getString(R.string.downloading_live_item_size, StorageUtils.formatFileSize(entity.getFinishedSize()), StorageUtils.formatFileSize(entity.getAllSize())));
        } else {
            // Any other code, such as a getDownStatus value outside the listed set, only resets
            // the colour and button, keeping the earlier text and progress.
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
        }
    }
}

/*
 * RecyclerView adapter that holds two task kinds in one Object list and picks the row holder by
 * each item's class. Screens fill it through setItems and mark selections through the id and key
 * sets or through the items' own flags. Progress updates arrive through refreshIfNotTouching and
 * notifyItemChangedByKey, and both skip the redraw while handleTouch reports a finger down or
 * moving, so the row under the finger is not rebuilt during the gesture.
 */
package com.ixleria.android.download.tasklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.download.TouchEventListener;
import com.ixleria.android.download.holder.BaseDownloadHolder;
import com.ixleria.android.download.holder.CourseDownloadHolder;
import com.ixleria.android.download.holder.LiveDownloadHolder;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The download queue: course downloads (IxleriaDownLoadInfo) and live replay downloads (LiveDownloadEntity)
 * in one list. While a finger is on a row, progress redraws are held back.
 */
public class DownloadAdapter extends RecyclerView.Adapter<BaseDownloadHolder> implements TouchEventListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface ItemSelectionListener {
        void onLiveTaskCompleted(LiveDownloadEntity entity);

        void onLiveTaskError(LiveDownloadEntity entity);
    }

    /**
     * View types: any item that is not a LiveDownloadEntity is treated as a course row.
     */
    private static final int TYPE_COURSE = 0;
    private static final int TYPE_LIVE = 1;

    private final Context context;
    private List<Object> items;
    private ItemClickListener itemClickListener;
    public ItemSelectionListener itemSelectionListener;
    public CheckedListener<Object> selectCallback;
    /** Edit mode: rows show their check boxes. */
    public boolean allChecked;
    /**
     * True from a down or move event until the next action of another kind; the two progress
     * refresh methods check it, and setItems does not.
     */
    private boolean touching;
    /**
     * Sets keep each id or key once, so selecting the same one twice leaves a single entry, which
     * one deselect removes.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    private final Set<String> selectedKeys = new HashSet<>();

    public DownloadAdapter(Context context, List<Object> items) {
        this.context = context;
        // A null list is replaced by an empty one, so lookups and counts never meet null.
        this.items = items == null ? new ArrayList<Object>() : items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemSelectionListener(ItemSelectionListener listener) {
        this.itemSelectionListener = listener;
    }

    public void setSelectCallback(CheckedListener<Object> callback) {
        this.selectCallback = callback;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<Object>() : items;
        notifyDataSetChanged();
    }

    public void setIdSelected(long id, boolean selected) {
        if (selected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }

    public void setKeySelected(String key, boolean selected) {
        if (selected) {
            selectedKeys.add(key);
        } else {
            selectedKeys.remove(key);
        }
    }

    /**
     * Resets both sets and the checked flags on both item kinds but does not notify, so the caller
     * must refresh the list afterwards to show the change.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectedKeys.clear();
        for (Object item : items) {
            if (item instanceof IxleriaDownLoadInfo) {
                ((IxleriaDownLoadInfo) item).checked = false;
            } else if (item instanceof LiveDownloadEntity) {
                ((LiveDownloadEntity) item).setSelected(false);
            }
        }
    }

    public void refreshIfNotTouching() {
        // A refresh skipped while touching is not queued; a later call, made after the finger
        // lifts, has to redraw.
        if (!touching) {
            notifyDataSetChanged();
        }
    }

    /** Redraws the course row whose user, product and download ids joined give the key. */
    public void notifyItemChangedByKey(String key) {
        // Linear scan: only the first matching course row is redrawn, and live rows are never
        // matched here.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof IxleriaDownLoadInfo) {
                IxleriaDownLoadInfo info = (IxleriaDownLoadInfo) item;
                // The leading empty string makes + join the three ids as text; e.g. user 7,
                // product 12 and download 3 give the key '7123'.
                if (key.equals("" + info.getUserId() + info.getProductId() + info.getDownloadId())) {
                    if (!touching) {
                        notifyItemChanged(i);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN and ACTION_MOVE count as touching; UP, CANCEL or any other action
        // clears the flag.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof LiveDownloadEntity ? TYPE_LIVE : TYPE_COURSE;
    }

    @Override
    public BaseDownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row kinds inflate the same layout; only the holder class differs.
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_task, parent, false);
        if (viewType == TYPE_LIVE) {
            return new LiveDownloadHolder(view, itemClickListener);
        }
        return new CourseDownloadHolder(view, itemClickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseDownloadHolder holder, int position) {
        holder.bind(context, this, this, items.get(position), itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

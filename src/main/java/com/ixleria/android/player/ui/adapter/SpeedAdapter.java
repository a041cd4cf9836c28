/*
 * Shows playback speed options in a RecyclerView. Each row's background comes from SpeedIcons,
 * looked up by the speed value and a selected flag, and the selected row also gets a highlight
 * text color. The maxLayout flag, fixed at construction, picks one of two row layouts for every
 * row. A tap stores the tapped Speed as selected, notifies the listener, then rebinds every row.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.player.model.Speed;
import com.ixleria.android.player.ui.helper.SpeedIcons;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class SpeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SpeedSelectListener {
        void onSpeedSelected(Speed speed);
    }

    private SpeedSelectListener listener;

    private Context context;
    private Speed selectedSpeed;
    private boolean maxLayout;
    /**
     * The constructor replaces this empty list with the caller's list, kept by reference, so
     * outside changes to it show up on the next count or bind; a null list yields zero rows.
     */
    private List<Speed> speeds = new ArrayList<>();

    /**
     * No listener is taken here; until setListener supplies one, taps only reach the tracking
     * calls.
     */
    public SpeedAdapter(Context context, boolean maxLayout, List<Speed> speeds, Speed selectedSpeed) {
        this.context = context;
        this.maxLayout = maxLayout;
        this.selectedSpeed = selectedSpeed;
        this.speeds = speeds;
    }

    public void setListener(SpeedSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpeedViewHolder(parent, viewType);
    }

    public SpeedViewHolder createSpeedViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must provide an ll_text view, since binding sets its text color and
        // background.
        final View view = maxLayout
                ? LayoutInflater.from(context).inflate(R.layout.player_item_speed_max, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.player_item_speed_min, parent, false);
        return new SpeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSpeedViewHolder((SpeedViewHolder) holder, position);
    }

    public void bindSpeedViewHolder(SpeedViewHolder viewHolder, int position) {
        // Binding sets no text, only the color and background of ll_text.
        Speed speed = speeds.get(position);
        if (speed.equals(selectedSpeed)) {
            viewHolder.textView.setTextColor(0xff26D3BC);
            // The speed is turned into a string key for the icon lookup; if getSpeed returns the
            // float 1.0, the key is "1.0", not "1", so SpeedIcons keys must use that form.
            viewHolder.textView.setBackgroundResource(SpeedIcons.getSpeedIcon(String.valueOf(speed.getSpeed()), true));
        } else {
            viewHolder.textView.setTextColor(0xffffffff);
            viewHolder.textView.setBackgroundResource(SpeedIcons.getSpeedIcon(String.valueOf(speed.getSpeed()), false));
        }
    }

    @Override
    public int getItemCount() {
        return speeds == null ? 0 : speeds.size();
    }

    @NBSInstrumented
    protected class SpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout layoutBg;
        private TextView textView;

        public SpeedViewHolder(View view) {
            super(view);
            layoutBg = view.findViewById(R.id.ll_bg);
            textView = view.findViewById(R.id.ll_text);
            view.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            if (listener != null) {
                int position = getAdapterPosition();
                // A negative position means the row is not bound to an item; the tap is ignored,
                // and the tracking exit call still runs.
                if (position < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Storing the selection before notifyDataSetChanged lets the rebind swap both the
                // old row and the tapped row to the right icon variant.
                selectedSpeed = speeds.get(position);
                listener.onSpeedSelected(selectedSpeed);
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}

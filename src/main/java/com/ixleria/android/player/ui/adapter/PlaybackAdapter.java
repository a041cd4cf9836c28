/*
 * Lists the parts of a live replay as numbered rows and highlights the selected one. A click
 * records the row's position as selectedPosition, passes that part to the listener and rebinds
 * every row so the highlight moves. Each click is wrapped in analytics tracking calls whose enter
 * and exit must pair on every path.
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
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaybackAdapter extends RecyclerView.Adapter<PlaybackAdapter.PlaybackViewHolder>
{

    private Context context;
    private List<LivePart> parts = new ArrayList<>();
    private OnCourseItemSelectListener onItemSelectListener;
    /**
     * Index of the highlighted row, starting at 0 so the first row is highlighted before any
     * click; it is public, so callers can also set it, followed by a rebind.
     */
    public long selectedPosition;

    public PlaybackAdapter(Context context, List<LivePart> parts) {
        this.context = context;
        // Keeps the caller's list itself, replacing the default empty one; passing null yields
        // zero rows through getItemCount.
        this.parts = parts;
    }

    public void setOnItemSelectListener(OnCourseItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public PlaybackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.player_item_eeo_playback, viewGroup, false);
        return new PlaybackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlaybackViewHolder playbackViewHolder, int i) {

        // Labels are 1-based, e.g. position 0 reads 第1节; the LivePart content itself is not shown.
        playbackViewHolder.textView.setText("第"+(i+1)+"节");
        if(i==selectedPosition){
            // Colors are ARGB with full alpha: teal for the selected row and white for the others.
            playbackViewHolder.textView.setTextColor(0xff2ec4b6);
        }else{
            playbackViewHolder.textView.setTextColor(0xffffffff);
        }
    }

    @Override
    public int getItemCount() {

        return parts == null ? 0 : parts.size();
    }

    @NBSInstrumented
    protected class PlaybackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private LinearLayout bgLayout;

        public PlaybackViewHolder(View itemView) {
            super(itemView);
            bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            textView = (TextView) itemView.findViewById(R.id.ll_text);
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);

            if (onItemSelectListener != null) {

                int position = getAdapterPosition();
                // A negative position means the holder is not bound to a current adapter position,
                // so the click is dropped and the exit call still runs.
                if (position < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Set before the listener call and the full rebind, so the new highlight is drawn
                // in that same rebind.
                selectedPosition = position;
                onItemSelectListener.onCourseItemSelect(parts.get(position));
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    public interface OnCourseItemSelectListener {

        void onCourseItemSelect(LivePart item);
    }
}

/*
 * Binds live-session notification messages to list rows. Each message's JSON content is parsed
 * into a LiveCustomExtension, whose live name, notice time and live start time fill the row's
 * three text views. The parsed extension is stored as the row's tag and handed to the adapter's
 * item click listener when the row is tapped.
 */
package com.ixleria.android.im.expand.notify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;
import com.ixleria.android.im.expand.notify.model.LiveCustomExtension;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.Date;

public class ImLiveNotifyAdapter extends ImNotifyBaseAdapter<ImLiveNotifyAdapter.LiveNotifyViewHolder> {
    public ImLiveNotifyAdapter(Context context) {
        super(context);
    }


    @Override
    public LiveNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveNotifyViewHolder(inflater.inflate(R.layout.im_item_live_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(LiveNotifyViewHolder holder, int position) {
        // Rows are bound directly from the inherited list by position.
        holder.setData(list.get(position));
    }

    @NBSInstrumented
    public class LiveNotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_live_start_time, tv_live_title, tv_live_notify_time;
        private View liveItem;

        public LiveNotifyViewHolder(View itemView) {
            super(itemView);
            tv_live_start_time = itemView.findViewById(R.id.tv_live_start_time);
            tv_live_title = itemView.findViewById(R.id.tv_live_title);
            tv_live_notify_time = itemView.findViewById(R.id.tv_live_notify_time);
            liveItem = itemView.findViewById(R.id.rl_live_notify_item);
        }

        public void setData(ImCustomNotifyResponse.ObjBean.AttachMessagesBean attachMessagesBean) {
            // A null item returns before the reset below, so the row's views keep whatever they
            // showed before.
            if (attachMessagesBean == null) {
                return;
            }
            Gson gson = ImLiveNotifyAdapter.this.gson;
            String messageContent = attachMessagesBean.getMessageContent();
            // Parses the message's JSON content into the live extension.
            LiveCustomExtension extension = (LiveCustomExtension) (!(gson instanceof Gson)
                    ? gson.fromJson(messageContent, LiveCustomExtension.class)
                    : NBSGsonInstrumentation.fromJson(gson, messageContent, LiveCustomExtension.class));
            // A row without a parsed extension or notice content is left cleared, with no tag and
            // no click listener.
            tv_live_title.setText("");
            tv_live_notify_time.setText("");
            tv_live_start_time.setText("");
            liveItem.setTag(null);
            liveItem.setOnClickListener(null);
            if (extension == null || extension.getImNoticeContent() == null) {
                return;
            }
            tv_live_title.setText(extension.getImNoticeContent().getLiveName());

            String timeStr = extension.getImNoticeContent().getNoticeTime();
            // An empty or "0" notice time shows as blank. Other values are parsed as a long and
            // formatted by TimeUtil, the same rule the homework rows use.
            if (!TextUtils.isEmpty(timeStr) && !"0".equals(timeStr)) {
                timeStr = TimeUtil.getTimeShowString(Long.parseLong(timeStr), true);
            } else {
                timeStr = "";
            }
            tv_live_notify_time.setText(timeStr);

            String startTimeStr = extension.getImNoticeContent().getLiveStartTime();
            String liveStartTimeStr;
            // The start time is read as epoch milliseconds for Date, formatted with
            // liveStartDateFormat and inserted into the start-time string resource. An empty or
            // "0" value leaves the line blank, so a start time of 0 is never shown as the epoch.
            if (!TextUtils.isEmpty(startTimeStr) && !"0".equals(startTimeStr)) {
                liveStartTimeStr = String.format(context.getString(R.string.im_live_notify_start_time), liveStartDateFormat.format(new Date(Long.parseLong(startTimeStr))));
            } else {
                liveStartTimeStr = "";
            }
            tv_live_start_time.setText(liveStartTimeStr);

            // The tag and listener are attached only after all three fields are filled, so rows
            // left cleared do not respond to taps.
            liveItem.setTag(extension);
            liveItem.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            // Only taps on the item container reach the listener, which receives the extension
            // stored as the tag.
            if (v.getId() == R.id.rl_live_notify_item && onItemClickListener != null) {
                onItemClickListener.onItemClick(v.getTag());
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}

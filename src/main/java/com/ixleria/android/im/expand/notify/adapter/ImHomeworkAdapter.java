/*
 * Binds homework notification messages to list rows. Each message's JSON content is parsed with
 * the adapter's Gson into a HomeworkCustomExtension, and its fields are formatted into the row's
 * text views. The parsed extension is then stored as the row's tag. Tapping a bound row hands that
 * tag to the adapter's item click listener, so the listener receives the parsed extension rather
 * than the raw message.
 */
package com.ixleria.android.im.expand.notify.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.notify.model.HomeworkCustomExtension;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

public class ImHomeworkAdapter extends ImNotifyBaseAdapter<ImHomeworkAdapter.HomeworkNotifyViewHolder> {
    public ImHomeworkAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HomeworkNotifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.im_item_homework_notify, parent, false);
        return new HomeworkNotifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeworkNotifyViewHolder holder, int position) {
        // Rows are filled directly from the inherited list by position.
        holder.setData(list.get(position));
    }

    @NBSInstrumented
    public class HomeworkNotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTvHomeworkContent, mTvHomeworkTime, mTvHomeworkClass, mTvHomeworkTeacher;
        private View homeworkItem;

        public HomeworkNotifyViewHolder(View itemView) {
            super(itemView);
            mTvHomeworkContent = itemView.findViewById(R.id.tv_im_homework_notify_content);
            mTvHomeworkTime = itemView.findViewById(R.id.tv_im_homework_notify_time);
            homeworkItem = itemView.findViewById(R.id.ll_im_homework_notify);
            mTvHomeworkClass = itemView.findViewById(R.id.tv_im_homework_notify_class);
            mTvHomeworkTeacher = itemView.findViewById(R.id.tv_im_homework_notify_teacher);
        }

        /**
         * A null item returns without touching the row's views. A null parsed extension or missing
         * notice content leaves the row cleared, with no tag and no click listener.
         */
        public void setData(ImCustomNotifyResponse.ObjBean.AttachMessagesBean attachMessagesBean) {
            if (attachMessagesBean == null) {
                return;
            }
            Gson gson = ImHomeworkAdapter.this.gson;
            String messageContent = attachMessagesBean.getMessageContent();
            // Parses the message's JSON content into the homework extension.
            HomeworkCustomExtension extension = (HomeworkCustomExtension) (!(gson instanceof Gson)
                    ? gson.fromJson(messageContent, HomeworkCustomExtension.class)
                    : NBSGsonInstrumentation.fromJson(gson, messageContent, HomeworkCustomExtension.class));
            // Every field, the tag and the listener are reset first because holders are recycled.
            // Without this, a row with no content would keep the previous item's text and stay
            // clickable.
            mTvHomeworkContent.setText("");
            mTvHomeworkTime.setText("");
            mTvHomeworkClass.setText("");
            mTvHomeworkTeacher.setText("");
            homeworkItem.setTag(null);
            homeworkItem.setOnClickListener(null);
            if (extension == null) {
                return;
            }

            HomeworkCustomExtension.ImNoticeContentBean contentBean = extension.getImNoticeContent();
            if (contentBean == null) {
                return;
            }

            mTvHomeworkContent.setText(contentBean.getNoticeContent());
            String timeStr = contentBean.getNoticeTime();
            // An empty or "0" notice time shows as blank. Any other value is parsed as a long and
            // formatted by TimeUtil.
            if (!TextUtils.isEmpty(timeStr) && !"0".equals(timeStr)) {
                timeStr = TimeUtil.getTimeShowString(Long.parseLong(timeStr), true);
            } else {
                timeStr = "";
            }
            mTvHomeworkTime.setText(timeStr);

            // When homework parameters are present, the content line is replaced by the title
            // formatted into its string resource, and the notice content moves to the teacher
            // line. The class line shows getTname formatted into its own resource. Without these
            // parameters, only the notice content and the time are shown.
            if (context != null && contentBean.getHomeworkParms() != null) {
                mTvHomeworkContent.setText(context.getString(R.string.im_homework_notify_item_comtent, contentBean.getHomeworkParms().getTitle()));
                mTvHomeworkTeacher.setText(contentBean.getNoticeContent());
                mTvHomeworkClass.setText(context.getString(R.string.im_homework_notify_item_class, contentBean.getHomeworkParms().getTname()));
            }

            // The tag and listener are set only on this fully bound path, so only rows that have
            // notice content respond to taps.
            homeworkItem.setTag(extension);
            homeworkItem.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            // The id check limits the callback to the item container, and the tag passed on is the
            // extension stored in setData.
            if (v.getId() == R.id.ll_im_homework_notify && onItemClickListener != null) {
                onItemClickListener.onItemClick(v.getTag());
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}

/*
 * Binds the rows of the question-and-answer notification list. Each item's message content string
 * is parsed as JSON into a question extension, and the notice text and time from that extension
 * fill two text views. The adapter uses the inherited inflater, item list, gson and
 * onItemClickListener. Its view holder clears every view before binding, so a recycled row never
 * keeps the previous item's data. The parsed extension becomes the row's tag and is handed back
 * unchanged to the click listener, which is the fragment that decides what to open.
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
import com.ixleria.android.im.expand.notify.model.QuestionCustomExtension;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 答疑消息通知
 */
public class ImQuestionNotifyAdapter extends ImNotifyBaseAdapter<ImQuestionNotifyAdapter.QuestionNotifyViewHolder> {


    public ImQuestionNotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public QuestionNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the same question layout, whatever the view type.
        return new QuestionNotifyViewHolder(inflater.inflate(R.layout.im_item_question_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionNotifyViewHolder holder, int position) {
        // The bean at this position may be null; setData then leaves the holder as it is.
        holder.setData(list.get(position));
    }


    @NBSInstrumented
    public class QuestionNotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * The clickable row container carries the parsed extension as its tag and is the only view
         * that gets this holder's click listener.
         */
        private View questionItem;

        /**
         * item 消息内容
         */
        private TextView tv_im_question_notify_content;

        /**
         * item 时间
         */
        private TextView tv_question_notify_time;

        public QuestionNotifyViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder and reused on every bind.
            tv_im_question_notify_content = (TextView) itemView.findViewById(R.id.tv_im_question_notify_content);
            tv_question_notify_time = (TextView) itemView.findViewById(R.id.tv_question_notify_time);
            questionItem = itemView.findViewById(R.id.ll_im_question_notify);

        }

        /**
         * Returns early, touching no views, when the bean is null. A null parsed extension or
         * notice content leaves the row cleared, with no tag and no click listener.
         */
        public void setData(ImCustomNotifyResponse.ObjBean.AttachMessagesBean attachMessagesBeans) {
            if (attachMessagesBeans == null) {
                return;
            }
            String messageContent = attachMessagesBeans.getMessageContent();
            // Both branches parse messageContent into a QuestionCustomExtension; the instrumented
            // path is taken whenever gson is a Gson. With plain Gson, a null or empty string gives
            // null, which the check below handles.
            QuestionCustomExtension imCustomNotifyResponse = (QuestionCustomExtension) (!(gson instanceof Gson)
                    ? gson.fromJson(messageContent, QuestionCustomExtension.class)
                    : NBSGsonInstrumentation.fromJson((Gson) gson, messageContent, QuestionCustomExtension.class));
            // Clearing the text, tag and listener before any early return stops a recycled row
            // from showing, or clicking through to, the previous item when parsing or the content
            // check fails.
            tv_im_question_notify_content.setText("");
            tv_question_notify_time.setText("");
            questionItem.setTag(null);
            questionItem.setOnClickListener(null);

            if (imCustomNotifyResponse==null){
                return;
            }

            QuestionCustomExtension.ImNoticeContentBean imNoticeContent = imCustomNotifyResponse.getImNoticeContent();

            if (imNoticeContent == null) {
                return;
            }

            //设置内容
            tv_im_question_notify_content.setText(imNoticeContent.getNoticeContent());

            String noticeTime = imNoticeContent.getNoticeTime();

            //获取时间
            String timeString = "";

            // Only empty strings and the literal "0" are screened out, so the time must be a
            // decimal long string, for example "1500000000000". That value goes to TimeUtil; "0"
            // shows no time at all.
            if (!TextUtils.isEmpty(noticeTime) && !"0".equals(noticeTime)) {

                timeString = TimeUtil.getTimeShowString(Long.parseLong(noticeTime), true);

            }

            tv_question_notify_time.setText(timeString);

            // The tag holds the whole parsed extension, not the raw bean, so onItemClick receives
            // a QuestionCustomExtension.
            questionItem.setTag(imCustomNotifyResponse);

            // The listener is attached only after the tag is set, so a clickable row always has a
            // tag.
            questionItem.setOnClickListener(this);

        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The click-tracking enter call here pairs with the exit call at the end of the
            // method.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            int clickId = v.getId();

            // Only the row container is registered, so this id check passes for row clicks. The
            // tag it passes on is the extension stored by the most recent setData.
            if (clickId == R.id.ll_im_question_notify) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getTag());
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }


}

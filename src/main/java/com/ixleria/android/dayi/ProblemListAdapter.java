/*
 * Lists questions, with each row showing time, text, answer status, reply and follow-up counts, an
 * unread marker, an optional video block and a horizontal strip of images. bindItemHolder sets
 * every conditional view both ways on each bind, because holders are recycled and would otherwise
 * keep the previous question's state. The item listener goes to a holder when the holder is
 * created and to a nested ImageListAdapter on each bind, so row taps and image taps can reach the
 * same callback.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.dayi.model.ProblemListResponse;
import com.ixleria.android.utils.DateUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProblemListAdapter extends RecyclerView.Adapter<ProblemListAdapter.ProblemViewHolder> {

    private Context context;
    private List<ProblemListResponse.ObjBean.QuestionListBean> problems;
    /**
     * Each holder captures this when it is created. Calling setItemClickListener after rows exist
     * only changes what new holders and newly bound image strips receive.
     */
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(ProblemViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setItemClickListener(ItemClickListener clickListener){
        itemClickListener = clickListener;
    }

    public ProblemListAdapter(Context context,List<ProblemListResponse.ObjBean.QuestionListBean> problems){
        this.context = context;
        this.problems = problems;
    }

    /**
     * Replaces the list reference without copying it, so later changes the caller makes to the
     * same list appear on the next bind.
     */
    public void setProblems(List<ProblemListResponse.ObjBean.QuestionListBean> problems){
        this.problems = problems;

        notifyDataSetChanged();
    }

    public ProblemViewHolder createItemHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.dayi_problem_list_item_layout,null);
        return new ProblemViewHolder(view,itemClickListener);
    }

    public void bindItemHolder(ProblemViewHolder viewHolder, int position){
        ProblemListResponse.ObjBean.QuestionListBean bean = problems.get(position);
        viewHolder.timeView.setText(DateUtils.formatDateTime(Long.valueOf(bean.getNewTime())));
        viewHolder.contentView.setText(bean.getContent());
        // A new ImageListAdapter is built on each bind, with position + 1 as its click position.
        // For the question at index 0, an image tap inside MyProblemLsitActivity reports 1 to the
        // listener. A null or empty image list hides the strip.
        if (bean.getImgList() != null && bean.getImgList().size() != 0) {
            viewHolder.imageRecycler.setAdapter(new ImageListAdapter(context, bean.getImgList(), itemClickListener, position + 1));
            viewHolder.imageRecycler.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.imageRecycler, View.VISIBLE);
        } else {
            viewHolder.imageRecycler.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.imageRecycler, View.GONE);
        }

        // Answered questions get the label "已回答" (answered) in one colour, and all others get
        // "待回答" (awaiting answer) in another.
        if (bean.isTeacherIsAnswer()){
            viewHolder.statusView.setText("已回答");
            viewHolder.statusView.setTextColor(ContextCompat.getColor(context,R.color.c_00b2b8));
        }else {
            viewHolder.statusView.setText("待回答");
            viewHolder.statusView.setTextColor(ContextCompat.getColor(context,R.color.c_fe7e00));
        }
        // The counts are joined to the suffixes 回复 (replies) and 追问 (follow-ups); for example, a
        // reply count of 3 shows "3回复".
        viewHolder.replyCountView.setText(bean.getReplyNum()+"回复");
        viewHolder.askCountView.setText(bean.getAskNum()+"追问");
        // Only an isRead value of exactly 1 hides the marker, so 0 or any other value shows it.
        if (bean.getIsRead() == 1) {
            viewHolder.readMarkerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.readMarkerView, View.GONE);
        } else {
            viewHolder.readMarkerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.readMarkerView, View.VISIBLE);
        }
        // Only type 2 shows the video block, filled with the video name and
        // "beginTime/videoLength"; for example, a begin time of 30 and a length of 90 give
        // "30/90".
        if (bean.getType() == 2) {
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.videoLayout, View.VISIBLE);
            viewHolder.videoNameView.setText(bean.getVideoName());
            viewHolder.videoTimeView.setText(bean.getBeginTime()+"/"+bean.getVideoLength());
        } else {
            viewHolder.videoLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.videoLayout, View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return problems==null ? 0:problems.size();
    }


    class  ProblemViewHolder extends RecyclerView.ViewHolder{

        public TextView timeView;
        public TextView contentView;
        public RecyclerView imageRecycler;
        public TextView statusView;
        public TextView askCountView;
        public TextView replyCountView;
        public TextView videoNameView;
        public TextView videoTimeView;
        public RelativeLayout videoLayout;
        public View readMarkerView;

        public ProblemViewHolder(final View itemView, final ItemClickListener listener) {
            super(itemView);

            imageRecycler = (RecyclerView) itemView.findViewById(R.id.img_recyclerView);

            // The image strip scrolls sideways. Its layout manager is set once per holder, while
            // its adapter is replaced on every bind.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageRecycler.setLayoutManager(manager);

            contentView = (TextView) itemView.findViewById(R.id.txt_content);

            statusView = (TextView) itemView.findViewById(R.id.txt_status);

            timeView = (TextView) itemView.findViewById(R.id.txt_time);

            videoNameView = (TextView) itemView.findViewById(R.id.txt_video_name);

            videoTimeView = (TextView) itemView.findViewById(R.id.txt_video_time);

            replyCountView = (TextView) itemView.findViewById(R.id.txt_reply);

            askCountView = (TextView) itemView.findViewById(R.id.txt_zhuiwen);

            videoLayout = (RelativeLayout) itemView.findViewById(R.id.layout_video);

            readMarkerView = itemView.findViewById(R.id.view_is_read);

            // Item clicks are throttled to at most one per second
            com.jakewharton.rxbinding2.view.RxView.clicks(itemView).throttleFirst((long) 1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {

                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) throws Exception {

                    // throttleFirst lets the first click through and drops any further clicks
                    // within the next second. getAdapterPosition is read at click time and is
                    // RecyclerView.NO_POSITION (-1) while the holder has no current position.
                    if (listener!=null){
                        listener.onItemClick(itemView,getAdapterPosition());
                    }
                }
            });
        }
    }
}

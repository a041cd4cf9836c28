/*
 * RecyclerView adapter that renders coach session records (RecordListResponse.ObjBean) into one
 * fixed item layout and forwards button taps to a listener the caller supplies. onCreateViewHolder
 * inflates a CoachViewHolder. onBindViewHolder fills its text and sets up the report link and play
 * button from the record's report URL, live status and coach type. Each holder subscribes
 * throttled click streams on its two buttons when it is created, and those streams read the
 * adapter's listener at tap time, so setItemClickListener may be called before or after rows are
 * bound.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseRecyclerAdapter;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.model.RecordListResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.vipcoach.live.LiveTextHelper;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CoachDetailAdapter extends BaseRecyclerAdapter {

    /**
     * Display mode fixed at construction. The value 1 hides the report link on every row whatever
     * the record holds; any other value shows the link only when the record has a report URL.
     */
    private int type;
    public CoachDetailAdapter(Context mContext, List<RecordListResponse.ObjBean> list, int type) {
        super(mContext, list);
        this.type=type;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout, so viewType has no effect and every holder this
        // adapter creates is a CoachViewHolder.
        return createCoachViewHolder(parent, viewType);
    }

    @NonNull
    public CoachViewHolder createCoachViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coach_detail_item_view,parent,false);
        return new CoachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCoachViewHolder is the only source of holders for this
        // adapter.
        bindCoachView((CoachViewHolder) holder,position);
    }

    public void bindCoachView(@NonNull CoachViewHolder holder, int position){
        // mList comes from the base adapter, and its entries are cast to ObjBean to match the list
        // type the constructor accepts.
        RecordListResponse.ObjBean data = (RecordListResponse.ObjBean) mList.get(position);
        String coachName = data.getServiceName();
        String teacherName = "上课老师："+data.getTeacherName();
        int liveType = data.getCoachType();
        // This local named type shadows the field, which is why the report check below must read
        // this.type.
        String type = "上课方式："+ LiveTextHelper.Companion.getCoachTypeName(liveType,null);
        String time = "上课时间："+ DateUtils.formatDateTimeRange(data.getStartTime(),data.getEndTime());
        String reportUrl = data.getCourseReportUrl();
        int liveStauts = data.getLiveStatus();
        holder.coachNameView.setText(coachName);
        holder.coachTeacherView.setText(teacherName);
        holder.coachTypeView.setText(type);
        holder.coachTimeView.setText(time);
        if (this.type==1){
            holder.reportView.setVisibility(View.GONE);
            // Each setVisibility is paired with a tracking call given the same value, so change
            // both together to keep them in step.
            VdsAgent.onSetViewVisibility(holder.reportView, View.GONE);
        }else {
            // A null or zero-length URL gives GONE, and any other URL gives VISIBLE.
            int reportVisibility = TextUtils.isEmpty(reportUrl)?View.GONE:View.VISIBLE;
            holder.reportView.setVisibility(reportVisibility);
            VdsAgent.onSetViewVisibility(holder.reportView, reportVisibility);
        }

        // The live status decides the play button's background, label and visibility. A status
        // other than 0, 1, 3 or 4 matches no branch and leaves the button as this recycled holder
        // last had it.
        if(liveStauts == 0){ //未上课，灰色
            holder.playVideoView.setBackground(ContextCompat.getDrawable(this.mContext ,R.drawable.bg_corner_radius50_d0d8e3));
            holder.playVideoView.setTextColor(ContextCompat.getColor(this.mContext,android.R.color.white));
            holder.playVideoView.setText(this.mContext.getResources().getString(R.string.live_status_not_start));
            holder.playVideoView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.playVideoView, View.VISIBLE);
        }else if(liveStauts == 1){//直播中，亮橙色，入场
            holder.playVideoView.setBackground(ContextCompat.getDrawable(this.mContext ,R.drawable.bg_corner_radius50_ffa852_ff8b18));
            holder.playVideoView.setTextColor(ContextCompat.getColor(this.mContext,android.R.color.white));
            // While live, coach types 13 and 14 get the enter label and every other type gets the
            // playing label. The button stays visible in both cases.
            holder.playVideoView.setText(liveType == 13||liveType==14 ? this.mContext.getResources().getString(R.string.live_enter):this.mContext.getResources().getString(R.string.live_status_is_playing));
            holder.playVideoView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.playVideoView, View.VISIBLE);
        }else if(liveStauts == 3){ //直播制作中，灰色
            holder.playVideoView.setBackground(ContextCompat.getDrawable(this.mContext ,R.drawable.bg_corner_radius50_d0d8e3));
            holder.playVideoView.setTextColor(ContextCompat.getColor(this.mContext,android.R.color.white));
            holder.playVideoView.setText(this.mContext.getResources().getString(R.string.live_jump_livemaking));
            // For statuses 3 and 4 the button shows only for coach types 13 and 14. For example,
            // liveType 13 gives VISIBLE and liveType 12 gives GONE.
            int playVisibility = liveType == 13||liveType==14?View.VISIBLE:View.GONE;
            holder.playVideoView.setVisibility(playVisibility);
            VdsAgent.onSetViewVisibility(holder.playVideoView, playVisibility);

        }else if(liveStauts == 4){//回放，蓝色
            holder.playVideoView.setBackground(ContextCompat.getDrawable(this.mContext ,R.drawable.bg_corner_radius50_3cd7c2_5ec6df));
            holder.playVideoView.setTextColor(ContextCompat.getColor(this.mContext,android.R.color.white));
            holder.playVideoView.setText(this.mContext.getResources().getString(R.string.live_status_replay));
            int playVisibility = liveType == 13||liveType==14?View.VISIBLE:View.GONE;
            holder.playVideoView.setVisibility(playVisibility);
            VdsAgent.onSetViewVisibility(holder.playVideoView, playVisibility);
        }


    }

    /**
     * Caches the six text views of one item and wires its two buttons once, at creation, so
     * rebinding a recycled holder never adds more click subscriptions.
     */
    class CoachViewHolder extends ItemHolder{
        private TextView coachNameView;
        private TextView coachTimeView;
        private TextView coachTeacherView;
        private TextView coachTypeView;
        private TextView playVideoView;
        private TextView reportView;

        CoachViewHolder(View view){
            super(view);
            coachNameView = view.findViewById(R.id.tv_coach_name);
            coachTimeView = view.findViewById(R.id.tv_have_coach_time);
            coachTeacherView = view.findViewById(R.id.tv_have_coach_teacher);
            coachTypeView = view.findViewById(R.id.tv_have_coach_type);
            playVideoView = view.findViewById(R.id.tv_play_coach_video_btn);
            reportView = view.findViewById(R.id.tv_view_coach_report);

            // throttleFirst passes the first tap and drops the rest for one second. For example,
            // taps at 0 ms, 400 ms and 1200 ms deliver only the ones at 0 and 1200 ms. The
            // listener receives the whole item view, not the button, plus the holder's adapter
            // position at tap time.
            com.jakewharton.rxbinding2.view.RxView.clicks(playVideoView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .doOnSubscribe(new Consumer() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {

                        }
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            // The listener is read on each tap, so while it is null, taps are
                            // silently dropped.
                            if (listener!=null){
                                listener.onPlayClick(view,getAdapterPosition());
                            }
                        }
                    });
            // The report link uses the same throttled wiring, calling onReportClick instead.
            com.jakewharton.rxbinding2.view.RxView.clicks(reportView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .doOnSubscribe(new Consumer() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {

                        }
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            if (listener!=null){
                                listener.onReportClick(view,getAdapterPosition());
                            }
                        }
                    });
        }
    }

    /**
     * Single listener shared by all holders. Replacing it affects rows that already exist at once,
     * because holders read this field on every tap.
     */
    private CoachDetailAdapter.ItemClickListener listener;

    /**
     * Both callbacks take the tapped row's root view and its adapter position at the moment of the
     * tap.
     */
    public interface ItemClickListener{
        public void onReportClick(View view,int position);
        public void onPlayClick(View view,int position);
    }

    public void setItemClickListener(CoachDetailAdapter.ItemClickListener listener) {
        this.listener = listener;
    }
}

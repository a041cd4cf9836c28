/*
 * Lists VIP coaching services. Each row shows the service name and how many sessions can still be
 * booked, and, when one is present, a notice with an icon for the session in progress or the most
 * recent booking. Items are read from the base class's mList and cast to ObjBean. Row clicks are
 * throttled to one per second and passed, with the adapter position, to the inherited
 * onRecycleViewItemClickListener.
 */
package com.ixleria.android.chuguo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseRecyclerAdapter;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.PolicyTextUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VipCoachAdapter extends BaseRecyclerAdapter {

    public VipCoachAdapter(Context context, List list) {
        super(context, list);
    }

    @NonNull
    public CoachViewHolder createCoachHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vip_servece_list_item, parent, false);
        return new CoachViewHolder(view);
    }

    public void bindCoach(@NonNull CoachViewHolder holder, int position) {
        VipCoachCourseResponse.ObjBean coachObj = (VipCoachCourseResponse.ObjBean) mList.get(position);
        SpannableStringBuilder coachStatus;
        int coachNum = coachObj.getNotClassTimes();
        // With zero sessions left, the no-times string is used with an empty colored part.
        // Otherwise the count is passed as the part in the c_2ec4b6 color next to the
        // remaining-times string, so 3 sessions give the colored text "3".
        if (coachNum == 0) {
            coachStatus = PolicyTextUtil.createColoredTextAfter(ContextCompat.getColor(mContext, R.color.c_2ec4b6),
                    mContext.getResources().getString(R.string.vip_coach_have_not_coach_times), "");
            //没有可约课次
        } else {
            coachStatus = PolicyTextUtil.createColoredTextAfter(ContextCompat.getColor(mContext, R.color.c_2ec4b6),
                    mContext.getResources().getString(R.string.vip_coach_remaining_times), String.valueOf(coachNum));
        }

        holder.coachStatusText.setLongClickable(false);
        holder.coachStatusText.setText(coachStatus);
        holder.courseNameText.setText(coachObj.getServiceName());

        VipCoachCourseResponse.ObjBean.ServiceNoticeBean serviceNotice = coachObj.getServiceNotice();
        if (serviceNotice == null) {
            holder.coachIcon.setVisibility(View.GONE);
            holder.recentDetailText.setVisibility(View.GONE);
        } else {
            // Set back to visible first because a recycled row may have been hidden for an earlier
            // item.
            holder.coachIcon.setVisibility(View.VISIBLE);
            holder.recentDetailText.setVisibility(View.VISIBLE);

            // A start time of 0 hides the icon and text again; the status branch below still fills
            // their content, which stays invisible.
            if (serviceNotice.getStartTime() == 0) {
                holder.coachIcon.setVisibility(View.GONE);
                holder.recentDetailText.setVisibility(View.GONE);
            }

            // Status 1 shows the playing icon with a fixed orange label. Any other status shows
            // the recent icon and a green label with the start time formatted by DateUtils.
            if (serviceNotice.getStatus() == 1) {//进行中
                holder.coachIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_coach_playing));
                holder.recentDetailText.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.recentDetailText.setText("进行中");

            } else {//最近预约课程
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_recent_coach);
                holder.coachIcon.setImageDrawable(drawable);
                holder.recentDetailText.setTextColor(ContextCompat.getColor(mContext, R.color.c_2ec4b6));
                holder.recentDetailText.setText("最近预约 " + DateUtils.formatChineseMonthDayTimeSpace(serviceNotice.getStartTime()));
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCoachHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCoach((CoachViewHolder) holder, position);

    }

    class CoachViewHolder extends ItemHolder {

        TextView courseNameText;
        TextView coachStatusText;
        TextView recentDetailText;
        RelativeLayout recentContainer;
        ImageView coachIcon;

        CoachViewHolder(@NonNull View itemView) {
            super(itemView);
            courseNameText = (TextView) itemView.findViewById(R.id.txt_coach_course_name);
            coachStatusText = (TextView) itemView.findViewById(R.id.tv_coach_course_status);
            recentContainer = (RelativeLayout) itemView.findViewById(R.id.rv_recent_coach_container);
            coachIcon = (ImageView) itemView.findViewById(R.id.iv_vip_detail_icon);
            recentDetailText = (TextView) itemView.findViewById(R.id.tv_recent_coach_detail);

            // throttleFirst lets the first click through and drops the others within the next
            // second; the adapter position is read when the click arrives.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    // Clicks are ignored while no listener is set on the base adapter.
                    if (onRecycleViewItemClickListener != null)
                        onRecycleViewItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            });


        }
    }

}

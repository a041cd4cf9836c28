/*
 * Renders a team's homework list in a RecyclerView. Each row shows title, creator, abstract and
 * update time, plus a status label and action button whose text, colour and background depend on
 * the homework channel, whether submission is needed and the status code. Each bound bean is
 * stamped with its row position and stored as the row's tag. A row click reads that tag back and
 * passes the bean to the single registered OnItemClickListener. Data enters through addAll and is
 * exposed live through getList.
 */
package com.ixleria.android.im.expand.homework.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.homework.model.ImHomeworkListModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImHomeworkAdapter extends RecyclerView.Adapter<ImHomeworkAdapter.HomeworkViewHolder> {

    /**
     * Backing data for every row. getList hands out this same list, so changes made through it
     * appear only after the adapter is notified.
     */
    private List<ImHomeworkListModel.ObjectBean.TeamHomeworksBean> list;

    private Context context;

    private LayoutInflater inflater;

    public ImHomeworkAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Elements arrive unchecked through the raw Collection type. Each must be a TeamHomeworksBean,
     * because onBindViewHolder casts it on read and would throw ClassCastException otherwise.
     */
    public void addAll(Collection collection) {
        list.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows on screen change only at
     * the next notification, such as the one addAll sends.
     */
    public void clearAll() {
        list.clear();
    }

    public List<ImHomeworkListModel.ObjectBean.TeamHomeworksBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public HomeworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets RecyclerView add the row itself and
        // gives the row root RecyclerView.LayoutParams.
        return new HomeworkViewHolder(inflater.inflate(R.layout.im_item_homework_list_fragment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeworkViewHolder holder, int position) {
        ImHomeworkListModel.ObjectBean.TeamHomeworksBean teamHomeworksBean = list.get(position);
        // Margins are recomputed on every bind because a recycled holder may last have shown a
        // different position.
        layoutItem(holder, position);
        holder.setData(teamHomeworksBean, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Every row gets the x15 dimension on the left, right and top, but only the last row gets a
     * bottom margin, so adjacent rows are separated by one gap rather than two. For example, with
     * 3 items, positions 0 and 1 get bottom 0 and position 2 gets x15. The explicit 0 matters
     * because a reused holder would otherwise keep a last-row margin.
     */
    private void layoutItem(HomeworkViewHolder holder, int position) {
        // The cast holds only when mLlHomework carries RecyclerView.LayoutParams, as the inflated
        // row root does; otherwise it throws ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.mLlHomework.getLayoutParams();
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x15);
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x15);
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x15);
        if (position == (list.size() - 1)) {
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.x15);
        } else {
            layoutParams.bottomMargin = 0;
        }
        holder.mLlHomework.setLayoutParams(layoutParams);
    }

    @NBSInstrumented
    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTvHomeworkName;
        private TextView mTvHomeworkTeacher;
        private TextView mTvHomeworkTime;
        private TextView mTvHomeworkContent;
        public TextView mTvHomeworkStatus;
        public TextView mBtnHomework;
        private LinearLayout mLlHomework;


        public HomeworkViewHolder(View itemView) {
            super(itemView);

            mTvHomeworkName = itemView.findViewById(R.id.tv_im_homework_lis_name);
            mTvHomeworkTeacher = itemView.findViewById(R.id.tv_im_homework_list_teacher);
            mTvHomeworkTime = itemView.findViewById(R.id.tv_im_homework_list_time);
            mTvHomeworkContent = itemView.findViewById(R.id.tv_im_homework_list_content);
            mTvHomeworkStatus = itemView.findViewById(R.id.tv_im_homework_list_status);
            mBtnHomework = itemView.findViewById(R.id.tv_im_homework_list_btn);
            mLlHomework = itemView.findViewById(R.id.ll_im_homework_list);
            // Only the row container gets a click listener here; the button and text views get
            // none.
            mLlHomework.setOnClickListener(this);
        }

        public void setData(ImHomeworkListModel.ObjectBean.TeamHomeworksBean teamHomeworksBean, int position) {
            mTvHomeworkTeacher.setText(teamHomeworksBean.getCreateUser());
            mTvHomeworkName.setText(teamHomeworksBean.getHomeworkTitle());
            mTvHomeworkContent.setText(teamHomeworksBean.getHomeworkAbstract());
            mTvHomeworkTime.setText(teamHomeworksBean.getUpdateTime());
            // The position travels inside the tagged bean, so the click listener learns which row
            // was tapped without asking the holder.
            teamHomeworksBean.setPosition(position);
            mLlHomework.setTag(teamHomeworksBean);
            // Only channels 0 and 1 are styled. For any other channel, or any status a switch
            // below has no case for, the label and button keep whatever an earlier bind of this
            // recycled holder set.
            if (teamHomeworksBean.getHomeworkChannel() == 0) {
                // With submission needed, statuses 1 to 3 all show 做作业 with the c_ff686b label and
                // chx_btn_green_guide_x4 button. Statuses 4 and 5 switch to green1 with
                // chx_btn_green_stroke_x4, and status 6 uses gray2 with chx_btn_gray2_stroke_x4.
                if (teamHomeworksBean.isNeedSubmit()) {
                    //需要学生提交作业
                    switch (teamHomeworksBean.getHomeworkStatus()) {
                        case 1:
                            //未查阅
                            mTvHomeworkStatus.setText("未查阅");
                            mBtnHomework.setText("做作业");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.c_ff686b));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                            break;
                        case 2:
                            //未完成
                            mTvHomeworkStatus.setText("未完成");
                            mBtnHomework.setText("做作业");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.c_ff686b));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                            break;
                        case 3:
                            //已查阅
                            mTvHomeworkStatus.setText("已查阅");
                            mBtnHomework.setText("做作业");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.c_ff686b));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                            break;
                        case 4:
                            //已完成
                            //注意！！！没有带分数的
                            mTvHomeworkStatus.setText("已完成");
                            mBtnHomework.setText("查看详情");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_stroke_x4));
                            break;
                        case 5:
                            //已点评
                            mTvHomeworkStatus.setText("已点评");
                            // A score of 0 counts as no score, so the bare label stays; any other
                            // score is appended in full-width parentheses followed by 分.
                            if (teamHomeworksBean.getHomeworkScore() != 0) {
                                mTvHomeworkStatus.setText("已点评 （" + teamHomeworksBean.getHomeworkScore() + "分）");
                            }
                            mBtnHomework.setText("查看详情");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_stroke_x4));
                            break;
                        case 6:
                            //已删除
                            mTvHomeworkStatus.setText("已删除");
                            mBtnHomework.setText("已删除");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.gray2));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_gray2_stroke_x4));
                            break;
                    }
                } else {
                    //不需要学生提交作业
                    switch (teamHomeworksBean.getHomeworkStatus()) {
                        case 1:
                            //未查阅
                            mTvHomeworkStatus.setText("未查阅");
                            mBtnHomework.setText("查阅作业");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.c_ff686b));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                            break;
                        case 2:
                            //未完成
                            mTvHomeworkStatus.setText("未完成");
                            mBtnHomework.setText("查阅作业");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.c_ff686b));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                            break;
                        case 3:
                            //已查阅
                            mTvHomeworkStatus.setText("已查阅");
                            mBtnHomework.setText("查看详情");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_stroke_x4));
                            break;
                        case 4:
                            //已完成
                            mTvHomeworkStatus.setText("已完成");
                            mBtnHomework.setText("查看详情");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_stroke_x4));
                            break;
                        case 5:
                            //已点评
                            mTvHomeworkStatus.setText("已点评");
                            // Same rule as the submission branch: a zero score leaves the label
                            // without a score.
                            if (teamHomeworksBean.getHomeworkScore() != 0) {
                                mTvHomeworkStatus.setText("已点评 （" + teamHomeworksBean.getHomeworkScore() + "分）");
                            }
                            mBtnHomework.setText("查看详情");
                            mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setTextColor(context.getResources().getColor(R.color.green1));
                            mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_stroke_x4));
                            break;
                    }
                }
            } else if (teamHomeworksBean.getHomeworkChannel() == 1) {
                // only statuses 2 and 4 are shown; others are left untouched
                switch (teamHomeworksBean.getHomeworkStatus()) {
                    case 2:
                        //未完成
                        mTvHomeworkStatus.setText("未完成");
                        mBtnHomework.setText("做作业");
                        mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.c_ff686b));
                        mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                        mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                        break;
                    case 4:
                        //已完成
                        mTvHomeworkStatus.setText("已完成 （" + teamHomeworksBean.getHomeworkScore() + "分）");
                        mTvHomeworkStatus.setTextColor(context.getResources().getColor(R.color.green1));
                        mBtnHomework.setText("查看报告");
                        mBtnHomework.setTextColor(context.getResources().getColor(R.color.white));
                        mBtnHomework.setBackground(context.getResources().getDrawable(R.drawable.chx_btn_green_guide_x4));
                        break;
                }
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The enter and exit calls bracket the whole handler. The two tracking calls run
            // before the listener, so the click is reported even when no listener is set.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            if (v.getId() == R.id.ll_im_homework_list) {
                if (onItemClickListener != null) {
                    // The tag was set in setData, so this is the bean last bound to this row, with
                    // its position filled in. With no listener, the click does nothing further.
                    onItemClickListener.onItemClick((ImHomeworkListModel.ObjectBean.TeamHomeworksBean) v.getTag());
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Only one listener is held: a later setOnItemClickListener replaces it, and null turns row
     * clicks off.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped row's bean, whose position field holds the adapter position from its
     * last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(ImHomeworkListModel.ObjectBean.TeamHomeworksBean bean);
    }
}

/*
 * A RecyclerView adapter that renders team notices from its own list. addAll appends and refreshes
 * the list; clearAll empties it without a refresh. Each holder fills a title, content passed
 * through MoonUtil, and a publisher-plus-date subtitle, and shows a left icon only for type-2
 * notices. The row container carries its model as a view tag, so a click hands the current model
 * to the adapter-level listener.
 */
package com.ixleria.android.im.expand.notice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeModel;
import com.ixleria.android.im.uikit.business.session.emoji.MoonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImTeamNoticeAdapter extends RecyclerView.Adapter<ImTeamNoticeAdapter.TeamNoticeViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ImTeamNoticeModel> list;

    public ImTeamNoticeAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The parameter is raw, so elements are expected to be ImTeamNoticeModel; a different element
     * only fails when its row is bound.
     */
    public void addAll(Collection collection) {
        list.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; a following addAll triggers the notifyDataSetChanged that
     * redraws.
     */
    public void clearAll() {
        list.clear();
    }

    /**
     * Returns the live backing list, so callers changing it change what the adapter shows.
     */
    public List<ImTeamNoticeModel> getList() {
        return list;
    }

    @NonNull
    @Override
    public TeamNoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new TeamNoticeViewHolder(inflater.inflate(R.layout.im_item_team_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TeamNoticeViewHolder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NBSInstrumented
    public class  TeamNoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_im_team_notice_title;
        private TextView tv_im_team_notice_subtitle;
        private TextView tv_im_team_notice_content;
        private View ll_im_team_notice;
        /**
         * Cached per holder and loaded on first use, so each holder reads the icon resource at
         * most once.
         */
        private Drawable topDrawable;

        public TeamNoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_im_team_notice_title = itemView.findViewById(R.id.tv_im_team_notice_title);
            tv_im_team_notice_subtitle = itemView.findViewById(R.id.tv_im_team_notice_subtitle);
            tv_im_team_notice_content = itemView.findViewById(R.id.tv_im_team_notice_content);
            ll_im_team_notice = itemView.findViewById(R.id.ll_im_team_notice);
        }

        public void setData(ImTeamNoticeModel data) {
            tv_im_team_notice_title.setText(data.getNoticeTitle());
            MoonUtil.identifyFaceExpression(context,tv_im_team_notice_content,data.getNoticeContent(),0);
            // Publisher and date are joined with one space, for example "Admin 2-14".
            tv_im_team_notice_subtitle.setText(data.getPublisher() + " " + data.getPublishDate());
            // The else branch clears the icon because holders are recycled; without it, a reused
            // row would keep the icon of an earlier type-2 notice.
            if(data.getNoticeType() == 2){
                if(topDrawable == null) {
                    topDrawable = context.getResources().getDrawable(R.drawable.im_team_notice_top_icon);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum size.
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                }
                tv_im_team_notice_title.setCompoundDrawables(topDrawable,null,null,null);
            }else{
                tv_im_team_notice_title.setCompoundDrawables(null,null,null,null);

            }
            // The tag lets one listener per holder resolve the model bound at click time rather
            // than at creation.
            ll_im_team_notice.setTag(data);
            ll_im_team_notice.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener registered, clicks are ignored.
            if (onItemClickListener != null){
                onItemClickListener.onItemClick((ImTeamNoticeModel) v.getTag());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ImTeamNoticeModel data);
    }
    /**
     * Declared on the outer adapter and read by every holder through the enclosing instance, so
     * one setter covers all rows.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

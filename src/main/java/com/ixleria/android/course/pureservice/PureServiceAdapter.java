/*
 * Shows a list of course services as RecyclerView rows, each with a name, an icon chosen by the
 * service's numeric type, and up to two badges. onCreateViewHolder inflates a row and wires its
 * click handler. onBindViewHolder fills the row from the model at that position and sets badge
 * visibility. Binding reads seasonId, noticeKey and accountId from adapter state, so updateData,
 * setNoticeKey and setAccountId should run before rows bind. For type 2 rows, binding can also pop
 * a daily address tip anchored on the icon.
 */
package com.ixleria.android.course.pureservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class PureServiceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CourseServiceModel> models;
    /**
     * Each ServiceViewHolder captures this when it is created. A listener set later does not reach
     * holders that already exist, so set it before the list first lays out.
     */
    private ItemClickListener itemClickListener;
    /**
     * Zero means no season. A type 2 row shows its badge and its tip only when this is non-zero.
     */
    private int seasonId;
    /**
     * Used with accountId as the lookup key for the stored notice hash that type 33 rows compare
     * against.
     */
    private String noticeKey;
    private long accountId;


    public PureServiceAdapter(Context context, List<CourseServiceModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * Replaces the list and the season together, then rebinds every row. The adapter keeps this
     * list reference, so later changes to the caller's list show up on the next bind.
     */
    public void updateData(List<CourseServiceModel> models, int seasonId) {
        this.models = models;
        this.seasonId = seasonId;
        notifyDataSetChanged();
    }

    public void setNoticeKey(String noticeKey) {
        this.noticeKey = noticeKey;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView is the only source of holders and it always
        // returns a ServiceViewHolder.
        bindItem((PureServiceAdapter.ServiceViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ServiceViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.general_pure_service_item_layout, null);
        ServiceViewHolder viewHolder = new ServiceViewHolder(itemView, itemClickListener);
        return viewHolder;
    }

    public void bindItem(ServiceViewHolder holder, int position) {
        CourseServiceModel serviceModel = models.get(position);
        holder.nameText.setText(serviceModel.getName());
        // Both badges are reset to GONE before the type switch because holders are recycled.
        // Without this, a badge shown for an earlier row would stay on a row whose branch never
        // touches it. Each visibility change is paired with a VdsAgent call, and the two should be
        // kept together.
        holder.ziliaoText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.ziliaoText, View.GONE);
        holder.unreadText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.unreadText, View.GONE);
        if (serviceModel.getType() == 1) {// type 1 辅导服务
            holder.icon.setImageResource(R.drawable.icon_fudaofuwu);
        } else if (serviceModel.getType() == 6) {
            holder.icon.setImageResource(R.drawable.icon_kouyupigai);
            // Type 6 shows the red badge only when attachments exist and flag a red tip.
            if (null != serviceModel.getAttachments() && serviceModel.getAttachments().isShowRedTip()) {
                holder.ziliaoText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.ziliaoText, View.VISIBLE);
            } else {
                holder.ziliaoText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.ziliaoText, View.GONE);
            }
        } else if (serviceModel.getType() == 3) {
            holder.icon.setImageResource(R.drawable.icon_qqquan);
        } else if (serviceModel.getType() == 4) {
            holder.icon.setImageResource(R.drawable.icon_xiuxue);
        } else if (serviceModel.getType() == 2) {
            holder.icon.setImageResource(R.drawable.icon_ziliaokuaidi);
            // All three conditions must hold. For example, seasonId 0 leaves the badge hidden and
            // skips the tip, even for an express delivery.
            if (null != serviceModel.getAttachments() && serviceModel.getAttachments().isExpress() && seasonId != 0) {// type 2 资料快递
                int seasonId = this.seasonId;
                holder.ziliaoText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.ziliaoText, View.VISIBLE);
                // 当天未提示过时提示确认寄送地址
                if (!DateUtils.isToday(AppPreferences.getZiliaoKuaidiShowTipsTime(seasonId))) {
                    CourseTipsPopup.getInstance().showDataTips(context, holder.icon
                            , "请确认资料的寄送地址", seasonId
                    );
                }

            }
        } else if (serviceModel.getType() == 5) {// type 5 作文批改
            holder.icon.setImageResource(R.drawable.icon_zuowenpigai);
        } else if (serviceModel.getType() == 8) {// type 8 选修课
            holder.icon.setImageResource(R.drawable.icon_xuanxiuke);
        } else if (serviceModel.getType() == 13) {// type 13 资料下载
            holder.icon.setImageResource(R.drawable.icon_class_ziliaoxiazai);
        } else if (serviceModel.getType() == 18 || serviceModel.getType() == 41) {// type 18、41 辅导服务
            holder.icon.setImageResource(R.drawable.icon_fudaofuwu);
        } else if (serviceModel.getType() == 12) {// type 12 答疑
            holder.icon.setImageResource(R.drawable.icon_dayi);
            // Shows the unread count as text when it is positive; for example, 3 becomes "3".
            // Zero, or no attachments, keeps the badge hidden.
            if (null != serviceModel.getAttachments() && serviceModel.getAttachments().getUnreadSum() > 0) {
                holder.unreadText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unreadText, View.VISIBLE);
                holder.unreadText.setText(serviceModel.getAttachments().getUnreadSum() + "");
            }
        } else if (serviceModel.getType() == 20) {// type 20 班级群
            holder.icon.setImageResource(R.drawable.icon_banjiqun);
        } else if (serviceModel.getType() == 19) {// type 19 学习报告
            holder.icon.setImageResource(R.drawable.icon_xuexibaogao);
        } else if (serviceModel.getType() == 10) {// type 10 语音
            holder.icon.setImageResource(R.drawable.icon_yuyin);
        } else if (serviceModel.getType() == 23) {// type 23 选修课
            holder.icon.setImageResource(R.drawable.icon_selectable_course);
        } else if (serviceModel.getType() == 24) {// type 24 选修科目
            holder.icon.setImageResource(R.drawable.icon_selectable_subject);
        } else if (serviceModel.getType() == 25) {// type 25 递延课程
            holder.icon.setImageResource(R.drawable.icon_deferred_course);
        } else if (serviceModel.getType() == 36) {// type 36 常见问题
            holder.icon.setImageResource(R.drawable.icon_common_problem);
        } else if (serviceModel.getType() == 33) {// type 33 课程公告
            holder.icon.setImageResource(R.drawable.icon_kecheng_gonggao);
            // The badge appears when the server's placard hash differs from the hash stored for
            // this noticeKey and accountId, which marks a notice not seen yet. With no attachments
            // it stays hidden.
            if (null != serviceModel.getAttachments() && !AppPreferences.getCourseContentHash(noticeKey, accountId).equals(serviceModel.getAttachments().getPlacardHash())) {
                holder.ziliaoText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.ziliaoText, View.VISIBLE);
            } else {
                holder.ziliaoText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.ziliaoText, View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return models == null ? 0 : models.size();
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView nameText;
        public TextView unreadText;
        public TextView ziliaoText;

        /**
         * Looks up the four child views once per holder so that binding only sets their content.
         */
        public ServiceViewHolder(View con, final ItemClickListener itemClickListener) {
            super(con);
            icon = (ImageView) con.findViewById(R.id.img_icon);
            nameText = (TextView) con.findViewById(R.id.txt_service_name);
            unreadText = (TextView) con.findViewById(R.id.tv_pure_service_unread_num);
            ziliaoText = (TextView) con.findViewById(R.id.tv_pure_service_ziliao);
            con.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at click time, so the listener gets the row's
                        // current position even if the list moved after binding.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}

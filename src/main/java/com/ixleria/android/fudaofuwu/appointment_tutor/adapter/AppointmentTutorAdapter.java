/*
 * Renders each tutoring service as a row with its name, its reserved count out of the total, an
 * optional instruction link and one action chosen by status. onBindViewHolder fills the row from
 * the bean at that position and attaches click handlers. The reserve button opens
 * ReserveTimeActivity with the service's id and counts, the detail link calls back to the
 * DetailListener, and the instruction link shows the instruction text in a prompt dialog. The list
 * is the caller's own object, so the adapter shows whatever the caller has put into it once
 * notified.
 */
package com.ixleria.android.fudaofuwu.appointment_tutor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.AppointmentTutorListResponse;
import com.ixleria.android.fudaofuwu.reservetime.ReserveTimeActivity;
import com.ixleria.android.ui.DialogManger;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class AppointmentTutorAdapter extends RecyclerView.Adapter<AppointmentTutorAdapter.AppointmentTutorViewHolder> {
    private Context mContext;
    /**
     * Not copied, so the owner changes this list in place and then notifies the adapter.
     */
    private List<AppointmentTutorListResponse.ObjBean.ServiceListBean> mList;
    private DetailListener mListener;


    public AppointmentTutorAdapter(Context context, List<AppointmentTutorListResponse.ObjBean.ServiceListBean> mList,
                                   DetailListener detailListener) {
        this.mList = mList;
        this.mContext = context;
        this.mListener = detailListener;
    }

    @Override
    public AppointmentTutorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fdfw_appointment_tutor, parent, false);
        return new AppointmentTutorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppointmentTutorViewHolder holder, int position) {
        final AppointmentTutorListResponse.ObjBean.ServiceListBean bean = mList.get(position);

        holder.subjectTv.setText(bean.getServiceName());

        // Count and total sit in two views that read together as a fraction: with 2 of 5 reserved
        // they show "2" and "/5". Joining each int with a string keeps setText from treating the
        // number as a resource id.
        holder.reserveTotal.setText("/" + bean.getTotalReserveNum());
        holder.reservedProgressTv.setText("" + bean.getAlreadyReserveNum());


        // The instruction link appears only when there is instruction text to show in its dialog,
        // and a null or empty instruction hides it.
        if (TextUtils.isEmpty(bean.getInstruction())) {

            holder.serviceDescTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.serviceDescTv, View.GONE);
        } else {

            holder.serviceDescTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.serviceDescTv, View.VISIBLE);

        }

        // Status picks which single control the row shows: 0 shows the status description as a
        // tip, 1 the reserve button, 2 the detail link. Each case sets all three views, because a
        // recycled holder may still carry the visibility from another row, and a status outside 0
        // to 2 changes none of them.
        switch (bean.getStatus()) {
            case 0:
                holder.reserveTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.reserveTv, View.GONE);
                holder.detailTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.detailTv, View.GONE);
                holder.serviceTipsTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.serviceTipsTv, View.VISIBLE);
                holder.serviceTipsTv.setText(mList.get(position).getStatusDesc());
                break;
            case 1:
                holder.reserveTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.reserveTv, View.VISIBLE);
                holder.detailTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.detailTv, View.GONE);
                holder.serviceTipsTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.serviceTipsTv, View.GONE);
                break;
            case 2:
                holder.reserveTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.reserveTv, View.GONE);
                holder.detailTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.detailTv, View.VISIBLE);
                holder.serviceTipsTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.serviceTipsTv, View.GONE);
                break;
        }

        // Listeners are replaced on every bind and capture the final bean, so a click always acts
        // on the item currently bound to this holder.
        holder.reserveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                //跳到选择预约时间
                Intent i = new Intent(mContext, ReserveTimeActivity.class);
                // The order id goes out as a String while the two counts go out as ints, so the
                // receiving screen has to read each extra with the matching type and these exact
                // keys.
                i.putExtra("coach_order_id", bean.getCoachOrderId() + "");
                i.putExtra("rerserved_num", bean.getAlreadyReserveNum());
                i.putExtra("total_rerserve_num", bean.getTotalReserveNum());
                mContext.startActivity(i);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The listener is optional, and with none set, tapping the detail link does
                // nothing beyond the tracking calls.
                if (null != mListener) {
                    mListener.jumpToAllRecordActivity();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.serviceDescTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                DialogManger.showPromptDialog(mContext, bean.getInstruction(), getString(R.string.dialog_know));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Caches the seven text views of one row; subjectTv is found under the contentTv id and
     * reserveTotal under tv_reserved_total.
     */
    public class AppointmentTutorViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectTv, reservedProgressTv, serviceDescTv, detailTv, reserveTv,
                serviceTipsTv, reserveTotal;

        public AppointmentTutorViewHolder(View itemView) {
            super(itemView);

            subjectTv = (TextView) itemView.findViewById(R.id.contentTv);
            reservedProgressTv = (TextView) itemView.findViewById(R.id.reservedProgressTv);
            detailTv = (TextView) itemView.findViewById(R.id.detailTv);
            reserveTv = (TextView) itemView.findViewById(R.id.reserveTv);
            serviceTipsTv = (TextView) itemView.findViewById(R.id.serviceTipsTv);
            serviceDescTv = (TextView) itemView.findViewById(R.id.serviceDescTv);
            reserveTotal = (TextView) itemView.findViewById(R.id.tv_reserved_total);
        }
    }

    /**
     * Implemented by the host so the adapter can open the all-records screen without holding the
     * order and product itself.
     */
    public interface DetailListener {
        void jumpToAllRecordActivity();
    }

    /**
     * Resolves a string resource through the context passed to the constructor.
     */
    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }
}

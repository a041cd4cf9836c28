package com.ixleria.android.course.ui.serviceview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows one row per CourseServiceModel. getType() picks the icon, and a few types also show a red
 * dot, an unread count or a tip label. Holders are recycled, so every bind must set the state it
 * relies on.
 */
public class ServiceViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //用于加载ItemView
    LayoutInflater mInflater;
    //用以接收外部传递过来的数据List
    private List<CourseServiceModel> mServiceModelList;
    /**
     * Key for the per-product tip time read by type 2. It stays 0 until setUserProductId is
     * called, so set it before the list binds.
     */
    private long userProductId;

    private ItemClickListener mItemClickListener;
    private Context mContext;

    public ServiceViewAdapter(Context context, List<CourseServiceModel> serviceModelList) {
        this.mInflater = LayoutInflater.from(context);
        this.mServiceModelList = serviceModelList;
        mContext = context;

    }

    @Override
    @NonNull
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.service_recycler_item_layout, parent, false);
        ServiceViewHolder viewHolder = new ServiceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
        //绑定数据
        holder.txtUnRead.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.txtUnRead, View.GONE);
        holder.redPoint.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.redPoint, View.GONE);
        // position must be below getItemCount(), which reads the same list.
        CourseServiceModel serviceModel = mServiceModelList.get(position);
        holder.txtName.setText(serviceModel.getName());// 服务名字
        int type = serviceModel.getType();
        // The member flag only switches to the _vip icon for types 2, 3, 8, 16, 17 and 20.
        boolean isBron = serviceModel.isMember();
        // Types not listed here leave imgIcon as it was, so a recycled holder keeps its earlier
        // icon.
        if (type == 1) {// 辅导服务

            holder.imgIcon.setImageResource(R.drawable.icon_fudaofuwu);

        } else if (type == 6) {
            //口语服务

            holder.imgIcon.setImageResource(R.drawable.icon_kouyupigai);

            // Attachments may be null. The dot shows only when they exist and isShowRedTip() is
            // true.
            if(serviceModel.getAttachments()!=null&&serviceModel.getAttachments().isShowRedTip()){

                holder.redPoint.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.redPoint, View.VISIBLE);
            }else{

                holder.redPoint.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.redPoint, View.GONE);
            }
        } else if (type == 3) {
            holder.imgIcon.setImageResource(isBron ? R.drawable.icon_qqquan_vip : R.drawable.icon_qqquan);

        } else if (type == 4) {
            holder.imgIcon.setImageResource(R.drawable.icon_xiuxue);

        } else if (type == 7) { // 直播服务
            holder.imgIcon.setImageResource(R.drawable.icon_zhibofuwu);

        } else if (type == 2) { // 资料寄送服务
            holder.imgIcon.setImageResource(isBron ? R.drawable.icon_ziliaokuaidi_vip :
                    R.drawable.icon_ziliaokuaidi);

            // Stored tip time for this userProductId. If it falls on today, the popup below is
            // skipped.
            boolean isToday = DateUtils.isToday(AppPreferences.getZiliaoKuaidiShowTipsTime(userProductId));

            if(serviceModel.getAttachments()!=null&&serviceModel.getAttachments().isExpress()){
                holder.redPoint.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.redPoint, View.VISIBLE);
                if(!isToday) {
                    // Runs on every bind of this row while the stored time is not today and
                    // isExpress() is true.
                    CourseTipsPopup.getInstance().showDataTips(mContext,holder.imgIcon,"\u8bf7\u786e\u8ba4\u8d44\u6599\u7684\u5bc4\u9001\u5730\u5740",userProductId);
                }
            }else{
                holder.redPoint.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.redPoint, View.GONE);
            }

        } else if (type == 5) { // 作文批改

            holder.imgIcon.setImageResource(R.drawable.icon_zuowenpigai);

        } else if (type == 8) {

            holder.imgIcon.setImageResource(isBron ? R.drawable.icon_xuanxiuke_vip :
                    R.drawable.icon_xuanxiuke);

        } else if (type == 11) { // 直播服务

            holder.imgIcon.setImageResource(R.drawable.icon_zhibofuwu);

        } else if (type == 10) { // 口语

            // Tip shows when the stored value is empty or is not today's ISO date string. Matching
            // today's date hides it.
            String today = DateUtils.formatIsoDate(System.currentTimeMillis());
            if(TextUtils.isEmpty(AppPreferences.getEmptyKeyValue())||
                    !today.equals(AppPreferences.getEmptyKeyValue())){

                holder.tvTip.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.tvTip, View.VISIBLE);
                holder.tvTip.setText("\u53e3\u8bed");
            }

            holder.imgIcon.setImageResource(R.drawable.icon_yuyin);

        } else if (type == 13) { // 资料下载

            holder.imgIcon.setImageResource(R.drawable.icon_class_ziliaoxiazai);

        }else if (type == 16 || type == 17){
            holder.imgIcon.setImageResource(isBron ? R.drawable.icon_weixin_or_mini_program_vip :
                    R.drawable.icon_weixin_or_mini_program);
        } else if (type == 18) {
            holder.imgIcon.setImageResource(R.drawable.icon_fudaofuwu);
        } else if (type == 12) {// 答疑
            holder.imgIcon.setImageResource(R.drawable.icon_dayi);

            // A count of 0 or less shows nothing. The count is turned into a String because
            // setText(int) would treat it as a resource id.
            if(serviceModel.getAttachments()!=null&&serviceModel.getAttachments().getUnreadSum()>0){
                holder.txtUnRead.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.txtUnRead, View.VISIBLE);
                holder.txtUnRead.setText(serviceModel.getAttachments().getUnreadSum() + "");
            }
        } else if (type == 20) {
            holder.imgIcon.setImageResource(isBron ? R.drawable.icon_banjiqun_vip : R.drawable.icon_banjiqun);
        } else if(type == 21) {
            holder.imgIcon.setImageResource(R.drawable.icon_button_icon_dayly_course);
        } else if (type == 19) {// 学习报告
            holder.imgIcon.setImageResource(R.drawable.icon_xuexibaogao);
        }else if (type == 22) {// 月度计划
            holder.imgIcon.setImageResource(R.drawable.icon_month_plan);
        }else if (type == 23) {// 选修课
            holder.imgIcon.setImageResource(R.drawable.icon_selectable_course);
        }else if (type == 24) {// 选修课程
            holder.imgIcon.setImageResource(R.drawable.icon_selectable_subject);
        }else if (type == 25) {// 延期上课
            holder.imgIcon.setImageResource(R.drawable.icon_deferred_course);
        }else if (type == 26) {
            holder.imgIcon.setImageResource(R.drawable.icon_repeat_read);
        }else if (type == 36) {// 常见问题
            holder.imgIcon.setImageResource(R.drawable.icon_common_problem);
        }

        // throttleFirst passes on only the first event in each 1-second window. A new subscription
        // is made on every bind.
        com.jakewharton.rxbinding2.view.RxView.clicks(viewHolder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        // The listener is read when the click happens, so one set after binding
                        // still gets clicks. position is the value captured at bind time.
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(viewHolder.itemView, position);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since the constructor and setData store it as given.
        return mServiceModelList.size();
    }

    /**
     * Swaps the list reference and rebinds every row. No diffing is done.
     */
    public void setData(List<CourseServiceModel> serviceModelList) {
        this.mServiceModelList = serviceModelList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 持有View的对象，避免重复findViewById()
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIcon;
        TextView txtName;
        TextView tvTip;
        TextView txtUnRead;
        View viewRedNumberPoint;
        View redPoint;

        /**
         * Looks up each child once per holder instead of on every bind.
         */
        ServiceViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.iv_service_item);
            txtName = (TextView) view.findViewById(R.id.tv_service_name);
            tvTip = (TextView) view.findViewById(R.id.tv_tip);
            txtUnRead = (TextView) view.findViewById(R.id.tv_service_number_red_point);
            viewRedNumberPoint = view.findViewById(R.id.view_service_red_point);
            redPoint = view.findViewById(R.id.view_red_point);
        }
    }

    /**
     * Only the type 2 row reads this, so call it before setData or notify.
     */
    public void setUserProductId(long userProductId){
        this.userProductId = userProductId;
    }
}

/*
 * Renders download-manager rows from DownLoadManagerSubModel entries. Each row shows an optional
 * date header, a product-type badge and icon, the name, a rounded learning-progress label and the
 * formatted size. In the host activity's edit mode, a selection checkbox takes the icon's place.
 * Row taps pass a one-second throttle and, like long presses, reach the ItemClickListener with the
 * adapter position. Checkbox taps reach the CheckedListener with the bound model. setModels and
 * updateModels replace the list as a whole rather than merging into it.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownLoadManagerAdapter extends RecyclerView.Adapter {


    /**
     * Must be a DownloadManagerSubActivity, because bindItemView casts it to read editMode; it is
     * also used to resolve drawables and colors.
     */
    private Context context;

    /**
     * Handed to each ItemViewHolder when the holder is created, so it must be set before rows are
     * created; holders made earlier keep the value they were given.
     */
    private ItemClickListener itemListener;

    /**
     * Read at the moment a checkbox is clicked rather than when the row is bound, so a later
     * setter call reaches rows that already exist.
     */
    private CheckedListener<DownLoadManagerSubModel> checkedChangeListener;

    public DownLoadManagerAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }


    public void setCheckedChangeListener(CheckedListener<DownLoadManagerSubModel> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * The adapter indexes this list by adapter position; both setters store the caller's list
     * reference in place of this one.
     */
    private List<DownLoadManagerSubModel> models = new ArrayList<>();


    public List<DownLoadManagerSubModel> getModels() {
        return models;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller must notify the adapter itself;
     * updateModels does both steps.
     */
    public void setModels(List<DownLoadManagerSubModel> models) {
        this.models = models;
    }

    public void updateModels(List<DownLoadManagerSubModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView is the only holder factory and returns an
        // ItemViewHolder for every viewType.
        bindItemView((ItemViewHolder) holder,position);
    }


    /**
     * 创建 item
     * @param viewType   类型
     */
    @NonNull
    public ItemViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_download_mgr_inner_item, null);
        ItemViewHolder holder = new ItemViewHolder(view,itemListener);
        return holder;

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView dateLabel;
        TextView typeLabel;
        TextView nameText;
        TextView descText;
        TextView processText;
        CheckBox checkBox;


        /**
         * Click and long-click handling is wired once per row view, while the bound model changes
         * as rows are recycled. The handlers therefore look up the row through getAdapterPosition
         * when the event fires.
         */
        public ItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            // throttleFirst passes the first click and drops any others within one second. For
            // example, taps at 0 ms, 300 ms and 1200 ms yield clicks at 0 ms and 1200 ms.
            RxView.clicks(itemView)
                  .throttleFirst(1, TimeUnit.SECONDS)
                  .doOnSubscribe(new Consumer<Disposable>() {
                      @Override
                      public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                      }
                  })
                  .subscribe(new Consumer<Object>() {
                      @Override
                      public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                          // This is the listener given at construction; if it is null, item clicks
                          // do nothing for this holder.
                          if (listener != null) {
                              listener.onItemClick(itemView, getAdapterPosition());
                          }
                      }
                  });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            icon= (ImageView) itemView.findViewById(R.id.iv_product_ic);
            dateLabel= (TextView) itemView.findViewById(R.id.tv_date_label);
            typeLabel= (TextView) itemView.findViewById(R.id.tv_product_type);
            nameText= (TextView) itemView.findViewById(R.id.tv_product_name);
            descText= (TextView) itemView.findViewById(R.id.tv_product_desc);
            processText= (TextView) itemView.findViewById(R.id.tv_product_process);
            checkBox= (CheckBox) itemView.findViewById(R.id.checkbox);

        }
    }

    public void bindItemView(@NonNull ItemViewHolder holder, final int position) {

        // Each branch below sets visibility explicitly, because recycled holders keep the previous
        // row's view state.
        final DownLoadManagerSubModel model = models.get(position);
        if (TextUtils.isEmpty(model.dateLabel)) {
            holder.dateLabel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.dateLabel, View.GONE);
        } else {
            holder.dateLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.dateLabel, View.VISIBLE);
            holder.dateLabel.setText(model.dateLabel);
        }
        // Resets the default icon before the type switch. Without this, a recycled row could keep
        // the icon that the SHIJUAN or EEO branch set for an earlier row.
        Drawable backgrount = ContextCompat.getDrawable(context, R.drawable.icon_main_course_name);
        holder.icon.setBackground(backgrount);
        holder.nameText.setText(model.knowledgeName);
        // A null product type gets the same teal 回放 badge as EEO, but keeps the default icon and
        // the full name.
        if (model.downLoadProductType == null) {
            holder.typeLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.typeLabel, View.VISIBLE);
            holder.typeLabel.setText("回放");
            holder.typeLabel.setTextColor(context.getResources().getColor(R.color.c_1dd3bb));
            // The badge is an outlined shape built fresh on every bind: a 1 dp stroke in the label
            // color with a 2 dp corner radius.
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(AppUtils.dpToPx(1.0F), context.getResources().getColor(R.color.c_1dd3bb));
            gd.setCornerRadius(AppUtils.dpToPx(2.0F));
            holder.typeLabel.setBackground(gd);
        } else if (model.downLoadProductType.value == IxleriaDownLoadProductType.ZILIAO.value) {
            holder.typeLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.typeLabel, View.VISIBLE);
            holder.typeLabel.setText("讲义");
            holder.typeLabel.setTextColor(context.getResources().getColor(R.color.orange6));
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(AppUtils.dpToPx(1.0F), context.getResources().getColor(R.color.orange6));
            gd.setCornerRadius(AppUtils.dpToPx(2.0F));
            holder.typeLabel.setBackground(gd);
        } else if (model.downLoadProductType.value == IxleriaDownLoadProductType.SHIJUAN.value) {
            holder.typeLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.typeLabel, View.VISIBLE);
            holder.typeLabel.setText("试卷");
            holder.typeLabel.setTextColor(context.getResources().getColor(R.color.orange6));
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(AppUtils.dpToPx(1.0F), context.getResources().getColor(R.color.orange6));
            gd.setCornerRadius(AppUtils.dpToPx(2.0F));
            holder.typeLabel.setBackground(gd);
            backgrount = ContextCompat.getDrawable(context, R.drawable.icon_shijuan);
            holder.icon.setBackground(backgrount);
        } else if (model.downLoadProductType.value == IxleriaDownLoadProductType.EEO.value) {
            holder.typeLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.typeLabel, View.VISIBLE);
            holder.typeLabel.setText("回放");
            holder.typeLabel.setTextColor(context.getResources().getColor(R.color.c_1dd3bb));
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(AppUtils.dpToPx(1.0F), context.getResources().getColor(R.color.c_1dd3bb));
            gd.setCornerRadius(AppUtils.dpToPx(2.0F));
            holder.typeLabel.setBackground(gd);
            backgrount = ContextCompat.getDrawable(context, R.drawable.icon_shijuan);
            holder.icon.setBackground(backgrount);
            // EEO rows show only the first segment of knowledgeName, as extracted by
            // DownLoadInfoGrouper, in place of the full name set above.
            holder.nameText.setText(DownLoadInfoGrouper.extractFirstSegment(model.knowledgeName));
        } else {


            // Any other product type shows no badge.
            holder.typeLabel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.typeLabel, View.GONE);
        }
        if (TextUtils.isEmpty(model.getProcess())) {
            holder.processText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.processText, View.GONE);
        } else {
            try {
                // Progress is parsed as a float and rounded half up to a whole percent. For
                // example, 37.5 becomes 38 and shows 已学38%, while 99.6 rounds to 100 and shows the
                // green 已学完.
                BigDecimal itemBd = new BigDecimal(Float.parseFloat(model.getProcess()));
                BigDecimal num = itemBd.setScale(0, BigDecimal.ROUND_HALF_UP);
                int myint = num.intValue();
                // Only a rounded percent of zero or below takes this branch.
                if (myint <= 0.999) {
                    holder.processText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.processText, View.GONE);
                } else {
                    holder.processText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.processText, View.VISIBLE);
                }
                if (myint >= 100) {
                    holder.processText.setText(Html.fromHtml("<font color='#2EC4B6'>" + "已学完" + "</font>"));
                } else {
                    holder.processText.setText("已学" + myint + "%");
                }
            } catch (Exception e) {

            }
            holder.processText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.processText, View.VISIBLE);
        }

        holder.descText.setText(StorageUtils.formatFileSize(model.knowledgeSize));

        // Edit mode is read from the host activity on every bind, so toggling it needs a rebind,
        // such as notifyDataSetChanged, before checkboxes appear or disappear.
        if (((DownloadManagerSubActivity) context).editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            // The tick is restored from model.isSelect so that a recycled row does not show the
            // previous row's tick.
            holder.checkBox.setChecked(model.isSelect);
            // A new listener is set on each bind so that it captures this row's model; it reports
            // the checkbox state after the click has already toggled it.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(holder.checkBox.isChecked(), model);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Outside edit mode, the icon returns in the checkbox's place.
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return models == null ? 0 : models.size();

    }

}

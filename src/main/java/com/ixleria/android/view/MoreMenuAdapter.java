/*
 * Shows subject items as text rows in a RecyclerView, with the selected item in a highlight color
 * and extra padding on the first and last rows. The list is held by reference and replaced as a
 * whole through refresh. Each ViewHolder handles its own clicks and passes a throttled click, with
 * the row's current position, to the listener that was set when that holder was created.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.dayi.model.SubjectListResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.ViewHolder> {
    private List<SubjectListResponse.ObjBean.ItemsBean> menuList;
    private Context mContext;
    private ItemClickListener onRecycleViewItemClickListener;
    /**
     * This only affects holders created later, because onCreateViewHolder passes the current value
     * into each new ViewHolder. Set it before the list is first laid out.
     */
    public void setOnRecycleViewItemClickListener(ItemClickListener onRecycleViewItemClickListener){
        this.onRecycleViewItemClickListener = onRecycleViewItemClickListener;
    }

    public MoreMenuAdapter(Context context, List<SubjectListResponse.ObjBean.ItemsBean> menuList) {
        this.mContext = context;
        this.menuList = menuList;
    }


    /**
     * Swaps the list reference and rebinds all rows. A null list gives zero rows through
     * getItemCount.
     */
    public void refresh(List<SubjectListResponse.ObjBean.ItemsBean> menuList){
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MoreMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_more_item_view, null);
        return new ViewHolder(view,onRecycleViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreMenuAdapter.ViewHolder holder, final int position) {
        final String menuText = menuList.get(position).getSubjectName();
        Resources resources = mContext.getResources();
        int menuColor = ContextCompat.getColor(mContext, R.color.c_4b4b5b);
        // Selected items use the highlight color and all others use the default color from the
        // line above.
        int color =  menuList.get(position).isSelected() ? ContextCompat.getColor(mContext,R.color.c_26d3bc) : menuColor;
        holder.menuItemDes.setText(menuText);
        holder.menuItemDes.setTextColor(color);
        // Padding is set in every branch because holders are recycled: without the final reset, a
        // middle row could keep the padding of the first or last row it showed before. With one
        // item, position 0 is also the last, so only the top padding applies.
        if (position == 0) {
            holder.itemView.setPadding(0,resources.getDimensionPixelSize(R.dimen.y10),0,0);
        }else if (position == menuList.size() - 1) {
            holder.itemView.setPadding(0, 0, 0,resources.getDimensionPixelSize(R.dimen.y10));
        }else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound before data arrives.
        return menuList==null||menuList.size()==0?0: menuList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView menuItemDes;
        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            menuItemDes = itemView.findViewById(R.id.tv_menu_item_des);
            // Only the first click in each one-second window reaches the listener, so fast repeat
            // taps are dropped.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {

                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Object obj) throws Exception {
                    if (listener != null) {
                        // The position is read at click time, so it reflects moves made since
                        // binding. It can be RecyclerView.NO_POSITION if the holder is no longer
                        // bound.
                        listener.onItemClick(itemView,getAdapterPosition());
                    }
                }
            });

        }
    }
}

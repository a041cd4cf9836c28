/*
 * Holds the views of a grouped course card, including a nested course RecyclerView, and reports
 * two kinds of tap. A throttled tap anywhere on the card goes to ItemClickListener, and a tap on
 * the more-menu icon goes to CourseViewHolder.MenuClickListener. Both report the adapter position
 * less two.
 */
package com.ixleria.android.home.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

class JuheCourseViewHolder extends RecyclerView.ViewHolder {
    public TextView courseName;
    public TextView deadlineTips;
    public ImageView moreMenu;
    public ImageView moreMenuImg;
    public RelativeLayout itemLayout;
    ItemClickListener listener;
    CourseViewHolder.MenuClickListener clickListener;
    public RecyclerView courseList;
    public RelativeLayout itemContainer;

    public JuheCourseViewHolder(final View itemView, final ItemClickListener listener, final CourseViewHolder.MenuClickListener clickListener) {
        super(itemView);
        this.listener = listener;
        this.clickListener = clickListener;
        courseName = (TextView) itemView.findViewById(R.id.txt_course_name);
        moreMenu = (ImageView) itemView.findViewById(R.id.iv_item_more_menu);
        moreMenuImg =  (ImageView) itemView.findViewById(R.id.iv_item_more_menu_img);
        deadlineTips = (TextView) itemView.findViewById(R.id.tv_deadline_tips);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_course_item);
        courseList = (RecyclerView) itemView.findViewById(R.id.rv_juhe_course_list);
        itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_item_container);
        // throttleFirst passes the first tap and drops any others in the following second, so taps
        // at 0 s, 0.4 s and 1.2 s yield events at 0 s and 1.2 s.
        RxView.clicks(itemView).throttleFirst(1L, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // nothing to do on subscribe
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (listener != null) {
                    // The index sent is the adapter position less two, so a card at adapter
                    // position 5 reaches the listener as 3.
                    listener.onItemClick(itemView, getAdapterPosition() - 2);
                }
            }
        });
        // findViewById returns null when the inflated layout has no such view, so the menu
        // listener is attached only where the icon exists.
        if (moreMenu != null) {
            moreMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMenuClick(v, getAdapterPosition() - 2);
                    }
                }
            });
        }
    }
}

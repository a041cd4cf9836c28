/*
 * Renders a flat list of course modules as cards and reports taps through an ItemClickListener.
 * bindModule picks a card style from three inputs: whether the module id or course id equals
 * selectedId, whether the module has any nodes, and whether mock-exam mode is on and the module's
 * mock-exam flag is 1. It then shows one of two title containers, depending on whether the module
 * carries a status message. setSelectedId and setMockExamMode only store values, so callers must
 * refresh the list afterwards, while setModules refreshes by itself. The listener must be set
 * before rows are created, because each holder keeps the listener it was built with.
 */
package com.ixleria.android.chuguo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseModuleAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.VisibilityProvider {
    /**
     * Replaced wholesale by the constructor and setModules; getItemCount treats a null list as
     * zero rows.
     */
    private List<ChuGuoModule> modules = new ArrayList<>();
    /**
     * Compared against both the module id and the course id of each row, so a row is highlighted
     * if either matches; with selectedId 12, a module with module id 5 and course id 12 is drawn
     * as selected.
     */
    private long selectedId;
    private Context context;
    /**
     * Read only in createModuleHolder and handed to each new holder; setting it later does not
     * reach holders that already exist.
     */
    private ItemClickListener itemClickListener;
    private boolean mockExamMode;

    public CourseModuleAdapter(Context context, List<ChuGuoModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    public boolean isMockExamMode() {
        return mockExamMode;
    }

    public void setMockExamMode(boolean mockExamMode) {
        this.mockExamMode = mockExamMode;
    }

    public void setSelectedId(long id) {
        selectedId = id;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list reference as it is and redraws every row.
     */
    public void setModules(List<ChuGuoModule> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    public ModuleViewHolder createModuleHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chuguo_course_list_item, null);
        return new ModuleViewHolder(view, itemClickListener);
    }

    /**
     * Holders are reused, so each branch sets the text colors, the background and both zhixin
     * icons explicitly instead of relying on the layout's defaults.
     */
    public void bindModule(ModuleViewHolder holder, int position) {
        ChuGuoModule module = modules.get(position);
        String name = module.getName();
        holder.nameText.setText(name);
        holder.nameText2.setText(name);
        // Reset first because the mock-exam branches set it INVISIBLE, which keeps its space in
        // the layout; without this, a recycled row would stay without the icon.
        holder.courseIcon.setVisibility(View.VISIBLE);
        // Selected rows get green text on a white background whether or not they have nodes.
        if (module.getModuleId() == selectedId || module.getCourseId() == selectedId) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.green2));
            holder.nameText2.setTextColor(ContextCompat.getColor(context, R.color.green2));
            holder.courseContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_white_radius8));
            if (isMockExamMode() && module.getMockExam() == 1) {
                holder.courseIcon.setVisibility(View.INVISIBLE);
                holder.zhixinLeftIcon.setVisibility(View.VISIBLE);
                holder.zhixinBottomIcon.setVisibility(View.VISIBLE);
            } else {
                holder.zhixinLeftIcon.setVisibility(View.GONE);
                holder.zhixinBottomIcon.setVisibility(View.GONE);
            }
        } else {
            // Unselected modules with a null or empty node list are greyed out and never show the
            // mock-exam icons, even in mock-exam mode.
            if (module.getNodes() == null || module.getNodes().size() == 0) {
                holder.courseContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_838fa2_radius8));
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
                holder.nameText2.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
                holder.zhixinLeftIcon.setVisibility(View.GONE);
                holder.zhixinBottomIcon.setVisibility(View.GONE);

            } else {
                // An unselected module with nodes, in mock-exam mode and with flag 1, looks like
                // the selected mock-exam card except that its text stays black.
                if (isMockExamMode() && module.getMockExam() == 1) {
                    holder.zhixinLeftIcon.setVisibility(View.VISIBLE);
                    holder.zhixinBottomIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
                    holder.nameText2.setTextColor(ContextCompat.getColor(context, R.color.black1));
                    holder.courseIcon.setVisibility(View.INVISIBLE);
                    holder.courseContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_white_radius8));
                } else {
                    holder.zhixinLeftIcon.setVisibility(View.GONE);
                    holder.zhixinBottomIcon.setVisibility(View.GONE);
                    holder.courseContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_white_radius8));
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
                    holder.nameText2.setTextColor(ContextCompat.getColor(context, R.color.black1));
                }
            }
        }

        // A non-empty status message switches to the first title container and fills statusText; a
        // null attachment or an empty message falls back to the second container. Both name views
        // already got the same text and colors above, so the name reads the same in either layout.
        if (module.getAttachments() != null && !TextUtils.isEmpty(module.getAttachments().getLsStatusMessage())) {
            holder.titleContainer1.setVisibility(View.VISIBLE);
            holder.titleContainer2.setVisibility(View.GONE);
            holder.statusText.setText(module.getAttachments().getLsStatusMessage());
        } else {
            holder.titleContainer1.setVisibility(View.GONE);
            holder.titleContainer2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModuleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindModule((ModuleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (modules == null)
            return 0;
        else
            return modules.size();
    }


    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Never asks the decoration to hide a divider, so every row, the last included, gets one.
        return false;
    }

    /**
     * Looks up the row's views once and turns clicks on the whole row into listener calls.
     */
    class ModuleViewHolder extends RecyclerView.ViewHolder {
        ItemClickListener itemListener;
        public ImageView courseIcon;
        public TextView nameText;
        public TextView statusText;
        public TextView nameText2;
        private FrameLayout dynamicIcon;
        public RelativeLayout titleContainer1, titleContainer2, courseContainer;
        public ImageView zhixinLeftIcon, zhixinBottomIcon;


        public ModuleViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.itemListener = listener;
            final View view = itemView;
            // throttleFirst passes the first click and drops any further clicks within the
            // following second, so a quick double tap yields one onItemClick.
            RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    // The listener is null if none was set before this holder was created, and
                    // clicks are then ignored. The position is read when the click arrives, not
                    // when the row was bound.
                    if (listener != null) {
                        listener.onItemClick(view, getPosition());
                    }
                }
            });
            courseIcon = (ImageView) itemView.findViewById(R.id.iv_course_name);
            nameText = (TextView) itemView.findViewById(R.id.txt_course_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_course_status);
            nameText2 = (TextView) itemView.findViewById(R.id.txt_course_name2);
            dynamicIcon = (FrameLayout) itemView.findViewById(R.id.img_dongtai);
            titleContainer1 = (RelativeLayout) itemView.findViewById(R.id.rl_chuguo_course_title_container1);
            titleContainer2 = (RelativeLayout) itemView.findViewById(R.id.rl_chuguo_course_title_container2);
            courseContainer = (RelativeLayout) itemView.findViewById(R.id.rl_course_container);
            zhixinBottomIcon = (ImageView) itemView.findViewById(R.id.iconZhixinBottom);
            zhixinLeftIcon = (ImageView) itemView.findViewById(R.id.iconZhixinLeft);

        }
    }
}

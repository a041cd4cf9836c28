/*
 * Drives a RecyclerView tree of selectable rows. TreeAdapter's create and bind calls forward to
 * createNodeHolder and bindNode. bindNode styles each row by its tree level and by whether it is a
 * group, a child or a last child. It then fills the checkbox and the selected-count label from the
 * SelectModel that a subclass returns for the row's data. Checkbox taps go to the listener from
 * setCheckListener, and the class also tells FlexibleDividerDecoration which rows lose their
 * divider.
 */
package com.ixleria.android.batchdownload.chapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 树形结构选择适配器
 */
public abstract class ChapterSelectAdapter<T> extends TreeAdapter implements FlexibleDividerDecoration.VisibilityProvider {
    protected List<T> items = new ArrayList<>();
    protected CheckedListener checkListener;
    protected Context context;
    /**
     * Left padding in pixels of a level-0 row, read from resources once in the constructor.
     */
    protected int indentBase;
    /**
     * Extra left padding in pixels added per tree level, capped at two levels in bindNode.
     */
    protected int indentStep;

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int position) {
        bindNode(node, (ChapterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNodeHolder(parent, viewType);
    }

    /**
     * Resource dimensions are converted to pixels once here, so bindNode only does arithmetic.
     */
    public ChapterSelectAdapter(Context context, List items) {
        super(context, items, 10);
        this.items = items;
        this.context = context;
        indentBase = context.getResources().getDimensionPixelSize(R.dimen.x10);
        indentStep = context.getResources().getDimensionPixelSize(R.dimen.x15);
    }

    /**
     * Only swaps the held list and redraws; unlike NodeSelectAdapter.setItems, it does not pass
     * the list to setDates.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Holders are reused across rows, so a view that a branch below leaves alone keeps whatever
     * the previous row set on it.
     */
    public void bindNode(TreeNode node, final ChapterViewHolder holder, int position) {
        if (shouldIndent()) {
            // Padding is indentBase plus indentStep per level, capped at two steps: level 0 gets
            // indentBase, level 1 gets indentBase + indentStep, and levels 2, 3 and deeper all get
            // indentBase + 2 * indentStep.
            if (node.getLevel() < 2) {
                holder.parentLayout.setPadding(indentBase + indentStep * node.getLevel(), 0, 0, 0);
            } else {
                // 第2级及以上缩进相同
                holder.parentLayout.setPadding(indentBase + indentStep * 2, 0, 0, 0);
            }
        }
        // Last child: white background, no bottom line, and the arrow is hidden but keeps its
        // space.
        if (node.isChild() && node.isLastChild()) {
            holder.bottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else if (node.isChild()) {
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray0));
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.VISIBLE);
            holder.selectCountView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.selectCountView, View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
        } else {
            // Group rows: the arrow points down when expanded and right when collapsed; at level 2
            // or deeper it is set but hidden.
            holder.arrowView.setVisibility(View.VISIBLE);
            if (node.isExpanded()) {
                holder.arrowView.setImageResource(R.drawable.icon_arrow_down_green);
            } else {
                holder.arrowView.setImageResource(R.drawable.icon_arrow_right_green);
            }
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.bottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
            if (node.getLevel() >= 2) {
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
        }
        holder.nameView.setText(node.getName());
        final T data = (T) node.getData();
        // getSelectModel must not return null, because its fields are read directly.
        SelectModel selectModel = getSelectModel(data);
        if (selectModel.isSelect) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // selectCount and allCount fill the two placeholders of select_download_count in that
        // order; for example, 3 and 10 go in as the first and second values.
        holder.selectCountView.setText(String.format(context.getString(R.string.select_download_count), selectModel.selectCount, selectModel.allCount));

        // A click listener does not fire on the setChecked calls above, so binding never reports a
        // change. A CheckBox toggles before its click listener runs, so isChecked() is the new
        // state. checkListener must be set before a row is tapped.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The NBS enter and exit calls bracket the tracking calls and the listener call.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                checkListener.onCheckedChanged(holder.checkBox.isChecked(), data);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Inflates a new item view each time the RecyclerView asks for a holder.
     */
    public ChapterViewHolder createNodeHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.course_down_item_layout, null);
        return new ChapterViewHolder(view);
    }

    @Override
    public boolean shouldHideDivider(int pos, RecyclerView parent) {
        TreeNode node = (TreeNode) nodeTree.get(pos);
        if (node != null && node.isChild()) {
            return true;
        } else {
            return false;
        }
    }

    public void setCheckListener(CheckedListener listener) {
        checkListener = listener;
    }

    /**
     * 子项是否缩进
     */
    protected boolean shouldIndent() {
        return true;
    }

    /**
     * Supplies the checked flag and the selected and total counts shown for a row's data.
     */
    public abstract SelectModel getSelectModel(T data);
}

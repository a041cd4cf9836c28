/*
 * Binds a RecyclerView tree of downloadable course nodes, with TreeAdapter's create and bind calls
 * forwarding to createNodeHolder and bindNode. bindNode sets indent, background, arrow and divider
 * line from the node's place in the tree. It then uses three subclass hooks on the row's data:
 * getSelectModel for the checkbox, getDownloadState to dim rows that already have a download and
 * show a state label, and getNodeType to label video and live rows. Checkbox taps report the new
 * checked state and the row's data to the CheckedListener when one is set.
 */
package com.ixleria.android.batchdownload.node;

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
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.downLoad.DownLoadTaskState;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeSelectAdapter<T> extends TreeAdapter implements FlexibleDividerDecoration.VisibilityProvider {
    protected List<T> items = new ArrayList<>();
    protected CheckedListener<T> checkListener;
    protected Context context;
    protected int indentBase;
    protected int indentStep;

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int position) {
        bindNode(node, (NodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNodeHolder(parent, viewType);
    }

    /**
     * The list goes both to TreeAdapter and to items, and indent sizes are turned into pixels
     * once.
     */
    public NodeSelectAdapter(Context context, List items) {
        super(context, items, 10);
        this.items = items;
        this.context = context;
        indentBase = context.getResources().getDimensionPixelSize(R.dimen.x10);
        indentStep = context.getResources().getDimensionPixelSize(R.dimen.x15);
    }

    public void setCheckListener(CheckedListener<T> listener) {
        checkListener = listener;
    }

    /**
     * The field and setDates both get the new list before notifyDataSetChanged asks for every row
     * to be bound again.
     */
    public void setItems(List<T> items) {
        this.items = items;
        setDates(items);
        notifyDataSetChanged();
    }

    /**
     * Holders are reused, so every branch below sets the views that vary between rows.
     */
    public void bindNode(TreeNode node, final NodeViewHolder holder, int position) {
        // Indent is capped at one step: level 0 gets indentBase, while level 1 and every deeper
        // level get indentBase + indentStep.
        if (node.getLevel() < 2) {
            holder.parentLayout.setPadding(indentBase + indentStep * node.getLevel(), 0, 0, 0);
        } else {
            // 第2级及以上与第1级缩进相同
            holder.parentLayout.setPadding(indentBase + indentStep * 1, 0, 0, 0);
        }
        // Last child: white background, no bottom line, type label shown, and the arrow hidden but
        // keeping its space.
        if (node.isChild() && node.isLastChild()) {
            holder.bottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.typeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.typeView, View.VISIBLE);
        } else if (node.isChild()) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.VISIBLE);
            node.setExpanded(true);
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.typeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.typeView, View.VISIBLE);
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray0));
        } else {
            // Group rows: white background, no type label or bottom line, and the node is marked
            // collapsed on every bind.
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (listsChildren(node, position)) {
                holder.arrowView.setImageResource(R.drawable.icon_arrow_down_green);
            } else {
                holder.arrowView.setImageResource(R.drawable.icon_arrow_right_green);
            }
            holder.typeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.typeView, View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
            // The arrow icon above follows the rows listed under the node, as a tap does, not this
            // reset.
            node.setExpanded(false);
            holder.arrowView.setVisibility(View.VISIBLE);
            // At level 2 or deeper a group keeps its arrow's space but hides it.
            if (node.getLevel() >= 2) {
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
        }
        holder.nameView.setText(node.getName());
        final T data = (T) node.getData();
        // setChecked below does not fire a click listener, so binding never reports a change. A
        // CheckBox toggles before its click listener runs, so isChecked() is the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Taps made before setCheckListener is called are dropped.
                if (checkListener != null) {
                    checkListener.onCheckedChanged(holder.checkBox.isChecked(), data);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // getSelectModel must not return null; only its isSelect flag is used here.
        SelectModel selectModel = getSelectModel(data);
        if (selectModel.isSelect) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Child rows of any other type get no checkbox and no state label, at full alpha.
        if (!node.isChild() || getNodeType(data) == CourseNodeTypeEnum.VIDEO.value || getNodeType(data) == CourseNodeTypeEnum.LIVE.value) {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
            // A state of 0 or more means a download exists: the row is dimmed to half alpha, the
            // checkbox is hidden so it cannot be tapped, and a state label appears. A negative
            // state resets the row to full alpha with no label.
            if (getDownloadState(data) >= 0) {
                holder.parentLayout.setAlpha(0.5f);
                holder.checkBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                // COMPLETE or 5 shows the downloaded text; any other state of 0 or more shows
                // downloading.
                if (getDownloadState(data) == DownLoadTaskState.COMPLETE.value || getDownloadState(data) == 5) {
                    holder.stateView.setText(R.string.downloaded);
                } else {
                    holder.stateView.setText(R.string.downloading);
                }
            } else {
                holder.parentLayout.setAlpha(1.0F);
                holder.stateView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
            holder.parentLayout.setAlpha(1.0F);
            holder.stateView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
        }

        // Group rows hide the type label, but its text is still set here; types other than VIDEO
        // and LIVE get an empty label.
        if (getNodeType(data) == CourseNodeTypeEnum.VIDEO.value) {
            holder.typeView.setText("视频");
        } else if (getNodeType(data) == CourseNodeTypeEnum.LIVE.value) {
            holder.typeView.setText("直播");
        } else {
            holder.typeView.setText("");
        }
    }

    /**
     * Passing the parent with false gives the item the RecyclerView's layout params without
     * attaching it, and the RecyclerView attaches it itself.
     */
    public NodeViewHolder createNodeHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.course_node_down_item_layout, parent, false);
        return new NodeViewHolder(view);
    }

    @Override
    public boolean shouldHideDivider(int pos, RecyclerView parent) {
        TreeNode node = (TreeNode) nodeTree.get(pos);
        if (node == null) {
            return true;
        }
        return node.isLastChild();
    }

    /**
     * 子类实现
     */
    public abstract SelectModel getSelectModel(T data);

    /**
     * bindNode reads a value of 0 or more as an existing download and a negative value as none.
     */
    public abstract int getDownloadState(T data);

    /**
     * Compared with the VIDEO and LIVE values of CourseNodeTypeEnum to choose checkbox visibility
     * and the type label.
     */
    public abstract int getNodeType(T data);
}

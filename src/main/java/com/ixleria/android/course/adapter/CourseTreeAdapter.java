/*
 * Adapts TreeAdapter to a two-level course list. Rows of view type 0 are groups or top-level
 * leaves, rows of type 1 are leaves nested under a group, and each type inflates its own layout.
 * Binding picks a background, arrow icon, bottom padding and bottom margin from the node's type,
 * leaf state, expansion and place among its siblings, so an expanded group and its children look
 * like one rounded card. The adapter also supplies paint, visibility and side margins to the
 * divider decorations. Subclasses decide which nodes are clickable and may override which are
 * selected.
 */
package com.ixleria.android.course.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixleria.android.R;
import com.ixleria.android.course.holder.CategoryViewHolder;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;

import java.util.List;

public abstract class CourseTreeAdapter<T> extends TreeAdapter implements FlexibleDividerDecoration.PaintProvider, FlexibleDividerDecoration.VisibilityProvider, MarginDividerDecoration.MarginProvider {

    /**
     * Stored for subclasses through setProductId. Nothing in this class reads it.
     */
    protected long productId;
    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder viewHolder, int position) {
        // The cast holds because createCategoryViewHolder builds every holder this adapter
        // creates.
        bindNode(node, (CategoryViewHolder) viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent,viewType);
    }

    public void setProductId(long id){
        this.productId=id;
    }

    public CourseTreeAdapter(Context context,
                             List dataSet) {
        super(context, dataSet, 0);

    }

    public  void refreshList(List<T> dataSet){
        // Replaces the backing data, then redraws every row because no finer change is reported.
        setDates(dataSet);
        notifyDataSetChanged();
    }

    public void bindNode(TreeNode node, final CategoryViewHolder holder, int position) {
        holder.courseName.setText(node.getName());
        int type = getItemViewType(position);
        // The bottom margin stays 0 unless a branch below sets it to y10. It is applied once at
        // the end of the method.
        int margin = 0;
        // Fresh layout params are built on every bind, so a recycled row never keeps the margin
        // from its previous node.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (type == 0){
            if (node.isLeaf()){
                int bottomPadding = 0;
                // The cast to T is unchecked. The default isNodeSelected returns true, so a
                // subclass decides when the lighter f8f9fb background appears.
                if (isNodeSelected((T)node.getData())){
                    holder.arrowImage.setImageResource(R.drawable.icon_arrow_course_page);
                    holder.courseContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_white_radius8));
                } else {
                    holder.courseContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_f8f9fb_radius8));
                    holder.arrowImage.setImageResource(R.drawable.icon_arrow_course_page);
                }
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.y10);
                holder.courseName.setPadding(holder.courseName.getPaddingLeft(),holder.courseName.getPaddingTop(),holder.courseName.getPaddingRight(),bottomPadding);
            }
            else {
                int itemBottomPadding = 0;
                // An expanded group gets top-only rounded corners, no margin and x8 bottom padding
                // so its children join beneath it. A collapsed group is fully rounded with a y10
                // gap.
                if (node.isExpanded()) {
                    itemBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.x8);
                    holder.arrowImage.setImageResource(R.drawable.icon_arrow_up_green);
                    holder.courseContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_white_radius_tltr8));
                } else {
                    margin = mContext.getResources().getDimensionPixelSize(R.dimen.y10);
                    holder.arrowImage.setImageResource(R.drawable.icon_arrow_down_course_item);
                    holder.courseContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_white_radius8));
                    holder.courseName.setPadding(holder.courseName.getPaddingLeft(),holder.courseName.getPaddingTop(),holder.courseName.getPaddingRight(),0);
                }

                // The bottom padding ends as x8 when the group is expanded and 0 when collapsed.
                holder.courseName.setPadding(holder.courseName.getPaddingLeft(),holder.courseName.getPaddingTop(),holder.courseName.getPaddingRight(),itemBottomPadding);
            }
        } else if (type == 1){
            // A nested row without a parent keeps its current background and a margin of 0.
            if (node.getParent() != null){
                List<TreeNode> sibling = node.getParent().getChildren();
                TreeNode last = sibling.get(sibling.size()-1);
                // Only the last child, found by comparing ids with the final sibling, gets
                // bottom-rounded corners and the y10 gap that closes the card. Other children get
                // a square background.
                if (node.isLeaf() && last.getId() == node.getId()){
                    margin = mContext.getResources().getDimensionPixelSize(R.dimen.y10);
                    holder.courseContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_fbfbff_radius_blbr8));
                }
                else {
                    holder.courseContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fbfbff));
                }
            }
        }
        layoutParams.setMargins(0,0,0,margin);
        holder.itemContainer.setLayoutParams(layoutParams);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 0){
            // Inflating with a null parent drops the layout root's params, which is why bindNode
            // always sets layout params itself.
            view = mInflater.inflate(R.layout.course_item_layout,null);
        } else if (viewType == 1){
            view = mInflater.inflate(R.layout.course_leaf_item_layout,null);
        }
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }

    // 0: group row or top-level leaf, 1: leaf row nested under a group
    @Override
    public int getItemViewType(int position) {
        // A position past the flattened node list falls back to type 0 rather than throwing.
        if (position >= nodeTree.size()){
            return 0;
        }
        TreeNode node = (TreeNode) nodeTree.get(position);
        // For example, a leaf under a chapter gives 1, while a top-level leaf is a root and gives
        // 0.
        if (node.isLeaf() && !node.isRoot()){
            return 1;
        }
        return 0;
    }

    @Override
    protected boolean clickIsEnable(TreeNode node) {
        // Click handling in TreeAdapter is gated by the subclass's isNodeClickable.
        return isNodeClickable(node);
    }

    protected boolean isNodeSelected(T t){
        return true;
    }

    protected abstract boolean isNodeClickable(TreeNode treeNode);

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        TreeNode treeNode = (TreeNode) nodeTree.get(position);
        // A nested leaf hides its divider only when it is last among its siblings, so the card's
        // bottom edge has no line. A collapsed root also hides it, while expanded roots and inner
        // groups keep theirs.
        if (treeNode.isLeaf() && !treeNode.isRoot()){
            if (treeNode.getParent() != null && treeNode.getParent().getChildren() != null ){
                List<TreeNode> sibling = treeNode.getParent().getChildren();
                TreeNode last = sibling.get(sibling.size()-1);
                if (treeNode.getId() == last.getId()){
                    return true;
                }
            }
            return false;
        }
        else if (!treeNode.isExpanded() && treeNode.isRoot()){
            return true;
        }
        return false;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        // A new paint is made on each call: colour c_e6eef4 with a stroke width of 2 pixels.
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(mContext,R.color.c_e6eef4));
        paint.setStrokeWidth(2);
        return paint;
    }

    @Override
    public int getLeftMargin(int position, RecyclerView parent) {
        // Dividers are inset by x35 on the left and x10 on the right for every row.
        return mContext.getResources().getDimensionPixelSize(R.dimen.x35);
    }

    @Override
    public int getRightMargin(int position, RecyclerView parent) {
        return mContext.getResources().getDimensionPixelSize(R.dimen.x10);
    }
}

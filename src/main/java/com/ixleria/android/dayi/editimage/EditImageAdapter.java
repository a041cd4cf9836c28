/*
 * Binds the palette beans to circle swatches in a RecyclerView. Each row shows the bean's colour
 * and a marker that is visible only for the selected bean. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindColor, and every list entry must be a ToolColorBean.
 */
package com.ixleria.android.dayi.editimage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseRecyclerAdapter;
import com.ixleria.android.R;
import com.ixleria.android.dayi.model.ToolColorBean;

import java.util.List;

public class EditImageAdapter extends BaseRecyclerAdapter {
  public EditImageAdapter(Context context, List list) {
    super(context, list);
  }

  @NonNull public ColorViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.tool_recycler_view_item_view, null);
    return new ColorViewHolder(view);
  }

  /**
   * Sets the swatch colour and shows the marker only when the bean is selected. A refresh after
   * onItemClick therefore moves the marker to the new choice.
   */
  public void bindColor(@NonNull ColorViewHolder holder, int position) {
    holder.circleView.setCircleColor(((ToolColorBean) mList.get(position)).getColor());
    int visibility = ((ToolColorBean) mList.get(position)).isSelected() ? View.VISIBLE : View.GONE;
    holder.selectView.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(holder.selectView, visibility);
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindColor((ColorViewHolder) holder, position);
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  /**
   * Looks up the swatch and the selection marker once per inflated row.
   */
  public class ColorViewHolder extends BaseRecyclerAdapter.ItemHolder {
    public CircleView circleView;
    public View selectView;

    public ColorViewHolder(@NonNull View itemView) {
      super(itemView);
      circleView = (CircleView) itemView.findViewById(R.id.view_color_item);
      selectView = itemView.findViewById(R.id.view_select_item);
    }
  }
}

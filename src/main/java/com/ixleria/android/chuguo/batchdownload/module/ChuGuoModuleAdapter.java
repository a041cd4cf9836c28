/*
 * Tree adapter for the module selection list. It reuses the chapter selection adapter's binding,
 * then hides the expand arrow on each row and gives top-level rows a subject icon left of the
 * name. Selection state is read straight from each ChuGuoModule's selectModel, and row dividers
 * are never hidden.
 */
package com.ixleria.android.chuguo.batchdownload.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixleria.android.R;
import com.ixleria.android.batchdownload.chapter.ChapterSelectAdapter;
import com.ixleria.android.batchdownload.chapter.ChapterViewHolder;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.treeadapter.TreeNode;

import java.util.List;

/**
 * 模块适配器
 */
public class ChuGuoModuleAdapter extends ChapterSelectAdapter {

	public ChuGuoModuleAdapter(Context context, List roots) {
		super(context, roots);
		// Assigned after the super call, so the x20 dimension replaces whatever indent the base
		// constructor set.
		indentBase = context.getResources().getDimensionPixelSize(R.dimen.x20);
	}

	@Override
	public void bindNode(TreeNode node, ChapterViewHolder viewHolder, int position) {
		super.bindNode(node, viewHolder, position);
		viewHolder.arrowView.setVisibility(View.GONE);
		String text = node.getName();
		Drawable drawable = null;
		// 顶层节点按名称显示对应图标
		if (node.isRoot()) {
			// The checks run in order by substring, so a name containing both "口语" and "阅读" gets
			// the 口语 icon. Any root name matching none of them falls back to icon_mokao, which
			// means drawable is never null at setBounds.
			if (text.contains("口语") ) {
				drawable = context.getResources().getDrawable(R.drawable.icon_kouyu);
			} else if (text.contains("阅读")) {
				drawable = context.getResources().getDrawable(R.drawable.icon_yuedu);
			} else if (text.contains("听力") ) {
				drawable = context.getResources().getDrawable(R.drawable.icon_tingli);
			} else if (text.contains("写作") ) {
				drawable = context.getResources().getDrawable(R.drawable.icon_xiezuo);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.icon_mokao);
			}
			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
			// used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.nameView.setCompoundDrawables(drawable, null, null, null);
		} else {
			// Holders are recycled, so a child row reusing a root row's holder would otherwise
			// keep the root's icon.
			viewHolder.nameView.setCompoundDrawables(null, null, null, null);
		}
	}

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }


    @Override
	public SelectModel getSelectModel(Object obj) {
		// The cast throws ClassCastException if a root is anything other than a ChuGuoModule.
		return getSelectModel((ChuGuoModule) obj);
	}

	public SelectModel getSelectModel(ChuGuoModule module) {
		return module.selectModel;
	}
}

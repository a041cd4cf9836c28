/*
 * List adapter over SwitchLineModule items that shows each line's name with a selection mark.
 * setSelectIndex leaves exactly one item selected, and getSelectIndex reads that choice back.
 */
package com.dramevel.koo_main.adapter;

import android.content.Context;
import android.view.View;

import com.dramevel.koo_core.click.BaseListAdapter;
import com.dramevel.koo_core.click.ViewHolder2;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.module.SwitchLineModule;

import java.util.List;

public class SwitchLineListViewAdapter extends BaseListAdapter<SwitchLineModule> {

    public SwitchLineListViewAdapter(Context context, List<SwitchLineModule> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public void setSelectIndex(int index) {
        // An index at or past the end leaves the current selection untouched.
        if (index >= mDatas.size()) {
            return;
        }
        // Every other item is cleared, so an earlier selection is replaced rather than added to.
        for (int i = 0; i < mDatas.size(); i++) {
            SwitchLineModule module = mDatas.get(i);
            if (i == index) {
                module.setSelect(true);
            } else {
                module.setSelect(false);
            }
        }

        notifyDataSetChanged();


    }

    /**
     * Returns the first selected index. It returns 0 when the list is null or nothing is selected,
     * so "no selection" reads the same as "first item".
     */
    public int getSelectIndex() {
        if (mDatas == null) {
            return 0;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            SwitchLineModule switchLineModule = mDatas.get(i);
            if (switchLineModule.isSelect()) {
                return i;
            }
        }
        return 0;

    }

    @Override
    public void convert(ViewHolder2 viewHolder2, SwitchLineModule switchLineModule) {
        viewHolder2.setText2(R.id.line_name, switchLineModule.getLineName());
        if (switchLineModule.isSelect()) {
            viewHolder2.setVisibility(R.id.SelectImg, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's layout space reserved.
            viewHolder2.setVisibility(R.id.SelectImg, View.INVISIBLE);
        }
    }
}

/*
 * List adapter over LiveToolsModule items that draws each one as a name and an icon.
 * Position-based helpers read or change an item's selected and enabled flags. Others ask
 * LiveToolsBtnUtils whether the item's id marks an AV, line, PingJia or chat button. The setters
 * redraw the whole list so that convert shows the new state. Every helper ignores positions at or
 * past the list size, and null items, and the queries return false in those cases.
 */
package com.dramevel.koo_main.adapter;

import android.content.Context;

import com.dramevel.koo_core.click.BaseListAdapter;
import com.dramevel.koo_core.click.ViewHolder2;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.module.LiveToolsModule;
import com.dramevel.koo_main.utils.adapter.LiveToolsBtnUtils;

import java.util.List;

public class LiveToolsGridViewAdapter extends BaseListAdapter<LiveToolsModule> {

    private Context context;

    public LiveToolsGridViewAdapter(Context context, List<LiveToolsModule> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.context = context;
    }

    public void setEnable(final int position, boolean b) {
        // A position equal to or beyond the size does nothing, so callers need not check bounds
        // first.
        if (mDatas != null && mDatas.size() > position) {
            LiveToolsModule module = mDatas.get(position);
            if (module != null) {
                module.isEnable(b);
                // Redraws every cell rather than only this one, so convert reapplies the flags for
                // all items.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * This returns false both for a disabled item and for a position that does not exist, so
     * callers cannot tell the two apart.
     */
    public boolean isEnable(final int position) {
        if (mDatas != null && mDatas.size() > position) {
            LiveToolsModule module = mDatas.get(position);
            if (module != null) {
                return module.isEnable();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 改变底部按钮状态显示
     */
    public void setStatusItem(int i, boolean b) {
        // Same bounds and null rules as setEnable, applied to the selected flag.
        if (mDatas != null && mDatas.size() > i) {
            LiveToolsModule module = mDatas.get(i);
            if (module != null) {
                module.setSelect(b);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取按钮状态
     *
     * @return 返回值表示是否选择
     */
    public boolean isSelectItem(int i) {
        if (mDatas != null && mDatas.size() > i) {
            LiveToolsModule module = mDatas.get(i);
            if (module != null) {
                return module.isSelect();
            } else
                return false;

        }
        return false;
    }

    /**
     * 获取AV按钮，判断是否是AV按钮
     */
    public boolean isAVBtn(int i) {
        if (mDatas != null && mDatas.size() > i) {
            LiveToolsModule module = mDatas.get(i);
            if (module != null) {
                // Classification uses only the module id; the item's flags play no part.
                return LiveToolsBtnUtils.getInstance().isAVBtn(module.getId());
            } else
                return false;

        }
        return false;
    }

    /**
     * 获取线路按钮，判断是否是线路按钮
     */
    public boolean isLineBtn(int i) {
        if (mDatas != null && mDatas.size() > i) {
            LiveToolsModule module = mDatas.get(i);
            if (module != null) {
                return LiveToolsBtnUtils.getInstance().isLineBtn(module.getId());
            } else
                return false;

        }
        return false;
    }

    /**
     * 获取评价按钮，判断是否是评价按钮
     */
    public boolean isPingJiaBtn(int i) {
        if (mDatas != null && mDatas.size() > i) {
            LiveToolsModule module = mDatas.get(i);
            if (module != null) {
                return LiveToolsBtnUtils.getInstance().isPingJiaBtn(module.getId());
            } else
                return false;

        }
        return false;
    }

    /**
     * 获取聊天按钮，判断是否是聊天按钮
     */
    public boolean isChatBtn(int i) {
        if (mDatas != null && mDatas.size() > i) {
            LiveToolsModule module = mDatas.get(i);
            if (module != null) {
                return LiveToolsBtnUtils.getInstance().isChatBtn(module.getId());
            } else
                return false;

        }
        return false;
    }


    @Override
    public void convert(ViewHolder2 viewHolder2, LiveToolsModule liveToolsModule) {
        // Selection chooses between the select and normal text and icon resources.
        if (liveToolsModule.isSelect()) {
            //选中状态
            viewHolder2.setText2(R.id.bottombtn_name, AppManager.getString(liveToolsModule.getBtnSelectId()));
            AppManager.getString(liveToolsModule.getBtnSelectId());
            viewHolder2.setImageResource2(R.id.bottombtn_icon, liveToolsModule.getIconSelectId());
        } else {
            //非选中状态
            viewHolder2.setText2(R.id.bottombtn_name, AppManager.getString(liveToolsModule.getBtnId()));
            viewHolder2.setImageResource2(R.id.bottombtn_icon, liveToolsModule.getIconId());
        }

        // This runs after the selection branch, so it overrides it: a disabled item that is also
        // selected still shows the normal name and the disabled icon.
        if (!liveToolsModule.isEnable()) {
            //设置禁用状态
            viewHolder2.setText2(R.id.bottombtn_name, AppManager.getString(liveToolsModule.getBtnId()));
            viewHolder2.setImageResource2(R.id.bottombtn_icon, liveToolsModule.getIconEnableId());
        }

    }

    /**
     * 清空
     */
    public void clearAllDatas() {
        // After this, every position helper returns false and setters do nothing, because the list
        // is empty.
        mDatas.clear();
        mContext = null;
        notifyDataSetChanged();
    }


}

package com.ixleria.android.pager;

/**
 * 页面数据给出显示它的界面
 */
public interface RenderProvider {
    PageRenderer getRender();
}

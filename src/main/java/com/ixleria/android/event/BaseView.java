package com.ixleria.android.event;

/**
 * UI组件基类
 */
public interface BaseView
{

}

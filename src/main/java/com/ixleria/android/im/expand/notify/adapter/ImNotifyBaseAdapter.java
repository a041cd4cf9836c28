/*
 * Base for RecyclerView adapters over notify attach messages: subclasses supply the view holders
 * and binding, while this class holds the list, the item count and shared helpers.
 */
package com.ixleria.android.im.expand.notify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 直播、答疑、作业通知列表的公共适配器：数据列表、点击回调、解析消息内容用的 Gson
 */
public abstract class ImNotifyBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(Object content);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<ImCustomNotifyResponse.ObjBean.AttachMessagesBean> list = new ArrayList<>();
    protected final Gson gson = new Gson();
    /**
     * SimpleDateFormat is not thread-safe, so use this instance from one thread only, such as
     * during binding.
     */
    protected final SimpleDateFormat liveStartDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Null until setOnItemClick is called; check it before use.
     */
    protected OnItemClickListener onItemClickListener;

    public ImNotifyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public List<ImCustomNotifyResponse.ObjBean.AttachMessagesBean> getList() {
        return list;
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, then redraws every row; items must not be null.
     */
    public void addAll(List<ImCustomNotifyResponse.ObjBean.AttachMessagesBean> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

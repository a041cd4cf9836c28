/*
 * Carries one result from a presenter to an MvpView: what names the operation, and obj and the arg
 * fields hold its data. A message built with obtain(view) can deliver itself through dispatch.
 */
package com.ixleria.android.event;

public class Message2
{

    /**
     * 消息标识（操作标识）
     */
    public int what;
    /**
     * 对象类型的数据
     */
    public Object obj;
    /**
     * 常用数据
     */
    public Object arg1, arg2, arg3, arg4;
    /**
     * 是否已经派发
     */
    public boolean sentFlag;

    public boolean asyncFlag;

    /**
     * Whether obj came from the local cache rather than the server.
     */
    public boolean isCache;

    public String tag;

    public Object extra;

    private MvpView view;

    /**
     * Each call allocates a fresh message and nothing is pooled. dispatch is a no-op unless a view
     * was given here.
     */
    public static Message2 obtain(MvpView view)
    {
        Message2 message = obtain();

        message.view = view;

        return message;
    }

    public static Message2 obtain()
    {
        return new Message2();
    }

    public void dispatch()
    {
        if (view != null)
        {
            view.handleMessage(this);

            recycle();
        }
    }

    /**
     * Only what, obj, arg1 and the view are reset. The other fields keep their values.
     */
    private void recycle()
    {

        this.what = -1;
        this.obj = null;
        this.arg1 = null;

        this.view = null;

    }

}
